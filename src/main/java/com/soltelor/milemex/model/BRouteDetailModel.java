/*
 * Holds a route's scenic spots, trip plans and tasks, and turns them into flat display lists in
 * initData. initData must run after those lists are filled. It prepares and sorts the trip plans,
 * sorts the spots, and attaches each task to every spot whose id equals the task's
 * relationScenicId. It then fills two lists of BRouteListData entries. bRouteListDatasWithNoTasks
 * gets one type-1 entry per spot, while bRouteListDatas interleaves type-3 text, type-2 task and
 * type-1 spot entries. Both list fields are public and are created lazily by the two add methods.
 */
package com.soltelor.milemex.model;

import android.text.TextUtils;
import android.util.Log;

import com.soltelor.milemex.model.routedetail.BRouteListData;
import com.soltelor.milemex.model.routedetail.BRouteTripPlan;
import com.soltelor.milemex.model.routedetail.TaskModel;
import com.soltelor.milemex.model.routedetail.ValuableScenic;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * B类路线的详情model
 * 
 */
public class BRouteDetailModel extends RouteBaseDetailModel {

	// B类路线的景点
	@Expose
	private List<ValuableScenic> valuableScenicList;
	// B类路线的简略行程
	@Expose
	private List<BRouteTripPlan> tripPlanList;
	// B类路线的任务
	@Expose
	private List<TaskModel> taskModelList;
	// B类路线的比较大的图片
	@Expose
	private ValuableScenic routePoster;
	// 收藏状态
	private int isCollect;
	// 任务标记
	@Expose
	private int taskFlag;
	// 任务总数
	@Expose
	private int taskCount;

	// 完成的任务数量
	@Expose
	private int finishedTaskCount;

	@Expose
	private int exectedTaskCount;

	/**
	 * Main display list built by initData. It stays null until the first addBRouteListDatas call
	 * and is never cleared, so calling initData again appends a second copy of every entry.
	 */
	public List<BRouteListData> bRouteListDatas;

	/**
	 * Holds one type-1 entry per scenic spot, added in sorted order by the first loop of initData.
	 * It is created lazily in the same way as bRouteListDatas.
	 */
	public List<BRouteListData> bRouteListDatasWithNoTasks;

	/**
	 * isHasTasks does not read this field; it derives its answer from taskCount.
	 */
	private boolean hasTasks = false;

	public List<ValuableScenic> getValuableScenicList() {
		return valuableScenicList;
	}

	public void setValuableScenicList(List<ValuableScenic> valuableScenicList) {
		this.valuableScenicList = valuableScenicList;
	}

	public List<BRouteTripPlan> getTripPlanList() {
		return tripPlanList;
	}

	public void setTripPlanList(List<BRouteTripPlan> tripPlanList) {
		this.tripPlanList = tripPlanList;
	}

	public List<TaskModel> getTaskModelList() {
		return taskModelList;
	}

	public void setTaskModelList(List<TaskModel> taskModelList) {
		this.taskModelList = taskModelList;
	}

	public ValuableScenic getRoutePoster() {
		return routePoster;
	}

	public void setRoutePoster(ValuableScenic routePoster) {
		this.routePoster = routePoster;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public int getTaskFlag() {
		return taskFlag;
	}

	public void setTaskFlag(int taskFlag) {
		this.taskFlag = taskFlag;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

	public int getFinishedTaskCount() {
		return finishedTaskCount;
	}

	public void setFinishedTaskCount(int finishedTaskCount) {
		this.finishedTaskCount = finishedTaskCount;
	}

	public int getExectedTaskCount() {
		return exectedTaskCount;
	}

	public void setExectedTaskCount(int exectedTaskCount) {
		this.exectedTaskCount = exectedTaskCount;
	}

	public List<BRouteListData> getbRouteListDatas() {
		return bRouteListDatas;
	}

	public List<BRouteListData> getbRouteListDatasWithNoTasks() {
		return bRouteListDatasWithNoTasks;
	}

	public void setbRouteListDatasWithNoTasks(List<BRouteListData> bRouteListDatasWithNoTasks) {
		this.bRouteListDatasWithNoTasks = bRouteListDatasWithNoTasks;
	}

	/**
	 * True only when taskCount is positive, so a zero or negative count reports no tasks whatever
	 * taskModelList holds.
	 */
	public boolean isHasTasks() {
		return taskCount > 0;
	}

	/**
	 * Creates the list on first use, then appends. The same entry added twice appears twice.
	 */
	public void addBRouteListDatas(BRouteListData bRouteListData) {
		if (null == bRouteListDatas) {
			bRouteListDatas = new ArrayList<BRouteListData>(0);
		}
		bRouteListDatas.add(bRouteListData);
	}

	/**
	 * Uses the same lazy creation as addBRouteListDatas but targets bRouteListDatasWithNoTasks.
	 */
	public void addBRouteListDatasTo(BRouteListData bRouteListData) {
		if (null == bRouteListDatasWithNoTasks) {
			bRouteListDatasWithNoTasks = new ArrayList<BRouteListData>(0);
		}
		bRouteListDatasWithNoTasks.add(bRouteListData);
	}

	/**
	 * 初始化一些数据
	 */
	public void initData() {
		
		// Each plan prepares its step data and contents before the list is sorted by
		// BRouteTripPlan's natural ordering. Null or empty lists are skipped.
		if( tripPlanList != null && tripPlanList.size() > 0 ) {
			for( BRouteTripPlan plan : tripPlanList ) {
				plan.initStepDatas();
				plan.initContents();
			}
			Collections.sort(tripPlanList);
		}
		if (null != valuableScenicList && valuableScenicList.size() > 0) {
			// Sorting comes first so that both display lists follow the spots' natural order.
			Collections.sort(valuableScenicList);
			for (ValuableScenic valuableScenic : valuableScenicList) {
				valuableScenic.initDatas();
				// 任务按relationScenicId归到景点；主线和收集任务以外的是普通任务
				if (null != taskModelList) {
					for (TaskModel taskModel : taskModelList) {
						// Compared with ==. A task whose relationScenicId matches several spots is
						// attached to each of them, and a task matching no spot appears in no
						// list.
						if (taskModel.getRelationScenicId() == valuableScenic.getScenicId()) {
							valuableScenic.addTaskModel(taskModel);
							valuableScenic.setHasTasks(true);
							// 音频任务播放extend1所指的assets中的声音
							if ("1".equals(taskModel.getTaskType())) {
								taskModel.setMusicInfoItem(new MusicInfoItem(taskModel.getTaskId(), taskModel.getExtend1()));
							}
							// Normal tasks exclude counter tasks (counterFlag 1) and task types
							// "5" and "6". For example, a type "1" task with counterFlag 0 lands
							// in both the task list and the normal-task list.
							if (taskModel.getCounterFlag() != 1 && !"5".equals(taskModel.getTaskType()) && !"6".equals(taskModel.getTaskType())) {
								valuableScenic.addNomalTaskModel(taskModel);
							}
						}
					}
				}
				// Every spot gets an entry here, whether or not any tasks were attached to it.
				BRouteListData bRouteListData = new BRouteListData();
				bRouteListData.setObjectType(1);
				bRouteListData.setObjectData(valuableScenic);
				addBRouteListDatasTo(bRouteListData);
			}
		}

		// 每个景点前依次插入分数和计数任务，景点后插入其余任务
		for (ValuableScenic valuableScenic : null != valuableScenicList ? valuableScenicList : Collections.<ValuableScenic>emptyList()) {
			// A null or empty extend2 adds no type-3 entry.
			if (!TextUtils.isEmpty(valuableScenic.getExtend2())) {
				BRouteListData bRouteListData3 = new BRouteListData();
				bRouteListData3.setObjectType(3);
				bRouteListData3.setObjectData(valuableScenic.getExtend2());
				addBRouteListDatas(bRouteListData3);
			}

			if (null != valuableScenic.getTaskModels()) {
				for (TaskModel taskModel : valuableScenic.getTaskModels()) {
					if (taskModel.getCounterFlag() == 1) {
						BRouteListData bRouteListData2 = new BRouteListData();
						bRouteListData2.setObjectType(2);
						bRouteListData2.setObjectData(taskModel);
						addBRouteListDatas(bRouteListData2);
					}
				}
			}

			// The spot entry always comes after its counter tasks, and is still added when the
			// spot has no tasks.
			BRouteListData bRouteListData = new BRouteListData();
			bRouteListData.setObjectType(1);
			bRouteListData.setObjectData(valuableScenic);
			addBRouteListDatas(bRouteListData);
			if (null != valuableScenic.getTaskModels()) {
				for (TaskModel taskModel : valuableScenic.getTaskModels()) {
					if (taskModel.getCounterFlag() != 1) {
						BRouteListData bRouteListData2 = new BRouteListData();
						bRouteListData2.setObjectType(2);
						bRouteListData2.setObjectData(taskModel);
						addBRouteListDatas(bRouteListData2);
					}
				}
			}
		}
		Log.d(BRouteDetailModel.class.getSimpleName(), "initData结束");
	}

}
