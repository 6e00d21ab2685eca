package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.config.TicketEnv;
import com.fenrolor.queryTicket.view.DelayCheckCCView;
import com.fenrolor.queryTicket.view.DelayCheckView;
import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.QueryRemainTicketResultView;
import com.fenrolor.queryTicket.view.QueryRemainTicketView;
import com.fenrolor.queryTicket.view.SplashView;
import com.fenrolor.queryTicket.view.TrainStopNewView;
import com.fenrolor.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Issue 12: the delay check, from a train's stops screen or with a station and its trains, with the stand-in's check code. */
// The stand-in's TLS server runs in this JVM; with Conscrypt installed its handshakes fail.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class DelayCheckTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	/** The launcher's start: SplashView loads the stations and opens MainView. */
	@Before
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashView.class).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		TicketEnv.getInstance().getQueryState().setFromStationName(null);
		TicketEnv.getInstance().getQueryState().setToStationName(null);
	}

	/** Runs the main looper until done holds, for at most 30 s. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	private static Intent next(Activity activity) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The message of the newest dialog once one with a message is showing. */
	private static String dialogMessage(Dialog before) throws InterruptedException {
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.textView_msg_fenrolorDialog) != null);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_msg_fenrolorDialog)).getText().toString();
	}

	/** Waits for the check-code image, types the code drawn (or another), submits: the dialog's message. */
	private static String submit(DelayCheckView form, boolean rightCode) throws InterruptedException {
		waitFor(() -> form.findViewById(R.id.iv_delayRandcode_delayRandcode).getVisibility() == View.VISIBLE);
		String code = StandInServer.drawnCode();
		((EditText) form.findViewById(R.id.et_delaycheckview_delayRandcode)).setText(rightCode ? code : code.equals("AAAA") ? "BBBB" : "AAAA");
		Dialog before = ShadowDialog.getLatestDialog();
		form.findViewById(R.id.btn_delaycheckview_delayCheck).performClick();
		return dialogMessage(before);
	}

	@Test
	public void fromATrainsStopsTheExpectedTimeAtThatStation() throws Exception {
		// Main row 1: 保定东 -> 石家庄 tomorrow, then G503's stops.
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.lv_main);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		QueryRemainTicketView form = Robolectric.buildActivity(QueryRemainTicketView.class, shadowOf(main).getNextStartedActivity()).setup().get();
		for (Object[] pick : new Object[][] {{R.id.btn_qrTicketView_fromStationSelect, "保定东"}, {R.id.btn_qrTicketView_toStationSelect, "石家庄"}}) {
			form.findViewById((Integer) pick[0]).performClick();
			shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra("SelectedStation", (String) pick[1]));
		}
		form.findViewById(R.id.btn_qrTicketView_ticketCheck).performClick();
		QueryRemainTicketResultView result = Robolectric.buildActivity(QueryRemainTicketResultView.class, next(form)).setup().get();
		ListView trains = (ListView) result.findViewById(R.id.listView_ticketResult);
		trains.performItemClick(trains.getAdapter().getView(2, null, trains), 2, 2);
		TrainStopNewView stops = Robolectric.buildActivity(TrainStopNewView.class, next(result)).setup().get();
		assertEquals("G503 价格/停靠", text(stops, R.id.tv_dockNewTitle));

		// The second stop (保定东, after the first stop and its divider): the delay check opens with
		// the train and the station.
		((ViewGroup) stops.findViewById(R.id.ll_dockNewInfo)).getChildAt(2).performClick();
		Intent open = next(stops);
		assertEquals(DelayCheckView.class.getName(), open.getComponent().getClassName());
		DelayCheckView delay = Robolectric.buildActivity(DelayCheckView.class, open).setup().get();
		assertEquals("保定东", text(delay, R.id.et_delaycheckview_checkStation));
		assertEquals("G503", text(delay, R.id.et_delaycheckview_checkTrainNo));
		assertEquals("到达", text(delay, R.id.tv_delaycheckview_checkTypeView));
		// G503 arrives 10:10 in the timetable and runs 5 minutes late today.
		assertEquals("G503次列车预计10:15到达保定东站（计划10:10，晚点5分钟）", submit(delay, true));
		assertEquals("查询结果", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_title_fenrolorDialog)).getText().toString());
	}

	@Test
	public void aStationsTrainsAndOneThatDoesNotStopThere() throws Exception {
		DelayCheckView form = Robolectric.buildActivity(DelayCheckView.class).setup().get();
		form.findViewById(R.id.et_delaycheckview_checkStation).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("SelectedStation", "北京南"));
		// The train field lists the trains through 北京南; typing narrows them.
		form.findViewById(R.id.et_delaycheckview_checkTrainNo).performClick();
		Intent pick = next(form);
		DelayCheckCCView list = Robolectric.buildActivity(DelayCheckCCView.class, pick).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lv_DelayCCView);
		assertEquals(2, rows.getAdapter().getCount());
		((EditText) list.findViewById(R.id.et_DelayCCVSearch)).setText("d");
		waitFor(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertEquals("D711", shadowOf(list).getResultIntent().getStringExtra("SelectedStation"));
		shadowOf(form).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("D711", text(form, R.id.et_delaycheckview_checkTrainNo));

		// Departure, at 北京西 where D711 does not stop.
		form.findViewById(R.id.btn_delaycheckview_checkType).performClick();
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("出发", text(form, R.id.tv_delaycheckview_checkTypeView));
		form.findViewById(R.id.et_delaycheckview_checkStation).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("SelectedStation", "北京西"));
		assertEquals("D711次列车不在北京西站停车", submit(form, true));
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		Intent open = new Intent().putExtra("dockStationName", "石家庄").putExtra("dockTrainNo", "K261");
		DelayCheckView form = Robolectric.buildActivity(DelayCheckView.class, open).setup().get();
		assertEquals("请输入正确的验证码（如果看不清楚或者多次错误可点击验证码区域换一个试试）", submit(form, false));
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
