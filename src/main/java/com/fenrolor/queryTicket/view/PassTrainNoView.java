/*
 * Screen for finding the trains that pass a chosen station on a chosen date, gated by a captcha
 * code the user types. In web-view mode the captcha load is handed to the handler as message 11.
 * Otherwise a bitmap is downloaded by getImgByThread through the data manager's secondary client
 * and decoded. A query tap checks that a station and a code are present, opens a progress dialog
 * and starts the code-check thread. queryPassTrainNo later reuses that same dialog when it starts
 * the query thread. Date and station picks come back through onActivityResult and are kept on the
 * shared session.
 */
package com.fenrolor.queryTicket.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.fenrolor.http.HttpRequest;
import com.fenrolor.http.Response;
import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.queryTicket.model.DateOption;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.ButtonCallback;
import com.fenrolor.util.CancelCallback;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.FenrolorDialog;
import com.fenrolor.util.FenrolorProgressDialog;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;

/**
 * 过路车次查询页面
 */

public class PassTrainNoView extends WBaseActivity implements View.OnClickListener,
		ButtonCallback, CancelCallback {
	
	/** 出发日期 **/
	private TextView dateText = null;
	
	/** 出发日期按钮 **/
	private Button dateButton = null;
	
	/** 过路车次查询按钮 **/
	private Button queryButton = null;
	
	WebView randcodeWebView = null;
	
	ImageView randcodeImage = null;
	
	TextView randcodeDesc = null;
	
	Timer timer = null;
	
	EditText randCodeInput = null;
	
	Bitmap randCodeBitmap = null;
	
	/**
	 * Raw bytes of the last captcha image, overwritten by each successful getImgByThread call and
	 * kept alongside the bitmap decoded from them.
	 */
	byte[] imageBytes = null;
	
	/** 刷新验证码按钮 **/
	private Button refreshButton = null;

	/**
	 * Created anew on each accepted query tap; null until then, so queryPassTrainNo must not run
	 * before a query tap has built it.
	 */
	FenrolorProgressDialog progressDialog = null;
	
	FenrolorDialog messageDialog = null;
	
	/** 选择乘车站按钮 **/
	private Button stationButton = null;
	
	/** 选择乘车站标题栏 **/
	TextView stationText = null;

	
	/**
	 * Receives message 11 from loadRandCode when the captcha is shown in the web view.
	 */
	Handler handler = new PassTrainNoViewHandler(this);
	
	
	/**
	 * 加载验证码：网页方式时通知Handler，否则开启线程下载验证码图片
	 */
	private void loadRandCode() {
		// Web-view mode hands the load to the handler; the download thread is started only in
		// image mode.
		if (session.getRandcodeWebViewOpenFlag() == 1) {
			Message msg = new Message();
			msg.what = 11;
			handler.sendMessage(msg);
		} else {
			// The previous image is hidden and a loading note is shown before the download starts.
			randcodeImage.setVisibility(ImageView.INVISIBLE);
			randcodeDesc.setVisibility(TextView.VISIBLE);
			randcodeDesc.setText("正在加载...");
			//到网上下载图片之前必须开启一个子线程
			PassTrainNoImageLoadThread thread = new PassTrainNoImageLoadThread(PassTrainNoView.this);
			thread.start();
		}
	}
	
	/**
	 * 开始查询过路车次
	 */
	static void queryPassTrainNo(PassTrainNoView view) {
		// Uses the dialog opened by the query tap: only its text changes before the query thread
		// starts, so no second dialog appears.
		view.progressDialog.setMessage("查询经过车次.");
		new PassTrainNoQueryThread(view).start();
	}
	
	/**
	 * 下载验证码图片
	 */
	static Bitmap getImgByThread(PassTrainNoView view) {
		Bitmap bitmap = null;
		HttpRequest request = new HttpRequest();
		// The URL is the session's base URL followed by its captcha path.
		String url = new StringBuilder(String.valueOf(view.session.getOtnUrl()))
				.append(view.session.getPassCodeUrl()).toString();
		request.setPort(ServicePort.kPort_passTrainNoPassCode);
		request.setUrl(url);
		DebugLog.logInfo("PassTrainNoView", "getImgByThread() url == " + request.getUrl());
		request.setContext(view);
		// A stream response lets the image body be read below as raw bytes.
		request.setStreamResponse();
		
		HashMap headers = new HashMap();
		headers.put("Accept", "image/webp,*/*;q=0.8");
		headers.put("Accept-Language", "zh-CN,zh;q=0.8");
		headers.put("Connection", "keep-alive");
		headers.put("User-Agent", view.session.getUserAgent());
		request.setHeaders(headers);
		
		// The check and the query run on the same client, so they send the session cookie this
		// image was drawn for.
		Response result = view.dataManager.getSecondaryHandler().execute(request);
		InputStream stream;
		// Only a response code of 1000000 yields a stream; any other code leaves it null, and the
		// method returns a null bitmap.
		if (result.getCode() == 1000000) {
			stream = result.getInputStream();
		} else {
			stream = null;
		}
		
		if (stream != null) {
			view.imageBytes = AppUtil.readStreamToBytes(stream);
			// decodeByteArray returns null when the bytes are not a decodable image, so a null
			// result is possible even after a successful download.
			bitmap = BitmapFactory.decodeByteArray(view.imageBytes, 0, view.imageBytes.length);
		} else {
			DebugLog.logWarn("PassTrainNoView", "getImg() inputStream == null");
		}
		return bitmap;
	}
	
	/**
	 * 点击Dialog按钮后执行的方法
	 */
	@Override
    public final void abortRequest(int nTag) {
    	DebugLog.logDebug("PassTrainNoView", "onDialogClickClose()...");
    	
		// The tag picks which request to abort. The image, the check and the query of this screen
		// all run on the secondary client; the query progress dialog is built with tag 1.
		// Exceptions from an abort are only printed, so the dismissal below still runs.
		switch (nTag) {
		case 1: {	//取消查询
			try {
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
			
		case 2: {
			try {
				DebugLog.logDebug("PassTrainNoView", "fenrolor");
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 3: {
			try {
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 4: {
			try {
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		default:
			break;

		}		
		
		// Runs for every tag, including tags with no case, so cancelling always closes a showing
		// progress dialog.
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
    }
	
	@Override
	public final void onButtonClick(DialogButton btn) {
		btn.getCode();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.logInfo("PassTrainNoView", "onActivityResult()......");
		// Only RESULT_OK is handled; a cancelled picker leaves the date and the station as they
		// were.
		switch (resultCode) {
		case Activity.RESULT_OK:
			/** 选择乘车日期 **/ 
			if (requestCode == 1) {
				// Request 1 is the date picker: the label shown is the one at the selected date's
				// index in the session's values list.
				dateText.setText((CharSequence) session.getDateLabels().get(session.getDateValues().indexOf(session.getSelectedDate())));
			}
			/*选择乘车站*/
			else if(requestCode == 2){
				// Request 2 is the station picker. The station is shown and stored on the session.
				// It is also saved as the only entry of the ticketPriceStartStationSp preferences,
				// replacing any earlier entry.
				String fromAddress = data.getStringExtra("SelectedStation");
				stationText.setText(fromAddress);									//更新出发地
				session.setFromStationName(fromAddress);
				
				SharedPreferences sharedPreferences = getSharedPreferences("ticketPriceStartStationSp",0);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.clear();
				editor.putString("ticketPriceStartStation", fromAddress);
				editor.commit();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 选择出发日期具体步骤 **/
		case R.id.btn_passtrainnoview_date: {
			Intent intent = new Intent();
			intent.setClass(PassTrainNoView.this, QueryRemainTicketDateView.class);
			startActivityForResult(intent, 1);
			break;
		}
		/*选择发车地*/
		case R.id.btn_passtrainnoview:{
			Intent intent = new Intent();
			intent.setClass(PassTrainNoView.this, StationView.class);
			startActivityForResult(intent, 2);
			break;
		}
		
		/** 点击刷新验证码 **/
		case R.id.btn_passtrainnoviewRandcodeRefresh: {
			loadRandCode();
			break;
		}
		
		/** 点击查询时，弹出进度框 **/
		case R.id.btn_passtrainnoviewQuery: {		
			// The station is checked before the code, so with both empty only the station prompt
			// shows. Each failed check stops before any progress dialog or thread.
			if (stationText.getText().toString().trim().length() == 0) { 
				AppUtil.showConfirmDialog(this, "请先选择车站!");
				break;
			}

			if (randCodeInput.getText().toString().trim().length() == 0) {
				AppUtil.showConfirmDialog(this, "请先填写验证码!");
				break;
			}
			// The trimmed station text is written to the session before the check starts.
			session.setFromStationName(stationText.getText().toString().trim());
			
			//查询过路车次
			progressDialog = new FenrolorProgressDialog(PassTrainNoView.this, this, 1);
			progressDialog.show();
			progressDialog.setMessage("请稍等，准备查询");
			new PassTrainNoCheckRandCodeThread(PassTrainNoView.this).start(); 
			
			break;
		}
		default:
			break;
		}
	}

	/** 选择车次页面初始化方法，界面有如下组件：
	 * 1.选择车站
	 * 2.选择时间
	 * 3.验证码
	 * 4.查询按钮
	 */	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logInfo("PassTrainNoView", "onCreate()......");
		
		setContentView(R.layout.view_passtrainnoview);
		
		dateText = (TextView) findViewById(R.id.tv_passtrainnoview_date);	
		dateButton = (Button) findViewById(R.id.btn_passtrainnoview_date);
		queryButton = (Button) findViewById(R.id.btn_passtrainnoviewQuery);
		randcodeWebView = (WebView) findViewById(R.id.wv_passtrainnoviewRandcode); 
		randcodeImage = (ImageView) findViewById(R.id.iv_passtrainnoviewRandcode);
		randcodeDesc = (TextView) findViewById(R.id.tv_passtrainnoviewRandcode_desc);
		randCodeInput = (EditText) findViewById(R.id.et_passtrainnoviewRandcode);
		refreshButton = (Button) findViewById(R.id.btn_passtrainnoviewRandcodeRefresh);
		stationButton = (Button)findViewById(R.id.btn_passtrainnoview);
		stationText = (TextView) findViewById(R.id.tv_passtrainnoview);
		
		// The station field is prefilled from the saved preference when one exists; otherwise it
		// keeps its layout text.
		if (getStartStationInfoFromSP() != null) {
			stationText.setText(getStartStationInfoFromSP());
		}
		
		stationButton.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		dateButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		
		//动态更新时间
		if(session.getFlagged()){
			// The date list covers the days until the server date, but never fewer than the presale
			// days. Example: 20 presale days and 15 days left gives 20; 30 days left gives 30.
			int i = AppUtil.daysUntil(session.getServerTime());
			if(i <= session.getPerSellDay()) {
				i = session.getPerSellDay();
			}
			session.buildDateOptions(i);
		}else {
			// Without the flag, the list covers just the presale days.
			session.buildDateOptions(session.getPerSellDay());
		}
		
		// In web-view mode the image and its note are hidden, and the web view gets zoom support
		// and its two clients.
		if (session.getRandcodeWebViewOpenFlag() == 1) {
			randcodeImage.setVisibility(ImageView.INVISIBLE);
			randcodeDesc.setVisibility(TextView.INVISIBLE);
			randcodeWebView.setVisibility(WebView.VISIBLE);
			randcodeWebView.getSettings().setSupportZoom(true);
			
			if (session.getRandCodeSupportZoomOpenFlag() == 1) {
				DisplayMetrics metrics  = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(metrics);	//获取分辨率
		        int densityDpi = metrics.densityDpi;
				// The initial scale follows the density range. For example, 200 dpi falls between
				// 161 and 240 and gives 213, and anything above 320 gives 320.
				if (densityDpi <= 120) {
					randcodeWebView.setInitialScale(120);
				} else if (densityDpi > 120 && densityDpi <= 160) {
					randcodeWebView.setInitialScale(160);
				} else if (densityDpi > 160 && densityDpi <= 240) {
					randcodeWebView.setInitialScale(213);
				} else if (densityDpi > 240 && densityDpi <= 320) {
					randcodeWebView.setInitialScale(240);
				} else {
					randcodeWebView.setInitialScale(320);
				}
			}
			
			randcodeWebView.setWebViewClient(new PassTrainNoWebViewClient(PassTrainNoView.this));
			randcodeWebView.setWebChromeClient(new PassTrainNoChromeClient(PassTrainNoView.this));
		} else {
			// Image mode hides the web view; loadRandCode below then shows the loading note and
			// starts the download.
			randcodeWebView.setVisibility(WebView.INVISIBLE);
			randcodeImage.setVisibility(ImageView.INVISIBLE);
			randcodeDesc.setVisibility(TextView.VISIBLE);
		}
		
		loadRandCode();		//加载验证码
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logInfo("PassTrainNoView", "onDestroy()......");
		
		// A dialog still showing is closed so it does not outlive the screen.
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logInfo("PassTrainNoView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.logInfo("PassTrainNoView", "onRestart()......");
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logInfo("PassTrainNoView", "onResume()......");
	}

	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.logInfo("PassTrainNoView", "onStart()......");
		// With no selected date, the first option becomes both the label shown and the session's
		// selection.
		if (session.getSelectedDate() == null) {  //返回键退出之后
			dateText.setText((CharSequence) session.getDateLabels().get(0));
			session.setSelectedDate(((DateOption) session.getDateItems().get(0)).getDate());
		} else {
			// A selected date missing from the current values (index -1) is reset to the first
			// option. This keeps the shown label and the session's selection matching.
			int i = session.getDateValues().indexOf(session.getSelectedDate());
			if(i >= 0 && session.getDateValues().size() > 0) {  
				dateText.setText((CharSequence) session.getDateLabels().get(i));
			} else {
				DebugLog.logDebug("PassTrainNoView", "test3");
				dateText.setText((CharSequence) session.getDateLabels().get(0));
				session.setSelectedDate(((DateOption) session.getDateItems().get(0)).getDate());
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.logInfo("PassTrainNoView", "onStop()......");
	}
}
