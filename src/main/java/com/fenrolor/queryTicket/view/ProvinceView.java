/*
 * Lists the session's station groups so the user can pick a province. Item selection and clicks go
 * to the two listener classes built with this activity. If the session has no groups, the screen
 * opens MainView with the activities above it cleared and finishes instead of showing a list.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.DebugLog;

import java.util.List;

/** 选择省份 **/
public class ProvinceView extends WBaseActivity {

	private ListView listView = null;

	/**
	 * Holds the session's group list as returned; the adapter is filled from it.
	 */
	private List provices = null;

	private ProvinceListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logInfo("ProvinceView", "onCreate()......");

		setContentView(R.layout.view_province);

		listView = (ListView) findViewById(R.id.lv_prov);

		provices = session.getStationGroups();

		if (provices == null) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainView.class);
			startActivity(intent);
			finish();
		} else {
			adapter = new ProvinceListAdapter(this, ProvinceView.this);
			adapter.addAllItems(provices);

			// A transparent cache hint keeps the list background from turning solid while the list
			// scrolls.
			listView.setCacheColorHint(0x00000000);
			listView.setAdapter(adapter);

			listView.setOnItemSelectedListener(new ProvinceViewSelectListener(ProvinceView.this));
			listView.setOnItemClickListener(new ProvinceViewItemClickListener(ProvinceView.this));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logInfo("ProvinceView", "onDestroy()......");
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logInfo("ProvinceView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.logInfo("ProvinceView", "onRestart()......");
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logInfo("ProvinceView", "onResume()......");
	}

	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.logInfo("ProvinceView", "onStart()......");
	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.logInfo("ProvinceView", "onStop()......");
	}
}
