/*
 * Single-method callback that hands a BaseOverlay to its implementer through onTap.
 */
package com.soltelor.milemex.widget.mapview.componet;

import com.soltelor.milemex.widget.mapview.overlay.BaseOverlay;

public interface OnOverlayOnTapListener {
	public void onTap(BaseOverlay bo);
}
