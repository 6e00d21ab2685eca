package com.fenrolor.queryTicket.v;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.util.LogHelper;

import java.util.List;

/**
 * Lists the agent sale points held in ticketData and returns to MainView from the back button.
 */
public class AgentSalePointResultView extends WBaseActivity implements View.OnClickListener {
	List salePoints = null;
	private ListView listView = null;
	private TextView titleText = null;
	private ImageButton returnButton = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// CLEAR_TOP brings back the existing MainView and drops the activities above it, including
		// this one.
		case R.id.ib_asprReturn:
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(AgentSalePointResultView.this, MainView.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is being created.
		super.onCreate(savedInstanceState);
		LogHelper.debug("AgentSalePointResultView", "onCreate()......");
		setContentView(R.layout.agentsalepointresult);
		// A null list means there is no result to show, so the activity returns to MainView. The
		// layout is already set, but nothing is bound to it.
		if (ticketData.getAgentSalePoints() == null) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(AgentSalePointResultView.this, MainView.class);
			startActivity(intent);
			finish();
		} else {
			listView = (ListView) findViewById(R.id.lv_agentSalePointResult);
			titleText = (TextView)findViewById(R.id.tv_agentSalePointResultTitle);
			returnButton = (ImageButton)findViewById(R.id.ib_asprReturn);
			returnButton.setOnClickListener(this);
			salePoints = ticketData.getAgentSalePoints();
			// For an empty list, the title is left as the layout defines it.
			if (salePoints.size() > 0) titleText.setText("代售点共"+salePoints.size()+"个");
			AgentSalePointAdapter adapter = new AgentSalePointAdapter(this);
			// A cache colour hint of 0 makes it transparent, so the list background stays visible
			// while scrolling.
			listView.setCacheColorHint(0);
			listView.setAdapter(adapter);
			listView.setOnItemSelectedListener(new ItemSelectListener(this));
			listView.setOnItemClickListener(new ItemClickListener3(this));
		}
	}

	@Override
	protected void onDestroy() {
		// The activity is about to be destroyed.
		super.onDestroy();
		LogHelper.debug("AgentSalePointResultView", "onDestroy()......");
	}

	@Override
	protected void onPause() {
		// Another activity is taking focus (this activity is about to be "paused").
		super.onPause();
		LogHelper.debug("AgentSalePointResultView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		// The activity has been stopped and is restarting again.
		super.onRestart();
		LogHelper.debug("AgentSalePointResultView", "onRestart()......");
	}

	@Override
	protected void onResume() {
		// The activity is about to become visible.
		super.onResume();
		LogHelper.debug("AgentSalePointResultView", "onResume()......");
	}

	@Override
	protected void onStart() {
		// The activity is becoming visible to the user.
		super.onStart();
		LogHelper.debug("AgentSalePointResultView", "onStart()......");
	}

	@Override
	protected void onStop() {
		// The activity is no longer visible (it is now "stopped").
		super.onStop();
		LogHelper.debug("AgentSalePointResultView", "onStop()......");
	}
}
