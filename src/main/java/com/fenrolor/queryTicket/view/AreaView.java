/*
 * Lists the county-level areas of one city so the user can pick one for AgentSalePointView. The
 * province and city indices arrive as the "position" and "cityposition" extras and index into
 * session.getStationGroups(). If the session holds no station groups, the activity returns to
 * MainView and finishes instead. Selection handling is done by AreaSelectedListener and
 * AreaItemClickListener, which both receive this activity.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.StationEntry;
import com.fenrolor.queryTicket.model.StationGroup;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.DebugLog;

import java.util.List;

public class AreaView extends WBaseActivity{
    
    private List areaList = null;
    private AreaAdapter areaAdapter;
    private ListView areaListView = null;
    private int provinceIndex = -1;
    private int cityIndex = -1;
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        DebugLog.logInfo("AreaView", "onCreate()......");
        
        setContentView(R.layout.view_area);
        
        // 获取数据
        Intent intent = this.getIntent();
        // -1 is the default when an extra is missing; the list is filled only when both indices
        // are present.
        provinceIndex = intent.getIntExtra("position", -1);
        cityIndex = intent.getIntExtra("cityposition", -1);
        
        DebugLog.logDebug("AreaView", "position: "+provinceIndex);
        
        // 确认全局数据
        if (session.getStationGroups() == null) {
            Intent it = new Intent();
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainView to the front and closes the
            // activities above it, instead of stacking a new copy.
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.setClass(this, MainView.class);
            startActivity(it);
            finish();
        }
        else{
            areaListView = (ListView)findViewById(R.id.lv_area);
            areaAdapter = new AreaAdapter(this, this);
            
            // If either index is -1, the ListView is left with no adapter and no listeners, so it
            // shows nothing.
            if(-1 != provinceIndex){
                if(-1 != cityIndex){
                    areaList = ((StationEntry)((StationGroup)session.getStationGroups().get(provinceIndex)).getCities().get(cityIndex)).getAreas();
                    areaAdapter.addAllItems(areaList);
                    // A transparent cache colour hint keeps the list background from turning solid
                    // while it scrolls.
                    areaListView.setCacheColorHint(0);
                    areaListView.setAdapter(areaAdapter);
                    areaListView.setOnItemSelectedListener(new AreaSelectedListener(this));
                    areaListView.setOnItemClickListener(new AreaItemClickListener(this));
                }
            }
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        
        DebugLog.logInfo("AreaView", "onDestroy()......");
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        DebugLog.logInfo("AreaView", "onPause()......");
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        
        DebugLog.logInfo("AreaView", "onRestart()......");
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        DebugLog.logInfo("AreaView", "onResume()......");
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        DebugLog.logInfo("AreaView", "onStart()......");
    }

    @Override
    protected void onStop() {
        super.onStop();

        DebugLog.logInfo("AreaView", "onStop()......");
    }

}
