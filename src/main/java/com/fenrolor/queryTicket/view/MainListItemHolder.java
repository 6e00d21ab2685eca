/*
 * Caches one menu row's icon and label views so MainListAdapter can rebind a recycled row without
 * searching it again.
 */
package com.fenrolor.queryTicket.view;

import android.widget.ImageView;
import android.widget.TextView;

final class MainListItemHolder {
    final MainListAdapter adapter;
    ImageView icon = null;
    TextView label = null;
    
    MainListItemHolder(MainListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
