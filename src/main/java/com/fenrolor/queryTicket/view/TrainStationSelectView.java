/*
 * Lets the user pick a station from the full list held in the session, with a letter index, a
 * search box and a refresh button. onCreate copies the session's stations into filteredStations,
 * which is the list the adapter shows, and attaches the search watcher, item click, letter and
 * clear listeners that work on this activity's shared fields. startQuery and the refresh button
 * each show a dialog and run their work on a new thread; abortRequest is the cancel callback that
 * aborts the matching data manager request. The stationType value is saved to SharedPreferences on
 * every pause and read back on restart when it is empty.
 */
package com.fenrolor.queryTicket.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.StationRecord;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.CancelCallback;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.MyLetterListView;
import com.fenrolor.util.FenrolorProgressDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TrainStationSelectView extends WBaseActivity implements
		View.OnClickListener, CancelCallback {
		
	/**
	 * Created in onCreate; its items field is the same list object as filteredStations.
	 */
	StationListAdapter stationAdapter = null;
	
	/**
	 * 车站列表显示ListView
	 */
	ListView stationListView = null; 
	/**
	 * 显示车站首字母（英文）当前选取
	 */
	TextView overlayView = null; 
	/**
	 * 车站首字母（英文）列表
	 */
	MyLetterListView letterListView = null;
	Button refreshButton = null;
	private EditText searchEditText = null; //搜索编辑框
	private TextView titleView = null;
	
	/**
	 * Handler and task created together in onCreate, on the UI thread.
	 */
	Handler handler = null;
	HideLetterHintTask hideLetterHintTask = null;
	ProgressDialog progressDialog = null;
	
	/**
	 * 过滤后的车站集合
	 */
	List filteredStations = null;   
	
	/**
	 * 全部车站集合
	 */
	List allStations = null;     
	
	
    List groupStations = null;  //分组车站首字母集合
	
	/**
	 * 排序后的车站集合
	 */
	List sortedStations = null;     
	
	/**
	 * 车站索引
	 */
	Map stationIndex = null;
	/**
	 * Kept so onDestroy can dismiss it if a query is still running.
	 */
	FenrolorProgressDialog waitDialog = null;
	private String stationType = null;
	
	/**
	 * Built at field init with this activity, so it exists before onCreate runs.
	 */
	Handler messageHandler = new StationSelectHandler(this);	
	
	/**
	 * 车站排序比较器
	 */
	Comparator stationComparator = new StationOrderComparator(this);
	

	/**
	 * Maps a request code to a data manager handler: 1 secondary, 2 primary, 3 tertiary, 4
	 * quaternary; any other code does nothing. Any exception while aborting, such as no current
	 * request, is caught and printed.
	 */
	@Override public final void abortRequest(int request) {
		switch (request) {
		case 1:
			try {
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 2:
			try {
				dataManager.getPrimaryHandler().getCurrentRequest().abort();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 3:
			try {
				dataManager.getTertiaryHandler().getCurrentRequest().abort();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 4:
			try {
				dataManager.getQuaternaryHandler().getCurrentRequest().abort();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 显示等待框并在后台线程中查询
	 * 
	 * @param station 查询条件
	 */
	public final void startQuery(StationRecord station) {
		// The dialog gets this activity as its CancelCallback and the code 2, which abortRequest
		// maps to the primary handler.
		waitDialog = new FenrolorProgressDialog(this, this, 2);
		waitDialog.setMessage("正在查询");
		waitDialog.show();
		// The query runs off the UI thread, so the dialog stays responsive while it waits.
		new Thread(new TrainNoQueryTask(this,station)).start();
	}

	/**
	 * 功能：触摸事件处理，点击输入框以外区域时隐藏软键盘
	 */
	@Override public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		// The keyboard is hidden only when an EditText has focus and the touch falls outside its
		// window bounds. A touch exactly on an edge counts as outside.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View currentView = getCurrentFocus();
			if (currentView != null && currentView instanceof EditText) {
				// Window position plus width and height give the EditText's box; the test uses
				// strict comparisons, so a touch on an edge counts as outside.
				int[] viewCoords = new int[2];
				currentView.getLocationInWindow(viewCoords);
				int viewX = viewCoords[0];
				int viewY = viewCoords[1];
				int viewBottom = currentView.getHeight() + viewY;
				int viewRight = currentView.getWidth() + viewX;
				if (ev.getX() > viewX && ev.getX() < viewRight && ev.getY() > viewY && ev.getY() < viewBottom) {
					result = false;
				}
			} else {
				// With no EditText in focus there is no keyboard to hide.
				result = false;
			}
			if (result) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
				}
			}
			// The down event is always passed on to the normal dispatch, whatever the hide
			// decision was, and its result replaces the flag.
			result = super.dispatchTouchEvent(ev);
		} else if (!getWindow().superDispatchTouchEvent(ev)) {
			// Other events go to the window first; only when it does not consume them does
			// onTouchEvent get a chance.
			result = onTouchEvent(ev);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_trainstationselect_refresh:
			progressDialog = ProgressDialog
					.show(this,
							getResources().getString(
									R.string.threadMsg_title_pleaseWait),
							" 正在重新获取车站信息...");

			// The fetch runs on its own thread; progressDialog is kept so onDestroy can dismiss
			// it.
			new StationInfoFetchThread(this).start();
			break;
		default:
			break;
		}
	}

	@Override protected void onRestart() {
		super.onRestart();
		DebugLog.logInfo("TrainStationSelectView", "onRestart()......");
		//StationType为空时从保存的数据恢复
		SharedPreferences settings = getSharedPreferences("stationRestore", Context.MODE_PRIVATE);
		// Only an empty stationType is replaced, and only by a saved value that is not null.
		if (settings != null && AppUtil.isEmpty(stationType)) {
			String savedType = settings.getString("stationType", null);
			if (savedType != null)
				stationType = savedType;
		}
	}

	/**
	 * 当前Activity被加载时调用，主要是信息的初始化工作
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DebugLog.logInfo("TrainStationSelectView", "onCreate()......");
		
		setContentView(R.layout.view_trainstationselect);
		
		// May be null when the extra is missing; the default title text is applied further down.
		stationType = getIntent().getStringExtra("StationType");
		
		DebugLog.logDebug("TrainStationSelectView", "initView()...");
		// getStations() is used without a null check. With no stations loaded, this screen
		// finishes and MainView is brought to the top, clearing the activities above it, and none
		// of the views below are set up.
		if (this.session.getStations().size() == 0) {
			Intent toInnerIntent = new Intent();
			toInnerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除历史
			toInnerIntent.setClass(TrainStationSelectView.this, MainView.class);
			startActivity(toInnerIntent);
			this.finish();
		} else {
			allStations = this.session.getStations();
			groupStations = this.session.getStationCodes();
			sortedStations = this.session.getStationNames();
			stationIndex = this.session.getStationIndex();
			stationListView = ((ListView) findViewById(R.id.lv_trainstationselect));
			letterListView = ((MyLetterListView) findViewById(R.id.MyLetterListView_trainstationselect));
			searchEditText = ((EditText) findViewById(R.id.et_trainstationselect_search));
			titleView = ((TextView) findViewById(R.id.tv_trainstationselect_title));
			refreshButton = ((Button) findViewById(R.id.btn_trainstationselect_refresh));
			overlayView = ((TextView) findViewById(R.id.tv_trainstationselect_overlay));
			
			letterListView.setOnLetterChangedListener(new LetterSelectionListener(this, (byte) 0));
			refreshButton.setOnClickListener(this);
			// A new list holding all stations, so search filtering can change it without touching
			// the session's list.
			filteredStations = new ArrayList();
			if (allStations != null) {
				filteredStations.addAll(allStations);
			}
			stationAdapter = new StationListAdapter(this, this);
			// The adapter shares this list object rather than a copy, so changes to
			// filteredStations are what the list displays.
			stationAdapter.items = filteredStations;
			stationListView.setAdapter(stationAdapter);
			stationListView.setOnItemClickListener(new StationItemClickListener(this));
			handler = new Handler();
			hideLetterHintTask = new HideLetterHintTask(this, (byte) 0);
			searchEditText.addTextChangedListener(new StationSearchWatcher(this));
			searchEditText.setOnClickListener(new ClearSearchButtonListener(this));
			// A missing StationType falls back to a prompt text.
			if(stationType == null){
				stationType = "选择查询的车站";
			}
		}
	}

	/**
	 * 销毁View，关闭仍在显示的对话框
	 */
	@Override protected void onDestroy() {
		super.onDestroy();
		DebugLog.logInfo("TrainStationSelectView", "onDestroy()......");
		
		// Open dialogs are dismissed so they do not outlive the activity window.
		if (progressDialog != null && progressDialog.isShowing()) { //progressDialog 进度条正在显示
			progressDialog.dismiss(); //销毁
		}
		if (waitDialog != null && waitDialog.isShowing()) { //waitDialog 等待框正在显示
			waitDialog.dismiss(); //销毁
		}
	}

	/**
	 * 转向其他Activity时调用
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		DebugLog.logInfo("TrainStationSelectView", "onPause()......");
		
		//保留临时数据
		DebugLog.logInfo("TrainStationSelectView", "storeLocalData...");
		// commit writes synchronously, so the value is stored before the activity goes to the
		// background; onRestart reads the same key.
		SharedPreferences conditionSet = getSharedPreferences("stationRestore", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = conditionSet.edit();
		//保存正在搜索的车站的类型
		editor.putString("stationType", stationType);
		editor.commit();
		
	}

	/**
	 * 回到当前Activity时调用
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The remaining lifecycle callbacks only log.
		DebugLog.logInfo("TrainStationSelectView", "onResume()......");
	}

	/**
	 * 当前Activity界面出现时调用
	 */
	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.logInfo("TrainStationSelectView", "onStart()......");
	}

	/**
	 * 终止Activity
	 */
	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.logInfo("TrainStationSelectView", "onStop()......");
	}

}
