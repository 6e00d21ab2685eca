/*
 * Holds the five TextViews of one result row so the adapter can reuse them from the row's tag
 * instead of looking them up again.
 */
package com.fenrolor.queryTicket.view;

import android.widget.TextView;

final class AgentSalePointResultViewHolder {
    
	TextView countView;
	TextView agencyNameView;
	TextView addressView;
	TextView timeView;
	TextView windowCountView;

	final AgentSalePointResultAdapter adapter;

	AgentSalePointResultViewHolder(AgentSalePointResultAdapter adapter){
	    this.adapter = adapter;
	}
}
