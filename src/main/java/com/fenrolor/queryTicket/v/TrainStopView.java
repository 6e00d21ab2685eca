/*
 * Shows the stops of the current train as a vertical stack of DockStopItemView rows separated by
 * DockDividerView lines, built once in onCreate, under a title made from the train number. When
 * ticketData holds no stop list it returns to MainView and finishes instead.
 */
package com.fenrolor.queryTicket.v;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.data.model.StopInfo;
import com.fenrolor.queryTicket.R;
import com.fenrolor.util.LogHelper;

import java.util.List;

public class TrainStopView extends WBaseActivity
{
  
  private TextView titleView = null;
  private LinearLayout infoLayout = null;
  
  private List stopList = null;
  
  Handler handler = new DockViewHandler(this);
  
  /**
   * Inserts views from child index 1 onward, so whatever sits at index 0 of infoLayout stays
   * first; the layout must already hold at least one child or addView throws. An empty list adds
   * nothing and leaves the layout's visibility unchanged.
   */
  private void addStopViews(List stopList)
  {
    if (stopList.size() > 0)
    {
      infoLayout.setVisibility(View.VISIBLE);
    }
    else
      return;
    
    // The counter advances after every insertion: for three stops, items land at 1, 3 and 5 and
    // dividers at 2 and 4, with no divider after the last stop.
    int countInfoLayout = 1;
    for (int i=0;i<stopList.size();i++)
    {
      StopInfo stopInfo = (StopInfo) stopList.get(i);
      // 将一个小停靠部分添加进来
      DockStopItemView div = new DockStopItemView(this, this);
      // 将停靠站信息写入上面view中
      div.setStopInfo(stopInfo);
      
      infoLayout.addView(div, countInfoLayout);
      countInfoLayout++;
      
      if (i != stopList.size() - 1)
      {
        // 添加一条分割线
        DockDividerView dockDivider = new DockDividerView(this, this);
        infoLayout.addView(dockDivider, countInfoLayout);
        countInfoLayout++;
      }
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    LogHelper.info("TrainStopView", "onCreate()......");
    
    // Requested before setContentView, as Android requires for window features.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    setContentView(R.layout.dock);
    
    //如果当前车次停靠站不可获取，返回主界面并关闭本页面
    if (ticketData.getTrainStops() == null)
    {
      Intent intent = new Intent();
      // CLEAR_TOP closes the activities above an existing MainView, and finish() closes this
      // screen when no MainView was in the task.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.setClass(TrainStopView.this, MainView.class);
      startActivity(intent);
      finish();
    }
    else
    {
      stopList = ticketData.getTrainStops();
      
      titleView = (TextView) this.findViewById(R.id.textView_dockTitle);
  
      infoLayout = (LinearLayout) this.findViewById(R.id.ll_dockInfo);
    
      addStopViews(stopList);
  
      titleView.setText(ticketData.getTrainNumber() + " 停靠");
    }
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    LogHelper.info("TrainStopView", "onDestroy()......");
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    LogHelper.info("TrainStopView", "onPause()......");
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    LogHelper.info("TrainStopView", "onRestart()......");
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    
    LogHelper.info("TrainStopView", "onResume()......");
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    
    LogHelper.info("TrainStopView", "onStart()......");
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    
    LogHelper.info("TrainStopView", "onStop()......");
  }

}
