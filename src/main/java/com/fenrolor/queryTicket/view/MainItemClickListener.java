/*
 * Handles taps on MainView's menu list. Positions 0 through 5 each open one screen, position 6
 * starts the about-info parse through MainView's static helper, and any other position does
 * nothing. Positions match the order in which MainListAdapter labels rows from menuItems, so
 * reordering the menu means changing both this chain and the adapter's icon switch.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class MainItemClickListener implements AdapterView.OnItemClickListener{
    final MainView mainView;
    
    MainItemClickListener(MainView ownerView){
        super();
        this.mainView = ownerView;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if(position == 0){
            Intent intent = new Intent();
            intent.setClass(this.mainView, QueryRemainTicketView.class);
            this.mainView.startActivity(intent);
        }else if(position == 1){
            Intent intent = new Intent();
            intent.setClass(this.mainView, TrainNoView.class);
            this.mainView.startActivity(intent);
        }else if(position == 2){
            Intent intent = new Intent();
            intent.setClass(this.mainView, TrainStationSelectView.class);
            this.mainView.startActivity(intent);
        }else if(position == 3){
            Intent intent = new Intent();
            intent.setClass(this.mainView, AgentSalePointView.class);
            this.mainView.startActivity(intent);
        }else if(position == 4){
            Intent intent = new Intent();
            intent.setClass(this.mainView, TicketPriceView.class);
            this.mainView.startActivity(intent);
        }else if(position == 5){
            Intent intent = new Intent();
            intent.setClass(this.mainView, PassTrainNoView.class);
            this.mainView.startActivity(intent);
        }else if(position == 6){
            // Hands the owning MainView to a static helper rather than starting an activity here.
            MainView.doParseAboutInfoByThread(this.mainView);
        }
    }

}
