/*
 * Lists the trains held in the session's trainRows, under a title made from the intent's title
 * extra plus a fixed suffix. When trainRows is null, the screen goes straight back to MainView.
 * The return button does the same, and both paths clear the activities above MainView and finish
 * this one.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.DebugLog;

import java.util.List;

/**   
 * @Description: 车次新版 查询结果页面
 */ 
public class TrainNoNewResultView extends WBaseActivity implements View.OnClickListener {
	private List trainList = null; // 车次信息
	private TrainNoNewResultAdapter adapter = null; // 自定义的列表的Adapter
	private ListView resultList = null;
	private ImageButton returnButton = null; // 返回按钮
	private TextView titleText = null; //标题文本
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ib_trainNoNewResultReturn:
			// 跳转到查询选择页
			Intent intent = new Intent();
			// FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainView and removes the screens
			// stacked above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(TrainNoNewResultView.this, MainView.class);
			 //开启下一个Activity
			startActivity(intent);
			finish();
			break;
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logInfo("TrainNoNewResultView", "onCreate()......");
		setContentView(R.layout.view_trainnonewresult);
		
		// Without rows there is nothing to list, so the page leaves at once and the views below
		// are never bound.
		if(session.getTrainRows() == null) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(TrainNoNewResultView.this, MainView.class);
			 //开启下一个Activity
			startActivity(intent);
			finish();
		} 
		else {
			titleText = (TextView) findViewById(R.id.tv_trainNoNewResultTitle);
			resultList = (ListView) findViewById(R.id.lv_trainNoNewResult01);
			returnButton = (ImageButton) findViewById(R.id.ib_trainNoNewResultReturn); // 返回按钮
			
			// 设置标题
			String title = getIntent().getStringExtra("title");
			titleText.setText(title + "次列车查询");
			// 添加按钮点击事件
			returnButton.setOnClickListener(this);
			trainList = session.getTrainRows(); // 获取gloable中的车次情况
			// The adapter is filled with the session's rows before setAdapter, so the list shows
			// them on its first layout.
			adapter = new TrainNoNewResultAdapter(this, TrainNoNewResultView.this);
			adapter.addAllItems(trainList); // 添加列表数据
			resultList.setAdapter(adapter); // 插入Adapter
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logInfo("TrainNoNewResultView", "onDestroy()......");
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logInfo("TrainNoNewResultView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.logInfo("TrainNoNewResultView", "onRestart()......");
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logInfo("TrainNoNewResultView", "onResume()......");
	}

	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.logInfo("TrainNoNewResultView", "onStart()......");
	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.logInfo("TrainNoNewResultView", "onStop()......");
	}
	

}
