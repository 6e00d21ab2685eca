/*
 * Robolectric tests of the delay check. The form is reached either from a train's stops screen,
 * with the train and station already filled in, or it is opened blank and filled through the
 * station and train pickers. submit waits for the check-code image, types the code that
 * StandInServer drew or one that is certain to differ, taps check and returns the message of the
 * dialog that follows. Because the session is shared between screens, each test first clears its
 * stations.
 */
package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrolor.queryTicket.view.DelayCheckCCView;
import com.fenrolor.queryTicket.view.DelayCheckView;
import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.QueryRemainTicketResultView;
import com.fenrolor.queryTicket.view.QueryRemainTicketView;
import com.fenrolor.queryTicket.view.TrainStopNewView;
import com.fenrolor.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 12: the delay check, from a train's stops screen or with a station and its trains, with the stand-in's check code. */
@RunWith(RobolectricTestRunner.class)
public class DelayCheckTest extends UserSteps {

	/** The launcher's start: SplashView loads the stations and opens MainView. */
	@Before
	public void start() throws Exception {
		startApp();
		// Clearing the session's from and to stations keeps stations chosen in one test out of the
		// next.
		session().setFromStationName(null);
		session().setToStationName(null);
	}

	/** Waits for the check-code image, types the code drawn (or another), submits: the dialog's message. */
	private static String submit(DelayCheckView form, boolean rightCode) throws InterruptedException {
		// The code is read only after the image is shown, so it belongs to the image this form
		// loaded.
		waitFor(() -> form.findViewById(R.id.iv_delayRandcode_delayRandcode).getVisibility() == View.VISIBLE);
		// The wrong code always differs from the drawn one: AAAA is typed, or BBBB if AAAA was
		// drawn.
		String code = StandInServer.drawnCode();
		((EditText) form.findViewById(R.id.et_delaycheckview_delayRandcode)).setText(rightCode ? code : code.equals("AAAA") ? "BBBB" : "AAAA");
		// The latest dialog is noted before the click, so nextDialogMessage can tell the new
		// dialog apart from an earlier one.
		Dialog before = ShadowDialog.getLatestDialog();
		form.findViewById(R.id.btn_delaycheckview_delayCheck).performClick();
		return nextDialogMessage(before);
	}

	@Test
	public void fromATrainsStopsTheExpectedTimeAtThatStation() throws Exception {
		// Main row 1: 保定东 -> 石家庄 tomorrow, then G503's stops.
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		QueryRemainTicketView form = Robolectric.buildActivity(QueryRemainTicketView.class, openRow(main, 0)).setup().get();
		pickStation(form, R.id.btn_qrTicketView_fromStationSelect, "保定东");
		pickStation(form, R.id.btn_qrTicketView_toStationSelect, "石家庄");
		form.findViewById(R.id.btn_qrTicketView_ticketCheck).performClick();
		QueryRemainTicketResultView result = open(QueryRemainTicketResultView.class, waitForNext(form));
		// Result row 2 is G503, as the title of the stops screen confirms.
		tap((ListView) result.findViewById(R.id.listView_ticketResult), 2);
		TrainStopNewView stops = open(TrainStopNewView.class, waitForNext(result));
		assertEquals("G503 价格/停靠", text(stops, R.id.tv_dockNewTitle));

		// The second stop (保定东, after the first stop and its divider): the delay check opens with
		// the train and the station.
		((ViewGroup) stops.findViewById(R.id.ll_dockNewInfo)).getChildAt(2).performClick();
		// The stops screen starts the delay check with its train and the tapped station already
		// filled in.
		DelayCheckView delay = open(DelayCheckView.class, waitForNext(stops));
		assertEquals("保定东", text(delay, R.id.et_delaycheckview_checkStation));
		assertEquals("G503", text(delay, R.id.et_delaycheckview_checkTrainNo));
		assertEquals("到达", text(delay, R.id.tv_delaycheckview_checkTypeView));
		// G503 arrives 10:10 in the timetable and runs 5 minutes late today.
		assertEquals("G503次列车预计10:15到达保定东站（计划10:10，晚点5分钟）", submit(delay, true));
		assertEquals("查询结果", dialogText(R.id.textView_title_fenrolorDialog));
	}

	@Test
	public void aStationsTrainsAndOneThatDoesNotStopThere() throws Exception {
		DelayCheckView form = Robolectric.buildActivity(DelayCheckView.class).setup().get();
		pickStation(form, R.id.et_delaycheckview_checkStation, "北京南");
		// The train field lists the trains through 北京南; typing narrows them.
		form.findViewById(R.id.et_delaycheckview_checkTrainNo).performClick();
		// Tapping the train field starts DelayCheckCCView, which lists the two trains through 北京南.
		Intent pick = waitForNext(form);
		DelayCheckCCView list = open(DelayCheckCCView.class, pick);
		ListView rows = (ListView) list.findViewById(R.id.lv_DelayCCView);
		assertEquals(2, rows.getAdapter().getCount());
		((EditText) list.findViewById(R.id.et_DelayCCVSearch)).setText("d");
		// The list narrows asynchronously, so the test waits for a single row; a lowercase "d"
		// matching D711 shows that the search ignores case.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		tap(rows, 0);
		// The train picker returns its choice under the "SelectedStation" extra, the same key that
		// the station picker uses.
		assertEquals("D711", shadowOf(list).getResultIntent().getStringExtra("SelectedStation"));
		shadowOf(form).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("D711", text(form, R.id.et_delaycheckview_checkTrainNo));

		// Departure, at 北京西 where D711 does not stop.
		form.findViewById(R.id.btn_delaycheckview_checkType).performClick();
		// Item 1 of the check-type list switches the type to 出发.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("出发", text(form, R.id.tv_delaycheckview_checkTypeView));
		pickStation(form, R.id.et_delaycheckview_checkStation, "北京西");
		// A train that does not stop at the station gets its own message instead of a time.
		assertEquals("D711次列车不在北京西站停车", submit(form, true));
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		// The dockStationName and dockTrainNo extras open the form with the station and train
		// already filled in.
		Intent open = new Intent().putExtra("dockStationName", "石家庄").putExtra("dockTrainNo", "K261");
		DelayCheckView form = Robolectric.buildActivity(DelayCheckView.class, open).setup().get();
		assertEquals("请输入正确的验证码（如果看不清楚或者多次错误可点击验证码区域换一个试试）", submit(form, false));
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void theWebCodePageFailsOnlyWhenItStalls() throws Exception {
		// webCheckCode changes how the check-code web page behaves for this test, and the finally
		// block sets it back to 0 so later tests see the usual page.
		webCheckCode(1500);
		try {
			DelayCheckView form = Robolectric.buildActivity(DelayCheckView.class).setup().get();
			// The failure message must appear only after the page has redirected to the code
			// address and then stalled.
			assertEquals("获取验证码失败，您可以点击验证码显示区域重新获取！", codePageRedirectedThenStalled(form,
					R.id.wv_delaycheckview_delayRandcode, session().getOtnUrl() + session().getDelayRandCodeUrl()));
		} finally {
			webCheckCode(0);
		}
	}
}
