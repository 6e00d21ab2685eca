package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.SplashView;
import com.fenrolor.standin.StandInServer;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.StringCoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issues 2 and 3: the start, SplashView -> MainView, with the stand-in's stations and config. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends UserSteps {

	@Test
	public void splashLoadsStationsAndMainViewAppliesTheConfig() throws Exception {
		Intent next = startApp();
		assertEquals(MainView.class.getName(), next.getComponent().getClassName());
		assertEquals(8, session().getStations().size());
		assertEquals("SJP", session().getStationNameMap().get("石家庄"));

		// An older installed version gets the update offer from the config.
		session().setAppVersion("1.0.3");
		MainView main = Robolectric.buildActivity(MainView.class, next).setup().get();
		assertTrue("config not applied", idleUntil(() -> session().getConfigVer() == 3));
		ListView menu = (ListView) main.findViewById(R.id.lv_main);
		assertEquals(7, menu.getAdapter().getCount());
		assertEquals("余票查询", menu.getAdapter().getItem(0));
		assertEquals("关于", menu.getAdapter().getItem(6));
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		Button update = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_left_fenrolorDialog);
		assertEquals("立即更新", update.getText().toString());
		update.performClick();
		Intent install = waitForNext(main);
		assertNotNull("downloaded package not opened", install);
		assertEquals("application/vnd.android.package-archive", install.getType());

		// Two back presses within two seconds broadcast the exit.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutNetworkTheSplashSaysSoAndGoesOnOffline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		assertEquals("目前没有网络连接，您仅可以使用离线功能！", dialogMessage());
		tapDialog(R.id.btn_left_fenrolorDialog);
		assertEquals(MainView.class.getName(), waitForNext(splash).getComponent().getClassName());
	}

	@Test
	public void aFailingConfigServerFallsBackToTheCachedConfig() throws Exception {
		String cached = "{\"status\":1,\"data\":{\"configVer\":7,\"perSellDay\":20}}";
		// The cache is named after the config version held when the request starts.
		String name = "cfgNew" + session().getConfigVer();
		AppUtil.writeInternalFile(RuntimeEnvironment.getApplication(), name, StringCoder.encode(cached));
		System.setProperty(StandInServer.FAIL, "/trainTicketXml.htm");
		Robolectric.buildActivity(MainView.class, new Intent().putExtra("needRefresh", true)).setup();
		assertTrue("cached config not applied", idleUntil(() -> session().getConfigVer() == 7));
		assertEquals(20, session().getPerSellDay());
	}
}
