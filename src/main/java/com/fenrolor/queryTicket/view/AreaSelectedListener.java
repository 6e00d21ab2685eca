package com.fenrolor.queryTicket.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selection listener for AreaView. Both callbacks are empty, so item selection on the area list
 * has no effect; it only keeps a reference to AreaView.
 */
final class AreaSelectedListener implements AdapterView.OnItemSelectedListener {

    final AreaView areaView;
    
    AreaSelectedListener(AreaView areaView){
        this.areaView = areaView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
    } 
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    

}
