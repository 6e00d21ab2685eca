/*
 * Robolectric tests of the ticket agency search. Each chooser screen is opened from the intent
 * that the agency screen started, a named row is tapped, and the chooser's result code and intent
 * are fed back with receiveResult, as the system would do after the chooser closes. query then
 * taps the query button and builds the result screen from the intent it starts. The province, city
 * and county choices depend on one another, and the last choice is kept for a later visit.
 */
package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fenrolor.queryTicket.view.AgentSalePointResultView;
import com.fenrolor.queryTicket.view.AgentSalePointView;
import com.fenrolor.queryTicket.view.AreaView;
import com.fenrolor.queryTicket.view.CityView;
import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.ProvinceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Issue 9: ticket agencies, MainView row 4 -> province, city, county -> agencies of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AgenciesTest extends UserSteps {

	/**
	 * Taps a chooser button, checks the list the chooser shows, taps the named row there and hands
	 * the chooser's result back to the agency screen.
	 */
	private static void choose(AgentSalePointView view, int button, Class<? extends Activity> screen, int list,
			String expectedRows, String row) {
		view.findViewById(button).performClick();
		// The same pick intent is handed back to receiveResult so that the agency screen matches
		// the result to its request.
		Intent pick = shadowOf(view).getNextStartedActivity();
		Activity chooser = open(screen, pick);
		ListView listView = (ListView) chooser.findViewById(list);
		List<String> shown = rows(listView, "|");
		assertEquals(expectedRows, String.join(",", shown));
		// The row is tapped by its position among the shown names, so a name that is not listed
		// gives position -1.
		tap(listView, shown.indexOf(row));
		shadowOf(view).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	/** Taps query and opens the result screen it starts; returns its list rows. */
	private static AgentSalePointResultView query(AgentSalePointView view) throws InterruptedException {
		view.findViewById(R.id.btn_agentSalePointQuery).performClick();
		Intent result = waitForNext(view);
		// A null intent means the query stopped before it started the result screen.
		assertNotNull("no result screen", result);
		return Robolectric.buildActivity(AgentSalePointResultView.class, result).setup().get();
	}

	@Test
	public void provinceAndCityFromMainListTheAgenciesThere() throws Exception {
		MainView main = Robolectric.buildActivity(MainView.class).setup().get();
		// openRow(main, 3) is the fourth menu row.
		AgentSalePointView view = open(AgentSalePointView.class, openRow(main, 3));

		choose(view, R.id.btn_agentSalePointProv, ProvinceView.class, R.id.lv_prov, "北京,河北,河南", "河北");
		// Choosing a province resets the city to its prompt.
		assertEquals("==请选择==", text(view, R.id.tv_agentSalePointCityValue));
		choose(view, R.id.btn_agentSalePointCity, CityView.class, R.id.lv_city, "石家庄,保定", "石家庄");
		AgentSalePointResultView result = query(view);

		assertEquals("代售点共1个", text(result, R.id.tv_agentSalePointResultTitle));
		assertEquals("[1|中山路代售点|桥西区中山西路100号|营业时间:08:00-12:00/12:00-18:00|窗口:2]",
				rows((ListView) result.findViewById(R.id.lv_agentSalePointResult), "|").toString());
		assertEquals("河北", result.getIntent().getStringExtra("province"));

		// A row asks, then opens the web map (no map app installed here) at the agency.
		ListView list = (ListView) result.findViewById(R.id.lv_agentSalePointResult);
		tap(list, 0);
		assertEquals("是否跳转到地图？", dialogMessage());
		tapDialog(R.id.btn_right_fenrolorDialog);
		// The map query is the agency's address followed by its name: 桥西区中山西路100号 plus 中山路代售点.
		assertEquals("http://m.amap.com/?k=桥西区中山西路100号中山路代售点", shadowOf(result).getNextStartedActivity().getDataString());
	}

	@Test
	public void countyNarrowsTheAgenciesAndTheChoiceIsKept() throws Exception {
		AgentSalePointView view = Robolectric.buildActivity(AgentSalePointView.class).setup().get();
		// 北京 has one city, which is chosen with it.
		choose(view, R.id.btn_agentSalePointProv, ProvinceView.class, R.id.lv_prov, "北京,河北,河南", "北京");
		assertEquals("北京", text(view, R.id.tv_agentSalePointCityValue));
		// With 北京 and its only city filled in, a query without a county lists both agencies of the
		// city.
		assertEquals(2, ((ListView) query(view).findViewById(R.id.lv_agentSalePointResult)).getAdapter().getCount());

		choose(view, R.id.btn_agentSalePointArea, AreaView.class, R.id.lv_area, "海淀区,丰台区", "丰台区");
		List<String> shown = rows((ListView) query(view).findViewById(R.id.lv_agentSalePointResult), "|");
		assertEquals("[1|马家堡代售点|丰台区马家堡东路12号|营业时间:07:30-12:00/12:00-19:00|窗口:2]", shown.toString());

		// A new visit shows the saved province, city and county.
		AgentSalePointView again = Robolectric.buildActivity(AgentSalePointView.class).setup().get();
		// A fresh AgentSalePointView shows the earlier choices, so they are stored outside the
		// activity instance.
		assertEquals("北京/北京/丰台区", text(again, R.id.tv_agentSalePointProvValue) + "/"
				+ text(again, R.id.tv_agentSalePointCityValue) + "/" + text(again, R.id.tv_agentSalePointAreaValue));
	}

	@Test
	public void queryWithoutCityAsksForTheCity() throws Exception {
		AgentSalePointView view = Robolectric.buildActivity(AgentSalePointView.class).setup().get();
		choose(view, R.id.btn_agentSalePointProv, ProvinceView.class, R.id.lv_prov, "北京,河北,河南", "河南");
		// 河南 has one city too; choosing 河北 then leaves the city open.
		choose(view, R.id.btn_agentSalePointProv, ProvinceView.class, R.id.lv_prov, "北京,河北,河南", "河北");
		view.findViewById(R.id.btn_agentSalePointQuery).performClick();
		// Idling the looper lets the refusal dialog appear before it is checked.
		shadowOf(Looper.getMainLooper()).idle();

		// No result screen starts while the city is still unchosen.
		assertNull(shadowOf(view).getNextStartedActivity());
		assertEquals("请先选择市/自治州", dialogMessage());
	}
}
