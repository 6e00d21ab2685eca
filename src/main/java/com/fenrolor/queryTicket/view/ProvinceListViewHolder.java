/*
 * Caches a province row's TextView so getView can skip findViewById on recycled rows.
 */
package com.fenrolor.queryTicket.view;

import android.widget.TextView;

final class ProvinceListViewHolder
{

    TextView text;
    final ProvinceListAdapter adapter;

    ProvinceListViewHolder(ProvinceListAdapter provincelistadapter)
    {
        adapter = provincelistadapter;
        text = null;
    }
}
