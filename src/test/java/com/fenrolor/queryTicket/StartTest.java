/*
 * Checks the app's start: SplashView loading the stations into the session, MainView fetching and
 * applying its config, the update offer with its download, and the offline and failing paths.
 * Failures are forced per request path with System.setProperty(StandInServer.FAIL, path). A cached
 * config is written ahead with AppUtil.writeInternalFile and StringCoder.encode, so MainView has
 * something to fall back on. Most of the work is asynchronous, so tests run the main looper
 * through idleUntil or waitFor before they assert.
 */
package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.fenrolor.queryTicket.config.TicketEnv;
import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.QueryRemainTicketView;
import com.fenrolor.queryTicket.view.SplashView;
import com.fenrolor.queryTicket.view.StationView;
import com.fenrolor.queryTicket.wbase.MyApp;
import com.fenrolor.standin.StandInServer;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.StringCoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Issues 2 and 3: the start, SplashView -> MainView, with the stand-in's stations and config. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends UserSteps {

	@Test
	public void splashLoadsStationsAndMainViewAppliesTheConfig() throws Exception {
		// startApp returns the Intent SplashView started, which must name MainView.
		Intent next = startApp();
		assertEquals(MainView.class.getName(), next.getComponent().getClassName());
		// Eight stations, each indexed by name to its code in getStationNameMap.
		assertEquals(8, session().getStations().size());
		assertEquals("SJP", session().getStationNameMap().get("石家庄"));

		// An older installed version gets the update offer from the config.
		session().setAppVersion("1.0.3");
		MainView main = Robolectric.buildActivity(MainView.class, next).setup().get();
		// The config arrives asynchronously; configVer 3 is the sign that it has been applied.
		assertTrue("config not applied", idleUntil(() -> session().getConfigVer() == 3));
		ListView menu = (ListView) main.findViewById(R.id.lv_main);
		// Seven menu rows; only the first and last are checked by text.
		assertEquals(7, menu.getAdapter().getCount());
		assertEquals("余票查询", menu.getAdapter().getItem(0));
		assertEquals("关于", menu.getAdapter().getItem(6));
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		// The left button of the app's dialog is the update button.
		Button update = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_left_fenrolorDialog);
		assertEquals("立即更新", update.getText().toString());
		update.performClick();
		// The click starts a download, and the install Intent comes only after it ends, hence
		// waitForNext.
		Intent install = waitForNext(main);
		assertNotNull("downloaded package not opened", install);
		// The Android package MIME type on the Intent is what lets an installer take it.
		assertEquals("application/vnd.android.package-archive", install.getType());

		// Two back presses within two seconds broadcast the exit.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first press only arms the exit, so the screen is still open.
		assertTrue(!main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// The second press within the window broadcasts the exit, which the looper idle delivers,
		// and MainView finishes.
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutNetworkTheSplashSaysSoAndGoesOnOffline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how ConnectivityManager reports no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashView splash = Robolectric.buildActivity(SplashView.class).setup().get();
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
		assertEquals("目前没有网络连接，您仅可以使用离线功能！", dialogMessage());
		// The left button goes on to the offline features.
		tapDialog(R.id.btn_left_fenrolorDialog);
		assertEquals(MainView.class.getName(), waitForNext(splash).getComponent().getClassName());
	}

	@Test
	public void aFailingConfigServerFallsBackToTheCachedConfig() throws Exception {
		// A minimal cached config with configVer 7 and perSellDay 20, values that differ from the
		// served config, so seeing them proves the fallback.
		String cached = "{\"status\":1,\"data\":{\"configVer\":7,\"perSellDay\":20}}";
		// The cache is named after the config version held when the request starts.
		String name = "cfgNew" + session().getConfigVer();
		// Stored through StringCoder.encode, as is the cached config in the message-box test.
		AppUtil.writeInternalFile(RuntimeEnvironment.getApplication(), name, StringCoder.encode(cached));
		// The config request path fails, so MainView has only the cache left.
		System.setProperty(StandInServer.FAIL, "/trainTicketXml.htm");
		// needRefresh is set, as in updateOffer, so that MainView fetches the config.
		Robolectric.buildActivity(MainView.class, new Intent().putExtra("needRefresh", true)).setup();
		assertTrue("cached config not applied", idleUntil(() -> session().getConfigVer() == 7));
		assertEquals(20, session().getPerSellDay());
	}

	/** MainView of an older installed version with its update offer: the offer's 立即更新 button. */
	private static Button updateOffer() throws InterruptedException {
		// The whole start runs first, so the session has its stations before MainView is built.
		startApp();
		session().setAppVersion("1.0.3");
		MainView main = Robolectric.buildActivity(MainView.class, new Intent().putExtra("needRefresh", true)).setup().get();
		// waitFor blocks until the offer dialog is up, since the config that brings it arrives
		// asynchronously.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		return (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_left_fenrolorDialog);
	}

	@Test
	public void theDownloadedPackageIsReadableButNotWritableByOtherApps() throws Exception {
		// an earlier download's package, left owner-only
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "traintickettemp.apk");
		// Empty bytes: only the file's mode matters here, not its content.
		Files.write(apk.toPath(), new byte[0]);
		// rw------- grants others nothing, so OTHERS_READ later can only come from the app
		// changing the mode after the download.
		Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
		updateOffer().performClick();
		// the installer reads it once the download is done
		List<Set<PosixFilePermission>> mode = new ArrayList<Set<PosixFilePermission>>();
		// Polls until others can read; each pass puts the newest mode at index 0, so the
		// assertions below read the last one seen.
		waitFor(() -> {
			try {
				mode.add(0, Files.getPosixFilePermissions(apk.toPath()));
			} catch (IOException e) {
				// Wrapped because the lambda cannot throw the checked IOException.
				throw new UncheckedIOException(e);
			}
			return mode.get(0).contains(PosixFilePermission.OTHERS_READ);
		});
		// The mode's text is the failure message, so a failure shows what was set.
		assertFalse(mode.get(0).toString(), mode.get(0).contains(PosixFilePermission.OTHERS_WRITE));
		assertFalse(mode.get(0).toString(), mode.get(0).contains(PosixFilePermission.GROUP_WRITE));
	}

	@Test
	public void aFailingDownloadClosesTheProgressAndSaysSo() throws Exception {
		// Every request under the download path fails.
		System.setProperty(StandInServer.FAIL, "/download/");
		updateOffer().performClick();
		// Taken right after the click, while the progress dialog is the latest one.
		android.app.Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Waits for the progress dialog to close before the toast is checked.
		waitFor(() -> !progress.isShowing());
		assertEquals("下载更新失败，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aConfigWhoseMessageHasNoButtonsIsStillAppliedWhole() throws Exception {
		// The message box has a message but no buttons, and aidPorts follows it at the top level,
		// so the port is only stored if parsing goes past the box.
		String cached = "{\"status\":1,\"data\":{\"configVer\":8,\"messageBox\":{\"message\":\"春运期间余票变化快\"}},"
				+ "\"aidPorts\":[{\"urlFileName\":\"none.txt\"}]}";
		AppUtil.writeInternalFile(RuntimeEnvironment.getApplication(), "cfgNew" + session().getConfigVer(), StringCoder.encode(cached));
		System.setProperty(StandInServer.FAIL, "/trainTicketXml.htm");
		Robolectric.buildActivity(MainView.class, new Intent().putExtra("needRefresh", true)).setup();
		// the ports come after the message box in the config
		assertTrue("config parse stopped at the message box",
				idleUntil(() -> session().getAidPorts() != null && session().getAidPorts().containsKey("none.txt")));
		// The message itself is kept as well.
		assertEquals("春运期间余票变化快", session().getMessageBox().getMessage());
	}

	@Test
	public void aScreenRestoredInANewProcessGetsTheStationsWhenNoneAreStored() throws Exception {
		// the process was killed: a new session, and no station list was ever stored
		java.lang.reflect.Field instance = TicketEnv.class.getDeclaredField("instance");
		// The instance field is static, so it is set with a null target; the next getInstance call
		// then has no session to return.
		instance.setAccessible(true);
		instance.set(null, null);
		((MyApp) RuntimeEnvironment.getApplication()).setDataManager(TicketEnv.getInstance());
		// The form is built directly, as a screen restored without SplashView having run.
		QueryRemainTicketView form = Robolectric.buildActivity(QueryRemainTicketView.class).setup().get();
		// Nothing else loads stations here, so the form itself must fetch them.
		assertTrue("stations not loaded", idleUntil(() -> session().getStations().size() == 8));
		form.findViewById(R.id.btn_qrTicketView_fromStationSelect).performClick();
		StationView picker = open(StationView.class, shadowOf(form).getNextStartedActivity());
		// The picker's title carries the count, 8, from the reloaded list.
		assertEquals("选择出发地(8)", text(picker, R.id.tv_stationView_title));
	}
}
