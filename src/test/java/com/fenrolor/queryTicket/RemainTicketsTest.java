/*
 * Drives the remaining-ticket flow through Robolectric activities the way a user would. Each test
 * builds MainView or the form, opens the next screen from the Intent the previous one started, and
 * checks the texts that screen shows. The query helper is the path most tests share: it picks both
 * stations, sets tomorrow through the session and the date picker's result, and presses the query
 * button to get a built result screen. The session from UserSteps holds state shared by every
 * screen and every test, so the @Before clears the stations and the @After resets the student
 * flag.
 */
package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.QueryRemainTicketDateView;
import com.fenrolor.queryTicket.view.QueryRemainTicketResultView;
import com.fenrolor.queryTicket.view.QueryRemainTicketView;
import com.fenrolor.queryTicket.view.RemainFilterOptionView;
import com.fenrolor.queryTicket.view.SplashView;
import com.fenrolor.queryTicket.view.TrainStopNewView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 5: remaining tickets, MainView row 1 -> stations and date -> trains -> a train's stops and prices. */
@RunWith(RobolectricTestRunner.class)
public class RemainTicketsTest extends UserSteps {

	/** The launcher's start: SplashView loads the stations and opens MainView. */
	@Before
	public void start() throws Exception {
		// startApp runs before every test so each one begins with the stations loaded; the form
		// reads its stations from the session, as the link test shows, so the two nulls keep an
		// earlier test's choice off it.
		startApp();
		session().setFromStationName(null);
		session().setToStationName(null);
	}

	/** A link's student flag stays in the session; the next test starts from the launcher's adult form. */
	@After
	public void adult() {
		// Without this, a test run after aStudentLinkOpensTheFormAsAStudent would open the form
		// with the student box already ticked.
		session().setStudent(0);
	}

	/** Main row 1, the two stations and tomorrow, query: the result screen. */
	private QueryRemainTicketResultView query(String from, String to) throws Exception {
		// A fresh MainView on each call; openRow(main, 0) gives the Intent of the first menu row,
		// which open builds into the form.
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		QueryRemainTicketView form = open(QueryRemainTicketView.class, openRow(main, 0));
		pickStation(form, R.id.btn_qrTicketView_fromStationSelect, from);
		pickStation(form, R.id.btn_qrTicketView_toStationSelect, to);
		// The date picker leaves its choice in the session and returns an empty result.
		form.findViewById(R.id.btn_qrTicketView_date).performClick();
		// The picker screen is never built here: its Intent is taken only so receiveResult can
		// answer it, after the chosen value has been written to the session by hand.
		Intent pickDate = shadowOf(form).getNextStartedActivity();
		// Index 1 of getDateValues is tomorrow, the day the expected rows and date lines of the
		// tests below are built on.
		session().setSelectedDate((String) session().getDateValues().get(1));
		shadowOf(form).receiveResult(pickDate, Activity.RESULT_OK, new Intent());
		// The label at the same index must now show, which proves the form read the session when
		// the result came back.
		assertEquals(session().getDateLabels().get(1), text(form, R.id.tv_qrTicketView_dateView));

		form.findViewById(R.id.btn_qrTicketView_ticketCheck).performClick();
		// waitForNext gives null when the form starts no screen, as when a refusal dialog shows
		// instead; the assertion turns that into a readable failure.
		Intent result = waitForNext(form);
		assertNotNull("no result screen", result);
		// The result screen is built from the form's own Intent, so it gets whatever extras the
		// form put there.
		return Robolectric.buildActivity(QueryRemainTicketResultView.class, result).setup().get();
	}

	/**
	 * Looks up the result list again on each call, because the next-day and filter steps refill
	 * the same screen in place.
	 */
	private static ListView list(QueryRemainTicketResultView result) {
		return (ListView) result.findViewById(R.id.listView_ticketResult);
	}

	@Test
	public void trainsBetweenTwoStationsAndAStopsScreen() throws Exception {
		QueryRemainTicketResultView result = query("保定东", "石家庄");
		// the query is the first row of the form's history
		assertTrue(texts(Robolectric.buildActivity(QueryRemainTicketView.class).setup().get()
				.findViewById(R.id.ll_qrTicketView_history), "|").startsWith("保定东-石家庄"));
		String tomorrow = (String) session().getDateValues().get(1);
		// The date line joins the queried day with the train count, so three trains give the
		// suffix (3趟).
		assertEquals(tomorrow + "(3趟)", text(result, R.id.tv_queryticket_dataremind));
		// rows joins each row's texts with '|' in the order the list shows them, which yields the
		// strings compared whole below.
		List<String> rows = rows(list(result), "|");
		// tomorrow: one seat more than today's count of each seat type that is not sold out
		assertEquals("D711|保定东|08:07开|(历时00:43)|石家庄|08:50到|¥46.5|一等:21  二等:151  无座:31", rows.get(0));
		assertEquals("G501|保定东|08:42开|(历时00:33)|石家庄|09:15到|¥65.0|商务:9  一等:37  二等:211", rows.get(1));
		assertEquals("G503|保定东|10:12开|(历时00:33)|石家庄|10:45到|¥65.0|商务:无  一等:13  二等:97", rows.get(2));

		// G501: its stops, the part travelled enabled, and the prices with the seats left.
		ListView list = list(result);
		// Row 1 is G501, so the stops screen asserted below must be that train's.
		tap(list, 1);
		Intent stops = waitForNext(result);
		assertNotNull("no stops screen", stops);
		// Built from the Intent the tap started, so the stops screen gets the train and stations
		// the result screen passed on.
		TrainStopNewView stopView = Robolectric.buildActivity(TrainStopNewView.class, stops).setup().get();
		assertEquals("G501 价格/停靠", text(stopView, R.id.tv_dockNewTitle));
		assertEquals("保定东[路过]-石家庄[路过]", text(stopView, R.id.tv_docknew_item1value));
		assertEquals("历时:00:33,当日09:15到达", text(stopView, R.id.tv_docknew_item3value));
		// The stop table covers the whole line from 北京西 to 郑州东, not just the queried part; the
		// first stop has no arrival and the last no departure, both shown as ----.
		assertEquals("北京西|----|08:00|----|保定东|08:40|08:42|2分钟|石家庄|09:15|09:17|2分钟|邯郸东|09:55|09:57|2分钟"
				+ "|安阳东|10:15|10:17|2分钟|郑州东|10:50|----|----", texts(stopView.findViewById(R.id.ll_dockNewInfo), "|"));
		// The seats left here, 9, 37 and 211, match G501's list row above, so both screens show
		// the same day's counts.
		assertEquals("票价|商务座|¥218.5|9张|一等座|¥106.0|37张|二等座|¥65.0|211张",
				texts(stopView.findViewById(R.id.ll_dockNewTrainPrice), "|"));
	}

	@Test
	public void nextDayListsThatDaysTrains() throws Exception {
		QueryRemainTicketResultView result = query("保定东", "石家庄");
		// The next-day button refills this same screen rather than starting a new one, so the test
		// waits on the date line instead of an Intent.
		result.findViewById(R.id.btn_ticketResult_next).performClick();
		String dayAfter = (String) session().getDateValues().get(2);
		// Waiting on startsWith(dayAfter) keeps the old date's text from passing the check before
		// the new list arrives.
		idleUntil(() -> text(result, R.id.tv_queryticket_dataremind).startsWith(dayAfter));
		assertEquals(dayAfter + "(3趟)", text(result, R.id.tv_queryticket_dataremind));
		List<String> order = new ArrayList<String>();
		for (String row : rows(list(result), "|")) {
			// Only the train code before the first '|' is kept, so the order check ignores times
			// and seat counts.
			order.add(row.substring(0, row.indexOf('|')));
		}
		// The same three trains, in the same order, as tomorrow's list.
		assertEquals("[D711, G501, G503]", order.toString());
	}

	@Test
	public void aStudentLinkOpensTheFormAsAStudent() throws Exception {
		// The link carries only the start station and the student flag: no destination and no
		// date.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("queryticket://query?fromStationName=保定东&student=1"));
		// MainView is built from the Intent SplashView started for the link, so it gets whatever
		// SplashView passed on.
		Intent next = waitForNext(Robolectric.buildActivity(SplashView.class, link).setup().get());
		QueryRemainTicketView form = open(QueryRemainTicketView.class,
				openRow(Robolectric.buildActivity(MainView.class, next).setup().get(), 0));
		assertTrue(((ToggleButton) form.findViewById(R.id.tb_qrTicketView_student)).isChecked());
		assertEquals("保定东", text(form, R.id.tv_qrTicketView_fromStationView));
		// With no date in the link, the form only has to show one of the session's date labels.
		assertTrue(session().getDateLabels().contains(text(form, R.id.tv_qrTicketView_dateView)));
		// the student purpose code, which the result screen's day queries send
		assertEquals("0X00", session().getPurposeCode());
	}

	/** Whether the day is from the 2nd to the 28th of December, January to March or June to September. */
	private static boolean studentDay(String date) {
		// Reads the month from characters 5 and 6 and the day from character 8 on: month 12 with
		// day 5 gives true, while month 4, day 1 or day 29 gives false.
		int month = Integer.parseInt(date.substring(5, 7)), day = Integer.parseInt(date.substring(8));
		return !Arrays.asList(4, 5, 10, 11).contains(month) && day >= 2 && day <= 28;
	}

	/** Student box, the date picker's 更多, the first day of the student months (Dec, Jan-Mar, Jun-Sep) of any year, query: the trains. */
	@Test
	public void aStudentQueryInTheStudentMonthsRuns() throws Exception {
		QueryRemainTicketView form = open(QueryRemainTicketView.class,
				openRow(Robolectric.buildActivity(MainView.class).setup().get(), 0));
		pickStation(form, R.id.btn_qrTicketView_fromStationSelect, "保定东");
		pickStation(form, R.id.btn_qrTicketView_toStationSelect, "石家庄");
		// The student box is ticked before the date is chosen, so the query is a student one.
		form.findViewById(R.id.tb_qrTicketView_student).performClick();
		form.findViewById(R.id.btn_qrTicketView_date).performClick();
		Intent pickDate = shadowOf(form).getNextStartedActivity();
		QueryRemainTicketDateView picker = open(QueryRemainTicketDateView.class, pickDate);
		ListView dates = (ListView) picker.findViewById(R.id.lv_queryTicketDate);
		// getView builds the last row afresh and the click goes to the more button inside it; the
		// loop below then searches the session's date values.
		dates.getAdapter().getView(dates.getCount() - 1, null, dates).findViewById(R.id.btnmore_ticketdynamic_footer).performClick();
		// Starts at 1 to skip index 0; if no later value is a student day, get runs past the end
		// of the list and the test fails.
		int day = 1;
		while (!studentDay((String) session().getDateValues().get(day))) {
			day++;
		}
		tap(dates, day + 1); // the trend row first
		// Unlike query, this hands back the picker's own result code and Intent, so the date comes
		// from the tap, not from the session.
		shadowOf(form).receiveResult(pickDate, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		form.findViewById(R.id.btn_qrTicketView_ticketCheck).performClick();
		Intent result = waitForNext(form);
		// Null here means the form refused the student query for that day.
		assertNotNull("student query refused", result);
		QueryRemainTicketResultView trains = open(QueryRemainTicketResultView.class, result);
		assertEquals(session().getDateValues().get(day) + "(3趟)", text(trains, R.id.tv_queryticket_dataremind));
	}

	/** The result screen's filter, the option of the group ticked, 确定, its choice handed back: the filter screen. */
	private static RemainFilterOptionView filter(QueryRemainTicketResultView result, int group, String option) {
		result.findViewById(R.id.btn_ticketResult_filter).performClick();
		Intent open = shadowOf(result).getNextStartedActivity();
		RemainFilterOptionView filter = Robolectric.buildActivity(RemainFilterOptionView.class, open).setup().get();
		// group is the layout id of one option group; each child is one option row, matched on its
		// joined text.
		LinearLayout options = (LinearLayout) filter.findViewById(group);
		// Every matching row is clicked; there is no break, so two rows with the same text would
		// each be clicked.
		for (int i = 0; i < options.getChildCount(); i++) {
			if (texts(options.getChildAt(i), "|").equals(option)) {
				options.getChildAt(i).findViewById(R.id.btn_filterOptionView_item).performClick();
			}
		}
		// The OK button makes the filter screen set its result, which receiveResult then hands to
		// the result screen so it can filter its list.
		filter.findViewById(R.id.btn_fiterOk).performClick();
		shadowOf(result).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		// Returned so a caller can check the other groups the filter screen showed.
		return filter;
	}

	@Test
	public void filtersLeaveOutOtherTypesAndSoldOutTrains() throws Exception {
		QueryRemainTicketResultView result = query("保定东", "石家庄");
		RemainFilterOptionView filter = filter(result, R.id.ll_trainType_filterOptionView, "动车(D)");
		// The arrival group lists only the queried destination, after its heading.
		assertEquals("到达车站|石家庄", texts(filter.findViewById(R.id.ll_arriveStation_filterOptionView), "|"));
		assertEquals(session().getDateValues().get(1) + "(1趟)", text(result, R.id.tv_queryticket_dataremind));
		// The count in the date line and the list's own count must agree after filtering.
		assertEquals(1, list(result).getAdapter().getCount());
		assertTrue(rows(list(result), "|").get(0).startsWith("D711|"));

		// 郑州东 -> 石家庄: G506 is sold out, G508 has seats
		result = query("郑州东", "石家庄");
		// Two trains before the filter; after it only G508 is left.
		assertEquals(2, list(result).getAdapter().getCount());
		filter(result, R.id.ll_canWebBuy_filterOptionView, "仅显示有票");
		assertEquals(session().getDateValues().get(1) + "(1趟)", text(result, R.id.tv_queryticket_dataremind));
		assertTrue(rows(list(result), "|").get(0).startsWith("G508|"));
	}

	@Test
	public void emptyAndSameStationsAreRefused() throws Exception {
		// Built bare, without MainView, so no start station is set after the @Before cleared it.
		QueryRemainTicketView form = Robolectric.buildActivity(QueryRemainTicketView.class).setup().get();
		form.findViewById(R.id.btn_qrTicketView_ticketCheck).performClick();
		assertEquals("请选择出发地", dialogMessage());

		pickStation(form, R.id.btn_qrTicketView_fromStationSelect, "石家庄");
		pickStation(form, R.id.btn_qrTicketView_toStationSelect, "石家庄");
		form.findViewById(R.id.btn_qrTicketView_ticketCheck).performClick();
		// Runs pending main-looper tasks so any posted work has shown its dialog before the
		// message is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("出发地和目的地不能相同", dialogMessage());
		// No Intent means neither refusal opened the result screen.
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
