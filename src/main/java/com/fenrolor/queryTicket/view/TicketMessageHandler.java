/*
 * Handles the results of the MoreTicketDynamicView screen's agency sell queries by message code on
 * the thread of the Handler's looper, using that view's package-level fields. A success code
 * appends the response's message to the view's selectedCounts and its adapter. An error code shows
 * the response's message in a one-button dialog. A user-cancel code is only logged, and any other
 * code shows a generic failure prompt.
 */
package com.fenrolor.queryTicket.view;

import android.os.Handler;
import android.os.Message;

import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.FenrolorDialog;
import com.fenrolor.util.MessageBox;

import java.util.ArrayList;
import java.util.List;

final class TicketMessageHandler extends Handler {

    final MoreTicketDynamicView dynamicView;
    TicketMessageHandler(MoreTicketDynamicView moreTicketDynamicView) {

        dynamicView = moreTicketDynamicView;
    }


    @Override
    public final void handleMessage(Message message) {

        super.handleMessage(message);

        switch(message.what)
        {
            case 2100:
                // message.obj must be an AgencySellResponse for codes 2100 and -2100, or the cast
                // throws.
                dynamicView.selectedCounts.add(((AgencySellResponse)message.obj).getMessage());

                dynamicView.adapter.addItem(((AgencySellResponse)message.obj).getMessage());
                // Refreshes the list only after both the view's list and the adapter have received
                // the new entry.
                dynamicView.adapter.notifyDataSetChanged();

                break;
            case -2100:


                // The dialog shows the server message with a single confirm button of id 1000, and
                // dynamicView is passed as both dialog arguments.
                MessageBox aMessageBox = new MessageBox(1,((AgencySellResponse)message.obj).getMessage());

                java.util.List<DialogButton> mButtons = new ArrayList<DialogButton>();

                mButtons.add(new DialogButton(1000, "确定"));
                aMessageBox.setButtons(mButtons);
                (new FenrolorDialog(dynamicView, dynamicView, aMessageBox)).show();

                break;
            case -1000002:
                DebugLog.logDebug(dynamicView.logTag, "Constant.SAATRESPONSESTATUS_USERCANCEL...");

                break;

            // Any code not listed above, including unknown ones, shows the generic query failure
            // prompt.
            default:

                AppUtil.showConfirmDialog(dynamicView, "查询失败, 请稍后再试谢谢!");

        }

    }
}
