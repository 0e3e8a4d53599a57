/*
 * Stand-in for the Umeng community SDK (com.umeng.comm), which no registry serves: the account
 * source a community user comes from.
 */
package com.umeng.comm.core.beans;

public enum Source {
    SELF_ACCOUNT
}
