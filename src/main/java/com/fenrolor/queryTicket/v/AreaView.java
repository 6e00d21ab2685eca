/*
 * Lists the districts of one city for selection; AgentSalePointView starts it with request code 3.
 * The province and city positions arrive as the "position" and "cityposition" extras and index
 * ticketData's province list. Without a province list it returns to MainView instead.
 */
package com.fenrolor.queryTicket.v;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.util.LogHelper;

import java.util.List;

public class AreaView extends WBaseActivity {
	
	// 当前市下的区/县列表
	List areas = null;
	private ListView listView = null;
	/**
	 * Both positions default to -1, meaning none was passed.
	 */
	private int position = -1;
	private int cityPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.info("AreaView", "onCreate()......");
		
		setContentView(R.layout.area);
        Intent intent = this.getIntent();
        // 获取传递过来的省索引
        position = intent.getIntExtra("position", -1);
        // 获取传递过来的市索引
        cityPosition = intent.getIntExtra("cityposition", -1);
        LogHelper.debug("AreaView", "position: " + position);
        
		// With no province list the positions can't be resolved. FLAG_ACTIVITY_CLEAR_TOP closes
		// the activities above an existing MainView in the task, and finish() closes this picker.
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
			listView = (ListView)findViewById(R.id.lv_area);
			// If either position is -1, areas stays null and the list gets no adapter or
			// listeners.
			if(position != -1 && cityPosition != -1)
			{// position和cityposition不为-1方执行
				// 根据传递过来的position和cityposition，取出区/县列表
				areas = ticketData.getProvinces().get(position).getCities().get(cityPosition).getAreas();
		        AreaListAdapter adapter = new AreaListAdapter(this);
		    	
		    	// A cache color hint of 0 (transparent) stops the list drawing an opaque
		    	// background while scrolling.
		    	listView.setCacheColorHint(0);
		    	// Bind to our new adapter.
		    	listView.setAdapter(adapter);
			    listView.setOnItemSelectedListener(new AreaItemSelectedListener(this));
			    listView.setOnItemClickListener(new AreaItemClickListener(this));
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.info("AreaView", "onDestroy()......");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogHelper.info("AreaView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogHelper.info("AreaView", "onRestart()......");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.info("AreaView", "onResume()......");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.info("AreaView", "onStart()......");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogHelper.info("AreaView", "onStop()......");
	}
}
