/*
 * Builds a screen of checkable filter options in six groups and returns the user's choice as bit
 * masks to the activity that started it. onCreate first refills any missing station maps and lists
 * in TicketData from SharedPreferences. It then pairs each group of labels with a LinearLayout by
 * position and adds one FilterOptionItem per label, tagged with the bit index found in
 * optionIndexMap. Four groups use fixed labels holding bits 0 to 12, and the last two come from
 * TicketData's from-station and to-station data. onPause saves that station data and onRestart
 * reads it back. Pressing OK ORs the checked bits into an overall mask and one mask per group,
 * then finishes with RESULT_OK.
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

public class MiddleFilterOptionView extends WBaseActivity implements OnClickListener{
	
	private LinearLayout trainTypeLayout = null;
	private LinearLayout throughTypeLayout = null;
	private LinearLayout startTimeLayout = null;
	private LinearLayout arriveTimeLayout = null;
	private LinearLayout startStationLayout = null;
	private LinearLayout arriveStationLayout = null;
	private Button okButton = null;
	
	/**
	 * Maps each option label to its bit index. The fixed labels are put first and the station maps
	 * are merged on top, so a station label equal to a fixed label would replace that label's
	 * index.
	 */
	private HashMap optionIndexMap = null;
	/**
	 * One label list per group, in the same order as groupLayouts; a null or empty entry leaves
	 * its layout without items.
	 */
	private List optionGroups = null;
	private List groupLayouts = null;
	private List checkedStates = null;
	/**
	 * One list of FilterOptionItem per non-empty group, read by onClick; skipped groups get no
	 * entry, so its indices can fall behind those of optionGroups.
	 */
	private List optionViews = null;
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btn_middleFilterO_Ok:
				long iFilterResult = 0L;
				ArrayList<Integer> listResult = new ArrayList<Integer>();
				// Each group mask keeps the items' absolute bit positions, so it is a subset of
				// filterResult. Example: with bit 1 in the first group and bit 6 in the third
				// checked, listResult starts [2, 0, 64] and filterResult is 66.
				for(int i = 0; i < optionViews.size(); i++)
				{
					List optionItems = (List)optionViews.get(i);
					int iGroupResult = 0;
					for(int j = 0; j < optionItems.size(); j++)
					{
						FilterOptionItem item = (FilterOptionItem)optionItems.get(j);
						if(item.isChecked())
						{
							iGroupResult |= 1 << item.getBitIndex();
							iFilterResult |= 1 << item.getBitIndex();
						}
					}
					listResult.add(iGroupResult);
				}
				LogHelper.debug("MiddleFilterOption", "filterResult == " + iFilterResult);
				Intent intent = new Intent();
				// Both extras travel in the result Intent, to be read under these keys by the
				// activity that started this one.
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
		LogHelper.info("MiddleFilterOption", "onCreate()......");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.middlefilteroption);
		
		// Runs before the null check below so that station data saved by an earlier onPause can
		// refill TicketData first.
		restoreLocalData();
		
		LogHelper.debug("MiddleFilterOption", "initView() start ......");
		// The station groups can't be built without both station maps, so the screen goes back to
		// MainView instead.
		if(TicketData.getMiddleMapFromShift() == null || TicketData.getMiddleMapToShift() == null)
		{
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.setClass(this, MainView.class);
			startActivity(i);
			this.finish();
			// Returning here keeps onCreate from looking up views or building groups for an
			// activity that is already finishing.
			return;
		}
		trainTypeLayout = (LinearLayout)findViewById(R.id.ll_middleFilterO_trainType);
		throughTypeLayout = (LinearLayout)findViewById(R.id.ll_middleFilterO_throughType);
		startTimeLayout = (LinearLayout)findViewById(R.id.ll_middleFilterO_startTime);
		arriveTimeLayout = (LinearLayout)findViewById(R.id.ll_middleFilterO_arriveTime);
		startStationLayout = (LinearLayout)findViewById(R.id.ll_middleFilterO_startStation);
		arriveStationLayout = (LinearLayout)findViewById(R.id.ll_middleFilterO_arriveStation);
		okButton = (Button)findViewById(R.id.btn_middleFilterO_Ok);
		okButton.setOnClickListener(this);
		LogHelper.debug("MiddleFilterOption", "initView() m1 ......");
		// The order here must match the order in which optionGroups is filled below, because the
		// loop pairs the two lists by index.
		groupLayouts = new ArrayList();
		groupLayouts.add(trainTypeLayout);
		groupLayouts.add(throughTypeLayout);
		groupLayouts.add(startTimeLayout);
		groupLayouts.add(arriveTimeLayout);
		groupLayouts.add(startStationLayout);
		groupLayouts.add(arriveStationLayout);
		LogHelper.debug("MiddleFilterOption", "initView() m2 ......");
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
		group = new ArrayList();
		optionIndexMap.put("凌晨(00:00-06:00)到", 9);
		optionIndexMap.put("上午(06:01-12:00)到", 10);
		optionIndexMap.put("下午(12:01-18:00)到", 11);
		optionIndexMap.put("晚上(18:01-23:59)到", 12);
		group.add("凌晨(00:00-06:00)到");
		group.add("上午(06:01-12:00)到");
		group.add("下午(12:01-18:00)到");
		group.add("晚上(18:01-23:59)到");
		optionGroups.add(group);
		// The map checks at the top guard these putAll calls; the station lists are not checked,
		// and a null list just leaves its group empty through the skip in the loop.
		optionIndexMap.putAll(TicketData.getMiddleMapFromShift());
		optionIndexMap.putAll(TicketData.getMiddleMapToShift());
		optionGroups.add(TicketData.getMiddleListFromShift());
		optionGroups.add(TicketData.getMiddleListToShift());
		LogHelper.debug("MiddleFilterOption", "initView() m3 ......");
		optionViews = new ArrayList();
		for(int i = 0; i < optionGroups.size(); i++)
		{
			List values = (List)optionGroups.get(i);
			LinearLayout ll = (LinearLayout)groupLayouts.get(i);
			if(values == null || values.size() <= 0)
				continue;
			List itemGroup = new ArrayList();
			// Items go in from child index 2 onward, which leaves the layout's first two children
			// in front. Each label adds an item and, except after the last, a FilterDivider, so
			// three labels fill positions 2 to 6.
			int add_to = 2;
			for(int j = 0; j < values.size(); j++)
			{
				String key = (String)values.get(j);
				// Every label in a group must be a key whose value is an Integer; a label missing
				// from the map fails unboxing with a NullPointerException.
				int value = ((Integer)optionIndexMap.get(key)).intValue();
				FilterOptionItem itemView = new FilterOptionItem(this, this);
				itemView.setData(key, value);
				ll.addView(itemView, add_to++);
				if(j != values.size() - 1)
				{
					FilterDivider divider = new FilterDivider(this, this);
					ll.addView(divider, add_to++);
				}
				itemGroup.add(itemView);
				checkedStates.add(Boolean.valueOf(false));
			}
			optionViews.add(itemGroup);
		}

		LogHelper.debug("MiddleFilterOption", "initView() end ......");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.info("MiddleFilterOption", "onDestroy()......");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogHelper.info("MiddleFilterOption", "onPause()......");
		LogHelper.info("MiddleFilterOption", "storeLocalData...");
		// Saves the station maps and lists as JSON so restoreLocalData can rebuild them
		// once TicketData no longer holds them.
		SharedPreferences sp = getSharedPreferences("middleFilterRestore", Activity.MODE_PRIVATE);
		Editor edit = sp.edit();
		// All four values are written on every pause under the same keys that restoreLocalData
		// reads.
		edit.putString("middleFilterRestoreMapFromShift", JsonUtil.toJson(TicketData.getMiddleMapFromShift()));
		edit.putString("middleFilterRestoreListFromShift", JsonUtil.toJson(TicketData.getMiddleListFromShift()));
		edit.putString("middleFilterRestoreMapToShift", JsonUtil.toJson(TicketData.getMiddleMapToShift()));
		edit.putString("middleFilterRestoreListToShift", JsonUtil.toJson(TicketData.getMiddleListToShift()));
		edit.commit();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogHelper.info("MiddleFilterOption", "onRestart()......");
		// Only TicketData is refilled here; the option views built in onCreate stay as they are.
		restoreLocalData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.info("MiddleFilterOption", "onResume()......");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.info("MiddleFilterOption", "onStart()......");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogHelper.info("MiddleFilterOption", "onStop()......");
	}
	
	// Restores the station filter data saved in onPause when it is missing.
	private void restoreLocalData() {
		LogHelper.info("MiddleFilterOption", "restoreLocalData...");
		SharedPreferences sp = getSharedPreferences("middleFilterRestore", Activity.MODE_PRIVATE);
		if(sp == null)
			return;
		String strObj = null;
		// Each of the four values is restored on its own and only while TicketData holds null for
		// it, so data already present is never overwritten.
		if(TicketData.getMiddleMapFromShift() == null)
		{
			Map stationMapFromShift = null;
			strObj = sp.getString("middleFilterRestoreMapFromShift", null);
			if(strObj != null)
			{
				try {
					stationMapFromShift = (Map)JsonUtil.fromJson(strObj, Map.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If parsing fails the local stays null, so TicketData keeps null here and
				// onCreate sends the user back to MainView.
				TicketData.setMiddleMapFromShift(stationMapFromShift);
			}
		}
		if(TicketData.getMiddleListFromShift() == null)
		{
			List stationListFromShift = null;
			strObj = sp.getString("middleFilterRestoreListFromShift", null);
			if(strObj != null)
			{
				try {
					stationListFromShift = (List)JsonUtil.fromJson(strObj, List.class, String.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A failed list parse stores null as well, and onCreate then skips the
				// from-station group as empty.
				TicketData.setMiddleListFromShift(stationListFromShift);
			}
		}
		if(TicketData.getMiddleMapToShift() == null)
		{
			Map stationMapToShift = null;
			strObj = sp.getString("middleFilterRestoreMapToShift", null);
			if(strObj != null)
			{
				try {
					stationMapToShift = (Map)JsonUtil.fromJson(strObj, Map.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				TicketData.setMiddleMapToShift(stationMapToShift);
			}
		}
		if(TicketData.getMiddleListToShift() == null)
		{
			List stationListToShift = null;
			strObj = sp.getString("middleFilterRestoreListToShift", null);
			if(strObj != null)
			{
				try {
					stationListToShift = (List)JsonUtil.fromJson(strObj, List.class, String.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				TicketData.setMiddleListToShift(stationListToShift);
			}
		}
	}
}
