/*
 * Screen for looking up train delays: the user picks a query type, a station and a train number,
 * types a captcha, and submits. Captcha loading, captcha checking, the delay query and the
 * train-list lookup each run on their own worker thread. Each thread reads its inputs from this
 * activity's package-private fields and posts its result to the shared handler. The captcha comes
 * either from a WebView or from a downloaded bitmap, chosen by the session's WebView flag. The
 * last submitted station and train number are saved to preferences and restored on the next
 * launch.
 */
package com.fenrolor.queryTicket.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.ButtonCallback;
import com.fenrolor.util.CancelCallback;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.FenrolorDialog;
import com.fenrolor.util.FenrolorProgressDialog;

import java.util.Timer;

/**
 * 晚点查询
 */
public class DelayCheckView extends WBaseActivity implements View.OnClickListener, CancelCallback, ButtonCallback{
	private Button submitButton = null;
	private Button checkTypeButton = null;
	TextView checkTypeView = null;
	private TextView stationView = null;		// 查询车站
	private TextView trainNoView = null;		// 查询车次
	WebView randCodeWebView = null;
	TextView descView = null;
	ImageView randCodeImage = null;				// 验证图片
	private Button refreshButton = null;		// 刷新
	EditText randCodeEdit = null;				// 校验码
    /**
     * Labels loaded from resources in onCreate; checkTypeValues holds the value sent for the label
     * at the same index, so index 0 pairs the first label with "0".
     */
    String[] checkTypes = null;
    String[] checkTypeValues = {"0", "1"};
	Timer timer = null;
	String queryType = null;
	String station = null;
	String trainNo = null;
	/**
	 * station, trainNo and randCode are filled by the submit button just before the worker thread
	 * that reads them is started.
	 */
	String randCode = null;
	/**
	 * Written by CaptchaImageThread from its worker thread; the bitmap is null when the download
	 * failed.
	 */
	Bitmap randCodeBitmap = null;
	byte[] randCodeBytes = null;
	private String dockStationName = null;
	private String dockTrainNo = null;
	/**
	 * Created anew by each request that shows progress; its type argument picks which client
	 * abortRequest cancels when the dialog is closed.
	 */
	FenrolorProgressDialog progressDialog = null;
	FenrolorDialog messageDialog = null;
	
    /**
     * Bound to the thread that constructs the activity; every worker thread in this screen posts
     * its results here.
     */
    Handler handler = new DelayCheckHandler(this);

    // 加载验证码
    private void loadRandCode() {
    	descView.setVisibility(View.VISIBLE);
    	descView.setText("正在加载...");
		// In WebView mode no download happens, and message 1 is posted to the handler instead.
		if(session.getRandcodeWebViewOpenFlag() == 1){
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}else {
			// The old image is hidden while the new one downloads; CaptchaImageThread posts
			// message 2 when it finishes.
			randCodeImage.setVisibility(View.INVISIBLE);
    		new CaptchaImageThread(this).start();
		}
    }
    
    // 发起晚点查询
    void doDelayCheckQuery() {
    	// Reuses the existing progress dialog, so one must already have been created;
    	// DelayQueryThread dismisses it when it is done.
    	progressDialog.setMessage("正在查询...");
    	new DelayQueryThread(this).start();
    }
    
    /**
     * 处理对话框关闭事件
     * 如果对接口请求进度框则需要在此取消对应的请求
     */
	@Override
	public final void abortRequest(int type) {
		DebugLog.logDebug("DelayCheckView", "onDialogClickClose()...");
		// Types 1 and 2 both cancel the secondary client, 3 cancels the tertiary client and 4 the
		// quaternary client; any other type cancels nothing.
		try {
			switch(type) {
			case 1:
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
				break;
			case 2:
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
				break;
			case 3:
				dataManager.getTertiaryHandler().getCurrentRequest().abort();
				break;
			case 4:
				dataManager.getQuaternaryHandler().getCurrentRequest().abort();
				break;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
    
    /**
     * 对话框按钮点击事件响应函数
     */
	@Override
	public final void onButtonClick(DialogButton dialogButton) {
		dialogButton.getCode();
	}
    
	// 返回值，是否成功获取到值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.logInfo("DelayCheckView", "onActivityResult()......");
		// Only RESULT_OK is handled; a cancelled picker leaves both fields unchanged.
		switch(resultCode){
		case RESULT_OK:
			String station = data.getStringExtra("SelectedStation");
			// Request code 1 is the station picker started from the station field; code 2 fills
			// the train number from the same SelectedStation extra.
			if(requestCode == 1){
				stationView.setText(station);
			}else if(requestCode == 2){
				trainNoView.setText(station);
			}
			break;
		}
		
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// 对话框式列表选择，选择查询类型
		case R.id.btn_delaycheckview_checkType:
			new AlertDialog.Builder(this).setTitle("请选择查询类型").setIcon(android.R.drawable.ic_dialog_info)
				.setItems(checkTypes, new DelayCheckDialogListener(this)).show();
			break;
		case R.id.et_delaycheckview_checkStation:
			Intent intent = new Intent();
			
			intent.putExtra("StationType", "请选择查询车站");
			intent.setClass(this, StationView.class);
			startActivityForResult(intent, 1);
			
			break;
		case R.id.et_delaycheckview_checkTrainNo:
			String tempStation = stationView.getText().toString().trim();
			// The placeholder text counts as no station chosen, because the train list needs a
			// real station name to look up.
			if("点击选择站点".equals(tempStation) || tempStation == null || "".equals(tempStation)){
				AppUtil.showConfirmDialog(this, "请先选择车站信息");
				break;
			}
			// The displayed name is looked up in the session's station-name map to get the code
			// the train-list task sends.
			String stationCode = (String) session.getStationNameMap().get(tempStation);
			// Type 2 makes closing this dialog abort the secondary client's request (the train list).
			progressDialog = new FenrolorProgressDialog(this, this, 2);
			progressDialog.show();
			progressDialog.setMessage("正在查询");
			// 启动一个线程 取获取车次信息
			// 在该线程的run方法中调用 调用对应接口 并处理接口返回的相应数据
			new Thread(new DelayCheckQueryTask(this, stationCode)).start();
			break;
		// 刷新验证图片按钮
		case R.id.btn_delayRandcodeRefresh:
			this.loadRandCode();
			break;
		// 提交数据
		case R.id.btn_delaycheckview_delayCheck:
			// Checks run in order station, train number, captcha; the first empty one shows a
			// message and stops the submit. The placeholder "点击选择站点" counts as an empty station.
			if("点击选择站点".equals(stationView.getText().toString().trim()) || "".equals(stationView.getText().toString().trim())){
				AppUtil.showConfirmDialog(this, "请选择查询站点！");
				break;
			}
			if(trainNoView.getText().toString().trim().equals("")){
				AppUtil.showConfirmDialog(this, "请输入查询车次！");
				break;
			}else if(randCodeEdit.getText().toString().trim().equals("")){
				AppUtil.showConfirmDialog(this, "请输入验证码");
				break;
			}
			
			station = stationView.getText().toString().trim();
			// Only the value used for the query is uppercased, for example g101 becomes G101; the
			// saved preference keeps the text as typed.
			trainNo = trainNoView.getText().toString().trim().toUpperCase();	// 车次转为大写
			randCode = randCodeEdit.getText().toString().trim();
			// Type 1 makes closing this dialog abort the secondary client's request, which
			// CheckCodeThread's call uses.
			progressDialog = new FenrolorProgressDialog(this, this, 1);
			progressDialog.show();
			progressDialog.setMessage("正在准备查询...");
			// Started only after station, trainNo and randCode are assigned, because the thread
			// reads them from these fields.
			new CheckCodeThread(this).start();
			SharedPreferences sp = getSharedPreferences("delaycheck", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Clearing first leaves only the two keys written below; they are saved as soon as the
			// check starts, whatever its result.
			editor.clear();
			try{
				editor.putString("station", stationView.getText().toString().trim());
				editor.putString("trainno", trainNoView.getText().toString().trim());
			}catch(Exception e){
				e.printStackTrace();
			}
			editor.commit();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DebugLog.logInfo("DelayCheckView", "onCreate()......");
		setContentView(R.layout.view_delaycheckview);
		
		Intent intent = this.getIntent();
		// Values passed in by the caller; when present they override the saved station and train
		// number restored below.
		dockStationName = intent.getStringExtra("dockStationName");
		dockTrainNo = intent.getStringExtra("dockTrainNo");
		
		// 绑定控件
		submitButton = (Button) findViewById(R.id.btn_delaycheckview_delayCheck);
		checkTypeButton = (Button) findViewById(R.id.btn_delaycheckview_checkType);
		checkTypeView = (TextView) findViewById(R.id.tv_delaycheckview_checkTypeView);
		stationView = (TextView) findViewById(R.id.et_delaycheckview_checkStation);
		trainNoView = (TextView) findViewById(R.id.et_delaycheckview_checkTrainNo);
		randCodeWebView = (WebView) findViewById(R.id.wv_delaycheckview_delayRandcode);
		refreshButton = (Button) findViewById(R.id.btn_delayRandcodeRefresh);
		randCodeEdit = (EditText) findViewById(R.id.et_delaycheckview_delayRandcode);
		descView = (TextView) findViewById(R.id.textView_delayRandcode_desc);
		randCodeImage = (ImageView) findViewById(R.id.iv_delayRandcode_delayRandcode);
		
		// 绑定事件监听器
		trainNoView.setOnClickListener(this);
		stationView.setOnClickListener(this);
		checkTypeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		
		randCodeWebView.getSettings().setSupportZoom(true);
        SharedPreferences sp = getSharedPreferences("delaycheck", Context.MODE_PRIVATE);
        String station = sp.getString("station", null);		// 默认上次选择的站点
        String trainno = sp.getString("trainno", null);		// 默认上次选择的车次
        if(station != null){
        	try{
        		stationView.setText(station);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        if(trainno != null){
        	try{
        		trainNoView.setText(trainno);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        // Runs after the preference restore, so an intent value wins: a saved station A and a
        // passed station B show B.
        if(!AppUtil.isEmpty(dockStationName)){
        	stationView.setText(dockStationName);
        }
        if(!AppUtil.isEmpty(dockTrainNo)){
        	trainNoView.setText(dockTrainNo);
        }
        
        // Flag 1 shows the WebView and hides the image and status text; any other value hides the
        // WebView and downloads the captcha as a bitmap.
        if(session.getRandcodeWebViewOpenFlag() == 1){		// 使用WebView的
        	descView.setVisibility(View.INVISIBLE);
        	randCodeImage.setVisibility(View.INVISIBLE);
        	randCodeWebView.setVisibility(View.VISIBLE);
    		if(session.getRandCodeSupportZoomOpenFlag() == 1){
    			DisplayMetrics dm = new DisplayMetrics();
    			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    			int ppi = dm.densityDpi;
    			// Maps screen density to an initial zoom: up to 120 gives 120, up to 160 gives
    			// 160, up to 240 gives 213, up to 320 gives 240, and anything higher gives 320;
    			// for example 200 dpi yields 213 and 480 dpi yields 320.
    			if(ppi <= 120){
    				randCodeWebView.setInitialScale(120);
    			}else if(ppi > 120 && ppi <= 160){
    				randCodeWebView.setInitialScale(160);
    			}else if(ppi > 160 && ppi <= 240){
    				randCodeWebView.setInitialScale(213);
    			}else if(ppi > 240 && ppi <= 320){
    				randCodeWebView.setInitialScale(240);
    			}else {
    				randCodeWebView.setInitialScale(320);
    			}
    		}
        	randCodeWebView.setWebViewClient(new DelayCheckWebViewClient(this));
        	randCodeWebView.setWebChromeClient(new DelayCheckChromeClient(this));
        }else {
        	randCodeWebView.setVisibility(View.INVISIBLE);
        	randCodeImage.setVisibility(View.INVISIBLE);
        	descView.setVisibility(View.VISIBLE);
        	this.loadRandCode();
        }
        
        // The first label is preselected, and queryType starts as its paired value "0".
        checkTypes = this.getResources().getStringArray(R.array.strArr17);	// 查询类型
        checkTypeView.setText(checkTypes[0]);
        queryType = checkTypeValues[0];
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		DebugLog.logInfo("DelayCheckView", "onDestroy()......");
		// Closes any progress dialog that is still open when the activity is destroyed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		DebugLog.logInfo("DelayCheckView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		DebugLog.logInfo("DelayCheckView", "onRestart()......");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		DebugLog.logInfo("DelayCheckView", "onResume()......");
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		DebugLog.logInfo("DelayCheckView", "onStart()......");
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		DebugLog.logInfo("DelayCheckView", "onStop()......");
	}
	
}
