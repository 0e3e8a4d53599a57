/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: an answer of the
 * community. errCode 0 is success; nextPageUrl, when set, names the next page of a list.
 */
package com.umeng.comm.core.nets.responses;

public class AbsResponse<T> {

    public static final int NO_ERROR = 0;
    public static final int ERR_NOT_LOGIN = 20001;
    public static final int ERR_NOT_FOUND = 20002;
    public static final int ERR_INVALID = 20003;

    public int errCode = NO_ERROR;
    public String errMsg;
    public T result;
    public String nextPageUrl;
}
