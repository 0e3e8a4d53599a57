/*
 * Single no-argument callback that implementers supply for a load event.
 */
package com.soltelor.milemex.listener;

public interface OnLoadListener {
	void onLoad();
}
