package com.soltelor.milemex.widget.flowview;

/**
 * Extends the switch listener, so an indicator hears of finished switches and, through onScrolled,
 * of every scroll step in between.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow.
	 * 
	 * @param view
	 *            The ViewFlow this indicator belongs to
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * The scrolled method is called if ever the ViewFlow is scrolled by the
	 * user. A FlowIndicator should only react on this call.
	 * 
	 * @param h
	 *            The normally scrollX value of the ViewFlow
	 * @param v
	 *            The normally scrollY value of the ViewFlow
	 * @param oldh
	 *            The old scrollX value of the ViewFlow
	 * @param oldv
	 *            The old scrollY value of the ViewFlow
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
