/*
 * A single callback that receives the label of the selected entry.
 */
package com.fenrolor.queryTicket.view;

/**
 * {@link MyTrainNoListView}选中索引变化时的回调
 */
public interface SelectionCallback {

	void onIndexSelected(String label);
}
