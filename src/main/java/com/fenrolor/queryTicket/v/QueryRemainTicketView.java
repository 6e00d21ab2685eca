/*
 * Runs the screen where the user picks a departure station, an arrival station and a date, then
 * starts a remaining-ticket query. Stations chosen in StationView come back through
 * onActivityResult, are written to their own SharedPreferences files and are read back in
 * onCreate. Recent searches come from one preference string, and at most five are shown. A query
 * click checks both names against the station-code map, writes names and codes into the shared
 * ticketData, shows a loading dialog of type 1 and starts QueryThread. Closing that dialog aborts
 * the request that matches its type.
 */
package com.fenrolor.queryTicket.v;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenrolor.data.model.BroadcastEvent;
import com.fenrolor.data.model.DateItem;
import com.fenrolor.data.model.HistoryItem;
import com.fenrolor.queryTicket.R;
import com.fenrolor.util.CommonUtil;
import com.fenrolor.util.ControlDialog;
import com.fenrolor.util.DialogCloseListener;
import com.fenrolor.util.LoadingDialog;
import com.fenrolor.util.LogHelper;
import com.fenrolor.util.OnResponseListener;

import java.util.ArrayList;
import java.util.Date;

public class QueryRemainTicketView extends WBaseActivity implements
		View.OnClickListener, DialogCloseListener, OnResponseListener {

	private Button checkTicketButton = null; // 查询
	private Button fromStationButton = null; // 选择出发地
	TextView fromStationView = null;// 选择出发地
	private Button toStationButton = null; // 选择目的地
	TextView toStationView = null;// 选择目的地
	private Button dateButton = null; // 向下，选择日期的
	private TextView dateView = null;// 显示日期
	private ToggleButton studentToggle = null; // 是否包含学生票
	private ImageButton stationSwitchButton = null; // 交换出发地、目的地
	private RelativeLayout historyLayout = null; // 最近搜索记录的父layout
	private LinearLayout historyListLayout = null; // 最近搜索记录内容的layout

	/**
	 * Raw "start-end" strings of the shown history records, kept in the same order as
	 * historyItems.
	 */
	ArrayList historyRecords = null;
	ArrayList historyItems = null;

	LoadingDialog loadingDialog = null;
	ControlDialog messageDialog = null;

	Handler handler = new ResultHandler(this);

	/**
	 * 从 SP 中读取上次选择的出发站
	 * 
	 * @return 出发站名称，没有时为 null
	 */
	private String getStartStationFromSp() {
		LogHelper.info("QueryRemainTicketView", "in getStartStationInfoFromSP()......");
		SharedPreferences sp = getSharedPreferences(
				"ticketPriceStartStationSp", MODE_PRIVATE);
		String start = null;
		if (sp != null) {
			start = sp.getString("ticketPriceStartStation", null);
		}
		return start;
	}

	/**
	 * 从 SP 中读取上次选择的目的站
	 * 
	 * @return 目的站名称，没有时为 null
	 */
	private String getEndStationFromSp() {
		LogHelper.info("QueryRemainTicketView", "in getEndStationInfoFromSP()......");
		SharedPreferences sp = getSharedPreferences(
				"ticketPriceEndStationSp", MODE_PRIVATE);
		String end = null;
		if (sp != null) {
			end = sp.getString("ticketPriceEndStation", null);
		}
		return end;
	}

	/**
	 * Rebuilds the history list from historyItems each time, so old rows never pile up. An empty
	 * or null list hides the whole history block instead of showing an empty frame.
	 */
	private void refreshHistoryView() {
		historyListLayout.removeAllViews();

		if (historyItems == null || historyItems.size() <= 0) {
			historyLayout.setVisibility(View.GONE);
			return;
		}

		historyLayout.setVisibility(View.VISIBLE);
		HistoryItemView itemView;
		HistoryItem historyInfo;
		int index = 0;
		for (int i = 0; i < historyItems.size(); i++) {
			historyInfo = (HistoryItem) historyItems.get(i);
			itemView = new HistoryItemView(this, this);
			itemView.setHistoryItem(historyInfo);
			// Each row is appended after the previous one, so rows appear in stored order.
			historyListLayout.addView(itemView, index);
			index++;
		}
	}

	// 查询日期当天尚未过完（或未设置日期）时返回 true
	static boolean isQueryDateValid(QueryRemainTicketView view) {
		if (!CommonUtil.isEmpty(view.ticketData.getQueryDate())) {
			Date date = CommonUtil.parseDate(
					String.valueOf(view.ticketData.getQueryDate()) + " 23:59:59",
					"yyyy-MM-dd HH:mm:ss");
			if (new Date().after(date)) {
				return false;
			}
		}
		return true;
	}

	// 按类型中断对应的请求
	@Override
	public final void onDialogClickClose(int type) {
		try {

			switch (type) {
			
			case 1:
				ApiClient.getRemainTicketQuery().getRequest().abort();
				break;

			case 2:
				ApiClient.getTicketPriceQuery().getRequest().abort();
				break;

			case 3:
				ApiClient.getNearbyTrainQuery().getRequest().abort();
				break;
				
			case 4:
				ApiClient.getCoachPriceQuery().getRequest().abort();
				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 关闭loading界面
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public final void onResponse(BroadcastEvent event) {
		event.getType();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		LogHelper.info("QueryRemainTicketView", "onActivityResult()......");
		String station;
		// Anything other than RESULT_OK, such as the user backing out, leaves the current station
		// and date untouched.
		switch (resultCode) {

		case RESULT_OK:
			// Request codes 1, 2 and 3 match the startActivityForResult calls in onClick for the
			// from station, the to station and the date.
			if (requestCode == 1) {
				station = intent.getStringExtra("SelectedStation");
				fromStationView.setText(station);
				// 存储起点到SP
				SharedPreferences.Editor editor = getSharedPreferences(
						"ticketPriceStartStationSp", MODE_PRIVATE).edit();
				// Clearing first leaves exactly one stored start station, the latest choice, which
				// onCreate reads back.
				editor.clear();
				editor.putString("ticketPriceStartStation", station);
				editor.commit();
				
			} else if (requestCode == 2) {
				station = intent.getStringExtra("SelectedStation");
				toStationView.setText(station);
				// 存储终点到SP
				SharedPreferences.Editor editor = getSharedPreferences(
						"ticketPriceEndStationSp", MODE_PRIVATE).edit();
				editor.clear();
				editor.putString("ticketPriceEndStation", station);
				editor.commit();
				
			} else if (requestCode == 3) {
				// The date screen reports no value back. It is expected to have stored its choice
				// in ticketData's selected date. That value is found in the value list, and the
				// display text at the same position is shown.
				dateView.setText((CharSequence) ticketData.getDateDisplayList().get(
				ticketData.getDateValueList().indexOf(ticketData.getSelectedDate())));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_qrTicketView_ticketCheck:// 查铁票
			String fromStation = fromStationView.getText().toString().trim();
			String toStation = toStationView.getText().toString().trim();
			// Codes are looked up by the displayed name. A name not in the map gives a null code,
			// which fails the checks below just like an empty name.
			String stcode = (String) ticketData.getStationCodeMap().get(fromStation);
			String edcode = (String) ticketData.getStationCodeMap().get(toStation);
			
			LogHelper.debug("QueryRemainTicketView", "from");
			// The checks run in order: first the departure station, then the arrival station, then
			// whether they are the same. Only the first failure shows a toast, and no query
			// starts.
			if (fromStation == null || fromStation.equals("") || stcode == null
					|| stcode.equals("")) {
				CommonUtil.showToast(this, getResources().getString(R.string.Fjjkeg7ap4q81));
			} else if (toStation == null || toStation.equals("") || edcode == null
					|| edcode.equals("")) {
				CommonUtil.showToast(this, getResources().getString(R.string.Fjjkeg7ap4q82));
			} else if (fromStation.equals(toStation)){
				CommonUtil.showToast(this, getResources().getString(R.string.Fjjkeg7ap4q83));
				return;
			} else {
				
				//现在开始查询
				ticketData.setFromStationName(fromStation);
				ticketData.setToStationName(toStation);
				ticketData.setFromStationCode(stcode);
				ticketData.setToStationCode(edcode);
				
				// Type 1 ties this dialog to the remaining-ticket request, so onDialogClickClose
				// can abort it.
				loadingDialog = new LoadingDialog(this, this , 1);
				loadingDialog.show();
				loadingDialog.setMessage("查询中");
				new QueryThread(this).start();
			}
			break;

		case R.id.btn_qrTicketView_fromStationSelect:// 选择出发地
			Intent intentRcv = new Intent();
			intentRcv.putExtra("StationType", "选择出发地");
			intentRcv.setClass(this, StationView.class);
			this.startActivityForResult(intentRcv, 1);
			break;

		case R.id.btn_qrTicketView_toStationSelect:// 选择目的地
			Intent intentSend = new Intent();
			intentSend.putExtra("StationType", "选择目的地");
			intentSend.setClass(this, StationView.class);
			this.startActivityForResult(intentSend, 2);
			break;

		case R.id.btn_qrTicketView_date:// 选择查票日期
			Intent intentDate = new Intent();
			intentDate.setClass(this, QueryRemainTicketDateView.class);
			this.startActivityForResult(intentDate, 3);
			break;

		case R.id.ib_qrTicketView_stationSwitch:// 交换起点终点
			String s1 = fromStationView.getText().toString().trim();
			String s2 = toStationView.getText().toString().trim();
			// Swapping happens when at least one side has text. This lets a single filled station
			// move to the other side; two empty fields are left alone.
			if (!"".equalsIgnoreCase(s1) || !"".equalsIgnoreCase(s2)){
				fromStationView.setText(s2);
				toStationView.setText(s1);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.info("QueryRemainTicketView", "onCreate()......");
		setContentView(R.layout.queryremainticketview);

		checkTicketButton = (Button) findViewById(R.id.btn_qrTicketView_ticketCheck);

		fromStationButton = (Button) findViewById(R.id.btn_qrTicketView_fromStationSelect);
		fromStationView = (TextView) findViewById(R.id.tv_qrTicketView_fromStationView);

		toStationButton = (Button) findViewById(R.id.btn_qrTicketView_toStationSelect);
		toStationView = (TextView) findViewById(R.id.tv_qrTicketView_toStationView);

		dateButton = (Button) findViewById(R.id.btn_qrTicketView_date);
		dateView = (TextView) findViewById(R.id.tv_qrTicketView_dateView);

		studentToggle = (ToggleButton) findViewById(R.id.tb_qrTicketView_student);
		stationSwitchButton = (ImageButton) findViewById(R.id.ib_qrTicketView_stationSwitch);

		checkTicketButton.setOnClickListener(this);

		fromStationButton.setOnClickListener(this);
		toStationButton.setOnClickListener(this);
		dateButton.setOnClickListener(this);

		stationSwitchButton.setOnClickListener(this);

		historyLayout = (RelativeLayout) findViewById(R.id.rl_qrTicketView_history);
		historyListLayout = (LinearLayout) findViewById(R.id.ll_qrTicketView_history);

		// start 处理起点信息
		if (getStartStationFromSp() != null) {
			fromStationView.setText(getStartStationFromSp());
		}
		// end 处理起点信息

		// start 处理终点信息
		if (getEndStationFromSp() != null){
			toStationView.setText(getEndStationFromSp());
		}
		// end 处理终点信息

		ticketData.setTicketTypeCode("00");

		// The toggle starts from ticketData's student flag. Any change after this goes through
		// StudentToggleListener.
		if (ticketData.isStudentTicket()) {
			studentToggle.setChecked(true);
		}

		studentToggle.setOnCheckedChangeListener(new StudentToggleListener(this));

		historyRecords = new ArrayList<String>();
		historyItems = new ArrayList<HistoryItem>();

		SharedPreferences spHistory = getSharedPreferences(
				"historyRecordDown", MODE_PRIVATE);
		if (spHistory != null) {
			String historyRecord = spHistory.getString(
					"historyRecord", null);
			if (historyRecord != null) {

				// Stored history is one string of records joined by "##", each record being
				// "start-end". For example, "A-B##C-D" yields two rows, A to B and C to D.
				String[] recordList = historyRecord.split("##");
				if (recordList != null && recordList.length > 0) {

					String[] onerecord;
					HistoryItem historyInfo;

					// 最多显示5条记录
					int length = 5;
					if (recordList.length < length) {
						length = recordList.length;
					}

					for (int i = 0; i < length; i++) {
						String record = recordList[i];
						onerecord = record.split("-");
						String st = CommonUtil.getArrayItem(onerecord, 0);
						String ed = CommonUtil.getArrayItem(onerecord, 1);
						// A record without both parts is skipped, so historyRecords and
						// historyItems always grow together.
						if (st != null && ed != null) {
							historyRecords.add(record);
							historyInfo = new HistoryItem(st, ed);
							historyItems.add(historyInfo);
						}
					}
				}
			}
		}
		refreshHistoryView();
		// A non-student search resets the passenger type to ticketData's default each time the
		// screen is created.
		if (!ticketData.isStudentTicket()){
			ticketData.setPassengerType(ticketData.getDefaultPassengerType());
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.info("QueryRemainTicketView", "onDestroy()......");
		// A query still running at teardown would otherwise leave its dialog showing over a
		// destroyed activity.
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogHelper.info("QueryRemainTicketView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogHelper.info("QueryRemainTicketView", "onRestart()......");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.info("QueryRemainTicketView", "onResume()......");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.info("QueryRemainTicketView", "onStart()......");
		
		// A saved date is shown only when it is found at a position greater than zero. Otherwise
		// the first display entry is shown, and the first DateItem's date becomes the selected
		// date, so a query always has a date.
		if (ticketData.getSelectedDate() != null){
			int index = ticketData.getDateValueList().indexOf(ticketData.getSelectedDate());
			if(index > 0 && index < ticketData.getDateValueList().size()){
				dateView.setText((CharSequence) ticketData.getDateDisplayList().get(index));
				return;
			} 
		}
		dateView.setText((CharSequence) ticketData.getDateDisplayList().get(0));
		ticketData.setSelectedDate(((DateItem) ticketData.getDateItems().get(0)).getDate());	
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogHelper.info("QueryRemainTicketView", "onStop()......");
	}
}
