/*
 * Caches the train-number TextView of one row so recycled rows skip findViewById; the byte
 * argument is ignored.
 */
package com.fenrolor.queryTicket.view;

import android.widget.TextView;

final class DynamicTrainNoHolder
{
    final DynamicTrainNoAdapter adapter;
    TextView trainNoText;

    private DynamicTrainNoHolder(DynamicTrainNoAdapter _adapter)
    {
        adapter = _adapter;
    }

    DynamicTrainNoHolder(DynamicTrainNoAdapter _adapter, byte b)
    {
        this(_adapter);
    }
}
