/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the places near a location.
 */
package com.umeng.comm.core.nets.responses;

public class LocationResponse extends AbsResponse<java.util.List<com.umeng.comm.core.beans.LocationItem>> {
}
