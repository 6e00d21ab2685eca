/*
 * Adapter that shows each entry of its inherited items list as one line of train-number text. It
 * reuses row views through a DynamicTrainNoHolder stored as the view's tag.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.wbase.ListBaseAdapter;

final class DynamicTrainNoAdapter extends ListBaseAdapter
{

    final TicketDynamicTrainNoView trainNoView;

    public DynamicTrainNoAdapter(TicketDynamicTrainNoView _trainNoView, Context context)
    {
        super(context);
        trainNoView = _trainNoView;
    }

    @Override
    public final View getView(int _position, View _view, ViewGroup _parent)
    {

        DynamicTrainNoHolder holder;
        // A null view means no recycled row is available, so a new row is inflated and its
        // TextView lookup is cached in the tag.
        if(_view == null)
        {
            _view = inflater.inflate(R.layout.adapter_ticketdynamictrainno, null);
            holder = new DynamicTrainNoHolder(this, (byte)0);
            holder.trainNoText = (TextView)_view.findViewById(R.id.tv_adapter_dynamictrainno);
            _view.setTag(holder);
        }
        else
        {
            holder = (DynamicTrainNoHolder)_view.getTag();
        }
        // Each item is cast to CharSequence, so the list must hold strings or other text.
        holder.trainNoText.setText((CharSequence) items.get(_position));
        return _view;
    }
}
