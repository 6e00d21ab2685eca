/*
 * Lists the dates held in TicketData through a TransDateAdapter and hands item taps to a
 * TransDateClickListener. When TicketData has no dates, it goes back to MainView and finishes. The
 * other lifecycle methods only log.
 */
package com.fenrolor.queryTicket.v;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.util.LogHelper;

public class MiddleTransDateView extends WBaseActivity {

	private ListView dateListView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.info("MiddleTransDateView", "onCreate()......");
		setContentView(R.layout.middletransdateview);
		
		// Without dates the adapter has nothing to show, so the activity clears back to an
		// existing MainView and returns before it looks up the list.
		if(TicketData.getTransDates() == null)
		{
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.setClass(this, MainView.class);
			startActivity(i);
			this.finish();
			return;
		}
		dateListView = (ListView) findViewById(R.id.lv_middleTransDateView_date);
		TransDateAdapter adapter = new TransDateAdapter(this);
		dateListView.setAdapter(adapter);
		dateListView.setOnItemClickListener(new TransDateClickListener(this));
	}
	@Override
	protected void onStop() {
		super.onStop();
		LogHelper.info("MiddleTransDateView", "onStop()......");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.info("MiddleTransDateView", "onRestart()......");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogHelper.info("MiddleTransDateView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogHelper.info("MiddleTransDateView", "onRestart()......");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.info("MiddleTransDateView", "onResume()......");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.info("MiddleTransDateView", "onStart()......");
	}
	
}
