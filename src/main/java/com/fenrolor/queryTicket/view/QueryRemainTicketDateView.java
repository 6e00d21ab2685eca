/*
 * Shows the session's departure date options in a list, with an extra first trend row when the
 * screen is started with the ticketdynamic extra. A footer button raises displayCount by ten, has
 * the session rebuild its options for that count and refills the adapter. A floating image toggles
 * between jumping to the last row and the first row. Item clicks and scrolling go to two listener
 * classes built with this activity. Without date items in the session, the screen returns to
 * MainView with the stack cleared and finishes.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.DateOption;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.DebugLog;

import java.util.List;

/** 出发日期 **/
public class QueryRemainTicketDateView extends WBaseActivity implements View.OnClickListener {

	private ListView listView = null;
	
	private Button footerButton;
	
	private ProgressBar footerProgress;
	
	private QueryRemainTicketDateAdapter adapter;
	
	/** 回到顶部/底部按钮 **/
	ImageView toTopImage = null;
	/**
	 * Flipped before each toggle tap, so false before a tap means that tap jumps to the bottom.
	 */
	boolean scrolledToBottom = false;
	boolean ticketDynamic = false;

	private List dates;
	
	/**
	 * Day count for the next rebuild. It starts at 60, so the first footer tap asks the session
	 * for 70 days whatever count the session built before.
	 */
	private int displayCount = 60;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logInfo("QueryRemainTicketDateView", "onCreate()......");

		setContentView(R.layout.view_queryticketdate);

		if(session.getDateItems() == null) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainView.class);
			this.startActivity(intent);
			this.finish();
		} else {
			listView = (ListView) findViewById(R.id.lv_queryTicketDate);
			
			toTopImage = (ImageView) findViewById(R.id.iv_queryTicketDateView_toTop);
			toTopImage.setOnClickListener(QueryRemainTicketDateView.this);
			

			adapter = new QueryRemainTicketDateAdapter(this,
					QueryRemainTicketDateView.this);

			
			// The adapter is filled from the session's options.
			dates = session.getDateItems();
			
			//显示初始大小
			DebugLog.logInfo("QueryRemainTicketDateView", displayCount+"");
			adapter.addAllItems(dates);
			
			
			ticketDynamic = getIntent().getBooleanExtra("ticketdynamic", false);
			if(ticketDynamic) {
				// The trend row reuses DateOption, with its heading in the date field and blank
				// labels, and is placed ahead of the dates.
				DateOption option = new DateOption();
				option.setDate("近十天余票趋势");
				option.setDayLabel("");
				option.setLunarDate("");
				option.setWeekday("");
				adapter.addItemFirst(option);
			}
			
			
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new QueryRemainTicketDateItemClickListener(QueryRemainTicketDateView.this));
			listView.setOnScrollListener(new QueryRemainTicketDateScrollListener(QueryRemainTicketDateView.this));
			
			LayoutInflater inflater = LayoutInflater.from(QueryRemainTicketDateView.this);
			View footer = inflater.inflate(R.layout.listfooterview_ticketdynamic_loading, null);
			footerProgress = (ProgressBar) footer.findViewById(R.id.pb_ticketdynamic_footer);
			footerButton = (Button) footer.findViewById(R.id.btnmore_ticketdynamic_footer);
			footerProgress.setVisibility(View.GONE);
			footerButton.setVisibility(View.VISIBLE);
			footerButton.setOnClickListener(QueryRemainTicketDateView.this);
			
			// ListView counts the footer as a row, so the toggle's jump to the last position lands
			// on the footer.
			listView.addFooterView(footer);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_queryTicketDateView_toTop: {
			scrolledToBottom = !scrolledToBottom;
			if(scrolledToBottom) {
				toTopImage.setImageResource(R.drawable.tobottom);
				listView.setSelection(listView.getCount() - 1);
			} else {
				toTopImage.setImageResource(R.drawable.totop);
				listView.setSelection(0);
			}
			
			break;
		}
		case R.id.btnmore_ticketdynamic_footer: {
			DebugLog.logInfo("QueryRemainTicketDateView", "can");
			DebugLog.logInfo("QueryRemainTicketDateView", displayCount+"");
			displayCount += 10;
			// The session rebuilds its options for the new count before they are read again. The
			// adapter is cleared before refilling so rows are not duplicated; the trend row of the
			// ticketdynamic mode stays first.
			session.buildDateOptions(displayCount);
			dates = session.getDateItems();
			Object trendRow = ticketDynamic ? adapter.getItem(0) : null;
			adapter.clear();
			if(trendRow != null)
				adapter.addItem(trendRow);
			adapter.addAllItems(dates);
			adapter.notifyDataSetChanged();
			break;
		}
		default:
			break;
		}
	}
}
