/*
 * Lets the user pick a start date, an end date and a train before the dynamic ticket view opens.
 * The buttons start QueryRemainTicketDateView with request codes 1 and 2, and
 * TicketDynamicTrainNoView with 3. onActivityResult uses that code to route each answer into the
 * matching position field and label. The check button validates the two positions, saves the
 * choice to the "TicketDynamic" preferences, opens MoreTicketDynamicView with the positions and
 * the train text, and then closes this screen. The chosen train is also kept in the
 * "DynamicChoose" preferences and restored on the next onCreate.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.DateOption;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.CancelCallback;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.FenrolorProgressDialog;

/**
 * 选择日期的界面
 */
public class TicketDynamicDateChoose extends WBaseActivity implements
		View.OnClickListener, CancelCallback {

	private Button startTimeButton;
	private Button endTimeButton;
	private Button trainNoButton;
	private TextView startTimeShow;
	private TextView endTimeShow;
	private TextView trainNoShow;
	private Button checkButton;
	/**
	 * Both positions index session.getDateItems(), and onCreate starts them at 0 and 9.
	 */
	private int startPosition;
	private int endPosition;

	
	private String tag = "TicketDynamicDateChoose";

	private FenrolorProgressDialog loadingDialog = null;

	@Override
	public final void abortRequest(int servicePort) {
		// Ports 1 to 4 choose which dataManager handler's current request is aborted. Any other
		// port aborts nothing but still dismisses the dialog below.
		switch (servicePort) {
		case 1:
			// Each abort is wrapped, so a failing or missing request only prints its stack trace
			// and the dialog is still dismissed.
			try {
				// 从dataManager取出对应的请求，之后切断这个HTTP请求
				dataManager.getPrimaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				dataManager.getTertiaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				dataManager.getQuaternaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * 根据回调传回的对象以及requestCode判断日期或车次的选择
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK changes anything; a cancelled picker leaves the old labels and positions
		// in place.
		switch (resultCode) {
		case RESULT_OK:
			// The date extra is checked first, so a result carrying both extras is treated as a
			// date.
			if (data.getSerializableExtra("date_choose") != null) {
				if (requestCode == 1) {
					// The position indexes session.getDateItems() and defaults to 0 when the
					// extra is absent.
					startPosition = data.getIntExtra("date_choose_position", 0);
					startTimeShow.setText(((DateOption) session.getDateItems()
							.get(startPosition)).getDate());
				} else if (requestCode == 2) {
					endPosition = data.getIntExtra("date_choose_position", 0);
					endTimeShow.setText(((DateOption) session.getDateItems()
							.get(endPosition)).getDate());
				}
			}else if(data.getStringExtra("trainNo")!=null){
				if(requestCode ==3){
					trainNoShow.setText(data.getStringExtra("trainNo"));
					//将所选择的车次储存在本地，以供下次使用，而不是多次选择
					this.getSharedPreferences("DynamicChoose", MODE_PRIVATE)
					.edit().putString("DynamicTrainNo",data.getStringExtra("trainNo"))
					.commit();
				}
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_ticketdynamicdatechoose_trainno){
			Intent intent = new Intent();
			intent.setClass(this, TicketDynamicTrainNoView.class);
			this.startActivityForResult(intent, 3);
		}
		if (v.getId() == R.id.btn_ticketdynamicdatechoose_starttime) {
			Intent intent = new Intent();
			intent.setClass(this, QueryRemainTicketDateView.class);
			this.startActivityForResult(intent, 1);
		}
		if (v.getId() == R.id.btn_ticketdynamicdatechoose_endtime) {
			Intent intent = new Intent();
			intent.setClass(this, QueryRemainTicketDateView.class);
			this.startActivityForResult(intent, 2);
		}
		if (v.getId() == R.id.btn_ticketdynamicdatechoose_check) {
			// 判断输入日期的合法性
			if ("点击选择".equals(startTimeShow.getText())
					&& !"点击选择".equals(endTimeShow.getText())) {
				AppUtil.showConfirmDialog(this, "请选择开始时间");
			} else if (!"点击选择".equals(startTimeShow.getText())
					&& "点击选择".equals(endTimeShow.getText())) {
				AppUtil.showConfirmDialog(this, "请选择结束时间");
			} else if (startPosition > endPosition) {
				AppUtil.showConfirmDialog(this, "结束时间不能小于开始时间");
			} else {
				// If both labels still show the prompt, the range falls back to 0..9, the same
				// range onCreate sets.
				if ("点击选择".equals(startTimeShow.getText())
						&& "点击选择".equals(endTimeShow.getText())) {
					startPosition = 0;
					endPosition = 9;
				}
				// 将收集到的信息放在本地，
				this.getSharedPreferences("TicketDynamic", MODE_PRIVATE)
						.edit()
						.putString("DynamicStartDate",
								startTimeShow.getText().toString())
						.putString("DynamicEndDate",
								endTimeShow.getText().toString())
						.putInt("DynamicStartDatePosition", startPosition)
						.putInt("DynamicEndDatePosition", endPosition).commit();

				// 传过去的intent里带上两个position和车次
				Intent intent = new Intent();
				// MoreTicketDynamicView receives "position1" and "position2" as its date range and
				// the train label text as "trainNo". That text may be the all-trains entry.
				intent.putExtra("ticketDynamicDateChoose", "can");
				intent.putExtra("position1", startPosition);
				intent.putExtra("position2", endPosition);
				DebugLog.logInfo(tag, trainNoShow.getText().toString());
				intent.putExtra("trainNo", trainNoShow.getText().toString());
				intent.setClass(this, MoreTicketDynamicView.class);
				// 点击完按钮的，干掉深层的堆叠
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
				finish();
			}

		}
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_ticketdynamicdatechoose);
		startTimeButton = (Button) findViewById(R.id.btn_ticketdynamicdatechoose_starttime);
		endTimeButton = (Button) findViewById(R.id.btn_ticketdynamicdatechoose_endtime);
		trainNoButton = (Button) findViewById(R.id.btn_ticketdynamicdatechoose_trainno);
		startTimeShow = (TextView) findViewById(R.id.tv_ticketdynamicdatechoose_starttimeshow);
		endTimeShow = (TextView) findViewById(R.id.tv_ticketdynamicdatechoose_endtimeshow);
		trainNoShow = (TextView) findViewById(R.id.tv_ticketdynamicdatechoose_trainnoshow);
		checkButton = (Button) findViewById(R.id.btn_ticketdynamicdatechoose_check);
		// session.getDateItems() must hold at least ten entries, since index 9 is read here.
		startTimeShow.setText(((DateOption) session.getDateItems().get(0))
				.getDate());
		endTimeShow.setText(((DateOption) session.getDateItems().get(9))
				.getDate());
		startPosition = 0;
		endPosition = 9;
		endTimeButton.setOnClickListener(this);
		startTimeButton.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		trainNoButton.setOnClickListener(this);
		// The label's default text is replaced only by a train saved from an earlier pick in
		// onActivityResult.
		if(this.getSharedPreferences("DynamicChoose", MODE_PRIVATE).getString("DynamicTrainNo", null)!=null){
			trainNoShow.setText(this.getSharedPreferences("DynamicChoose", MODE_PRIVATE).getString("DynamicTrainNo", null));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
