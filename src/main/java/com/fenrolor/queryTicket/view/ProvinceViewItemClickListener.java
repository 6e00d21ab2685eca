/*
 * Closes the province picker when a row is tapped and tells the calling activity which row was
 * chosen.
 */
package com.fenrolor.queryTicket.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ProvinceViewItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

    final ProvinceView view;

    ProvinceViewItemClickListener(ProvinceView provinceview)
    {
        super();
        view = provinceview;
    }

    /**
     * Returns the tapped row index as "position" with RESULT_OK and closes the screen.
     */
    public final void onItemClick(AdapterView adapterview, View view1, int position, long l)
    {
        Intent intent = new Intent();
        // Only the index is sent, with no province data, so the caller must map it back onto the
        // same list order it showed.
        intent.putExtra("position", position);
        view.setResult(Activity.RESULT_OK, intent);
        view.finish();
    }
}
