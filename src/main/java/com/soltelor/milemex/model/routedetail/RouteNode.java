/*
 * Serializable, Gson-annotated node on a route. It links to a scenic spot both by scenicId and by
 * an embedded ScenicSpots object, and carries a name, a description, a note, a flag, a distance
 * and a node count. compareTo orders nodes by nodeSort ascending, so sorting a list puts the nodes
 * in nodeSort sequence. Every other member only stores and returns values.
 */
package com.soltelor.milemex.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 后台数据对应
 * 路线节点
 * 
 * 具体结构如下：{"nodeId":,"relationRouteId":,"scenicId":,"nodeName":,"nodeSort":,
 * "nodeDistance":,"nodeFlag":,"nodeDesc":,"nodeNote":,"scenicSpotsModel":{ScenicSpots}},串行化
 */
public class RouteNode implements Comparable<RouteNode>, Serializable {

	@Expose
	private int nodeId;// 路线节点ID
	@Expose
	private int relationRouteId;// 所属路线ID
	@Expose
	private int scenicId;// 所属景点ID
	@Expose
	private String nodeName;// 路线节点名字
	@Expose
	private int nodeSort;// 路线节点先后
	@Expose
	private int nodeFlag;// 路线节点标记
	/**
	 * A whole int, so fractions of a kilometer are lost. Nothing checks that it grows along with
	 * nodeSort.
	 */
	@Expose
	private int nodeDistance;// 节点离起点路线公里数(千米)
	@Expose
	private String nodeDesc;// 描述
	@Expose
	private String nodeNote;// 备注
	/**
	 * Set separately from any list; nothing here keeps it equal to the real number of nodes.
	 */
	@Expose
	private int totalNode;//  获取到本地截止总节点数
	/**
	 * Java serialization writes this object along with the node, so ScenicSpots must be
	 * Serializable or writeObject throws NotSerializableException.
	 */
	@Expose
	private ScenicSpots scenicSpotsModel;// 景点

	@Override
	public int compareTo(RouteNode another) {
		// 2 against 5 returns -1. Equal nodeSort values return 0, and since Collections.sort is
		// stable, tied nodes keep their list order.
		return (nodeSort < another.nodeSort) ? -1 :
					((nodeSort > another.nodeSort) ? 1 : 0);
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public int getRelationRouteId() {
		return relationRouteId;
	}

	public void setRelationRouteId(int relationRouteId) {
		this.relationRouteId = relationRouteId;
	}

	public int getScenicId() {
		return scenicId;
	}

	public void setScenicId(int scenicId) {
		this.scenicId = scenicId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public int getNodeSort() {
		return nodeSort;
	}

	public void setNodeSort(int nodeSort) {
		this.nodeSort = nodeSort;
	}

	public int getTotalNode() {
		return totalNode;
	}

	public void setTotalNode(int totalNode) {
		this.totalNode = totalNode;
	}

	public int getNodeFlag() {
		return nodeFlag;
	}

	public void setNodeFlag(int nodeFlag) {
		this.nodeFlag = nodeFlag;
	}

	public int getNodeDistance() {
		return nodeDistance;
	}

	public void setNodeDistance(int nodeDistance) {
		this.nodeDistance = nodeDistance;
	}

	public String getNodeDesc() {
		return nodeDesc;
	}

	public void setNodeDesc(String nodeDesc) {
		this.nodeDesc = nodeDesc;
	}

	public String getNodeNote() {
		return nodeNote;
	}

	public void setNodeNote(String nodeNote) {
		this.nodeNote = nodeNote;
	}

	public ScenicSpots getScenicSpotsModel() {
		return scenicSpotsModel;
	}

	public void setScenicSpotsModel(ScenicSpots scenicSpotsModel) {
		this.scenicSpotsModel = scenicSpotsModel;
	}
	
}
