/*
 * Shows the trains returned by a remaining-ticket query, which are held in the session, as a list.
 * The user can narrow the list with a filter screen, step the query date back or forward, and pass
 * the search to a ticket-buying app through a deep link. onCreate sorts the session's list and
 * copies it into displayedTrains. The count text and the filter logic in onActivityResult both
 * work on that copy. Worker threads run each query, and each query shows loadingDialog first.
 * abortRequest cancels the request and dismisses the dialog. The static helpers turn one
 * CalendarDate's seat fields into a summary string or a map keyed by seat-class name.
 */
package com.fenrolor.queryTicket.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.BrowserApp;
import com.fenrolor.queryTicket.model.CalendarDate;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.ButtonCallback;
import com.fenrolor.util.CancelCallback;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.FenrolorDialog;
import com.fenrolor.util.FenrolorProgressDialog;
import com.fenrolor.util.MessageBox;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @ClassName: QueryRemainTicketResultView 
 * @Description: 显示余票查询结果，以列表的形式呈现出来，包含高级软卧、软卧、硬卧、软座、硬座、无座等席别信息。
 *
 */
public class QueryRemainTicketResultView extends WBaseActivity implements View.OnClickListener, ButtonCallback, CancelCallback {
	/**
	 * Pull-to-refresh container around the list; onCreate gives it its colour scheme and a
	 * SwipeRefreshListener.
	 */
	SwipeRefreshLayout refreshLayout;
	TextView dataRemindText = null;				//余票查询结果条数文本显示
	private Button filterButton = null;			//过滤按钮
	private Button previousButton = null;			//上一天余票查询按钮
	private Button nextButton = null;				//下一天余票查询按钮
	private Button toBuyButton = null;			//去购票按钮
	/**
	 * onCreate sets loaded to true and refreshing and filtered to false once the views are bound;
	 * all three keep their false defaults if onCreate sends the user back to MainView.
	 */
	boolean loaded = false;
	boolean refreshing = false;
	boolean filtered = false;
	/**
	 * Trains now listed and counted in dataRemindText. onCreate fills it as a new ArrayList copied
	 * from trainList, and onActivityResult narrows only this list, so retainAll never removes
	 * entries from the session's list.
	 */
	List displayedTrains = null;				//显示在界面上的车次信息
	/**
	 * Selects what buildSeatText appends: per-class counts when true, per-class status text when
	 * false.
	 */
	private boolean showAvailable = true;
	/**
	 * A single reference used by queryRemainTicket, startItemQuery, startFollowUpQuery,
	 * abortRequest and onDestroy; the first two replace it with a new dialog.
	 */
	FenrolorProgressDialog loadingDialog = null;	//余票查询过程等待的对话框
	FenrolorDialog messageDialog = null;			//提示信息的对话框
	private List trainList = null;				//余票查询结果
	/**
	 * A yyyy-MM-dd date that the previous and next buttons store here just before they call
	 * queryRemainTicket.
	 */
	String selectedDate = null;					//要查询的日期
	private ListView trainListView = null;		//余票查询结果的ListView
	private ImageView toTopView = null;
	Handler handler = new TicketSorter(this);
	/**
	 * Created with the activity, before onCreate attaches it to trainListView; in
	 * onActivityResult, each change to displayedTrains is followed by notifyDataSetChanged.
	 */
	BaseAdapter adapter = new TicketResultAdapter(this);
	
	/**
	 * @Description: 生成车次各席别余票情况的文字说明
	 */
	static String buildSeatSummary(QueryRemainTicketResultView view, CalendarDate queryDTO) {
		String result = "";
		// The seat codes are '#'-separated and positional: index 0 goes with business seats and 1
		// with special seats, up to 9 for standing (无座), and the other-seat class has no code.
		String[] seatKeys = view.session.getSeatCode().split("#");
		// Each class takes one of three paths. A real value (not '--', '无' or '0') goes through
		// buildSeatText. '无' or '0' adds 'label:无  '. '--' adds nothing, so the class is left out.
		// Example: business '--', second class '0' and hard seat '5', with every other class '--',
		// give '二等:无  ' followed by '硬座:' plus the count text and two spaces.
		if(!"--".equalsIgnoreCase(queryDTO.getBusinessSeat()) && !"无".equalsIgnoreCase(queryDTO.getBusinessSeat()) && !"0".equals(queryDTO.getBusinessSeat())) {
			// result is still empty here, so the label alone is the prefix; each later class
			// passes result plus its label, and buildSeatText returns the whole string built so
			// far.
			result = view.buildSeatText("商务:", AppUtil.getArrayItem(seatKeys, 0), queryDTO.getBusinessSeat(), queryDTO);
		} else if("无".equalsIgnoreCase(queryDTO.getBusinessSeat()) || "0".equals(queryDTO.getBusinessSeat())) {
			result = "商务:无  ";
		}
		if(!"--".equalsIgnoreCase(queryDTO.getSpecialSeat()) && !"无".equalsIgnoreCase(queryDTO.getSpecialSeat()) && !"0".equals(queryDTO.getSpecialSeat())) {
			result = view.buildSeatText(result + "特等:", AppUtil.getArrayItem(seatKeys, 1), queryDTO.getSpecialSeat(), queryDTO);
		} else if("无".equalsIgnoreCase(queryDTO.getSpecialSeat()) || "0".equals(queryDTO.getSpecialSeat())) {
			result = result + "特等:无  ";
		}
		if(!"--".equalsIgnoreCase(queryDTO.getFirstClassSeat()) && !"无".equalsIgnoreCase(queryDTO.getFirstClassSeat()) && !"0".equals(queryDTO.getFirstClassSeat())) {
			result = view.buildSeatText(result + "一等:", AppUtil.getArrayItem(seatKeys, 2), queryDTO.getFirstClassSeat(), queryDTO);
		} else if("无".equalsIgnoreCase(queryDTO.getFirstClassSeat()) || "0".equals(queryDTO.getFirstClassSeat())) {
			result = result + "一等:无  ";
		}
		if(!"--".equalsIgnoreCase(queryDTO.getSecondClassSeat()) && !"0".equals(queryDTO.getSecondClassSeat()) && !"无".equalsIgnoreCase(queryDTO.getSecondClassSeat())) {
			result = view.buildSeatText(result + "二等:", AppUtil.getArrayItem(seatKeys, 3), queryDTO.getSecondClassSeat(), queryDTO);
		} else if("无".equalsIgnoreCase(queryDTO.getSecondClassSeat()) || "0".equals(queryDTO.getSecondClassSeat())) {
			result = result + "二等:无  ";
		}
		if(!"--".equalsIgnoreCase(queryDTO.getSeniorSoftSleeper()) && !"无".equalsIgnoreCase(queryDTO.getSeniorSoftSleeper()) && !"0".equals(queryDTO.getSeniorSoftSleeper())) {
			result = view.buildSeatText(result + "高级软卧:", AppUtil.getArrayItem(seatKeys, 4), queryDTO.getSeniorSoftSleeper(), queryDTO);
		} else if("无".equalsIgnoreCase(queryDTO.getSeniorSoftSleeper()) || "0".equals(queryDTO.getSeniorSoftSleeper())) {
			result = result + "高级软卧:无  ";
		}
		if(!"--".equalsIgnoreCase(queryDTO.getSoftSleeper()) && !"无".equalsIgnoreCase(queryDTO.getSoftSleeper()) && !"0".equals(queryDTO.getSoftSleeper())) {
			result = view.buildSeatText(result + "软卧:", AppUtil.getArrayItem(seatKeys, 5), queryDTO.getSoftSleeper(), queryDTO);
		} else if("无".equalsIgnoreCase(queryDTO.getSoftSleeper()) || "0".equals(queryDTO.getSoftSleeper())) {
			result = result + "软卧:无  ";
		}
		if(!"--".equalsIgnoreCase(queryDTO.getHardSleeper()) && !"无".equalsIgnoreCase(queryDTO.getHardSleeper()) && !"0".equals(queryDTO.getHardSleeper())) {
			result = view.buildSeatText(result + "硬卧:", AppUtil.getArrayItem(seatKeys, 6), queryDTO.getHardSleeper(), queryDTO);
		} else if("无".equalsIgnoreCase(queryDTO.getHardSleeper()) || "0".equals(queryDTO.getHardSleeper())) {
			result = result + "硬卧:无  ";
		}
		if(!"--".equalsIgnoreCase(queryDTO.getSoftSeat()) && !"无".equalsIgnoreCase(queryDTO.getSoftSeat()) && !"0".equals(queryDTO.getSoftSeat())) {
			result = view.buildSeatText(result + "软座:", AppUtil.getArrayItem(seatKeys, 7), queryDTO.getSoftSeat(), queryDTO);
		} else if("无".equalsIgnoreCase(queryDTO.getSoftSeat()) || "0".equals(queryDTO.getSoftSeat())) {
			result = result + "软座:无  ";
		}
		if(!"--".equalsIgnoreCase(queryDTO.getHardSeat()) && !"无".equalsIgnoreCase(queryDTO.getHardSeat()) && !"0".equals(queryDTO.getHardSeat())) {
			result = view.buildSeatText(result + "硬座:", AppUtil.getArrayItem(seatKeys, 8), queryDTO.getHardSeat(), queryDTO);
		} else if("无".equalsIgnoreCase(queryDTO.getHardSeat()) || "0".equals(queryDTO.getHardSeat())) {
			result = result + "硬座:无  ";
		}
		if(!"--".equalsIgnoreCase(queryDTO.getNoSeat()) && !"无".equalsIgnoreCase(queryDTO.getNoSeat()) && !"0".equals(queryDTO.getNoSeat())) {
			result = view.buildSeatText(result + "无座:", AppUtil.getArrayItem(seatKeys, 9), queryDTO.getNoSeat(), queryDTO);
		} else if("无".equalsIgnoreCase(queryDTO.getNoSeat()) || "0".equals(queryDTO.getNoSeat())) {
			result = result + "无座:无  ";
		}
		if(!"--".equalsIgnoreCase(queryDTO.getOtherSeat()) && !"无".equalsIgnoreCase(queryDTO.getOtherSeat()) && !"0".equals(queryDTO.getOtherSeat())) {
			// Other seats skip buildSeatText: the raw value is appended with no code lookup,
			// whatever showAvailable is.
			result = result + "其他:" + queryDTO.getOtherSeat() + "  ";
		} else if("无".equalsIgnoreCase(queryDTO.getOtherSeat()) || "0".equals(queryDTO.getOtherSeat())) {
			result = result + "其他:无  ";
		}
		return result;
	}
	
	/**
	 * @Description: 在席别名称后拼接该席别的余票信息
	 */
	final String buildSeatText(String prefix, final String seatKey, String seatValue, CalendarDate queryDTO) {
		String result = prefix;
		// In count mode, the train's seatCountMap takes priority over the raw field. The raw
		// seatValue is used when the key is empty, the map is null or the key has no entry.
		// Example: key k mapped to '12' gives prefix + '12  '; with no entry it gives prefix +
		// seatValue + '  '.
		if(showAvailable) {
			String temp = null;
			if(!AppUtil.isEmpty(seatKey) && queryDTO.getSeatCountMap() != null && queryDTO.getSeatCountMap().get(seatKey) != null) {
				temp = (String)queryDTO.getSeatCountMap().get(seatKey);
			} else {
				temp = seatValue;
			}
			result += temp;
		} 
		else {
			// Status mode falls back to '无', not to seatValue, when no status is found for the
			// key.
			String temp = "无";
			if(!AppUtil.isEmpty(seatKey) && queryDTO.getSeatStatusMap() != null && queryDTO.getSeatStatusMap().get(seatKey) != null) {
				temp = (String)queryDTO.getSeatStatusMap().get(seatKey);
			}
			result += temp;
		}
		// The two trailing spaces separate this class from the next one that buildSeatSummary
		// appends.
		return result + "  ";
	}
	
	/**
	 * @Description: 以席别名称为键的余票信息，没有票的席别记为"无票"
	 */
	static Map<String, String> buildSeatMap(CalendarDate queryDTO) {
		// Unlike buildSeatSummary, each of the eleven classes always gets an entry, and '0' is
		// kept as it is; only '--' and '无' become '无票'. Example: soft sleeper '0' maps 软卧 to '0',
		// and hard sleeper '--' maps 硬卧 to '无票'.
		Map<String, String> map = new HashMap<String, String>();
		if(!"--".equalsIgnoreCase(queryDTO.getBusinessSeat()) && !"无".equalsIgnoreCase(queryDTO.getBusinessSeat())) {
			map.put("商务座", queryDTO.getBusinessSeat());
		} else {
			map.put("商务座", "无票");
		}
		if(!"--".equalsIgnoreCase(queryDTO.getSpecialSeat()) && !"无".equalsIgnoreCase(queryDTO.getSpecialSeat())) {
			map.put("特等座", queryDTO.getSpecialSeat());
		} else {
			map.put("特等座", "无票");
		}
		if(!"--".equalsIgnoreCase(queryDTO.getFirstClassSeat()) && !"无".equalsIgnoreCase(queryDTO.getFirstClassSeat())) {
			map.put("一等座", queryDTO.getFirstClassSeat());
		} else {
			map.put("一等座", "无票");
		}
		if(!"--".equalsIgnoreCase(queryDTO.getSecondClassSeat()) && !"无".equalsIgnoreCase(queryDTO.getSecondClassSeat())) {
			map.put("二等座", queryDTO.getSecondClassSeat());
		} else {
			map.put("二等座", "无票");
		}
		if(!"--".equalsIgnoreCase(queryDTO.getSeniorSoftSleeper()) && !"无".equalsIgnoreCase(queryDTO.getSeniorSoftSleeper())) {
			map.put("高级软卧", queryDTO.getSeniorSoftSleeper());
		} else {
			map.put("高级软卧", "无票");
		}
		if(!"--".equalsIgnoreCase(queryDTO.getSoftSleeper()) && !"无".equalsIgnoreCase(queryDTO.getSoftSleeper())) {
			map.put("软卧", queryDTO.getSoftSleeper());
		} else {
			map.put("软卧", "无票");
		}
		if(!"--".equalsIgnoreCase(queryDTO.getHardSleeper()) && !"无".equalsIgnoreCase(queryDTO.getHardSleeper())) {
			map.put("硬卧", queryDTO.getHardSleeper());
		} else {
			map.put("硬卧", "无票");
		}
		if(!"--".equalsIgnoreCase(queryDTO.getSoftSeat()) && !"无".equalsIgnoreCase(queryDTO.getSoftSeat())) {
			map.put("软座", queryDTO.getSoftSeat());
		} else {
			map.put("软座", "无票");
		}
		if(!"--".equalsIgnoreCase(queryDTO.getHardSeat()) && !"无".equalsIgnoreCase(queryDTO.getHardSeat())) {
			map.put("硬座", queryDTO.getHardSeat());
		} else {
			map.put("硬座", "无票");
		}
		if(!"--".equalsIgnoreCase(queryDTO.getNoSeat()) && !"无".equalsIgnoreCase(queryDTO.getNoSeat())) {
			map.put("无座", queryDTO.getNoSeat());
		} else {
			map.put("无座", "无票");
		}
		if(!"--".equalsIgnoreCase(queryDTO.getOtherSeat()) && !"无".equalsIgnoreCase(queryDTO.getOtherSeat())) {
			map.put("其他", queryDTO.getOtherSeat());
		} else {
			map.put("其他", "无票");
		}
		return map;
	}
	
	/**
	 * The previous and next buttons call this after they set selectedDate. The thread is given the
	 * activity itself, not the date.
	 */
	final void queryRemainTicket() {
		
			// The dialog is created with code 1, which abortRequest maps to aborting the
			// remaining-ticket request. It is shown before the thread starts.
			loadingDialog = new FenrolorProgressDialog(QueryRemainTicketResultView.this, QueryRemainTicketResultView.this, 1);
			loadingDialog.show();
			loadingDialog.setMessage("查询中");
			loadingDialog.setMessage("查询中");
	
		new QueryRemainTicketThread(this).start();
	}
	
	/**
	 * Opens url in the given store package as a new task, a flag startActivity requires when
	 * context is not an Activity. Any failure, such as pkgName having no activity that handles
	 * url, is only logged, so callers get no sign that nothing opened.
	 */
	private static void openAppStore(Context context, String pkgName,
			String url) {
		// 打开应用市场
		try {
			Intent market_it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			market_it.setPackage(pkgName);
			market_it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(market_it);
		} catch (Exception e) {
			DebugLog.logWarn("QueryRemainTicketResultView", "in dealComment() Start App Store Exception! "
					+ e.getMessage());
		}
	}
	
	static void startItemQuery(QueryRemainTicketResultView view, int index) {
		// This replaces any earlier dialog reference. abortRequest and onDestroy only dismiss the
		// current one.
		view.loadingDialog = new FenrolorProgressDialog(view, view, 1);
		view.loadingDialog.show();
		view.loadingDialog.setMessage(" 正在查询...");
		// index is passed to the thread unchanged.
		new CheckTrainStopThread(view, index).start();
	}
	
	/**
	 * Shows a one-button notice whose button carries code 1000; clicks go to this activity's
	 * onButtonClick. Each call replaces messageDialog.
	 */
	private void showMessage(String onlyInfo) {
		MessageBox mBox = new MessageBox(1, onlyInfo);
		List<DialogButton> buttons = new ArrayList<DialogButton>();
		DialogButton btn = new DialogButton(1000, "返回");
		buttons.add(btn);
		mBox.setButtons(buttons);
		messageDialog = new FenrolorDialog(this, this, 
				mBox);
		messageDialog.show();
	}
	
	/**
	 * Only changes the text of the current loadingDialog, so a dialog must already exist, such as
	 * one made by startItemQuery or queryRemainTicket; if loadingDialog is null, setMessage throws
	 * a NullPointerException.
	 */
	static void startFollowUpQuery(QueryRemainTicketResultView view) {
		view.loadingDialog.setMessage(" 正在查询....");
		new QueryTicketPriceThread(view).start();
	}

	/**
	 * Receives the code its progress dialog was created with. Only code 1 aborts a request. An
	 * exception from the abort is printed and swallowed, so the dialog below is still dismissed;
	 * other codes only dismiss it.
	 */
	@Override
	public final void abortRequest(int action) {
		switch(action) {
		case 1:
			try {
				// The remaining-ticket, stop and price queries all run on the secondary client.
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		} 
	}
	
	/** 对话框的响应消息 */
	@Override
	public final void onButtonClick(DialogButton item) {
		item.getCode();
	}
	
	/**
	 * When the session has no market package, this finds every app that can open a store details
	 * link. It ranks each by its position in the comma-separated getMarketPkgNames list, with -1
	 * when the app is not listed. After sorting, it opens the first ranked app. Example: names
	 * 'x,y' and resolvers y and z give y priority 1 and z -1, so y opens. If no resolver is
	 * listed, nothing opens.
	 */
	public final void rateApp(Context mContext) {
		// 进行评分
		if (AppUtil.isEmpty(session.getMarketPkg())) {
			// 应用市场包名列表
			List<String> appList = new ArrayList<String>(
					Arrays.asList(session.getMarketPkgNames().split(",")));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("market://details?id=" + "battymole.trainticket");
			intent.setData(uri);
			PackageManager pm = mContext.getPackageManager();
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			List<BrowserApp> mList = new ArrayList<BrowserApp>();
			BrowserApp ap;
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					ResolveInfo info = list.get(i);
					ap = new BrowserApp();
					ap.setPackageName(info.activityInfo.packageName);
					ap.setLabel(info.loadLabel(pm).toString());
					// indexOf needs an exact match, and the names are split on ',' without
					// trimming, so a list written as 'x, y' ranks y as -1.
					ap.setPriority(appList.indexOf(ap.getPackageName()));
					DebugLog.logDebug("QueryRemainTicketResultView", "pkgName == " + ap.getPackageName());
					DebugLog.logDebug("QueryRemainTicketResultView", "className == " + ap.getClassName());
					DebugLog.logDebug("QueryRemainTicketResultView", "ame == " + ap.getLabel());
					DebugLog.logDebug("QueryRemainTicketResultView", "priority == " + ap.getPriority());
					mList.add(ap);
				}
			}
			Collections.sort(mList, new TicketIndexComparator(this));
			BrowserApp preferredApp = null;
			for (int i = 0; i < mList.size(); i++) {
				// Only the first entry that is both listed and installed is used; when several
				// match, the order set by TicketIndexComparator decides which one.
				if (mList.get(i).getPriority() >= 0) {
					preferredApp = mList.get(i);
					break;
				}
			}

			if (preferredApp != null) {
				String pkgName = preferredApp.getPackageName();
				DebugLog.logDebug("QueryRemainTicketResultView", "in doComment() pkgName == "
						+ pkgName);
				openAppStore(mContext, pkgName,
						"market://details?id=battymole.trainticket");
			} 
		} else if(!AppUtil.isEmpty(session.getMktCommentUrl())) {
			// When a market package is set, the session's comment URL is preferred, and the fixed
			// details link is used when that URL is empty.
			openAppStore(mContext, session.getMarketPkg(),
					session.getMktCommentUrl());
			
		} else {
			openAppStore(mContext, session.getMarketPkg(),
					"market://details?id=battymole.trainticket");
			
		}
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 1, the filter screen started from onClick, changes
		// the list; cancelled results and other codes are ignored.
		switch(resultCode) {
		case RESULT_OK:
			if(requestCode == 1) {
				// 过滤条件被修改，根据过滤条件过滤现有查询结果
				long filterResultTemp = data.getLongExtra("filterResult", 0xFFFFFFFFL);
				// 清空当前余票查询结果列表，准备重新添加过滤结果
				
				displayedTrains.clear();
				// Each filter result starts again from the session's full list, so filters never
				// stack on the previously filtered view.
				displayedTrains.addAll(session.getTrainLists());
				// A filterResult of 0 means no filter and shows the full list. When the extra is
				// missing, the default is all ones, which goes on to the group filter.
				if(filterResultTemp != 0L) {
					// Each entry is a bitmask for one filter group. Trains that match any bit of a
					// mask form that group, and the display keeps only trains found in every
					// non-empty group. Example: masks [3, 4] with trains A (flags 1), B (flags 4)
					// and C (flags 5) give the groups {A, C} and {B, C}, which leaves C.
					ArrayList<Integer> numberList = data.getIntegerArrayListExtra("filterGroupResultList");
					List<List> finalList = new ArrayList<List>();
					for(int i = 0; i < numberList.size(); i++) {
						int shiftNumTemp = numberList.get(i);
						DebugLog.logDebug("QueryRemainTicketResultView", "shiftNumTemp == " + shiftNumTemp);
						// A zero mask, and a mask that no train matches, both drop out instead of
						// emptying the result; with masks [3, 8] and no train that has bit 8, the
						// result is {A, C}.
						if(shiftNumTemp != 0) {
							List<CalendarDate> tmpList = new ArrayList<CalendarDate>();
							for(int j = 0; j < session.getTrainLists().size(); j++) {
								CalendarDate queryDTO = (CalendarDate)session.getTrainLists().get(j);
								DebugLog.logDebug("QueryRemainTicketResultView", "queryDTO.getTrain_no() == " + queryDTO.getTrainNo());
								DebugLog.logDebug("QueryRemainTicketResultView", "queryDTO.getFlags() == " + queryDTO.getFlags());
								// A train joins the group when its flags share at least one set
								// bit with the mask.
								if((shiftNumTemp & queryDTO.getFlags()) > 0) {
									DebugLog.logDebug("QueryRemainTicketResultView", "queryDTO.getFlags() 2 == " + queryDTO.getFlags());
									tmpList.add(queryDTO);
								}
							}
							if(tmpList.size() > 0) {
								finalList.add(tmpList);
							}
						}
					}
					DebugLog.logDebug("QueryRemainTicketResultView", "finalList.size()" + finalList.size());
					// When every group has dropped out, the list is emptied, the count shows 0 and
					// a dialog asks the user to change the filter.
					if(finalList.size() == 0) {
						displayedTrains.clear();
						dataRemindText.setText(session.getTrainDate() 
								+ "(" + displayedTrains.size() + "趟)");
						adapter.notifyDataSetChanged();
						AlertDialog.Builder builder =new AlertDialog.Builder(this);
						builder.setTitle(R.string.wwwweb2micom);
						builder.setMessage("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。");
						builder.setPositiveButton(R.string.Ensure,new AppendTicketsDialogListener(this));	
		        		builder.show();
					
	                	// This break leaves the whole switch; the count text was set above.
	                	break;	
					} 
					else {
						for(int i = 0; i < finalList.size(); i++) {
							// retainAll keeps the existing order and narrows the list by each
							// group in turn.
							displayedTrains.retainAll(finalList.get(i));
						}
						// Every group can be non-empty and still share no train. For example,
						// masks [1, 4] with A (flags 1) and B (flags 4) give {A} and {B}. That
						// case gets the same empty-list dialog, with a different listener.
						if(displayedTrains.size() == 0) {
							displayedTrains.clear();
							dataRemindText.setText(session.getTrainDate() 
									+ "(" + displayedTrains.size() + "趟)");
							adapter.notifyDataSetChanged();
							AlertDialog.Builder builder =new AlertDialog.Builder(this);
							builder.setTitle(R.string.wwwweb2micom);
							builder.setMessage("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。");
		    		        builder.setPositiveButton(R.string.Ensure,new AppendTicketsDialogListenerAlt(this));	
		            		builder.show();
				    		break;
				    	}
						dataRemindText.setText(session.getTrainDate() 
								+ "(" + displayedTrains.size() + "趟)");
						adapter.notifyDataSetChanged();
					} 
				} else {
					displayedTrains.clear();
					displayedTrains.addAll(session.getTrainLists());
					dataRemindText.setText(session.getTrainDate() 
							+ "(" + displayedTrains.size() + "趟)");
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// The result returns to onActivityResult with request code 1.
		case R.id.btn_ticketResult_filter: {
			Intent intent = new Intent();
			intent.setClass(QueryRemainTicketResultView.this, RemainFilterOptionView.class);
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.btn_ticketResult_previous: {
			// The parsed Calendar holds midnight of the train date, while currentCalendar holds
			// the current moment.
			SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
			Calendar currentCalendar = Calendar.getInstance();
			Calendar tmpCalendar = Calendar.getInstance();
			try {
				tmpCalendar.setTime(format.parse(session.getTrainDate()));
				// Going back is allowed only while midnight of the train date is after now. From
				// tomorrow the user can step back to today, but on today the first-day message
				// appears. Equality with now holds only at that exact millisecond, so in practice
				// the before test decides.
				if(!tmpCalendar.equals(currentCalendar) && !tmpCalendar.before(currentCalendar)) {
					tmpCalendar.add(Calendar.DATE, -1);
					selectedDate = format.format(tmpCalendar.getTime());
					queryRemainTicket();
		    		
				} else {
					showMessage("已经是预售期限的第一天了");
	    		}
			} catch(ParseException p) {
				// A date that fails to parse is reported to the user, and no query starts.
				p.printStackTrace();
				showMessage("日期错误，请重试一次！");
			} 
			break;
		} 
		case R.id.btn_ticketResult_next: {
			SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
			Calendar endCalendar = Calendar.getInstance();
			// The end point is now plus getPerSellDay() - 2 days, with the current time of day
			// kept.
			endCalendar.add(Calendar.DATE, session.getPerSellDay() - 2);
			Date endDate = endCalendar.getTime();
			Calendar tmpCalendar = Calendar.getInstance();
			try {
				tmpCalendar.setTime(format.parse(session.getTrainDate()));
				Date tmpDate = tmpCalendar.getTime();
				// Stepping forward requires midnight of the train date to be before that end
				// point. Example: with getPerSellDay() 30 at midday, the end is 28 days ahead at
				// midday. A date 28 days ahead can step to 29, and a date 29 days ahead shows the
				// last-day message.
				if(!tmpDate.equals(endDate) && !tmpDate.after(endDate)) {
					tmpCalendar.add(Calendar.DATE, 1);
					selectedDate = format.format(tmpCalendar.getTime());
					queryRemainTicket();
		    	} else {
		    		showMessage("已经是预售期限的最后一天了");
		    	}
			} catch(ParseException p) {
				p.printStackTrace();
				showMessage("日期错误，请重试一次！");
			}
			break;
		}
		case R.id.btn_queryticket_tobuy:
			// startReportThread comes from the base class and is started before the link is built,
			// so it runs even when the launch fails.
			startReportThread("toBuyTicketApp");
			try {
				// The link carries the session's date, station names and codes, and the student
				// flag as 1 or 0.
				int student = (session.isStudent() == true) ? 1 : 0;
				String param = "wmtt://trainapp.example?opencmd=wmtt&trainDate=" 
						+ session.getTrainDate() 
						+ "&fromStationName=" 
						+ session.getFromStationName() 
						+ "&fromStationCode=" 
						+ session.getFromStationCode() 
						+ "&toStationName="
						+ session.getToStationName()
						+ "&toStationCode="
						+ session.getToStationCode()
						+ "&student="
						+ student;
				
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(param));
				// The link is limited to a single package. If it is not installed, startActivity
				// throws and the catch below shows getWmttMsg() instead.
				intent.setPackage("battymole.trainticket");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				DebugLog.logInfo("QueryRemainTicketResultView", "can1");
				if(session.getWmttMsg() == null) {
					DebugLog.logInfo("test", "null");
				}
				else {
					DebugLog.logInfo("test", session.getWmttMsg());
				}

				startActivity(intent);
			} catch (Exception e) {
				// Any exception while building or launching the link shows the session's
				// getWmttMsg() text with one button, code 3001, which BuyTicketAppListener handles
				// instead of this activity.
				MessageBox mBox = new MessageBox(0, session.getWmttMsg());
				List<DialogButton> buttons = new ArrayList<DialogButton>();
				DialogButton btn = new DialogButton(3001, "确定");
				buttons.add(btn);
				mBox.setButtons(buttons);
				messageDialog = new FenrolorDialog(this, new BuyTicketAppListener(this), 
						mBox);
				messageDialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		DebugLog.logInfo("QueryRemainTicketResultView", "onCreate()......");
		this.setContentView(R.layout.view_queryticketresult);
		
		trainList = session.getTrainLists();
		
		// Without a session train list there is nothing to show, so the activity returns to
		// MainView, clears the activities above it and finishes before any view is bound.
		if(trainList == null) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainView.class);
			startActivity(intent);
			finish();
		} else {
			refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.refreshview);
			dataRemindText = (TextView)this.findViewById(R.id.tv_queryticket_dataremind);
			filterButton = (Button)this.findViewById(R.id.btn_ticketResult_filter);
			previousButton = (Button)this.findViewById(R.id.btn_ticketResult_previous);
			nextButton = (Button)this.findViewById(R.id.btn_ticketResult_next);
			toBuyButton = (Button)this.findViewById(R.id.btn_queryticket_tobuy);
			trainListView = (ListView)this.findViewById(R.id.listView_ticketResult);
			toTopView = (ImageView)this.findViewById(R.id.iv_queryticketresultview_toTop);
			toTopView.setVisibility(View.GONE);
			filterButton.setOnClickListener(this);
			previousButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);
			toBuyButton.setOnClickListener(this);
			// Sorts trainList in place before it is copied, so displayedTrains starts in the order
			// that StartTimeSortComparator gives.
			Collections.sort(trainList, new StartTimeSortComparator(this));
			loaded = true;
			refreshing = false;
			filtered = false;
			displayedTrains = new ArrayList();
			displayedTrains.addAll(trainList);
			dataRemindText.setText(session.getTrainDate() 
					+ "(" + displayedTrains.size() + "趟)");
			refreshLayout.setColorSchemeColors(getResources().getColor(R.color.googlered),
		            getResources().getColor(R.color.googleyellow),
		            getResources().getColor(R.color.googlegreen),
		            getResources().getColor(R.color.googleblue));
			// The adapter is set only after displayedTrains is filled and the count text is
			// written.
			trainListView.setAdapter(adapter);
			refreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
			trainListView.setOnItemClickListener(new TicketItemClickListener(this));
    	}
		// 没有查询结果时界面未初始化，文本控件为空
		if(dataRemindText != null) {
			dataRemindText.setOnClickListener(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logInfo("QueryRemainTicketResultView", "onDestroy()......");
		// Dismisses a query dialog that is still showing, so its window is not left attached to a
		// destroyed activity.
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * This and the remaining lifecycle overrides only call the superclass and log the state
	 * change.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logInfo("QueryRemainTicketResultView", "onPause()......");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.logInfo("QueryRemainTicketResultView", "onRestart()......");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logInfo("QueryRemainTicketResultView", "onResume()......");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.logInfo("QueryRemainTicketResultView", "onStart()......");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.logInfo("QueryRemainTicketResultView", "onStop()......");
	}
	
}
