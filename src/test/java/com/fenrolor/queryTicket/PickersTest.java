package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.config.TicketEnv;
import com.fenrolor.queryTicket.config.TicketQueryState;
import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.QueryRemainTicketDateView;
import com.fenrolor.queryTicket.view.QueryRemainTicketView;
import com.fenrolor.queryTicket.view.SplashView;
import com.fenrolor.queryTicket.view.StationView;
import com.fenrolor.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Issue 4: the station picker (StationView) and the date picker (QueryRemainTicketDateView). */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	private TicketQueryState session;
	private QueryRemainTicketView form;

	/** The launcher's start (SplashView loads the stand-in's stations), then MainView row 1. */
	@Before
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashView.class).setup().get();
		assertNotNull("splash did not open MainView", waitForNext(splash));
		session = TicketEnv.getInstance().getQueryState();
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.lv_main);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		form = Robolectric.buildActivity(QueryRemainTicketView.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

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

	private static String texts(View view) {
		if (view instanceof TextView) {
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			String text = texts(((ViewGroup) view).getChildAt(i));
			all.append(all.length() == 0 || text.isEmpty() ? "" : "|").append(text);
		}
		return all.toString();
	}

	private static String row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Opens the picker the form's button starts, with the intent the form sent. */
	private <T extends Activity> T open(int button, Class<T> screen, Intent[] sent) {
		form.findViewById(button).performClick();
		sent[0] = shadowOf(form).getNextStartedActivity();
		assertEquals(screen.getName(), sent[0].getComponent().getClassName());
		return Robolectric.buildActivity(screen, sent[0]).setup().get();
	}

	/** Types into the search box and waits for the filter (a worker thread) to publish. */
	private static ListView search(StationView picker, String typed) throws InterruptedException {
		ListView list = (ListView) picker.findViewById(R.id.lv_stationView);
		int before = list.getAdapter().getCount();
		((EditText) picker.findViewById(R.id.et_stationView_search)).setText(typed);
		for (int i = 0; i < 200 && list.getAdapter().getCount() == before; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return list;
	}

	@Test
	public void searchAndTapFillsTheFromStation() throws Exception {
		Intent[] sent = new Intent[1];
		StationView picker = open(R.id.btn_qrTicketView_fromStationSelect, StationView.class, sent);
		assertEquals("选择出发地(8)", ((TextView) picker.findViewById(R.id.tv_stationView_title)).getText().toString());
		ListView list = search(picker, "bd");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("保定东|bdd", row(list, 0));
		tap(list, 0);
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("保定东", result.getStringExtra("SelectedStation"));
		assertEquals("BMP", session.getStationNameMap().get(result.getStringExtra("SelectedStation")));
		shadowOf(form).receiveResult(sent[0], shadowOf(picker).getResultCode(), result);
		assertEquals("保定东", ((TextView) form.findViewById(R.id.tv_qrTicketView_fromStationView)).getText().toString());
	}

	@Test
	public void searchMatchingNothingShowsAnEmptyList() throws Exception {
		StationView picker = open(R.id.btn_qrTicketView_toStationSelect, StationView.class, new Intent[1]);
		assertEquals(0, search(picker, "xyz").getAdapter().getCount());
		assertEquals(View.INVISIBLE, picker.findViewById(R.id.btn_stationview_refresh).getVisibility());
	}

	/** Recent stations sit on top, so a letter selects its first station below them. */
	@Test
	public void letterIndexMovesTheListPastTheRecentStations() throws Exception {
		form.getSharedPreferences("historyCheck", Activity.MODE_PRIVATE).edit().putString("history", "石家庄##郑州东").commit();
		StationView picker = open(R.id.btn_qrTicketView_fromStationSelect, StationView.class, new Intent[1]);
		ListView list = (ListView) picker.findViewById(R.id.lv_stationView);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("最近|石家庄|sjz", row(list, 0));
		assertEquals("A|安阳东|ayd", row(list, 2));
		View letters = picker.findViewById(R.id.MyLetterListView_stationView);
		// "Z" is the 27th of the 28 rows of the index (" ", A-Z, #).
		float y = letters.getHeight() * 26.5f / 28;
		long now = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals(8, list.getSelectedItemPosition());
		assertEquals("Z|郑州|zz", row(list, 8));
		TextView hint = (TextView) picker.findViewById(R.id.tv_stationView_overlay);
		assertEquals("Z", hint.getText().toString());
		assertEquals(View.VISIBLE, hint.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(View.GONE, hint.getVisibility());
	}

	/** The form opens the date picker with its trend row; "more" keeps that row first. */
	@Test
	public void datePickReturnsTheDay() throws Exception {
		Intent[] sent = new Intent[1];
		QueryRemainTicketDateView picker = open(R.id.btn_qrTicketView_date, QueryRemainTicketDateView.class, sent);
		ListView list = (ListView) picker.findViewById(R.id.lv_queryTicketDate);
		// the trend row, the presale days of the stand-in's config (today first), the "more" footer
		assertEquals(1 + session.getPerSellDay() + 1, list.getCount());
		assertEquals("近十天余票趋势", row(list, 0));
		assertEquals("今天", row(list, 1).substring(row(list, 1).lastIndexOf('|') + 1));
		String tomorrow = (String) session.getDateValues().get(1);
		assertEquals(tomorrow, row(list, 2).split("\\|")[0]);
		assertEquals("明天", row(list, 2).substring(row(list, 2).lastIndexOf('|') + 1));
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.btnmore_ticketdynamic_footer).performClick();
		assertEquals(1 + 70 + 1, list.getCount());
		assertEquals("近十天余票趋势", row(list, 0));
		tap(list, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertNull(shadowOf(picker).getResultIntent().getStringExtra("date_dynamic"));
		assertEquals(tomorrow, session.getSelectedDate());
		shadowOf(form).receiveResult(sent[0], shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(session.getDateLabels().get(1), ((TextView) form.findViewById(R.id.tv_qrTicketView_dateView)).getText().toString());
	}
}
