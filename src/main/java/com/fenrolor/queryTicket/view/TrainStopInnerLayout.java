/*
 * LinearLayout that inflates flexible_about_inner into itself on construction and keeps the
 * TrainStopNewView passed to it.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenrolor.queryTicket.R;

final class TrainStopInnerLayout extends LinearLayout {
    final TrainStopNewView ownerView;

    public TrainStopInnerLayout(TrainStopNewView _trainStopView, Context context) {
        super(context);
        ownerView = _trainStopView;
        LayoutInflater.from(context).inflate(R.layout.flexible_about_inner, this, true);
    }
}
