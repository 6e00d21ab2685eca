/*
 * Row view for one AboutItem. setItem fills the title and description labels and hides the logo
 * when the item has no URL. A press of the action button posts a message to the owning AboutView's
 * handler with what set to 1, this view as obj, and an arg2 chosen from the item's order and extra
 * info.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.AboutItem;
import com.fenrolor.util.AppUtil;

/**
 * 关于页面中的扩展项View
 */
final class AboutItemView extends LinearLayout implements View.OnClickListener {

    final AboutView aboutView;

	ImageView logoView = null;
	private TextView nameView = null;
	private Button actionButton = null;
	private AboutItem item = null;
	private TextView viewLinkView = null;
	
	public AboutItemView(AboutView aboutView, Context context) {
		super(context);
		this.aboutView = aboutView;
		LayoutInflater.from(context).inflate(R.layout.flexible_aboutview_item, this,true);
		logoView = (ImageView)findViewById(R.id.iv_aboutitem_extLogo);
		nameView = (TextView)findViewById(R.id.tv_aboutitem_extName);
		viewLinkView = (TextView)findViewById(R.id.tv_aboutitem_extView);
		actionButton = (Button)findViewById(R.id.btn_aboutitem_extAction);
		actionButton.setOnClickListener(this);
	}

	public AboutItem getItem() {
		return item;
	}

	/**
	 * Call this before the button can be pressed, because onClick reads item without checking for
	 * null.
	 */
	public void setItem(AboutItem item) {
		this.item = item;
		if(AppUtil.isEmpty(item.getUrl())){
			this.logoView.setVisibility(View.GONE);
		}
		this.nameView.setText(item.getTitle());
		this.viewLinkView.setText(item.getDescription());
		
	}

	/**
	 * 按跳转类型设置消息的arg2：无跳转类型或链接为空时为0，
	 * 类型1、3、4、5原样传递，其他类型为2
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = this;
		// For example, order 4 with non-empty extra info gives arg2 4, and order 7 gives 2. Order
		// 3 with empty extra info gives 0, because this empty check runs first.
		if(item.getOrder()==0 || AppUtil.isEmpty(item.getExtraInfo())){
			msg.arg2 = 0;
		}else if(item.getOrder() == 1){
			msg.arg2 = 1;
		} else if(item.getOrder() == 3){
			msg.arg2 = 3;
		}else if(item.getOrder() == 4){
		    msg.arg2 = 4;
		} else if(item.getOrder() == 5){
		    msg.arg2 = 5;
		}else{
			msg.arg2 = 2;
		}
		// The receiver can read the item back by calling getItem on msg.obj.
		aboutView.handler.sendMessage(msg);
	}
}
