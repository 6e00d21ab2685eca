/*
 * Custom AlertDialog that renders a MessageBox. The constructor stores the box and callback and
 * sets the cancel rules. onCreate inflates the layout, shows or hides the title, divider and
 * message, and maps up to three DialogButtons onto the left, middle and right views. Each visible
 * button gets its own ButtonClickListener, which reads this same MessageBox for the dismiss type
 * and then reports the DialogButton to the ButtonCallback. The MessageBox must hold a non-null
 * buttons list before the dialog is created, because onCreate calls size() on it.
 */
package com.fenrolor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;

import java.util.List;

/**
 * web2mi化自定义对话框。
 *
 */
public final class FenrolorDialog extends AlertDialog {

	/*
     * listener: 按键点击回调监听器
     */
	private ButtonCallback listener;

	/*
	 * titleView:标题栏对象
	 * titleDivider:标题底部分加线对象
	 * messageView:信息提示栏对象
	 * leftButton,middleButton,rightButton:窗口底部左、中、右三个按键对象
	 */
	private TextView titleView = null;
	private LinearLayout titleDivider = null;
	private TextView messageView = null;
	private Button leftButton = null;
	private Button middleButton = null;
	private Button rightButton = null;
	/**
	 * 窗口风格类对象。
	 */
	MessageBox messageBox = null;
    /**
     * Constructor.
     * @param context
     * @param listener
     * @param messageBox
     */
    public FenrolorDialog(Context context, ButtonCallback listener, MessageBox messageBox) {
        super(context);
        
        this.messageBox = messageBox;
        this.listener = listener;
        // Touching outside never closes the dialog. A positive MessageBox type also blocks
        // back-key cancel, so the window then closes only through a button listener or an explicit
        // dismiss.
        this.setCanceledOnTouchOutside(false);
        if(messageBox.getType() > 0)
        {
        	this.setCancelable(false);
        }
        if (AppUtil.isEmpty(messageBox.getTitle()) && AppUtil.isEmpty(messageBox.getMessage()))
        {

        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logInfo("Web2miDialog", "onCreate()...");
        // The view fields stay null until this runs when the dialog is first created or shown.
        setContentView(R.layout.web2midialog);   
        titleView = (TextView) findViewById(R.id.textView_title_fenrolorDialog);
        titleDivider = (LinearLayout) findViewById(R.id.linearLayout_lineUnderTitle_fenrolorDialog);
        messageView = (TextView) findViewById(R.id.textView_msg_fenrolorDialog);
        leftButton = (Button) findViewById(R.id.btn_left_fenrolorDialog);
        middleButton = (Button) findViewById(R.id.btn_middle_fenrolorDialog);
        rightButton = (Button) findViewById(R.id.btn_right_fenrolorDialog);
        // All three buttons start hidden, and only those the button count needs are made visible
        // below.
        leftButton.setVisibility(View.GONE);
        middleButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        // With no title, no message and exactly one button, a fixed retry prompt is written into
        // the MessageBox itself, so it stays there if the box is reused.
        if (AppUtil.isEmpty(messageBox.getMessage()) && AppUtil.isEmpty(messageBox.getTitle()) && (messageBox.getButtons().size() == 1))
        {
        	messageBox.setMessage("请重试");
        }
        // An empty message hides the divider, but the title branch below turns it back on when a
        // title exists.
        if(AppUtil.isEmpty(messageBox.getMessage()))
        {
        	titleDivider.setVisibility(View.GONE);
        	messageView.setVisibility(View.GONE);
        }
        else
        {
        	messageView.setVisibility(View.VISIBLE);
        	messageView.setBackgroundResource(R.drawable.web2misheet_top_selector);
        	messageView.setText(messageBox.getMessage());
        }
        // The title branch overrides the message background. The message uses the top style when
        // it is the first block (no title) and the middle style when it sits under a title.
        if(AppUtil.isEmpty(messageBox.getTitle()))
        {
        	titleView.setVisibility(View.GONE);
        	titleDivider.setVisibility(View.GONE);
        	messageView.setBackgroundResource(R.drawable.web2misheet_top_selector);
        }
        else
        {
        	titleView.setVisibility(View.VISIBLE);
        	titleDivider.setVisibility(View.VISIBLE);
        	messageView.setBackgroundResource(R.drawable.web2misheet_middle_selector);
        	titleView.setText(messageBox.getTitle());
        }
        //Configure the bottom buttons of this dialog window.
        List buttons = messageBox.getButtons();
        // Only one button.
        if(buttons.size() == 1)
        {
        	leftButton.setVisibility(View.VISIBLE);
        	leftButton.setBackgroundResource(R.drawable.web2misheet_bottom_selector);
            leftButton.setText(((DialogButton)buttons.get(0)).getText());
            leftButton.setOnClickListener(new ButtonClickListener(this, this.listener, (DialogButton)buttons.get(0), this));
        }
        // There are two buttons.
        else if(buttons.size() == 2)
        {
        	leftButton.setVisibility(View.VISIBLE);
        	leftButton.setText(((DialogButton)buttons.get(0)).getText());
        	leftButton.setOnClickListener(new ButtonClickListener(this, this.listener, (DialogButton)buttons.get(0), this));
        	rightButton.setVisibility(View.VISIBLE);
        	rightButton.setText(((DialogButton)buttons.get(1)).getText());
        	rightButton.setOnClickListener(new ButtonClickListener(this, this.listener, (DialogButton)buttons.get(1), this));
        }
        // There are more than two buttons, Hence only three buttons will be displayed on this dialog window, left, middle and right.
        else if(buttons.size() >= 3)
        {
        	leftButton.setVisibility(View.VISIBLE);
        	leftButton.setText(((DialogButton)buttons.get(0)).getText());
        	leftButton.setOnClickListener(new ButtonClickListener(this, this.listener, (DialogButton)buttons.get(0), this));
        	middleButton.setVisibility(View.VISIBLE);
        	middleButton.setText(((DialogButton)buttons.get(1)).getText());
        	middleButton.setOnClickListener(new ButtonClickListener(this, this.listener, (DialogButton)buttons.get(1), this));
        	rightButton.setVisibility(View.VISIBLE);
        	rightButton.setText(((DialogButton)buttons.get(2)).getText());
        	rightButton.setOnClickListener(new ButtonClickListener(this, this.listener, (DialogButton)buttons.get(2), this));
        }
    }
    
}
