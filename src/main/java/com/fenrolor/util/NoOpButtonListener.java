/*
 * Click callback for dialogs whose buttons need no action when pressed.
 */
package com.fenrolor.util;

// 不做任何处理的按钮回调
final class NoOpButtonListener implements ButtonCallback {


	@Override
	public final void onButtonClick(DialogButton btn) {
	}
}
