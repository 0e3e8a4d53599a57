/*
 * Holds a route's detail data from Gson-exposed fields and derives structured views from several
 * delimited strings among them. getCosts and getKilometers split routeCostImage and
 * routeKilometerImage on '|' and cache the arrays. When the part counts match, initSummaryData
 * turns those arrays into sorted RouteCost and RouteKilometer lists, then calls initTips to parse
 * routeTips on '$' into RouteTip entries. The parking getters split parkingSport into name,
 * latitude and longitude on demand. getRouteCosts, getRouteKilometers and getRouteTipses return
 * null until initSummaryData fills them or they are set directly, so it has to run after the JSON
 * fields are in place.
 */
package com.soltelor.milemex.model;

import android.text.TextUtils;

import com.soltelor.milemex.model.routedetail.RouteCost;
import com.soltelor.milemex.model.routedetail.RouteKilometer;
import com.soltelor.milemex.model.routedetail.RouteTip;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Basic Route property
 */
public class RouteBaseDetailModel implements Serializable{
	@Expose
	private long routeId;
	@Expose
	private String routeName;
	@Expose
	private String routeDesc;
	@Expose
	private int recommondDegree;
	@Expose
	private long addTime;
	/**
	 * likeCount, collectCount and visitCount are ints here, while Route keeps the same counts as
	 * longs.
	 */
	@Expose
	private int likeCount;
	@Expose
	private int collectCount;
	@Expose
	private int visitCount;
	@Expose
	private int mainType;
	@Expose
	private String routeType;
	@Expose
	private String routeCycle;
	@Expose
	private String routeLocation;
	@Expose
	private String recommondTravleDate;
	@Expose
	private int recommondTravleDateType;	
	@Expose
	private String routeVia;
	@Expose
	protected String routePlanImage;
	@Expose
	protected String routePlanDesc;
	@Expose
	private String routeKilometerImage;
	@Expose
	private String routeCostImage;
	/**
	 * routeTips is parsed two ways: initTips splits it on '$' into RouteTip objects, and getTips
	 * splits it on '|' into plain strings.
	 */
	@Expose
	private String routeTips;	
	@Expose
	private String routeBar;
	@Expose
	private String recommondCar;
	@Expose
	private String listImage;
	@Expose
	private String routeCycleImage;
	@Expose
	private String recommondName;
	@Expose
	private String routeTypeContent;	
	@Expose
	private String bestTravelTime;
	@Expose
	private String recommondMan;
	@Expose
	private String routeStartNode;
	@Expose
	private String route4Search;
	/**
	 * Expected as "name|latitude|longitude"; the parking getters accept it only when it splits
	 * into exactly three parts.
	 */
	@Expose
	private String parkingSport;
	
	
	private String[] costs;
	private String[] kilometers;
	private String[] tips;	
	private String simpleRouteTypeContent;	
	private List<RouteKilometer> routeKilometers;
	private List<RouteTip> routeTipses;
	/**
	 * Parking parts cached by their getters; each stays null until parkingSport yields exactly
	 * three parts.
	 */
	private String latitude, longitude, parkingSportName;
	private String[] routeVias;
	private List<RouteCost> routeCosts;
	
	public long getRouteId() {
		return routeId;
	}
	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}
	public String getRouteName() {
		return routeName;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public String getRouteDesc() {
		return routeDesc;
	}
	public void setRouteDesc(String routeDesc) {
		this.routeDesc = routeDesc;
	}
	public int getRecommondDegree() {
		return recommondDegree;
	}
	public void setRecommondDegree(int recommondDegree) {
		this.recommondDegree = recommondDegree;
	}
	public long getAddTime() {
		return addTime;
	}
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public int getCollectCount() {
		return collectCount;
	}
	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}
	public int getVisitCount() {
		return visitCount;
	}
	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}
	public int getMainType() {
		return mainType;
	}
	public void setMainType(int mainType) {
		this.mainType = mainType;
	}
	public String getRouteType() {
		return routeType;
	}
	public void setRouteType(String routeType) {
		this.routeType = routeType;
	}
	public String getRouteCycle() {
		return routeCycle;
	}
	public void setRouteCycle(String routeCycle) {
		this.routeCycle = routeCycle;
	}
	public String getRouteLocation() {
		return routeLocation;
	}
	public void setRouteLocation(String routeLocation) {
		this.routeLocation = routeLocation;
	}
	public int getRecommondTravleDateType() {
		return recommondTravleDateType;
	}
	public void setRecommondTravleDateType(int recommondTravleDateType) {
		this.recommondTravleDateType = recommondTravleDateType;
	}
	public String getRecommondTravleDate() {
		return recommondTravleDate;
	}
	public void setRecommondTravleDate(String recommondTravleDate) {
		this.recommondTravleDate = recommondTravleDate;
	}
	public String getRoutePlanImage() {
		return routePlanImage;
	}
	public void setRoutePlanImage(String routePlanImage) {
		this.routePlanImage = routePlanImage;
	}
	public String getRoutePlanDesc() {
		return routePlanDesc;
	}
	public void setRoutePlanDesc(String routePlanDesc) {
		this.routePlanDesc = routePlanDesc;
	}
	public String getRoutetips() {
		return routeTips;
	}	
	public void setRouteTips(String routeTips) {
		this.routeTips = routeTips;
	}
	public String getRouteKilometerImage() {
		return routeKilometerImage;
	}
	public void setRouteKilometerImage(String routeKilometerImage) {
		this.routeKilometerImage = routeKilometerImage;
	}
	public String getRouteCostImage() {
		return routeCostImage;
	}
	public void setRouteCostImage(String routeCostImage) {
		this.routeCostImage = routeCostImage;
	}
	public String getRouteVia() {
		return routeVia;
	}
	public void setRouteVia(String routeVia) {
		this.routeVia = routeVia;
	}
	public String getRouteBar() {
		return routeBar;
	}
	public void setRouteBar(String routeBar) {
		this.routeBar = routeBar;
	}
	public String getRecommondCar() {
		return recommondCar;
	}
	public void setRecommondCar(String recommondCar) {
		this.recommondCar = recommondCar;
	}

	public String getRouteCycleImage() {
		return routeCycleImage;
	}
	public void setRouteCycleImage(String routeCycleImage) {
		this.routeCycleImage = routeCycleImage;
	}
	public String getRouteTypeContent() {
		return routeTypeContent;
	}
	public void setRouteTypeContent(String routeTypeContent) {
		this.routeTypeContent = routeTypeContent;
	}
	public String getBestTravelTime() {
		return bestTravelTime;
	}
	public void setBestTravelTime(String bestTravelTime) {
		this.bestTravelTime = bestTravelTime;
	}
	public String getParkingSport() {
		return parkingSport;
	}

	public void setParkingSport(String parkingSport) {
		this.parkingSport = parkingSport;
	}
	public void setKilometers(String[] kilometers){
		this.kilometers = kilometers;
	}
	public void setCosts(String[] costs){
		this.costs = costs;
	}
	public void setTips(String[] tips){
		this.tips = tips;
	}
	public void setRouteCosts(List<RouteCost> costs){
		this.routeCosts = costs;
	}
	public void setRouteKilometers(List<RouteKilometer> kms){
		this.routeKilometers = kms;
	}
	public List<RouteTip> getRouteTipses(){
		return routeTipses;
	}
	/**
	 * Caches the third part of parkingSport, so "Lot A|30.5|114.3" gives "114.3". With an empty
	 * parkingSport or any other part count it returns null, and each later call splits again.
	 */
	public String getLongitude() {
		if(longitude == null && !TextUtils.isEmpty(parkingSport)){
			String[] parking = parkingSport.split("\\|");
			if(parking != null && parking.length == 3)
				longitude = parking[2];
		}		
		return longitude;
	}
	/**
	 * Same split as getLongitude but takes the middle part, so "Lot A|30.5|114.3" gives "30.5".
	 */
	public String getLatitude() {
		if(latitude == null && !TextUtils.isEmpty(parkingSport)){
			String[] parking = parkingSport.split("\\|");
			if(parking != null && parking.length == 3)
				latitude = parking[1];
		}			
		return latitude;
	}
	/**
	 * Takes the first part of the same three-part split, so "Lot A|30.5|114.3" gives "Lot A".
	 */
	public String getParkingSportName() {
		if(parkingSportName == null && !TextUtils.isEmpty(parkingSport)){
			String[] parking = parkingSport.split("\\|");
			if(parking != null && parking.length == 3)
				parkingSportName = parking[0];
		}			
		return parkingSportName;
	}
	/**
	 * Requires routeCostImage and routeKilometerImage to be non-null unless the arrays were
	 * preloaded with setCosts and setKilometers. Costs need exactly five parts. Index 0, the
	 * total, is skipped here because getCost reads it; parts 1 to 4 become lodging, fuel, tolls
	 * and tickets with types 0 to 3. For example "900|300|250|150|200" yields four entries, which
	 * are then sorted by RouteCost's own ordering. A non-integer part throws NumberFormatException
	 * and leaves routeCosts partly filled.
	 */
	public void initSummaryData(){
		getCosts();
		if(costs != null && costs.length == 5){
			routeCosts = new ArrayList<RouteCost>();
			RouteCost cost = new RouteCost();
			cost.setRouteCost(Integer.valueOf(costs[1]));
			cost.setRouteCostName("住宿");
			cost.setRouteCostType(0);
			routeCosts.add(cost);
			cost = new RouteCost();
			cost.setRouteCost(Integer.valueOf(costs[2]));
			cost.setRouteCostName("油费");
			cost.setRouteCostType(1);
			routeCosts.add(cost);
			cost = new RouteCost();
			cost.setRouteCost(Integer.valueOf(costs[3]));
			cost.setRouteCostName("过路费");
			cost.setRouteCostType(2);
			routeCosts.add(cost);
			cost = new RouteCost();
			cost.setRouteCost(Integer.valueOf(costs[4]));
			cost.setRouteCostName("门票");
			cost.setRouteCostType(3);
			routeCosts.add(cost);
			Collections.sort(routeCosts);
		}
		// Kilometers need exactly four parts; parts 1 to 3 become highway, national road and
		// mountain road with types 0 to 2, for example "320|200|80|40" yields 200, 80 and 40
		// before sorting.
		getKilometers();
		if(kilometers != null && kilometers.length == 4){
			routeKilometers = new ArrayList<RouteKilometer>();
			RouteKilometer kilometer = new RouteKilometer();
			kilometer.setRouteKilometer(Integer.valueOf(kilometers[1]));
			kilometer.setRouteKilometerName("高速");
			kilometer.setRouteKilometerType(0);
			routeKilometers.add(kilometer);
			kilometer = new RouteKilometer();
			kilometer.setRouteKilometer(Integer.valueOf(kilometers[2]));
			kilometer.setRouteKilometerName("国道");
			kilometer.setRouteKilometerType(1);
			routeKilometers.add(kilometer);
			kilometer = new RouteKilometer();
			kilometer.setRouteKilometer(Integer.valueOf(kilometers[3]));
			kilometer.setRouteKilometerName("山道");
			kilometer.setRouteKilometerType(2);
			routeKilometers.add(kilometer);
			Collections.sort(routeKilometers);
		}
		initTips();
	}
	/**
	 * Splits on '$', trims each piece and skips blank ones. A piece containing '#' loses every '#'
	 * and becomes type 0; any other piece becomes type 1. For example, " #Bring water$Fuel up
	 * early" gives (0, "Bring water") and (1, "Fuel up early"). routeTipses is never cleared here,
	 * so repeated calls append the same tips again.
	 */
	public void initTips(){
		if(!TextUtils.isEmpty(routeTips)){
			String[] tipses = routeTips.split("\\$");
			if(tipses != null){
				for(String str : tipses){
					str = str.trim();
					if(TextUtils.isEmpty(str))continue;
					RouteTip tip;
					if(str.contains("#")){
						str = str.replaceAll("#", "");
						tip = new RouteTip(0, str);
					}else
						tip = new RouteTip(1, str);
					addRouteTip(tip);
				}
			}
		}
	}
	/**
	 * Creates the list on first use, so routeTipses stays null when no tip is ever added.
	 */
	private void addRouteTip(RouteTip tip){
		if(routeTipses == null)
			routeTipses = new ArrayList<RouteTip>(0);
		routeTipses.add(tip);
	}
	/**
	 * Returns part 0 of the kilometer array only when it has exactly four parts, so
	 * "320|200|80|40" gives 320; any other count gives 0.
	 */
	public int getKilometer(){
		int kilometer = 0;
		getKilometers();
		if(kilometers != null && kilometers.length == 4)			
			kilometer += Integer.valueOf(kilometers[0]);		
		return kilometer;
	}
	/**
	 * Returns part 0 only when the cost array has exactly five parts, so "900|300|250|150|200"
	 * gives 900; any other count gives 0.
	 */
	public int getCost(){
		int cost = 0;
		getCosts();
		if(costs != null && costs.length == 5)
			cost = Integer.valueOf(costs[0]);		
		return cost;
	}
	/*
	 * 0: 全部公里数
	 * 1: 高速
	 * 2: 国道
	 * 3: 山道
	 */
	public String[] getKilometers() {
		// Splits once and caches the array; a later setRouteKilometerImage does not refresh it,
		// and a null routeKilometerImage with no preloaded array throws NullPointerException.
		if(kilometers == null)
			kilometers = routeKilometerImage.trim().split("\\|");
		return kilometers;
	}
	/*
	 * 0: 全部费用
	 * 1: 住宿
	 * 2: 油费
	 * 3: 过路费
	 * 4: 门票
	 */
	public String[] getCosts() {
		// Same caching as getKilometers, applied to routeCostImage.
		if(costs == null)
			costs = routeCostImage.trim().split("\\|");
		return costs;
	}
	public String[] getTips() {
		// Re-splits on every call and overwrites tips; it returns null when routeTips is null or
		// empty.
		return TextUtils.isEmpty(routeTips) ? null : (tips = routeTips.split("\\|"));
	}
	public List<RouteCost> getRouteCosts() {
		return routeCosts;
	}

	public List<RouteKilometer> getRouteKilometers() {
		return routeKilometers;
	}
	public String[] getRouteVias() {
		// Re-splits routeVia on every non-empty call. When routeVia is empty it returns whatever
		// array was cached before, which is null if none was.
		if(!TextUtils.isEmpty(routeVia))
			routeVias = routeVia.split("\\|");
		return routeVias;
	}
	public String getSimpleRouteTypeContent() {
		// Same cached '|'-to-space conversion as in Route, so "a|b" becomes "a b".
		// routeTypeContent must be non-null while the cache is empty.
		if(TextUtils.isEmpty(simpleRouteTypeContent))
			simpleRouteTypeContent = routeTypeContent.replace('|', ' ');
		return simpleRouteTypeContent;
	}
	public String getRecommondName() {
		return recommondName;
	}
	public void setRecommondName(String recommondName) {
		this.recommondName = recommondName;
	}
	public String getListImage() {
		return listImage;
	}
	public void setListImage(String listImage) {
		this.listImage = listImage;
	}
	public String getRecommondMan() {
		return recommondMan;
	}
	public void setRecommondMan(String recommondMan) {
		this.recommondMan = recommondMan;
	}
	public String getRoute4Search() {
		return route4Search;
	}
	public void setRoute4Search(String route4Search) {
		this.route4Search = route4Search;
	}
	public String getRouteStartNode() {
		return routeStartNode;
	}
	public void setRouteStartNode(String routeStartNode) {
		this.routeStartNode = routeStartNode;
	}
		
}
