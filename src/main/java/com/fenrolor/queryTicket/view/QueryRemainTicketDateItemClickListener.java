package com.fenrolor.queryTicket.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenrolor.queryTicket.model.DateOption;
import com.fenrolor.util.DebugLog;

import java.io.Serializable;

final class QueryRemainTicketDateItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

    final QueryRemainTicketDateView view;

    QueryRemainTicketDateItemClickListener(QueryRemainTicketDateView queryremainticketdateview)
    {
        super();
        view = queryremainticketdateview;
    }

    public final void onItemClick(AdapterView parent, View itemView, int position, long id)
    {
        // In dynamic mode, list rows are offset by one from getDateItems(). Row position maps to
        // option position-1, so row 3 selects option 2.
        if(view.ticketDynamic)
        {
            // in dynamic mode the first row is the ten-day trend entry
            if(position == 0)
            {
                DebugLog.logInfo("QueryRemainTicketDateView", "run");
                Intent intent = new Intent();
                intent.putExtra("date_dynamic", "\u8FD1\u5341\u5929\u4F59\u7968\u8D8B\u52BF");
                // This result carries only the date_dynamic extra and sets no selected date.
                view.setResult(Activity.RESULT_OK, intent);
                view.finish();
            } else
            {
                view.session.setSelectedDate(((DateOption)view.session.getDateItems().get(position - 1)).getDate());
                Intent intent1 = new Intent();
                // The result intent is empty. The choice travels through the session (setSelectedDate) instead.
                view.setResult(Activity.RESULT_OK, intent1);
                view.finish();
            }
        } else
        {
            // Here the row and option indexes match. The option and its position also go back in
            // the intent.
            view.session.setSelectedDate(((DateOption)view.session.getDateItems().get(position)).getDate());
            Intent intent2 = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("date_choose", (Serializable)view.session.getDateItems().get(position));
            bundle.putInt("date_choose_position", position);
            intent2.putExtras(bundle);
            view.setResult(Activity.RESULT_OK, intent2);
            view.finish();
        }
    }
}
