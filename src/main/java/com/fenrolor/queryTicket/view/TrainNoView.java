/*
 * Start page of the train number query: the user types a train number and picks a date, and the
 * query runs on a QueryTrainNoTask thread behind a loading dialog. onCreate binds the views and
 * builds the session's date list. onStart shows the label of the session's selected date, or falls
 * back to the first option, and the date picker reports back through onActivityResult. Closing the
 * dialog calls abortRequest with code 2.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.DateOption;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.CancelCallback;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.FenrolorProgressDialog;

/**   
 * @Description: 车次查询的初始页面
 */ 
public class TrainNoView extends WBaseActivity implements View.OnClickListener, CancelCallback {
	
	private TextView dateText = null; // 显示日期
	private Button dateButton = null; // 选择日期按钮
	EditText trainNoInput = null; // 车次输入框
	private Button queryButton = null; //查询按钮
	
	/**
	 * A new instance is created on each accepted query; in this class only onDestroy dismisses it.
	 */
	FenrolorProgressDialog loadingDialog = null; // 加载窗口
	/**
	 * Bound to this activity when the field is initialised.
	 */
	Handler handler = new TrainNoViewHandler(this); // 自定义handler

	// dialog 点击事件
	@Override
	public final void abortRequest(int code) {
		// Codes 1, 3 and 4 as in TicketPriceView (the secondary client). This dialog created with 2
		// aborts the train number request, on the primary client that queryTrainNoInfo uses.
		// Exceptions from a missing request are printed and ignored. This method does not dismiss
		// loadingDialog itself.
		if(code == 1) {
			try {
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (code == 2) {
			try {
				dataManager.getPrimaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (code == 3) {
			try {
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (code == 4) {
			try {
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.logInfo("TrainNoView", "onActivityResult()......");
		// Only RESULT_OK from the date picker, request code 1, is handled. The label is found from
		// the selected date's index in dateValues, read from the parallel dateLabels list.
		switch(resultCode) {
		case RESULT_OK:
			if(requestCode == 1) {
				dateText.setText((CharSequence) session.getDateLabels().get(session.getDateValues().indexOf(session.getSelectedDate())));
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()) {
		case R.id.btn_trainNumber_date: // 日期选择
			intent = new Intent();
			intent.setClass(TrainNoView.this, QueryRemainTicketDateView.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_trainNumberQuery: // 查询
			// The raw text goes to the task, and trim is used only for the emptiness check, so
			// input made only of spaces is refused. trainDate is the session's selected date,
			// which onStart fills from the first date option when none was set.
			String trainNo = trainNoInput.getText().toString(); // 车次
			String trainDate = session.getSelectedDate(); // 选择的日期
			if(trainNo.trim().length() == 0) {
				AppUtil.showConfirmDialog(TrainNoView.this, "请先选择车次!");
			} 
			else {
				// The 2 selects the train number client in abortRequest on cancel.
				loadingDialog = new FenrolorProgressDialog(TrainNoView.this,
						TrainNoView.this, 2);
				loadingDialog.show();
				loadingDialog.setMessage("正在查询");
				
				// The query runs on its own thread with the number and date captured now, so later
				// edits to the input do not change it.
				Thread thread = new Thread(new QueryTrainNoTask(this, trainNo, trainDate));
				thread.start();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logInfo("TrainNoView", "onCreate()......");
		setContentView(R.layout.view_trainnumber);
		
		dateText = (TextView) findViewById(R.id.tv_trainNumber_date);
		dateButton = (Button) findViewById(R.id.btn_trainNumber_date);
		queryButton = (Button) findViewById(R.id.btn_trainNumberQuery);
		trainNoInput = (EditText) findViewById(R.id.et_trainNo_input);
		
		queryButton.setOnClickListener(this);
		dateButton.setOnClickListener(this);
		
		if(session.getFlagged() == true) {
			// The date list covers max(days until server date, stored presale days). For example,
			// 45 and 30 gives 45.
			int sumDays = AppUtil.daysUntil(session.getServerTime());
			if(sumDays <= session.getPerSellDay()) {
				sumDays = session.getPerSellDay();
			} 
			session.buildDateOptions(sumDays);
		} 
		else {
			// The date list covers the stored presale days.
			session.buildDateOptions(session.getPerSellDay());
		}
		
		
		Log.i("test", session.isLoggedIn() + "");
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logInfo("TrainNoView", "onDestroy()......");
		// Dismissing here stops an open loading dialog from outliving the destroyed activity.
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logInfo("TrainNoView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.logInfo("TrainNoView", "onRestart()......");
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logInfo("TrainNoView", "onResume()......");
	}

	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.logInfo("TrainNoView", "onStart()......");
		
		// Same logic as TicketPriceView.onStart: a missing or unknown selected date is replaced by
		// the first date option, which needs the date lists to hold at least one entry.
		if (session.getSelectedDate() != null) {
			int i = session.getDateValues().indexOf(session.getSelectedDate());
			if (i >= 0 && session.getDateValues().size() > 0) {
				dateText.setText((CharSequence) session.getDateLabels().get(i));
			} 
			else {
				dateText.setText((CharSequence) session.getDateLabels().get(0));
				String firstDate = ((DateOption) (session.getDateItems().get(0))).getDate();
				session.setSelectedDate(firstDate);
			}
		} 
		else {
			dateText.setText((CharSequence) session.getDateLabels().get(0));
			String firstDate = ((DateOption) (session.getDateItems().get(0))).getDate();
			session.setSelectedDate(firstDate);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.logInfo("TrainNoView", "onStop()......");
	}
	
	

}
