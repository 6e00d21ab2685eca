/*
 * Dispatches messages for the about screen. A message with what 1 carries a tapped AboutItemView
 * in obj, and arg1 and arg2 choose the action. A message with what 2 carries a key in obj and sets
 * that entry's logo to a loaded bitmap. Both paths read state owned by aboutView (session,
 * addedItems, iconBitmaps) and start activities through it, so they depend on that activity still
 * existing.
 */
package com.fenrolor.queryTicket.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;

import com.tencent.open.selfupdate.SelfUpdateHelper;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;

/**
 * 关于页面消息处理类.
 */
final class AboutViewHandler extends Handler {
	/**
	 * 关于界面.
	 */
	final AboutView aboutView;

	/**
	 * 构造函数.
	 * 
	 * @param aboutView
	 *            关于界面.
	 */
	AboutViewHandler(AboutView aboutView) {
		this.aboutView = aboutView;
	}

	/**
	 * @see Handler#handleMessage(Message)
	 */
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		AboutItemView view;
		// Message codes other than 1 and 2 match no case and are ignored.
		switch (msg.what) {
		case 1:
			//************ 点击自定义ItemView之后的处理 ************.
			view = (AboutItemView) msg.obj;
			// arg1 0 marks an action item whose kind is given in arg2, and arg1 1 marks a copy
			// item; any other arg1 does nothing.
			switch (msg.arg1) {
			case 0:
				//************ 根据arg2的不同进行不同的操作 ************.
				switch (msg.arg2) {
				case 1:
					//************ 打开链接 ************.
					Uri uri = null;
					// The item's extra info is the link; if parsing throws, uri stays null and
					// nothing is started.
					try {
						uri = Uri.parse(view.getItem().getExtraInfo());
					} catch (Exception e) {
						uri = null;
					}
					if (uri != null) {
						DebugLog.logInfo("test", uri.toString());
						// ActivityNotFoundException, raised when no installed app handles the
						// link, is only logged.
						try {
							this.aboutView.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						} catch (ActivityNotFoundException e) {
							DebugLog.logError("AboutView", "Start View Exception! " + e.getMessage());
						}
					}
					break;
				case 2:
					//************ 显示页面 ************.
					Intent i = new Intent();
					i.putExtra("title", view.getItem().getTitle());
					DebugLog.logDebug("AboutView", "about url source == " + view.getItem().getExtraInfo());
					// The extra info is a template filled from the session before loading. No
					// webViewType extra is sent, so FenrolorWebView opens as type 0 and hides its
					// complete button.
					String url = AppUtil.fillTemplate(this.aboutView.session, view.getItem().getExtraInfo());
					DebugLog.logDebug("AboutView", "about url == " + url);
					i.putExtra("url", url);
					i.setClass(this.aboutView, FenrolorWebView.class);
					this.aboutView.startActivity(i);
					break;
				case 4:
					//************ 发送邮件 ************.
					try {
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						emailIntent.setData(Uri.parse("mailto:" + view.getItem().getExtraInfo()));
						DebugLog.logInfo("AboutView", view.getItem().getExtraInfo());
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "《买火车票》Android版本问题反馈"); 
						emailIntent.putExtra(Intent.EXTRA_TEXT, AppUtil.getDeviceInfo(this.aboutView));
						this.aboutView.startActivity(emailIntent);
					} catch (Exception e) {
						DebugLog.logError("AboutView", "Start Email Exception! " + e.getMessage());
					}
					break;
				case 5:
					//************ 自更新 ************.
					try {
						SelfUpdateHelper.startSaveUpdate(this.aboutView);
					} catch (Exception e) {
						DebugLog.logError("AboutView", "SelfUpdateHelper.startSaveUpdate(AboutView.this) Exception......");
					}
					break;
				default:
				}
				break;
			case 1:
				//************ 拷贝型 ************.
				ClipboardManager cmb = (ClipboardManager) this.aboutView.getSystemService(Context.CLIPBOARD_SERVICE); 
				// The description, not the title, goes to the clipboard; the title only names it
				// in the confirmation dialog.
				cmb.setText(view.getItem().getDescription());
				AppUtil.showConfirmDialog(this.aboutView, new StringBuilder(String.valueOf(view.getItem().getTitle())).append("已经拷贝到粘贴板").toString());
				break;
			default:
			}
			break;
		case 2:
			//************ 更新条目的图标 ************.
			String key = (String) msg.obj;
			// The key is expected in both addedItems and iconBitmaps; the view from the first map
			// receives the bitmap from the second.
			view = (AboutItemView) this.aboutView.addedItems.get(key);
			Bitmap bitmap = (Bitmap) this.aboutView.iconBitmaps.get(key);
			view.logoView.setImageBitmap(bitmap);
			break;
		}
	}
}
