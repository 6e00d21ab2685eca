/*
 * Handler for QueryRemainTicketResultView that acts on message codes. Code 2100 rebuilds and sorts
 * the shown train list, and 2200 and 3000 start follow-up steps. Negative codes show error
 * messages, return to MainView on timeout, or silently log a user cancel. It reads and writes the
 * result view's fields directly (displayedTrains, session, adapter, loadingDialog, messageDialog),
 * so its messages must be handled on the UI thread.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.MessageBox;
import com.fenrolor.util.FenrolorDialog;

final class TicketSorter extends Handler {
	// =========================================================================
	// 私有变量定义
	// =========================================================================

	/**
	 * 余票查询结果界面.
	 */
	final QueryRemainTicketResultView resultView;

	// =========================================================================
	// 公共方法定义
	// =========================================================================

	/**
	 * 构造函数.
	 * 
	 * @param resultView
	 *            余票查询结果界面.
	 */
	TicketSorter(QueryRemainTicketResultView resultView) {
		super();
		this.resultView = resultView;
	}

	/**
	 * @see Handler#handleMessage(Message)
	 */
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2100:
			// ************ 处理车次排序索引变化的Handler ************.
			this.resultView.displayedTrains.clear();
			// The list is replaced wholesale from the session, so earlier order and contents are
			// discarded before sorting.
			this.resultView.displayedTrains.addAll(this.resultView.session
					.getTrainLists());
			// The date is set before the header is built, so the header shows the newly selected
			// date. For example, date D with 12 trains gives "D(12趟)".
			this.resultView.session
					.setTrainDate(this.resultView.selectedDate);
			this.resultView.dataRemindText
					.setText(new StringBuilder(String.valueOf(this.resultView.session
							.getTrainDate())).append("(")
							.append(this.resultView.displayedTrains.size())
							.append("趟)").toString());
			// The flags are checked in order and Collections.sort is stable. If several flags are
			// set, the last sort decides the order and earlier ones only break ties:
			// ArriveTimeComparator outranks DurationComparator, which outranks
			// StartTimeComparator.
			if (this.resultView.loaded) {
				Collections.sort(this.resultView.displayedTrains,
						new StartTimeComparator(this));
			}
			if (this.resultView.refreshing) {
				Collections.sort(this.resultView.displayedTrains,
						new DurationComparator(this));
			}
			if (this.resultView.filtered) {
				Collections.sort(this.resultView.displayedTrains,
						new ArriveTimeComparator(this));
			}
			// Without this the list would keep drawing the old rows.
			this.resultView.adapter.notifyDataSetChanged();
			break;
		case 2200:
			// Hands off to the view's follow-up query; the list is not touched here.
			QueryRemainTicketResultView
					.startFollowUpQuery(this.resultView);
			break;
		case 3000:
			Intent i = new Intent();
			i.setClass(this.resultView, TrainStopNewView.class);
			this.resultView.startActivity(i);
			break;
		case -999998:
			//************ 超时 ************.
			if (this.resultView.loadingDialog != null && this.resultView.loadingDialog.isShowing())
				this.resultView.loadingDialog.dismiss();
			//************ 回到主界面 ************.
			AppUtil.showConfirmDialog(this.resultView, this.resultView.getResources().getString(R.string.likaishijianguochang));
			Intent intent = new Intent();
			// CLEAR_TOP brings back an existing MainView and closes the activities above it;
			// finish() then also ends this result view.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this.resultView, MainView.class);
			this.resultView.startActivity(intent);
			this.resultView.finish();
			break;
		case -2100:
			AgencySellResponse response = (AgencySellResponse)msg.obj;
			// The dialog has a single button with code 1000 and is kept in messageDialog.
			MessageBox messageBox = new MessageBox(1, response.getMessage());
			List<DialogButton> buttons = new ArrayList<DialogButton>();
			buttons.add(new DialogButton(1000, "确定"));
			messageBox.setButtons(buttons);
			this.resultView.messageDialog = new FenrolorDialog(this.resultView, this.resultView, messageBox);
			this.resultView.messageDialog.show();
			break;
		case -2200:
			// Unlike -3000, this case also closes the loading dialog before showing the response
			// message.
			if (this.resultView.loadingDialog != null && this.resultView.loadingDialog.isShowing())
				this.resultView.loadingDialog.dismiss();
			response = (AgencySellResponse)msg.obj;
			AppUtil.showConfirmDialog(this.resultView, response.getMessage());
			break;
		case -3000:
			response = (AgencySellResponse)msg.obj;
			AppUtil.showConfirmDialog(this.resultView, response.getMessage());
			break;
		case -1000002:
			// A user cancel is only logged; no dialog appears.
			DebugLog.logDebug("QueryRemainTicketResultView", "Constant.SAATRESPONSESTATUS_USERCANCEL...");
			break;
		default:
			// Any code not listed, including unknown positive codes, shows a generic "query
			// failed, try later" notice.
			AppUtil.showConfirmDialog(this.resultView, "查询失败, 请稍后再试谢谢!");
		}
		
	}
}
