package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import com.fenrolor.queryTicket.config.TicketQueryState;
import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.QueryRemainTicketDateView;
import com.fenrolor.queryTicket.view.SplashView;
import com.fenrolor.queryTicket.view.TrainNoNewResultView;
import com.fenrolor.queryTicket.view.TrainNoView;
import com.fenrolor.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Issue 7: train-number query, MainView row 2 -> TrainNoView -> TrainNoNewResultView. */
// The stand-in's TLS server runs in this JVM; with Conscrypt installed its handshakes fail.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class TrainNoTest {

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
		assertTrue("timed out", false);
	}

	private static void query(TrainNoView view, String trainNo) {
		((EditText) view.findViewById(R.id.et_trainNo_input)).setText(trainNo);
		view.findViewById(R.id.btn_trainNumberQuery).performClick();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.textView_msg_fenrolorDialog)).getText().toString();
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		List<String> parts = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			parts.add(texts(((ViewGroup) view).getChildAt(i)));
		}
		return String.join(" ", parts);
	}

	@Test
	public void standInTrainListsItsStopsInOrder() throws Exception {
		SplashView splash = Robolectric.buildActivity(SplashView.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		MainView main = Robolectric.buildActivity(MainView.class, next[0]).setup().get();
		waitFor(() -> TicketEnv.getInstance().getQueryState().getServerTime() != null);
		ListView menu = (ListView) main.findViewById(R.id.lv_main);
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(TrainNoView.class.getName(), open.getComponent().getClassName());
		TrainNoView view = Robolectric.buildActivity(TrainNoView.class, open).setup().get();

		// the day after tomorrow, picked in the date picker (its answer: the date in the session)
		TicketQueryState session = TicketEnv.getInstance().getQueryState();
		view.findViewById(R.id.btn_trainNumber_date).performClick();
		Intent pick = shadowOf(view).getNextStartedActivity();
		assertEquals(QueryRemainTicketDateView.class.getName(), pick.getComponent().getClassName());
		session.setSelectedDate((String) session.getDateValues().get(2));
		shadowOf(view).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertEquals(session.getDateLabels().get(2),
				((TextView) view.findViewById(R.id.tv_trainNumber_date)).getText().toString());

		query(view, "G501");
		waitFor(() -> (next[0] = shadowOf(view).getNextStartedActivity()) != null);
		assertEquals(TrainNoNewResultView.class.getName(), next[0].getComponent().getClassName());
		TrainNoNewResultView result = Robolectric.buildActivity(TrainNoNewResultView.class, next[0]).setup().get();
		assertEquals("G501次列车查询",
				((TextView) result.findViewById(R.id.tv_trainNoNewResultTitle)).getText().toString());
		ListView list = (ListView) result.findViewById(R.id.lv_trainNoNewResult01);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		assertEquals(Arrays.asList(
				"01 北京西 ---- 08:00 ----",
				"02 保定东 08:40 08:42 2分钟",
				"03 石家庄 09:15 09:17 2分钟",
				"04 邯郸东 09:55 09:57 2分钟",
				"05 安阳东 10:15 10:17 2分钟",
				"06 郑州东 10:50 ---- ----"), rows);
	}

	@Test
	public void unknownTrainShowsNoResultMessage() throws Exception {
		TrainNoView view = Robolectric.buildActivity(TrainNoView.class).setup().get();
		Dialog before = ShadowDialog.getLatestDialog();
		query(view, "G999");
		waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.textView_msg_fenrolorDialog) != null);
		assertEquals("没有查询到车次号信息, 请稍后再试", dialogText());
		assertNull(shadowOf(view).getNextStartedActivity());
	}

	@Test
	public void emptyTrainNumberIsRefused() throws Exception {
		TrainNoView view = Robolectric.buildActivity(TrainNoView.class).setup().get();
		query(view, "  ");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先选择车次!", dialogText());
		assertNull(shadowOf(view).getNextStartedActivity());
	}
}
