package com.fenrolor.queryTicket.view;

import android.widget.AbsListView;

import com.fenrolor.queryTicket.R;

final class QueryRemainTicketDateScrollListener implements android.widget.AbsListView.OnScrollListener
{

    final QueryRemainTicketDateView view;

    QueryRemainTicketDateScrollListener(QueryRemainTicketDateView queryremainticketdateview)
    {
        super();
        view = queryremainticketdateview;
    }

    /**
     * firstVisibleItem is the first visible row. With 20 options, rows 0 to 10 show the bottom
     * arrow and rows 11 and up show the top arrow.
     */
    public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if(firstVisibleItem <= view.session.getDateItems().size() / 2)
        {
            view.scrolledToBottom = false;
            view.toTopImage.setImageResource(R.drawable.tobottom);
        } else
        if(firstVisibleItem > view.session.getDateItems().size() / 2)
        {
            view.scrolledToBottom = true;
            view.toTopImage.setImageResource(R.drawable.totop);
        }
    }

    public final void onScrollStateChanged(AbsListView listView, int scrollState)
    {
    }
}
