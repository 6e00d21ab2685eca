/*
 * Receives item selection callbacks and ignores them; both methods are empty, so choosing or
 * clearing a selection changes nothing.
 */
package com.fenrolor.queryTicket.view;

import android.view.View;
import android.widget.AdapterView;

final class ProvinceViewSelectListener implements android.widget.AdapterView.OnItemSelectedListener
{

    final ProvinceView view;

    ProvinceViewSelectListener(ProvinceView provinceview)
    {
        super();
        view = provinceview;
    }

    public final void onItemSelected(AdapterView adapterview, View view1, int i, long l)
    {
    }

    public final void onNothingSelected(AdapterView adapterview)
    {
    }
}
