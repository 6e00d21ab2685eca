/*
 * Supplies MainView's menu rows, one for each entry in its menuItems array, each showing an icon
 * chosen by row position and the entry's label. Rows are recycled: a new row is inflated only when
 * no old view is offered. Its two child views are then cached in a MainListItemHolder stored as
 * the view's tag, so later binds skip the lookups.
 */
package com.fenrolor.queryTicket.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;

final class MainListAdapter extends BaseAdapter{
    final MainView mainView;
    
    MainListAdapter(MainView ownerView) {
        super();
        this.mainView = ownerView;
    }
    
    @Override
    public final int getCount() {
        return this.mainView.menuItems.length;
    }
    
    @Override
    public final Object getItem(int position) {
        return this.mainView.menuItems[position];
    }
    
    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater  = LayoutInflater.from(mainView);
        MainListItemHolder holder = null;
        
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_mainlist, null);
            holder = new MainListItemHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_mainList);
            holder.label = (TextView) convertView.findViewById(R.id.tv_mainList);
            convertView.setTag(holder);
        } else {
            holder = (MainListItemHolder)convertView.getTag();
        }
        
        // Bind the data efficiently with the holder.
        switch(position) {
            // Icons are fixed for positions 0 to 6; any other position leaves the icon view
            // untouched, so a recycled row keeps the icon it had before.
            case 0:
                holder.icon.setImageDrawable(this.mainView.getResources().getDrawable(R.drawable.remainquery));
                break;
            case 1:
                holder.icon.setImageDrawable(this.mainView.getResources().getDrawable(R.drawable.trainnoquery));
                break;
            case 2:
                holder.icon.setImageDrawable(this.mainView.getResources().getDrawable(R.drawable.acrosstrainnoquery));
                break;
            case 3:
                holder.icon.setImageDrawable(this.mainView.getResources().getDrawable(R.drawable.agentpoint));
                break;
            case 4:
                holder.icon.setImageDrawable(this.mainView.getResources().getDrawable(R.drawable.ticketprice));
                break;
            case 5:
                holder.icon.setImageDrawable(this.mainView.getResources().getDrawable(R.drawable.trainstaion));
                break;
            case 6:
                holder.icon.setImageDrawable(this.mainView.getResources().getDrawable(R.drawable.about));
                break;
        }
        // getCount limits the positions the list asks for to menuItems.length, so every requested
        // row gets its label.
        if(position < this.mainView.menuItems.length) {
            holder.label.setText(this.mainView.menuItems[position]);
        }
        return convertView;
    }
}
