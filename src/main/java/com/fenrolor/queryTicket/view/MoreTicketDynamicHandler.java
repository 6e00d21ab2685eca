/*
 * Turns status codes sent to a MoreTicketDynamicView into UI actions. -2100 shows the response's
 * message in a dialog with one button, 2100 opens the remaining-ticket result screen, -1000002
 * only logs, and other codes are ignored. The view given to the constructor is the context for
 * each of these actions.
 */
package com.fenrolor.queryTicket.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.MessageBox;
import com.fenrolor.util.FenrolorDialog;

import java.util.ArrayList;
import java.util.List;

final class MoreTicketDynamicHandler extends Handler
{

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        
        switch(message.what)
        {
        case -2100:
            // For -2100, obj must be an AgencySellResponse, or this cast throws
            // ClassCastException.
            AgencySellResponse response = (AgencySellResponse)message.obj;
            MessageBox messagebox = new MessageBox(1, response.getMessage());
            List list = new ArrayList();
            list.add(new DialogButton(1000, "\u786E\u5B9A"));
            messagebox.setButtons(list);
            (new FenrolorDialog(view, view, messagebox)).show();
            break;

        case 2100:
        	view.getSharedPreferences("java", Activity.MODE_PRIVATE)
               .edit().commit();
        	
        	Intent intent = new Intent();
    		
    		intent.setClass(view, QueryRemainTicketResultView.class);
    		
    		view.startActivity(intent);
        	break;

        case -1000002: 
            DebugLog.logDebug(view.logTag, "Constant.SAATRESPONSESTATUS_USERCANCEL...");
            break;

        default:
            break;
        }
        
    }

    /**
     * The no-argument super() binds the handler to the calling thread's Looper, so it must be
     * built on a thread that has one.
     */
    MoreTicketDynamicHandler(MoreTicketDynamicView view)
    {
        super();
        this.view = view;
    }

    final MoreTicketDynamicView view;
}
