/*
 * Shows transfer-train query results held in the shared ticketData and lets the user refresh them,
 * step the query date back or forward, switch between seat counts and prices, or narrow the list
 * through a filter screen. onCreate sorts the shared transfer list in place and copies it into
 * ticketList, which backs the adapter. Each query opens a LoadingDialog kept in progressDialog and
 * starts a background thread. onDialogClickClose aborts the matching HTTP request when that dialog
 * is closed. Filter choices come back through onActivityResult, and the no-result dialog's 1000
 * event arrives in onResponse to restore the full list.
 */
package com.fenrolor.queryTicket.v;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.data.dto.BroadcastEvent;
import com.fenrolor.data.dto.DialogInfo;
import com.fenrolor.data.dto.TrainInfo;
import com.fenrolor.queryTicket.R;
import com.fenrolor.util.ControlDialog;
import com.fenrolor.util.DialogCloseListener;
import com.fenrolor.util.LoadingDialog;
import com.fenrolor.util.LogHelper;
import com.fenrolor.util.OnResponseListener;
import com.fenrolor.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: QueryMiddleTransResultView
 * @Description: 中转车次查询结果
 */
public class QueryMiddleTransResultView extends WBaseActivity implements View.OnClickListener, DialogCloseListener, OnResponseListener{
	
	TextView titleView = null;
	private ListView listView = null;
	Button refreshButton = null;
	private Button filterButton = null;
	private Button previousButton = null;
	private Button nextButton = null;
	private Button viewSwitchButton = null;	
	
	/**
	 * These three flags are set only in onCreate.
	 */
	boolean dataReady = false;
	boolean filterApplied = false;
	boolean filterPending = false;
	
	BaseAdapter adapter = null;
	/**
	 * The displayed list is a separate copy of ticketData.getTransferTrainList(), so clear and
	 * retainAll here never change the shared list.
	 */
	List ticketList = null;
	/**
	 * true makes buildSeatText show seat counts and false makes it show prices; the view-switch
	 * button flips it.
	 */
	boolean isListView = true;
	
	LoadingDialog progressDialog = null;
	ControlDialog resultDialog = null;
	
	/**
	 * This is the same list object as ticketData.getTransferTrainList(), so sorting it in onCreate
	 * also reorders the shared list.
	 */
	private List allTrains = null;
	
	String randCode = "";
	
	private String fromStation = "";
	private String toStation = "";
	
	String fromCode = "";
	String toCode = "";
	
	/**
	 * Set by refresh, previous and next to the date being requested, before the query thread
	 * starts.
	 */
	String travelDate = "";
	
	Handler handler = new ResultHandler(this);
	
	/**
	 * 拼接座位信息：列表视图取第一组数据（缺省为 defaultValue），否则取第二组数据（缺省为“无”）
	 */
	static String buildSeatText(QueryMiddleTransResultView view, String label, String seatKey, String defaultValue, TrainInfo train){
		// Missing keys fall back differently: a count with no entry shows defaultValue, and a
		// price with no entry shows "无". For example, label "硬座:" with a count of "12" gives
		// "硬座:12  ". The two trailing spaces separate entries that are joined together.
		String none = "无";
		String text;
		if(view.isListView){
			String value = !StringUtil.isEmpty(seatKey) && train.getSeatNumMap() != null && train.getSeatNumMap().get(seatKey) != null ? (String)train.getSeatNumMap().get(seatKey) : defaultValue;
			text = label + value;
		}else{
			String value = !StringUtil.isEmpty(seatKey) && train.getSeatPriceMap() != null && train.getSeatPriceMap().get(seatKey) != null ? (String)train.getSeatPriceMap().get(seatKey) : none;
			text = label + value;
		}
		return text + "  ";
	}
	
	/**
	 * Static, with the activity passed in explicitly, and built the same way as the two instance
	 * query starters, each using 1 as the LoadingDialog's third argument.
	 */
	static void queryTimetable(QueryMiddleTransResultView view, String startCode, String endCode, String trainCode){
		// Stored on the activity so onDialogClickClose and onDestroy can dismiss it.
		view.progressDialog = new LoadingDialog(view, view, 1);
		view.progressDialog.show();
		view.progressDialog.setLoadingText("查询时刻表");
		new TimetableQueryThread(view, trainCode, startCode, endCode).start();
	}
	
	/**
	* 弹出提示信息
	* @param message
	*/
	private void showAlert(String message){
		// The only button is OK, which is handled by DismissListener.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message).setPositiveButton("确定", new DismissListener(this)).show();
	}
	
	/**
	 * Used when ticketData.isCodeQuery() is true, and passes only the station codes to the thread.
	 */
	private void queryTrains(String fromStationCode, String toStationCode){
		progressDialog = new LoadingDialog(this, this, 1);
		progressDialog.show();
		progressDialog.setLoadingText("请稍等,正在查询");
		new QueryTrainThread(this, fromStationCode, toStationCode).start();
	}
	
	/**
	 * Used for non-code queries, and passes station names along with the codes.
	 */
	private void queryTrainsWithNames(String fromStationCode, String toStationCode, String fromStationName, String toStationName){
		progressDialog = new LoadingDialog(this, this, 1);
		progressDialog.show();
		progressDialog.setLoadingText("请稍等,正在查询");
		new QueryStationThread(this, fromStationCode, toStationCode, fromStationName, toStationName).start();
	}
	
    //人工取消请求
	@Override
	public final void onDialogClickClose(int requestType) {
		// requestType 1 to 4 selects one of four HttpManager clients, and the current request of
		// that client is aborted. Any other value aborts nothing. Exceptions are printed and
		// swallowed, and the finally block dismisses the progress dialog in every case.
		try{
			switch(requestType){
				case 1:
					HttpManager.getFirstClient().getRequest().abort();
					break;
				case 2:
					HttpManager.getSecondClient().getRequest().abort();
					break;
				case 3:
					HttpManager.getThirdClient().getRequest().abort();
					break;
				case 4:
					HttpManager.getFourthClient().getRequest().abort();
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}


	@Override
	public final void onResponse(BroadcastEvent broadcastEvent) {
		// Only id 1000 is handled. It is the "返回" event attached to the no-result dialog in
		// onActivityResult. Both paths to that dialog clear ticketList first, so addAll restores
		// the full list without duplicates.
		switch(broadcastEvent.getId()){
				
			case 1000:
				//车次重设成全部
				ticketList.addAll(ticketData.getTransferTrainList());
				titleView.setText(ticketData.getQueryDate() + "(" + ticketList.size() + "趟)");
				adapter.notifyDataSetChanged();
				break;
		
		}		
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from request code 1, the filter screen, is acted on.
		switch(resultCode){
			case Activity.RESULT_OK:
				
					if(requestCode == 1){
						// When the extra is missing, the default has all 32 low bits set, which
						// counts as an active filter. A value of 0 means every filter was turned
						// off and falls through to the full-list reset.
						long filterResult = data.getLongExtra("filterResult", 4294967295L);
						// Starts from the full list so that a new filter replaces the previous one
						// instead of narrowing it further.
						ticketList.clear();
						ticketList.addAll(ticketData.getTransferTrainList());						
						if(filterResult != 0){//过滤条件不为全0	
							ArrayList filterList = data.getIntegerArrayListExtra("filterGroupResultList");
							ArrayList finalList = new ArrayList();//数据过滤后的车次列表
							// Each entry is one filter group's bit mask. A mask of 0 puts no limit
							// on its group and is skipped.
							for(int i = 0; i < filterList.size(); i++){
								int shiftNumTemp = ((Integer)(filterList.get(i))).intValue();
								LogHelper.debug("QueryMiddleTransResultView", "shiftNumTemp == " + shiftNumTemp);
								if(shiftNumTemp != 0){								
									List middleList = new ArrayList();
									for(int j = 0; j < ticketData.getTransferTrainList().size(); j++){
										TrainInfo queryDTO = (TrainInfo)ticketData.getTransferTrainList().get(j);
										LogHelper.debug("QueryMiddleTransResultView", "queryDTO.getTrain_no() == " + queryDTO.getTrain_no());
										LogHelper.debug("QueryMiddleTransResultView", "queryDTO.getDtoId() == " + queryDTO.getDtoId());
										// A train belongs to a group when its dtoId shares any bit
										// with the mask. For example, mask 5 and dtoId 4 give 4,
										// so it matches; dtoId 2 gives 0, so it does not.
										if((shiftNumTemp & queryDTO.getDtoId() )>0){
											LogHelper.debug("QueryMiddleTransResultView", "queryDTO.getDtoId() 2 == " + queryDTO.getDtoId());
											middleList.add(queryDTO);
										}								
									}
									// A group that matches no train is left out of finalList, so
									// it does not narrow the intersection below.
									if(middleList.size()> 0){
										finalList.add(middleList);
									}								
								}							
							}							
							
							LogHelper.debug("QueryMiddleTransResultView", "finalList.size()" + finalList.size());
							// This is reached only when every mask was 0 or every group matched
							// nothing.
							if(finalList.size() ==0){//没有找到任何车次信息
								ticketList.clear();
								adapter.notifyDataSetChanged();
								DialogInfo dialogInfo = new DialogInfo("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。");
								List events = new ArrayList();
								events.add(new BroadcastEvent(1000, "返回"));
								dialogInfo.setEvents(events);
								resultDialog = new ControlDialog(this, this, dialogInfo);
								resultDialog.show();
							}else{
								//求各个数组的交集
								for(int i = 0; i < finalList.size(); i++){
									// Keeps only trains present in every group, comparing with
									// equals. For example, groups {T1,T2} and {T2,T3} leave {T2}.
									ticketList.retainAll((Collection)finalList.get(i));
								}
							
								// Groups can each match trains yet share none, which leaves an
								// empty intersection.
								if(ticketList.size() == 0 ){//没有找到任何车次信息
									ticketList.clear();									
									titleView.setText(ticketData.getQueryDate() + "(" + ticketList.size() + "趟)");									
									adapter.notifyDataSetChanged();									
									DialogInfo dialogInfo = new DialogInfo("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。");
									List events = new ArrayList();
									events.add(new BroadcastEvent(1000, "返回"));
									dialogInfo.setEvents(events);
									resultDialog = new ControlDialog(this, this, dialogInfo);
									resultDialog.show();
								}else{
									titleView.setText(ticketData.getQueryDate() + "(" + ticketList.size() + "趟)");									
									adapter.notifyDataSetChanged();		
								}
							}
							
						}else{
							//用户选择了过滤条件却又设置成了全部条件的效果，需要重置选择的车次信息						
							ticketList.clear();
							ticketList.addAll(ticketData.getTransferTrainList());							
							titleView.setText(ticketData.getQueryDate() + "(" + ticketList.size() + "趟)");							
							adapter.notifyDataSetChanged();							
						}					
					}				
					break;
		}
		
	}

	@Override
	public void onClick(View v) {
		
		// Previous, next and refresh all set travelDate first and then choose the code or name
		// query exactly as refresh does.
		switch(v.getId()){
		
		case R.id.btn_queryMiddleTRV_refresh:
				
			// Blocks repeated refreshes while the query runs.
			refreshButton.setEnabled(false);
			// A refresh requests the same date again.
			travelDate = ticketData.getQueryDate();		
			if(ticketData.isCodeQuery()){			
				queryTrains(fromCode, toCode);
			}else{
				queryTrainsWithNames(fromCode, toCode, fromStation, toStation);
			}								
			
			break;
			
		case R.id.btn_queryMiddleTRV_previous:
				
			// The parsed query date is midnight of that day, and calendar_c is the current moment.
			// A query date of today therefore falls before now and is refused, while tomorrow
			// steps back to today.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			Calendar calendar_c = Calendar.getInstance();
			Calendar calendar_t = Calendar.getInstance();
			Date nowDate = null;
			try {
			
				nowDate = sdf1.parse(ticketData.getQueryDate());
				calendar_t.setTime(nowDate);
				
				if(calendar_t.equals(calendar_c) || calendar_t.before(calendar_c)){			
					showAlert("已经是预售期限的第一天了");
				}else{
					calendar_t.add(Calendar.DATE, -1);			
					travelDate = sdf1.format(calendar_t.getTime());									
					if(ticketData.isCodeQuery()){			
						queryTrains(fromCode, toCode);
					}else{
						queryTrainsWithNames(fromCode, toCode, fromStation, toStation);
					}			
				}
			} catch (ParseException e) {
				e.printStackTrace();
				showAlert("日期错误，请重试一次！");
			}
			
			break;
			
		case R.id.btn_queryMiddleTRV_filter:
						
					Intent it = new Intent();
					it.setClass(this, MiddleFilterOptionView.class);
					// Request code 1 is the one onActivityResult checks for.
					startActivityForResult(it, 1);
			
					break;
			
		case R.id.btn_queryMiddleTRV_viewSwitch:
			
					// Only a redraw is needed, because buildSeatText reads isListView when the
					// rows are built.
					isListView = !isListView;
					adapter.notifyDataSetChanged();
			
					break;
			
		case R.id.btn_queryMiddleTRV_next:
				
			// lastDay is 18 days ahead at the current time of day. When that time is after
			// midnight, a query date 18 days ahead still passes and steps to 19 days ahead, while
			// 19 days ahead is refused.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			Calendar cc = Calendar.getInstance();
			cc.add(Calendar.DATE, 18);
			Date lastDay = cc.getTime();
			Calendar ct = Calendar.getInstance();
			Date rd = null;
			try {		
				rd = sdf.parse(ticketData.getQueryDate());
			
				ct.setTime(rd);
				Date nowCalendar = ct.getTime();
				
				if(nowCalendar.equals(lastDay) || nowCalendar.after(lastDay)){			
					showAlert("已经是预售期限的最后一天了");
				}else{									
					ct.add(Calendar.DATE, 1);			
					travelDate = sdf.format(ct.getTime());		
					
					if(ticketData.isCodeQuery()){			
						queryTrains(fromCode, toCode);
					}else{
						queryTrainsWithNames(fromCode, toCode, fromStation, toStation);
					}										
				}					
							
			} catch (ParseException e) {
				e.printStackTrace();
				showAlert("日期错误，请重试一次！");
			}			
			
					break;
		
		}		
	
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogHelper.info("QueryMiddleTransResultView", "onCreate()......");
		this.setContentView(R.layout.querymiddletransresultview);
		
		// The result list lives in the shared ticketData, not in the intent, so it may be null
		// when the activity starts.
		allTrains = ticketData.getTransferTrainList();		
		
		Intent it = this.getIntent();
		randCode = it.getStringExtra("randCode");
		fromStation = it.getStringExtra("fromStation");
		toStation = it.getStringExtra("toStation");
		fromCode = it.getStringExtra("fromCode");
		toCode = it.getStringExtra("toCode");
		
		// Without data, the activity returns to MainView with CLEAR_TOP and finishes. The views,
		// ticketList and adapter are then never created.
		if(allTrains == null){
			Intent mainIntent = new Intent();
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.setClass(this, MainView.class);
			startActivity(mainIntent);
			finish();
		}else{
			
			titleView = (TextView)this.findViewById(R.id.tv_titleQueryMiddleTRV);
			refreshButton = (Button)this.findViewById(R.id.btn_queryMiddleTRV_refresh);
			listView = (ListView)findViewById(R.id.lv_queryMiddleTRV);
			filterButton = (Button)this.findViewById(R.id.btn_queryMiddleTRV_filter);
			previousButton = (Button)this.findViewById(R.id.btn_queryMiddleTRV_previous);
			nextButton = (Button)this.findViewById(R.id.btn_queryMiddleTRV_next);
			viewSwitchButton = (Button)this.findViewById(R.id.btn_queryMiddleTRV_viewSwitch);
			
			refreshButton.setOnClickListener(this);
			filterButton.setOnClickListener(this);
			previousButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
			viewSwitchButton.setOnClickListener(this);
				
			
			// The sort happens before the copy, so the displayed list and later reads of the
			// shared list share one order.
			Collections.sort(allTrains,new TrainComparator(this));					
			
			dataReady = true;
			filterApplied = false;
			filterPending = false;			
			// The three flags start cleared and ticketList starts as a full copy, so no filter is
			// active.
			ticketList = new ArrayList();
			ticketList.addAll(allTrains);
			
			titleView.setText(ticketData.getQueryDate() + "(" + ticketList.size() + "趟)");			
			adapter = new TrainListAdapter(this);
			listView.setAdapter(adapter);
			
			listView.setOnItemSelectedListener(new ItemSelectedListener2(this));
			listView.setOnItemClickListener(new ItemClickListener2(this));
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.info("QueryMiddleTransResultView", "onDestroy()......");
		
		// Dismissing here avoids leaving a dialog window attached to a destroyed activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogHelper.info("QueryMiddleTransResultView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogHelper.info("QueryMiddleTransResultView", "onRestart()......");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.info("QueryMiddleTransResultView", "onResume()......");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.info("QueryMiddleTransResultView", "onStart()......");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogHelper.info("QueryMiddleTransResultView", "onStop()......");
	}


}
