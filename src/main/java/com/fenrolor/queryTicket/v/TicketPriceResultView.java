/*
 * Shows the fare query results held in ticketData as a list whose title gives the route and the
 * train count, and narrows that list with filters chosen in TicketPriceFilterOptionView. onCreate
 * sorts the source list, copies it into ticketList and attaches the adapter. The filter button
 * opens the filter screen with request code 1. onActivityResult then rebuilds ticketList from
 * ticketData.getPriceResultList(), keeps only the trains that match every selected filter group,
 * and notifies the adapter after each rewrite.
 */
package com.fenrolor.queryTicket.v;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.data.model.TrainInfo;
import com.fenrolor.queryTicket.R;
import com.fenrolor.util.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 票价查询结果显示
 */
public class TicketPriceResultView extends WBaseActivity implements View.OnClickListener
{
	TextView titleText = null;
	private Button filterButton = null;
	
	boolean ready = false;
	
	boolean hasFilter = false;
	
	boolean hasSort = false;
	
	BaseAdapter adapter = null;
	
	/**
	 * Working copy that filtering clears and refills. The full result list in ticketData is not
	 * modified by the code here.
	 */
	List ticketList = null;
	
	private List sourceList = null;
	
	private ListView listView = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK is acted on, so backing out of the filter screen leaves the current list
		// and title as they were.
		switch (resultCode)
		{
			/*
			 * requestCode = 1: data.getLongExtra("filterResult")不为0，表示过滤结果成功
			 *                  data.getLongExtra("filterResult")为0，表示取消过滤 */
			case Activity.RESULT_OK:
				// 在过滤界面设置过滤条件
				if(requestCode == 1)
				{
					// Zero means the filter was cancelled, and the full list is restored. Any
					// other value, including the default used when the extra is absent, runs the
					// group filter.
					long result = data.getLongExtra("filterResult", 0xFFFFFFFFL);
					
					// The list is reset to the full results first, so each filter pass starts from
					// all trains rather than from the previous filter's output.
					ticketList.clear();
					ticketList.addAll(ticketData.getPriceResultList());
					
					if( result != 0 )
					{
						// 获取过滤结果后，响应地更新票价结果列表的显示
						ArrayList<Integer> filterResultList = data.getIntegerArrayListExtra("filterGroupResultList");
						
						// Gets one list for each group that matched at least one train. A group
						// whose mask matches no train adds nothing here, so it does not narrow the
						// result.
						ArrayList finalList = new ArrayList();
						
						// 按照过滤条件组加以筛选
						for(int i = 0; i < filterResultList.size(); i++)
						{
							List queryList = new ArrayList();
							
							int shiftNumTemp = filterResultList.get(i);

							LogHelper.debug("TicketPriceResultView", "shiftNumTemp == " + shiftNumTemp);
							
							// 如果某组条件项都没被选中，就跳过该组
							if(shiftNumTemp == 0)
								continue;
							
							for(int j = 0; j < ticketData.getPriceResultList().size(); j++)
							{
								// shiftNumTemp & queryDTO.getDtoId() 大于0 表示该项有被选中
								TrainInfo queryDTO = (TrainInfo) ticketData.getPriceResultList().get(j);
								
								LogHelper.debug("TicketPriceResultView", "queryDTO.getTrain_no() == " + queryDTO.getTrainNo());
								LogHelper.debug("TicketPriceResultView", "queryDTO.getDtoId() == " + queryDTO.getDtoId());
								
								// A train belongs to the group when its id shares a bit with the
								// group mask. For example, mask 3 keeps ids 1 and 5 but not 4.
								if( (shiftNumTemp & queryDTO.getDtoId()) > 0L )
								{
									LogHelper.debug("TicketPriceResultView", "queryDTO.getDtoId() 2 == " + queryDTO.getDtoId());
									queryList.add(queryDTO);
								}
							}
							
							if(queryList.size() > 0)
							{
								finalList.add(queryList);
							}
						}
						
						LogHelper.debug("TicketPriceResultView", "finalList.size()" + finalList.size());
						
						// Every group was either skipped or matched nothing. The list is emptied
						// and a dialog with ClearFilterDialogListener is shown, and the title
						// keeps its previous count.
						if( finalList.size() == 0 )
						{
							ticketList.clear();
							// 更新票价结果列表的显示
							adapter.notifyDataSetChanged();
							
							AlertDialog.Builder builder = new AlertDialog.Builder(TicketPriceResultView.this);
							builder.setTitle(R.string.wwwweb2micom);
							builder.setMessage("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。");
							builder.setPositiveButton(R.string.Ensure, new ClearFilterDialogListener(TicketPriceResultView.this));
							builder.show();
							
							return;
						}
						
						// Intersecting with each group's list keeps only trains that match all
						// groups. With masks 3 and 4 over ids 1, 4 and 5, the first group holds 1
						// and 5, the second holds 4 and 5, and only id 5 remains.
						for( int k = 0; k < finalList.size(); k++)
						{
							ticketList.retainAll((List)finalList.get(k));
						}
						
						// Each group matched on its own, but no train matched all of them. Unlike
						// the case above, the title is rewritten with a count of zero and
						// ClearFilterTextDialogListener handles the dialog.
						if( ticketList.size() == 0 )
						{
							ticketList.clear();
							titleText.setText(ticketData.getPriceFromStation()+"-"+ticketData.getPriceToStation()+"票价:共"+ticketList.size()+"趟");
							
							// 更新票价结果列表的显示
							adapter.notifyDataSetChanged();
							
							AlertDialog.Builder builder = new AlertDialog.Builder(TicketPriceResultView.this);
							builder.setTitle(R.string.wwwweb2micom);
							builder.setMessage("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。");
							builder.setPositiveButton(R.string.Ensure, new ClearFilterTextDialogListener(TicketPriceResultView.this));
							builder.show();
							
							return;
						}
								
						// With stations A and B and three trains left, the title reads A-B票价:共3趟.
						titleText.setText(ticketData.getPriceFromStation()+"-"+ticketData.getPriceToStation()+"票价:共"+ticketList.size()+"趟");

						// 更新票价结果列表的显示
						adapter.notifyDataSetChanged();
					}
					else
					{
						// 取消过滤时，响应地更新票价结果列表的显示
						ticketList.clear();
						ticketList.addAll(ticketData.getPriceResultList());
						titleText.setText(ticketData.getPriceFromStation()+"-"+ticketData.getPriceToStation()+"票价:共"+ticketList.size()+"趟");
						
						// 更新票价结果列表的显示
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 过滤按钮的点击事件
			case R.id.btn_ticketPriceResultView_filter:
			{
				Intent intent = new Intent();
				intent.setClass(TicketPriceResultView.this, TicketPriceFilterOptionView.class);
				// Request code 1 is the value onActivityResult checks before applying the filter
				// result.
				startActivityForResult(intent, 1);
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
		LogHelper.info("TicketPriceResultView", "onCreate()......");
		setContentView(R.layout.ticketpriceresultview);
		
		// A null list means there is no result to show. The screen returns to MainView, clearing
		// activities above it, and finishes instead of building an empty list.
		sourceList = ticketData.getPriceResultList();
		
		if( sourceList == null )
		{
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(TicketPriceResultView.this, MainView.class);
			startActivity(intent);
			finish();
			return;
		}
		
		// 标题
		this.titleText = (TextView)this.findViewById(R.id.tv_ticketPriceResultView_title);
		
		filterButton = (Button) findViewById(R.id.btn_ticketPriceResultView_filter);

		listView = (ListView)this.findViewById(R.id.lv_ticketPriceResultView);
		filterButton.setOnClickListener(this);
		
		// The source list is sorted in place with TrainComparator2 before being copied, so the
		// first display follows that order.
		Collections.sort(sourceList, new TrainComparator2(TicketPriceResultView.this));
		ready = true;
		hasFilter = false;
		hasSort = false;
		ticketList = new ArrayList();
		ticketList.addAll(sourceList);
		this.titleText.setText(ticketData.getPriceFromStation()+"-"+ticketData.getPriceToStation()+"票价:共"+ticketList.size()+"趟");
		adapter = new ResultAdapter(this);
		listView.setAdapter(adapter);
	}
	
    /**
     * This and the remaining lifecycle callbacks only defer to the base class and log.
     */
    @Override
    protected void onStart()
    {
    	super.onStart();
		LogHelper.info("TicketPriceResultView", "onStart()......");
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
		LogHelper.info("TicketPriceResultView", "onResume()......");
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
		LogHelper.info("TicketPriceResultView", "onPause()......");
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
		LogHelper.info("TicketPriceResultView", "onStop()......");
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
		LogHelper.info("TicketPriceResultView", "onDestroy()......");
    }
    
    @Override
    protected void onRestart()
    {
    	super.onRestart();
		LogHelper.info("TicketPriceResultView", "onRestart()......");
    }
}
