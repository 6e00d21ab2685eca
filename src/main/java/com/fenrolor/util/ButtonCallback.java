package com.fenrolor.util;

/**
 * {@link FenrolorDialog}按键点击回调
 */
public interface ButtonCallback {
	
	/**
	 * 窗口中的按键被点击时调用
	 * @param button 被点击的按钮
	 */
	void onButtonClick(DialogButton button);
}
