/*
 * AlertDialog with a message text and a close image. Clicking the image, through
 * CloseClickListener, sends the constructor's value to the CancelCallback. hideCloseButton and
 * setMessage do nothing until onCreate has looked up the views. The one-argument constructor
 * leaves the callback null and the value 0, so the close image then has no effect.
 */
package com.fenrolor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;

/** 带关闭按钮的进度窗口。
 * 点击关闭按钮时把构造时传入的值交给回调。
 */
public final class FenrolorProgressDialog extends AlertDialog {

	public FenrolorProgressDialog(Context context, CancelCallback listener, int value) {
		super(context);

		this.listener = listener;
		this.value = value;
		this.setCanceledOnTouchOutside(false);
	}
	public FenrolorProgressDialog(Context context) {
		super(context);

		this.setCanceledOnTouchOutside(false);
	}
	
	public final void hideCloseButton()
	{
		if(closeButton != null)
		{
			closeButton.setVisibility(View.INVISIBLE);
		}
	}
	
	public final void setMessage(String message)
	{
		if(messageView != null) messageView.setText(message);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logInfo("Web2miProgresssDialog", "onCreate()...");
		setContentView(R.layout.web2miprogressdialog);	
		messageView = (TextView) findViewById(R.id.customFrameMsg);
		closeButton = (ImageView) findViewById(R.id.iv_01);
	    // The listener copies the callback and value as they are at creation, so later changes to
	    // these fields would not reach it.
	    closeButton.setOnClickListener(new CloseClickListener(this, this.listener, this.value));
	}
	/**
	 * 该关闭按钮所在窗口中要显示的处理信息对象。
	 */
	private TextView messageView = null;
	/**
	 * 该窗口的关闭图片按钮对象。
	 */
	private ImageView closeButton = null;
	/**
	 * CloseClickListener对应的Listener对象。
	 */
	private CancelCallback listener;
    /**
     * 关闭动作操作值。
     */
    private int value;

	
}
