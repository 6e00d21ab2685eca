/*
 * Shows train-number query results from ticketData in a list. It uses the new-style list when
 * isNewTrainNoQuery is set and the older list otherwise. A null list for the chosen mode sends the
 * user back to MainView, and the return button does the same. In both cases, activities above
 * MainView are cleared and this one finishes.
 */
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
 * 车次查询结果显示界面
 */
public class TrainNoNewResultView extends WBaseActivity implements View.OnClickListener
{
	private TextView titleText = null;		// 标题
	
	/**
	 * Holds whichever result list onCreate chose, and is assigned before the adapter is created.
	 */
	List results = null;
	
	private TrainNoResultAdapter adapter = null;
	private ListView resultListView = null;
	
	private ImageButton returnButton = null;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ib_trainNoNewResultReturn:
			{
				// Goes to MainView with CLEAR_TOP rather than back to the previous screen.
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(TrainNoNewResultView.this, MainView.class);
				startActivity(intent);
				finish();
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogHelper.info("TrainNoNewResultView", "onCreate()......");
		setContentView(R.layout.trainnonewresult);
		
		// 取得标题
		titleText = (TextView)findViewById(R.id.tv_trainNoNewResultTitle);
		
		// 取得结果列表显示界面
		resultListView = (ListView)findViewById(R.id.lv_trainNoNewResult01);
		
		// 返回按钮
		returnButton = (ImageButton)findViewById(R.id.ib_trainNoNewResultReturn);
		// The listener is attached before the null checks, so it is set even when onCreate leaves
		// early.
		returnButton.setOnClickListener(this);
		
		// Both branches follow the same steps: check for null, assign results, then build and
		// attach the adapter.
		if( ticketData.isNewTrainNoQuery() )
		{
			if(ticketData.getNewTrainNoResultList() == null)
			{
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(TrainNoNewResultView.this, MainView.class);
				startActivity(intent);
				finish();
				return;
			}

			results = ticketData.getNewTrainNoResultList();
			adapter = new TrainNoResultAdapter(this);
			resultListView.setAdapter(adapter);
		}
		else
		{
			if(ticketData.getTrainNoResultList() == null)
			{
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(TrainNoNewResultView.this, MainView.class);
				startActivity(intent);
				finish();
				return;
			}
			
			results = ticketData.getTrainNoResultList();
			adapter = new TrainNoResultAdapter(this);
			resultListView.setAdapter(adapter);
		}
	}
	
	
    /**
     * These lifecycle callbacks only defer to the base class and log.
     */
    @Override
    protected void onStart()
    {
    	super.onStart();
		LogHelper.info("TrainNoNewResultView", "onStart()......");
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
		LogHelper.info("TrainNoNewResultView", "onResume()......");
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
		LogHelper.info("TrainNoNewResultView", "onPause()......");
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
		LogHelper.info("TrainNoNewResultView", "onStop()......");
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
		LogHelper.info("TrainNoNewResultView", "onDestroy()......");
    }
    
    @Override
    protected void onRestart()
    {
    	super.onRestart();
		LogHelper.info("TrainNoNewResultView", "onRestart()......");
    }
}
