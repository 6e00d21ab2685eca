/*
 * A tap on an area row ends AreaView with RESULT_OK and the tapped list position in the "position"
 * extra. The caller receives only the index, not the AreaInfo itself.
 */
package com.fenrolor.queryTicket.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenrolor.util.DebugLog;

final class AreaItemClickListener implements AdapterView.OnItemClickListener{
    
    final AreaView areaView;
    
    AreaItemClickListener(AreaView areaView){
        this.areaView = areaView;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        Intent intent2Activity = new Intent();
        intent2Activity.putExtra("position", position);
        DebugLog.logDebug("AreaView","position: "+position);
        areaView.setResult(Activity.RESULT_OK, intent2Activity); 
        areaView.finish();
    }
    
}
