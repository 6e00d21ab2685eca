/*
 * Renders each stop of a train as one row holding the stop number, station name, arrive time,
 * start time and stopover. Items come from the inherited list and are cast to TrainNoInfo. Rows
 * are reused through a TrainNoNewResultViewHolder kept in the row's tag, so the five lookups run
 * only on first inflation.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.TrainNoInfo;
import com.fenrolor.queryTicket.wbase.ListBaseAdapter;

final class TrainNoNewResultAdapter extends ListBaseAdapter
{

    final TrainNoNewResultView view;

    public TrainNoNewResultAdapter(TrainNoNewResultView trainnonewresultview, Context context)
    {
        super(context);
        view = trainnonewresultview;
    }

    public final View getView(int position, View view1, ViewGroup parent)
    {
        // The item is read before any view work and without a bounds check, so a position outside
        // items throws here.
        TrainNoInfo trainnoinfo = (TrainNoInfo)items.get(position);
        TrainNoNewResultViewHolder trainnonewresultviewholder;
        if(view1 == null)
        {
            // Uses the inherited inflater with a null parent, so the layout params of the row's
            // root are not applied.
            view1 = inflater.inflate(R.layout.adapter_trainnonewresultlist, null);
            trainnonewresultviewholder = new TrainNoNewResultViewHolder(this);
            trainnonewresultviewholder.stationNo = (TextView)view1.findViewById(R.id.tv_tnrlItemNewStationNo);
            trainnonewresultviewholder.stationName = (TextView)view1.findViewById(R.id.tv_tnrlItemNewStationName);
            trainnonewresultviewholder.fromStation = (TextView)view1.findViewById(R.id.tv_tnrlItemNewFrom);
            trainnonewresultviewholder.toStation = (TextView)view1.findViewById(R.id.tv_tnrlItemNewTo);
            trainnonewresultviewholder.stopover = (TextView)view1.findViewById(R.id.tv_tnrlItemNewStop);
            view1.setTag(trainnonewresultviewholder);
        } else
        {
            trainnonewresultviewholder = (TrainNoNewResultViewHolder)view1.getTag();
        }
        // Every field is set on each call, so a recycled row never keeps the previous stop's text.
        trainnonewresultviewholder.stationNo.setText(trainnoinfo.getStationNo());
        trainnonewresultviewholder.stationName.setText(trainnoinfo.getStationName());
        // The fromStation view shows the arrive time and the toStation view shows the start time.
        trainnonewresultviewholder.fromStation.setText(trainnoinfo.getArriveTime());
        trainnonewresultviewholder.toStation.setText(trainnoinfo.getStartTime());
        trainnonewresultviewholder.stopover.setText(trainnoinfo.getStopover());
        return view1;
    }
}
