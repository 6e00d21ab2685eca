/*
 * Lets the user pick a station from ticketData's station list, shown after recently used stations
 * read from the historyCheck preferences, with a letter index, a search box and a refresh button.
 * The station type comes from the intent, or from the stationRestore preferences when the intent
 * gave none. That type sets the title, and onPause saves it back. Refresh shows a ProgressDialog
 * and starts StationRefreshThread, and StationRefreshHandler is kept as the handler for refresh
 * results. When the station list is empty, the activity returns to MainView instead of building
 * the view.
 */
package com.fenrolor.queryTicket.v;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.data.bean.StationInfo;
import com.fenrolor.queryTicket.R;
import com.fenrolor.util.CommonUtil;
import com.fenrolor.util.LogHelper;
import com.fenrolor.util.MyLetterListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 车站选择界面
 */
public class StationView extends WBaseActivity implements View.OnClickListener {
	StationAdapter adapter = null;
	ListView listView = null;
	TextView overlayText = null;
	MyLetterListView letterListView = null;
	// 刷新按钮
	private Button refreshButton = null;
	private EditText searchEdit = null;
	// 车站类型标题
	TextView titleText = null;
	// 处理ListView代码更改所需的Handler,使用索引的ListView中必须使用它
	Handler handler = null;
	// 检索功能用搜索线程
	StationSearchTask searchTask = null;
	/*
	 * 刷新车站信息时的等待对话框
	 */
	ProgressDialog waitDialog = null;
	// 显示的车站列表
	List displayList = null;
	// 历史车站
	List historyList = null;
	/**
	 * 车站列表
	 **/
	List stationList = null;
	/**
	 * These point at ticketData's own collections; stationNames must match stationList index by
	 * index, because a name's position in one picks the StationInfo in the other.
	 */
	List stationNames = null;
	List stationCodes = null;
	Map stationIndex = null;
	// 车站类型
	String stationType = null;
	
	/*
	 * 刷新结果处理
	 */
	Handler refreshHandler = new StationRefreshHandler(this);

	/**
	 * 车站比较器
	 */
	Comparator stationComparator = new StationComparator(this);
	
	private void restoreLocalData()
	{
		LogHelper.info("StationView", "restoreLocalData...");
		// Mode 0 is private to this app; the same file is written in onPause.
		SharedPreferences savePreference = this.getSharedPreferences("stationRestore", 0);
		if(savePreference != null)
		{
			// A type already set from the intent wins; the saved value only fills an empty type.
			if(CommonUtil.isEmpty(stationType))
			{
				String lastStation = savePreference.getString("stationType", null);
				if(lastStation != null)
				{
					stationType = lastStation;
				}
			}
		}
	}

	/**
	 * 点击事件入口
	 */
	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			/*
			 * 刷新车站信息
			 */
			case R.id.btn_stationRefresh:
				waitDialog = ProgressDialog.show(this, this.getResources().getString(R.string.threadMsg_title_pleaseWait), " 正在重新获取车站信息...");
				new StationRefreshThread(this).start();
				break;
			default:
				break;
		}
		return;
	}

	/**
	 * 界面加载
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogHelper.info("StationView", "onCreate()......");
		setContentView(R.layout.stationview);
		// 从intent取车站类型
		stationType = getIntent().getStringExtra("StationType");
		// Must run after the intent read, since it only fills a type the intent left empty.
		restoreLocalData();
		LogHelper.debug("StationView", "initView()...");
		// 数据丢失时返回首页
		if(ticketData.getStationList().size() == 0)
		{
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainView.class);
			startActivity(intent);
			finish();
		}
		else
		{
			stationList = ticketData.getStationList();
			stationNames = ticketData.getStationNames();
			stationCodes = ticketData.getStationCodes();
			stationIndex = ticketData.getStationIndexMap();
			listView = (ListView)findViewById(R.id.list_view);
			letterListView = (MyLetterListView)findViewById(R.id.MyLetterListView01);
			searchEdit = (EditText)findViewById(R.id.editText_search);
			titleText = (TextView)findViewById(R.id.textView_stationTitle);
			refreshButton = (Button)findViewById(R.id.btn_stationRefresh);
			overlayText = (TextView)findViewById(R.id.textView_overlay);
			letterListView.setListener(new StationLetterListener(this, (byte) 0));
			// 设置内容监听
			refreshButton.setOnClickListener(this);
			displayList = new ArrayList();
			//历史车站信息
			SharedPreferences historyRestore = this.getSharedPreferences("historyCheck", 0);
			// History is stored as one string of station names joined by "##".
			String misHisStations = historyRestore.getString("history", null);
			historyList = new ArrayList();
			if(CommonUtil.isEmpty(misHisStations))
			{
				
			}
			else
			{
				String[]his = misHisStations.split("##");
				for(int i = 0; i < his.length; i++)
				{
					// A name missing from stationNames is skipped; indexOf returns the first
					// match, so duplicate names always resolve to the earlier station.
					int index = stationNames.indexOf(his[i]);
					if(index >= 0)
					{
						historyList.add((StationInfo)stationList.get(index));
					}
				}
			}			
			if(historyList != null)
			{
				displayList.addAll(historyList);
			}
			if(stationList != null)
			{
				displayList.addAll(stationList);
			}
			adapter = new StationAdapter(this, this, displayList);
			listView.setAdapter(adapter);
			// 列表项点击监听
			listView.setOnItemClickListener( new StationItemClickListener(this) );
			//处理ListView代码更改所需的Handler,使用索引的ListView中必须使用它
			handler = new Handler();
			searchTask = new StationSearchTask( this, (byte) 0);
			searchEdit.addTextChangedListener( new StationSearchWatcher(this) );
			// The type can still be null when neither the intent nor the saved preferences
			// supplied one.
			if(stationType == null)
			{
				stationType = "选择车站";
			}
			// The count is the full name list, not displayList; with no type and 2000 names the
			// title reads 选择车站(2000).
			titleText.setText(stationType + "(" + stationNames.size() + ")");
		}
		return;
	}


	@Override
	protected void onStart()
	{
		super.onStart();
		LogHelper.info("StationView", "onStart()......");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LogHelper.info("StationView", "onResume()......");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		LogHelper.info("StationView", "onRestart()......");
		// Only refills stationType when it is empty, so a type already in memory is kept.
		restoreLocalData();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		LogHelper.info("StationView", "onPause()......");
		LogHelper.info("StationView", "storeLocalData...");
		// Saved on every pause and read back by restoreLocalData when the activity starts
		// without a type. commit writes synchronously.
		SharedPreferences.Editor savePreference = this.getSharedPreferences("stationRestore", 0).edit();
		// The default title text set in onCreate is saved here as well and later restored as if it
		// were a real type.
		savePreference.putString("stationType", stationType);
		savePreference.commit();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		LogHelper.info("StationView", "onStop()......");
			
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LogHelper.info("StationView", "onDestroy()......");
		if(waitDialog != null && waitDialog.isShowing())
		{
			waitDialog.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		LogHelper.info("StationView", "onSaveInstanceState()......");
	}	
}
