/*
 * Shows the train numbers held in ticketData as a sorted list with a letter index bar, a search
 * box and a refresh button. onCreate sorts the shared list in place and builds the index tables
 * with buildIndex. It then copies the list into filteredList for the adapter and wires helper
 * listeners and a search task, each of which receives this activity. Refresh opens a LoadingDialog
 * tagged 2 and starts RefreshThread; closing that dialog calls onDialogClickClose, which aborts
 * the matching HttpManager connection. When ticketData holds no train numbers, the activity goes
 * back to MainView instead of building the view.
 */
package com.fenrolor.queryTicket.v;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.data.bean.BroadcastEvent;
import com.fenrolor.data.bean.TrainNoInfo;
import com.fenrolor.queryTicket.R;
import com.fenrolor.util.ControlDialog;
import com.fenrolor.util.DialogCloseListener;
import com.fenrolor.util.LoadingDialog;
import com.fenrolor.util.LogHelper;
import com.fenrolor.util.MyTrainNoListView;
import com.fenrolor.util.OnResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 次列车选择界面
 */
public class SelectTrainNoView extends WBaseActivity implements View.OnClickListener, DialogCloseListener, OnResponseListener
{	
	TrainNoAdapter adapter = null;
	ListView listView = null;
	TextView overlayText = null;
	MyTrainNoListView letterListView = null;
	private EditText searchEdit = null;
	// 处理ListView代码更改所需的Handler,使用索引的ListView中必须使用它
	Handler handler = null;
	// 检索功能用搜索线程
	TrainNoSearchTask searchTask = null;
	/**
	 * The list the adapter shows; it starts as a full copy of trainNoList.
	 */
	List filteredList = null;
	/**
	 * 车次列表
	 */
	List trainNoList = null;
	/**
	 * indexTitles and trainCodes line up by position with trainNoList, and indexPositions maps an
	 * upper-cased train number to the first position where it appears.
	 */
	List indexTitles = new ArrayList();
	Map indexPositions = new HashMap();
	private List trainCodes = new ArrayList();
	// 刷新按钮
	private Button refreshButton = null;
	/*
	 * 耗时操作时显示的等待对话框，关闭时中止对应的请求
	 */
	LoadingDialog waitDialog = null;
	ControlDialog messageDialog = null;
	/**
	 * 车次比较器
	 */
	Comparator trainNoComparator = new TrainNoComparator(this);
	/**
	 * 刷新结果处理
	 */
	Handler refreshHandler = new TrainNoRefreshHandler(this);
	
	/*
	 * 对话框关闭时中止对应的请求
	 */
	@Override
	public final void onDialogClickClose(int number)
	{
		LogHelper.debug("SelectTrainNoView", "onDialogClickClose()...");
		try
		{
			// 中止某个Http请求
			switch(number)
			{
			// number is the tag the dialog was created with; a value outside 1 to 4 aborts nothing
			// but still dismisses the dialog below.
			case 1:
				HttpManager.firstConnection().getRequest().abort();
				break;
			case 2:
				LogHelper.debug("SelectTrainNoView", "fenrolor");
				HttpManager.secondConnection().getRequest().abort();
				break;
			case 3:
				HttpManager.thirdConnection().getRequest().abort();
				break;
			case 4:
				HttpManager.fourthConnection().getRequest().abort();
				break;
			}
		}
		catch(Exception e)
		{
			// Catching here lets a failed abort still reach the dismiss step.
			e.printStackTrace();
		}
		if(waitDialog != null && waitDialog.isShowing())
		{
			waitDialog.dismiss();
		}
	}

	@Override
	public final void onResponse(BroadcastEvent event)
	{
		event.handle();
	}
	
	/**
	 * Rebuilds all three index tables from trainNoList, which must already be sorted so that equal
	 * numbers sit next to each other.
	 */
	private void buildIndex()
	{
		indexTitles.clear();
		trainCodes.clear();
		indexPositions.clear();
		int index = 0;
		String preTrainNo = null;
		// trainNoList从ticketData中取
		for(Object item : trainNoList)
		{
			TrainNoInfo trainNoInfo = (TrainNoInfo)item;
			String nowTrainNo = trainNoInfo.getTrainNo();
			String trainNoCode = trainNoInfo.getTrainCode();
			String nowTitle = nowTrainNo.toUpperCase();
			// 与上一个车次不同时记录其位置
			if(!(index - 1 >= 0 ? preTrainNo.toUpperCase() : " ").equals(nowTitle))
			{
				indexPositions.put(nowTitle, index);
			}
			indexTitles.add(nowTitle);
			trainCodes.add(trainNoCode);
			preTrainNo = nowTrainNo;
			index++;
		}
		return;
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
			 * 刷新车次信息
			 */
			case R.id.btn_trainNoRefresh:
				// This activity is passed as the close listener. Case 2 of onDialogClickClose
				// aborts the second connection.
				waitDialog = new LoadingDialog(this, this, 2);
				waitDialog.show();
				waitDialog.setLoadingText("\u6b63\u5728\u67e5\u8be2");
				new RefreshThread(this).start();
				break;		
			default:
				break;
		}
		return;
	}

	/*
	 * 界面加载
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogHelper.info("SelectTrainNoView", "onCreate()......");
		// 屏幕控制及引用样式文件
		setContentView(R.layout.trainnoview);
		// getTrainNoList must not be null here, because size is called on it; an empty list clears
		// the stack back to MainView and closes this screen.
		if(ticketData.getTrainNoList().size() == 0)
		{
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainView.class);
			startActivity(intent);
			finish();
		}
		else
		{
			listView = (ListView)findViewById(R.id.lv_trainNoView);
			letterListView = (MyTrainNoListView)findViewById(R.id.MyTrainNoListView01);
			searchEdit = (EditText)findViewById(R.id.et_trainNoVSearch);
			overlayText = (TextView)findViewById(R.id.tv_trainNoVOverlay);
			refreshButton = (Button)findViewById(R.id.btn_trainNoRefresh);
			// 设置内容监听
			refreshButton.setOnClickListener(this);
			trainNoList = ticketData.getTrainNoList();
			// Sorting changes the list held by ticketData itself, and it must happen before
			// buildIndex so that equal numbers are adjacent.
			Collections.sort(trainNoList, trainNoComparator);
			// 建立索引
			buildIndex();
			letterListView.setListener(new TrainNoLetterListener(this, (byte) 0));
			filteredList = new ArrayList();		
			if(trainNoList != null)
			{
				filteredList.addAll(trainNoList);
			}
			// 初始化ListView
			adapter = new TrainNoAdapter(this, this, filteredList);
			listView.setAdapter(adapter);
			// 列表项点击监听
			listView.setOnItemClickListener( new TrainNoItemClickListener(this) );
			handler = new Handler();
			searchTask = new TrainNoSearchTask(this, (byte) 0);
			searchEdit.addTextChangedListener( new TrainNoSearchWatcher(this) );
		}
		return;
	}


	@Override
	protected void onStart()
	{
		super.onStart();
		LogHelper.info("SelectTrainNoView", "onStart()......");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LogHelper.info("SelectTrainNoView", "onResume()......");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		LogHelper.info("SelectTrainNoView", "onRestart()......");
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		LogHelper.info("SelectTrainNoView", "onPause()......");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		LogHelper.info("SelectTrainNoView", "onStop()......");			
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LogHelper.info("SelectTrainNoView", "onDestroy()......");
		// Dismissing here keeps an open dialog from outliving its window when the activity is
		// destroyed mid-request.
		if(waitDialog != null && waitDialog.isShowing())
		{
			waitDialog.dismiss();
		}
	}
}
