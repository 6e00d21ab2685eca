/*
 * Click handler for the close image of a FenrolorProgressDialog. It hands the int fixed at
 * construction to the CancelCallback and does not dismiss the dialog itself.
 */
package com.fenrolor.util;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	public CloseClickListener(FenrolorProgressDialog dialog, CancelCallback listener, int value) {
		this.dialog = dialog;
		this.listener = listener;
        this.code = value;
	}
	
	public final void onClick(View v) {
		if(listener != null)
		{
			 listener.abortRequest(this.code);
		}
	}
	/**
	 * CloseClickListener的listener对象
	 */
	private CancelCallback listener;
	/**
	 * 状态值。
	 */
	private int code;
	
	final FenrolorProgressDialog dialog;
}
