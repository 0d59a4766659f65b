package com.priralio.widget;

/**
 * An indicator gets view switch notifications from ViewFlow.ViewSwitchListener plus raw scroll
 * positions through onScrolled.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set reference to a {@link ViewFlow}.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Informs the indicator about scrolling.
	 * 
	 * @param h horizontal scrolling position
	 * @param v vertical scrolling position
	 * @param oldh previous horizontal scrolling position
	 * @param oldv previous vertical scrolling position
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
