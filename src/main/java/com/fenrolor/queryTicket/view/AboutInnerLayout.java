/*
 * Inflates the flexible_about_inner layout into itself as soon as it is constructed, and keeps the
 * AboutView passed to it as its owner.
 */
package com.fenrolor.queryTicket.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenrolor.queryTicket.R;

final class AboutInnerLayout extends LinearLayout
{

    final AboutView ownerView;

    public AboutInnerLayout(AboutView _aboutView, Context context)
    {
        super(context);
        ownerView = _aboutView;
        LayoutInflater.from(context).inflate(R.layout.flexible_about_inner, this, true);
    }
}
