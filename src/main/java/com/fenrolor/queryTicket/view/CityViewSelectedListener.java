package com.fenrolor.queryTicket.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selection listener for CityView. Both callbacks are empty, so item selection on the city list
 * has no effect; it only keeps a reference to CityView.
 */
final class CityViewSelectedListener implements AdapterView.OnItemSelectedListener {

    final CityView cityView;
    
    CityViewSelectedListener(CityView cityView){
        this.cityView = cityView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
    } 
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
