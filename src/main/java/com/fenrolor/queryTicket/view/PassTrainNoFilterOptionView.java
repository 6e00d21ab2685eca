/*
 * Builds a filter screen of four option groups and returns the user's choices as bit masks to the
 * screen that started it. The groups are train type, through type, departure period, and stations
 * taken from the session's station shift map and list. The station map and list are restored from
 * SharedPreferences when the session lacks them, and saved back on every pause. onCreate pairs
 * each label list with a group layout and fills it with item views. onClick reads the checked
 * items, packs their indexes into one int mask per group plus one combined long, and finishes with
 * RESULT_OK.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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

public class PassTrainNoFilterOptionView extends WBaseActivity implements View.OnClickListener {
    private LinearLayout trainTypeLayout = null;
    private LinearLayout throughTypeLayout = null;
    private LinearLayout startTimeLayout = null;
    private LinearLayout startStationLayout = null;
    private Button okButton = null;

    /**
     * Maps each option label to the integer given to its item view: the fixed labels use 0-4 and
     * 7-10, and the station labels come from the session station shift map merged in onCreate.
     */
    private HashMap labelValueMap = null;
    /**
     * One list of labels per group, added in the same order as groupLayouts so the build loop can
     * pair them by index.
     */
    private List filterGroups = null;
    private List groupLayouts = null;
    /**
     * Receives one false per item view created in onCreate.
     */
    private List checkedStates = null;
    /**
     * Item views of each non-empty group, read by onClick; groups with no labels are skipped, so a
     * null station list leaves only three entries here.
     */
    private List optionViewGroups = null;

    /**
     * 获取本地数据
     */
    private void getStationInfoFromSP() {
        // Restores only the station pieces the session is missing, from the JSON that onPause
        // writes under the same preferences file and keys.
        DebugLog.logInfo("PassTrainNoFilterOptionView", "restoreLocalData...");
        SharedPreferences settings = getSharedPreferences("passTrainNoFilterRestore", MODE_PRIVATE);

        if(settings != null) {
            Map mapSTATIONShift = null;
            List listSTATIONShift = null;

            if(session.getStationShiftMap() == null) {
                //恢复车站信息
                String strMapSTATIONShift = settings.getString("passTrainNoFilterRestoreMapSTATIONShift", null);
                if(strMapSTATIONShift != null) {
                    mapSTATIONShift = null;
                    try {
                        // On a JSONException the stack trace is printed and null is stored in the
                        // session, so the map stays missing and onCreate falls back to MainView.
                        mapSTATIONShift = (Map) JsonUtil.fromJson(strMapSTATIONShift, Map.class);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    session.setStationShiftMap(mapSTATIONShift);
                }
            }
            if(session.getStationShiftList() == null) {
                //恢复车站信息
                String strListSTATIONShift = settings.getString("passTrainNoFilterRestoreListSTATIONShift", null);
                if(strListSTATIONShift != null) {
                    listSTATIONShift = null;
                    try {
                        // Parsed with String elements because onCreate casts each entry to String
                        // and uses it as a label.
                        listSTATIONShift = (List) JsonUtil.fromJson(strListSTATIONShift, List.class, String.class);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    session.setStationShiftList(listSTATIONShift);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_passTrainNo_fiterOk:

                ArrayList<Integer> filterResultList = new ArrayList<Integer>();
                long filterResult = 0x0000000000000000;

                List optionViews;
                PassTrainNoFilterItemView itemView;
                // Walks the groups in the order they were built, so mask i in the result list
                // belongs to the i-th non-empty group.
                for(int i = 0; i < optionViewGroups.size(); i++) {
                    int groupFilterCtl = 0x00000000;
                    optionViews = (List) optionViewGroups.get(i);
                    for(int j = 0; j < optionViews.size(); j++) {
                        itemView = (PassTrainNoFilterItemView) optionViews.get(j);
                        if(itemView.isChecked()) {
                            // Each checked item sets bit getIndex() in its group's mask; for
                            // example, an item whose index is 3 sets 1 << 3 = 8.
                            groupFilterCtl = (groupFilterCtl | (0x0000001 << ((PassTrainNoFilterItemView) optionViews.get(j)).getIndex()));
                            // The combined value ORs the bits of every group, so it is 0 only when
                            // no item at all is checked.
                            filterResult = filterResult | (long) (0x0000001 << ((PassTrainNoFilterItemView) optionViews.get(j)).getIndex());
                        }
                    }
                    // A mask is appended for every group, even when it is 0; the result screen
                    // ignores zero masks.
                    filterResultList.add(groupFilterCtl);

                }
                DebugLog.logDebug("PassTrainNoFilterOptionView", "filterResult == " + filterResult);
                Intent intent = new Intent();
                // The caller reads both extras by these keys: the long to tell whether anything
                // was checked, the list to filter per group.
                intent.putExtra("filterResult", filterResult);
                intent.putIntegerArrayListExtra("filterGroupResultList", filterResultList);

                setResult(RESULT_OK, intent);
                finish();

                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.logInfo("PassTrainNoFilterOptionView", "onCreate()......");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_passtrainnofilteroption);

        //如果本地参数没有获取到，重新获取
        getStationInfoFromSP();

        DebugLog.logDebug("PassTrainNoFilterOptionView", "initView() start ......");

        // Without the station map the station group cannot be built, so the app clears back to an
        // existing MainView and this screen finishes.
        if(session.getStationShiftMap() == null) {
            Intent mainActIntent = new Intent();
            mainActIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainActIntent.setClass(this, MainView.class);
            startActivity(mainActIntent);
            finish();
        } else {

            trainTypeLayout = (LinearLayout) findViewById(R.id.ll_passTrainNo_filter_trainType);
            throughTypeLayout = (LinearLayout) findViewById(R.id.ll_passTrainNo_filter_throughType);
            startTimeLayout = (LinearLayout) findViewById(R.id.ll_passTrainNo_filter_startTime);
            startStationLayout = (LinearLayout) findViewById(R.id.ll_passTrainNo_filter_startStation);

            okButton = (Button) findViewById(R.id.btn_passTrainNo_fiterOk);
            // Only the OK button is wired to this listener; item views get the activity through
            // their constructor.
            okButton.setOnClickListener(this);

            DebugLog.logDebug("PassTrainNoFilterOptionView", "initView() m1 ......");
            // The order here must match the order in which label lists are added to filterGroups
            // below.
            groupLayouts = new ArrayList();
            groupLayouts.add(trainTypeLayout);
            groupLayouts.add(throughTypeLayout);
            groupLayouts.add(startTimeLayout);
            groupLayouts.add(startStationLayout);

            DebugLog.logDebug("PassTrainNoFilterOptionView", "initView() m2 ......");

            filterGroups = new ArrayList();


            checkedStates = new ArrayList();

            List fgList;
            labelValueMap = new HashMap();
            fgList = new ArrayList();
            // Each fixed label is both put in the value map and added to its group's list, and the
            // two strings must match exactly for the lookup at item creation to find a value.
            labelValueMap.put("高铁/城际(GC)", 0);
            labelValueMap.put("动车(D)", 1);
            labelValueMap.put("普通(ZTK及其他)", 2);
            fgList.add("高铁/城际(GC)");
            fgList.add("动车(D)");
            fgList.add("普通(ZTK及其他)");
            filterGroups.add(fgList);

            fgList = new ArrayList();
            labelValueMap.put("始发", 3);
            labelValueMap.put("路过", 4);
            fgList.add("始发");
            fgList.add("路过");
            filterGroups.add(fgList);

            fgList = new ArrayList();
            labelValueMap.put("凌晨(00:00-06:00)发", 7);
            labelValueMap.put("上午(06:01-12:00)发", 8);
            labelValueMap.put("下午(12:01-18:00)发", 9);
            labelValueMap.put("晚上(18:01-23:59)发", 10);
            fgList.add("凌晨(00:00-06:00)发");
            fgList.add("上午(06:01-12:00)发");
            fgList.add("下午(12:01-18:00)发");
            fgList.add("晚上(18:01-23:59)发");
            filterGroups.add(fgList);

            // Station labels get their values from the session map, so every entry of the station
            // list should be a key of that map.
            labelValueMap.putAll(session.getStationShiftMap());
            // A null station list is added as is and then skipped by the null check in the build
            // loop.
            filterGroups.add(session.getStationShiftList());

            DebugLog.logDebug("PassTrainNoFilterOptionView", "initView() m3 ......");

            optionViewGroups = new ArrayList();

            LinearLayout groupLayout;
            PassTrainNoFilterItemView item;

            for(int i = 0; i < filterGroups.size(); i++) {
                List groupLabels = (List) filterGroups.get(i);
                groupLayout = (LinearLayout) groupLayouts.get(i);
                if(groupLabels != null && groupLabels.size() > 0) {
                    List optionNames = new ArrayList();
                    // Items are inserted from child index 2, after the first two children the XML
                    // layout already puts in each group layout, so the layout needs at least two
                    // children.
                    int callViewIdx = 2;
                    for(int k = 0; k < groupLabels.size(); k++) {

                        String titleName = (String) groupLabels.get(k);
                        item = new PassTrainNoFilterItemView(this, this);
                        // The label's value from labelValueMap is passed to the item view
                        // alongside the label.
                        item.setItem(titleName, (Integer) labelValueMap.get(titleName));
                        groupLayout.addView(item, callViewIdx);
                        callViewIdx++;
                        // A separator view goes between items but not after the last; three labels
                        // give item, separator, item, separator, item at child indexes 2 to 6.
                        if(k != (groupLabels.size() - 1)) {
                            groupLayout.addView(new PassTrainNoFilterInnerView(this, this), callViewIdx);
                            callViewIdx++;
                        }
                        optionNames.add(item);
                        checkedStates.add(Boolean.valueOf(false));
                    }
                    optionViewGroups.add(optionNames);
                }

            }
        }

        DebugLog.logDebug("PassTrainNoFilterOptionView", "initView() end ......");

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        DebugLog.logInfo("PassTrainNoFilterOptionView", "onDestroy()......");
    }

    @Override
    protected void onPause() {

        super.onPause();
        DebugLog.logInfo("PassTrainNoFilterOptionView", "onPause()......");

        //保存本地参数
        DebugLog.logInfo("PassTrainNoFilterOptionView", "storeLocalData...");
        SharedPreferences settings = getSharedPreferences("passTrainNoFilterRestore", MODE_PRIVATE);
        SharedPreferences.Editor spEditor = settings.edit();
        // The current session station map and list are written as JSON on each pause so
        // getStationInfoFromSP can restore them when the session has lost them.
        spEditor.putString("passTrainNoFilterRestoreMapSTATIONShift", JsonUtil.toJson(session.getStationShiftMap()));
        spEditor.putString("passTrainNoFilterRestoreListSTATIONShift", JsonUtil.toJson(session.getStationShiftList()));
        // commit writes synchronously, so the data is stored before the activity can be stopped.
        spEditor.commit();

    }

    @Override
    protected void onRestart() {

        super.onRestart();
        DebugLog.logInfo("PassTrainNoFilterOptionView", "onRestart()......");

        // Runs the same restore as onCreate so the session gets any station piece it lacks before
        // the screen is shown again.
        getStationInfoFromSP();

    }

    @Override
    protected void onResume() {

        super.onResume();
        DebugLog.logInfo("PassTrainNoFilterOptionView", "onResume()......");

    }

    @Override
    protected void onStart() {

        super.onStart();
        DebugLog.logInfo("PassTrainNoFilterOptionView", "onStart()......");

    }

    @Override
    protected void onStop() {

        super.onStop();
        DebugLog.logInfo("PassTrainNoFilterOptionView", "onStop()......");

    }

}
