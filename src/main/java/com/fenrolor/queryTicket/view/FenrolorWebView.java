/*
 * In-app browser activity. onCreate reads title, url and webViewType from the launching intent,
 * wires the toolbar buttons, attaches the download, page and chrome clients, and then loads the
 * url. The back, forward and refresh buttons drive the web view's own history. The complete button
 * and a dialog button with code 1000 both end the activity with RESULT_OK. handleShareCommand
 * turns an ampersand-separated key=value command into either a clipboard copy or a share sent
 * through the WeChat SDK.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.URLDecoder;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.ButtonCallback;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;

/**
 * 应用内部显示Web页面的View.
 *
 */
public class FenrolorWebView extends WBaseActivity implements View.OnClickListener,ButtonCallback {
	
	// =========================================================================
	// 私有变量定义
	// =========================================================================
	/**
	 * 显示Web页面的标题.
	 */
	private TextView		titleText	= null;
	/**
	 * 完成按钮.
	 */
	private Button			completeButton	= null;
	/**
	 * 显示加载Web页面的进度条.
	 */
	ProgressBar progressBar	= null;
	/**
	 * 后退按钮.
	 */
	private ImageButton		backButton	= null;
	/**
	 * 前进按钮.
	 */
	private ImageButton		forwardButton	= null;
	/**
	 * 刷新按钮.
	 */
	private ImageButton		refreshButton	= null;
	/**
	 * Web窗体.
	 */
	private WebView			webView		= null;
	
	/**
	 * 网页的标题.
	 */
	private String pageTitle = null;
	/**
	 * 网页的URL.
	 */
	private String pageUrl = null;
	
	/**
	 * 自定义Web页面的类型, 为0时不显示完成按钮.
	 */
	private int webViewType = 0;
	
	/**
	 * 消息句柄.
	 */
	Handler	messageHandler	= new FenrolorWebErrorHandler(FenrolorWebView.this);
	
	// =========================================================================
	// 公共方法定义
	// =========================================================================
	
	/*
	 * (non-Javadoc)
	 * @see com.fenrolor.util.ButtonCallback#onButtonClick(com.fenrolor.util.DialogButton)
	 */
	@Override
	public final void onButtonClick(DialogButton button) {
		// Only code 1000 is acted on; any other button code leaves the activity open.
		switch (button.getCode()) {
		case 1000:
			// An empty intent is returned with RESULT_OK, so a caller using startActivityForResult
			// learns only that the page was completed.
			this.setResult(RESULT_OK, new Intent());
			finish();
			break;
		default:
			break;
		}
	}
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Back and forward move within the web view's history; neither closes the activity.
		switch(v.getId()){
		case R.id.ib_webViewPay_back:
			webView.goBack();
			break;
		case R.id.ib_webViewPay_forward:
			webView.goForward();
			break;
		case R.id.ib_webViewPay_refresh:
			webView.reload();
			break;
		case R.id.btn_webViewPay_complete:
			// Same effect as dialog button 1000 in onButtonClick.
			this.setResult(RESULT_OK, new Intent());
			finish();
			break;
		default:
			break;
		}
	}
	
	
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logInfo("Web2miWebView", "onCreate().....");
		// requestWindowFeature must be called before setContentView, otherwise Android throws, so
		// these two calls cannot swap places.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.view_web2miweb);
		Intent intent = getIntent();
		pageTitle = intent.getStringExtra("title");
		pageUrl = intent.getStringExtra("url");
		// webViewType defaults to 0 when the extra is missing, and 0 hides the complete button
		// below.
		webViewType = intent.getIntExtra("webViewType", 0);
		Log.i("test", pageUrl);
	
		titleText = (TextView)findViewById(R.id.tv_webViewPay_Title);
		completeButton = (Button)this.findViewById(R.id.btn_webViewPay_complete);
		progressBar = (ProgressBar)findViewById(R.id.pb_webViewPay);
		backButton = (ImageButton)this.findViewById(R.id.ib_webViewPay_back);
		forwardButton = (ImageButton)this.findViewById(R.id.ib_webViewPay_forward);
		refreshButton = (ImageButton)this.findViewById(R.id.ib_webViewPay_refresh);
		
		webView = (WebView)findViewById(R.id.wv_webView);
		
		completeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		
		titleText.setText(pageTitle);
		// The maximum is 100, so a page-load percentage from 0 to 100 can be set on the bar
		// directly.
		progressBar.setMax(100);
		
		// Scripts are enabled and may open windows without a user gesture; zoom uses the web
		// view's built-in controls.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings ().setSupportZoom(true);
		webView.getSettings().setLightTouchEnabled(true);
		
		//************ 设置Web视图 ************.
		webView.setDownloadListener(new UseWebDownloadListener(FenrolorWebView.this));
		// All three clients receive this activity and are attached before loadUrl, so the first
		// load already reports to them.
		webView.setWebViewClient(new FenrolorWebViewClient(FenrolorWebView.this));
		webView.setWebChromeClient(new FenrolorWebChromeClient(FenrolorWebView.this));
		// The url is loaded exactly as received; AboutViewHandler fills its template before
		// sending it.
		webView.loadUrl(this.pageUrl);
		
		//************ 判断需要显示的按钮 ************.
		switch (this.webViewType) {
		case 0:
			//************ 不需要显示完成按钮 ************.
			this.completeButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * @see android.app.Activity.onStart
	 */
	@Override
	protected void onStart() {
		// ************ 必须调用父类的方法 ************.
		super.onStart();
		DebugLog.logInfo("Web2miWebView", "onStart()......");
	}
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		// ************ 必须调用父类的方法 ************.
		super.onRestart();
		DebugLog.logInfo("Web2miWebView", "onRestart()......");
	}
	@Override
	protected void onResume() {
		// ************ 必须调用父类的方法 ************.
		super.onResume();
		DebugLog.logInfo("Web2miWebView", "onResume()......");
	}
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// ************ 必须调用父类的方法 ************.
		super.onPause();
		DebugLog.logInfo("Web2miWebView", "onPause()......");
	}
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		// ************ 必须调用父类的方法 ************.
		super.onStop();
		DebugLog.logInfo("Web2miWebView", "onStop()......");
	}
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// ************ 必须调用父类的方法 ************.
		super.onDestroy();
		DebugLog.logInfo("Web2miWebView", "onDestroy()......");
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key handling is passed to WBaseActivity unchanged; web history is reached only through
		// the on-screen back button.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 
	 * 处理页面传来的分享命令.
	 * 
	 * @param activity 当前页面.
	 * @param command 以&分隔的key=value参数.
	 */
	static void handleShareCommand(FenrolorWebView activity, String command) {
		// Commands that AppUtil.isEmpty reports as empty are ignored.
		if (AppUtil.isEmpty(command)) {
			return;
		}
		int cmd = 0;
		boolean textOnly = false;
		String title = null;
		String content = null;
		String url = null;
		// cmd defaults to 0 (clipboard copy), and scene and icon default to 1, so a command that
		// gives only content copies that content.
		int scene = 1;
		int icon = 1;
		// For example, "cmd=1&title=A&content=B%20C&scene=0" sets cmd 1, title "A", content "B C"
		// after URL-decoding, and scene 0. icon stays 1, so a thumbnail is attached.
		String[] params = command.split("&");
		for (int index = 0; index < params.length; index++) {
			// Only the text between the first and second '=' becomes the value, so "url=a=b"
			// yields "a". A null second item becomes the empty string.
			String[] pair = params[index].split("=");
			if (pair.length > 0) {
				String key = AppUtil.getArrayItem(pair, 0);
				String rawValue = AppUtil.getArrayItem(pair, 1);
				String value;
				if (rawValue != null) {
					value = URLDecoder.decode(rawValue);
				} else {
					value = "";
				}
				// Keys match regardless of case. Unknown keys, srcType included, are skipped, and
				// a repeated key overwrites its earlier value.
				if ("cmd".equalsIgnoreCase(key)) {
					// cmd, btext, icon and scene go through Integer.parseInt, so a non-numeric
					// value for any of them throws NumberFormatException out of this method.
					cmd = Integer.parseInt(value);
				} else if ("btext".equalsIgnoreCase(key)) {
					// Only btext=1 selects a text-only share; any other number keeps the
					// webpage-style message.
					if (Integer.parseInt(value) == 1) {
						textOnly = true;
					}
				} else if ("title".equalsIgnoreCase(key)) {
					title = value;
				} else if ("content".equalsIgnoreCase(key)) {
					content = value;
				} else if ("url".equalsIgnoreCase(key)) {
					url = value;
				} else if ("icon".equalsIgnoreCase(key)) {
					icon = Integer.parseInt(value);
				} else if ("scene".equalsIgnoreCase(key)) {
					scene = Integer.parseInt(value);
				} else if ("srcType".equalsIgnoreCase(key)) {
					// 来源类型不做处理
				}
			}
		}
		switch (cmd) {
		case 0:
			//************ 拷贝到粘贴板 ************.
			if (content != null) {
				((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(content);
				AppUtil.showConfirmDialog(activity, title == null
						? "已经将信息拷贝到了粘贴板，您可以在短信、微信、微博等将内容粘贴进去"
						: title);
			}
			break;
		case 1: {
			//************ 分享到微信 ************.
			IWXAPI api = WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER");
			// The SDK instance is created first so installation can be checked; registerApp runs
			// only when WeChat is present.
			if (!api.isWXAppInstalled()) {
				AppUtil.showConfirmDialog(activity, "您的设备未安装微信，操作失败");
				break;
			}
			api.registerApp("WX_APP_ID_PLACEHOLDER");
			if (textOnly) {
				WXMediaMessage textMessage = new WXMediaMessage();
				// A text share uses content as both the description and the text object, then
				// sends and returns without building the webpage message.
				textMessage.description = content;
				WXTextObject textObject = new WXTextObject();
				textObject.text = content;
				textMessage.mediaObject = textObject;
				SendMessageToWX.Req textReq = new SendMessageToWX.Req();
				textReq.transaction = appendTimestamp("text");
				textReq.message = textMessage;
				textReq.scene = scene;
				DebugLog.logDebug("Web2miWebView", "api.sendReq() == " + api.sendReq(textReq));
				return;
			}
			WXMediaMessage message = new WXMediaMessage();
			message.title = title;
			message.description = content;
			// icon 1, the default, attaches the bundled free_72 drawable as a thumbnail; any other
			// value sends none.
			if (icon == 1) {
				message.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.free_72));
			}
			// Without a url the message carries no media object, only its title and description.
			if (url != null) {
				WXWebpageObject webpageObject = new WXWebpageObject();
				webpageObject.webpageUrl = url;
				message.mediaObject = webpageObject;
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The "icon" prefix keeps these transaction ids apart from the "text" ids of text-only
			// shares.
			req.transaction = appendTimestamp("icon");
			req.message = message;
			req.scene = scene;
			DebugLog.logDebug("Web2miWebView", "api.sendReq() == " + api.sendReq(req));
			break;
		}
		default:
			break;
		}
	}
	
	// =========================================================================
	// 私有方法定义
	// =========================================================================
	/**
	 * 
	 * 给字符串添加时间戳.
	 * 
	 * @param prefix 前缀字符串, 可为null.
	 * @return 带时间戳的字符串.
	 */
	private static String appendTimestamp(String prefix) {
		// A null prefix yields just the millisecond count. For example, prefix "icon" at 1700 ms
		// gives "icon1700".
		StringBuffer urlString = null;
		if (prefix == null) {
			urlString = new StringBuffer().append(System.currentTimeMillis());
		} else {
			urlString = new StringBuffer(prefix).append(System.currentTimeMillis());
		}
		return urlString.toString();
	}
}
