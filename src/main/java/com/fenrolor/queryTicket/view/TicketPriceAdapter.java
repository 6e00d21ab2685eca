/*
 * Renders each CalendarDate in items as one price-list row: stations with marker icons, train
 * number, times and one line of seat prices. The icons compare the queried stations' telecodes
 * with the train's start and end telecodes. The seat line lists only classes whose availability
 * field is neither "-1" nor "--". Time text colour follows three flags read from
 * TicketPriceResultView.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.CalendarDate;
import com.fenrolor.queryTicket.wbase.ListBaseAdapter;
import com.fenrolor.util.DebugLog;

final class TicketPriceAdapter extends ListBaseAdapter
{
    final TicketPriceResultView ownerView;


    public TicketPriceAdapter(TicketPriceResultView _ownerView, Context context)
    {
        super(context);
        ownerView = _ownerView;
    }

    @Override
    public final View getView(int _position, View _view, ViewGroup _parent)
    {
        DebugLog.logDebug("TicketPriceResultView","position1: "+ _position);
        TicketPriceViewHolder holder;
        // Views are looked up once per new row and kept in the tag, so recycled rows only rebind
        // data.
        if(_view == null)
        {
            // Inflated with a null parent, so the row gets default layout params rather than ones
            // taken from the list.
            _view = super.inflater.inflate(R.layout.adapter_ticketpriceresultview, null);
            holder = new TicketPriceViewHolder(this);
            holder.fromStationTipsIcon = (ImageView)_view.findViewById(R.id.iv_ticketPriceResultView_item_fromStationTips);
            holder.fromStationText = (TextView)_view.findViewById(R.id.tv_ticketPriceResultView_item_fromStation);
            holder.trainTipsIcon = (ImageView)_view.findViewById(R.id.iv_ticketPriceResultView_item_trainTips);
            holder.trainNoText = (TextView)_view.findViewById(R.id.tv_ticketPriceResultView_item_trainNo);
            holder.toStationTipsIcon = (ImageView)_view.findViewById(R.id.iv_ticketPriceResultView_item_toStationTips);
            holder.toStationText = (TextView)_view.findViewById(R.id.tv_ticketPriceResultView_item_toStation);
            holder.startTimeText = (TextView)_view.findViewById(R.id.tv_ticketPriceResultView_item_time_start);
            holder.durationText = (TextView)_view.findViewById(R.id.tv_ticketPriceResultView_item_time_duration);
            holder.endTimeText = (TextView)_view.findViewById(R.id.tv_ticketPriceResultView_item_time_end);
            holder.seatPriceText = (TextView)_view.findViewById(R.id.tv_ticketPriceResultView_item_seatPriceAbout);
            _view.setTag(holder);
        }
        else
        {
            holder = (TicketPriceViewHolder)_view.getTag();
        }
        // Items must be CalendarDate objects; any other type throws ClassCastException here.
        CalendarDate cd = (CalendarDate) items.get(_position);

        DebugLog.logInfo("TicketPriceResultView", cd.toString());

        // 出发站
        holder.fromStationText.setText(cd.getFromStationName());

        DebugLog.logDebug("TicketPriceResultView", "from: " + cd.getFromStationName());

        // 出发站提示
        if (cd.getFromStationTelecode() != null && cd.getStartStationTelecode() != null)
        {
            holder.fromStationTipsIcon.setVisibility(View.VISIBLE);
            if (cd.getFromStationTelecode().equalsIgnoreCase(cd.getStartStationTelecode()))
            {
                holder.fromStationTipsIcon.setImageDrawable(ownerView.getResources().getDrawable(R.drawable.qi));
            }
            else
            {
                holder.fromStationTipsIcon.setImageDrawable(ownerView.getResources().getDrawable(R.drawable.guo));
            }
        }
        else
        {
            holder.fromStationTipsIcon.setVisibility(View.GONE);
        }

        // 车次
        holder.trainNoText.setText(cd.getStationTrainCode());
        // 车次提示图标
        if ("1".equals(cd.getTipsFlag()))
        {
            holder.trainTipsIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.trainTipsIcon.setVisibility(View.GONE);
        }

        // 到达站
        holder.toStationText.setText(cd.getToStationName());
        // 到达站提示
        if (cd.getToStationTelecode() != null && cd.getEndStationTelecode() != null)
        {
            holder.toStationTipsIcon.setVisibility(View.VISIBLE);
            if ((cd.getToStationTelecode()).equalsIgnoreCase(cd.getEndStationTelecode()))
            {
                holder.toStationTipsIcon.setImageDrawable(ownerView.getResources().getDrawable(R.drawable.zhong));
            }
            else
            {
                holder.toStationTipsIcon.setImageDrawable(ownerView.getResources().getDrawable(R.drawable.guo));
            }
        }
        else
        {
            holder.toStationTipsIcon.setVisibility(View.GONE);
        }
        // 开始时间
        holder.startTimeText.setText(cd.getStartTime() + "开");
        // 历时
        holder.durationText.setText("(历时" + cd.getDuration() + ")");
        // 结束时间
        holder.endTimeText.setText(cd.getArriveTime() + "到");

        // 各席别票价
        String seatPriceInfo = "";

        // Calling equalsIgnoreCase on the literal tolerates a null field, and a null field counts
        // as available, so its label is appended.
        if (!"-1".equalsIgnoreCase(cd.getBusinessSeat()) && !"--".equalsIgnoreCase(cd.getBusinessSeat()))
        {
            seatPriceInfo += "商务:" + cd.getBusinessSeatPrice() + " ";
        }

        if (!"-1".equalsIgnoreCase(cd.getSpecialSeat()) && !"--".equalsIgnoreCase(cd.getSpecialSeat()))
        {
            seatPriceInfo += "特等:" + cd.getSpecialSeatPrice() + " ";
        }

        if (!"-1".equalsIgnoreCase(cd.getFirstClassSeat()) && !"--".equalsIgnoreCase(cd.getFirstClassSeat()))
        {
            seatPriceInfo += "一等:" + cd.getFirstClassSeatPrice() + " ";
        }

        if (!"-1".equalsIgnoreCase(cd.getSecondClassSeat()) && !"--".equalsIgnoreCase(cd.getSecondClassSeat()))
        {
            seatPriceInfo += "二等:" + cd.getSecondClassSeatPrice() + " ";
        }

        // Availability is read from getSeniorSoftSleeper, while the price is read from
        // getAdvancedSoftSleeperPrice.
        if (!"-1".equalsIgnoreCase(cd.getSeniorSoftSleeper()) && !"--".equalsIgnoreCase(cd.getSeniorSoftSleeper()))
        {
            seatPriceInfo += "高级软卧:" + cd.getAdvancedSoftSleeperPrice() + " ";
        }

        if (!"-1".equalsIgnoreCase(cd.getSoftSleeper()) && !"--".equalsIgnoreCase(cd.getSoftSleeper()))
        {
            seatPriceInfo += "软卧:" + cd.getSoftSleeperPrice() + " ";
        }

        if (!"-1".equalsIgnoreCase(cd.getHardSleeper()) && !"--".equalsIgnoreCase(cd.getHardSleeper()))
        {
            seatPriceInfo += "硬卧:" + cd.getHardSleeperPrice() + " ";
        }

        if (!"-1".equalsIgnoreCase(cd.getSoftSeat()) && !"--".equalsIgnoreCase(cd.getSoftSeat()))
        {
            seatPriceInfo += "软座:" + cd.getSoftSeatPrice() + " ";
        }

        // Hard seat comes last and adds no trailing space. If it is absent the string ends with a
        // space, and if no class qualifies the row shows an empty line.
        if (!"-1".equalsIgnoreCase(cd.getHardSeat()) && !"--".equalsIgnoreCase(cd.getHardSeat()))
        {
            seatPriceInfo += "硬座:" + cd.getHardSeatPrice();
        }

        DebugLog.logDebug("TicketPriceResultView", seatPriceInfo);
        holder.seatPriceText.setText(seatPriceInfo);
        holder.seatPriceText.setTextColor(ownerView.getResources().getColor(R.color.googleblue));
        //设置时间文字颜色
        if(ownerView.startTimeLight) {

            holder.startTimeText.setTextColor(ownerView.getResources().getColor(R.color.fontcolorlight));
            holder.startTimeText.setTextSize(13);
        }else {
            holder.startTimeText.setTextColor(ownerView.getResources().getColor(R.color.fontcolordark));
            holder.startTimeText.setTextSize(13);
        }
        // durationLight and endTimeLight work the same way as startTimeLight for their own text.
        if(ownerView.durationLight) {
            holder.durationText.setTextColor(ownerView.getResources().getColor(R.color.fontcolorlight));
            holder.durationText.setTextSize(13);
        }else {
            holder.durationText.setTextColor(ownerView.getResources().getColor(R.color.fontcolordark));
            holder.durationText.setTextSize(13);
        }
        if(ownerView.endTimeLight) {
            holder.endTimeText.setTextColor(ownerView.getResources().getColor(R.color.fontcolorlight));
            holder.endTimeText.setTextSize(13);
        }else {
            holder.endTimeText.setTextColor(ownerView.getResources().getColor(R.color.fontcolordark));
            holder.endTimeText.setTextSize(13);
        }

        return _view;
    }
}
