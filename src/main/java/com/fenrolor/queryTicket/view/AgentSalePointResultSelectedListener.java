/*
 * Selection listener for the result list. Both of its callbacks are empty, so selecting an item or
 * clearing a selection changes nothing; it only holds the result screen.
 */
package com.fenrolor.queryTicket.view;

import android.view.View;
import android.widget.AdapterView;

final class AgentSalePointResultSelectedListener implements AdapterView.OnItemSelectedListener {

    final AgentSalePointResultView agentSalePointResultView;

    AgentSalePointResultSelectedListener(AgentSalePointResultView agentSalePointResultView){
        this.agentSalePointResultView = agentSalePointResultView;
    }

    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	} 
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
