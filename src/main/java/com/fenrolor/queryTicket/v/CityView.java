/*
 * Lists the cities of one province for selection; AgentSalePointView starts it with request code 2
 * and reads the picked position back from the "position" result extra. The province position
 * arrives in the "position" intent extra and indexes ticketData's province list.
 */
package com.fenrolor.queryTicket.v;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.util.LogHelper;

import java.util.List;

public class CityView extends WBaseActivity {

	// 当前省下的市列表
	List cities = null;
	
	private ListView listView = null;
	/**
	 * Defaults to -1 when no province position was passed.
	 */
	private int position = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.info("CityView", "onCreate()......");
		
		setContentView(R.layout.city);
        Intent intent = this.getIntent();
        // 获取传递过来的省索引
        position = intent.getIntExtra("position", -1);
        LogHelper.debug("CityView", "position: " + position);
        
		// With no province list the position can't be resolved, so the user is sent back to
		// MainView and this picker finishes.
		if (ticketData.getProvinces() == null) {
			// ticketData数据为空的话 跳转到主页面
	        Intent iIntent = new Intent();
	        iIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        iIntent.setClass(this, MainView.class);
	        startActivity(iIntent);	        
	        finish();
		}
		else
		{
			listView = (ListView)findViewById(R.id.lv_city);
			// With -1, cities stays null and the list is left empty without listeners.
			if(position != -1)
			{// position不为-1方执行
				// 根据传递过来的position，取出市列表
				cities = ticketData.getProvinces().get(position).getCities();
		        CityListAdapter adapter = new CityListAdapter(this);
		    	
		    	// A transparent cache color hint keeps scrolling from drawing an opaque
		    	// background.
		    	listView.setCacheColorHint(0);
		    	// Bind to our new adapter.
		    	listView.setAdapter(adapter);
			    listView.setOnItemSelectedListener(new CityItemSelectedListener(this));
			    listView.setOnItemClickListener(new CityItemClickListener(this));
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.info("CityView", "onDestroy()......");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogHelper.info("CityView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogHelper.info("CityView", "onRestart()......");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.info("CityView", "onResume()......");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.info("CityView", "onStart()......");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogHelper.info("CityView", "onStop()......");
	}
}
