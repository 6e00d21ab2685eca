/*
 * Click handler for one button of a FenrolorDialog. It reads the dialog's MessageBox, closes the
 * window first when the dismiss type is 0, and then passes the clicked DialogButton to the
 * callback.
 */
package com.fenrolor.util;

import android.view.View;

/**
 * 该窗口的按键监听器对象，监听按键点击事件。
 * <br/>处理流程：若按键点击关闭类型为默认值且窗口正在显示，则关闭窗口，
 * 接着执行回调。
 *
 */
final class ButtonClickListener implements View.OnClickListener {
   
	public ButtonClickListener(FenrolorDialog dialog, ButtonCallback listener, DialogButton button, FenrolorDialog alertDialog) {
		this.dialog = dialog;
        this.listener = listener;
        this.button = button;
        this.alertDialog =  alertDialog;
	}
	
	public final void onClick(View view) {
		DebugLog.logInfo("Web2miDialog", "fenrolorMessageBox.getDismissType() == " + dialog.messageBox.getDismissType());
		// The isShowing check keeps dismiss from running on a window that is already closed. A
		// non-zero dismiss type leaves the window open, so the callback must close it.
		if((dialog.messageBox.getDismissType() == 0) && (this.alertDialog != null) && this.alertDialog.isShowing())
		{
			this.alertDialog.dismiss();
		}
		if(listener != null)
		{
			listener.onButtonClick(this.button);
		}
	}
	/**
	 * ButtonClickListener的listener对象
	 */
	private ButtonCallback listener;

	/**
	 * 对应按键的按钮对象。
	 */
	private DialogButton button;

	/**
	 * 该按钮所在的窗口对象。
	 */
	private FenrolorDialog alertDialog;
	
	final FenrolorDialog dialog;
}
