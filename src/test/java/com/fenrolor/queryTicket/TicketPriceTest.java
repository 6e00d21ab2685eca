/*
 * Tests the ticket-price query, which needs a check code read from an image. The screen loads the
 * image, the user picks two stations in StationView, types the code and queries, and
 * TicketPriceResultView lists the trains and offers a filter screen. StandInServer.drawnCode gives
 * the code last drawn for the session, so typing it passes and anything else is refused. Failures
 * are forced on single request paths with StandInServer.FAIL, and each answer dialog is looked up
 * as the one after the dialog shown before the query, so an older dialog is never taken for the
 * answer.
 */
package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrolor.queryTicket.model.StationRecord;
import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.StationView;
import com.fenrolor.queryTicket.view.TicketPriceFilterOptionView;
import com.fenrolor.queryTicket.view.TicketPriceResultView;
import com.fenrolor.queryTicket.view.TicketPriceView;
import com.fenrolor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Issue 10: ticket prices with a check code, MainView row 5 -> TicketPriceView -> prices of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TicketPriceTest extends UserSteps {

	/** The launcher's way in: SplashView, then MainView once it has its config, then row 5. */
	private static TicketPriceView openFromMain() throws InterruptedException {
		// Index 4 is the fifth row; the code image has to be loaded before any code can be typed.
		TicketPriceView view = open(TicketPriceView.class, openRow(mainView(), 4));
		waitForCode(view, R.id.iv_ticketPriceView_randcode);
		return view;
	}

	/** Taps a station button, taps the station in StationView and hands its answer back. */
	private static void chooseStation(TicketPriceView view, int button, String station) {
		view.findViewById(button).performClick();
		Intent pick = shadowOf(view).getNextStartedActivity();
		StationView picker = open(StationView.class, pick);
		ListView list = (ListView) picker.findViewById(R.id.lv_stationView);
		int row = 0;
		// Walks the adapter items until a StationRecord's name matches; a missing name runs past
		// the last item and the test fails.
		while (!((StationRecord) list.getAdapter().getItem(row)).getName().equals(station)) {
			row++;
		}
		tap(list, row);
		// Hands the picker's result back to the price screen, as the system would on return.
		shadowOf(view).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void typeCodeAndQuery(TicketPriceView view, String code) {
		typeAndTap(view, R.id.et_ticketPriceView_randcode, code, R.id.btn_ticketPriceView_query);
	}

	@Test
	public void codeOffTheImageGivesThePricesPerSeatAndTheFilterLeavesOutATrainType() throws Exception {
		TicketPriceView view = openFromMain();
		chooseStation(view, R.id.btn_ticketPriceView_fromStationSelect, "北京西");
		chooseStation(view, R.id.btn_ticketPriceView_toStationSelect, "石家庄");
		typeCodeAndQuery(view, StandInServer.drawnCode());
		TicketPriceResultView result = open(TicketPriceResultView.class, waitForNext(view));
		ListView list = (ListView) result.findViewById(R.id.lv_ticketPriceResultView);

		// The title counts three trains, and each row lists its price per seat type.
		assertEquals("北京西-石家庄共3趟", text(result, R.id.tv_ticketPriceResultView_title));
		assertEquals("[G501 北京西 08:00开 (历时01:15) 石家庄 09:15到 商务:435.5 一等:211.0 二等:129.5, "
				+ "G503 北京西 09:30开 (历时01:15) 石家庄 10:45到 商务:435.5 一等:211.0 二等:129.5, "
				+ "K261 北京西 21:20开 (历时03:25) 石家庄 00:45到 软卧:83.0 硬卧:52.5 硬座:30.5]", rows(list, " ").toString());

		// 筛选: only 高铁/城际 (the first option of the train type group)
		result.findViewById(R.id.btn_ticketPriceResultView_filter).performClick();
		Intent filter = shadowOf(result).getNextStartedActivity();
		ActivityController<TicketPriceFilterOptionView> screen = Robolectric.buildActivity(TicketPriceFilterOptionView.class, filter).setup();
		TicketPriceFilterOptionView options = screen.get();
		View highSpeed = ((LinearLayout) options.findViewById(R.id.ll_ticketPriceFO_filter_trainType)).getChildAt(2);
		// The option's text is checked before the click, so a change in the order of the options
		// fails here.
		assertEquals("高铁/城际(GC)", texts(highSpeed, " "));
		highSpeed.findViewById(R.id.btn_ticketPriceFO_item_filter).performClick();
		options.findViewById(R.id.btn_ticketPriceFO_fiterOk).performClick();
		// The filter screen is taken through pause, stop and destroy before its result is
		// delivered, as when the user leaves it.
		screen.pause().stop().destroy();
		shadowOf(result).receiveResult(filter, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());

		// After filtering, the title has a different form and counts two trains.
		assertEquals("北京西-石家庄票价:共2趟", text(result, R.id.tv_ticketPriceResultView_title));
		List<String> left = rows(list, " ");
		assertEquals(2, left.size());
		assertTrue(left.get(0).startsWith("G501") && left.get(1).startsWith("G503"));

		// Back after the app's memory was cleared: the filter screen takes the stations it saved.
		session().setFromShiftMap(null);
		session().setFromShiftList(null);
		// Built from the same Intent after the session lists were cleared, so the start stations
		// can only come from what the screen kept.
		TicketPriceFilterOptionView again = Robolectric.buildActivity(TicketPriceFilterOptionView.class, filter).setup().get();
		assertEquals("北京西", texts(((LinearLayout) again.findViewById(R.id.ll_ticketPriceFO_filter_startStation)).getChildAt(2), " "));
	}

	@Test
	public void wrongCodeIsRefusedAndANewImageIsLoaded() throws Exception {
		TicketPriceView view = openFromMain();
		chooseStation(view, R.id.btn_ticketPriceView_fromStationSelect, "北京西");
		chooseStation(view, R.id.btn_ticketPriceView_toStationSelect, "郑州东");
		String drawn = StandInServer.drawnCode();
		Dialog before = ShadowDialog.getLatestDialog();
		// Any code but the drawn one: AAAA, unless that is the drawn code.
		typeCodeAndQuery(view, drawn.equals("AAAA") ? "BBBB" : "AAAA");
		// nextDialogMessage waits for a dialog other than before and reads its message.
		assertEquals("请输入正确的验证码（如果看不清楚或者多次错误可点击验证码区域换一个试试）", nextDialogMessage(before));
		assertNull(shadowOf(view).getNextStartedActivity());

		// 换一张: the stand-in draws a new code for the session, shown in place of the old one
		ShadowDialog.getLatestDialog().dismiss();
		ImageView image = (ImageView) view.findViewById(R.id.iv_ticketPriceView_randcode);
		// The image is cleared so waitForCode can only pass once a new image is set.
		image.setImageDrawable(null);
		view.findViewById(R.id.btn_ticketPriceView_randcodeRefresh).performClick();
		waitForCode(view, R.id.iv_ticketPriceView_randcode);
		assertNotEquals(drawn, StandInServer.drawnCode());
		// The typed code is emptied along with the image.
		assertEquals("", text(view, R.id.et_ticketPriceView_randcode));

		// The old code no longer passes; the new one does.
		Dialog refused = ShadowDialog.getLatestDialog();
		// The old code must fail against the newly drawn one.
		typeCodeAndQuery(view, drawn);
		assertTrue(nextDialogMessage(refused).startsWith("请输入正确的验证码"));
		typeCodeAndQuery(view, StandInServer.drawnCode());
		assertEquals(TicketPriceResultView.class.getName(), waitForNext(view).getComponent().getClassName());
	}

	@Test
	public void aStalledWebCodePageDoesNotCrashTheApp() throws Exception {
		MainView main = mainView();
		// webCheckCode(1000) is undone with 0 in the finally block, so later tests do not inherit
		// it.
		webCheckCode(1000);
		// A thread that dies of an exception ends the app on the device.
		List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on any thread are collected here instead of ending the test run, so a crash
		// shows in the assertion.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			TicketPriceView view = open(TicketPriceView.class, openRow(main, 4));
			WebView page = (WebView) view.findViewById(R.id.wv_ticketPriceView_randcode);
			long start = System.currentTimeMillis();
			// The page start is fired by hand on the web view's client, with the code page's
			// address built from the session.
			shadowOf(page).getWebViewClient().onPageStarted(page, session().getOtnUrl() + session().getPassCodeNewUrl(), null);
			// Runs the looper until 2000 after start, past the 1000 given to webCheckCode.
			idleTill(start, 2000);
			assertEquals("[]", crashes.toString());
		} finally {
			// Always restores the platform's handler, even when the assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(platform);
			webCheckCode(0);
		}
	}

	@Test
	public void aCodeTypedWithoutTheImageGetsTheCheckersRefusal() throws Exception {
		// The image request fails from the start, before the screen opens.
		System.setProperty(StandInServer.FAIL, "/otn/passcodeNew/getPassCodeNew");
		TicketPriceView view = open(TicketPriceView.class, openRow(mainView(), 4));
		// Waits until the description shows the load prompt, that is, until no image is loaded.
		waitFor(() -> text(view, R.id.tv_ticketPriceView_randcode_desc).equals("点击加载"));
		chooseStation(view, R.id.btn_ticketPriceView_fromStationSelect, "北京西");
		chooseStation(view, R.id.btn_ticketPriceView_toStationSelect, "石家庄");
		Dialog before = ShadowDialog.getLatestDialog();
		typeCodeAndQuery(view, "AB12");
		// The refusal from the code checker, since no image was ever drawn.
		assertTrue(nextDialogMessage(before).startsWith("解析票价查询验证码校验信息失败，请稍后再试"));
		assertNull(shadowOf(view).getNextStartedActivity());
	}

	@Test
	public void afterTenServerErrorsTheQueryStillGoesThrough() throws Exception {
		TicketPriceView view = openFromMain();
		chooseStation(view, R.id.btn_ticketPriceView_fromStationSelect, "北京西");
		chooseStation(view, R.id.btn_ticketPriceView_toStationSelect, "石家庄");
		// From here on, the code check request fails.
		System.setProperty(StandInServer.FAIL, "/otn/passcodeNew/checkRandCodeAnsyn");
		// Ten failed checks in a row, each showing the network error; the ten failures must not
		// block the next query.
		for (int i = 0; i < 10; i++) {
			Dialog before = ShadowDialog.getLatestDialog();
			typeCodeAndQuery(view, StandInServer.drawnCode());
			assertTrue(nextDialogMessage(before).startsWith("网络或服务器不给力"));
		}
		// Clearing the property lets requests succeed again.
		System.clearProperty(StandInServer.FAIL);
		typeCodeAndQuery(view, StandInServer.drawnCode());
		// A query with the drawn code now reaches the result screen.
		assertEquals(TicketPriceResultView.class.getName(), waitForNext(view).getComponent().getClassName());
	}
}
