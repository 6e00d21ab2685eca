/*
 * Robolectric tests that drive the about screen from the main menu and the web page screens it
 * opens. openAbout builds MainView, taps its seventh row and opens the AboutView that the tap
 * starts. items and names read a section's item rows back as a comma-joined list of names, and
 * logo reaches a row's icon. Each test then taps an action button and inspects the activity or
 * intent this starts, or it builds a web page activity directly from an intent with extras.
 */
package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.view.AboutView;
import com.fenrolor.queryTicket.view.FenrolorWebView;
import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.UseWebView;
import com.fenrolor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Issue 13: MainView row 7 -> about screen (bundled and maker's items, icons) -> web page screen, sharing. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends UserSteps {

	/** Launches the app, opens menu row 7 and the about screen it starts. */
	private static AboutView openAbout() throws InterruptedException {
		MainView mainView = Robolectric.buildActivity(MainView.class, startApp()).setup().get();
		// Row positions are zero-based, so index 6 is the seventh menu row.
		tap((ListView) mainView.findViewById(R.id.lv_main), 6);
		// The about screen is built from the intent that the tap made MainView start.
		return open(AboutView.class, waitForNext(mainView));
	}

	/** The item rows of a section, in order. */
	private static List<View> items(Activity about, int section) {
		List<View> rows = new ArrayList<View>();
		ViewGroup layout = (ViewGroup) about.findViewById(section);
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Only children that hold a name view count as items, so any other child of the
			// section layout is skipped while the order is kept.
			if (layout.getChildAt(i).findViewById(R.id.tv_aboutitem_extName) != null) {
				rows.add(layout.getChildAt(i));
			}
		}
		return rows;
	}

	private static String names(List<View> rows) {
		StringBuilder names = new StringBuilder();
		for (View row : rows) {
			// The separator is added only after the first name, so two rows give "a,b" and no rows
			// give an empty string.
			names.append(names.length() == 0 ? "" : ",")
					.append(((TextView) row.findViewById(R.id.tv_aboutitem_extName)).getText());
		}
		return names.toString();
	}

	private static ImageView logo(View row) {
		return (ImageView) row.findViewById(R.id.iv_aboutitem_extLogo);
	}

	@Test
	public void itemsOfMakerAndAssetsOnceEachWithIconsAndATapOpensThePage() throws Exception {
		AboutView about = openAbout();
		// The maker's aboutUp replaces the bundled one; 意见反馈 of the bundled aboutDown is shown above already.
		List<View> up = items(about, R.id.ll_aboutView_aboutUp);
		List<View> down = items(about, R.id.ll_aboutView_aboutDown);
		assertEquals("使用帮助,意见反馈", names(up));
		assertEquals("铁路客服", names(down));
		assertEquals("告诉我们您的建议", ((TextView) up.get(1).findViewById(R.id.tv_aboutitem_extView)).getText().toString());
		assertEquals("1.0.4", text(about, R.id.tv_aboutView_versionNum));
		// 使用帮助 names the bundled icon; 意见反馈's icon is downloaded from the stand-in; 铁路客服 has none.
		assertEquals(R.drawable.about, shadowOf(logo(up.get(0)).getDrawable()).getCreatedFromResId());
		// The downloaded icon arrives asynchronously, so the looper is idled until the image view
		// has a drawable, and only then is its bitmap width read.
		idleUntil(() -> logo(up.get(1)).getDrawable() != null);
		assertEquals(40, ((BitmapDrawable) logo(up.get(1)).getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, logo(down.get(0)).getVisibility());

		// Tapping the item's action button must start the web page screen with the item's title
		// and page address.
		up.get(1).findViewById(R.id.btn_aboutitem_extAction).performClick();
		FenrolorWebView web = open(FenrolorWebView.class, waitForNext(about));
		assertEquals("意见反馈", text(web, R.id.tv_webViewPay_Title));
		assertEquals("http://www.examplesoft.example/feedback.htm",
				shadowOf((WebView) web.findViewById(R.id.wv_webView)).getLastLoadedUrl());
	}

	@Test
	public void withoutTheMakerTheBundledItemsAndAnOpenType1GoesToAnotherApp() throws Exception {
		// StandInServer.FAIL names the about config request, so the screen is left with the
		// bundled items alone.
		System.setProperty(StandInServer.FAIL, "/ext/query/about_1.json");
		AboutView about = openAbout();
		assertEquals("使用帮助", names(items(about, R.id.ll_aboutView_aboutUp)));
		List<View> down = items(about, R.id.ll_aboutView_aboutDown);
		assertEquals("意见反馈,铁路客服", names(down));
		// Tapping 铁路客服 starts an ACTION_VIEW intent that carries its address, rather than the web
		// page screen.
		down.get(1).findViewById(R.id.btn_aboutitem_extAction).performClick();
		Intent open = waitForNext(about);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://kyfw.12306.cn/otn/", open.getDataString());
	}

	@Test
	public void sharingWithoutTheChatAppSaysSo() throws Exception {
		// FenrolorWebView takes the page title and address from the "title" and "url" extras.
		Intent page = new Intent().putExtra("title", "使用帮助").putExtra("url", "http://www.examplesoft.example/help.htm");
		FenrolorWebView web = Robolectric.buildActivity(FenrolorWebView.class, page).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.wv_webView);
		// The page asks to share itself through the ttcbs: scheme.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"ttcbs://share?cmd=1&title=%E4%BD%BF%E7%94%A8%E5%B8%AE%E5%8A%A9&content=help&url=http%3A%2F%2Fwww.examplesoft.example%2Fhelp.htm");
		// Idling the main looper lets the share handling post its dialog before the message is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您的设备未安装微信，操作失败", dialogMessage());
		// No activity may be started when the chat app is missing.
		assertNull(shadowOf(web).getNextStartedActivity());
	}

	@Test
	public void completeOnAPageThatShowsItClosesThePage() throws Exception {
		// The webViewType extra set to 1 is what makes the complete button visible.
		Intent page = new Intent().putExtra("title", "使用帮助").putExtra("url", "http://www.examplesoft.example/help.htm")
				.putExtra("webViewType", 1);
		FenrolorWebView web = Robolectric.buildActivity(FenrolorWebView.class, page).setup().get();
		View complete = web.findViewById(R.id.btn_webViewPay_complete);
		assertEquals(View.VISIBLE, complete.getVisibility());
		complete.performClick();
		assertTrue(web.isFinishing());
		// Complete finishes the page with RESULT_OK, so a caller that started it for a result sees
		// success.
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
	}

	@Test
	public void aVolumeKeyLeavesTheWebPageOpenAndBackClosesIt() throws Exception {
		// UseWebView takes its address from "load_url", unlike the "url" extra of FenrolorWebView.
		Intent page = new Intent().putExtra("title", "使用帮助").putExtra("load_url", "http://www.examplesoft.example/help.htm");
		UseWebView web = Robolectric.buildActivity(UseWebView.class, page).setup().get();
		// A volume key must not act like back: only the back key finishes the screen.
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(web.isFinishing());
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
	}
}
