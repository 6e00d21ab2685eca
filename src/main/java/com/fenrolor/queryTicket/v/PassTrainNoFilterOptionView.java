/*
 * Shows a filter screen with four groups of checkable options and returns the checked bits to the
 * starting activity, as one overall mask and a per-group list. Three groups use fixed labels with
 * bit indices 0 to 8, and the fourth uses the station list and map held by TicketData. onCreate
 * first refills that station data from SharedPreferences if TicketData lacks it, and returns to
 * MainView when the station map is still null. onPause saves the station data and onRestart
 * restores it again.
 */
package com.fenrolor.queryTicket.v;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class PassTrainNoFilterOptionView extends WBaseActivity implements OnClickListener{
	
	private LinearLayout trainTypeLayout = null;
	private LinearLayout throughTypeLayout = null;
	private LinearLayout startTimeLayout = null;
	private LinearLayout startStationLayout = null;
	private Button okButton = null;
	
	/**
	 * Maps each label to its bit index; the station map is merged last, so it wins over a fixed
	 * label with the same text.
	 */
	private HashMap optionIndexMap = null;
	/**
	 * Label lists in the same order as groupLayouts; the station entry may be null or empty, and
	 * that group is then skipped.
	 */
	private List optionGroups = null;
	private List groupLayouts = null;
	private List checkedStates = null;
	/**
	 * Holds only non-empty groups, so onClick produces one mask per shown group, which may be
	 * fewer than four.
	 */
	private List optionViews = null;

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btn_passTrainNo_fiterOk:
				long iFilterResult = 0L;
				ArrayList<Integer> listResult = new ArrayList<Integer>();
				// Example: with bit 0 of the first group and bit 7 of the third checked,
				// listResult starts [1, 0, 128] and filterResult is 129; group masks keep absolute
				// bit positions.
				for(int i = 0; i < optionViews.size(); i++)
				{
					List optionItems = (List)optionViews.get(i);
					int iGroupResult = 0;
					for(int j = 0; j < optionItems.size(); j++)
					{
						PassFilterOptionItem item = (PassFilterOptionItem)optionItems.get(j);
						if(item.isChecked())
						{
							iGroupResult |= 1 << item.getBitIndex();
							iFilterResult |= 1 << item.getBitIndex();
						}
					}
					listResult.add(iGroupResult);
				}
				LogHelper.debug("PassTrainNoFilterOptionView", "filterResult == " + iFilterResult);
				Intent intent = new Intent();
				intent.putExtra("filterResult", iFilterResult);
				intent.putIntegerArrayListExtra("filterGroupResultList", listResult);
				setResult(RESULT_OK, intent);
				this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.info("PassTrainNoFilterOptionView", "onCreate()......");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.passtrainnofilteroption);
		
		// Must run before the station map check so that data saved by onPause can refill
		// TicketData first.
		restoreLocalData();
		
		LogHelper.debug("PassTrainNoFilterOptionView", "initView() start ......");
		// Only the map is checked; a null station list is allowed and just leaves the station
		// group empty.
		if(TicketData.getPassMapStationShift() == null)
		{
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.setClass(this, MainView.class);
			startActivity(i);
			this.finish();
			LogHelper.debug("PassTrainNoFilterOptionView", "initView() end ......");
			// Returning keeps onCreate from building views for an activity that is already
			// finishing.
			return;
		}
		trainTypeLayout = (LinearLayout)findViewById(R.id.ll_passTrainNo_filter_trainType);
		throughTypeLayout = (LinearLayout)findViewById(R.id.ll_passTrainNo_filter_throughType);
		startTimeLayout = (LinearLayout)findViewById(R.id.ll_passTrainNo_filter_startTime);
		startStationLayout = (LinearLayout)findViewById(R.id.ll_passTrainNo_filter_startStation);
		okButton = (Button)findViewById(R.id.btn_passTrainNo_fiterOk);
		okButton.setOnClickListener(this);
		LogHelper.debug("PassTrainNoFilterOptionView", "initView() m1 ......");
		// Pairs with optionGroups by index, so both lists must be filled in the same group order.
		groupLayouts = new ArrayList();
		groupLayouts.add(trainTypeLayout);
		groupLayouts.add(throughTypeLayout);
		groupLayouts.add(startTimeLayout);
		groupLayouts.add(startStationLayout);
		LogHelper.debug("PassTrainNoFilterOptionView", "initView() m2 ......");
		optionGroups = new ArrayList();
		checkedStates = new ArrayList();
		optionIndexMap = new HashMap();
		List group = new ArrayList();
		optionIndexMap.put("高铁/城际(GC)", 0);
		optionIndexMap.put("动车(D)", 1);
		optionIndexMap.put("普通(ZTK及其他)", 2);
		group.add("高铁/城际(GC)");
		group.add("动车(D)");
		group.add("普通(ZTK及其他)");
		optionGroups.add(group);
		group = new ArrayList();
		optionIndexMap.put("始发", 3);
		optionIndexMap.put("路过", 4);
		group.add("始发");
		group.add("路过");
		optionGroups.add(group);
		group = new ArrayList();
		optionIndexMap.put("凌晨(00:00-06:00)发", 5);
		optionIndexMap.put("上午(06:01-12:00)发", 6);
		optionIndexMap.put("下午(12:01-18:00)发", 7);
		optionIndexMap.put("晚上(18:01-23:59)发", 8);
		group.add("凌晨(00:00-06:00)发");
		group.add("上午(06:01-12:00)发");
		group.add("下午(12:01-18:00)发");
		group.add("晚上(18:01-23:59)发");
		optionGroups.add(group);
		// Station labels must all be keys in this map with Integer values, or the unboxing in the
		// loop fails.
		optionIndexMap.putAll(TicketData.getPassMapStationShift());
		optionGroups.add(TicketData.getPassListStationShift());
		LogHelper.debug("PassTrainNoFilterOptionView", "initView() m3 ......");
		optionViews = new ArrayList();
		for(int i = 0; i < optionGroups.size(); i++)
		{
			List values = (List)optionGroups.get(i);
			LinearLayout ll = (LinearLayout)groupLayouts.get(i);
			if(values == null || values.size() <= 0)
				continue;
			List itemGroup = new ArrayList();
			// Options are inserted from child index 2 onward, after the layout's first two
			// children, with a PassFilterDivider between neighbours but none after the last.
			int add_to = 2;
			for(int j = 0; j < values.size(); j++)
			{
				String key = (String)values.get(j);
				int value = ((Integer)optionIndexMap.get(key)).intValue();
				PassFilterOptionItem passItem = new PassFilterOptionItem(this, this);
				passItem.setData(key, value);
				ll.addView(passItem, add_to++);
				if(j != values.size() - 1)
				{
					PassFilterDivider divider = new PassFilterDivider(this, this);
					ll.addView(divider, add_to++);
				}
				itemGroup.add(passItem);
				checkedStates.add(Boolean.valueOf(false));
			}
			optionViews.add(itemGroup);
		}

		LogHelper.debug("PassTrainNoFilterOptionView", "initView() end ......");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.info("PassTrainNoFilterOptionView", "onDestroy()......");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogHelper.info("PassTrainNoFilterOptionView", "onPause()......");
		LogHelper.info("PassTrainNoFilterOptionView", "storeLocalData...");
		// Stores the station map and list as JSON for restoreLocalData. commit writes
		// them synchronously.
		SharedPreferences sp = getSharedPreferences("passTrainNoFilterRestore", Activity.MODE_PRIVATE);
		Editor edit = sp.edit();
		// Written on every pause under the keys restoreLocalData reads.
		edit.putString("passTrainNoFilterRestoreMapSTATIONShift", JsonUtil.toJson(TicketData.getPassMapStationShift()));
		edit.putString("passTrainNoFilterRestoreListSTATIONShift", JsonUtil.toJson(TicketData.getPassListStationShift()));
		edit.commit();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogHelper.info("PassTrainNoFilterOptionView", "onRestart()......");
		// Refills TicketData only; the option views from onCreate are not rebuilt.
		restoreLocalData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.info("PassTrainNoFilterOptionView", "onResume()......");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.info("PassTrainNoFilterOptionView", "onStart()......");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogHelper.info("PassTrainNoFilterOptionView", "onStop()......");
	}
	
	// Restores the station filter data saved in onPause when it is missing.
	private void restoreLocalData() {
		LogHelper.info("PassTrainNoFilterOptionView", "restoreLocalData...");
		SharedPreferences sp = getSharedPreferences("passTrainNoFilterRestore", Activity.MODE_PRIVATE);
		if(sp == null)
			return;
		String strObj = null;
		// Each value is restored only while TicketData holds null for it, so data already there is
		// never replaced.
		if(TicketData.getPassMapStationShift() == null)
		{
			Map stationMapShift = null;
			strObj = sp.getString("passTrainNoFilterRestoreMapSTATIONShift", null);
			if(strObj != null)
			{
				try {
					stationMapShift = (Map)JsonUtil.fromJson(strObj, Map.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A failed parse leaves stationMapShift null, so TicketData stays null and
				// onCreate goes back to MainView.
				TicketData.setPassMapStationShift(stationMapShift);
			}
		}
		if(TicketData.getPassListStationShift() == null)
		{
			List stationListShift = null;
			strObj = sp.getString("passTrainNoFilterRestoreListSTATIONShift", null);
			if(strObj != null)
			{
				try {
					stationListShift = (List)JsonUtil.fromJson(strObj, List.class, String.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A failed list parse also stores null, which onCreate treats as an empty station
				// group.
				TicketData.setPassListStationShift(stationListShift);
			}
		}
	}
}
