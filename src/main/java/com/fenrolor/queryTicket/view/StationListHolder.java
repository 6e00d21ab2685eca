/*
 * Caches the letter, name and description TextViews of one station row; the byte argument is
 * ignored.
 */
package com.fenrolor.queryTicket.view;

import android.widget.TextView;

final class StationListHolder
{
	final StationListAdapter2 adapter;
	TextView alphaText;
	TextView nameText;
	TextView descText;
	
	private StationListHolder(StationListAdapter2 _item)
	{
		adapter = _item;
	}

	StationListHolder(StationListAdapter2 _item, byte b)
	{
		this(_item);
	}
}
