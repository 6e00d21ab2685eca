/*
 * Covers station information: MainView's third row opens the station picker, and tapping a station
 * looks it up and opens a details screen with its address, phones and a map button. pick finds a
 * row by building each adapter view and matching its joined text, and details chains that tap with
 * the Intent the picker starts. The failing path forces errors with StandInServer.FAIL and follows
 * the wait dialog being replaced by the error dialog.
 */
package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.TrainStationInfoView;
import com.fenrolor.queryTicket.view.TrainStationSelectView;
import com.fenrolor.standin.StandInServer;
import com.fenrolor.util.MyLetterListView;
import com.fenrolor.util.FenrolorDialog;
import com.fenrolor.util.FenrolorProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8: station information, MainView row 3 -> pick a station -> its address, phones and map. */
@RunWith(RobolectricTestRunner.class)
public class StationInfoTest extends UserSteps {

	/** The launcher's start: SplashView loads the stations and opens MainView. */
	@Before
	public void start() throws Exception {
		// Each test needs the station list that the start loads.
		startApp();
	}

	/** Taps the row of the station list that shows the name. */
	private static void pick(ListView list, String name) {
		// Rows are built through getView rather than read from the list's children, so rows off
		// screen are searched too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row, "|").contains(name)) {
				// performItemClick passes the row's position as its id and goes to the list's
				// click listener, as a real tap would.
				list.performItemClick(row, i, i);
				return;
			}
		}
		// Fails the test when no row shows the name.
		throw new AssertionError(name + " not in the list");
	}

	/** The station picker as MainView's row 3 opens it. */
	private static TrainStationSelectView openPicker() {
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		// Index 2 is MainView's third row.
		return open(TrainStationSelectView.class, openRow(main, 2));
	}

	/** Picks the station and opens the details screen the picker starts. */
	private static TrainStationInfoView details(TrainStationSelectView picker, String name) throws Exception {
		pick((ListView) picker.findViewById(R.id.lv_trainstationselect), name);
		return open(TrainStationInfoView.class, waitForNext(picker));
	}

	@Test
	public void searchedStationShowsItsDetailsAndDialsAPhone() throws Exception {
		TrainStationSelectView picker = openPicker();
		ListView list = (ListView) picker.findViewById(R.id.lv_trainstationselect);
		assertEquals(8, list.getAdapter().getCount());

		// Touching "S" in the letter index shows it over the list, for 1.5 s.
		MyLetterListView letters = (MyLetterListView) picker.findViewById(R.id.MyLetterListView_trainstationselect);
		// The touch lands at 19.5/28 of the view's height, the middle of the twentieth of 28 equal
		// bands, which the assertion expects to be S.
		float y = letters.getHeight() * 19.5f / 28;
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
		TextView overlay = (TextView) picker.findViewById(R.id.tv_trainstationselect_overlay);
		assertEquals("S", overlay.getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// Advances the looper clock 1.5 s so the hide posted for that delay runs.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		assertEquals(View.GONE, overlay.getVisibility());

		((EditText) picker.findViewById(R.id.et_trainstationselect_search)).setText("sj");
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("石家庄|sjz", texts(list.getAdapter().getView(0, null, list), "|"));
		// The refresh button is hidden while a search is in effect.
		assertEquals(View.INVISIBLE, picker.findViewById(R.id.btn_trainstationselect_refresh).getVisibility());

		TrainStationInfoView info = details(picker, "石家庄");
		assertEquals("石家庄", text(info, R.id.tv_trainstationinfo_title));
		assertEquals("石家庄市桥西区新石中路1号", text(info, R.id.tv_trainstationinfo_address));
		assertEquals("北京局/05:30-23:30/办理", text(info, R.id.tv_trainstationinfo_railway) + "/"
				+ text(info, R.id.tv_trainstationinfo_startsell) + "/" + text(info, R.id.tv_trainstationinfo_luggage));
		ViewGroup phones = (ViewGroup) info.findViewById(R.id.ll_trainstationinfo_tel);
		assertEquals("联系电话|0311-86010001|拨打|0311-86010002|拨打", texts(phones, "|"));

		// The second number's call button dials it without the dash.
		phones.getChildAt(4).findViewById(R.id.btnf_trainstationinfo_phone).performClick();
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dash is gone from the dialled number.
		assertEquals("tel:031186010002", call.getDataString());
	}

	@Test
	public void mapWithoutMapAppsOpensTheWebMap() throws Exception {
		TrainStationInfoView info = details(openPicker(), "郑州东");
		info.findViewById(R.id.btn_trainstationinfo_address).performClick();
		// The dialog shows the address, then a blank line and the question.
		assertEquals("郑州市郑东新区心怡路1号\n\n是否查看地图？", dialogMessage());
		// The right button accepts the map.
		tapDialog(R.id.btn_right_fenrolorDialog);
		Intent map = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// With no map app installed, the VIEW Intent goes to the web map with the station name as
		// its search.
		assertEquals("http://m.amap.com/?k=郑州东火车站", map.getDataString());
	}

	@Test
	public void failedLookupShowsTheErrorAndStays() throws Exception {
		TrainStationSelectView picker = openPicker();
		// Set after the picker is open, so only the lookup fails.
		System.setProperty(StandInServer.FAIL, "/otn/");
		pick((ListView) picker.findViewById(R.id.lv_trainstationselect), "保定东");
		// The wait dialog shows until the answer; then the error dialog replaces it.
		android.app.Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof FenrolorProgressDialog);
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FenrolorDialog);
		// No details screen is started on failure.
		assertNull(shadowOf(picker).getNextStartedActivity());
		assertFalse(wait.isShowing());
		assertTrue(dialogMessage().startsWith("网络或服务器不给力"));
	}
}
