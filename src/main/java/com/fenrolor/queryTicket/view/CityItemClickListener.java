/*
 * A tap on a city row ends CityView with RESULT_OK and the tapped list position in the "position"
 * extra. The caller receives only the index, not the city entry itself.
 */
package com.fenrolor.queryTicket.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenrolor.util.DebugLog;

final class CityItemClickListener implements AdapterView.OnItemClickListener{
    
    final CityView cityView;
    
    CityItemClickListener(CityView cityView){
        this.cityView = cityView;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        Intent intent2Activity = new Intent();
        intent2Activity.putExtra("position", position);
        DebugLog.logDebug("CityView","position: "+position);
        cityView.setResult(Activity.RESULT_OK, intent2Activity); 
        cityView.finish();
    }
    
}
