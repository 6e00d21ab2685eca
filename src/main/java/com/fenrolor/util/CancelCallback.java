package com.fenrolor.util;

/**
 * {@link FenrolorProgressDialog}关闭按钮回调
 */
public interface CancelCallback {
	
	/**
	 * 进度窗口的关闭按钮被点击时调用
	 * @param value 构造窗口时传入的值
	 */
	void abortRequest(int value);
}
