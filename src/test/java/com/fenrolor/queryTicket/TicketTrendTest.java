/*
 * Drives the remaining-ticket trend through the app's screens under Robolectric. The query form
 * opens a trend list of per-day seat counts. Its choice button opens a chooser whose check starts
 * a narrower trend, and the list's footer opens a line chart. Each screen is built from the intent
 * the previous one started, and getNextStartedActivity() hands each intent out only once, so
 * helpers read it right after the click that starts it. Expected rows and chart points come from
 * counts(), which applies StandInServer's rule to the class constants: the day's count plus one
 * seat per day ahead for each seat type not sold out.
 */
package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.app.widget.PointLinView;
import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.MoreTicketDynamicView;
import com.fenrolor.queryTicket.view.QueryRemainTicketDateView;
import com.fenrolor.queryTicket.view.QueryRemainTicketResultView;
import com.fenrolor.queryTicket.view.QueryRemainTicketView;
import com.fenrolor.queryTicket.view.TicketDynamicDateChoose;
import com.fenrolor.queryTicket.view.TicketDynamicLineView;
import com.fenrolor.queryTicket.view.TicketDynamicTrainNoView;
import com.fenrolor.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 6: the ticket trend, remaining-ticket screen -> counts per day -> chosen days/train -> line chart. */
@RunWith(RobolectricTestRunner.class)
public class TicketTrendTest extends UserSteps {

	// 保定东 -> 石家庄 in stubs/timetable.json, today: G501 8+36+210, G503 0+12+96, D711 20+150+30 seats, and one more
	// a day after today for each seat type not sold out (G501 3, G503 2, D711 3).
	private static final int ALL = 562, ALL_TYPES = 8, D711 = 200, D711_TYPES = 3;

	/**
	 * Runs before each test, so every test begins from a loaded app and from a session emptied of
	 * what earlier tests left in the app-wide query state.
	 */
	@Before
	public void start() throws Exception {
		// Waits until SplashView has loaded the stations and started MainView; the returned intent
		// is dropped because tenDays() builds its own MainView.
		startApp();
		// the cached counts live in the session for the app's life; each test starts without them
		session().getBookingCache().clear();
		// nor with the stations of an earlier query: the trend's query writes them
		session().setFromStationCode(null);
		session().setToStationCode(null);
	}

	/**
	 * The footer is taken as the adapter's last item and asked of the adapter rather than the
	 * list's children, so it is found whether or not the list has laid that row out; dayRows()
	 * relies on the same last-item rule.
	 */
	private static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.btnmore_ticketdynamic_footer);
	}

	/** The rows of the trend list, "date (weekday)|count", the footer left out. */
	private static List<String> dayRows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// The loop stops one short of getCount() to leave the footer out: a ten-day trend has 11
		// adapter items and yields 10 rows, and an empty trend yields none.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Date and count are joined by "|", the same form expected() builds, so a failing
			// comparison shows both parts.
			rows.add(((TextView) row.findViewById(R.id.tv_adapter_ticketdynamic_date)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.tv_adapter_ticketdynamic_number)).getText());
		}
		return rows;
	}

	/** The counts of days first..last after today: today's count and the seat types more a day. */
	private static int[] counts(int first, int last, int today, int types) {
		// counts(2, 4, ALL, ALL_TYPES) gives 562 + 8 * 2 = 578, then 586 and 594; the array length
		// is last - first + 1, so first must not exceed last.
		int[] counts = new int[last - first + 1];
		for (int i = first; i <= last; i++) {
			counts[i - first] = today + types * i;
		}
		return counts;
	}

	/** The rows day first..last of the session's dates, each with its count. */
	private List<String> expected(int first, int last, int today, int types) {
		List<String> rows = new ArrayList<String>();
		for (int i = first; i <= last; i++) {
			// Each space of the session's label becomes " (" and a ")" is added, so a label of a
			// date, one space and a weekday reads "date (weekday)" as the list shows it. counts(i,
			// i, ...)[0] is that one day's count, e.g. 200 + 3 * 9 = 227 for D711 on day 9.
			rows.add(((String) session().getDateLabels().get(i)).replace(" ", " (") + ")|" + counts(i, i, today, types)[0]);
		}
		return rows;
	}

	/** Builds the trend screen the intent opens and waits until it lists n days. */
	private static MoreTicketDynamicView trend(Intent intent, int days) throws InterruptedException {
		// setup() runs create, start and resume before the wait, so the screen's per-day queries
		// are already under way.
		MoreTicketDynamicView trend = Robolectric.buildActivity(MoreTicketDynamicView.class, intent).setup().get();
		// Both conditions are needed. Rows appear as each day's answer arrives, and the visible
		// footer marks the list as complete, which also lets days be 0 for a trend whose queries
		// all failed. A timeout is not reported here; the caller's assertions on the rows fail
		// instead.
		idleUntil(() -> dayRows(list(trend)).size() == days && footer(list(trend)).getVisibility() == View.VISIBLE);
		return trend;
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.lv_ticketdynamic);
	}

	/** MainView row 1, 保定东 -> 石家庄, the date picker's trend row, query: the ten-day trend. */
	private MoreTicketDynamicView tenDays() throws Exception {
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		// Menu row 0 is the remaining-ticket form; its intent is used at once so a later click
		// cannot take its place.
		QueryRemainTicketView form = Robolectric.buildActivity(QueryRemainTicketView.class, openRow(main, 0)).setup().get();
		pickStation(form, R.id.btn_qrTicketView_fromStationSelect, "保定东");
		pickStation(form, R.id.btn_qrTicketView_toStationSelect, "石家庄");
		// Row 0 of the date picker is the ten-day trend entry, which makes the form's check button
		// start a trend query; the label check below proves that row was taken.
		choose(form, R.id.btn_qrTicketView_date, QueryRemainTicketDateView.class, R.id.lv_queryTicketDate, 0);
		assertEquals("近十天余票趋势", text(form, R.id.tv_qrTicketView_dateView));
		form.findViewById(R.id.btn_qrTicketView_ticketCheck).performClick();
		Intent open = shadowOf(form).getNextStartedActivity();
		assertEquals(MoreTicketDynamicView.class.getName(), open.getComponent().getClassName());
		MoreTicketDynamicView trend = trend(open, 10);
		assertEquals("保定东-石家庄", text(trend, R.id.tv_ticketdynamic_info));
		return trend;
	}

	/** The trend's choice button, the days first..last (and a train), check: the new trend screen's intent. */
	private static Intent chooseDays(MoreTicketDynamicView trend, int first, int last, int train) {
		trend.findViewById(R.id.btn_ticketdynamic).performClick();
		Intent open = shadowOf(trend).getNextStartedActivity();
		TicketDynamicDateChoose chooser = Robolectric.buildActivity(TicketDynamicDateChoose.class, open).setup().get();
		// first and last are row indexes of the date picker, counted like the session's date
		// lists, so day 0 is the first date offered.
		choose(chooser, R.id.btn_ticketdynamicdatechoose_starttime, QueryRemainTicketDateView.class, R.id.lv_queryTicketDate, first);
		choose(chooser, R.id.btn_ticketdynamicdatechoose_endtime, QueryRemainTicketDateView.class, R.id.lv_queryTicketDate, last);
		// A negative train skips the train choice and leaves the chooser on all trains.
		if (train >= 0) {
			choose(chooser, R.id.btn_ticketdynamicdatechoose_trainno, TicketDynamicTrainNoView.class, R.id.lv_ticketdynamictrainno, train);
		}
		chooser.findViewById(R.id.btn_ticketdynamicdatechoose_check).performClick();
		// The intent is returned unopened so the caller can pass trend() the number of days it
		// expects.
		return shadowOf(chooser).getNextStartedActivity();
	}

	/** The footer's trend button: the line view, laid out and drawn as the window does at a phone's size. */
	private static PointLinView chart(MoreTicketDynamicView trend, String title) throws Exception {
		footer(list(trend)).performClick();
		TicketDynamicLineView line = open(TicketDynamicLineView.class, shadowOf(trend).getNextStartedActivity());
		assertEquals(title, text(line, R.id.tv_ticketdynamicline_title));
		View window = line.getWindow().getDecorView();
		// The window is measured, laid out and drawn by hand at 720 x 1280, so the chart has its
		// size and has run its drawing before its private fields are read. The width check below
		// proves the chart spans the window's width.
		window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 720, 1280);
		window.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
		PointLinView chart = (PointLinView) line.findViewById(R.id.pl_ticketdynamicline);
		assertEquals(720, chart.getWidth());
		return chart;
	}

	private static Object field(Object object, String name) throws Exception {
		// The field is always looked up on PointLinView, whatever object is passed, and a wrong
		// name fails the test with NoSuchFieldException.
		java.lang.reflect.Field field = PointLinView.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	@Test
	public void threeDaysHoldEachDaysCountAndTheLineDrawsThem() throws Exception {
		MoreTicketDynamicView trend = tenDays();
		// The ten-day trend holds days 0 to 9 of all trains at 562 plus 8 a day.
		assertEquals(expected(0, 9, ALL, ALL_TYPES), dayRows(list(trend)));

		// Days 2 to 4 of all trains: three rows holding 578, 586 and 594.
		MoreTicketDynamicView three = trend(chooseDays(trend, 2, 4, -1), 3);
		assertEquals("保定东-石家庄", text(three, R.id.tv_ticketdynamic_info));
		assertEquals(expected(2, 4, ALL, ALL_TYPES), dayRows(list(three)));

		PointLinView chart = chart(three, "保定东-石家庄趋势图");
		assertEquals(Arrays.toString(counts(2, 4, ALL, ALL_TYPES)), Arrays.toString((int[]) field(chart, "points")));
		String[] labels = (String[]) field(chart, "labels");
		String day = (String) session().getDateValues().get(2);
		// The chart labels a day "month.day" without leading zeros: a yyyy-MM-dd value whose month
		// is "03" and day "05" gives "3.5".
		assertEquals(Integer.parseInt(day.substring(5, 7)) + "." + Integer.parseInt(day.substring(8)), labels[0]);
		// 586 a day on average is above 500: the scale steps by 150
		assertEquals(150 * 14, ((int[]) field(chart, "values"))[13]);

		// a day's row runs that day's query and opens its result screen; its 后一天 asks the trend's stations
		tap(list(three), 1);
		// The day's query answers off the main thread, so the started intent is awaited rather
		// than read at once.
		Intent result = waitForNext(three);
		// Row 1 of a list that starts at day 2 is day 3, and tapping it makes that the session's
		// train date.
		assertEquals(session().getDateValues().get(3), session().getTrainDate());
		QueryRemainTicketResultView dayResult = open(QueryRemainTicketResultView.class, result);
		dayResult.findViewById(R.id.btn_ticketResult_next).performClick();
		// Day 4 with three trains between the two stations, the count the result screen writes
		// after the date.
		String next = session().getDateValues().get(4) + "(3趟)";
		waitFor(() -> text(dayResult, R.id.tv_queryticket_dataremind).equals(next));
		assertTrue(rows((ListView) dayResult.findViewById(R.id.listView_ticketResult), "|").get(0).startsWith("D711|保定东|08:07开|"));
	}

	@Test
	public void aSecondTenDayTrendShowsTheCachedCounts() throws Exception {
		tenDays();
		// the first trend was left without the back key: the second reads each day from the cache
		assertEquals(expected(0, 9, ALL, ALL_TYPES), dayRows(list(tenDays())));
	}

	@Test
	public void daysWhoseQueryFailedAreAskedAgain() throws Exception {
		MoreTicketDynamicView trend = tenDays();
		// the remaining-ticket service answers 503 for days 10 to 12: none of them is listed, and the failure is said
		System.setProperty(StandInServer.FAIL, "/otn/lcxxcx/query");
		// The newest dialog before the query is kept so nextDialogMessage() waits for a different
		// one.
		Dialog before = ShadowDialog.getLatestDialog();
		// Days 10 to 12 lie beyond the ten days already counted, so every one of them goes to the
		// failing service and the trend lists none.
		MoreTicketDynamicView failed = trend(chooseDays(trend, 10, 12, -1), 0);
		assertTrue(nextDialogMessage(before).startsWith("网络或服务器不给力"));
		// Cleared here so the retry gets answers; serveAgain() would only clear it after the test.
		System.clearProperty(StandInServer.FAIL);

		// it answers again: the same days show their counts, not the failed answers
		MoreTicketDynamicView again = trend(chooseDays(failed, 10, 12, -1), 3);
		assertEquals(expected(10, 12, ALL, ALL_TYPES), dayRows(list(again)));
	}

	@Test
	public void choosingATrainNarrowsTheCounts() throws Exception {
		MoreTicketDynamicView trend = tenDays();
		trend.findViewById(R.id.btn_ticketdynamic).performClick();
		TicketDynamicDateChoose chooser = Robolectric.buildActivity(TicketDynamicDateChoose.class,
				shadowOf(trend).getNextStartedActivity()).setup().get();
		chooser.findViewById(R.id.btn_ticketdynamicdatechoose_trainno).performClick();
		TicketDynamicTrainNoView trains = Robolectric.buildActivity(TicketDynamicTrainNoView.class,
				shadowOf(chooser).getNextStartedActivity()).setup().get();
		// Three trains run between the two stations in the timetable.
		assertEquals("选择车次(3)", text(trains, R.id.tv_ticketdynamictrainnochoose));
		ListView list = (ListView) trains.findViewById(R.id.lv_ticketdynamictrainno);
		int d711 = -1;
		// D711 is found by its text because the list's order is the app's, and each row view is
		// itself a TextView. If D711 is absent, d711 stays -1, chooseDays() skips the train and
		// the counts below fail.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("D711".equals(((TextView) list.getAdapter().getView(i, null, list)).getText().toString())) {
				d711 = i;
			}
		}
		// Row 0 is the all-trains entry, so train rows start at 1.
		assertEquals("所有车次", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

		// days 8 and 9 come from the ten-day trend's counts, 10 and 11 are asked for D711 alone
		MoreTicketDynamicView one = trend(chooseDays(trend, 8, 11, d711), 4);
		assertEquals("保定东-石家庄 D711次", text(one, R.id.tv_ticketdynamic_info));
		// D711 has 20 + 150 + 30 = 200 seats today in three types, so days 8 to 11 hold 224, 227,
		// 230 and 233.
		assertEquals(expected(8, 11, D711, D711_TYPES), dayRows(list(one)));
		assertEquals(Arrays.toString(counts(8, 11, D711, D711_TYPES)), Arrays.toString((int[]) field(chart(one, "保定东-石家庄 D711次趋势图"), "points")));
	}

	@Test
	public void aReversedRangeAndTwoDaysAreRefused() throws Exception {
		MoreTicketDynamicView trend = tenDays();
		trend.findViewById(R.id.btn_ticketdynamic).performClick();
		TicketDynamicDateChoose chooser = Robolectric.buildActivity(TicketDynamicDateChoose.class,
				shadowOf(trend).getNextStartedActivity()).setup().get();
		choose(chooser, R.id.btn_ticketdynamicdatechoose_starttime, QueryRemainTicketDateView.class, R.id.lv_queryTicketDate, 5);
		choose(chooser, R.id.btn_ticketdynamicdatechoose_endtime, QueryRemainTicketDateView.class, R.id.lv_queryTicketDate, 3);
		chooser.findViewById(R.id.btn_ticketdynamicdatechoose_check).performClick();
		// A range that ends before it starts is refused in the chooser itself with a dialog, and
		// no screen is started.
		assertEquals("结束时间不能小于开始时间", dialogMessage());
		assertNull(shadowOf(chooser).getNextStartedActivity());

		// Two days pass the chooser; the refusal comes only at the footer, as a toast.
		MoreTicketDynamicView two = trend(chooseDays(trend, 3, 4, -1), 2);
		footer(list(two)).performClick();
		assertEquals("至少选择三天", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(two).getNextStartedActivity());
	}

	@Test
	public void eachPointSitsAtItsCountOnTheScale() throws Exception {
		PointLinView chart = chart(tenDays(), "保定东-石家庄趋势图");
		List<float[]> scale = new ArrayList<float[]>(), dots = new ArrayList<float[]>();
		// The canvas subclass records the scale's texts and the points as the chart draws them;
		// every other call still draws into the bitmap.
		chart.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (x == 10) { // the scale's counts, "1,050"
					scale.add(new float[] {Integer.parseInt(text.replace(",", "")), y});
				}
			}

			@Override
			public void drawPoint(float x, float y, Paint paint) {
				dots.add(new float[] {x, y});
			}
		});
		int[] points = (int[]) field(chart, "points");
		// Fourteen marks are drawn, and exactly one point for each count.
		assertEquals(14, scale.size());
		assertEquals(points.length, dots.size());
		// the scale runs top down, its highest count first; a count between two marks lies between them
		float[] top = scale.get(0), bottom = scale.get(13);
		for (int i = 0; i < points.length; i++) {
			// Each expected y is interpolated linearly between the first and last marks and must
			// match within one pixel. With marks 2100 at y 100 and 150 at y 1000, a count of 586
			// lies at 1000 + 436 * (-900) / 1950, about 798.8.
			float y = bottom[1] + (points[i] - bottom[0]) * (top[1] - bottom[1]) / (top[0] - bottom[0]);
			assertEquals("count " + points[i], y, dots.get(i)[1], 1);
		}
	}
}
