/*
 * Callback interface that receives the letter newly selected in an index view.
 */
package com.fenrolor.util;

/**
 * {@link MyLetterListView}选中字母变化时的回调
 */
public interface OnLetterChangedListener {
	
	void onLetterChanged(String letter);
}
