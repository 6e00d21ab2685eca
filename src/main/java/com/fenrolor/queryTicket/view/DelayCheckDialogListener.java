/*
 * Handles a click in DelayCheckView's check-type dialog: the clicked index picks the shown label
 * from checkTypes and the queryType from checkTypeValues, so the two arrays must stay aligned.
 */
package com.fenrolor.queryTicket.view;

import android.content.DialogInterface;

final class DelayCheckDialogListener implements DialogInterface.OnClickListener{
    final DelayCheckView delayCheckView;
    
    DelayCheckDialogListener(DelayCheckView view){
        delayCheckView = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int item){
        
        delayCheckView.checkTypeView.setText(delayCheckView.checkTypes[item]);
        delayCheckView.queryType = delayCheckView.checkTypeValues[item];
        dialogInterface.dismiss();
        
    }
}
