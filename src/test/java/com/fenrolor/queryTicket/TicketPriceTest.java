package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.config.TicketEnv;
import com.fenrolor.queryTicket.model.StationRecord;
import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.SplashView;
import com.fenrolor.queryTicket.view.StationView;
import com.fenrolor.queryTicket.view.TicketPriceFilterOptionView;
import com.fenrolor.queryTicket.view.TicketPriceResultView;
import com.fenrolor.queryTicket.view.TicketPriceView;
import com.fenrolor.standin.StandInServer;
import com.fenrolor.util.FenrolorDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Issue 10: ticket prices with a check code, MainView row 5 -> TicketPriceView -> prices of the stand-in. */
@RunWith(RobolectricTestRunner.class)
// The stand-in's TLS server runs in this JVM; with Conscrypt installed its handshakes fail.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class TicketPriceTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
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

	/** The launcher's way in: SplashView, then MainView once it has its config, then row 5. */
	private static TicketPriceView openFromMain() throws InterruptedException {
		SplashView splash = Robolectric.buildActivity(SplashView.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		MainView main = Robolectric.buildActivity(MainView.class, next[0]).setup().get();
		waitFor(() -> TicketEnv.getInstance().getQueryState().getServerTime() != null);
		ListView menu = (ListView) main.findViewById(R.id.lv_main);
		menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TicketPriceView.class.getName(), open.getComponent().getClassName());
		TicketPriceView view = Robolectric.buildActivity(TicketPriceView.class, open).setup().get();
		waitForImage(view);
		return view;
	}

	private static void waitForImage(TicketPriceView view) throws InterruptedException {
		ImageView image = (ImageView) view.findViewById(R.id.iv_ticketPriceView_randcode);
		waitFor(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
	}

	/** Taps a station button, taps the station in StationView and hands its answer back. */
	private static void pickStation(TicketPriceView view, int button, String station) {
		view.findViewById(button).performClick();
		Intent pick = shadowOf(view).getNextStartedActivity();
		assertEquals(StationView.class.getName(), pick.getComponent().getClassName());
		StationView picker = Robolectric.buildActivity(StationView.class, pick).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.lv_stationView);
		int row = 0;
		while (!((StationRecord) list.getAdapter().getItem(row)).getName().equals(station)) {
			row++;
		}
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(view).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static void typeCodeAndQuery(TicketPriceView view, String code) {
		((EditText) view.findViewById(R.id.et_ticketPriceView_randcode)).setText(code);
		view.findViewById(R.id.btn_ticketPriceView_query).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString().trim();
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String part = texts(((ViewGroup) view).getChildAt(i));
			all.append(all.length() == 0 || part.isEmpty() ? "" : " ").append(part);
		}
		return all.toString();
	}

	private static List<String> rows(TicketPriceResultView result) {
		ListView list = (ListView) result.findViewById(R.id.lv_ticketPriceResultView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** Waits for a dialog other than before to show and returns its message. */
	private static String nextDialogText(Dialog before) throws InterruptedException {
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FenrolorDialog && ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.textView_msg_fenrolorDialog)).getText().toString();
	}

	@Test
	public void codeOffTheImageGivesThePricesPerSeatAndTheFilterLeavesOutATrainType() throws Exception {
		TicketPriceView view = openFromMain();
		pickStation(view, R.id.btn_ticketPriceView_fromStationSelect, "北京西");
		pickStation(view, R.id.btn_ticketPriceView_toStationSelect, "石家庄");
		typeCodeAndQuery(view, StandInServer.drawnCode());
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(view).getNextStartedActivity()) != null);
		assertEquals(TicketPriceResultView.class.getName(), next[0].getComponent().getClassName());
		TicketPriceResultView result = Robolectric.buildActivity(TicketPriceResultView.class, next[0]).setup().get();

		assertEquals("北京西-石家庄共3趟", text(result, R.id.tv_ticketPriceResultView_title));
		assertEquals("[G501 北京西 08:00开 (历时01:15) 石家庄 09:15到 商务:435.5 一等:211.0 二等:129.5, "
				+ "G503 北京西 09:30开 (历时01:15) 石家庄 10:45到 商务:435.5 一等:211.0 二等:129.5, "
				+ "K261 北京西 21:20开 (历时03:25) 石家庄 00:45到 软卧:83.0 硬卧:52.5 硬座:30.5]", rows(result).toString());

		// 筛选: only 高铁/城际 (the first option of the train type group)
		result.findViewById(R.id.btn_ticketPriceResultView_filter).performClick();
		Intent filter = shadowOf(result).getNextStartedActivity();
		ActivityController<TicketPriceFilterOptionView> screen = Robolectric.buildActivity(TicketPriceFilterOptionView.class, filter).setup();
		TicketPriceFilterOptionView options = screen.get();
		View highSpeed = ((LinearLayout) options.findViewById(R.id.ll_ticketPriceFO_filter_trainType)).getChildAt(2);
		assertEquals("高铁/城际(GC)", texts(highSpeed));
		highSpeed.findViewById(R.id.btn_ticketPriceFO_item_filter).performClick();
		options.findViewById(R.id.btn_ticketPriceFO_fiterOk).performClick();
		screen.pause().stop().destroy();
		shadowOf(result).receiveResult(filter, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());

		assertEquals("北京西-石家庄票价:共2趟", text(result, R.id.tv_ticketPriceResultView_title));
		List<String> left = rows(result);
		assertEquals(2, left.size());
		assertTrue(left.get(0).startsWith("G501") && left.get(1).startsWith("G503"));

		// Back after the app's memory was cleared: the filter screen takes the stations it saved.
		TicketEnv.getInstance().getQueryState().setFromShiftMap(null);
		TicketEnv.getInstance().getQueryState().setFromShiftList(null);
		TicketPriceFilterOptionView again = Robolectric.buildActivity(TicketPriceFilterOptionView.class, filter).setup().get();
		assertEquals("北京西", texts(((LinearLayout) again.findViewById(R.id.ll_ticketPriceFO_filter_startStation)).getChildAt(2)));
	}

	@Test
	public void wrongCodeIsRefusedAndANewImageIsLoaded() throws Exception {
		TicketPriceView view = openFromMain();
		pickStation(view, R.id.btn_ticketPriceView_fromStationSelect, "北京西");
		pickStation(view, R.id.btn_ticketPriceView_toStationSelect, "郑州东");
		String drawn = StandInServer.drawnCode();
		Dialog before = ShadowDialog.getLatestDialog();
		typeCodeAndQuery(view, drawn.equals("AAAA") ? "BBBB" : "AAAA");
		assertEquals("请输入正确的验证码（如果看不清楚或者多次错误可点击验证码区域换一个试试）", nextDialogText(before));
		assertNull(shadowOf(view).getNextStartedActivity());

		// 换一张: the stand-in draws a new code for the session, shown in place of the old one
		ShadowDialog.getLatestDialog().dismiss();
		ImageView image = (ImageView) view.findViewById(R.id.iv_ticketPriceView_randcode);
		image.setImageDrawable(null);
		view.findViewById(R.id.btn_ticketPriceView_randcodeRefresh).performClick();
		waitForImage(view);
		assertNotEquals(drawn, StandInServer.drawnCode());
		assertEquals("", text(view, R.id.et_ticketPriceView_randcode));

		// The old code no longer passes; the new one does.
		Dialog refused = ShadowDialog.getLatestDialog();
		typeCodeAndQuery(view, drawn);
		assertTrue(nextDialogText(refused).startsWith("请输入正确的验证码"));
		typeCodeAndQuery(view, StandInServer.drawnCode());
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(view).getNextStartedActivity()) != null);
		assertEquals(TicketPriceResultView.class.getName(), next[0].getComponent().getClassName());
	}
}
