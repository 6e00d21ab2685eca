package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import com.fenrolor.queryTicket.config.TicketQueryState;
import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.PassTrainNoFilterOptionView;
import com.fenrolor.queryTicket.view.PassTrainNoResultView;
import com.fenrolor.queryTicket.view.PassTrainNoView;
import com.fenrolor.queryTicket.view.QueryRemainTicketDateView;
import com.fenrolor.queryTicket.view.SplashView;
import com.fenrolor.queryTicket.view.StationView;
import com.fenrolor.standin.StandInServer;
import com.fenrolor.util.FenrolorDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Issue 11: trains through a station with a check code, MainView row 6 -> PassTrainNoView -> the stand-in's trains. */
@RunWith(RobolectricTestRunner.class)
public class PassTrainNoTest {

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

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The launcher's way in: SplashView, MainView once it has its config, then row 6; waits for the code image. */
	private static PassTrainNoView openFromMain() throws InterruptedException {
		SplashView splash = Robolectric.buildActivity(SplashView.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		MainView main = Robolectric.buildActivity(MainView.class, next[0]).setup().get();
		waitFor(() -> TicketEnv.getInstance().getQueryState().getServerTime() != null);
		ListView menu = (ListView) main.findViewById(R.id.lv_main);
		menu.performItemClick(menu.getAdapter().getView(5, null, menu), 5, 5);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(PassTrainNoView.class.getName(), open.getComponent().getClassName());
		PassTrainNoView view = Robolectric.buildActivity(PassTrainNoView.class, open).setup().get();
		ImageView image = (ImageView) view.findViewById(R.id.iv_passtrainnoviewRandcode);
		waitFor(() -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
		return view;
	}

	/** Taps 选择 beside the station and hands StationView's answer back. */
	private static void pickStation(PassTrainNoView view, String station) {
		view.findViewById(R.id.btn_passtrainnoview).performClick();
		Intent pick = shadowOf(view).getNextStartedActivity();
		assertEquals(StationView.class.getName(), pick.getComponent().getClassName());
		shadowOf(view).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("SelectedStation", station));
	}

	private static void typeCodeAndQuery(PassTrainNoView view, String code) {
		((EditText) view.findViewById(R.id.et_passtrainnoviewRandcode)).setText(code);
		view.findViewById(R.id.btn_passtrainnoviewQuery).performClick();
	}

	@Test
	public void rightCodeListsTheTrainsStoppingThereAndTheTypeFilterNarrowsThem() throws Exception {
		PassTrainNoView view = openFromMain();
		pickStation(view, "石家庄");

		// 乘车日期: tomorrow, from the date picker's list
		view.findViewById(R.id.btn_passtrainnoview_date).performClick();
		Intent pick = shadowOf(view).getNextStartedActivity();
		assertEquals(QueryRemainTicketDateView.class.getName(), pick.getComponent().getClassName());
		ActivityController<QueryRemainTicketDateView> dates = Robolectric.buildActivity(QueryRemainTicketDateView.class, pick).setup();
		ListView dateList = (ListView) dates.get().findViewById(R.id.lv_queryTicketDate);
		dateList.performItemClick(dateList.getAdapter().getView(1, null, dateList), 1, 1);
		shadowOf(view).receiveResult(pick, shadowOf(dates.get()).getResultCode(), shadowOf(dates.get()).getResultIntent());
		TicketQueryState session = TicketEnv.getInstance().getQueryState();
		assertEquals(session.getDateValues().get(1), session.getSelectedDate());
		assertEquals(session.getDateLabels().get(1), ((TextView) view.findViewById(R.id.tv_passtrainnoview_date)).getText().toString());

		typeCodeAndQuery(view, StandInServer.drawnCode());
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(view).getNextStartedActivity()) != null);
		assertEquals(PassTrainNoResultView.class.getName(), next[0].getComponent().getClassName());
		PassTrainNoResultView result = Robolectric.buildActivity(PassTrainNoResultView.class, next[0]).setup().get();

		// Every train of the stand-in stops at 石家庄; ordered by departure there, the two ending there first.
		assertEquals("经过石家庄:共6趟", ((TextView) result.findViewById(R.id.tv_passTrainNoResultView_title)).getText().toString());
		ListView list = (ListView) result.findViewById(R.id.lv_passTrainNoResultView);
		assertEquals("[D711 动车 北京南 07:10发 石家庄 08:50到 车站:石家庄   发时:----   停:----分钟, "
				+ "G503 高速 北京西 09:30发 石家庄 10:45到 车站:石家庄   发时:----   停:----分钟, "
				+ "K261 快速 北京西 21:20发 郑州 05:40到 车站:石家庄   发时:00:55   停:10分钟, "
				+ "G501 高速 北京西 08:00发 郑州东 10:50到 车站:石家庄   发时:09:17   停:2分钟, "
				+ "G506 高速 郑州东 13:00发 北京西 15:50到 车站:石家庄   发时:14:32   停:2分钟, "
				+ "G508 高速 郑州东 16:00发 北京南 18:45到 车站:石家庄   发时:17:32   停:2分钟]", rows(list).toString());

		// 筛选: only 动车(D), the second option of the train type group (a divider between options)
		result.findViewById(R.id.btn_passTrainNoResultView_filter).performClick();
		Intent filter = shadowOf(result).getNextStartedActivity();
		assertEquals(PassTrainNoFilterOptionView.class.getName(), filter.getComponent().getClassName());
		ActivityController<PassTrainNoFilterOptionView> screen = Robolectric.buildActivity(PassTrainNoFilterOptionView.class, filter).setup();
		PassTrainNoFilterOptionView options = screen.get();
		assertEquals("石家庄", texts(((LinearLayout) options.findViewById(R.id.ll_passTrainNo_filter_startStation)).getChildAt(2)));
		View motorTrain = ((LinearLayout) options.findViewById(R.id.ll_passTrainNo_filter_trainType)).getChildAt(4);
		assertEquals("动车(D)", texts(motorTrain));
		motorTrain.findViewById(R.id.btn_passTrainNo_item_filter).performClick();
		options.findViewById(R.id.btn_passTrainNo_fiterOk).performClick();
		screen.pause().stop().destroy();
		shadowOf(result).receiveResult(filter, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());

		assertEquals("经过石家庄:共1趟", ((TextView) result.findViewById(R.id.tv_passTrainNoResultView_title)).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("D711", texts(list.getAdapter().getView(0, null, list)).split(" ")[0]);

		// 动车 and 凌晨发 each match a train, but not the same one: nothing is left, and 确定 on the
		// notice brings back the whole list.
		result.findViewById(R.id.btn_passTrainNoResultView_filter).performClick();
		filter = shadowOf(result).getNextStartedActivity();
		screen = Robolectric.buildActivity(PassTrainNoFilterOptionView.class, filter).setup();
		options = screen.get();
		((LinearLayout) options.findViewById(R.id.ll_passTrainNo_filter_trainType)).getChildAt(4).findViewById(R.id.btn_passTrainNo_item_filter).performClick();
		View night = ((LinearLayout) options.findViewById(R.id.ll_passTrainNo_filter_startTime)).getChildAt(2);
		assertEquals("凌晨(00:00-06:00)发", texts(night));
		night.findViewById(R.id.btn_passTrainNo_item_filter).performClick();
		options.findViewById(R.id.btn_passTrainNo_fiterOk).performClick();
		screen.pause().stop().destroy();
		shadowOf(result).receiveResult(filter, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
		assertEquals(0, list.getAdapter().getCount());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。", shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("经过石家庄:共6趟 ", ((TextView) result.findViewById(R.id.tv_passTrainNoResultView_title)).getText().toString());
		assertEquals(6, list.getAdapter().getCount());
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		PassTrainNoView view = openFromMain();
		pickStation(view, "郑州东");
		Dialog before = ShadowDialog.getLatestDialog();
		typeCodeAndQuery(view, StandInServer.drawnCode().equals("AAAA") ? "BBBB" : "AAAA");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FenrolorDialog && ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals("请输入正确的验证码（如果看不清楚或者多次错误可点击验证码区域换一个试试）",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_msg_fenrolorDialog)).getText().toString());
		assertNull(shadowOf(view).getNextStartedActivity());
	}
}
