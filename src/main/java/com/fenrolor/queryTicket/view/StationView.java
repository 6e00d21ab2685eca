/*
 * Lets the user pick a station from a list that shows recently chosen stations first and then
 * every station held in the session. onCreate returns to MainView when the session has no
 * stations. Otherwise, it reads the history names saved under "history" in the historyCheck
 * preferences, matches them to StationRecord entries by their position in the station name list,
 * and feeds the history plus the full list to a StationListAdapter2. The letter index, search box
 * and item clicks are handled by separate listener classes that receive this activity. The refresh
 * button shows a progress dialog and starts StationInfoThread. stationType survives restarts
 * through the stationRestore preferences written in onPause.
 */
package com.fenrolor.queryTicket.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.StationRecord;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.MyLetterListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Activity: 车站选择Activity
 */
public class StationView extends WBaseActivity implements OnClickListener {

	StationListAdapter2 stationAdapter;
	ListView stationListView;
	TextView overlayText;   // 显示在中央位置的字母文本
	MyLetterListView letterListView;
	Button refreshButton;
	EditText searchEdit;
	TextView titleText;    // 标题
	Handler handler;       // 管理：消息、Runnable对象及其在后台排程（线程）
	HideLetterHintRunnable hideLetterHintTask;   // 延迟执行的内部类（字母提示文本框， overlay）
	
	ProgressDialog loadingDialog = null;   // 动画对话框
	/**
	 * Holds the history stations followed by all stations; the adapter is given this same list.
	 */
	List displayList = null;
	List historyList = null;
	/**
	 * stationNames.indexOf is used as an index into this list, so stationList and stationNames
	 * must be in the same order.
	 */
	List stationList = null;
	List stationNames = null;
	List stationCodes = null;
	Map stationCodeMap = null;
	String stationType = null;   // 车站类型
	Handler updateHandler = new StationListHandler(this);
	Comparator pinyinComparator = new StationNameComparator(this);

	/**
	 * 事件分发：点击当前输入框以外的位置时隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// Only a touch-down can hide the keyboard; all other actions skip the check.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			boolean hideInput = true;
			// The keyboard is hidden only when an EditText has focus and the touch falls outside
			// it. With any other focus it is left alone, so v is never null when hideInput stays
			// true.
			if (v != null && (v instanceof EditText)) {
				int[] leftTop = { 0, 0 };
				v.getLocationInWindow(leftTop);
				int left = leftTop[0];
				int top = leftTop[1];
				int bottom = top + v.getHeight();
				int right = left + v.getWidth();
				// The bounds are strict, so a touch exactly on an edge counts as outside. For an
				// EditText at left 20 and top 100 measuring 300 by 50, only x between 20 and 320
				// and y between 100 and 150 keep the keyboard open.
				if (ev.getX() > left && ev.getX() < right
						&& ev.getY() > top && ev.getY() < bottom) {
					hideInput = false;
				}
			} else {
				hideInput = false;
			}
			if (hideInput) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			// The down event is still dispatched normally after the keyboard is hidden, so the
			// touched view receives it.
			ret = super.dispatchTouchEvent(ev);
		} else {
			// Events other than touch-down go straight to the window and fall back to onTouchEvent
			// when no view consumes them.
			ret = getWindow().superDispatchTouchEvent(ev)
					|| onTouchEvent(ev);
		}
		return ret;
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_stationview_refresh:
                // The dialog is kept in loadingDialog so that onDestroy can dismiss it if it is
                // still showing.
                loadingDialog = ProgressDialog
                                    .show(this,
                                            getResources()
                                                .getString(
                                                    R.string.threadMsg_title_pleaseWait),
                                            " 正在重新获取车站信息...");
                new StationInfoThread(this).start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logInfo("StationView", "onCreate()......");
        setContentView(R.layout.view_station);
        Intent intent = this.getIntent();
        stationType = intent.getStringExtra("StationType");   // 获取前一个activity所传过来的车站类型
        DebugLog.logDebug("StationView", "initView()...");
        if(session.getStations().size() == 0) {   // 没有站点信息时返回主界面
                Intent intentback = new Intent();
                intentback.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentback.setClass(this, MainView.class);
                startActivity(intentback);
                finish();
        }else{
                stationList = session.getStations();
                stationNames = session.getStationNames();
                stationCodes = session.getStationCodes();
                stationCodeMap = session.getStationIndex();
                stationListView = (ListView) findViewById(R.id.lv_stationView);
                letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView_stationView);
                searchEdit = (EditText) findViewById(R.id.et_stationView_search);
                titleText = (TextView) findViewById(R.id.tv_stationView_title);
                refreshButton = (Button)findViewById(R.id.btn_stationview_refresh);
                overlayText = (TextView) findViewById(R.id.tv_stationView_overlay);   //  初始化字母提示
                letterListView.setOnLetterChangedListener(new StationLetterListener(this, (byte) 0));
                refreshButton.setOnClickListener(this);
                displayList = new ArrayList();

                SharedPreferences prefs = getSharedPreferences("historyCheck", Activity.MODE_PRIVATE);
                // History is stored as one string of names joined by "##"; for example, "北京##上海"
                // yields two names.
                String historyStationNameStr = prefs.getString("history", null);
                historyList = new ArrayList();
                if(!AppUtil.isEmpty(historyStationNameStr)){
                        String[] historyStationNames = historyStationNameStr.split("##");
                        for(int i = 0 ; i< historyStationNames.length ;i++){
                                // Names missing from stationNames give -1 and are dropped. A
                                // matched station appears twice in the list: once in the history
                                // part and once in the full part.
                                int rIndex = stationNames.indexOf(historyStationNames[i]);
                                if(rIndex >= 0){
                                        StationRecord temp = (StationRecord) stationList.get(rIndex);
                                        historyList.add(temp);
                                }
                        }
                }
                if(historyList != null){
                        displayList.addAll(historyList); 
                }
                if(stationList != null)
                	displayList.addAll(stationList);
                stationAdapter = new StationListAdapter2(this, this);
                // The adapter's items are set to displayList itself, not to a copy.
                stationAdapter.items = displayList;
                stationListView.setAdapter(stationAdapter);             
                stationListView.setOnItemClickListener(new StationPickListener(this));
                handler = new Handler();
                hideLetterHintTask = new HideLetterHintRunnable(this, (byte) 0);
                searchEdit.addTextChangedListener(new StationFilterWatcher(this));
                searchEdit.setOnClickListener(new ClearSearchListener(this));
                // Without a StationType extra the title falls back to 选择车站; with three station
                // names it reads 选择车站(3).
                if(stationType == null)
                        stationType = "选择车站";
                titleText.setText(stationType +"("+ stationNames.size() + ")");
        }
    }
   
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.logInfo("StationView", "onDestroy()......");
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.logInfo("StationView", "onPause()......");
        DebugLog.logInfo("StationView", "storeLocalData...");
        // stationType is written on every pause so that onRestart can recover it.
        SharedPreferences.Editor editor = getSharedPreferences("stationRestore", Activity.MODE_PRIVATE).edit();
        editor.putString("stationType", stationType);
        editor.commit();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLog.logInfo("StationView", "onRestart()......");
        SharedPreferences prefs = getSharedPreferences("stationRestore", Activity.MODE_PRIVATE);
        // Only an empty stationType is replaced, so a value already held in memory takes priority
        // over the saved one.
        if(prefs != null && AppUtil.isEmpty(stationType)){
                String stationTypeLoad = prefs.getString("stationType", null);
                if(stationTypeLoad != null)
                        stationType = stationTypeLoad;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.logInfo("StationView", "onResume()......");
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.logInfo("StationView", "onStart()......");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.logInfo("StationView", "onStop()......");
    }
}
