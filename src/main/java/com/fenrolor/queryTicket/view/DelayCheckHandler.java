/*
 * Turns result codes sent by DelayCheckView's background work into UI changes on that view. These
 * include closing its progress dialog, showing result or error dialogs, loading the check-code
 * page with session cookies, showing or hiding the check-code image, and opening the train picker.
 * The handler reads and writes the view's fields directly (progressDialog, messageDialog,
 * randCodeWebView, randCodeBitmap, randCodeImage, randCodeEdit, descView), so the fields it uses
 * must be set before a message with that code arrives. Codes -3100, -1700, -1600 and 1700 expect
 * an AgencySellResponse in msg.obj. Any code not listed shows the generic network-problem string.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.MessageBox;
import com.fenrolor.util.FenrolorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理activity消息请求
 * 
 */
final class DelayCheckHandler extends Handler {

	final DelayCheckView delayCheckView;

	DelayCheckHandler(DelayCheckView delayCheckView) {
		super();
		this.delayCheckView = delayCheckView;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		// 用户取消了网络请求
		case -1000002:
			DebugLog.logInfo("DelayCheckView", "SAATRESPONSESTATUS_USERCANCEL......");
			break;
		case -3100:
			if (delayCheckView.progressDialog != null && delayCheckView.progressDialog.isShowing()) {
				delayCheckView.progressDialog.dismiss();
			}
			AgencySellResponse response2 = (AgencySellResponse) msg.obj;
			// Unlike -1600 and 1700, this box is built with the no-argument constructor and
			// setters, and its one 确定 button carries code 1000.
			MessageBox messageBox3 = new MessageBox();

			messageBox3.setMessage(response2.getMessage());
			
			List buttons3 = new ArrayList();
			DialogButton button3 = new DialogButton();
			button3.setCode(1000);
			button3.setText("确定");
			buttons3.add(button3);
			
			messageBox3.setButtons(buttons3);
			
			delayCheckView.messageDialog = new FenrolorDialog(delayCheckView, delayCheckView, messageBox3);
			delayCheckView.messageDialog.show();
			break;
		// This code only shows a confirm dialog and leaves any progress dialog showing.
		case -1700:
			AppUtil.showConfirmDialog(delayCheckView, ((AgencySellResponse) msg.obj).getMessage());
			break;
		case -1600:
			if (delayCheckView.progressDialog != null && delayCheckView.progressDialog.isShowing()) {
				delayCheckView.progressDialog.dismiss();
			}
			AgencySellResponse response = (AgencySellResponse) msg.obj;
			// The session's pass-code error suffix is appended to the server's message before it
			// is shown.
			MessageBox messageBox2 = new MessageBox(1, response.getMessage()
							+ delayCheckView.session.getPassCodeErrorExt());

			List buttons2 = new ArrayList();
			buttons2.add(new DialogButton(1000, "确定"));
			messageBox2.setButtons(buttons2);
			
			delayCheckView.messageDialog = new FenrolorDialog(delayCheckView, delayCheckView, messageBox2);
			delayCheckView.messageDialog.show();
			break;
		// 验证码获取失败
		case -3:
			// The check-code WebView is stopped before the user is told to tap the image area to
			// retry.
			delayCheckView.randCodeWebView.stopLoading();
			AppUtil.showConfirmDialog(delayCheckView, "获取验证码失败，您可以点击验证码显示区域重新获取！");
			break;
		// 带上cookie载入页面
		case 1:
			// Each stored cookie string is set as a cookie on the check-code image URL before the
			// page loads. If the list is null, nothing loads, but the code input is still cleared.
			String requestUrl1 = delayCheckView.session.getOtnUrl() + delayCheckView.session.getDelayRandCodeUrl();
			// createInstance must run before CookieSyncManager.getInstance() is called at the sync
			// below, or that call fails.
			CookieSyncManager.createInstance(delayCheckView).sync();
			CookieManager cookieManager = CookieManager.getInstance();
			List cookies = delayCheckView.session.getCookieList();
			if (cookies != null) {
				for (int i = 0; i < cookies.size(); i++) {
					cookieManager.setCookie(requestUrl1, (String) cookies.get(i));
				}
				// Syncs again so the cookies just set are written before loadUrl requests the
				// page.
				CookieSyncManager.getInstance().sync();
				delayCheckView.randCodeWebView.loadUrl(requestUrl1);
			}
			delayCheckView.randCodeEdit.setText("");
			break;
		// 显示验证码，没有图片时显示加载按钮
		case 2:
			// With no bitmap, the image is hidden (GONE) and the description label is shown
			// (VISIBLE) with 点击加载, so the user retries with the refresh button. The input is cleared in both cases.
			if (delayCheckView.randCodeBitmap == null) {
				delayCheckView.randCodeImage.setVisibility(View.GONE);
				delayCheckView.descView.setVisibility(View.VISIBLE);
				delayCheckView.descView.setText("点击加载");
			} else {
				delayCheckView.randCodeImage.setVisibility(View.VISIBLE);
				delayCheckView.randCodeImage.setImageBitmap(delayCheckView.randCodeBitmap);
				delayCheckView.descView.setVisibility(View.GONE);
			}
			delayCheckView.randCodeEdit.setText("");
			break;
		// The view itself runs the delay-check query when this code arrives.
		case 1600:
			delayCheckView.doDelayCheckQuery();
			break;
		case 1700:
			// getData() must hold a String under delayCheckResult. It becomes the body of a
			// one-button dialog titled 查询结果.
			String delayCheckResult = (String) ((AgencySellResponse) msg.obj).getData().get(
					"delayCheckResult");

			MessageBox box = new MessageBox(1, delayCheckResult, "查询结果");

			List buttons1 = new ArrayList();

			buttons1.add(new DialogButton(1000, "确定"));

			box.setButtons(buttons1);

			delayCheckView.messageDialog = new FenrolorDialog(delayCheckView, delayCheckView, box);

			delayCheckView.messageDialog.show();
			break;
		case 3100:
			if (delayCheckView.progressDialog != null && delayCheckView.progressDialog.isShowing()) {
				delayCheckView.progressDialog.dismiss();
			}
			// The train picker opens only when the station's train list (kept by parseTrainNoList
			// in the passenger list slot) has an entry. Request code 2 marks its result.
			if (delayCheckView.session.getTrainNoList() != null && delayCheckView.session.getTrainNoList().size() > 0) {
				Intent intent = new Intent();
				intent.setClass(delayCheckView, DelayCheckCCView.class);
				delayCheckView.startActivityForResult(intent, 2);
			}
			break;
		default:
			// Any code not handled above, including unexpected ones, ends up here.
			AppUtil.showConfirmDialog(delayCheckView, delayCheckView.getResources().getString(R.string.wangluowenti));
			break;
		}
	}
}
