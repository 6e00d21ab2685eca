/*
 * Shows the trains that pass one station as a list, and narrows that list with the result of a
 * filter screen. onCreate takes the pass-train list from ticketData, sorts it with
 * TrainSortComparator and copies it into displayList, the list the adapter is refreshed from. If
 * ticketData has no list, the screen hands control back to MainView. The filter button starts
 * PassTrainNoFilterOptionView with request code 1. onActivityResult then rebuilds displayList from
 * ticketData's list, keeps only the trains that match every non-empty bitmask group, and shows a
 * dialog when no train is left.
 */
package com.fenrolor.queryTicket.v;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.data.entity.TrainInfo;
import com.fenrolor.queryTicket.R;
import com.fenrolor.util.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PassTrainNoResultView extends WBaseActivity implements OnClickListener
{

    private TextView titleView = null;
    private Button filterButton = null;
    private boolean loaded = false;
    private boolean filterActive = false;
    private boolean sortDescending = false;
    BaseAdapter adapter = null; //适配器
    List displayList = null; //存放当前显示的数据
    private List allTrains = null; //存放所有经过的数据
    private ListView listView = null;
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// Only RESULT_OK changes anything, so a cancelled filter screen leaves the current list as
		// it was.
		switch (resultCode)
		{
			case Activity.RESULT_OK:
				if (requestCode == 1)
				{
					// A value of 0 means the user chose no filter. A missing extra defaults to
					// 0xFFFFFFFF, which is non-zero and so takes the filtering path.
					long longExtra = data.getLongExtra("filterResult", 0xFFFFFFFFL);
					// The list is refilled from the full train list every time, so a new filter is
					// never applied on top of an older one.
					displayList.clear();
					displayList.addAll(ticketData.getPassTrainList());
					if (longExtra != 0)
					{
						// Each entry is a bitmask, and a train joins that group when its dtoId
						// shares at least one bit with it. For example, mask 6 (binary 110)
						// matches dtoIds 2 and 4 but not 1.
						ArrayList<Integer> filterGroupResultList = data.getIntegerArrayListExtra("filterGroupResultList");
						ArrayList<ArrayList<TrainInfo>> groupResult = new ArrayList<ArrayList<TrainInfo>>();
						for (int i=0;i < filterGroupResultList.size();i++)
						{
							int shiftNumTemp = filterGroupResultList.get(i);
							LogHelper.debug("PassTrainNoResultView", "shiftNumTemp == " + shiftNumTemp);
							// A zero mask cannot share a bit with any dtoId, so it is skipped
							// instead of building an empty group.
							if (shiftNumTemp != 0)
							{
								ArrayList<TrainInfo> tempList = new ArrayList<TrainInfo>();
								for (int j=0;j < ticketData.getPassTrainList().size();j++)
								{
									TrainInfo queryDTO = (TrainInfo)ticketData.getPassTrainList().get(j);
									LogHelper.debug("PassTrainNoResultView", "queryDTO.getTrain_no() == " + queryDTO.getTrainNo());
									LogHelper.debug("PassTrainNoResultView", "queryDTO.getDtoId() == " + queryDTO.getDtoId());
									if ((shiftNumTemp & queryDTO.getDtoId()) > 0)
									{
										LogHelper.debug("PassTrainNoResultView", "queryDTO.getDtoId() 2 == " + queryDTO.getDtoId());
										tempList.add(queryDTO);
									}
								}
								// A group that matched no train is dropped, so it places no limit
								// on the intersection below.
								if (tempList.size() > 0)
								{
									groupResult.add(tempList);
								}
							}
						}
						LogHelper.debug("PassTrainNoResultView", "finalList.size()" + groupResult.size());
						// Every mask was zero or matched nothing, so the list is emptied and the
						// user is asked to change the filter.
						if (groupResult.size() == 0)
						{
							this.displayList.clear();
							this.adapter.notifyDataSetChanged();
							//对话框
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setTitle(R.string.wwwweb2micom); // 标题

							builder.setMessage("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。"); // 内容
							//OK
							builder.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener(){

								public void onClick(
										DialogInterface dialog,
										int which)
								{
									dialog.dismiss();
									
								}
								
							});
							
							
							builder.show();
						}
						else
						{
							// displayList is intersected with each group in turn. The groups hold
							// the same TrainInfo objects read from getPassTrainList, so retainAll
							// finds them. For example, groups {A,B} and {B,C} leave only B.
							for (int i=0;i < groupResult.size();i++)
							{
								ArrayList<TrainInfo> tempList = groupResult.get(i);
								displayList.retainAll(tempList);  
								
							}
							// Groups that share no train, such as {A} and {C}, leave the list
							// empty, and the same dialog is shown.
							if (displayList.size() == 0)
							{
								this.displayList.clear();
								this.adapter.notifyDataSetChanged();
								//对话框
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setTitle(R.string.wwwweb2micom); // 标题

								builder.setMessage("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。"); // 内容
								//OK
								builder.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener(){

									public void onClick(
											DialogInterface dialog,
											int which)
									{
										dialog.dismiss();
										
									}
									
								});
								
								
								builder.show();
								
							}
							else
							{
								this.adapter.notifyDataSetChanged();
							}
							
						}
						
					}
					else //未过滤
					{
						// With no filter, the full list refilled above is shown again and the
						// adapter is told to redraw.
						displayList.clear();
						displayList.addAll(ticketData.getPassTrainList());
						this.adapter.notifyDataSetChanged();
					}
				}
				break;
			case Activity.RESULT_CANCELED:
				break;
		}
	}


	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.btn_passTrainNoResultView_filter://过滤
			{
				intent = new Intent();
				intent.setClass(this,PassTrainNoFilterOptionView.class);
				// Request code 1 is the value onActivityResult checks before it applies the filter
				// result.
				startActivityForResult(intent,1);
			}

			break;

			default:
				{
				}
			break;
		}
		
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogHelper.info("PassTrainNoResultView", "onCreate()......");
        setContentView(R.layout.passtrainnoresultview);
        
        allTrains = ticketData.getPassTrainList();
        
        // With no pass-train list there is nothing to show. The code returns to MainView with
        // FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
        if (allTrains == null)
		{			
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// 设置Intent意图
			intent.setClass(this,MainView.class);
			// 启动该Activity
			startActivity(intent);
			finish();
			
		} 
        else
		{
       
        titleView= ((TextView)findViewById(R.id.tv_passTrainNoResultView_title));
        // The title shows the station name and the total number of trains, not the filtered count.
        titleView.setText("经过"+ticketData.getPassStationName()+":共"+allTrains.size()+"趟");
        filterButton= ((Button)findViewById(R.id.btn_passTrainNoResultView_filter));  
        listView = (ListView)findViewById(R.id.lv_passTrainNoResultView);
        
        //加载按纽监听器
        filterButton.setOnClickListener(this);
        
        
        //默认排序
        Collections.sort(this.allTrains, new TrainSortComparator(this));
        loaded = true;
        filterActive = false;
        sortDescending = false;
        
        // displayList is a separate ArrayList, so clear and retainAll in onActivityResult never
        // change allTrains itself.
        displayList = new ArrayList();
        displayList.addAll(allTrains);
        // The adapter is created only after displayList is filled, so the first draw already has
        // every train.
        adapter = new TrainResultAdapter(this);
        listView.setAdapter(adapter);
        
		}
        
    }
    
    
    
    /**
     * This and the other lifecycle overrides call the superclass first and then only log the step.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LogHelper.info("PassTrainNoResultView", "onDestroy()......");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        LogHelper.info("PassTrainNoResultView", "onPause()......");
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        LogHelper.info("PassTrainNoResultView", "onRestart()......");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LogHelper.info("PassTrainNoResultView", "onResume()......");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        LogHelper.info("PassTrainNoResultView", "onStart()......");
        
       
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        LogHelper.info("PassTrainNoResultView", "onStop()......");
    }

	
    
   
}
