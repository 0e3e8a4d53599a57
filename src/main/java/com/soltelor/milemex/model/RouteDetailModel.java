/*
 * Holds a route's detail data as read through Gson and reshapes it into lists that can be iterated
 * directly. initializeScenicLayerData sorts the scenic screens and groups their images by numeric
 * category into layers, ordered from highest to lowest category. initImpressionData and
 * initRecommonds sort the route nodes and join each node's scenic-spot impressions or
 * recommendations in node order. Fields without @Expose are filled only by these methods, so their
 * getters return null until the matching method has run. Both initImpressionData and
 * initRecommonds sort routeNodeList in place.
 */
package com.soltelor.milemex.model;

import android.text.TextUtils;

import com.soltelor.milemex.model.routedetail.RouteNode;
import com.soltelor.milemex.model.routedetail.ScenicImpression;
import com.soltelor.milemex.model.routedetail.ScenicImpressionGallery;
import com.soltelor.milemex.model.routedetail.ScenicLayerImage;
import com.soltelor.milemex.model.routedetail.ScenicLayerScreen;
import com.soltelor.milemex.model.routedetail.ScenicRecommond;
import com.soltelor.milemex.model.routedetail.ScenicRecommondItem;
import com.soltelor.milemex.model.routedetail.ScenicScreen;
import com.soltelor.milemex.model.routedetail.ScenicSpots;
import com.soltelor.milemex.widget.parallaxscrollview.LalaInterpolator;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RouteDetailModel extends RouteBaseDetailModel {

	@Expose
	private List<RouteNode> routeNodeList;
	@Expose
	private List<ScenicScreen> scenicScreenList;
	/**
	 * Null until initializeScenicLayerData finds at least one image with a category; after that it
	 * holds each layer from scenicLayerSet in descending category order.
	 */
	private List<ScenicLayerScreen> scenicLayerScreenList; // 景点图片分层后的数据集合
	/**
	 * One layer per distinct parsed image category, keyed by that number; created lazily and then
	 * reused, so a second initializeScenicLayerData call adds images to the existing layers.
	 */
	private Map<Integer, ScenicLayerScreen> scenicLayerSet;
	private List<ScenicImpression> scenicImpressions; // 景点印象集合
	/**
	 * Replaced by a new list on each initRecommonds call that gets past the null node-list check.
	 */
	private List<ScenicRecommond> scenicRecommonds;
	
	@Expose
	private String communityLocation;
	/**
	 * When non-empty, initImpressionData drops the first impression instead of writing the
	 * inherited routePlanDesc into it.
	 */
	@Expose
	private String htmlUrl; 
	
	public List<RouteNode> getRouteNodeList() {
		return routeNodeList;
	}

	public void setRouteNodeList(List<RouteNode> routeNodeList) {
		this.routeNodeList = routeNodeList;
	}

	public List<ScenicScreen> getScenicScreenList() {
		return scenicScreenList;
	}

	public void setScenicScreenList(List<ScenicScreen> scenicScreenList) {
		this.scenicScreenList = scenicScreenList;
	}

	public void setScenicLayerScreenList(
			List<ScenicLayerScreen> scenicLayerScreenList) {
		this.scenicLayerScreenList = scenicLayerScreenList;
	}

	public Map<Integer, ScenicLayerScreen> getScenicLayerSet() {
		return scenicLayerSet;
	}

	public void setScenicLayerSet(Map<Integer, ScenicLayerScreen> scenicLayerSet) {
		this.scenicLayerSet = scenicLayerSet;
	}

	public List<ScenicLayerScreen> getScenicLayerScreenList() {
		return scenicLayerScreenList;
	}

	public List<ScenicImpression> getScenicImpressions() {
		return scenicImpressions;
	}

	public void setScenicImpressions(List<ScenicImpression> scenicImpressions) {
		this.scenicImpressions = scenicImpressions;
	}

	public String getCommunityLocation() {
		return communityLocation;
	}

	public void setCommunityLocation(String communityLocation) {
		this.communityLocation = communityLocation;
	}

	public void initializeScenicLayerData() {
		// Requires a non-null scenicScreenList of mutually comparable screens; this sort sets the
		// order in which images join their layers.
		Collections.sort(scenicScreenList);
		for (ScenicScreen scenicScreen : scenicScreenList) {
			List<ScenicLayerImage> images = scenicScreen.getImage();
			if (images != null && !images.isEmpty()) {
				for (ScenicLayerImage image : images) {
					// Images with no category belong to no layer and are skipped.
					if (TextUtils.isEmpty(image.getImgCategory())) {
						continue;
					}
					// A category that is not a base-ten integer throws NumberFormatException out
					// of this method.
					int imgCategory = Integer.valueOf(image.getImgCategory());
					if (scenicLayerSet == null) {
						scenicLayerSet = new HashMap<Integer, ScenicLayerScreen>();
					}
					ScenicLayerScreen scenicLayerScreen;
					if (!scenicLayerSet.containsKey(imgCategory)) {
						scenicLayerScreen = new ScenicLayerScreen();
						scenicLayerScreen.setImgCategory(imgCategory);
						scenicLayerSet.put(imgCategory, scenicLayerScreen);
						// 根据图片对应的分类设置图片的拖动插值器
						if (imgCategory == 5) {
							scenicLayerScreen.setInterpolator(new LalaInterpolator(0.934579F));
						} else if (imgCategory == 3) {
							scenicLayerScreen.setInterpolator(new LalaInterpolator(1.07F));
						}
					} else {
						scenicLayerScreen = scenicLayerSet.get(imgCategory);
					}
					scenicLayerScreen.addScenicLayerImage(image);
				}
			}
		}

		// No image with a category was found, so scenicLayerScreenList stays as it was, which is
		// null on a first call.
		if (scenicLayerSet == null || scenicLayerSet.isEmpty()) {
			return;
		}
		Set<Integer> keys = scenicLayerSet.keySet();
		List<Integer> keyList = new ArrayList<Integer>(keys);
		// Example: categories 3, 5 and 1 give the layer order 5, 3, 1.
		Collections.sort(keyList, Collections.reverseOrder()); // 根据key值降序排序
		for (Integer key : keyList) {
			if (scenicLayerScreenList == null) {
				scenicLayerScreenList = new LinkedList<ScenicLayerScreen>();
			}
			// The list is created lazily and appended to, so calling this method again adds every
			// layer a second time.
			scenicLayerScreenList.add(scenicLayerSet.get(key));
		}
	}

	public void initImpressionData() {
		// Without route nodes, the previous scenicImpressions value (null if never built) is left
		// untouched.
		if (routeNodeList == null) {
			return;
		}
		// 处理景点印象
		Collections.sort(routeNodeList);
		// A fresh list on each call, so repeated calls rebuild the impressions rather than
		// accumulate them.
		scenicImpressions = new LinkedList<ScenicImpression>();
		for (RouteNode routeNode : routeNodeList) {
			ScenicSpots scenicSpots = routeNode.getScenicSpotsModel();
			if (scenicSpots == null) {
				continue;
			}
			List<ScenicImpression> routeNodeScenicImpressions = scenicSpots.getScenicImpressionList();
			// Each node with scenic spots must return non-null impression and gallery lists,
			// because Collections.sort throws NullPointerException on null.
			for (ScenicImpression scenicImpression : routeNodeScenicImpressions) {
				Collections.sort(scenicImpression.getScenicImpressionGalleryList());
			}
			Collections.sort(routeNodeScenicImpressions);
			// Impressions end up grouped by node in node order, and each group keeps its own
			// sorted order.
			scenicImpressions.addAll(routeNodeScenicImpressions);
		}

		// 如果htmlUrl存在，行程的描述信息就不需要显示
		if (!TextUtils.isEmpty(htmlUrl)) {
			// At least two impressions are needed, so a lone impression survives; for example,
			// three impressions become two.
			if (scenicImpressions != null && scenicImpressions.size() > 1) {
				scenicImpressions.remove(0);
			}
		} else {
			// Without htmlUrl, the first impression is repurposed: its text becomes the inherited
			// routePlanDesc, its title a fixed quoted label, and its first gallery image the
			// inherited routePlanImage. Nothing changes if routePlanDesc is empty or there are no
			// impressions.
			if (!TextUtils.isEmpty(routePlanDesc) && scenicImpressions.size() > 0) {
				scenicImpressions.get(0).setImpressionContent(routePlanDesc);
				scenicImpressions.get(0).setImpressionTitle("\"最佳行程规划\"");
				List<ScenicImpressionGallery> scenicImpressionGallery = scenicImpressions.get(0)
						.getScenicImpressionGalleryList();
				if (scenicImpressionGallery != null && scenicImpressionGallery.size() > 0) {
					scenicImpressionGallery.get(0).setImgOriginal(routePlanImage);
				}
			}
		}
	}
	
	/**
	 * 处理服务器发送过来的数据
	 */
	public void initRecommonds() {
		if (routeNodeList == null) {
			return;
		}
		Collections.sort(routeNodeList);
		scenicRecommonds = new LinkedList<ScenicRecommond>();
		for (RouteNode routeNode : routeNodeList) {
			ScenicSpots scenicSpots = routeNode.getScenicSpotsModel();
			if (scenicSpots == null) {
				continue;
			}
			List<ScenicRecommond> routeNodeScenicImpressions = scenicSpots.getScenicRecommond();
			// Each recommendation's detail text is parsed before the node's list is sorted; a node
			// whose spots return a null recommendation list throws NullPointerException here.
			for (ScenicRecommond scenicRecommond : routeNodeScenicImpressions) {
				initScenicRecommondContent(scenicRecommond);
			}
			Collections.sort(routeNodeScenicImpressions);
			scenicRecommonds.addAll(routeNodeScenicImpressions);
		}
		
	}
	
	/**
	 * Turns each item's listDesc into CustomContentModel entries appended to that item. The text
	 * is cut into parts at '$', and each trimmed part yields one entry whose first constructor
	 * argument is 1, 2 or 3, depending on its '#' fields. Example: "Tips#Bring water$Open daily"
	 * gives (1, "Bring water") then (3, "Open daily").
	 */
	private void initScenicRecommondContent(ScenicRecommond scenicRecommond) {
		List<ScenicRecommondItem> scenicRecommondItems = scenicRecommond.getScenicRecommondDetails();
		if (scenicRecommondItems == null) {
			return;
		}
		for (ScenicRecommondItem scenicRecommondItem : scenicRecommondItems) {
			String listDes = scenicRecommondItem.getListDesc();
			if (TextUtils.isEmpty(listDes)) {
				continue;
			}
			// Text with neither marker adds no entries at all, not even a type-3 entry.
			if (!listDes.contains("$") && !listDes.contains("#")) {
				continue;
			}
			// The '$' is escaped because split takes a regular expression; split drops trailing
			// empty strings, so "a$" yields a single part.
			String[] listDesBigParts = listDes.split("\\$");
			if (listDesBigParts == null) {
				continue;
			}
			for (String listDesBigPart : listDesBigParts) {
				listDesBigPart = listDesBigPart.trim();
				if (listDesBigPart.contains("#")) {
					// 取出标题和内容
					String[] details = listDesBigPart.split("#");
					if (details == null) {
						continue;
					}
					if (details.length == 2) {
						CustomContentModel planContent = new CustomContentModel(
								1, details[1], null);
						scenicRecommondItem.addCustomContentModel(planContent);
					} else if (details.length == 3) {
						CustomContentModel planContent = new CustomContentModel(
								2, details[1],
								details[2]);
						scenicRecommondItem.addCustomContentModel(planContent);
					}
				} else {
					// A part without '#' is kept whole, including an empty part produced by a
					// leading '$'.
					CustomContentModel planContent = new CustomContentModel(
							3, listDesBigPart, null);
					scenicRecommondItem.addCustomContentModel(planContent);
				}
				
			}
		}
	}

	public List<ScenicRecommond> getScenicRecommonds() {
		return scenicRecommonds;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

}
