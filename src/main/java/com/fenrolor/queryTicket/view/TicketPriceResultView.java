/*
 * Shows the ticket-price query results held in the session as a list and narrows that list with
 * filters chosen in TicketPriceFilterOptionView. onCreate sorts the tickets by train code, copies
 * them into displayedList and binds them to a TicketPriceAdapter, or returns to MainView when the
 * session has no tickets. The filter button opens the option screen for a result. onActivityResult
 * rebuilds displayedList from the session's tickets, matches any option within a group, intersects
 * the groups, then refreshes the title count and the adapter.
 */
package com.fenrolor.queryTicket.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.CalendarDate;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 票价查询结果列表界面，可按过滤条件筛选
 */
public class TicketPriceResultView extends WBaseActivity implements View.OnClickListener{
	TextView titleView = null;
	private Button filterButton = null;
	boolean sorted = false;
	SwipeRefreshLayout refreshLayout;
	boolean refreshing = false;
	boolean filtered = false;
	// 时间文字高亮标志 (read by TicketPriceAdapter; this screen has no time sort, so they stay off)
	boolean startTimeLight = false;
	boolean durationLight = false;
	boolean endTimeLight = false;
	TicketPriceAdapter resultAdapter = null;
	/**
	 * The rows currently shown; each filter pass clears and refills it, and the adapter is cleared
	 * and reloaded from it afterwards.
	 */
	List displayedList = null;
	private List allTickets = null;//全部查询结果
	
	private ListView resultListView = null;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_ticketPriceResultView_filter:{//弹出过滤界面
			Intent intent = new Intent();
			intent.setClass(this, TicketPriceFilterOptionView.class);
			// RESULT_FIRST_USER is used as the request code here, and onActivityResult matches the
			// same constant to recognise the filter reply.
			startActivityForResult(intent, Activity.RESULT_FIRST_USER);
		}break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled; leaving the filter screen with the back key gives
		// RESULT_CANCELED and the list stays unchanged.
		switch(resultCode)
		{
		case RESULT_OK:
			switch (requestCode) { 
			//获取过滤结果
			case Activity.RESULT_FIRST_USER:
			    // A missing extra reads as 0xFFFFFFFFL, so only an explicit 0, meaning nothing was
			    // checked, takes the show-all branch.
			    long filterResult = data.getLongExtra("filterResult", 0xFFFFFFFFL);
			    //先恢复为全部结果
			    displayedList.clear();
			    displayedList.addAll(session.getTickets());
			    resultAdapter.clear();
			    resultAdapter.addAllItems(displayedList);
			    //无过滤条件时，重置过滤视图
			    if(filterResult == 0)
			    {
			    	//重置过滤条件
			    	displayedList.clear();
					displayedList.addAll(session.getTickets());
					titleView.setText(session.getFromStationName() + "-" + session.getToStationName() + "票价:共" + displayedList.size() + "趟");
					
					resultAdapter.clear();
					resultAdapter.addAllItems(displayedList);
					resultAdapter.notifyDataSetChanged();
			    }
			    else
			    {
				    // Each entry is one group's mask from the filter screen, in the order the
				    // groups were built there.
				    ArrayList<Integer> resultGList = data.getIntegerArrayListExtra("filterGroupResultList");
				    List<List> finalResult = new ArrayList<List>();
		            for (int i = 0; i < resultGList.size(); i++){
		            	int shiftNumTemp=resultGList.get(i).intValue();
		            	DebugLog.logDebug("TicketPriceResultView","shiftNumTemp == "+shiftNumTemp);
		            	
		            	// A group with no checked option places no restriction on the result.
		            	if(shiftNumTemp==0)
		            	{
		            		continue;
		            	}
		            	else
		            	{
		            		List<CalendarDate> groupTickets=new ArrayList<CalendarDate>();
		            		for (int k = 0; k < session.getTickets().size(); k++){
		            			CalendarDate queryDTO = (CalendarDate) session.getTickets().get(k);
		            			DebugLog.logDebug("TicketPriceResultView", "queryDTO.getTrain_no() == " + queryDTO.getTrainNo());
		            			DebugLog.logDebug("TicketPriceResultView", "queryDTO.getFlags() == " + queryDTO.getFlags());
		            			// A ticket matches a group when its flags share any bit with the
		            			// group mask, so options within one group are alternatives.
		            			// Example: mask 6 (bits 1 and 2) keeps tickets whose flags include
		            			// bit 1 or bit 2.
		            			if((shiftNumTemp&queryDTO.getFlags())>0)
		            			{
		            				DebugLog.logDebug("TicketPriceResultView", "queryDTO.getFlags() 2 == " + queryDTO.getFlags());
		            				groupTickets.add(queryDTO);
		            			}
		            		}
		            		//防止出现没有找到的情况就显示空
		            		if(groupTickets.size()>0)
		            		{
		            			// A group whose checked options match no ticket is left out here
		            			// and so does not narrow the result.
		            			finalResult.add(groupTickets);
		            		}
		            	}
		            }
		            
		            DebugLog.logDebug("TicketPriceResultView", "finalList.size()" + finalResult.size());
		            // This is empty only if every checked group matched nothing. The list is then
		            // emptied, a notice is shown, and the method returns without updating the
		            // title.
		            if(finalResult.size()==0)
		            {
		            	//重置过滤条件
		            	displayedList.clear();
		        		
		        		resultAdapter.clear();
		        		resultAdapter.addAllItems(displayedList);
		        		resultAdapter.notifyDataSetChanged();
		        		
		            	AlertDialog.Builder builder = new AlertDialog.Builder(TicketPriceResultView.this);
		    			builder.setTitle(R.string.wwwweb2micom);
		    			builder.setMessage("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。");
		    			builder.setPositiveButton(R.string.Ensure, new Dialog.OnClickListener(){
		    				public void onClick(DialogInterface dialog, int which) {
		    					dialog.cancel();
		    				}
		    			});
		    			
		    			builder.show();		
		    			
		    			return;
		            }
		            else
		            {
		            	
		            	//第1次 交集
		                displayedList.retainAll(finalResult.get(0));

		                int num = finalResult.size();
		                // Each further group is intersected in, so a ticket remains only if it
		                // matched every group kept in finalResult. Example: groups matching {A, B}
		                // and {B, C} leave {B}.
		                for (int j = 1; j < num; j++){
		                	displayedList.retainAll(finalResult.get(j));//两个交集
		                }
		            }
				   
		            //把displayedList筛选完再处理
				    if(displayedList.size() == 0){//为空的情况
				    	//重置过滤条件
				    	displayedList.clear();
						titleView.setText(session.getFromStationName() + "-" + session.getToStationName() + "票价:共" + displayedList.size() + "趟");
						
						resultAdapter.clear();
						resultAdapter.addAllItems(displayedList);
						resultAdapter.notifyDataSetChanged();
						
				    	AlertDialog.Builder builder=new AlertDialog.Builder(TicketPriceResultView.this);
						builder.setTitle(R.string.wwwweb2micom);
						builder.setMessage("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。");
						builder.setPositiveButton(R.string.Ensure, new Dialog.OnClickListener(){
							public void onClick(DialogInterface dialog, int which){
								dialog.cancel();
							}
						});
						builder.show();
					}
				    else{
				    	titleView.setText(session.getFromStationName() + "-" + session.getToStationName() + "票价:共" + displayedList.size() + "趟");
						resultAdapter.clear();
						resultAdapter.addAllItems(displayedList);
						resultAdapter.notifyDataSetChanged();
				    }
			    }
			    break;
            default:
				break;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DebugLog.logInfo("TicketPriceResultView", "onCreate()......" );
		setContentView(R.layout.view_ticketpriceresult);
		
		// The refresh listener, the title and displayedList all depend on this list, so a null
		// value sends the user to MainView before any view is set up.
		allTickets = session.getTickets();
		
		if (allTickets == null){//有时历史activity恢复的时候数据为空
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainView.class);
			this.startActivity(intent);	
			this.finish();
			return;			
		}
		else{
			titleView = (TextView)this.findViewById(R.id.tv_ticketPriceResultView_title);
			filterButton = (Button)this.findViewById(R.id.btn_ticketPriceResultView_filter);
			resultListView = (ListView)this.findViewById(R.id.lv_ticketPriceResultView);
			refreshLayout=(SwipeRefreshLayout)this.findViewById(R.id.sr_ticketPriceResultView_refresh);
			
			filterButton.setOnClickListener(this);
			
			// Sorts allTickets in place by plain string order of the train code, so "G10" comes
			// before "G9". Every ticket needs a non-null train code or compare throws.
			Collections.sort(allTickets, new Comparator<CalendarDate>() {
				@Override
				public int compare(CalendarDate arg0, CalendarDate arg1) {
					String train_noTemp1 = arg0.getStationTrainCode();
					String train_noTemp2 = arg1.getStationTrainCode(); 
					
					return train_noTemp1.compareTo(train_noTemp2);
				}
			});
			
			// Swipe-to-refresh is handed to ResultRefreshListener, which is given this activity.
			refreshLayout.setOnRefreshListener(new ResultRefreshListener(this));
			
			sorted = true;
			refreshing=false;
			filtered=false;
			displayedList = new ArrayList();
			// displayedList is a separate list, so the clear and retainAll calls in
			// onActivityResult do not shorten allTickets.
			displayedList.addAll(allTickets);
			
			titleView.setText(session.getFromStationName() + "-" + session.getToStationName() + "共" + displayedList.size() + "趟");
			resultAdapter = new TicketPriceAdapter(this, this);
			resultAdapter.addAllItems(displayedList);
			resultListView.setAdapter(resultAdapter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logInfo("TicketPriceResultView", "onDestroy()......" );
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logInfo("TicketPriceResultView", "onPause()......" );	
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.logInfo("TicketPriceResultView", "onRestart()......" );	
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logInfo("TicketPriceResultView", "onResume()......" );	
	}

	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.logInfo("TicketPriceResultView", "onStart()......" );	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.logInfo("TicketPriceResultView", "onStop()......" );	
	}
}
