/*
 * Acts on the query form's messages according to msg.what. -1000002 is only logged. -2100 shows
 * the response message in a one-button dialog. 1 fills the from and to station fields from a
 * KeyValue. 2100 saves the route to three preference files and then opens the result screen. Any
 * other code shows a generic failure dialog. It reads and writes the view's session, its station
 * fields and the paired historyRecords and historyItems lists.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;

import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.queryTicket.model.KeyValue;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.FenrolorDialog;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.MessageBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

final class QueryResultHandler extends Handler {

	QueryResultHandler(final QueryRemainTicketView view) {
		super();
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case -1000002:
			DebugLog.logDebug("QueryRemainTicketView",
					"Constant.SAATRESPONSESTATUS_USERCANCEL...");
			break;
		case -2100:
			final AgencySellResponse response = (AgencySellResponse) msg.obj;// 接口返回结果
			final MessageBox messageBox = new MessageBox(
					1, response.getMessage());
			List<DialogButton> dialogButtons = new ArrayList<DialogButton>();
			dialogButtons.add(new DialogButton(1000, "确定"));
			messageBox.setButtons(dialogButtons);
			view.dialog = new FenrolorDialog(view, view,
					messageBox);
			view.dialog.show();
			break;
		case 1:
			final KeyValue astaResult = (KeyValue) msg.obj;
			view.fromStationView.setText(astaResult.getKey());
			view.toStationView.setText(astaResult.getValue());
			break;
		// Moves an existing key to index 0, or inserts a new one there, so history stays
		// most-recent-first. historyItems must match historyRecords index for index, so both lists
		// always change together.
		case 2100:
			SharedPreferences preferences = view.getSharedPreferences("historyRecordDown", Context.MODE_PRIVATE);
			String record = view.session.getFromStationName()+"-"+view.session.getToStationName();
			if(view.historyRecords.contains(record)){
				int index = view.historyRecords.indexOf(record);
				if(index != 0){
					view.historyRecords.remove(index);
					view.historyRecords.add(0, record);
					
					// index was found in historyRecords before that list changed, and historyItems
					// is still untouched, so the same index picks the matching item.
					KeyValue item = (KeyValue) view.historyItems.get(index);
					view.historyItems.remove(index);
					view.historyItems.add(0, item);
				}
			}else{
				view.historyRecords.add(0, record);
				view.historyItems.add(0, new KeyValue(view.session.getFromStationName(),view.session.getToStationName()));
			}
			
			// Records are joined with a trailing ## after each one, so A-B and C-D are saved as
			// "A-B##C-D##".
			String strHistory = "";
			for(int i=0; i<view.historyRecords.size(); i++){
				strHistory += view.historyRecords.get(i)+"##";
			}
			Editor editor = preferences.edit();
			editor.putString("historyRecord", strHistory);
			editor.commit();
			
			//保存站名
			SharedPreferences preferences1 = view.getSharedPreferences("historyCheck", Context.MODE_PRIVATE);
			String texts = preferences1.getString("history", "");
			if(!AppUtil.isEmpty(texts)){
				String[] array = texts.split("##");
				
				int i = 0;
				// A TreeSet drops duplicates and rewrites the names in sorted order, not entry
				// order. For example, stored "B##A" plus fields A and C is saved as "A##B##C".
				Set<String> set = new TreeSet<String>();
				for(int j=0; j<array.length; j++){
					set.add(array[j]);
				}
				
				set.add(view.fromStationView.getText().toString().trim());
				set.add(view.toStationView.getText().toString().trim());
				for(String str : set){
					if(i == 0){
						texts = str;
					}else{
						texts += ("##"+str);
					}
					i++;
				}
			}else{
				// With nothing stored yet, the two names are joined without the set, so equal
				// names are both kept.
				texts = view.fromStationView.getText().toString().trim()+"##"+view.toStationView.getText().toString().trim();
			}
			
			Editor editor1 = preferences1.edit();
			editor1.putString("history", texts);
			editor1.commit();
			
			// These keys are overwritten on each search, so only the latest trimmed from and to
			// names are kept there.
			SharedPreferences prefs = view.getSharedPreferences("java", Context.MODE_PRIVATE); 
		    Editor ed = prefs.edit();
		    ed.putString("ffff", view.fromStationView.getText().toString().trim());
		    ed.putString("tttt", view.toStationView.getText().toString().trim());
		    ed.commit();
		    
			// commit writes synchronously, so all three stores are saved before the result screen
			// starts.
			Intent intent = new Intent();
			intent.setClass(view, QueryRemainTicketResultView.class);
			view.startActivity(intent);
			break;
		default:
			AppUtil.showConfirmDialog(view, "查询失败, 请稍后再试谢谢!");
			break;
		}
	}

	final QueryRemainTicketView view;
}
