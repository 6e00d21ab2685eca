/*
 * Shows a full-screen WebView for the url and title passed in the starting Intent, with back,
 * forward and reload buttons and an optional complete button. The complete button and a broadcast
 * event of type 1000 both end the screen with RESULT_OK. handleShareParams reads an &-separated
 * key=value string. It then copies content to the clipboard, or builds a WeChat SDK request that
 * is either text only or titled with a thumbnail and webpage link. Download, page and chrome
 * callbacks go to helper objects that are given this activity. The lifecycle overrides here only
 * log after calling the base class, which sets up shared data and the broadcast receiver.
 */
package com.fenrolor.queryTicket.v;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.fenrolor.core.data.BroadcastEvent;
import com.fenrolor.queryTicket.R;
import com.fenrolor.util.CommonUtil;
import com.fenrolor.util.DialogCloseListener;
import com.fenrolor.util.LogHelper;

import java.net.URLDecoder;

/**
 * 通用浏览器界面
 */
public class FenrolorWebView extends WBaseActivity implements View.OnClickListener, DialogCloseListener {
	//标题栏
	private TextView titleView = null;
	//完成按钮
	private Button completeButton = null;
	//浏览器进度条
	ProgressBar progressBar = null;
	//返回按钮：上一页
	private ImageButton backButton = null;
	//前进按钮：下一页
	private ImageButton forwardButton = null;
	//刷新按钮
	private ImageButton refreshButton = null;
	//浏览器
	private WebView webView = null;
	//页面标题
	private String pageTitle = null;
	//页面url
	private String pageUrl = null;
	//页面类型
	private int webViewType = 0;
	//消息处理器
	private Handler handler = new MessageHandler(this);
	
	/**
	 * 事件回调：类型为1000时结束当前Activity
	 */
	@Override
	public final void onResponse(BroadcastEvent event) {
		// Only type 1000 is acted on; all other event types are ignored.
		switch(event.getType()) {
		case 1000:
			setResult(Activity.RESULT_OK, new Intent());
			finish();
			break;
		}	
	}    

	//浏览器上的返回按钮、前进按钮、重新加载按钮点击事件
	public void onClick(View view) {
		// The complete button reports completion to the caller, as event type 1000 does.
		switch(view.getId()) {
		case R.id.btn_webViewPay_complete:
			setResult(Activity.RESULT_OK, new Intent());
			finish();
			break;
		case R.id.imgBtn_webViewPay_back:
			webView.goBack();
			break;
		case R.id.imgBtn_webViewPay_forward:
			webView.goForward();
			break;
		case R.id.imgBtn_webViewPay_refresh:
			webView.reload();
			break;		
		}
	}
	
	/**
	 * 在前缀后追加当前时间戳，生成事务标识
	 * @param prefix: 前缀，可为null
	 * @return: 追加时间戳后的字符串
	 */
	private static String appendTimestamp(String prefix) {
		// With a null prefix only the millisecond time is returned; prefix "text" at time 12345
		// gives "text12345", and two calls in the same millisecond give the same id.
		return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
	}
	
	/**
	 * 解析页面传来的参数：cmd为0时将内容复制到剪贴板，为1时分享到微信
	 */
	static void handleShareParams(FenrolorWebView view, String params) {
		// Null or empty input does nothing; the defaults are cmd 0 (clipboard), scene 1 and icon
		// 1, so a thumbnail is attached unless icon is given another value.
		if(CommonUtil.isEmpty(params)) return;
		int cmd = 0;
		boolean textOnly = false;
		String title = null;
		String content = null;
		String url = null;
		int scene = 1;
		int icon = 1;
		// Keys match case-insensitively, and a repeated key keeps its last value;
		// "cmd=1&btext=1&content=hi&scene=0" sends the text "hi" with scene 0.
		String[] pairs = params.split("&");
		for(int idx = 0; idx < pairs.length; idx++) {
			String[] pair = pairs[idx].split("=");
			// A piece such as "=" splits into an empty array and is skipped.
			if(pair.length <= 0) continue;
			String key = CommonUtil.getItem(pair, 0);
			String rawValue = CommonUtil.getItem(pair, 1);
			// A key with no raw value gets the empty string, which Integer.parseInt rejects for
			// the numeric keys.
			String value = rawValue != null ? URLDecoder.decode(rawValue) : "";
			if("cmd".equalsIgnoreCase(key)) {
				// cmd, btext, icon and scene go through Integer.parseInt, so a non-numeric value
				// throws NumberFormatException out of this method.
				cmd = Integer.parseInt(value);
			}else if("btext".equalsIgnoreCase(key)) {
				// Only btext equal to 1 selects a text-only message; any other number leaves it
				// false.
				if(Integer.parseInt(value) == 1) {
					textOnly = true;
				}
			}else if("title".equalsIgnoreCase(key)) {
				title = value;
			}else if("content".equalsIgnoreCase(key)) {
				content = value;
			}else if("url".equalsIgnoreCase(key)) {
				url = value;
			}else if("icon".equalsIgnoreCase(key)) {
				icon = Integer.parseInt(value);
			}else if("scene".equalsIgnoreCase(key)) {
				scene = Integer.parseInt(value);
			}else if("srcType".equalsIgnoreCase(key)) {
				//来源类型暂不处理
			}
		}
		switch(cmd) {
		case 0://复制到剪贴板
			// Without content nothing is copied and no message appears; a given title is shown in
			// place of the built-in message.
			if(content != null) {
				((ClipboardManager)view.getSystemService("clipboard")).setText(content);
				CommonUtil.showMessage(view, title == null
						? "\u5df2\u7ecf\u5c06\u4fe1\u606f\u62f7\u8d1d\u5230\u4e86\u7c98\u8d34\u677f\uff0c\u60a8\u53ef\u4ee5\u5728\u77ed\u4fe1\u3001\u5fae\u4fe1\u3001\u5fae\u535a\u7b49\u5c06\u5185\u5bb9\u7c98\u8d34\u8fdb\u53bb"
						: title);
			}
			break;
		case 1: {//分享到微信
			IWXAPI api = WXAPIFactory.createWXAPI(view, "YOUR_WECHAT_APP_ID");
			// A missing WeChat shows a message, and nothing is registered or sent.
			if(!api.isWXAppInstalled()) {
				CommonUtil.showMessage(view, "\u60a8\u7684\u8bbe\u5907\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u64cd\u4f5c\u5931\u8d25");
				break;
			}
			// Registration happens only after the install check passes and before any sendReq
			// call.
			api.registerApp("YOUR_WECHAT_APP_ID");
			// A text-only message sends content as both the text and the description; title, icon
			// and url are not used.
			if(textOnly) {
				//纯文本消息
				WXMediaMessage message = new WXMediaMessage();
				message.description = content;
				WXTextObject textObject = new WXTextObject();
				textObject.text = content;
				message.mediaObject = textObject;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = appendTimestamp("text");
				req.message = message;
				req.scene = scene;
				// The send result is only logged; the method ends either way.
				LogHelper.debug("Web2miWebView", "api.sendReq() == " + api.sendReq(req));
				return;
			}
			//带标题、图标和网页链接的消息
			WXMediaMessage message = new WXMediaMessage();
			message.title = title;
			message.description = content;
			// The thumbnail is decoded from the app's icon drawable.
			if(icon == 1) {
				message.setThumbImage(BitmapFactory.decodeResource(view.getResources(), R.drawable.icon));
			}
			// Without a url no media object is set, so only the title, description and thumbnail
			// are sent.
			if(url != null) {
				WXWebpageObject webpageObject = new WXWebpageObject();
				webpageObject.webpageUrl = url;
				message.mediaObject = webpageObject;
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = appendTimestamp("icon");
			req.message = message;
			req.scene = scene;
			LogHelper.debug("Web2miWebView", "api.sendReq() == " + api.sendReq(req));
			break;
		}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.info("Web2miWebView", "onCreate().....");
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.web2miwebview);
		Intent intent = getIntent();
		pageTitle = intent.getStringExtra("title");
		pageUrl = intent.getStringExtra("url");
		// Missing extras give a null title and url and type 0.
		webViewType = intent.getIntExtra("webViewType", 0);	
		//获取Activity中的控件集
		titleView = (TextView)findViewById(R.id.textView_webViewPay_Title);
		completeButton = (Button)findViewById(R.id.btn_webViewPay_complete);
		progressBar = (ProgressBar)findViewById(R.id.progressBar_webViewPay);
		backButton = (ImageButton)findViewById(R.id.imgBtn_webViewPay_back);
		forwardButton = (ImageButton)findViewById(R.id.imgBtn_webViewPay_forward);
		refreshButton = (ImageButton)findViewById(R.id.imgBtn_webViewPay_refresh);
		webView = (WebView)findViewById(R.id.webView_webView);
		//添加浏览器按钮点击事件 
		completeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		//加载页面动作
		titleView.setText(pageTitle);
		progressBar.setMax(100);
		//标准的浏览器设置
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLightTouchEnabled(true);
		//支持文件下载
		webView.setDownloadListener(new WebDownloadListener(FenrolorWebView.this));
		webView.setWebViewClient(new PayWebViewClient(FenrolorWebView.this));
		webView.setWebChromeClient(new PayChromeClient(FenrolorWebView.this));
		// Loading starts only after the download, page and chrome clients are set, so the first
		// page's callbacks reach them.
		webView.loadUrl(pageUrl);
		// Only type 0 hides the complete button; other types, such as 1, leave it as the layout
		// declares it.
		switch(webViewType) {
		case 0:
			//不显示完成按钮
			completeButton.setVisibility(View.GONE);
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.info("Web2miWebView", "onDestroy()......");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(webViewType) {
		case 0:
		case 1:
			break;
		default:			
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		super.onPause();
		LogHelper.info("Web2miWebView", "onPause()......");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		LogHelper.info("Web2miWebView", "onRestart()......");
	}
	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.info("Web2miWebView", "onResume()......");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogHelper.info("Web2miWebView", "onSaveInstanceState()......");
	}
	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.info("Web2miWebView", "onStart()......");
	}
	@Override
	protected void onStop() {
		super.onStop();
		LogHelper.info("Web2miWebView", "onStop()......");
	}
}
