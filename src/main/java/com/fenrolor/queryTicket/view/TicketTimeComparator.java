/*
 * Comparator that orders BrowserApp objects by ascending getPriority for MainView's market-app
 * report; the stored MainView reference is not read by compare.
 */
package com.fenrolor.queryTicket.view;

import java.util.Comparator;

import com.fenrolor.queryTicket.model.BrowserApp;

final class TicketTimeComparator
    implements Comparator
{

    TicketTimeComparator(MainView mainview)
    {
      super();
      mainView = mainview;
    }

    /**
     * Both arguments are cast to BrowserApp, so any other element type throws ClassCastException.
     */
    public final int compare(Object obj, Object obj1)
    {
        BrowserApp browserapp = (BrowserApp)obj;
        BrowserApp browserapp1 = (BrowserApp)obj1;
        // Sorts by ascending getPriority, so priorities 3, -1 and 0 become -1, 0, 3. Equal priorities return
        // 0 and keep their order.
        if(browserapp.getPriority() - browserapp1.getPriority() > 0)
            return 1;
        if(browserapp.getPriority() - browserapp1.getPriority() < 0)
            return -1;
        else
            return 0;
    }
    
    final MainView mainView;
}
