/*
 * List adapter for agency sale point results. Each row shows a one-based number, the agency name,
 * the address, the morning and afternoon opening hours reformatted from HHmm to HH:mm, and the
 * window count. Rows are recycled through a view holder stored as the view's tag, so the five
 * TextViews are looked up only when a row is first inflated.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.AgencyInfo;
import com.fenrolor.queryTicket.wbase.ListBaseAdapter;

import java.text.SimpleDateFormat;

/**
 * 代售点查询结果列表的Adapter
 */
final class AgentSalePointResultAdapter extends ListBaseAdapter {

    final AgentSalePointResultView agentSalePointResultView;

	public AgentSalePointResultAdapter(AgentSalePointResultView agentSalePointResultView, Context context) {
		super(context);
		this.agentSalePointResultView = agentSalePointResultView;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// Inflates with the result activity as context, not the context passed to the constructor.
		LayoutInflater inflater = LayoutInflater.from(agentSalePointResultView);
		
		AgentSalePointResultViewHolder holder = null;
		if(view == null) {
			view = inflater.inflate(R.layout.adapter_agentsalepointresultlist, null);
			holder = new AgentSalePointResultViewHolder(this);
			holder.countView = (TextView) view.findViewById(R.id.tv_asprlist_item_count);
			holder.agencyNameView = (TextView) view.findViewById(R.id.tv_asprlist_item_agencyName);
			holder.addressView = (TextView) view.findViewById(R.id.tv_asprlist_item_address);
			holder.timeView = (TextView) view.findViewById(R.id.tv_asprlist_item_time);
			holder.windowCountView = (TextView) view.findViewById(R.id.tv_asprlist_item_windowCount);
			view.setTag(holder);
			
		}else{
			holder = (AgentSalePointResultViewHolder) view.getTag();
		}

		// For a position at or past items.size(), the row is returned without its text being set.
		if(position < items.size()){
			// getIndex is zero-based, so an index of 0 shows as 1.
			holder.countView.setText(String.valueOf(((AgencyInfo) items.get(position)).getIndex()+1));
			holder.agencyNameView.setText(((AgencyInfo) items.get(position)).getAgencyName());
			holder.addressView.setText(((AgencyInfo) items.get(position)).getAddress());
			String an1 = ((AgencyInfo) items.get(position)).getStartTimeAm();
            String an2 = ((AgencyInfo) items.get(position)).getStopTimeAm();
            String pm1 = ((AgencyInfo) items.get(position)).getStartTimePm();
            String pm2 = ((AgencyInfo) items.get(position)).getStopTimePm();
            // For example, a stored 0830 is parsed by the first pattern and printed by the second
            // as 08:30.
            SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
            // All four values share one try block. If one fails to parse, that value and the ones
            // after it keep their raw text, while the ones before it are already converted.
            try {
                an1 = sdf2.format(sdf.parse(an1));
                an2 = sdf2.format(sdf.parse(an2));
                pm1 = sdf2.format(sdf.parse(pm1));
                pm2 = sdf2.format(sdf.parse(pm2));
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // With all four parsed, this reads like 营业时间:08:30-12:00/13:00-17:00.
            holder.timeView.setText("营业时间:"+an1+"-"+an2+"/"+pm1+"-"+pm2);
			// The window count is read from the screen's salePoints, not from items, so both lists
			// must have the same order.
			holder.windowCountView.setText("窗口:"+((AgencyInfo) agentSalePointResultView.salePoints.get(position)).getWindowsQuantity());
		}
		return view;
	}

}
