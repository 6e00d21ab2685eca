/*
 * Robolectric tests of the station and date pickers, opened from the remaining-ticket form. The
 * setup runs the app start so the station list is loaded, then builds the form from MainView's
 * first row. picker clicks a form button, keeps the started intent in the caller's array and opens
 * the picker from it, so a test can later hand the picker's result back to the form with that same
 * intent. search types into the station filter and waits for the size of the list to change.
 */
package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.QueryRemainTicketDateView;
import com.fenrolor.queryTicket.view.QueryRemainTicketView;
import com.fenrolor.queryTicket.view.StationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Issue 4: the station picker (StationView) and the date picker (QueryRemainTicketDateView). */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends UserSteps {

	private QueryRemainTicketView form;

	/** The launcher's start (SplashView loads the stand-in's stations), then MainView row 1. */
	@Before
	public void start() throws Exception {
		startApp();
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		form = Robolectric.buildActivity(QueryRemainTicketView.class, openRow(main, 0)).setup().get();
	}

	private static String row(ListView list, int position) {
		// A row is the texts of its views joined by "|", for example a station name and its
		// letters: 保定东|bdd.
		return texts(list.getAdapter().getView(position, null, list), "|");
	}

	/** Opens the picker the form's button starts, with the intent the form sent. */
	private <T extends Activity> T picker(int button, Class<T> screen, Intent[] sent) {
		form.findViewById(button).performClick();
		// The started intent is stored in sent[0] and is also used to open the picker.
		return open(screen, sent[0] = shadowOf(form).getNextStartedActivity());
	}

	/** Types into the search box and waits for the filter (a worker thread) to publish. */
	private static ListView search(StationView picker, String typed) throws InterruptedException {
		ListView list = (ListView) picker.findViewById(R.id.lv_stationView);
		// The wait ends only when the count differs from this one, so typed text that leaves the
		// count unchanged cannot be awaited this way.
		int before = list.getAdapter().getCount();
		((EditText) picker.findViewById(R.id.et_stationView_search)).setText(typed);
		idleUntil(() -> list.getAdapter().getCount() != before);
		return list;
	}

	@Test
	public void searchAndTapFillsTheFromStation() throws Exception {
		Intent[] sent = new Intent[1];
		StationView picker = picker(R.id.btn_qrTicketView_fromStationSelect, StationView.class, sent);
		// The title counts the eight stations of the loaded list.
		assertEquals("选择出发地(8)", text(picker, R.id.tv_stationView_title));
		ListView list = search(picker, "bd");
		// The letters bd match only 保定东, whose letter code bdd starts with them.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("保定东|bdd", row(list, 0));
		tap(list, 0);
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("保定东", result.getStringExtra("SelectedStation"));
		// The picker returns only the name; the station code comes from the session's name map.
		assertEquals("BMP", session().getStationNameMap().get(result.getStringExtra("SelectedStation")));
		// Delivering the result with the original request intent fills in the form's from station.
		shadowOf(form).receiveResult(sent[0], shadowOf(picker).getResultCode(), result);
		assertEquals("保定东", text(form, R.id.tv_qrTicketView_fromStationView));
	}

	@Test
	public void searchMatchingNothingShowsAnEmptyList() throws Exception {
		StationView picker = picker(R.id.btn_qrTicketView_toStationSelect, StationView.class, new Intent[1]);
		assertEquals(0, search(picker, "xyz").getAdapter().getCount());
		// When nothing matches, the refresh button stays hidden.
		assertEquals(View.INVISIBLE, picker.findViewById(R.id.btn_stationview_refresh).getVisibility());
	}

	/** Recent stations sit on top, so a letter selects its first station below them. */
	@Test
	public void letterIndexMovesTheListPastTheRecentStations() throws Exception {
		// The history preference holds recent station names joined by ##, two of them here.
		form.getSharedPreferences("historyCheck", Activity.MODE_PRIVATE).edit().putString("history", "石家庄##郑州东").commit();
		StationView picker = picker(R.id.btn_qrTicketView_fromStationSelect, StationView.class, new Intent[1]);
		ListView list = (ListView) picker.findViewById(R.id.lv_stationView);
		// There are ten rows: the two recent stations on top, then the eight stations.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("最近|石家庄|sjz", row(list, 0));
		assertEquals("A|安阳东|ayd", row(list, 2));
		View letters = picker.findViewById(R.id.MyLetterListView_stationView);
		// "Z" is the 27th of the 28 rows of the index (" ", A-Z, #).
		float y = letters.getHeight() * 26.5f / 28;
		long now = SystemClock.uptimeMillis();
		// y is the middle of the 27th of 28 equal bands: with a height of 280 it is 265, between
		// 260 and 270, so the touch lands on Z rather than on a neighbour.
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		// The list selects the first Z station at position 8, counted past the two recent rows.
		assertEquals(8, list.getSelectedItemPosition());
		assertEquals("Z|郑州|zz", row(list, 8));
		TextView hint = (TextView) picker.findViewById(R.id.tv_stationView_overlay);
		assertEquals("Z", hint.getText().toString());
		assertEquals(View.VISIBLE, hint.getVisibility());
		// The letter overlay is hidden again once 1600 ms of main looper time have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(View.GONE, hint.getVisibility());
	}

	/** The form opens the date picker with its trend row; "more" keeps that row first. */
	@Test
	public void datePickReturnsTheDay() throws Exception {
		Intent[] sent = new Intent[1];
		QueryRemainTicketDateView picker = picker(R.id.btn_qrTicketView_date, QueryRemainTicketDateView.class, sent);
		ListView list = (ListView) picker.findViewById(R.id.lv_queryTicketDate);
		// the trend row, the presale days of the stand-in's config (today first), the "more" footer
		assertEquals(1 + session().getPerSellDay() + 1, list.getCount());
		assertEquals("近十天余票趋势", row(list, 0));
		assertEquals("今天", row(list, 1).substring(row(list, 1).lastIndexOf('|') + 1));
		// Index 1 of getDateValues is tomorrow, the row below today.
		String tomorrow = (String) session().getDateValues().get(1);
		assertEquals(tomorrow, row(list, 2).split("\\|")[0]);
		assertEquals("明天", row(list, 2).substring(row(list, 2).lastIndexOf('|') + 1));
		// The footer's more button widens the list to 70 days.
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.btnmore_ticketdynamic_footer).performClick();
		assertEquals(1 + 70 + 1, list.getCount());
		assertEquals("近十天余票趋势", row(list, 0));
		// Row 2 is tomorrow, because row 0 is the trend row and row 1 is today.
		tap(list, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// A day row returns no date_dynamic extra, and the chosen date is kept in the session.
		assertNull(shadowOf(picker).getResultIntent().getStringExtra("date_dynamic"));
		assertEquals(tomorrow, session().getSelectedDate());
		// receiveResult with the sent intent lets the form show the label of the chosen day.
		shadowOf(form).receiveResult(sent[0], shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(session().getDateLabels().get(1), text(form, R.id.tv_qrTicketView_dateView));
	}
}
