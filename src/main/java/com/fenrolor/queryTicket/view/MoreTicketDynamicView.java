/*
 * Activity that lists remaining-ticket counts for a range of dates between the stored start and
 * end stations. onCreate takes either the dates chosen through the intent (ticketDynamicDateChoose
 * equal to "can", with positions position1 to position2) or the session's full date list. It then
 * starts a query thread while the list footer shows a spinner. Handlers fill selectedCounts, and
 * showTrendButton later swaps the footer to a trend-chart button and attaches the date-choice and
 * item listeners. showTrendChart hands the index-aligned dates and counts to the session and opens
 * TicketDynamicLineView. The back key clears the booking cache and the stored choices before
 * finishing.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.CachedRemainTicket;
import com.fenrolor.queryTicket.model.DateOption;
import com.fenrolor.queryTicket.model.DynamicEntity;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.ButtonCallback;
import com.fenrolor.util.CancelCallback;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.FenrolorProgressDialog;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * 更多车次的余票动态视图
 */
public class MoreTicketDynamicView extends WBaseActivity implements ButtonCallback, CancelCallback {
	String logTag = "MoreTicketDynamicView";
	private TextView titleView;
	TextView infoView;
	Button ticketButton;
	ListView ticketList;
	TicketDynamicAdapter adapter;
	Button moreButton;
	ProgressBar footerProgress;
	private View footerView;
	/**
	 * Holds DateOption objects; entry i pairs with entry i of selectedCounts when the trend chart
	 * is built.
	 */
	ArrayList selectedDates;
	/**
	 * Holds counts as Strings, parsed with Integer.parseInt in showTrendChart.
	 */
	ArrayList selectedCounts;
	/**
	 * Number of dates per query, lowered in loadDefaultTickets when fewer dates are left.
	 */
	int pageSize = 10;
	FenrolorProgressDialog progressDialog = null;
	private Thread queryThread;
	Handler queryHandler = new TicketMessageHandler(this);
	Handler ticketHandler = new MoreTicketDynamicHandler(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	DebugLog.logInfo(logTag, "onCreate");
		setContentView(R.layout.view_moreticketdynamic);
		
		titleView = (TextView)findViewById(R.id.tv_ticketdynamic_title);
		ticketList = (ListView)findViewById(R.id.lv_ticketdynamic);
		infoView = (TextView)findViewById(R.id.tv_ticketdynamic_info);
		adapter = new TicketDynamicAdapter(this,this);
		ticketButton = (Button)findViewById(R.id.btn_ticketdynamic);
		LayoutInflater iFlater = LayoutInflater.from(this);
		footerView = iFlater.inflate(R.layout.listfooterview_ticketdynamic_loading, null);
		moreButton = (Button)footerView.findViewById(R.id.btnmore_ticketdynamic_footer);
		footerProgress = (ProgressBar)footerView.findViewById(R.id.pb_ticketdynamic_footer);
		
		// The footer starts as a spinner with the button hidden; showTrendButton reverses this
		// when the query finishes.
		moreButton.setVisibility(View.GONE);
		footerProgress.setVisibility(View.VISIBLE);
		
		selectedDates = new ArrayList();
		selectedCounts = new ArrayList();
		
		// While the query runs, the ticket button only shows a loading tip; showTrendButton
		// replaces this listener.
		ticketButton.setOnClickListener(new LoadingTipClickListener(this));
		titleView.setText("余票趋势");
		infoView.setText(getStartStationInfoFromSP()
				+ "-" + getEndStationInfoFromSP());
		ticketList.addFooterView(footerView);
		ticketList.setAdapter(adapter);
		DebugLog.logInfo(logTag, "onStart");
		// loadChosenDates also fills selectedDates on success, so the adapter and
		// RemainTicketQueryThread both get exactly the chosen range.
		if(loadChosenDates()) {
			
			// The train number is appended to the header unless it is missing or equals the "all
			// trains" value.
			if (getIntent().getStringExtra("trainNo") != null
					&& !"所有车次".equals(getIntent().getStringExtra("trainNo")))
				infoView.setText(getStartStationInfoFromSP()
						+ "-" + getEndStationInfoFromSP() + " " + getIntent().getStringExtra("trainNo") + "次");
			
			DebugLog.logInfo(logTag, "can");
			adapter.clear();
			adapter.addItems(selectedDates);
			queryThread = new RemainTicketQueryThread(this,selectedDates);
			queryThread.start();
			
		}else {
			
			DebugLog.logInfo(logTag, "can2");
			// Without a chosen range, the adapter lists every session date and the default query
			// covers the first ten.
			adapter.addItems(session.getDateItems());
			loadDefaultTickets();
		}
		adapter.notifyDataSetChanged();
    }
    
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.logInfo(logTag, "onRestart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logInfo(logTag, "onResume");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logInfo(logTag, "onPause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.logInfo(logTag, "onStop");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logInfo(logTag, "onDestroy");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			session.clearBookingCache();
			// The back key clears the session's cached counts and the stored choices, so the next
			// visit starts fresh.
			getSharedPreferences("DynamicChoose", MODE_PRIVATE).edit().clear().commit();
			// The event is consumed, so the base class never sees this back key.
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public final void abortRequest(int httpCaseNum) {
		try {
			// Cases 1 to 4 select the primary to quaternary handler. Failures are caught so the
			// progress dialog is still dismissed.
			switch (httpCaseNum) {
			case 1:
				dataManager.getPrimaryHandler().getCurrentRequest().abort();
				break;
			case 2:
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
				break;
			case 3:
				dataManager.getTertiaryHandler().getCurrentRequest().abort();
				break;
			case 4:
				dataManager.getQuaternaryHandler().getCurrentRequest().abort();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public final void onButtonClick(DialogButton dialogButton) {
		dialogButton.getCode();
	}
	
	private boolean loadChosenDates() {
		boolean rs = false;
		
		if (getIntent().getStringExtra("ticketDynamicDateChoose") != null
				&& getIntent().getStringExtra("ticketDynamicDateChoose").equals(
						"can")) {
			rs = true;
			
			// Both positions default to 0 and the loop includes both ends, so positions 2 and 5
			// add four dates (indexes 2, 3, 4 and 5). A position2 below position1 adds none.
			int position1 = getIntent().getIntExtra("position1", 0);
			int position2 = getIntent().getIntExtra("position2", 0);

			DebugLog.logInfo(logTag, position1 + "??" + position2);
			
			DateOption option;
			for(int i = position1 ;i<=position2; i++) {
				option = (DateOption)session.getDateItems().get(i);
				selectedDates.add(option);
			}
		}else {
			rs = false;
		}
		
		return rs;
	}
	
	private void loadDefaultTickets() {
		// Takes the first ten session dates; the session list must hold at least ten items or
		// get() throws.
		for (int i = 0; i < 10; i++) {
			selectedDates.add((DateOption)session.getDateItems().get(i));
		}
		
		// pageSize is clamped to the dates not yet shown: with 10 adapter items and 15 dates, 10 +
		// 10 > 15, so pageSize becomes 5.
		if(adapter.getCount() + pageSize > session.getDateItems().size())
			 pageSize = session.getDateItems().size() - adapter.getCount();
		
		int count = adapter.getCount();
		queryThread = new MoreTicketQueryThread(this,count);
		queryThread.start();
	}

	/**
	 * 查询结束后显示趋势图按钮并设置监听
	 */
	static void showTrendButton(MoreTicketDynamicView view) {
		// The spinner is hidden and the footer button becomes the trend-chart entry. Item clicks
		// and date choosing are enabled only from this point.
		view.footerProgress.setVisibility(View.GONE);
		view.moreButton.setVisibility(View.VISIBLE);
		view.moreButton.setText("趋势图");
		view.moreButton.setOnClickListener(new MoreTicketRefreshClickListener(view));
		view.ticketButton.setOnClickListener(new DateChooseClickListener(view));
		view.ticketList.setOnItemClickListener(new DynamicItemClickListener(view));
	}

	static void setQueryingTip(MoreTicketDynamicView view) {
		// Puts the loading-hint listener back on the ticket button while a new query runs.
		view.ticketButton.setOnClickListener(new LoadingHintClickListener(view));
	}

	/**
	 * 至少选择三天时把日期和余票数交给会话并打开趋势图界面
	 */
	static void showTrendChart(MoreTicketDynamicView view) {
		// With fewer than three selected dates only a toast is shown. A count string that is not a
		// number makes parseInt throw.
		if (view.selectedDates.size() >= 3) {
			String[] dates = new String[view.selectedDates.size()];
			int[] counts = new int[view.selectedCounts.size()];
			DebugLog.logInfo(view.logTag, view.selectedDates.size() + "--" + view.selectedCounts.size());
			for (int i = 0; i < view.selectedDates.size(); i++) {
				dates[i] = ((DateOption) view.selectedDates.get(i)).getDate();
				counts[i] = Integer.parseInt((String) view.selectedCounts.get(i));
				DebugLog.logInfo(view.logTag, ((DateOption) view.selectedDates.get(i)).getDate()
						+ "---" + view.selectedCounts.get(i));
			}
			// The chart screen reads the arrays back from the session; the header text is passed
			// as its title and request code 1 is used.
			view.session.setSeatIndexes(counts);
			view.session.setTicketTypes(dates);
			Intent intent = new Intent();
			intent.putExtra("title", view.infoView.getText().toString());
			intent.setClass(view, TicketDynamicLineView.class);
			view.startActivityForResult(intent, 1);
			return;
		}
		AppUtil.showToast(view, "至少选择三天");
	}

	static void startDynamicQuery(MoreTicketDynamicView view) {
		// The dialog is kept in progressDialog so abortRequest and onDestroy can dismiss it.
		view.progressDialog = new FenrolorProgressDialog(view, view, 2);
		view.progressDialog.show();
		view.progressDialog.setMessage("查询中");
		new RemainTicketThread(view).start();
	}

	/**
	 * 
	 * @param item
	 *            DateOption转化为CachedRemainTicket并添加到会话缓存
	 */
	public final void addDynamicTickets(DateOption item) {
		// Adds one CachedRemainTicket for each entry in the session's dynamic entity map, using
		// the key as middle part and the value as title. Entries are keyed by buildUrl, and an
		// existing key is kept rather than replaced. An exception on one entry is logged and the
		// loop continues with the next.
		DynamicEntity entity = session.getDynamicEntity();
		 
		DebugLog.logInfo(logTag, "getMoreTicketDynamic--run"+ entity.getItems().size());
		
		for(Map.Entry entry : (Set<Map.Entry>) entity.getItems().entrySet()) {
			DebugLog.logInfo(logTag, "getMoreTicketDynamic--run-in1");
		 try {	
			CachedRemainTicket dynamicEntry = new CachedRemainTicket();
			dynamicEntry.setInfo(item);
			dynamicEntry.setTail("ADULT");
			dynamicEntry.setPrefix(getStartStationInfoFromSP());
			dynamicEntry.setMiddle((String) entry.getKey());
			dynamicEntry.setSuffix(getEndStationInfoFromSP());
			dynamicEntry.setTitle((String) entry.getValue());
			DebugLog.logInfo(logTag, "getMoreTicketDynamic--run-in2");
			 
			if (!session.getBookingCache().containsKey(dynamicEntry.buildUrl())) {
				 
				DebugLog.logInfo(logTag, "getMoreTicketDynamic--2" + dynamicEntry.buildUrl());
				session.getBookingCache().put(dynamicEntry.buildUrl(), dynamicEntry);
			}
		}
		catch (Exception e) {
			DebugLog.logError(logTag, e.toString());
		}
		}
	}
}
