/*
 * Sorts BrowserApp entries by ascending priority.
 */
package com.fenrolor.queryTicket.view;

import com.fenrolor.queryTicket.model.BrowserApp;

import java.util.Comparator;

final class TicketIndexComparator implements Comparator {

    TicketIndexComparator(final QueryRemainTicketResultView queryRemainTicketResultView) {
        this.queryRemainTicketResultView= queryRemainTicketResultView;
    }

    @Override
    public final int compare(final Object o1, final Object o2) {
    	final BrowserApp app = (BrowserApp) o1;
    	final BrowserApp otherApp = (BrowserApp) o2;
        // The difference gives the sign: priorities 3 and 5 return -2, so 3 sorts first, and equal
        // priorities return 0.
        return app.getPriority() - otherApp.getPriority();
    }

    final QueryRemainTicketResultView queryRemainTicketResultView;
}
