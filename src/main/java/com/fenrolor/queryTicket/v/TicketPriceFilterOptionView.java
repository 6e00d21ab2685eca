/*
 * Builds a filter screen for ticket price results with six check box groups: train type, origin or
 * passing, departure period, arrival period, start station and arrival station. Each option label
 * maps to a bit number in optionIndexMap. Labels 0 to 12 are fixed, and station numbers come from
 * ticketData's from and to shift maps. On OK it ORs 1 shifted by each checked bit into one long
 * for all groups and one int per group, returns both through setResult, and finishes.
 * restoreLocalData refills the four station collections from the ticketPriceFilterRestore
 * preferences when ticketData lacks them, and onPause writes them back as JSON.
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

public class TicketPriceFilterOptionView extends WBaseActivity implements View.OnClickListener
{
	private LinearLayout trainTypeLayout = null;
	private LinearLayout throughTypeLayout = null;
	private LinearLayout startTimeLayout = null;
	private LinearLayout arriveTimeLayout = null;
	private LinearLayout startStationLayout = null;
	private LinearLayout arriveStationLayout = null;
	private Button okButton = null;
	
	/**
	 * Maps each option label to the bit number it sets in the results.
	 */
	private HashMap optionIndexMap = null;
	/**
	 * Label lists in the same order as groupLayouts, so index i of one belongs to index i of the
	 * other.
	 */
	private List optionGroups = null;
	private List groupLayouts = null;
	private List checkedStates = null;
	/**
	 * Holds lists only for non-empty groups, so it can have fewer than six entries and its
	 * positions then no longer match groupLayouts.
	 */
	private List optionViewGroups = null;

	/**
	 * 恢复本地保存的过滤数据
	 */
	private void restoreLocalData()
	{
		LogHelper.info("TicketPriceFilterOptionView", "restoreLocalData...");
		SharedPreferences savePreference = this.getSharedPreferences("ticketPriceFilterRestore", 0);
		if(savePreference != null)
		{
			// Each of the four values is restored only when ticketData holds null for it, so data
			// already in memory is never overwritten.
			if(ticketData.getFromShiftMap() == null)
			{
				Map startStationPositionMap = null;
				String temp = savePreference.getString("ticketPriceFilterRestoreMapFromShift", null);
				if(temp != null)
				{
					try
					{
						startStationPositionMap = (Map)JsonUtil.fromJson(temp, Map.class);
					}
					catch(JSONException jsonException)
					{
						jsonException.printStackTrace();
					}
					// Reached even after a JSONException, so an unreadable saved string sets null.
					ticketData.setFromShiftMap(startStationPositionMap);
				}
			}
			if(ticketData.getFromShiftList() == null)
			{
				List startStationNameList = null;
				String temp = savePreference.getString("ticketPriceFilterRestoreListFromShift", null);
				if(temp != null)
				{
					try
					{
						startStationNameList = (List)JsonUtil.fromJsonList(temp, List.class, String.class);
					}
					catch(JSONException jsonException)
					{
						jsonException.printStackTrace();
					}
					ticketData.setFromShiftList(startStationNameList);
				}
			}
			if(ticketData.getToShiftMap() == null)
			{
				Map arriveStationPositionMap = null;
				String temp = savePreference.getString("ticketPriceFilterRestoreMapToShift", null);
				if(temp != null)
				{
					try
					{
						arriveStationPositionMap = (Map)JsonUtil.fromJson(temp, Map.class);
					}
					catch(JSONException jsonException)
					{
						jsonException.printStackTrace();
					}
					ticketData.setToShiftMap(arriveStationPositionMap);
				}
			}
			if(ticketData.getToShiftList() == null)
			{
				List arriveStationNameList = null;
				String temp = savePreference.getString("ticketPriceFilterRestoreListToShift", null);
				if(temp != null)
				{
					try
					{
						arriveStationNameList = (List)JsonUtil.fromJsonList(temp, List.class, String.class);
					}
					catch(JSONException jsonException)
					{
						jsonException.printStackTrace();
					}
					ticketData.setToShiftList(arriveStationNameList);
				}
			}
		}
	}

	/**
	 * 提交过滤结果
	 */
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.btn_ticketPriceFO_fiterOk:
				ArrayList arrayList = new ArrayList();
				long filterResult = 0x0;
				// Walks the groups in display order, so the returned list has one entry per
				// non-empty group.
				for(int setL = 0; setL < optionViewGroups.size(); setL++)
				{
					List optionViewlist = (List)optionViewGroups.get(setL);
					int groupResult = 0x0;
					for(int si = 0; si < optionViewlist.size(); si++)
					{
						FilterOptionCheckBox filterOptionCB = (FilterOptionCheckBox)optionViewlist.get(si);
						if(filterOptionCB.isOptionChecked())
						{
							// 各个类别校验码
							groupResult = groupResult | 1 << filterOptionCB.getOptionValue();
							// 整体校验码
							filterResult = filterResult | 1 << filterOptionCB.getOptionValue();
						}
					}
					// A group with nothing checked contributes 0.
					arrayList.add(groupResult);
				}
				LogHelper.debug("TicketPriceFilterOptionView", "filterResult == " + filterResult);
				Intent intent = new Intent();
				intent.putExtra("filterResult", filterResult);//整体过滤标志
				// putIntegerArrayListExtra needs an ArrayList of Integer; the int group values are
				// autoboxed when added.
				intent.putIntegerArrayListExtra("filterGroupResultList", arrayList);//各组过滤标志
				this.setResult(RESULT_OK, intent);
				this.finish();
				break;
			default:
				break;
		}
		return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogHelper.info("TicketPriceFilterOptionView", "onCreate()......");
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ticketpricefilteroption);
		restoreLocalData();
		LogHelper.debug("TicketPriceFilterOptionView", "initView() start ......");
		// Only the from-shift map decides the fallback to MainView; the to-shift map and both
		// lists are used below without a check.
		if(ticketData.getFromShiftMap() == null)
		{
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainView.class);
			startActivity(intent);
			finish();
		}
		else
		{
			trainTypeLayout = (LinearLayout)findViewById(R.id.ll_ticketPriceFO_filter_trainType);
			throughTypeLayout = (LinearLayout)findViewById(R.id.ll_ticketPriceFO_filter_throughType);
			startTimeLayout = (LinearLayout)findViewById(R.id.ll_ticketPriceFO_filter_startTime);
			arriveTimeLayout = (LinearLayout)findViewById(R.id.ll_ticketPriceFO_filter_arriveTime);
			startStationLayout = (LinearLayout)findViewById(R.id.ll_ticketPriceFO_filter_startStation);
			arriveStationLayout = (LinearLayout)findViewById(R.id.ll_ticketPriceFO_filter_arriveStation);
			okButton = (Button)findViewById(R.id.btn_ticketPriceFO_fiterOk);
			okButton.setOnClickListener(this);
			LogHelper.debug("TicketPriceFilterOptionView", "initView() m1 ......");
			groupLayouts = new ArrayList();
			groupLayouts.add(trainTypeLayout);
			groupLayouts.add(throughTypeLayout);
			groupLayouts.add(startTimeLayout);
			groupLayouts.add(arriveTimeLayout);
			groupLayouts.add(startStationLayout);
			groupLayouts.add(arriveStationLayout);
			LogHelper.debug("TicketPriceFilterOptionView", "initView() m2 ......");
			optionGroups = new ArrayList();
			checkedStates = new ArrayList();
			optionIndexMap = new HashMap();
			
			List trainTypes = new ArrayList();
			// The fixed labels take bits 0 to 12 across the first four groups, and each label must
			// match its map key exactly for the lookup below.
			optionIndexMap.put("高铁/城际(GC)", 0);
			optionIndexMap.put("动车(D)", 1);
			optionIndexMap.put("普通(ZTK及其他)", 2);
			trainTypes.add("高铁/城际(GC)");
			trainTypes.add("动车(D)");
			trainTypes.add("普通(ZTK及其他)");
			optionGroups.add(trainTypes);
			List throughTypes = new ArrayList();
			optionIndexMap.put("始发", 3);
			optionIndexMap.put("路过", 4);
			throughTypes.add("始发");
			throughTypes.add("路过");
			optionGroups.add(throughTypes);
			List startTimes = new ArrayList();
			optionIndexMap.put("凌晨(00:00-06:00)发", 5);
			optionIndexMap.put("上午(06:01-12:00)发", 6);
			optionIndexMap.put("下午(12:01-18:00)发", 7);
			optionIndexMap.put("晚上(18:01-23:59)发", 8);
			startTimes.add("凌晨(00:00-06:00)发");
			startTimes.add("上午(06:01-12:00)发");
			startTimes.add("下午(12:01-18:00)发");
			startTimes.add("晚上(18:01-23:59)发");
			optionGroups.add(startTimes);
			List arriveTimes = new ArrayList();
			optionIndexMap.put("凌晨(00:00-06:00)到", 9);
			optionIndexMap.put("上午(06:01-12:00)到", 10);
			optionIndexMap.put("下午(12:01-18:00)到", 11);
			optionIndexMap.put("晚上(18:01-23:59)到", 12);
			arriveTimes.add("凌晨(00:00-06:00)到");
			arriveTimes.add("上午(06:01-12:00)到");
			arriveTimes.add("下午(12:01-18:00)到");
			arriveTimes.add("晚上(18:01-23:59)到");
			optionGroups.add(arriveTimes);
			// Station entries are merged after the fixed labels; on an equal key the later put
			// wins.
			optionIndexMap.putAll(ticketData.getFromShiftMap());//始发站
			optionIndexMap.putAll(ticketData.getToShiftMap());//终点站
			optionGroups.add(ticketData.getFromShiftList());//始发站
			optionGroups.add(ticketData.getToShiftList());//终点站
			LogHelper.debug("TicketPriceFilterOptionView", "initView() m3 ......");
			optionViewGroups = new ArrayList();	
			for(int si = 0; si < optionGroups.size(); si++)
			{
				List optionGroup = (List)optionGroups.get(si);//checkBox过滤名集
				LinearLayout filterGroupLinearLayout = (LinearLayout)groupLayouts.get(si);
				if((optionGroup != null) && (optionGroup.size() > 0))
				{
					List optionViewlist = new ArrayList();
					// Boxes are inserted from child index 2 of each group layout, so the layout
					// must already hold at least two children, or addView throws.
					int viewIndex = 2;
					for(int sh = 0; sh < optionGroup.size(); sh++)
					{
						String optionName = (String)optionGroup.get(sh);
						// Every label must have an Integer in optionIndexMap; a missing one fails
						// when it is unboxed.
						int optionValue = ((Integer)optionIndexMap.get(optionName)).intValue();
						FilterOptionCheckBox filterOptionCB = new FilterOptionCheckBox(this, this);
						filterOptionCB.setOption(optionName, optionValue);
						filterGroupLinearLayout.addView(filterOptionCB, viewIndex++);
						// Dividers go only between options, so three options fill child indexes 2
						// to 6 as box, divider, box, divider, box.
						if(sh != optionGroup.size() - 1)
						{
							FilterDivider filterDivider = new FilterDivider(this, this);
							filterGroupLinearLayout.addView(filterDivider, viewIndex++);// 选项之间加分隔线
						}
						optionViewlist.add(filterOptionCB);
						checkedStates.add(false);
					}
					optionViewGroups.add(optionViewlist);
				}
			}
		}
		LogHelper.debug("TicketPriceFilterOptionView", "initView() end ......");
		return;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		LogHelper.info("TicketPriceFilterOptionView", "onStart()......");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LogHelper.info("TicketPriceFilterOptionView", "onResume()......");
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Refills only the station collections that ticketData has lost; the check boxes built in
		// onCreate are not rebuilt here.
		LogHelper.info("TicketPriceFilterOptionView", "onRestart()......");
		// 恢复站点
		restoreLocalData();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		LogHelper.info("TicketPriceFilterOptionView", "onPause()......");
		LogHelper.info("TicketPriceFilterOptionView", "storeLocalData...");
		//Store values between instances here
		SharedPreferences savePreference = this.getSharedPreferences("ticketPriceFilterRestore", 0);
		//Creates a new Editor for these preferences, through which the user can modify the values of the preferences.
		SharedPreferences.Editor editor = savePreference.edit();
		// Persist all four so restoreLocalData can refill ticketData after the process is
		// recreated. The keys must match the ones read there.
		editor.putString("ticketPriceFilterRestoreMapFromShift", JsonUtil.toJson(ticketData.getFromShiftMap()));
		editor.putString("ticketPriceFilterRestoreListFromShift", JsonUtil.toJson(ticketData.getFromShiftList()));
		editor.putString("ticketPriceFilterRestoreMapToShift", JsonUtil.toJson(ticketData.getToShiftMap()));
		editor.putString("ticketPriceFilterRestoreListToShift", JsonUtil.toJson(ticketData.getToShiftList()));
		editor.commit();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		LogHelper.info("TicketPriceFilterOptionView", "onStop()......");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LogHelper.info("TicketPriceFilterOptionView", "onDestroy()......");
	}
}
