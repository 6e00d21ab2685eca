/*
 * Reacts to results of the train-number query. Every message first dismisses the loading dialog.
 * Code 1500 opens TrainNoNewResultView, -1500 shows the server message in a confirm dialog, and
 * -1000002 is only logged.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;

final class TrainNoViewHandler extends Handler {

	final TrainNoView view;

	TrainNoViewHandler(TrainNoView trainno) {
		super();
		view = trainno;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		// Dismissing before the switch covers every code, including unknown ones that fall through
		// to default.
		if (view.loadingDialog != null && view.loadingDialog.isShowing()) {
			view.loadingDialog.dismiss();
		}
		switch (message.what) {
		case -1000002:
			DebugLog.logInfo("TrainNoView", (new StringBuilder())
					.append("1")
					.append(((AgencySellResponse) message.obj)
							.getMessage()).toString());
			break;

		case -1500:
			DebugLog.logInfo("TrainNoView", (new StringBuilder())
					.append("2")
					.append(((AgencySellResponse) message.obj)
							.getMessage()).toString());
			AppUtil.showConfirmDialog(view,
					((AgencySellResponse) message.obj).getMessage());
			break;
		
		case 1500:
			Intent intent1 = new Intent();
			intent1.setClass(view, TrainNoNewResultView.class);
			// Only the title is passed in the intent. The results stay in the session, whose size
			// is logged below.
			intent1.putExtra("title", view.trainNoInput.getText().toString());
			view.startActivity(intent1);
			// The row count is read after startActivity, so getTrainRows() must not be null here
			// or this line throws.
			DebugLog.logInfo("TrainNoView", (new StringBuilder()).append(
					view.session.getTrainRows().size())
					.toString());
			break;

		default:
			break;
		}
	}
}
