/*
 * Lists the cities of one province so the user can pick one for AgentSalePointView. The province
 * index arrives as the "position" extra and selects a StationGroup from
 * session.getStationGroups(). If the session has no station groups, the activity returns to
 * MainView with FLAG_ACTIVITY_CLEAR_TOP and finishes. Clicks and selections go to
 * CityItemClickListener and CityViewSelectedListener, each given this activity.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.StationGroup;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.DebugLog;

import java.util.List;

public class CityView extends WBaseActivity{
    
    private List cityList = null;
    private CityListAdapter cityAdapter;
    private ListView cityListView = null;
    private int provinceIndex = -1;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        DebugLog.logInfo("CityView", "onCreate()......");
        
        setContentView(R.layout.view_city);
        
        // 获取数据
        Intent intent = this.getIntent();
        // -1 means no province was passed; the list is then left with no adapter or listeners.
        provinceIndex = intent.getIntExtra("position", -1);
        
        DebugLog.logDebug("CityView", "position: "+provinceIndex);
        
        // 确认全局数据
        if (session.getStationGroups() == null) {
            Intent it = new Intent();
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.setClass(this, MainView.class);
            startActivity(it);
            finish();
        }
        else{
            cityListView = (ListView)findViewById(R.id.lv_city);
            cityAdapter = new CityListAdapter(this, this);
            
            if(-1 != provinceIndex){
                cityList = ((StationGroup)session.getStationGroups().get(provinceIndex)).getCities();
                // A transparent cache colour hint keeps the list background from turning solid
                // while it scrolls.
                cityListView.setCacheColorHint(0);
                cityAdapter.addAllItems(cityList);
                cityListView.setAdapter(cityAdapter);
                cityListView.setOnItemSelectedListener(new CityViewSelectedListener(this));
                cityListView.setOnItemClickListener(new CityItemClickListener(this));
            }
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        
        DebugLog.logInfo("CityView", "onDestroy()......");
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        DebugLog.logInfo("CityView", "onPause()......");
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        
        DebugLog.logInfo("CityView", "onRestart()......");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        DebugLog.logInfo("CityView", "onResume()......");
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        DebugLog.logInfo("CityView", "onStart()......");
    }

    @Override
    protected void onStop() {
        super.onStop();

        DebugLog.logInfo("CityView", "onStop()......");
    }

}
