/*
 * Builds a multi-select filter screen for ticket-price results and returns the user's choices to
 * the calling activity as bit masks. onCreate first restores the departure- and arrival-station
 * option data into the session from SharedPreferences. If the departure map is still missing, it
 * returns to MainView. Otherwise it pairs six option groups with six layouts: four fixed groups
 * and two from the session's station lists. It maps each option text to a bit index through
 * optionIndexMap and inserts one PriceFilterItemView per option. onPause saves the station data
 * and onRestart reloads it, and the OK button packs the checked options into one mask per group
 * plus an overall mask.
 */
package com.fenrolor.queryTicket.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 票价查询结果的多选过滤条件界面
 */
public class TicketPriceFilterOptionView extends WBaseActivity implements View.OnClickListener{

	private LinearLayout trainTypeLayout = null;
	private LinearLayout throughTypeLayout = null;
	private LinearLayout startTimeLayout = null;
	private LinearLayout arriveTimeLayout = null;
	private LinearLayout startStationLayout = null;
	private LinearLayout arriveStationLayout = null;
	private Button okButton = null;
	
	/**
	 * Maps each option text to the bit position it sets in the result masks; the fixed labels take
	 * 0–4 and 7–14, while station names take whatever index the session maps hold for them.
	 */
	private HashMap optionIndexMap = null;
	/**
	 * Option texts per group, kept in the same order as filterLayouts, so group i is drawn into
	 * layout i.
	 */
	private List optionGroups = null;//list[list[]]
	private List filterLayouts = null;//保存各个option的布局
	private List selectedFlags = null;
	/**
	 * One list of PriceFilterItemView per non-empty group; onClick reads checked states only from
	 * here, so a null or empty group gets no entry and produces no mask.
	 */
	private List selectedItemGroups = null;
	
	/**
	 * 从SharedPreferences恢复起止车站的过滤选项
	 */
	private void restoreLocalData(){
		DebugLog.logInfo("TicketPriceFilterOptionView", "restoreLocalData..." );
		// The file name and the four keys read below must match those written in onPause.
		SharedPreferences sp = this.getSharedPreferences("ticketPriceFilterRestore", Activity.MODE_PRIVATE);
		if (sp != null){
			// Each of the four values is loaded only while the session still holds null for
			// it, so data already in memory always wins over the saved copy.
			if (session.getFromShiftMap() == null){
				String json = sp.getString("ticketPriceFilterRestoreMapFromShift", null);
				if (json != null){
					Map map = null;
					try {
						// On a parse failure map stays null, and storing it keeps the session
						// value null.
						map = (Map)JsonUtil.fromJson(json, Map.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					session.setFromShiftMap(map);
				}
			}
			
			if (session.getFromShiftList() == null){
				String json = sp.getString("ticketPriceFilterRestoreListFromShift", null);
				if (json != null){
					List list = null;
					try {
						// Elements are decoded as String because onCreate casts every station
						// option to String.
						list = (List)JsonUtil.fromJson(json, List.class, String.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					session.setFromShiftList(list);
				}
			}		
			
			if (session.getToShiftMap() == null){
				String json = sp.getString("ticketPriceFilterRestoreMapToShift", null);
				if (json != null){
					Map map = null;
					try {
						map = (Map)JsonUtil.fromJson(json, Map.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					session.setToShiftMap(map);
				}
			}
			
			if (session.getToShiftList() == null){
				String json = sp.getString("ticketPriceFilterRestoreListToShift", null);
				if (json != null){
					List list = null;
					try {
						list = (List)JsonUtil.fromJson(json, List.class, String.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					session.setToShiftList(list);
				}
			}	
		}
	}	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_ticketPriceFO_fiterOk:{	
			// One int per non-empty group, in group order, so list positions do not always line up
			// with the six layouts.
			List<Integer> filterGroupResultList = new ArrayList<Integer>();
			long filterResult = 0;
			for (int i = 0; i < selectedItemGroups.size(); i++){
				List selectedItems = (List)selectedItemGroups.get(i);
				int groupResult = 0;
				for (int k = 0; k < selectedItems.size(); k++){
					PriceFilterItemView tvOption = (PriceFilterItemView)selectedItems.get(k);
					if (tvOption.isChecked()){
						// Each checked option sets bit getValue(). Bits are ORed within a group,
						// and filterResult ORs all groups together. Example: checking 动车(D) (1)
						// and 上午(06:01-12:00)发 (8) gives group masks 2 and 256 and a filterResult
						// of 258.
						int tempResult = 1 << tvOption.getValue();
						groupResult |= tempResult;
						filterResult |= tempResult;
					}
				}
				filterGroupResultList.add(groupResult);
			}
			DebugLog.logDebug("TicketPriceFilterOptionView", "filterResult == " + filterResult);
			Intent data = new Intent();
			// Both keys are read back by TicketPriceResultView.onActivityResult.
			data.putExtra("filterResult", filterResult);
			data.putIntegerArrayListExtra("filterGroupResultList", (ArrayList<Integer>) filterGroupResultList);
			this.setResult(Activity.RESULT_OK, data);
			this.finish();
		}break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    DebugLog.logInfo("TicketPriceFilterOptionView", "onCreate()......" );
	    requestWindowFeature(android.view.Window.FEATURE_NO_TITLE); 
		this.setContentView(R.layout.view_ticketpricefilteroption);
		
        //重新设置已经选择的车站信息
		restoreLocalData();
		
        DebugLog.logDebug("TicketPriceFilterOptionView", "initView() start ......" );
        
        // Only the departure map is checked after the restore. When it is still null, the task is
        // cleared back to MainView and this screen finishes without building any options.
        if (session.getFromShiftMap() == null){
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainView.class);
			this.startActivity(intent);	
			this.finish();
		}
		else{
			trainTypeLayout = (LinearLayout)findViewById(R.id.ll_ticketPriceFO_filter_trainType);
			throughTypeLayout = (LinearLayout)findViewById(R.id.ll_ticketPriceFO_filter_throughType);
			startTimeLayout = (LinearLayout)findViewById(R.id.ll_ticketPriceFO_filter_startTime);
			arriveTimeLayout = (LinearLayout)findViewById(R.id.ll_ticketPriceFO_filter_arriveTime);
			startStationLayout = (LinearLayout)findViewById(R.id.ll_ticketPriceFO_filter_startStation);
			arriveStationLayout = (LinearLayout)findViewById(R.id.ll_ticketPriceFO_filter_arriveStation);
			
			okButton = (Button)findViewById(R.id.btn_ticketPriceFO_fiterOk);
			okButton.setOnClickListener(this);
			
			DebugLog.logDebug("TicketPriceFilterOptionView", "initView() m1 ......" );
			//布局按规则的取用方便
			filterLayouts = new ArrayList();
			// The add order fixes the group order: train type, through/origin, departure time,
			// arrival time, departure station, arrival station.
			filterLayouts.add(trainTypeLayout);
			filterLayouts.add(throughTypeLayout);
			filterLayouts.add(startTimeLayout);
			filterLayouts.add(arriveTimeLayout);
			filterLayouts.add(startStationLayout);
			filterLayouts.add(arriveStationLayout);
			
			//布局的选项文本，各个分组的选项文本
			DebugLog.logDebug("TicketPriceFilterOptionView", "initView() m2 ......" );
			optionGroups = new ArrayList();
			selectedFlags = new ArrayList();
			
			optionIndexMap = new HashMap();
			List subList = new ArrayList();
			optionIndexMap.put("高铁/城际(GC)", 0);
			optionIndexMap.put("动车(D)", 1);
			optionIndexMap.put("普通(ZTK及其他)", 2);
			subList.add("高铁/城际(GC)");
			subList.add("动车(D)");
			subList.add("普通(ZTK及其他)");
			optionGroups.add(subList);
			
			subList = new ArrayList();
			optionIndexMap.put("始发", 3);
			optionIndexMap.put("路过", 4);
			subList.add("始发");
			subList.add("路过");
			optionGroups.add(subList);
			
			subList = new ArrayList();
			optionIndexMap.put("凌晨(00:00-06:00)发", 7);
			optionIndexMap.put("上午(06:01-12:00)发", 8);
			optionIndexMap.put("下午(12:01-18:00)发", 9);
			optionIndexMap.put("晚上(18:01-23:59)发", 10);	
			subList.add("凌晨(00:00-06:00)发");
			subList.add("上午(06:01-12:00)发");
			subList.add("下午(12:01-18:00)发");
			subList.add("晚上(18:01-23:59)发");			
			optionGroups.add(subList);
			
			subList = new ArrayList();
			optionIndexMap.put("凌晨(00:00-06:00)到", 11);
			optionIndexMap.put("上午(06:01-12:00)到", 12);
			optionIndexMap.put("下午(12:01-18:00)到", 13);
			optionIndexMap.put("晚上(18:01-23:59)到", 14);		
			subList.add("凌晨(00:00-06:00)到");
			subList.add("上午(06:01-12:00)到");
			subList.add("下午(12:01-18:00)到");
			subList.add("晚上(18:01-23:59)到");	
			optionGroups.add(subList);
			
	    	//起止车站的选项
	    	Map fromShiftMap = session.getFromShiftMap();
	    	Map toShiftMap = session.getToShiftMap();
	    	// Station names share the same index map. A name already present is overwritten, and
	    	// the arrival map's value wins over the departure map's for a name in both.
	    	this.optionIndexMap.putAll(fromShiftMap);
	    	this.optionIndexMap.putAll(toShiftMap);
	    	
	    	List fromShiftList = session.getFromShiftList();
	    	List toShiftList = session.getToShiftList();
	    	// Either list may be null or empty; the layout loop below skips such groups.
	    	optionGroups.add(fromShiftList);
			optionGroups.add(toShiftList);
			
			DebugLog.logDebug("TicketPriceFilterOptionView", "initView() m3 ......" );
			//建立每个option的显示控件并控制位置
			selectedItemGroups = new ArrayList();
			for (int i = 0; i < optionGroups.size(); i++){
				List optionslist = (List)optionGroups.get(i);
				LinearLayout layout = (LinearLayout)filterLayouts.get(i);
				if (optionslist != null && optionslist.size() > 0){
					//选项从布局的第3个子view起依次插入
					int colPerRow = 2;
					int rowCol = 0;
					int contactNum = 0; 
					
					List selectedItems = new ArrayList();
					for (int k = 0; k < optionslist.size(); k++){
						String option = (String)optionslist.get(k);
						// Every option text needs an entry in optionIndexMap, or unboxing the
						// missing value throws.
						int optionIndex = (Integer)this.optionIndexMap.get(option);
						PriceFilterItemView tvOption = new PriceFilterItemView(this, this);
						tvOption.bind(option, optionIndex);//添加文字
						// Each child is inserted at 2 + items so far + separators so far, which
						// keeps the layout's first two children ahead of the options. Example with
						// three options: item at 2, separator at 3, item at 4, separator at 5,
						// item at 6.
						layout.addView(tvOption, colPerRow+rowCol+contactNum);
						++rowCol;
						
						if (k != optionslist.size() - 1){//最后一项不加分隔view
							PriceFilterInnerLayout contact = new PriceFilterInnerLayout(this, this);
							layout.addView(contact, colPerRow+rowCol+contactNum);
							++contactNum;
						}
						selectedItems.add(tvOption);
						// One false is added per option across all groups, so the list's length
						// equals the total option count.
						selectedFlags.add(false);
					}
					selectedItemGroups.add(selectedItems);
				}
		    }
		}
        
        DebugLog.logDebug("TicketPriceFilterOptionView", "initView() end ......" );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logInfo("TicketPriceFilterOptionView", "onDestroy()......" );	
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logInfo("TicketPriceFilterOptionView", "onPause()......" );	
		
		DebugLog.logInfo("TicketPriceFilterOptionView", "storeLocalData..." );
		SharedPreferences sp = this.getSharedPreferences("ticketPriceFilterRestore", Activity.MODE_PRIVATE);
		Editor editor = sp.edit();
				
		// All four station values are saved on every pause so restoreLocalData can rebuild
		// them if the session was emptied meanwhile.
		editor.putString("ticketPriceFilterRestoreMapFromShift", JsonUtil.toJson(session.getFromShiftMap()));
		editor.putString("ticketPriceFilterRestoreListFromShift", JsonUtil.toJson(session.getFromShiftList()));
		editor.putString("ticketPriceFilterRestoreMapToShift", JsonUtil.toJson(session.getToShiftMap()));
		editor.putString("ticketPriceFilterRestoreListToShift", JsonUtil.toJson(session.getToShiftList()));

		// commit writes synchronously before onPause returns, so the saved copy is in place if the
		// process is later killed in the background.
		editor.commit();
	}

	@Override
	protected void onRestart() {
		// The session may have been cleared while stopped; only null values are reloaded.
		super.onRestart();
		DebugLog.logInfo("TicketPriceFilterOptionView", "onRestart()......" );	
		
		//恢复数据
		restoreLocalData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logInfo("TicketPriceFilterOptionView", "onResume()......" );	
	}

	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.logInfo("TicketPriceFilterOptionView", "onStart()......" );	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.logInfo("TicketPriceFilterOptionView", "onStop()......" );	
	}

}
