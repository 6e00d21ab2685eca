package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.view.AboutView;
import com.fenrolor.queryTicket.view.FenrolorWebView;
import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.SplashView;
import com.fenrolor.standin.StandInServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Issue 13: MainView row 7 -> about screen (bundled and maker's items, icons) -> web page screen, sharing. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@After
	public void serverAnswersAgain() {
		System.clearProperty(StandInServer.FAIL);
	}

	/** Runs the main looper until the activity starts another one, for at most 30 s. */
	private static Intent waitForNext(Activity activity) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Launches the app, opens menu row 7 and the about screen it starts. */
	private static AboutView openAbout() throws InterruptedException {
		SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
		Intent main = waitForNext(splash);
		assertNotNull("splash did not open the main screen", main);
		MainView mainView = Robolectric.buildActivity(MainView.class, main).setup().get();
		ListView menu = (ListView) mainView.findViewById(R.id.lv_main);
		menu.performItemClick(menu.getAdapter().getView(6, null, menu), 6, 6);
		Intent about = waitForNext(mainView);
		assertEquals(AboutView.class.getName(), about.getComponent().getClassName());
		return Robolectric.buildActivity(AboutView.class, about).setup().get();
	}

	/** The item rows of a section, in order. */
	private static List<View> items(Activity about, int section) {
		List<View> rows = new ArrayList<View>();
		ViewGroup layout = (ViewGroup) about.findViewById(section);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i).findViewById(R.id.tv_aboutitem_extName) != null) {
				rows.add(layout.getChildAt(i));
			}
		}
		return rows;
	}

	private static String names(List<View> rows) {
		StringBuilder names = new StringBuilder();
		for (View row : rows) {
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
		assertEquals("1.0.4", ((TextView) about.findViewById(R.id.tv_aboutView_versionNum)).getText().toString());
		// 使用帮助 names the bundled icon; 意见反馈's icon is downloaded from the stand-in; 铁路客服 has none.
		assertEquals(R.drawable.about, shadowOf(logo(up.get(0)).getDrawable()).getCreatedFromResId());
		for (int i = 0; i < 200 && logo(up.get(1)).getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(40, ((BitmapDrawable) logo(up.get(1)).getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, logo(down.get(0)).getVisibility());

		up.get(1).findViewById(R.id.btn_aboutitem_extAction).performClick();
		Intent page = waitForNext(about);
		assertEquals(FenrolorWebView.class.getName(), page.getComponent().getClassName());
		FenrolorWebView web = Robolectric.buildActivity(FenrolorWebView.class, page).setup().get();
		assertEquals("意见反馈", ((TextView) web.findViewById(R.id.tv_webViewPay_Title)).getText().toString());
		assertEquals("http://www.examplesoft.example/feedback.htm",
				shadowOf((WebView) web.findViewById(R.id.wv_webView)).getLastLoadedUrl());
	}

	@Test
	public void withoutTheMakerTheBundledItemsAndAnOpenType1GoesToAnotherApp() throws Exception {
		System.setProperty(StandInServer.FAIL, "/ext/query/about_1.json");
		AboutView about = openAbout();
		assertEquals("使用帮助", names(items(about, R.id.ll_aboutView_aboutUp)));
		List<View> down = items(about, R.id.ll_aboutView_aboutDown);
		assertEquals("意见反馈,铁路客服", names(down));
		down.get(1).findViewById(R.id.btn_aboutitem_extAction).performClick();
		Intent open = waitForNext(about);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://kyfw.12306.cn/otn/", open.getDataString());
	}

	@Test
	public void sharingWithoutTheChatAppSaysSo() throws Exception {
		Intent page = new Intent().putExtra("title", "使用帮助").putExtra("url", "http://www.examplesoft.example/help.htm");
		FenrolorWebView web = Robolectric.buildActivity(FenrolorWebView.class, page).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.wv_webView);
		// The page asks to share itself through the ttcbs: scheme.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"ttcbs://share?cmd=1&title=%E4%BD%BF%E7%94%A8%E5%B8%AE%E5%8A%A9&content=help&url=http%3A%2F%2Fwww.examplesoft.example%2Fhelp.htm");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您的设备未安装微信，操作失败", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.textView_msg_fenrolorDialog)).getText().toString());
		assertNull(shadowOf(web).getNextStartedActivity());
	}
}
