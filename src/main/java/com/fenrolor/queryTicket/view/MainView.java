/*
 * Main menu activity: it fills a ListView from a string-array resource and shows session-supplied
 * HTML in a transparent WebView below it. When the starting intent carries needRefresh=true,
 * onCreate starts InitServerThread, which calls initServer on a worker thread and hands the result
 * code to resultHandler. initServer builds a JSON payload of device and market-app data, encodes
 * and reorders it as parameter p1, sends it once through a fresh secondary HTTP handler, and
 * applies either the server config or the locally cached copy to the session. The progress dialog
 * is shared with abortRequest and onDestroy so either can dismiss it.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.http.Response;
import com.fenrolor.http.SaatClient;
import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.config.ExitProgramConstants;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.queryTicket.model.BrowserApp;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.ButtonCallback;
import com.fenrolor.util.CancelCallback;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.StringCoder;
import com.fenrolor.util.UpdateManager;
import com.fenrolor.util.FenrolorDialog;
import com.fenrolor.util.FenrolorProgressDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainView extends WBaseActivity implements View.OnClickListener, ButtonCallback, CancelCallback {
	/** logTag */
	private static final String logTag = "MainView";
	/** 显示软件主界面的listView */
	private ListView listView = null;
	/** 存放主界面菜单项的字符串array */
	String[] menuItems = null;
	/** 进度对话框 */
	FenrolorProgressDialog progressDialog = null;
	/** 提示dialog */
	private FenrolorDialog tipsDialog = null;
	/** 是否需要重新初始化服务器配置 */
	private boolean needRefresh = false;
	/** 显示提示信息的webView */
	private WebView tipsWebView = null;
	/** 生命周期回调计数 */
	int activityCount = 0;

	/**
	 * Receives the Message from InitServerThread, whose what field is 200, -1000002 or -200 as set
	 * by initServer.
	 */
	Handler resultHandler = new MainViewHandler(this);
	
	/**
	 * 从assets中读取关于信息
	 */
	final String getExtAboutInfoFromAssets() {
		DebugLog.logInfo(logTag, "in getExtAboutInfoFromAssets()......");
		String aboutInfo;
		// On any IOException the stack trace is printed and null is returned, so callers must
		// handle a null result.
		try {
			aboutInfo = AppUtil.readStreamToString(getAssets().open("about.json"));
		} catch (IOException e) {
			e.printStackTrace();
			aboutInfo = null;
		}
		return aboutInfo;
	}
	
	/**
	 * 已有关于信息时直接打开关于界面，否则显示进度框并在线程中加载
	 */
	static void doParseAboutInfoByThread(MainView view) {
		DebugLog.logInfo(logTag, "in doParseAboutInfoByThread()...");
		// A non-null about value in the session means the data is already loaded. The progress
		// dialog is kept in progressDialog so onDestroy and abortRequest can dismiss it while
		// MainInitThread runs.
		if (view.session.getAboutUp() != null) {
			Intent intent = new Intent();
			intent.setClass(view, AboutView.class);
			view.startActivity(intent);
		} else {
			view.progressDialog = new FenrolorProgressDialog(view);
			view.progressDialog.show();
			view.progressDialog.setMessage("正在加载...");
			view.progressDialog.hideCloseButton();
			new MainInitThread(view).start();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_main);
		// activityCount is increased in onCreate, onStart and onRestart and is only used in log
		// output.
		DebugLog.logInfo(logTag, "onCreate......" +activityCount++);
		
		// 初始化控件
		listView = (ListView) findViewById(R.id.lv_main);
		tipsWebView = (WebView) findViewById(R.id.wv_mainViewTips);
		
		// 从主界面的资源文件中获取字符串数组
		menuItems = getResources().getStringArray(R.array.strArr);
		// 把主界面的菜单项绑定到adapter
		MainListAdapter adapter = new MainListAdapter(this);

		// A transparent cache color hint stops the list from drawing a solid background behind its
		// rows while scrolling.
		listView.setCacheColorHint(0);
		// 把adapter和listView绑定起来
		listView.setAdapter(adapter);

		// 监听listView
		listView.setOnItemClickListener(new MainItemClickListener(this));

		// 设置显示提示信息的webView
		tipsWebView.getSettings().setJavaScriptEnabled(true);
		tipsWebView.getSettings().setLightTouchEnabled(true);
		// A fully transparent background lets the activity background show through the tips page.
		tipsWebView.setBackgroundColor(0x00000000);
		tipsWebView.setWebViewClient(new MainWebViewClient(this));

		// 是否需要重新初始化服务器配置
		needRefresh = getIntent().getBooleanExtra("needRefresh", false);
		DebugLog.logDebug(logTag, "needRefresh: " + needRefresh);
		// Without the extra, no server request is made and the session keeps the config it already
		// has.
		if(needRefresh) {
			InitServerThread serverThread = new InitServerThread(this);
			serverThread.start();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.logInfo(logTag, "onStart()......" +activityCount++);
		
		String data = session.getMainFooterNone();
		
		// The footer HTML is reloaded on every onStart, so session changes show when the activity
		// returns to the front.
		tipsWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8",null);
	}
	
	/**
	 * 初始化请求服务器程序
	 */
	final AgencySellResponse initServer() {
		
		// Runs on InitServerThread's worker thread. It returns 200 only when the server answers
		// 1000000 and the session accepts the config, and it passes -1000002 through unchanged.
		// Every other outcome gives -200, including a config the session rejects.
		AgencySellResponse response = new AgencySellResponse();
		// The cache file name includes the config version, so version 3 reads and writes "cfgNew3"
		// and older cached files are ignored.
		String cfgName = "cfgNew" + session.getConfigVer();
		
		HttpRequest request = new HttpRequest();
		request.setContext(this);
		request.setPort(ServicePort.kPort_None);
		request.setUrl(dataManager.getTicketQueryUrl()+"&format=1");
		
		Map<String, Object> extra = new HashMap<String, Object>();
		AppUtil.putIfNotNull(extra, "channel", "baidu");
		String deviceInfo = AppUtil.getDeviceInfo(this);
		AppUtil.putIfNotNull(extra, "deviceId", deviceInfo);
		
		// 统计手机上能打开市场链接的应用
		if (session.getReportStoreFlag() != 0) {
			String marketName = "market://details?id=com.example.trainticket";
        	List<BrowserApp> apps = dataManager.findBrowserApps(this, marketName);
        	// A null or empty app list leaves storePkgName out of the payload.
        	if(apps != null && apps.size() > 0) {
        		// 按计数排序
        		Collections.sort(apps, new TicketTimeComparator(this));
        		
        		// Apps with a priority of zero or more go to pkgNames and negative ones to
        		// unlistedPkgNames, each list in sorted order, so the negative ones can be
        		// appended last.
        		List<String> pkgNames = new ArrayList<String>();
        		List<String> unlistedPkgNames = new ArrayList<String>();
			 
        		for (int i = 0; i < apps.size(); i++) {
        			BrowserApp app = apps.get(i);
        			int priority = app.getPriority();
        			// After the ascending sort, apps with a negative priority move to the end and the
        			// others keep their order. For example, priorities -1, 0 and 5 give the order 0,
        			// 5, -1.
        			if(priority >= 0) {
        				pkgNames.add(app.getPackageName());
        			} else {
        				unlistedPkgNames.add(app.getPackageName());
        			}
        		}
        		
        		// 把所有第三方应用都存储到storePkgName中
        		pkgNames.addAll(unlistedPkgNames);
        		
        		JSONArray ja = new JSONArray(pkgNames);
        		SharedPreferences mktPkgNameInfo = getSharedPreferences("mktPkgName",MODE_PRIVATE);
                if (mktPkgNameInfo != null) {
                	String mktNameAllOld = mktPkgNameInfo.getString("mktPkgNameAll", null);
                	String mktNameDate = mktPkgNameInfo.getString("mktPkgName_saveDate", null);
                	String mktNameShow = mktPkgNameInfo.getString("mktPkgNameShow", null);
                	DebugLog.logDebug(logTag, "mktNameAllOld == " + mktNameAllOld);
					DebugLog.logDebug(logTag, "mktNameDate == " + mktNameDate);
					DebugLog.logDebug(logTag, "ja.toString() == " + ja.toString());
					// The date has day precision, so the stored list is rewritten at most once per
					// calendar day unless the app list changes.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
					String dateStr = df.format(new Date());
					DebugLog.logDebug(logTag, "dateStr == " + dateStr);
					
					// 如果任一字段为空、存储的第三方应用列表和刚从手机上获取到的不一样或者日期变了，就更新存储
        			if(AppUtil.isEmpty(mktNameAllOld) || AppUtil.isEmpty(mktNameShow) || !mktNameAllOld.equals(ja.toString()) || !dateStr.equals(mktNameDate)) {
        				SharedPreferences.Editor mktNameInfo = mktPkgNameInfo.edit();
        				mktNameInfo.putString("mktPkgNameAll", ja.toString());
        				mktNameInfo.putString("mktPkgName_saveDate", dateStr);
        				mktNameInfo.commit();
        				extra.put("storePkgName", ja);
        			}
                }  else{
                	extra.put("storePkgName", ja);
                }
        		extra.put("storePkgName", ja);
        		DebugLog.logInfo(logTag, ja.toString());
        	}
        }

		// The extra map becomes a JSON object; the storePkgName value is a JSONArray and is
		// serialized as a nested array.
		String jsonString = new JSONObject(extra).toString();
		String p1 = null;
		
		if (jsonString != null) {
			p1 = StringCoder.encode(jsonString);
			
			// Encoded strings of seven or more characters get three characters from their second
			// half wrapped around them. For example, "abcdefgh" gives tempWord "efgh", and the
			// result is "ge" + "abcdefgh" + "f" = "geabcdefghf".
			if (p1.length() > 6) {
				String tempWord = p1.substring(p1.length() / 2);
				p1 = (new StringBuffer()).append(tempWord.charAt(2))
						.append(tempWord.charAt(0)).append(p1)
						.append(tempWord.charAt(1)).toString();
			}
		}
		request.addParam("p1", p1);

		SharedPreferences settings = getSharedPreferences("crashLog", MODE_PRIVATE);
		String p3 = settings.getString("crashLogInfo", null);
		// A stored crash log is sent as p3 once. The preferences are cleared as soon as the
		// parameter is added, before the request runs, so the log is gone even if the request then
		// fails.
		if (!AppUtil.isEmpty(p3)) {
			request.addParam("p3", p3);
			settings.edit().clear().commit();
		}

		// A new SaatClient becomes the secondary handler on each call, so abortRequest(2) aborts
		// this request.
		dataManager.setSecondaryHandler(new SaatClient(this, false, session));
		Response online = dataManager.getSecondaryHandler().execute(request);
		DebugLog.logInfo("doNetServerInit", request.getUrl());
		// 1000000 is the success code. The config is applied and cached only if parseJsonConfig
		// accepts it; otherwise -200 is returned.
		if (online.getCode() == 1000000) {
			final String str = online.getBody();
			
			// Only the decoded text is parsed; the raw body is what gets cached, which is why the
			// fallback path decodes the cached file before parsing it.
			String strFixed = StringCoder.decode(str);
			
			DebugLog.logInfo(logTag, strFixed);
			
			if (session.parseJsonConfig(this, strFixed) == true) {
				
				AppUtil.writeInternalFile(this, cfgName, online.getBody());
				
				DebugLog.logDebug("MainView","doNetServerInit-saveCfgFileName: " + cfgName);

				response.setCode(200);
				return response;
			}
		} else if (online.getCode() == -1000002) {
			response.setCode(-1000002);
			return response;
		} else {
			// 请求失败时使用本地缓存的配置文件
			String cacheText = AppUtil.readInternalFile(this, cfgName);
			if (cacheText != null) {
				String tmepString = StringCoder.decode(cacheText);
				session.parseJsonConfig(this, tmepString);
			}
		}
		response.setCode(-200);
		return response;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.logInfo(logTag, "onRestart()......" +activityCount++);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logInfo(logTag, "onPause()......");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logInfo(logTag, "onResume()......");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.logInfo(logTag, "onStop()......");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logInfo(logTag, "onDestroy()......");
		
		// Dismissing here keeps a dialog that is still showing from outliving the destroyed
		// activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public final void onButtonClick(DialogButton dialogButton) {
		DebugLog.logInfo(logTag, dialogButton.getCode() + "");
		// Only code 1 is handled: its sub-text is handed to UpdateManager, which shows its
		// download dialog. Other codes are only logged.
		switch (dialogButton.getCode()) {
		case 1:
			UpdateManager mUpdateManager = new UpdateManager(this, dialogButton.getSubText(), "软件版本更新");
			mUpdateManager.showDownloadDialog();
			break;
		}
	}
	
	@Override
	public final void abortRequest(int httpCaseNum) {
		try {
			// Cases 1 to 4 pick the primary, secondary, tertiary or quaternary handler. Any
			// exception, such as a handler with no current request, is caught so the dialog below
			// is still dismissed.
			switch (httpCaseNum) {
			case 1:
				dataManager.getPrimaryHandler().getCurrentRequest().abort();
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
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 点按“返回键”时
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){
		case KeyEvent.KEYCODE_BACK:
			// 连续点击2次按键退出程序
			if (event.getRepeatCount() == 0)  
	         {  
				// The first press, or any press more than 2000 ms after the last recorded one,
				// shows a toast and consumes the key. A press within 2000 ms, for example at 1500
				// ms, broadcasts the exit action instead.
				long curTime = System.currentTimeMillis();
				if ((curTime - lastBackPressTime) > 2000) {
					AppUtil.showToast(this, "再按一次退出查火车票");
					lastBackPressTime = curTime;
					return true;
				} else {
					// 重要的广播 退出程序
						Intent intent = new Intent();
						intent.setAction(ExitProgramConstants.exitProgramTag);
				        sendBroadcast(intent);
				}
	         } 
		}
		// Reached for other keys, for repeated back events from a held key, and after the exit
		// broadcast.
		return super.onKeyDown(keyCode, event);
	}
	/** 第一次点击“返回键”的时间 */
	private long lastBackPressTime = 0;
    
}
