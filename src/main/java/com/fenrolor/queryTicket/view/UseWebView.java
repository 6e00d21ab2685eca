/*
 * General-purpose web page activity. onCreate shows the "title" extra, tunes the web view settings
 * and picks a default zoom from the screen density. It then attaches page, chrome and download
 * clients and loads the "load_url" extra. The back key steps through page history before it closes
 * the activity.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.DebugLog;

/**
 * 
 * 通用Webview
 * 
 */
public class UseWebView extends WBaseActivity {
	private WebView webView;
	private TextView titleView;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setContentView(R.layout.view_useweb);
		progressBar = (ProgressBar) findViewById(R.id.pb_useweb_load);
		webView = (WebView) findViewById(R.id.use_web_view);
		titleView = (TextView) findViewById(R.id.tv_usewebview_title);
		titleView.setText(getIntent().getStringExtra("title"));
		WebSettings _ws = webView.getSettings();
		// 添加JS支持
		_ws.setJavaScriptEnabled(true);

		_ws.setJavaScriptEnabled(true);
		_ws.setJavaScriptCanOpenWindowsAutomatically(true);
		// A wide viewport plus overview mode lets a desktop-width page open zoomed out to fit the
		// screen.
		_ws.setUseWideViewPort(true);
		_ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);// 设置布局大小
		_ws.setJavaScriptEnabled(true);// 不要忽略将会使网页无法执行Javascript
		_ws.setAllowFileAccess(true);// 允许在WebView中访问文件
		_ws.setBuiltInZoomControls(true);// 添加缩放控制
		_ws.setSupportZoom(true);
		_ws.setLoadWithOverviewMode(true);
		// 根据手机密度适配缩放大小
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		DebugLog.logDebug("maomao", "densityDpi = " + mDensity);

		// densityDpi picks the default zoom: 240 and 320 get FAR, 120 gets CLOSE, and 160 and
		// every other value get MEDIUM. For example, a 480 dpi screen falls to the final else and
		// uses MEDIUM.
		if (mDensity == 240) {
			_ws.setDefaultZoom(ZoomDensity.FAR);
		} else if (mDensity == 160) {
			_ws.setDefaultZoom(ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			_ws.setDefaultZoom(ZoomDensity.CLOSE);
		} else if (mDensity == 320) {
			_ws.setDefaultZoom(ZoomDensity.FAR);
		} else if (mDensity == 120) {
			_ws.setDefaultZoom(ZoomDensity.FAR);
		} else {
			_ws.setDefaultZoom(ZoomDensity.MEDIUM);
		}

		// This replaces the SINGLE_COLUMN set earlier, so NARROW_COLUMNS is the layout that takes
		// effect.
		_ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		/* 设置WebView */
		_ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		_ws.setUseWideViewPort(true);
		webView.setWebViewClient(new UseWebViewClient(UseWebView.this));
		webView.setWebChromeClient(new UseWebChromeClient(UseWebView.this));
		webView.setDownloadListener(new UseWebDownloadListener(UseWebView.this));
		webView.getSettings().setJavaScriptEnabled(true);
		// gb2312 is used to decode pages that declare no charset of their own.
		webView.getSettings().setDefaultTextEncodingName("gb2312");
		// Callers must put the page address under the key load_url; the title comes from the key
		// title.
		String loadUrlStr = intent.getStringExtra("load_url");
		webView.loadUrl(loadUrlStr);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with history steps back and returns true to consume the key; back with no history
		// finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Other keys return false without calling super.onKeyDown, so no base handling runs for
		// them.
		return false;
	}
}
