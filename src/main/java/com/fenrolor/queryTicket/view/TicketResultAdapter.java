/*
 * Renders the ticket result list. Each row shows one CalendarDate with its train code, stations,
 * times, seat summary and lowest fare, plus marker icons for the from and to stations. Rows are
 * inflated once and recycled through a TicketItemViewHolder kept in the row's tag. Seat text and
 * its colour depend on seat availability and the booking flag. The view's loaded, refreshing and
 * filtered flags switch the colours of the start, duration and arrive texts.
 */
package com.fenrolor.queryTicket.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.CalendarDate;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;

/**
 * Binds each entry of the view's displayedTrains to a row. The list is read on every call, so changes
 * to it need notifyDataSetChanged.
 */
final class TicketResultAdapter extends BaseAdapter {

    TicketResultAdapter(final QueryRemainTicketResultView view) {
        super();
        this.view = view;
    }

    @Override
    public final int getCount() {
        // An empty displayedTrains gives zero rows, so getView is never asked for one.
        return view.displayedTrains.size();
    }

    @Override
    public final Object getItem(final int position) {
        // Returns the position, not the row. Callers read view.displayedTrains directly.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(final int position) {
        // IDs are plain positions, so a row's ID changes when the list is re-sorted or appended
        // to.
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        final LayoutInflater layoutinflater = LayoutInflater.from(TicketResultAdapter.this.view);
        TicketItemViewHolder ticketitemviewholder;
        View old_view = convertView;
        // A null convertView means no recycled row is available, so one is inflated and each child
        // widget is looked up once and cached in a new holder. A recycled row already carries its
        // holder as its tag.
        if(old_view == null) {
            old_view = layoutinflater.inflate(R.layout.adapter_queryticketresultview, null);
            ticketitemviewholder = new TicketItemViewHolder(this);
            ticketitemviewholder.trainNoText = (TextView) old_view.findViewById(R.id.textView_trainNo_queryTicketResultView_item);
            ticketitemviewholder.fromStationText = (TextView) old_view.findViewById(R.id.textView_fromStation_queryTicketResultView_item);
            ticketitemviewholder.toStationText = (TextView) old_view.findViewById(R.id.textView_toStation_queryTicketResultView_item);
            ticketitemviewholder.durationText = (TextView) old_view.findViewById(R.id.textView_duration_queryTicketResultView_item);
            ticketitemviewholder.fromStationTipsIcon = (ImageView) old_view.findViewById(R.id.imgView_fromStationTips_queryTicketResultView_item);
            ticketitemviewholder.trainTipsIcon = (ImageView) old_view.findViewById(R.id.imgView_trainTips_queryTicketResultView_item);
            ticketitemviewholder.toStationTipsIcon = (ImageView) old_view.findViewById(R.id.imgView_toStationTips_queryTicketResultView_item);
            ticketitemviewholder.startTimeText = (TextView) old_view.findViewById(R.id.textView_startTime_queryTicketResultView_item);
            ticketitemviewholder.arriveTimeText = (TextView) old_view.findViewById(R.id.textView_arriveTime_queryTicketResultView_item);
            ticketitemviewholder.seatAboutText = (TextView) old_view.findViewById(R.id.textView_seatAbout_queryTicketResultView_item);
            ticketitemviewholder.lowPriceText = (TextView) old_view.findViewById(R.id.textView_lowPrice_queryTicketResultView_item);
            // The tag is how the else branch below gets the holder back when this row is recycled.
            old_view.setTag(ticketitemviewholder);
        } else {
            ticketitemviewholder = (TicketItemViewHolder) old_view.getTag();
        }
        // Every widget is set on every bind, in both branches of each condition, because a
        // recycled row still shows the previous train's values.
        CalendarDate calendardate = (CalendarDate) view.displayedTrains.get(position);
        ticketitemviewholder.fromStationText.setText(calendardate.getFromStationName());
        DebugLog.logDebug("QueryRemainTicketResultView", (new StringBuilder("from: ")).append(calendardate.getFromStationName()).toString());
        // The icon is shown only when both telecodes are present, and is hidden otherwise. The
        // start-station flag picks between two drawables.
        if(calendardate.getFromStationTelecode() != null && calendardate.getStartStationTelecode() != null) {
            ticketitemviewholder.fromStationTipsIcon.setVisibility(View.VISIBLE);
            if(calendardate.isStartStation())
                ticketitemviewholder.fromStationTipsIcon.setImageDrawable(TicketResultAdapter.this.view.getResources().getDrawable(R.drawable.qi));
            else
                ticketitemviewholder.fromStationTipsIcon.setImageDrawable(TicketResultAdapter.this.view.getResources().getDrawable(R.drawable.guo));
        } else {
            ticketitemviewholder.fromStationTipsIcon.setVisibility(View.GONE);
        }
        ticketitemviewholder.trainNoText.setText(calendardate.getStationTrainCode());
        // The train tip icon shows only for flag "1"; any other value, including null, hides it.
        if("1".equals(calendardate.getTipsFlag()))
            ticketitemviewholder.trainTipsIcon.setVisibility(View.VISIBLE);
        else
            ticketitemviewholder.trainTipsIcon.setVisibility(View.GONE);
        ticketitemviewholder.toStationText.setText(calendardate.getToStationName());
        // Mirrors the from-station icon. Both telecodes must be present, and the end-station flag
        // picks R.drawable.zhong over the same R.drawable.guo used on the from side.
        if(calendardate.getToStationTelecode() != null && calendardate.getEndStationTelecode() != null) {
            ticketitemviewholder.toStationTipsIcon.setVisibility(View.VISIBLE);
            if(calendardate.isEndStation())
                ticketitemviewholder.toStationTipsIcon.setImageDrawable(TicketResultAdapter.this.view.getResources().getDrawable(R.drawable.zhong));
            else
                ticketitemviewholder.toStationTipsIcon.setImageDrawable(TicketResultAdapter.this.view.getResources().getDrawable(R.drawable.guo));
        } else {
            ticketitemviewholder.toStationTipsIcon.setVisibility(View.GONE);
        }
        // Each time gets a fixed suffix, and the duration is wrapped as "(" plus a fixed prefix
        // plus the duration plus ")".
        ticketitemviewholder.startTimeText.setText((new StringBuilder(String.valueOf(calendardate.getStartTime()))).append("\u5F00").toString());
        ticketitemviewholder.durationText.setText((new StringBuilder("(\u5386\u65F6")).append(calendardate.getDuration()).append(")").toString());
        ticketitemviewholder.arriveTimeText.setText((new StringBuilder(String.valueOf(calendardate.getArriveTime()))).append("\u5230").toString());
        
        // Rows with available seats show the summary in googleblue. Otherwise the text is the
        // booking message when the booking flag is "1", or else the same summary, coloured
        // googlered.
        if(calendardate.isSeatAvailable()) {
        	ticketitemviewholder.seatAboutText.setText(QueryRemainTicketResultView.buildSeatSummary(view, calendardate));
        	ticketitemviewholder.seatAboutText.setTextColor(TicketResultAdapter.this.view.getResources().getColor(R.color.googleblue));
        } else {
        	String seatAbout;
        	if("1".equals(calendardate.getBookingFlag())){
        		seatAbout=calendardate.getBookingMessage();
        	}else{
        		seatAbout=QueryRemainTicketResultView.buildSeatSummary(view, calendardate);
        	}
        	
            ticketitemviewholder.seatAboutText.setText(seatAbout);
            ticketitemviewholder.seatAboutText.setTextColor(TicketResultAdapter.this.view.getResources().getColor(R.color.googlered));
        }        
        // Price key "1" is tried first, and "O" only when that value is empty. With no price map,
        // or a value containing "----", the fare text is cleared. For example, {"1": "----", "O":
        // "80"} clears it, because "O" is read only when "1" is empty.
        String lowPrice = null;
        if(calendardate.getPriceMap() != null){
        	lowPrice = (String) calendardate.getPriceMap().get("1");
        	if(AppUtil.isEmpty(lowPrice))
        		lowPrice = (String) calendardate.getPriceMap().get("O");
        }
        if(AppUtil.isEmpty(lowPrice) || lowPrice.indexOf("----") >= 0){
        	ticketitemviewholder.lowPriceText.setText("");
        }else{
        	ticketitemviewholder.lowPriceText.setText(lowPrice);
        }
        
        // Each flag switches one text between the light and dark font colours. The size is 13 in
        // both branches, so only the colour changes: loaded drives the start text, refreshing the
        // duration and filtered the arrive time.
        if(view.loaded) {
            ticketitemviewholder.startTimeText.setTextColor(TicketResultAdapter.this.view.getResources().getColor(R.color.fontcolorlight));
            ticketitemviewholder.startTimeText.setTextSize(13F);
        } else {
            ticketitemviewholder.startTimeText.setTextColor(TicketResultAdapter.this.view.getResources().getColor(R.color.fontcolordark));
            ticketitemviewholder.startTimeText.setTextSize(13F);
        }
        if(view.refreshing) {
            ticketitemviewholder.durationText.setTextColor(TicketResultAdapter.this.view.getResources().getColor(R.color.fontcolorlight));
            ticketitemviewholder.durationText.setTextSize(13F);
        } else {
            ticketitemviewholder.durationText.setTextColor(TicketResultAdapter.this.view.getResources().getColor(R.color.fontcolordark));
            ticketitemviewholder.durationText.setTextSize(13F);
        }
        if(view.filtered) {
            ticketitemviewholder.arriveTimeText.setTextColor(TicketResultAdapter.this.view.getResources().getColor(R.color.fontcolorlight));
            ticketitemviewholder.arriveTimeText.setTextSize(13F);
        } else {
            ticketitemviewholder.arriveTimeText.setTextColor(TicketResultAdapter.this.view.getResources().getColor(R.color.fontcolordark));
            ticketitemviewholder.arriveTimeText.setTextSize(13F);
        }
        return old_view;
    }

    /**
     * The result activity, which supplies the list, the three flags, the resources and the
     * inflater's context.
     */
    final QueryRemainTicketResultView view;
}
