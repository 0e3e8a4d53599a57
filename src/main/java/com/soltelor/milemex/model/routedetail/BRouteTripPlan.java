/*
 * Serializable trip plan entry whose raw fields Gson fills; two parse methods then turn the
 * delimited text into display lists. initStepDatas splits planTitle into from/to steps.
 * initContents splits planContent into typed BRouteTripPlanContent entries. Both lists start null
 * and are only ever appended to, so each method should run once after the raw fields are set; a
 * second call adds duplicates. compareTo sorts plans by planOrder.
 */
package com.soltelor.milemex.model.routedetail;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 旅游行程
 * 
 * 具体结构如下：{"planId":,"planOrder":,"planStatus":,"planTitle":,"planContent":,
 * "planNote":,"relationRouteId":},串行化
 */
public class BRouteTripPlan implements Serializable, Comparable<BRouteTripPlan> {

	@Expose
	private long planId;// 计划ID
	@Expose
	private int planOrder;// 计划顺序
	@Expose
	/**
	 * 自己的SERVER协议中 planTitle 实际为 $Step_1$...$Step_n 格式的 相当于 steo 集合
	 */
	private String planTitle;// 计划标题
	@Expose
	private String planStatus;// 计划状态
	@Expose
	/**
	 * 自己的SERVER协议中 planContent 以 $ 进行分割
	 * 具体长这样： 	在$#视点#$北-南两站各有两条环线，1-2号线内环与2-3号线外环路线一致，内环逆时针而行，外环顺时针二行$#视点#$1号线和3号线位于拉萨市西北郊，
	 * 							3号线需换乘2回
	 * $天梯驿站$天和宾馆（推荐）$将日寺$蛟拉雪山$ 类似这种格式
	 */
	private String planContent;// 计划内容
	@Expose
	private String planNote;// 计划备注
	@Expose
	private long relationRouteId;// 所属路线ID

	@Expose
	/**
	 * 扩展参数1
	 */
	private String extend1;
	@Expose
	/**
	 * 扩展参数2
	 */
	private String extend2;

	/**
	 * 由 planTitle 解析出的各段行程
	 */
	private List<BRouteTripPlanStep> steps;

	/**
	 * 详情显示
	 */
	private List<BRouteTripPlanContent> contents;

	public long getPlanId() {
		return planId;
	}

	public void setPlanId(long planId) {
		this.planId = planId;
	}

	public int getPlanOrder() {
		return planOrder;
	}

	public void setPlanOrder(int planOrder) {
		this.planOrder = planOrder;
	}

	public String getPlanTitle() {
		return planTitle;
	}

	public void setPlanTitle(String planTitle) {
		this.planTitle = planTitle;
	}

	public String getPlanStatus() {
		return planStatus;
	}

	public void setPlanStatus(String planStatus) {
		this.planStatus = planStatus;
	}

	public String getPlanContent() {
		return planContent;
	}

	public void setPlanContent(String planContent) {
		this.planContent = planContent;
	}

	public String getPlanNote() {
		return planNote;
	}

	public void setPlanNote(String planNote) {
		this.planNote = planNote;
	}

	public long getRelationRouteId() {
		return relationRouteId;
	}

	public void setRelationRouteId(long relationRouteId) {
		this.relationRouteId = relationRouteId;
	}

	public String getExtend2() {
		return extend2;
	}

	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}

	public String getExtend1() {
		return extend1;
	}

	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}

	/**
	 * Stays null until initStepDatas adds a step, so a title with no usable "from-to" piece leaves
	 * it null.
	 */
	public List<BRouteTripPlanStep> getSteps() {
		return steps;
	}
	
	/**
	 * Creates the list on the first add, so a plan that was never parsed keeps steps null.
	 */
	private void addStep(BRouteTripPlanStep step) {
		if (steps == null) {
			steps = new ArrayList<BRouteTripPlanStep>(0);
		}
		steps.add(step);
	}
	
	private void addPlanContent(BRouteTripPlanContent content) {
		if (contents == null) {
			contents = new ArrayList<BRouteTripPlanContent>(0);
		}
		contents.add(content);
	}

	/**
	 * Stays null until initContents adds at least one entry.
	 */
	public List<BRouteTripPlanContent> getContents() {
		return contents;
	}


	@Override
	public int compareTo(BRouteTripPlan another) {
		// Sorts ascending by planOrder: order 1 compares as -1 against order 2, and equal orders
		// return 0.
		return (planOrder < another.planOrder) ? -1 : ((planOrder > another.planOrder) ? 1 : 0);
	}

	public void initContents() {
		
		// A null or empty planContent leaves contents unchanged.
		if (!TextUtils.isEmpty(planContent)) {
			//以$进行分割
			String[] contentStrings = planContent.split("\\$");
			if(contentStrings != null){
				for(String contentString: contentStrings){
					// A leading '$' produces an empty first piece. After trim it has no '#', so it
					// is added as an empty type 3 entry.
					contentString = contentString.trim();

					if(contentString.contains("#")){//包含# 说明 还是 子分割块
						//以#分割
						String[] details = contentString.split("#");
						if(details!=null){
							// split drops trailing empty strings. "#A#" gives ["","A"] and becomes
							// type 1 with A. "#A#B" gives ["","A","B"] and becomes type 2 with
							// content A and sub-content B.
							if(details.length==2){//说明是没有标题的子块
								BRouteTripPlanContent planContent = new BRouteTripPlanContent(1, details[1],null);
								addPlanContent(planContent);
							}else if(details.length==3){
								BRouteTripPlanContent planContent = new BRouteTripPlanContent(2, details[1], details[2]);
								addPlanContent(planContent);
							}
						}
					}else{
						// A piece without '#' becomes type 3, with the whole trimmed text as its
						// content.
						BRouteTripPlanContent planContent = new BRouteTripPlanContent(3, contentString, null);
						addPlanContent(planContent);
					}
				}
			}
		}
	}
	public void initStepDatas(){

		if (!TextUtils.isEmpty(planTitle)) {
			// title格式现在应该没有$包含关系 为了兼容老数据 这里加上子分割
			String[] stepDatas = planTitle.split("\\$");//格式   珠海-珠海$$上海-杭州$
			if( (stepDatas!=null) && (stepDatas.length>0) ){
				for(String s : stepDatas){
					String[] step = null;
					step = s.split("-");
					// Only a piece with exactly one '-' makes a step. "A-B-C" splits into three
					// parts and is dropped, so a place name containing '-' cannot appear in a
					// step.
					if((step != null) &&(step.length == 2)){
						BRouteTripPlanStep planStep = new BRouteTripPlanStep();
						planStep.setFrom(step[0]);
						planStep.setTo(step[1]);
						addStep(planStep);
					}
				}
			}
		}
	
	}
}
