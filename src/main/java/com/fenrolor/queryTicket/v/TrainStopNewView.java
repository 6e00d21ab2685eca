/*
 * Lists the stops of the current train in a ListView fed by DockAdapter and wired to select and
 * click listeners, under a title made from the train number. When ticketData holds no stop list,
 * it returns to MainView and finishes without building any views.
 */
package com.fenrolor.queryTicket.v;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.util.LogHelper;

import java.util.List;

public class TrainStopNewView extends WBaseActivity
{

  private TextView titleView = null;
  List stopList = null;
  private DockAdapter adapter = null;
  
  private ListView listView = null;
  
  private Handler handler = new DockHandler(this);
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    LogHelper.info("TrainStopNewView", "onCreate()......");
    
    // requestWindowFeature must be called before setContentView, or Android throws when the
    // feature is requested.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    setContentView(R.layout.docknew);
    
    //如果当前车次停靠站不可获取，返回主界面并关闭本页面
    if (ticketData.getTrainStops() == null)
    {
      Intent intent = new Intent();
      // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainView in the task and closes the activities
      // above it; finish() also closes this screen when no MainView was there.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.setClass(TrainStopNewView.this, MainView.class);
      startActivity(intent);
      finish();
    }
    else
    {
      // stopList refers to the same list object that ticketData holds, and the adapter and both
      // listeners are given this activity.
      stopList = ticketData.getTrainStops();
      
      titleView = (TextView) this.findViewById(R.id.textView_dockNewTitle);
  
      listView = (ListView) this.findViewById(R.id.lv_docknew01);
      
      adapter = new DockAdapter(this);
      
      listView.setAdapter(adapter);
      listView.setOnItemSelectedListener(new DockSelectListener(this));
      listView.setOnItemClickListener(new DockClickListener(this));
  
        titleView.setText(ticketData.getTrainNumber() + " 停靠");
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    LogHelper.info("TrainStopNewView", "onDestroy()......");
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    LogHelper.info("TrainStopNewView", "onPause()......");
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    LogHelper.info("TrainStopNewView", "onRestart()......");
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    
    LogHelper.info("TrainStopNewView", "onResume()......");
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    
    LogHelper.info("TrainStopNewView", "onStart()......");
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    
    LogHelper.info("TrainStopNewView", "onStop()......");
  }

}
