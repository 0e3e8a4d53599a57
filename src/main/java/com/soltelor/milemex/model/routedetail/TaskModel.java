/*
 * Represents a task tied to a scenic spot and a route. It combines the task definition (title,
 * texts, type, state, position strings, order, prize and completion text) with member progress
 * fields and a counterFlag. Fields marked @Expose are the ones Gson maps. isInListFirst,
 * valuableScenic and musicInfoItem have no @Expose, so they stay out of Gson when Gson requires
 * that annotation and are set through their setters. compareTo ranks tasks by counterFlag, and
 * getImageSavedName derives a bare file name from imgUrl.
 */
package com.soltelor.milemex.model.routedetail;

import android.util.Log;

import com.soltelor.milemex.model.MusicInfoItem;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 任务 model
 */
public class TaskModel implements Serializable ,Comparable<TaskModel>{
    @Expose
    private long taskId;
    @Expose
    private long relationScenicId;
    @Expose
    private String taskTitle;
    @Expose
    private String taskDesc;
    @Expose
    private String taskContent;
    @Expose
    private String taskType;
    @Expose
    private String taskState;
    /**
     * Both coordinates are held as strings, not numbers, so any arithmetic on them needs parsing
     * first.
     */
    @Expose
    private String taskXposition;
    @Expose
    private String taskYposition;
    /**
     * Stored and exposed, but compareTo does not use it; sorting relies on counterFlag instead.
     */
    @Expose
    private int taskOrder;
    @Expose
    private String taskBar;
    @Expose
    private String taskNote;
    @Expose
    private String extend1;
    @Expose
    private String extend2;
    @Expose
    private String extend3;
    /**
     * Held here as a long, whereas ScenicSpots keeps its addTime as a string, so the two values
     * cannot be compared directly.
     */
    @Expose
    private long addTime;
    @Expose
    private long relationRouteId;
    @Expose
    private String imgUrl;
    /**
     * The member fields from here to memberExtend3 sit on the same object as the task definition,
     * so one instance carries progress for at most one memberId.
     */
    @Expose
    private long memberTaskId;
    @Expose
    private long memberId;
    @Expose
    private int memberTaskStatus;
    @Expose
    private String memberExtend1;
    @Expose
    private String memberExtend2;
    @Expose
    private String memberExtend3;
    @Expose
    private String taskLocationName;
    
    /**
     * compCondition and receivePrize are free-text strings, and nothing in this class interprets
     * them.
     */
    @Expose
    private String compCondition;
    @Expose
    private String receivePrize;
    /**
     * Sort key for compareTo. It defaults to 0 when not set, so a task without a flag ranks after
     * any task with a positive flag.
     */
    @Expose
    private int counterFlag;
    @Expose
    private String iconUrl;

    /**
     * Not exposed. It defaults to false and changes only through setInListFirst.
     */
    private boolean isInListFirst = false;
    private ValuableScenic valuableScenic;
    
    private MusicInfoItem musicInfoItem;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getRelationScenicId() {
        return relationScenicId;
    }

    public void setRelationScenicId(long relationScenicId) {
        this.relationScenicId = relationScenicId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getTaskXposition() {
        return taskXposition;
    }

    public void setTaskXposition(String taskXposition) {
        this.taskXposition = taskXposition;
    }

    public String getTaskYposition() {
        return taskYposition;
    }

    public void setTaskYposition(String taskYposition) {
        this.taskYposition = taskYposition;
    }

    public int getTaskOrder() {
        return taskOrder;
    }

    public void setTaskOrder(int taskOrder) {
        this.taskOrder = taskOrder;
    }

    public String getTaskBar() {
        return taskBar;
    }

    public void setTaskBar(String taskBar) {
        this.taskBar = taskBar;
    }

    public String getTaskNote() {
        return taskNote;
    }

    public void setTaskNote(String taskNote) {
        this.taskNote = taskNote;
    }

    public String getExtend1() {
        return extend1;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public String getExtend2() {
        return extend2;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public String getExtend3() {
        return extend3;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getRelationRouteId() {
        return relationRouteId;
    }

    public void setRelationRouteId(long relationRouteId) {
        this.relationRouteId = relationRouteId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getMemberTaskId() {
        return memberTaskId;
    }

    public void setMemberTaskId(long memberTaskId) {
        this.memberTaskId = memberTaskId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public int getMemberTaskStatus() {
        return memberTaskStatus;
    }

    public void setMemberTaskStatus(int memberTaskStatus) {
        this.memberTaskStatus = memberTaskStatus;
    }

    public String getMemberExtend1() {
        return memberExtend1;
    }

    public void setMemberExtend1(String memberExtend1) {
        this.memberExtend1 = memberExtend1;
    }

    public String getMemberExtend2() {
        return memberExtend2;
    }

    public void setMemberExtend2(String memberExtend2) {
        this.memberExtend2 = memberExtend2;
    }

    public String getMemberExtend3() {
        return memberExtend3;
    }

    public void setMemberExtend3(String memberExtend3) {
        this.memberExtend3 = memberExtend3;
    }

    public boolean isInListFirst() {
		return isInListFirst;
	}

	public void setInListFirst(boolean isInListFirst) {
		this.isInListFirst = isInListFirst;
	}

	public ValuableScenic getValuableScenic() {
		return valuableScenic;
	}

	public void setValuableScenic(ValuableScenic valuableScenic) {
		this.valuableScenic = valuableScenic;
	}

	public String getTaskLocationName() {
		return taskLocationName;
	}

	public void setTaskLocationName(String taskLocationName) {
		this.taskLocationName = taskLocationName;
	}
	
	

	public String getCompCondition() {
		return compCondition;
	}

	public void setCompCondition(String compCondition) {
		this.compCondition = compCondition;
	}

	public String getReceivePrize() {
		return receivePrize;
	}
	
	

	public MusicInfoItem getMusicInfoItem() {
		return musicInfoItem;
	}

	public void setMusicInfoItem(MusicInfoItem musicInfoItem) {
		this.musicInfoItem = musicInfoItem;
	}

	public void setReceivePrize(String receivePrize) {
		this.receivePrize = receivePrize;
	}
	

	public int getCounterFlag() {
		return counterFlag;
	}

	public void setCounterFlag(int counterFlag) {
		this.counterFlag = counterFlag;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
     * 图片文件名（去掉路径和扩展名）
     */
    public String getImageSavedName(){
    	Log.d(TaskModel.class.getSimpleName(), "getImageSavedName:------"+imgUrl);
    	// A null imgUrl passes the previous log call as the text "null" but throws
    	// NullPointerException on this lastIndexOf call.
    	Log.d(TaskModel.class.getSimpleName(), "ImageStart:------"+(imgUrl.lastIndexOf("/")+1));
    	Log.d(TaskModel.class.getSimpleName(), "ImageEnd:------"+(imgUrl.lastIndexOf(".")));
    	// Takes the text between the last slash and the last dot. For a/b/pic.png the slash is at
    	// 3 and the dot at 7, giving pic. With no slash, lastIndexOf returns -1 and the start
    	// becomes 0. With no dot, or with a dot only before the last slash as in a.b/pic, the end
    	// comes before the start and substring throws StringIndexOutOfBoundsException.
    	String tempName = imgUrl.substring((imgUrl.lastIndexOf("/")+1), imgUrl.lastIndexOf("."));
    	
    	Log.d(TaskModel.class.getSimpleName(), "getImageSavedName:------"+tempName);
    	
    	// Returns the same slice that was logged above, so a change to the naming rule must update
    	// both expressions.
    	return imgUrl.substring((imgUrl.lastIndexOf("/")+1), imgUrl.lastIndexOf("."));
    }
    
	// 排序规则：按计数标志降序
	@Override
	public int compareTo(TaskModel obj) {
		// For flags 5 and 2, the task with 5 gets -1 against the one with 2, so it comes first.
		// Equal flags return 0, and a null obj throws NullPointerException.
		return counterFlag<obj.getCounterFlag() ? 1 : counterFlag>obj.getCounterFlag() ? -1 :0;
	}
}
