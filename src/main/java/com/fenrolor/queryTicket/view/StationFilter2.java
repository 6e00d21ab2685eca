/*
 * Filters the StationView station list for StationListAdapter2 and hands the result back through
 * publishResults. An empty or blank query yields the recent history followed by every station. Any
 * other query keeps only stations whose name or abbreviation starts with the lower-cased, trimmed
 * query. publishResults replaces the adapter's items and notifies the list, using the invalidated
 * form when nothing is left.
 */
package com.fenrolor.queryTicket.view;

import android.widget.Filter;

import com.fenrolor.queryTicket.model.StationRecord;

import java.util.ArrayList;
import java.util.List;

/*
 * 	站点列表过滤器
 */
final class StationFilter2 extends Filter {

	final StationListAdapter2 adapter;			//侧边栏适配器

	private StationFilter2(StationListAdapter2 _adapter)
	{
		adapter = _adapter;
	}

	StationFilter2(StationListAdapter2 _adapter, byte b)
	{
		this(_adapter);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Filter#performFiltering(java.lang.CharSequence)
	 */
	@Override
	protected final FilterResults performFiltering(CharSequence cs)
	{
		/*
		 *	扫描当前内部存储所有站点数据
		 * 	进行过滤操作
		 * 	完成后显示站点数据
		 * 	这里存在的问题：每次都要扫描，没有采用中间数据进行优化，可以考虑采用优化方法
		 */
		String filterString = cs.toString().toLowerCase().trim();
		FilterResults result = new FilterResults();
		List<StationRecord> filterList = new ArrayList<StationRecord>();
		// Example: the input "  AB " becomes "ab" and keeps stations whose name or abbreviation
		// begins with "ab", while " " trims to empty and takes the history-plus-all branch.
		if (filterString != null && filterString.length() > 0)
		{
			List<StationRecord> stations = new ArrayList<StationRecord>();
			synchronized (this)
			{
				// The list is copied first so that the scan works on a snapshot; the lock is held
				// on this filter object.
				stations.addAll(adapter.stationView.stationList);
			}
			int count = stations.size();
			for (int c = 0; c < count; c++)
			{
				// 如果中文或拼音首字母符合，即添加进列表中
				if ((stations.get(c).getName()).startsWith(filterString) || (((StationRecord) adapter.stationView.stationList.get(c)).getAbbr()).startsWith(filterString))
				{
					filterList.add(stations.get(c));
				}
			}
		}
		else
		{
			synchronized (this)
			{
				filterList.addAll(adapter.stationView.historyList);
				filterList.addAll(adapter.stationView.stationList);
			}
		}
		result.count = filterList.size();
		result.values = filterList;

		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Filter#publishResults(java.lang.CharSequence,android.widget.Filter.FilterResults)
	 */
	@Override
	protected final void publishResults(CharSequence constraint, FilterResults results)
	{
		adapter.items = (ArrayList<StationRecord>) results.values;
		if (adapter.items != null && adapter.items.size() > 0)
		{
			adapter.notifyDataSetChanged();
		}
		else
		{
			adapter.notifyDataSetInvalidated();
		}
	}

}
