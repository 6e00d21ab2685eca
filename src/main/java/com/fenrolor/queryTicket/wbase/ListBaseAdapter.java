/*
 * Base for list adapters backed by a public raw List. Subclasses supply getView, and each item's
 * id is its position.
 */
package com.fenrolor.queryTicket.wbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ListBaseAdapter extends BaseAdapter {
	/**
	 * Public and replaceable: StationFilter3 assigns a new list here, so a reference to the old
	 * list goes stale.
	 */
	public List items = new ArrayList();

	protected LayoutInflater inflater;

	public ListBaseAdapter(Context context) {
		// Built from the constructor's context. Subclasses use it to inflate rows.
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 添加新的项
	 */
	public final void addItem(Object item) {
		items.add(item);
	}

	public final void clear() {
		items.clear();
	}

	/**
	 * 在开头添加新的项
	 */
	public final void addItemFirst(Object item) {
		items.add(0, item);
	}

	/**
	 * 添加多个新的项
	 */
	public final void addAllItems(Collection list) {
		items.addAll(list);
	}

	/**
	 * The mutators above do not notify the list, so callers must call notifyDataSetChanged after
	 * changing items.
	 */
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
