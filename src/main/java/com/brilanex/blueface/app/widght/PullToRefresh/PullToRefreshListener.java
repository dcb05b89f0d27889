/*
 * Callback run one second after a pull-to-refresh begins.
 */
package com.brilanex.blueface.app.widght.PullToRefresh;

public interface PullToRefreshListener {
	public void PullToRefresh();
}
