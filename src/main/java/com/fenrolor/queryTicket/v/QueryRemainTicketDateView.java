/*
 * Lists the dates on which tickets can still be booked. The list comes from the shared ticketData
 * and is shown through DateListAdapter; taps are handled by DateItemClickListener. If that list is
 * missing, the screen returns to MainView instead of showing anything.
 */
package com.fenrolor.queryTicket.v;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.util.LogHelper;

/**
 * @ClassName: QueryRemainTicketDateView
 * @Description: 显示可预订余票天数
 */
public class QueryRemainTicketDateView extends WBaseActivity {

	private ListView listView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.info("QueryRemainTicketDateView", "onCreate()......");
		this.setContentView(R.layout.queryticketdateview);	
		
		// The date list is read from shared ticketData, not from the intent. When it is null,
		// CLEAR_TOP returns to MainView and finish closes this screen before any view is looked
		// up.
		if(ticketData.getRemainTicketDateList() == null){
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainView.class);
			startActivity(intent);
			finish();
		}else{
			listView = (ListView) findViewById(R.id.listView_queryTicketDate);	
			// The adapter receives only the activity, not the date list.
			DateListAdapter adapter = new DateListAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new DateItemClickListener(this));
		}
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.info("QueryRemainTicketDateView", "onDestroy()......");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogHelper.info("QueryRemainTicketDateView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogHelper.info("QueryRemainTicketDateView", "onRestart()......");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.info("QueryRemainTicketDateView", "onResume()......");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.info("QueryRemainTicketDateView", "onStart()......");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogHelper.info("QueryRemainTicketDateView", "onStop()......");
	}
		
	
}
