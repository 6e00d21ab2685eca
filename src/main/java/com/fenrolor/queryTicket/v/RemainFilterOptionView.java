/*
 * Builds the filter screen for remaining-ticket results and returns the user's choices as bit
 * masks. The six option groups cover train type, origin or pass-through, departure time band,
 * arrival time band, departure stations and arrival stations. Each group lives in its own layout,
 * and every label maps to a bit index through stationIndexMap. The station groups come from
 * ticketData's from and to maps and lists. These are restored from the "filterRestore" preferences
 * when missing and saved there again in onPause. If either station map is still missing after
 * restoring, the screen goes back to MainView instead of building.
 */
package com.fenrolor.queryTicket.v;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenrolor.queryTicket.R;
import com.fenrolor.util.JsonUtil;
import com.fenrolor.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RemainFilterOptionView extends WBaseActivity implements
		View.OnClickListener {

	private LinearLayout trainTypeLayout = null; // 车次类型
	private LinearLayout throughTypeLayout = null; // 是否经
	private LinearLayout startTimeLayout = null; // 出发时刻
	private LinearLayout arriveTimeLayout = null; // 到达时刻
	private LinearLayout startStationLayout = null; // 出发站
	private LinearLayout arriveStationLayout = null; // 达到站
	private Button okButton = null; // 确定

	/**
	 * Maps every option label to its bit index. Fixed options use 0 to 12, and station labels take
	 * whatever indexes the restored maps hold.
	 */
	private HashMap stationIndexMap = null;

	/**
	 * One label list per group, in the same order as filterLayouts, so group i is drawn into
	 * layout i.
	 */
	private List filterGroups = null; // 将整体分成六组的容器
	private List filterLayouts = null; // 整体分成的六组在layout中的直接父类
	/**
	 * One false entry per created item. Nothing in this class reads it afterwards.
	 */
	private List selectedFlags = null;
	/**
	 * Lists of FilterItemView, one per non-empty group, which the OK click reads.
	 */
	private List filterItemGroups = null; // 整体分成六组的子层

	/*
	 * 从 SP 中恢复出发站、到达站的筛选数据
	 */
	private void restoreLocalData() {
		LogHelper.info("FilterOptionView", "restoreLocalData...");
		SharedPreferences sp = getSharedPreferences("filterRestore",
				MODE_PRIVATE);
		if (sp == null) {
			return;
		}
		if (ticketData.getFromShiftMap() == null) {
			String filterRestoreMapFromShift = sp.getString(
					"filterRestoreMapFromShift", null);
			if (null != filterRestoreMapFromShift) {
				Map map = null;
				
				try {
					map = (Map) JsonUtil.fromJson(filterRestoreMapFromShift, Map.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ticketData.setFromShiftMap(map);
			}
		}

		if (ticketData.getFromShiftList() == null) {
			String filterRestoreListFromShift = sp.getString(
					"filterRestoreListFromShift", null);
			if (null != filterRestoreListFromShift) {
				List list = null;
				try {
					list = (List) JsonUtil.fromJsonList(filterRestoreListFromShift, List.class, String.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ticketData.setFromShiftList(list);
			}
		}

		if (ticketData.getToShiftMap() == null) {
			String filterRestoreMapToShift = sp.getString(
					"filterRestoreMapToShift", null);
			if (null != filterRestoreMapToShift) {
				Map map = null;
				
				try {
					map = (Map) JsonUtil.fromJson(filterRestoreMapToShift, Map.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
				ticketData.setToShiftMap(map);
			}
		}

		if (ticketData.getToShiftList() == null) {
			String filterRestoreListToShift = sp.getString(
					"filterRestoreListToShift", null);
			if (null != filterRestoreListToShift) {
				List list = null;
				try {
					list = (List) JsonUtil.fromJsonList(filterRestoreListToShift,List.class, String.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ticketData.setToShiftList(list);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fiterOk:
			// 按组汇总所选筛选项的位掩码

			ArrayList<Integer> filterGroupResultList = new ArrayList<Integer>();
			Boolean isSelected;
			long filterResult = 0;
			int groupFilterResult;
			// Each selected item sets bit 1 << its index both in its group's mask and in the
			// overall mask. For example, choosing index 1 (D trains) and index 6 (morning
			// departures) gives group masks 2 and 64 and an overall result of 66.
			for (int i = 0; i < filterItemGroups.size(); i++) {
				List itemList = (List) filterItemGroups.get(i);
				groupFilterResult = 0;
				for (int j = 0; j < itemList.size(); j++) {
					FilterItemView item = (FilterItemView) itemList.get(j);
					isSelected = item.isSelected();
					if (isSelected) {
						groupFilterResult = groupFilterResult | 1 << item.getFilterIndex();
						filterResult = filterResult | 1 << item.getFilterIndex();
					}
				}
				// Empty station groups are never added to filterItemGroups, so this list has one
				// mask per non-empty group rather than always six.
				filterGroupResultList.add(groupFilterResult);
			}
			LogHelper.debug("FilterOptionView","filterResult == " + filterResult);
			Intent intent = new Intent();
			intent.putExtra("filterResult", filterResult);
			intent.putIntegerArrayListExtra("filterGroupResultList",
					filterGroupResultList);
			// The caller gets both the combined mask and the per-group masks, then this screen
			// closes.
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.info("FilterOptionView", "onCreate()......");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filteroption);

		restoreLocalData();
		LogHelper.debug("FilterOptionView", "initView() start ......");
		// Both station maps are needed. Without either there is nothing to build, so the
		// screen returns to MainView, clearing the activities above it, and finishes.
		if (ticketData.getFromShiftMap() == null || ticketData.getToShiftMap() == null) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainView.class);
			this.startActivity(intent);
			this.finish();
			LogHelper.debug("FilterOptionView", "initView() end ......");
			return;
		}
		trainTypeLayout = (LinearLayout) findViewById(R.id.linearLayout_filter_trainType);
		throughTypeLayout = (LinearLayout) findViewById(R.id.linearLayout_filter_throughType);
		startTimeLayout = (LinearLayout) findViewById(R.id.linearLayout_filter_startTime);
		arriveTimeLayout = (LinearLayout) findViewById(R.id.linearLayout_filter_arriveTime);
		startStationLayout = (LinearLayout) findViewById(R.id.linearLayout_filter_startStation);
		arriveStationLayout = (LinearLayout) findViewById(R.id.linearLayout_filter_arriveStation);
		okButton = (Button) findViewById(R.id.btn_fiterOk);

		okButton.setOnClickListener(this);

		LogHelper.debug("FilterOptionView", "initView() m1 ......");
		// Order matters: index i here must match index i of filterGroups, because the build loop
		// pairs them by position.
		filterLayouts = new ArrayList<View>();
		filterLayouts.add(trainTypeLayout);
		filterLayouts.add(throughTypeLayout);
		filterLayouts.add(startTimeLayout);
		filterLayouts.add(arriveTimeLayout);
		filterLayouts.add(startStationLayout);
		filterLayouts.add(arriveStationLayout);

		LogHelper.debug("FilterOptionView", "initView() m2 ......");
		filterGroups = new ArrayList<List>();
		selectedFlags = new ArrayList<Boolean>();
		stationIndexMap = new HashMap();

		// 车次类型 0=GC,1=D,2=ZTK
		List filterCategory = null;
		filterCategory = new ArrayList<String>();
		stationIndexMap.put("高铁/城际(GC)", 0);
		stationIndexMap.put("动车(D)", 1);
		stationIndexMap.put("普通(ZTK及其他)", 2);

		filterCategory.add("高铁/城际(GC)");
		filterCategory.add("动车(D)");
		filterCategory.add("普通(ZTK及其他)");

		filterGroups.add(filterCategory);

		// 经过类型
		filterCategory = new ArrayList<String>();
		stationIndexMap.put("始发", 3);
		stationIndexMap.put("路过", 4);

		filterCategory.add("始发");
		filterCategory.add("路过");
		filterGroups.add(filterCategory);

		// 出发地时间
		filterCategory = new ArrayList<String>();
		stationIndexMap.put("凌晨(00:00-06:00)发", 5);
		stationIndexMap.put("上午(06:01-12:00)发", 6);
		stationIndexMap.put("下午(12:01-18:00)发", 7);
		stationIndexMap.put("晚上(18:01-23:59)发", 8);

		filterCategory.add("凌晨(00:00-06:00)发");
		filterCategory.add("上午(06:01-12:00)发");
		filterCategory.add("下午(12:01-18:00)发");
		filterCategory.add("晚上(18:01-23:59)发");
		filterGroups.add(filterCategory);

		// 达到地时间
		filterCategory = new ArrayList<String>();
		stationIndexMap.put("凌晨(00:00-06:00)到", 9);
		stationIndexMap.put("上午(06:01-12:00)到", 10);
		stationIndexMap.put("下午(12:01-18:00)到", 11);
		stationIndexMap.put("晚上(18:01-23:59)到", 12);

		filterCategory.add("凌晨(00:00-06:00)到");
		filterCategory.add("上午(06:01-12:00)到");
		filterCategory.add("下午(12:01-18:00)到");
		filterCategory.add("晚上(18:01-23:59)到");

		filterGroups.add(filterCategory);

		// 出发车站，到达车站
		stationIndexMap.putAll(ticketData.getFromShiftMap());
		stationIndexMap.putAll(ticketData.getToShiftMap());

		filterGroups.add(ticketData.getFromShiftList());
		filterGroups.add(ticketData.getToShiftList());

		LogHelper.debug("FilterOptionView", "initView() m3 ......");
		filterItemGroups = new ArrayList<List>();
		for (int i = 0; i < filterGroups.size(); i++) {
			List groups = (List) filterGroups.get(i);
			// Items are inserted from child position 2 onward, after the first two existing
			// children of each group layout.
			int index = 2;
			LinearLayout layout = (LinearLayout) filterLayouts.get(i);
			if (groups != null && groups.size() > 0) {
				ArrayList groupItems = new ArrayList<FilterItemView>();
				for (int j = 0; j < groups.size(); j++) {
					String itemName = (String) groups.get(j);
					int seletedIndex = (Integer) stationIndexMap.get(itemName);
					FilterItemView item = new FilterItemView(this, this);
					item.setItem(itemName, seletedIndex);
					layout.addView(item, index);
					index++;

					// 除最后一项外，每项后面加一条分隔线
					if (j != groups.size() - 1) {
						layout.addView(new SeparatorView(this, this), index);
						index++;
					}
					
					groupItems.add(item);
					selectedFlags.add(false);
				}
				filterItemGroups.add(groupItems);
			}
		}
		LogHelper.debug("FilterOptionView", "initView() end ......");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.info("FilterOptionView", "onDestroy()......");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogHelper.info("FilterOptionView", "onPause()......");

		LogHelper.info("FilterOptionView", "storeLocalData...");
		// Saves all four station values as JSON each time the screen pauses, so restoreLocalData
		// can rebuild them after the process or ticketData loses them.
		SharedPreferences sp = getSharedPreferences(
				"filterRestore", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		String filterRestoreMapFromShift = JsonUtil.toJson(ticketData.getFromShiftMap());
		String filterRestoreListFromShift = JsonUtil.toJson(ticketData.getFromShiftList());
		String filterRestoreMapToShift = JsonUtil.toJson(ticketData.getToShiftMap());
		String filterRestoreListToShift = JsonUtil.toJson(ticketData.getToShiftList());

		editor.putString("filterRestoreMapFromShift",
				filterRestoreMapFromShift);
		editor.putString("filterRestoreListFromShift",
				filterRestoreListFromShift);
		editor.putString("filterRestoreMapToShift",
				filterRestoreMapToShift);
		editor.putString("filterRestoreListToShift",
				filterRestoreListToShift);

		editor.commit();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogHelper.info("FilterOptionView", "onRestart()......");
		// Restoring again on restart refills any station data that was cleared while the screen
		// was stopped.
		restoreLocalData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.info("FilterOptionView", "onResume()......");

	}

	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.info("FilterOptionView", "onStart()......");

	}

	@Override
	protected void onStop() {
		super.onStop();
		LogHelper.info("FilterOptionView", "onStop()......");
	}

}
