/*
 * Single callback taking one carCode string; implementers decide how it is sent.
 */
package com.soltelor.milemex.listener;

/**
 * 更新用户选择的座驾到服务器
 */
public interface UpdateUserCarToServerListener {
	void updateUserCarToServer(String carCode);
}
