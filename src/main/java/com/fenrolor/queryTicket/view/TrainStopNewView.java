/*
 * Shows a train's fares and stop list, plus a header built from the session's CalendarDate, and
 * offers a share button. onCreate reads the price and station rows from the session and builds one
 * view per entry with a separator between entries; without station rows it returns to MainView
 * instead. Sharing sends a one-line summary through the system chooser, and if that throws, the
 * text goes to the clipboard and a dialog tells the user to paste it.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.CalendarDate;
import com.fenrolor.queryTicket.model.PriceItem;
import com.fenrolor.queryTicket.model.StopStationInfo;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.ButtonCallback;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.FenrolorDialog;
import com.fenrolor.util.MessageBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 车次价格/停靠信息页面
 * 带分享按钮，分享失败时将内容拷贝到粘贴板。
 *
 */
public class TrainStopNewView extends WBaseActivity
implements View.OnClickListener,ButtonCallback {
	private TextView titleView = null; //标题TextView
	
	/**
	 * Both lists come from the session in onCreate and are shown only when not null.
	 */
	private List routeList = null;
	private Button returnButton = null;
	private List priceList = null;
	private LinearLayout priceLayout = null;
	private LinearLayout infoLayout = null; //经停站布局
	
	//显示班次信息详情
	private TextView item1Value;
	private TextView item2Value;
	private TextView item3Value;
	
	
	/**
	 * 经停车站的定位handler
	 */
	Handler handler = new TrainStopHandler(this);

	/**
	 * 显示票价列表
	 * @param list 价格集合
	 */
	private void showPrices(List list) {
		// An empty list adds nothing and leaves the layout as the XML declares it. Rows start at
		// child 2, after the layout's first two children; three prices go to 2, 4 and 6, with
		// separators at 3 and 5.
		if (list.size() > 0) {
			priceLayout.setVisibility(View.VISIBLE);
			DebugLog.logDebug("TrainStopNewView", "priceList.size() == "
					+ list.size());
			TrainStopPriceView priceItem;
			TrainStopInnerLayout itemLayout;
			int childIndex = 2;
			for (int i = 0; i < list.size(); i++) {
				//获取价格
				PriceItem price = (PriceItem) list.get(i);
				priceItem = new TrainStopPriceView(this, this); //在这添加列表元素
				priceItem.setSeatInfo(price);
				priceLayout.addView(priceItem, childIndex); //添加布局元素
				childIndex++;
				if (i == list.size() - 1) //最后一个
				{
					continue;
				}
				itemLayout = new TrainStopInnerLayout(this, this);
				priceLayout.addView(itemLayout, childIndex);
				childIndex++;
			}

		}
	}

	/**
	 * 显示经停车站列表
	 * @param list 经停车站集合
	 */
	private void showRoutes(List list) {
		if (list.size() > 0) {
			infoLayout.setVisibility(View.VISIBLE);
			StopStationInfo station;
			TrainStopItemView itemView;
			TrainStopInnerLayout itemLayout;
			// Stops are inserted from position 0, so they come before any children the layout
			// already has.
			int childIndex = 0;
			for (int i = 0; i < list.size(); i++) {
				station = (StopStationInfo) list.get(i);
				itemView = new TrainStopItemView(this, this); 
				itemView.setStopInfo(station);
				infoLayout.addView(itemView, childIndex);
				childIndex++;
				if (i == list.size() - 1) {
					continue;
				}
				itemLayout = new TrainStopInnerLayout(this, this);
				infoLayout.addView(itemLayout, childIndex);
				childIndex++;
			}

		}
	}

	@Override
	public final void onButtonClick(DialogButton btn) {
		btn.getCode();
	}

	/**
	 * 事件监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dockNewReturn: //分享按钮
			// Needs getCalendarInfo() to be non-null; the text joins train number, stations, times
			// and duration.
			CalendarDate date = session.getCalendarInfo();
			String shareContent = date.getTrainNo()+"  "+date.getFromStationName()+"->"+date.getToStationName()+";"+date.getStartTime()+"-"+date.getArriveTime()+"  (历时"+date.getDuration()+");(分享自买火车票App http://app.example/d )";
			try{
				//调用系统的分享选择（微信等）
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
				// The chooser uses the activity title as its heading; the break leaves the switch
				// once sharing has started.
				startActivity(Intent.createChooser(shareIntent, getTitle()));
				break;
			}catch(Exception f){
				//分享失败时直接将内容拷贝到粘帖板，让用户自行操作
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Uses the android.text ClipboardManager, whose setText stores plain text.
				clipboard.setText(shareContent); //将内容拷贝到粘帖板
				MessageBox mb1 = new MessageBox(1, "已将信息拷贝到了粘贴板，您可以在短信、微信、微博等中将内容粘贴进去！");
				List returnList = new ArrayList();
				// Single return button with code 1000; its click comes back to this activity
				// through onButtonClick.
				DialogButton returnBtn = new DialogButton(1000, "返回");
				returnList.add(returnBtn);
				mb1.setButtons(returnList);
				FenrolorDialog dialog1 = new FenrolorDialog(this, this, mb1);
				dialog1.show();
				break;
			}
		default:
			break;
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logInfo("TrainStopNewView", "onCreate()......");
		
		// requestWindowFeature must be called before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.view_trainstopnew);
		
		// Null station rows mean there is nothing to show, so the user is sent to MainView with
		// the activities above it cleared.
		if (session.getStationRows() == null) {
			Intent toInnerIntent = new Intent();
			toInnerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			toInnerIntent.setClass(TrainStopNewView.this,MainView.class);
			startActivity(toInnerIntent);
			this.finish();
		} else {
			//初始化组件
			returnButton = (Button) findViewById(R.id.btn_dockNewReturn);
			returnButton.setOnClickListener(this);
			priceLayout = (LinearLayout)findViewById(R.id.ll_dockNewTrainPrice);
			infoLayout = (LinearLayout)findViewById(R.id.ll_dockNewInfo);
			routeList = session.getStationRows();
			priceList = session.getTicketPriceRows();
			
			//车次信息组件
			item1Value = (TextView) findViewById(R.id.tv_docknew_item1value);
			item2Value = (TextView)findViewById(R.id.tv_docknew_item2value);
			item3Value = (TextView)findViewById(R.id.tv_docknew_item3value);
			
			
			// Each list is shown only when present; showPrices and showRoutes then skip empty
			// ones.
			if (priceList != null) {
				showPrices(priceList);
			}
			if (routeList != null) {
				showRoutes(routeList);
			}
			
			priceLayout = (LinearLayout)findViewById(R.id.ll_dockNewTrainPrice);
			titleView = (TextView)findViewById(R.id.tv_dockNewTitle);
			//----------车次信息title
			titleView.setText(session.getTrainCode()+" 价格/停靠");
			//车次信息详情信息
			// getCalendarInfo must be non-null here and in the share handler.
			CalendarDate date = session.getCalendarInfo();//价格/停靠信息对象
			// Labels default to empty strings and are always set by the branches below.
			String leave ="";
			String arrive = "";
			String dayLabel = "";
			
			// A non-start station gets the passing label; e.g. from A as start to B not the
			// terminus gives "A[出发]-B[路过]".
			if(date.isStartStation()){
				leave = "出发";
			}else{
				leave = "路过";
			}
			
			if(date.isEndStation()){
				arrive = "终到";
			}else{
				arrive = "路过";
			}
			// Picks the next-day or same-day label for the arrival text.
			if(date.isNextDay()){
				dayLabel = "次日";
			}else{
				dayLabel = "当日";
			}
			item1Value.setText(date.getFromStationName()+"["+leave+"]-"+date.getToStationName()+"["+arrive+"]");
			// The train date must be present in getDateValues(); its index picks the matching
			// entry in getDateLabels().
			item2Value.setText(session.getDateLabels().get(session.getDateValues().indexOf(session.getTrainDate())) +" "+date.getStartTime());
			// E.g. duration "5:30", next day, arrival "08:00" gives "历时:5:30,次日08:00到达".
			item3Value.setText("历时"+":"+date.getDuration()+","+dayLabel+date.getArriveTime()+"到达");
		}
	}

	@Override protected void onDestroy() {
		// The lifecycle overrides below only log.
		super.onDestroy();
		DebugLog.logInfo("TrainStopNewView", "onDestroy()......");
	}

	@Override protected void onPause() {
		super.onPause();
		DebugLog.logInfo("TrainStopNewView", "onPause()......");
	}

	@Override protected void onRestart() {
		super.onRestart();
		DebugLog.logInfo("TrainStopNewView", "onRestart()......");
	}

	@Override protected void onResume() {
		super.onResume();
		DebugLog.logInfo("TrainStopNewView", "onResume()......");
	}

	@Override protected void onStart() {
		super.onStart();
		DebugLog.logInfo("TrainStopNewView", "onStart()......");
	}

	@Override protected void onStop() {
		super.onStop();
		DebugLog.logInfo("TrainStopNewView", "onStop()......");
	}
}
