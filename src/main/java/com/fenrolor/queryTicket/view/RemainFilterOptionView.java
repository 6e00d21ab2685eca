/*
 * Builds a remaining-ticket filter screen of checkable options in eight groups and returns the
 * user's choice to the caller as bit flags. onCreate first checks that the session holds the start
 * and arrive station filter maps and lists; if any is missing, it returns to MainView. Otherwise
 * it pairs each option group with a layout by position, maps every option label to a bit index
 * through filterIndexMap, and inserts one FilterOptionItemView per label. Pressing the OK button
 * walks itemGroups and ORs 1 << index for each checked item into a per-group value and an overall
 * value. It then hands both back with RESULT_OK and finishes.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
* Activity: 余票筛选
*/
public class RemainFilterOptionView extends WBaseActivity implements OnClickListener{
	
	private LinearLayout trainTypeLayout = null;         // 车次类型
	private LinearLayout throughTypeLayout = null;       // 途经类型
	private LinearLayout supportCardLayout = null;       // 支持二代证类型
	private LinearLayout canWebBuyLayout = null;         // 可以网上购买类型
	private LinearLayout startTimeLayout = null;         // 出发时间类型
	private LinearLayout arriveTimeLayout = null;        // 到达时间类型
	private LinearLayout startStationLayout = null;      // 出发车站类型
	private LinearLayout arriveStationLayout = null;     // 到达车站类型
    private Button okButton = null;        // 确定
    /**
     * Maps each option label to the bit index its item sets when checked. The fixed labels use 0
     * to 14, and the station labels take whatever indices the session maps hold.
     */
    private HashMap filterIndexMap = null;		
    /**
     * Holds one label list per group, in the same order as groupLayouts, because onCreate pairs
     * the two lists by position.
     */
    private List optionGroups = null;     // 列表（放表头）,String
    private List groupLayouts = null;		
    /**
     * Gets one false for each item view created; the shown code only appends to it.
     */
    private List selectedStates = null;  // 列表（放所有all的状态）
    /**
     * Holds lists of FilterOptionItemView, one list per non-empty group; onClick reads them to
     * collect the checked bits.
     */
    private List itemGroups = null;  // 列表（放列表view），其中存放的都是itemList
    
    /**
     * Only writes a log line; it is called from onCreate and onRestart.
     */
    private static void restoreLocalData(){
        DebugLog.logInfo("FilterOptionView", "restoreLocalData...");
    }
 
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fiterOk:
            	// Holds one bit mask per entry of itemGroups. A group with no options contributes
            	// no entry, so the positions of later groups shift down by one.
            	ArrayList<Integer> filterGroupResultList = new ArrayList<Integer>();
                long filterResult = 0;
                for(int i = 0 ; i < itemGroups.size();i++){
                	List itemGroup = (List) itemGroups.get(i);
                	int groupResult = 0;
                	for(int j = 0 ; j < itemGroup.size();j++){
                		FilterOptionItemView itemView = (FilterOptionItemView) itemGroup.get(j);
                    	if(itemView.isChecked()){
                			// Each checked item sets bit 1 << index in both its group's mask and
                			// the overall result. For example, checking 动车(D) (index 1) and
                			// 上午(06:01-12:00)发 (index 8) gives group masks 2 and 256 and a
                			// filterResult of 258.
                			groupResult|=1 << itemView.getIndex();
                			filterResult|=1 << itemView.getIndex();
                		}
                	}
                	filterGroupResultList.add(groupResult);
                }
                DebugLog.logDebug("FilterOptionView", "filterResult == " + filterResult);
                Intent intent = new Intent();
                // filterResult is put as a long and the per-group masks as an Integer ArrayList;
                // the caller reads both from the Intent returned with RESULT_OK.
                intent.putExtra("filterResult",filterResult);
                intent.putIntegerArrayListExtra("filterGroupResultList", filterGroupResultList);
                setResult(RESULT_OK,intent);
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logInfo("FilterOptionView", "onCreate()......");
        // requestWindowFeature has to run before setContentView, because the framework refuses
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_filteroptionview);
        restoreLocalData();
        // The station groups come only from the session, so if any of these four is missing the
        // screen cannot be built. Instead, it reopens MainView with FLAG_ACTIVITY_CLEAR_TOP and
        // finishes.
        if(session.getStartStationFilterMap() == null || session.getArriveStationFilterMap() == null || session.getStartStationFilterList() == null  || session.getArriveStationFilterList() == null){
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(this, MainView.class);
            startActivity(intent);
            finish();
        }else{
            // 视图初始化
            DebugLog.logDebug("FilterOptionView", "initView() start ......");
            trainTypeLayout = (LinearLayout) findViewById(R.id.ll_trainType_filterOptionView);
            throughTypeLayout = (LinearLayout) findViewById(R.id.ll_throughType_filterOptionView);
            supportCardLayout = (LinearLayout) findViewById(R.id.ll_isSupportCard_filterOptionView);
            canWebBuyLayout = (LinearLayout) findViewById(R.id.ll_canWebBuy_filterOptionView);
            startTimeLayout = (LinearLayout) findViewById(R.id.ll_startTime_filterOptionView);
            arriveTimeLayout = (LinearLayout) findViewById(R.id.ll_arriveTime_filterOptionView);
            startStationLayout = (LinearLayout) findViewById(R.id.ll_startStation_filterOptionView);
            arriveStationLayout = (LinearLayout) findViewById(R.id.ll_arriveStation_filterOptionView);
            okButton = (Button)findViewById(R.id.btn_fiterOk);
            okButton.setOnClickListener(this);
            
            // 初始化布局的集合
            groupLayouts  = new ArrayList();
            groupLayouts.add(trainTypeLayout);
            groupLayouts.add(throughTypeLayout);
            groupLayouts.add(supportCardLayout);
            groupLayouts.add(canWebBuyLayout);
            groupLayouts.add(startTimeLayout);
            groupLayouts.add(arriveTimeLayout);
            groupLayouts.add(startStationLayout);
            groupLayouts.add(arriveStationLayout);
            
            // 初始化车票筛选集合
            optionGroups = new ArrayList(); 
            selectedStates = new ArrayList();  
            filterIndexMap = new HashMap();
            // 车次类型
            ArrayList group0 = new ArrayList();
            // Each label is both the key here and the text shown on screen, so the strings passed
            // to put and to add must match exactly.
            filterIndexMap.put("高铁/城际(GC)", 0);
			filterIndexMap.put("动车(D)", 1);
			filterIndexMap.put("普通(ZTK及其他)", 2);
			group0.add("高铁/城际(GC)");
            group0.add("动车(D)");
            group0.add("普通(ZTK及其他)");
            optionGroups.add(group0);
            // 途经类型（始发/路过）
            ArrayList group1 = new ArrayList();
            filterIndexMap.put("始发", 3);
			filterIndexMap.put("路过", 4);
			group1.add("始发");
            group1.add("路过");
            optionGroups.add(group1);
            // 初始化是否支持二代证
            ArrayList group2 = new ArrayList();
            // Bit 6 (0x40) is the one the ticket parser sets for trains that take the ID card.
            filterIndexMap.put("可二代身份证进出站", 6);
			group2.add("可二代身份证进出站");
            optionGroups.add(group2);
          //初始化是否网上可以购买
            ArrayList group3 = new ArrayList();
            filterIndexMap.put("仅显示有票", 5);
			group3.add("仅显示有票");
            optionGroups.add(group3);
            // 初始化出发时间列表
            ArrayList group4 = new ArrayList();
            filterIndexMap.put("凌晨(00:00-06:00)发", 7);
			filterIndexMap.put("上午(06:01-12:00)发", 8);
			filterIndexMap.put("下午(12:01-18:00)发", 9);
			filterIndexMap.put("晚上(18:01-23:59)发", 10);
            group4.add("凌晨(00:00-06:00)发");
            group4.add("上午(06:01-12:00)发");
            group4.add("下午(12:01-18:00)发");
            group4.add("晚上(18:01-23:59)发");
            optionGroups.add(group4);
            // 初始化到达时间列表
            ArrayList group5 = new ArrayList();
            filterIndexMap.put("凌晨(00:00-06:00)到", 11);
			filterIndexMap.put("上午(06:01-12:00)到", 12);
			filterIndexMap.put("下午(12:01-18:00)到", 13);
			filterIndexMap.put("晚上(18:01-23:59)到", 14);
            group5.add("凌晨(00:00-06:00)到");
            group5.add("上午(06:01-12:00)到");
            group5.add("下午(12:01-18:00)到");
            group5.add("晚上(18:01-23:59)到");
            optionGroups.add(group5);
            // 出发车站与到达车站
            filterIndexMap.putAll(session.getStartStationFilterMap());
            filterIndexMap.putAll(session.getArriveStationFilterMap());
			optionGroups.add(session.getStartStationFilterList());
			optionGroups.add(session.getArriveStationFilterList());
            DebugLog.logDebug("FilterOptionView", "initView() m3 ......");
            itemGroups = new ArrayList();
            for(int i = 0 ; i < optionGroups.size() ;i++){
                List optionDataList = (List) optionGroups.get(i);
                LinearLayout curLayout = (LinearLayout) groupLayouts.get(i);
                // A null or empty group gets no item views and no entry in itemGroups, while its
                // layout stays on the page.
                if(optionDataList == null || optionDataList.size() <= 0){
                	continue;
                }
            FilterOptionItemView itemView = null;
            FilterOptionInnerView innerView = null;
            // Insertion starts at child position 2, after the layout's first two children.
            int indexLayout = 2; 
            ArrayList itemList = new ArrayList();
            for(int j = 0;j < optionDataList.size();j++) {
            	String name = (String) optionDataList.get(j);
            	// Every label must be a key of filterIndexMap, because the Integer it looks up is
            	// unboxed to an int.
            	int rIndex = (Integer) filterIndexMap.get(name);
            	itemView = new FilterOptionItemView(this, this);
            	itemView.setItem(name,rIndex);
            	curLayout.addView(itemView, indexLayout);
            	indexLayout +=1;
            	// A FilterOptionInnerView goes between neighbouring items but not after the last
            	// one. So three labels fill positions 2 to 6 as item, separator, item, separator,
            	// item.
            	if(j != optionDataList.size()-1){
            		innerView = new FilterOptionInnerView(this, this);
            		curLayout.addView(innerView,indexLayout);
            		indexLayout +=1;
            	}
            	itemList.add(itemView);
                selectedStates.add(false);
            }
            itemGroups.add(itemList);
            }
            DebugLog.logDebug("FilterOptionView", "initView() end ......");
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.logInfo("FilterOptionView", "onDestroy()......");
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.logInfo("FilterOptionView", "onPause()......");
        DebugLog.logInfo("FilterOptionView", "storeLocalData...");
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLog.logInfo("FilterOptionView", "onRestart()......");
        restoreLocalData();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.logInfo("FilterOptionView", "onResume()......");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Workaround for Bug 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
        DebugLog.logInfo("FilterOptionView", "onSaveInstanceState()......");
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.logInfo("FilterOptionView", "onStart()......");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.logInfo("FilterOptionView", "onStop()......");
    }
}
