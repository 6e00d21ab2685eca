/*
 * Callback interface that receives the label of the train number chosen in a list view.
 */
package com.fenrolor.util;

/**
 * {@link MyTrainNoListView}选中索引变化时的回调
 */
public interface TrainNoSelectListener {
	
	void onTrainNoSelected(String label);
}
