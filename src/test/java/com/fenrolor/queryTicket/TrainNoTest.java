/*
 * Tests the train-number query, from MainView's second menu row to its stop list, and the two
 * MyTrainNoListView index bars of the view and util packages, which report the label under a touch
 * to a callback. The bars are laid out at a fixed 50 x 500, so each of the 25 labels owns a
 * 20-pixel band and a touched row maps to one label. The query tests read StandInServer's
 * timetable answers through the screens and check that an unknown or blank number starts no result
 * screen.
 */
package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fenrolor.queryTicket.view.QueryRemainTicketDateView;
import com.fenrolor.queryTicket.view.SelectionCallback;
import com.fenrolor.queryTicket.view.TrainNoNewResultView;
import com.fenrolor.queryTicket.view.TrainNoView;
import com.fenrolor.util.MyTrainNoListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 7: train-number query, MainView row 2 -> TrainNoView -> TrainNoNewResultView. */
@RunWith(RobolectricTestRunner.class)
public class TrainNoTest extends UserSteps {

	private static void query(TrainNoView view, String trainNo) {
		typeAndTap(view, R.id.et_trainNo_input, trainNo, R.id.btn_trainNumberQuery);
	}

	/** Lays the train-number index bar out 50 x 500 in the activity: its 25 labels 20 high each. */
	private static <T extends View> T bar(T bar, Activity activity) {
		// The bar is made the activity's content so it sits in a window and receives dispatched
		// touches.
		activity.setContentView(bar);
		bar.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 50, 500);
		return bar;
	}

	/** Sends the bar a touch event at the height of label row. */
	private static void touch(View bar, int action, int row) {
		long now = SystemClock.uptimeMillis();
		// x 25 is the bar's middle and y the middle of the row's band: row 12 touches y 250, row
		// 11 touches y 230.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 25, row * 20 + 10, 0));
	}

	/** The view package's index bar: a touched label and the label slid to reach its selection callback. */
	@Test
	public void indexBarReportsTheTouchedLabels() throws Exception {
		List<String> labels = new ArrayList<String>();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		com.fenrolor.queryTicket.view.MyTrainNoListView bar = bar(
				new com.fenrolor.queryTicket.view.MyTrainNoListView(activity), activity);
		// The view package's bar gets its callback through its private field, so that field's name
		// must stay indexListener.
		java.lang.reflect.Field listener = bar.getClass().getDeclaredField("indexListener");
		listener.setAccessible(true);
		listener.set(bar, (SelectionCallback) labels::add);
		touch(bar, MotionEvent.ACTION_DOWN, 12);
		touch(bar, MotionEvent.ACTION_MOVE, 11);
		touch(bar, MotionEvent.ACTION_UP, 11);
		// The down on row 12 reports G and the move to row 11 reports D; the up on the row just
		// reported adds nothing.
		assertEquals("[G, D]", labels.toString());
	}

	/** The util package's index bar: a parent takes the gesture (cancel), the next tap on the same label fires again. */
	@Test
	public void indexBarFiresAgainAfterACancelledGesture() throws Exception {
		List<String> labels = new ArrayList<String>();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyTrainNoListView bar = bar(new MyTrainNoListView(activity), activity);
		bar.setListener(labels::add);
		touch(bar, MotionEvent.ACTION_DOWN, 12);
		touch(bar, MotionEvent.ACTION_CANCEL, 12);
		// Unless the cancel clears the last reported label, this second down on G would add
		// nothing.
		touch(bar, MotionEvent.ACTION_DOWN, 12);
		assertEquals("[G, G]", labels.toString());
	}

	@Test
	public void standInTrainListsItsStopsInOrder() throws Exception {
		TrainNoView view = open(TrainNoView.class, openRow(mainView(), 1));

		// the day after tomorrow, picked in the date picker (its answer: the date in the session)
		view.findViewById(R.id.btn_trainNumber_date).performClick();
		Intent pick = shadowOf(view).getNextStartedActivity();
		assertEquals(QueryRemainTicketDateView.class.getName(), pick.getComponent().getClassName());
		// The picker is not built: the test puts the chosen date in the session and returns
		// RESULT_OK with an empty intent, and the form then shows label 2.
		session().setSelectedDate((String) session().getDateValues().get(2));
		shadowOf(view).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertEquals(session().getDateLabels().get(2), text(view, R.id.tv_trainNumber_date));

		query(view, "G501");
		TrainNoNewResultView result = open(TrainNoNewResultView.class, waitForNext(view));
		assertEquals("G501次列车查询", text(result, R.id.tv_trainNoNewResultTitle));
		// Each row's texts are joined by spaces; "----" marks no arrival at the first stop and no
		// departure at the last.
		assertEquals(Arrays.asList(
				"01 北京西 ---- 08:00 ----",
				"02 保定东 08:40 08:42 2分钟",
				"03 石家庄 09:15 09:17 2分钟",
				"04 邯郸东 09:55 09:57 2分钟",
				"05 安阳东 10:15 10:17 2分钟",
				"06 郑州东 10:50 ---- ----"), rows((ListView) result.findViewById(R.id.lv_trainNoNewResult01), " "));
	}

	@Test
	public void unknownTrainShowsNoResultMessage() throws Exception {
		TrainNoView view = Robolectric.buildActivity(TrainNoView.class).setup().get();
		query(view, "G999");
		// The dialog newest right after the tap is the loading one; the message must come in
		// another dialog, and the loading one must be closed by then.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("没有查询到车次号信息, 请稍后再试", nextDialogMessage(loading));
		assertFalse(loading.isShowing());
		assertNull(shadowOf(view).getNextStartedActivity());
	}

	@Test
	public void emptyTrainNumberIsRefused() throws Exception {
		TrainNoView view = Robolectric.buildActivity(TrainNoView.class).setup().get();
		query(view, "  ");
		// Only one pass of the main looper is run, because the refusal must show without waiting
		// for any server answer.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请先选择车次!", dialogMessage());
		assertNull(shadowOf(view).getNextStartedActivity());
	}
}
