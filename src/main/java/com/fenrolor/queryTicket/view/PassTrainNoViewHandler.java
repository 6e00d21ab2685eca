/*
 * Carries out the pass-train-number screen's reactions to messages from its worker threads and
 * page timer, chosen by message.what. A passed captcha check starts the train query, and a
 * successful query opens the result screen. Failures close the progress dialog and show the server
 * message with a single button. The captcha handling loads either a bitmap into the image view or
 * the captcha URL into the web view with the session cookies, and a timeout stops a stalled web
 * load.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.MessageBox;
import com.fenrolor.util.FenrolorDialog;

import java.util.ArrayList;
import java.util.List;

final class PassTrainNoViewHandler extends Handler {
	final PassTrainNoView view;

	PassTrainNoViewHandler(PassTrainNoView passtrainno) {
		super();
		view = passtrainno;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		// A user cancellation is only logged; no dialog is dismissed.
		case -1000002:
			DebugLog.logDebug("PassTrainNoView",
					"TrainNoView-SAATRESPONSESTATUS_USERCANCEL");
			break;

		case 2900:
			// The dialog is dismissed only if it exists and is showing, so a null or already
			// closed dialog is skipped.
			if (view.progressDialog != null && view.progressDialog.isShowing()) {
				view.progressDialog.dismiss();
			}
			Intent intent = new Intent();
			intent.setClass(view, PassTrainNoResultView.class);
			view.startActivity(intent);
			break;

		case 2800:
			PassTrainNoView.queryPassTrainNo(view);
			break;

		case -2800:
			if (view.progressDialog != null && view.progressDialog.isShowing()) {
				view.progressDialog.dismiss();
			}
			MessageBox messageBox = new MessageBox();
			// The session's error suffix is appended directly to the server message.
			messageBox.setMessage(((AgencySellResponse) message.obj)
					.getMessage()
					+ view.session.getPassCodeErrorExt());
			final List<DialogButton> list = new ArrayList<DialogButton>();
			final DialogButton bFirst = new DialogButton();
			// Each error dialog gets exactly one button, with code 1000.
			bFirst.setCode(1000);
			bFirst.setText("确定");
			list.add(bFirst);
			messageBox.setButtons(list);
			// The new dialog replaces the reference in view.messageDialog; an earlier dialog is
			// not dismissed here.
			view.messageDialog = new FenrolorDialog(view, view, messageBox);
			view.messageDialog.show();
			break;
		
		case 11:
			// load the captcha image into the web view with the session cookies
			String imgUrl = (new StringBuilder())
					.append(view.session.getOtnUrl()).append(
							view.session.getPassCodeNewUrl()).toString();
			DebugLog.logDebug("PassTrainNoView", (new StringBuilder())
					.append("imgUrl == ").append(imgUrl).toString());
			CookieSyncManager cookiesyncmanager = CookieSyncManager
					.createInstance(view);
			// This first sync runs before any cookie is set.
			cookiesyncmanager.sync();
			CookieManager cookiemanager = CookieManager.getInstance();
			List<String> cookies = view.session.getCookieList();
			// With no session cookie list the web view is not loaded at all, though the input is
			// still cleared below.
			if (cookies != null) {
				for (int i = 0; i < cookies.size(); i++) {
					String cookie = cookies.get(i);
					DebugLog.logDebug("PassTrainNoView", (new StringBuilder())
							.append("cookieTemp == ").append(cookie).toString());
					// Each stored cookie string is set for the image URL, so the web view sends
					// the session cookies with the captcha request.
					cookiemanager.setCookie(imgUrl, cookie);
				}

				// This sync runs after the cookies are set and before loadUrl starts the request.
				CookieSyncManager.getInstance().sync();
				view.randcodeWebView.loadUrl(imgUrl);
			}
			// Clears any previous answer, since a new captcha is being shown.
			view.randCodeInput.setText("");
			break;

		case -2900:
			if (view.progressDialog != null && view.progressDialog.isShowing()) {
				view.progressDialog.dismiss();
			}
			MessageBox messageBox1 = new MessageBox();
			messageBox1.setMessage(((AgencySellResponse) message.obj)
					.getMessage());
			final List<DialogButton> list2 = new ArrayList<DialogButton>();
			final DialogButton bFirst1 = new DialogButton();
			bFirst1.setCode(1000);
			bFirst1.setText("确定");
			list2.add(bFirst1);
			messageBox1.setButtons(list2);
			view.messageDialog = new FenrolorDialog(view, view, messageBox1);
			view.messageDialog.show();
			break;

		case 1:
			// A null bitmap means the load failed, so a tap-to-load label replaces the image.
			if (view.randCodeBitmap == null) {
				view.randcodeImage.setVisibility(View.GONE);
				view.randcodeDesc.setVisibility(View.VISIBLE);
				view.randcodeDesc.setText("点击加载");
			} else {
				view.randcodeImage.setVisibility(View.VISIBLE);
				view.randcodeImage.setImageBitmap(view.randCodeBitmap);
				view.randcodeDesc.setVisibility(View.GONE);
			}
			// Clears the old answer in both branches, whether the image loaded or not.
			view.randCodeInput.setText("");
			break;

		case -3:
			// -3 comes from the page timer task when progress is still below 100 after the
			// timeout; the load is stopped and the user is told to tap to retry.
			view.randcodeWebView.stopLoading();
			AppUtil.showConfirmDialog(view, "获取验证码失败，您可以点击验证码显示区域重新获取！");
			break;

		default:
			break;
		}
	}
}
