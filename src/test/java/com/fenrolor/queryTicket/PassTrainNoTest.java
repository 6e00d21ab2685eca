/*
 * Robolectric tests of the query for trains that pass a station, which is guarded by a check code.
 * openFromMain goes through the sixth row of the main menu and waits for the code image. A test
 * then picks the station and date, types the code that StandInServer drew (or one that is certain
 * to differ), and reads either the result list or the refusal dialog. The result screen's filter
 * is exercised by running PassTrainNoFilterOptionView from the intent that the filter button
 * started and passing its result back with receiveResult.
 */
package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.PassTrainNoFilterOptionView;
import com.fenrolor.queryTicket.view.PassTrainNoResultView;
import com.fenrolor.queryTicket.view.PassTrainNoView;
import com.fenrolor.queryTicket.view.QueryRemainTicketDateView;
import com.fenrolor.queryTicket.view.StationView;
import com.fenrolor.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Issue 11: trains through a station with a check code, MainView row 6 -> PassTrainNoView -> the stand-in's trains. */
@RunWith(RobolectricTestRunner.class)
public class PassTrainNoTest extends UserSteps {

	/** The launcher's way in: SplashView, MainView once it has its config, then row 6; waits for the code image. */
	private static PassTrainNoView openFromMain() throws InterruptedException {
		// Index 5 is the sixth menu row.
		PassTrainNoView view = open(PassTrainNoView.class, openRow(mainView(), 5));
		// Waiting for the code image first means the drawn code read later matches this screen.
		waitForCode(view, R.id.iv_passtrainnoviewRandcode);
		return view;
	}

	@Test
	public void rightCodeListsTheTrainsStoppingThereAndTheTypeFilterNarrowsThem() throws Exception {
		PassTrainNoView view = openFromMain();
		// pickStation returns the intent that the button started, and that intent must target
		// StationView.
		assertEquals(StationView.class.getName(), pickStation(view, R.id.btn_passtrainnoview, "石家庄").getComponent().getClassName());

		// 乘车日期: tomorrow, from the date picker's list
		choose(view, R.id.btn_passtrainnoview_date, QueryRemainTicketDateView.class, R.id.lv_queryTicketDate, 1);
		// Picking list row 1 stores the second date value, tomorrow, as the session's selected
		// date, and the form shows its label.
		assertEquals(session().getDateValues().get(1), session().getSelectedDate());
		assertEquals(session().getDateLabels().get(1), text(view, R.id.tv_passtrainnoview_date));

		// drawnCode is the code that StandInServer drew for the image, so this query passes the
		// check.
		typeAndTap(view, R.id.et_passtrainnoviewRandcode, StandInServer.drawnCode(), R.id.btn_passtrainnoviewQuery);
		PassTrainNoResultView result = open(PassTrainNoResultView.class, waitForNext(view));

		// Every train of the stand-in stops at 石家庄; ordered by departure there, the two ending there first.
		assertEquals("经过石家庄:共6趟", text(result, R.id.tv_passTrainNoResultView_title));
		ListView list = (ListView) result.findViewById(R.id.lv_passTrainNoResultView);
		assertEquals("[D711 动车 北京南 07:10发 石家庄 08:50到 车站:石家庄   发时:----   停:----分钟, "
				+ "G503 高速 北京西 09:30发 石家庄 10:45到 车站:石家庄   发时:----   停:----分钟, "
				+ "K261 快速 北京西 21:20发 郑州 05:40到 车站:石家庄   发时:00:55   停:10分钟, "
				+ "G501 高速 北京西 08:00发 郑州东 10:50到 车站:石家庄   发时:09:17   停:2分钟, "
				+ "G506 高速 郑州东 13:00发 北京西 15:50到 车站:石家庄   发时:14:32   停:2分钟, "
				+ "G508 高速 郑州东 16:00发 北京南 18:45到 车站:石家庄   发时:17:32   停:2分钟]", rows(list, " ").toString());

		// 筛选: only 动车(D), the second option of the train type group (a divider between options)
		result.findViewById(R.id.btn_passTrainNoResultView_filter).performClick();
		// The filter button starts PassTrainNoFilterOptionView rather than filtering in place.
		Intent filter = shadowOf(result).getNextStartedActivity();
		assertEquals(PassTrainNoFilterOptionView.class.getName(), filter.getComponent().getClassName());
		// The controller is kept so that the filter screen can be taken through pause, stop and
		// destroy after OK.
		ActivityController<PassTrainNoFilterOptionView> screen = Robolectric.buildActivity(PassTrainNoFilterOptionView.class, filter).setup();
		PassTrainNoFilterOptionView options = screen.get();
		assertEquals("石家庄", texts(((LinearLayout) options.findViewById(R.id.ll_passTrainNo_filter_startStation)).getChildAt(2), " "));
		View motorTrain = ((LinearLayout) options.findViewById(R.id.ll_passTrainNo_filter_trainType)).getChildAt(4);
		assertEquals("动车(D)", texts(motorTrain, " "));
		motorTrain.findViewById(R.id.btn_passTrainNo_item_filter).performClick();
		options.findViewById(R.id.btn_passTrainNo_fiterOk).performClick();
		// The filter screen is torn down before its result is delivered, the same order as when a
		// finished activity returns.
		screen.pause().stop().destroy();
		shadowOf(result).receiveResult(filter, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());

		// Of the six trains only D711 is a 动车, so one train remains and the count in the title
		// follows the filtered list.
		assertEquals("经过石家庄:共1趟", text(result, R.id.tv_passTrainNoResultView_title));
		assertEquals(1, list.getAdapter().getCount());
		// The first word of row 0's text is the train number.
		assertEquals("D711", texts(list.getAdapter().getView(0, null, list), " ").split(" ")[0]);

		// 动车 and 凌晨发 each match a train, but not the same one: nothing is left, and 确定 on the
		// notice brings back the whole list.
		result.findViewById(R.id.btn_passTrainNoResultView_filter).performClick();
		filter = shadowOf(result).getNextStartedActivity();
		screen = Robolectric.buildActivity(PassTrainNoFilterOptionView.class, filter).setup();
		options = screen.get();
		((LinearLayout) options.findViewById(R.id.ll_passTrainNo_filter_trainType)).getChildAt(4).findViewById(R.id.btn_passTrainNo_item_filter).performClick();
		// Child 2 of the start-time group is the 凌晨 window. Combined with 动车, a train must satisfy
		// both options, and none does.
		View night = ((LinearLayout) options.findViewById(R.id.ll_passTrainNo_filter_startTime)).getChildAt(2);
		assertEquals("凌晨(00:00-06:00)发", texts(night, " "));
		night.findViewById(R.id.btn_passTrainNo_item_filter).performClick();
		options.findViewById(R.id.btn_passTrainNo_fiterOk).performClick();
		screen.pause().stop().destroy();
		shadowOf(result).receiveResult(filter, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
		// An empty filtered list brings up a notice rather than leaving the screen blank.
		assertEquals(0, list.getAdapter().getCount());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。", shadowOf(notice).getMessage().toString());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The restored title ends with a space, and the assertion matches that text exactly.
		assertEquals("经过石家庄:共6趟 ", text(result, R.id.tv_passTrainNoResultView_title));
		assertEquals(6, list.getAdapter().getCount());
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		PassTrainNoView view = openFromMain();
		assertEquals(StationView.class.getName(), pickStation(view, R.id.btn_passtrainnoview, "郑州东").getComponent().getClassName());
		Dialog before = ShadowDialog.getLatestDialog();
		// The typed code always differs from the drawn one: AAAA, or BBBB if AAAA was drawn.
		typeAndTap(view, R.id.et_passtrainnoviewRandcode, StandInServer.drawnCode().equals("AAAA") ? "BBBB" : "AAAA", R.id.btn_passtrainnoviewQuery);
		assertEquals("请输入正确的验证码（如果看不清楚或者多次错误可点击验证码区域换一个试试）", nextDialogMessage(before));
		assertNull(shadowOf(view).getNextStartedActivity());
	}

	@Test
	public void theWebCodePageFailsOnlyWhenItStalls() throws Exception {
		// MainView is set up before the web code page setting is changed, so the change applies
		// only to what follows.
		MainView main = mainView();
		// The finally block sets the setting back to 0 so later tests see the usual code page.
		webCheckCode(1500);
		try {
			PassTrainNoView view = open(PassTrainNoView.class, openRow(main, 5));
			assertEquals("获取验证码失败，您可以点击验证码显示区域重新获取！", codePageRedirectedThenStalled(view,
					R.id.wv_passtrainnoviewRandcode, session().getOtnUrl() + session().getPassCodeNewUrl()));
		} finally {
			webCheckCode(0);
		}
	}

	@Test
	public void aCodeTypedWithoutTheImageGetsTheCheckersRefusal() throws Exception {
		// StandInServer.FAIL names the code image request, so the screen shows its 点击加载 prompt
		// instead of an image.
		System.setProperty(StandInServer.FAIL, "/otn/passcodeNew/getPassCodeNew");
		PassTrainNoView view = open(PassTrainNoView.class, openRow(mainView(), 5));
		waitFor(() -> text(view, R.id.tv_passtrainnoviewRandcode_desc).equals("点击加载"));
		pickStation(view, R.id.btn_passtrainnoview, "石家庄");
		Dialog before = ShadowDialog.getLatestDialog();
		typeAndTap(view, R.id.et_passtrainnoviewRandcode, "AB12", R.id.btn_passtrainnoviewQuery);
		// Only the message's fixed opening is compared.
		assertTrue(nextDialogMessage(before).startsWith("解析经过车次查询验证码校验信息失败，请稍后再试"));
		assertNull(shadowOf(view).getNextStartedActivity());
	}
}
