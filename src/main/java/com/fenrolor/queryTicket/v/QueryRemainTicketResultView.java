/*
 * Shows one date's remaining-ticket query result as a list. The user can refresh it, move to the
 * previous or next day within the presale window, or narrow it through a filter screen. onCreate
 * sorts the loaded ticket list and copies it into displayList. Later filter results rebuild
 * displayList in place and then notify the adapter. Queries run on background threads behind a
 * loading dialog with id 1, and closing that dialog aborts the matching client's request. Message
 * dialogs send their single back option to onResponse, which runs that event.
 */
package com.fenrolor.queryTicket.v;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.data.model.BroadcastEvent;
import com.fenrolor.data.model.DialogInfo;
import com.fenrolor.data.model.TrainInfo;
import com.fenrolor.queryTicket.R;
import com.fenrolor.util.ControlDialog;
import com.fenrolor.util.DialogCloseListener;
import com.fenrolor.util.LoadingDialog;
import com.fenrolor.util.LogHelper;
import com.fenrolor.util.OnResponseListener;
import com.fenrolor.util.StringHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @function: 余票查询结果
 */
public class QueryRemainTicketResultView extends WBaseActivity implements View.OnClickListener, DialogCloseListener, OnResponseListener {
	TextView titleText = null;
	Button refreshButton = null;
	private Button filterButton = null;
	private Button previousButton = null;
	private Button nextButton = null;
	boolean sortEnabled = false;
	boolean loading = false;
	boolean filtered = false;
	BaseAdapter adapter = null;
	/**
	 * The trains currently shown; after onCreate it is only cleared and refilled in place, never
	 * reassigned, and each change is followed by adapter.notifyDataSetChanged().
	 */
	List displayList = null;
	/**
	 * Selects which map buildSeatText reads: true uses the seat-info map with the caller's
	 * default, false uses the seat-count map with 无 as fallback.
	 */
	boolean showSeatInfo = true;
	LoadingDialog progressDialog = null;
	ControlDialog messageDialog = null;
	/**
	 * Sorted in place in onCreate; if it is null there, the activity leaves for the main screen
	 * instead of building the view.
	 */
	private List allTickets = null; // 所有订票信息
	String queryDate = null;
	private ListView resultList = null;
	Handler handler = new ResultHandler2(this);

	// 按座位类型取出对应的文字，取不到时使用默认值
	static String buildSeatText(QueryRemainTicketResultView view, String prefix, String seatKey, String defaultText, TrainInfo train) {
		// Both branches fall back when the key is empty, the map is null or the map has no entry
		// for the key; only the info branch uses the caller's default, while the count branch uses
		// this text.
		String noneText = "无";
		String text;
		if (view.showSeatInfo) {
			String value = !StringHelper.isEmpty(seatKey) && train.getSeatInfoMap() != null
					&& train.getSeatInfoMap().get(seatKey) != null ? (String) train.getSeatInfoMap().get(seatKey)
					: defaultText;
			text = prefix + value;
		} else {
			String value = !StringHelper.isEmpty(seatKey) && train.getSeatCountMap() != null
					&& train.getSeatCountMap().get(seatKey) != null ? (String) train.getSeatCountMap().get(seatKey)
					: noneText;
			text = prefix + value;
		}
		// Example: prefix 硬座 with map value 有 gives 硬座有 followed by two spaces, which separate it
		// from any text appended after it.
		return text + "  ";
	}

	/**
	 * The dialog is built with id 1, the same number onDialogClickClose maps to the query client.
	 */
	static void startTypedQuery(QueryRemainTicketResultView view, int queryType) {
		view.progressDialog = new LoadingDialog(view, view, 1);
		view.progressDialog.show();
		view.progressDialog.setMessageText(" 正在查询...");
		// The dialog is already showing when the thread starts, so the user can cancel through
		// onDialogClickClose while it runs.
		new QueryByTypeThread(view, queryType).start();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.info("QueryRemainTicketResultView", "onCreate()......");
		setContentView(R.layout.queryticketresultview);

		allTickets = ticketData.getTicketList();
		// With no list loaded there is nothing to show, so FLAG_ACTIVITY_CLEAR_TOP returns to an
		// existing MainView and removes activities above it; this activity then finishes and skips
		// all view setup.
		if (allTickets == null) {
			Intent mainIntent = new Intent();
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.setClass(QueryRemainTicketResultView.this, MainView.class);
			startActivity(mainIntent);
			finish();
			
		} else {
			titleText = (TextView) findViewById(R.id.textView_titleTicketResult);
			refreshButton = (Button) findViewById(R.id.btn_ticketResult_refresh);
			filterButton = (Button) findViewById(R.id.btn_ticketResult_filter);
			previousButton = (Button) findViewById(R.id.btn_ticketResult_previous);
			nextButton = (Button) findViewById(R.id.btn_ticketResult_next);
			resultList = (ListView) findViewById(R.id.listView_ticketResult);

			refreshButton.setOnClickListener(this);
			filterButton.setOnClickListener(this);
			previousButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
			
			// The full list is sorted in place before it is copied, so displayList starts in
			// comparator order.
			Collections.sort(allTickets, new TicketTimeComparator(this));
			sortEnabled = true;
			loading = false;
			filtered = false;
			displayList = new ArrayList();
			displayList.addAll(allTickets);
			// The title reads as the ticket date followed by the train count, e.g. 12 trains gives
			// the date then (12趟); every later list change rebuilds it the same way.
			titleText.setText(new StringBuilder(String.valueOf(ticketData.getTicketDate())).append("(")
					.append(displayList.size()).append("趟)").toString());

			adapter = new TicketListAdapter(QueryRemainTicketResultView.this); 
			resultList.setAdapter(adapter);
		}
		
	}
	
	/**
	 * Every caller sets queryDate first: refresh keeps the shown date, and previous/next move it
	 * by one day.
	 */
	private void queryTickets() {
		progressDialog = new LoadingDialog(this, this, 1);
		progressDialog.show();
		progressDialog.setMessageText("查询中");
		progressDialog.setMessageText("查询中");
		new QueryThread(this).start();
	}
	
	/**
	 * The only option is event 1000 labelled 返回; the dialog reports back to this activity, whose
	 * onResponse runs the chosen event.
	 */
	private void showMessage(String message) {
		DialogInfo dialogInfo = new DialogInfo(message);
		List ebList = new ArrayList();
		ebList.add(new BroadcastEvent(1000, "返回"));
		dialogInfo.setOptions(ebList);
		messageDialog = new ControlDialog(QueryRemainTicketResultView.this, this, dialogInfo);
		messageDialog.show();
	}

	@Override
	public final void onDialogClickClose(int id) {
		// 按请求类型中止对应的网络请求
		try {
				// Ids 1 to 4 select the query, reservation, login or control client; any other id
				// aborts nothing and only dismisses the dialog below. An exception from the abort
				// is printed and ignored, so the dismissal still happens.
				switch (id) {
					case 1:
						ApiClient.getQueryClient().getRequest().abort();
						break;
					case 2:
						ApiClient.getReservationClient().getRequest().abort();
						break;
					case 3:
						ApiClient.getLoginClient().getRequest().abort();
						break;
					case 4:
						ApiClient.getControlClient().getRequest().abort();
						break;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public final void onResponse(BroadcastEvent event) {
		event.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the filter screen, request code 1, changes the list; any
		// other result leaves it as it is.
		switch (resultCode) {
			case RESULT_OK:
				if (requestCode == 1) {
					// A missing extra yields the nonzero default, so that case goes through group
					// filtering, not the show-all branch.
					long filterOptions = data.getLongExtra("filterResult", 4294967295L);
					// The list is reset to all trains first, so each filter applies to the full
					// set and not to the previous filtered result.
					displayList.clear();
					displayList.addAll(ticketData.getTicketList());
					// 重新显示所有车次
					if (filterOptions == 0) {
						displayList.clear();
						displayList.addAll(ticketData.getTicketList());
						titleText.setText(new StringBuilder(String.valueOf(ticketData.getTicketDate())).append("(")
								.append(displayList.size()).append("趟)").toString());
						adapter.notifyDataSetChanged();
					} else {
						ArrayList<Integer> resultList = data.getIntegerArrayListExtra("filterGroupResultList");
						List finalList = new ArrayList();
						// 对不同组取结果
						for (int i = 0; i < resultList.size(); i++) {
							int shiftNumTemp = resultList.get(i);
							LogHelper.debug("QueryRemainTicketResultView", "shiftNumTemp == " + shiftNumTemp);
							if (shiftNumTemp == 0) {
								continue;
							}
							List subList = new ArrayList();
							for (int j = 0; j < ticketData.getTicketList().size(); j++) {
								TrainInfo queryDTO = (TrainInfo) ticketData.getTicketList().get(j);
								LogHelper.debug("QueryRemainTicketResultView", "queryDTO.getTrain_no() == " + queryDTO.getTrainNo());
								LogHelper.debug("QueryRemainTicketResultView", "queryDTO.getDtoId() == " + queryDTO.getDtoId());
								if ((shiftNumTemp & queryDTO.getDtoId()) > 0) {
									LogHelper.debug("QueryRemainTicketResultView", "queryDTO.getDtoId() 2 == "
											+ queryDTO.getDtoId());
									subList.add(queryDTO);
								}
							}
							// A group that matches no train is dropped here, so it does not narrow
							// the result.
							if(subList.size() > 0) {
								finalList.add(subList);
							}
						}
						LogHelper.debug("QueryRemainTicketResultView", "finalList.size()" + finalList.size());
						// 如果finalList.size()为0，说明通过这个过滤条件一条车次信息都没找到
						if (finalList.size() == 0) {
							displayList.clear();
							titleText.setText(new StringBuilder(String.valueOf(ticketData.getTicketDate())).append("(")
									.append(displayList.size()).append("趟)").toString());
							adapter.notifyDataSetChanged();
							
							AlertDialog.Builder altDialog = new AlertDialog.Builder(this);
							altDialog.setTitle(R.string.wwwweb2micom);
							altDialog.setMessage("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。");
							altDialog.setPositiveButton(R.string.Ensure, new FilterEmptyListener(this));
							altDialog.show();
						} else {
							// Intersecting with each group's list combines groups as AND. Example:
							// masks 3 and 4 with trains whose dtoIds are 1, 4 and 5 give groups
							// {1,5} and {4,5}, leaving only the train with dtoId 5.
							for (int i = 0; i < finalList.size(); i++) {
								displayList.retainAll((List)finalList.get(i));
							}
							// Each group can match trains while the groups share none, which
							// empties the list here; this alert differs from the one above only in
							// its button listener.
							if (displayList.size() == 0) {
								displayList.clear();
								titleText.setText(new StringBuilder(String.valueOf(ticketData.getTicketDate())).append("(")
										.append(displayList.size()).append("趟)").toString());
								adapter.notifyDataSetChanged();
								
								AlertDialog.Builder altDialog = new AlertDialog.Builder(this);
								altDialog.setTitle(R.string.wwwweb2micom);
								altDialog.setMessage("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。");
								altDialog.setPositiveButton(R.string.Ensure, new FilterNoMatchListener(this));
								altDialog.show();
							} else {
								titleText.setText(new StringBuilder(String.valueOf(ticketData.getTicketDate())).append("(")
										.append(displayList.size()).append("趟)").toString());
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case (R.id.btn_ticketResult_refresh):
				// Refresh reruns the query for the date already shown.
				refreshButton.setEnabled(false);
				queryDate = ticketData.getTicketDate();
				queryTickets();
				break;
			case (R.id.btn_ticketResult_filter):
				Intent intent = new Intent();
				intent.setClass(this, RemainFilterOptionView.class);
				// Request code 1 is the value onActivityResult checks.
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_ticketResult_previous: // 上一天
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				Calendar tempCalendar1 = Calendar.getInstance();		// 今天
				
				Calendar currentCalendar = Calendar.getInstance();		// 查票日期
				try {
					currentCalendar.setTime(sdf.parse(ticketData.getTicketDate()));

					// The ticket date parses to midnight, while today's instance holds the current
					// time. So equals is practically never true, and a ticket date of today
					// already counts as before. Stepping back therefore stops at today.
					if (currentCalendar.equals(tempCalendar1) || currentCalendar.before(tempCalendar1)) {
						// 到预售期限的第一天了
						showMessage("已经是预售期限的第一天了");
					} else {
						currentCalendar.add(Calendar.DAY_OF_MONTH, -1);
						queryDate = sdf.format(currentCalendar.getTime());
						queryTickets();

					}
				} catch (ParseException e) {
					// A ticket date not in yyyy-MM-dd form only shows a retry message and starts
					// no query.
					e.printStackTrace();
					showMessage("日期错误，请重试一次！");
				}
				break;
			case R.id.btn_ticketResult_next: // 下一天
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				tempCalendar1 = Calendar.getInstance();
				// The limit is today plus presellDays minus 2, at the current time of day. A
				// ticket date on the limit day parses to midnight, so it is still before the limit
				// and one more step is allowed. Example: with 20 presale days, the last reachable
				// date is 19 days after today.
				tempCalendar1.add(Calendar.DATE, ticketData.getPresellDays() - 2);
				Date date2 = tempCalendar1.getTime();
				
				Calendar currentCalendar1 = Calendar.getInstance();
				try {
					currentCalendar1.setTime(sdf1.parse(ticketData.getTicketDate()));
					Date date1 = currentCalendar1.getTime();

					if (date1.equals(date2) || date1.after(date2)) {
						// 到最后一天了
						showMessage("已经是预售期限的最后一天了");
					} else {
						currentCalendar1.add(Calendar.DAY_OF_MONTH, 1);
						queryDate = sdf1.format(currentCalendar1.getTime());
						queryTickets();
					}
				} catch (ParseException e) {
					e.printStackTrace();
					showMessage("日期错误，请重试一次！");
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.info("QueryRemainTicketResultView", "onResume()......");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.info("QueryRemainTicketResultView", "onDestroy()......");
		// Dismissing here keeps a loading dialog that is still showing from outliving the
		// activity's window.
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogHelper.info("QueryRemainTicketResultView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogHelper.info("QueryRemainTicketResultView", "onRestart()......");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.info("QueryRemainTicketResultView", "onStart()......");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LogHelper.info("QueryRemainTicketResultView", "onStop()......");
	}
}
