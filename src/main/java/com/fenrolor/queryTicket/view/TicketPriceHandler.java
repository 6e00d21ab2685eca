/*
 * Turns worker results into UI changes, keyed by message.what. -1000002 is only logged. -2400 and
 * -2300 each show a one-button message dialog; -2300 first closes the loading dialog and appends
 * the session's pass-code error text. Code 1 refreshes the verification-code image, 2300 rewrites
 * the session's stations from the text fields and reruns the query, and 2400 opens the price
 * result screen.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.MessageBox;
import com.fenrolor.util.FenrolorDialog;

import java.util.ArrayList;
import java.util.List;

final class TicketPriceHandler extends Handler
{
    final TicketPriceView ownerView;

    TicketPriceHandler(TicketPriceView _ownerView)
    {
        ownerView = _ownerView;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch(message.what)
        {
            case -1000002:			//用户主动取消请求
            {
                DebugLog.logDebug("TicketPriceView", "SAATRESPONSESTATUS_USERCANCEL");
                break;
            } 
            case -2400:			//提示错误信息
            {
                // obj must be an AgencySellResponse in both error branches, and the new dialog
                // replaces any earlier reference held in messageDialog.
                String message_content = ((AgencySellResponse) message.obj).getMessage();
                MessageBox messageBox = new MessageBox(1, message_content);
                List<DialogButton> buttons = new ArrayList<DialogButton>();
                buttons.add(new DialogButton(1000, "确定"));
                messageBox.setButtons(buttons);
                ownerView.messageDialog = new FenrolorDialog(ownerView, ownerView, messageBox);
                ownerView.messageDialog.show();
                break;
            } 
            case -2300:			//关闭进度框并提示错误信息
            {
                // Checked before dismissing so the branch works whether or not the progress dialog
                // exists or is still showing.
                if(ownerView.loadingDialog != null && ownerView.loadingDialog.isShowing())
                {
                    ownerView.loadingDialog.dismiss();
                }
                // The pass-code error text is appended directly to the server message, with no
                // separator between them.
                String message_content = ((AgencySellResponse) message.obj).getMessage() + ownerView.session.getPassCodeErrorExt();
                MessageBox messageBox = new MessageBox(1, message_content);
                List<DialogButton> buttons = new ArrayList<DialogButton>();
                buttons.add(new DialogButton(1000, "确定"));
                messageBox.setButtons(buttons);
                ownerView.messageDialog = new FenrolorDialog(ownerView, ownerView, messageBox);
                ownerView.messageDialog.show();
                break;
            } 
            case 1:			//刷新验证码显示
            {
                // A null bitmap hides the image and shows the load prompt text instead. Either way
                // the input is cleared, so an old entry is not reused with a new image.
                if(ownerView.randCodeBitmap == null)
                {
                    ownerView.randCodeImage.setVisibility(View.GONE);
                    ownerView.randCodeDesc.setVisibility(View.VISIBLE);
                    ownerView.randCodeDesc.setText("点击加载");
                }
                else
                {
                    ownerView.randCodeImage.setVisibility(View.VISIBLE);
                    ownerView.randCodeImage.setImageBitmap(ownerView.randCodeBitmap);
                    ownerView.randCodeDesc.setVisibility(View.GONE);
                }
                ownerView.randCodeInput.setText("");
                break;
            } 
            case 2300:// 更换城市名
            {
                // Station names come from the visible text fields, trimmed; a name missing from
                // the station name map gives a null code, which is still stored.
                String changedFromStation = ownerView.fromStationText.getText().toString().trim();
                String changedToStation = ownerView.toStationText.getText().toString().trim();

                String fromStationCode = (String) ownerView.session.getStationNameMap().get(changedFromStation);
                String toStationCode = (String) ownerView.session.getStationNameMap().get(changedToStation);

                // Names, codes and recent stations are all written to the session before
                // startQuery runs, so the query uses the new pair.
                ownerView.session.setFromStationName(changedFromStation);
                ownerView.session.setToStationName(changedToStation);
                ownerView.session.setFromStationCode(fromStationCode);
                ownerView.session.setToStationCode(toStationCode);
                ownerView.session.setFromCity(changedFromStation);
                ownerView.session.setToCity(changedToStation);

                TicketPriceView.startQuery(ownerView);
                break;
            } 
            case 2400:
            {
                Intent intent = new Intent();
                // The intent carries no extras, only the target class.
                intent.setClass(ownerView, TicketPriceResultView.class);		//跳转至票价列表
                ownerView.startActivity(intent);
                break;
            }
            default:
            {
                break;
            } 
        }
    }




}
