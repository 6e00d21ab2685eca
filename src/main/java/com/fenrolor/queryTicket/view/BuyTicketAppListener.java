/*
 * Handles a button press for the buy-ticket app. It starts a report thread tagged
 * "instBuyTicketApp", then opens the session's configured URL with a VIEW intent, or calls rateApp
 * when that URL is empty.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.net.Uri;

import com.fenrolor.util.AppUtil;
import com.fenrolor.util.ButtonCallback;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;

final class BuyTicketAppListener implements ButtonCallback {

    BuyTicketAppListener(final QueryRemainTicketResultView queryRemainTicketResultView) {
        this.queryRemainTicketResultView = queryRemainTicketResultView;
    }

    @Override
    public final void onButtonClick(final DialogButton dialogbutton) {
        // The report thread starts before the branch, so it runs whether or not anything opens.
        queryRemainTicketResultView.startReportThread("instBuyTicketApp");
        // With no URL configured, this falls back to the buy-ticket app's market page instead of
        // firing an intent.
        if(AppUtil.isEmpty(this.queryRemainTicketResultView.session.getWmttUrl())) {
            queryRemainTicketResultView.rateApp(this.queryRemainTicketResultView);
        } else {
            try {
                final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.queryRemainTicketResultView.session.getWmttUrl()));
                queryRemainTicketResultView.startActivity(intent);
                return;
            }
            catch(Exception e) {
                DebugLog.logError("QueryRemainTicketResultView", "start use Sysbrowser err!!!");
            }
        }
    }

    final QueryRemainTicketResultView queryRemainTicketResultView;
}
