/*
 * Lists the session's pass train list under a title with the station name and train count, and
 * filters it with masks returned by PassTrainNoFilterOptionView. onCreate sorts the list with
 * TrainNoResultComparator and copies it into displayedTrains for the adapter. The filter button
 * starts the option screen with request code 1. onActivityResult rebuilds displayedTrains from the
 * session list and applies the masks. Options in one group are OR-ed and groups are AND-ed. When
 * nothing remains, a dialog asks the user to reset the filter.
 */
package com.fenrolor.queryTicket.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.CalendarDate;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.DebugLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PassTrainNoResultView extends WBaseActivity implements View.OnClickListener {

    TextView titleView = null;
    private Button filterButton = null;

    private boolean initialized = false;
    private boolean filterApplied = false;
    private boolean refreshPending = false;

    /**
     * Rows currently shown; cleared, refilled and narrowed in place by onActivityResult, with the
     * adapter reloaded after each change.
     */
    List displayedTrains = null;
    /**
     * The session pass train list as read in onCreate and sorted there.
     */
    private List allTrains = null;
    private ListView trainListView = null;

    PassTrainNoResultAdapter adapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK for request code 1 is handled, so a cancelled filter screen leaves the
        // current list unchanged.
        switch (resultCode) {
            case RESULT_OK:
                if(requestCode == 1) {

                    long filterResult = data.getLongExtra("filterResult", 0xffffffffL);
                    // The list is reset to the full session list first, so each new filter starts
                    // from all trains rather than the previous result.
                    displayedTrains.clear();
                    displayedTrains.addAll(session.getPassTrainList());
                    adapter.clear();
                    adapter.addAllItems(displayedTrains);
                    // filterResult is 0 only when no option was checked, which shows the whole
                    // list in the else branch.
                    if(filterResult != 0) {

                        ArrayList<Integer> filterGroupResultList = data.getIntegerArrayListExtra("filterGroupResultList");

                        ArrayList filteredList = new ArrayList();

                        int filterGroupResult;

                        // Each entry is one group's mask; zero masks mean no option checked in
                        // that group and do not filter.
                        for(int index = 0; index < filterGroupResultList.size(); index++) {
                            filterGroupResult = filterGroupResultList.get(index);
                            if(filterGroupResult != 0) {
                                List matchingTrains = new ArrayList();
                                for(int i = 0; i < session.getPassTrainList().size(); i++) {
                                    CalendarDate ticket = (CalendarDate) session.getPassTrainList().get(i);

                                    // A train matches a group when it shares any bit with the
                                    // group mask, so checked options within one group are
                                    // alternatives.
                                    if((filterGroupResult & ticket.getFlags()) > 0) {
                                        matchingTrains.add(ticket);
                                    }
                                }
                                // A group whose mask matches no train adds no list, so it does not
                                // narrow the result below.
                                if(matchingTrains.size() > 0) {
                                    filteredList.add(matchingTrains);
                                }
                            }
                        }

                        DebugLog.logDebug("PassTrainNoResultView", "finalList.size()" + filteredList.size());

                        // No group matched any train, so the list is emptied and the user is told
                        // to reset the filter.
                        if(filteredList.size() == 0) {
                            displayedTrains.clear();
                            adapter.clear();
                            adapter.addAllItems(displayedTrains);
                            adapter.notifyDataSetChanged();
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                            dialog.setTitle(R.string.wwwweb2micom);
                            dialog.setMessage("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。");
                            dialog.setPositiveButton(R.string.Ensure, new PassTrainNoResultDialogListener(this));
                            dialog.show();
                        } else {
                            // retainAll keeps only trains present in every group's match list;
                            // with masks 2 and 8, a train with flags 10 stays (10 & 2 = 2, 10 & 8
                            // = 8) while flags 6 is dropped (6 & 8 = 0).
                            for(int index = 0; index < filteredList.size(); index++) {
                                displayedTrains.retainAll((Collection) filteredList.get(index));
                            }
                            // Every group matched some trains, but no single train matched all of
                            // them.
                            if(displayedTrains.size() == 0) {
                                displayedTrains.clear();
                                adapter.clear();
                                adapter.addAllItems(displayedTrains);
                                adapter.notifyDataSetChanged();
                                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                                dialog.setTitle(R.string.wwwweb2micom);
                                dialog.setMessage("根据您设置的过滤条件没有找到任何车次信息，请重设过滤条件。");
                                dialog.setPositiveButton(R.string.Ensure, new PassTrainNoResultConfirmListener(this));
                                dialog.show();
                            } else {
                                // The title count is updated to the filtered size, while the empty
                                // cases above leave the previous title.
                                titleView.setText("经过" + session.getFromStationName() + ":" + "共" + displayedTrains.size() + "趟");
                                adapter.clear();
                                adapter.addAllItems(displayedTrains);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        displayedTrains.clear();
                        displayedTrains.addAll(session.getPassTrainList());
                        adapter.clear();
                        adapter.addAllItems(displayedTrains);
                        titleView.setText("经过" + session.getFromStationName() + ":" + "共" + displayedTrains.size() + "趟");
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_passTrainNoResultView_filter:

                Intent intent = new Intent();
                intent.setClass(this, PassTrainNoFilterOptionView.class);
                // Request code 1 is the value onActivityResult checks before reading the filter
                // extras.
                startActivityForResult(intent, 1);

            // The case has no break and falls into default, which only breaks.
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        DebugLog.logInfo("PassTrainNoResultView", "onCreate()......");
        setContentView(R.layout.view_passtrainnoresultview);

        allTrains = session.getPassTrainList();
        // Without a pass train list there is nothing to show, so the app clears back to an
        // existing MainView and this screen finishes.
        if(allTrains == null) {
            Intent mainActIntent = new Intent();
            mainActIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainActIntent.setClass(this, MainView.class);
            startActivity(mainActIntent);
            finish();
        } else {

            titleView = (TextView) findViewById(R.id.tv_passTrainNoResultView_title);
            titleView.setText("经过" + session.getFromStationName() + ":" + "共" + allTrains.size() + "趟");

            filterButton = (Button) findViewById(R.id.btn_passTrainNoResultView_filter);

            trainListView = (ListView) findViewById(R.id.lv_passTrainNoResultView);
            adapter = new PassTrainNoResultAdapter(this, this);

            filterButton.setOnClickListener(this);

            // Sorting happens before the copy so the list first appears in comparator order;
            // filter results are rebuilt from session.getPassTrainList().
            Collections.sort(allTrains, new TrainNoResultComparator(this));
            initialized = true;
            filterApplied = false;
            refreshPending = false;

            // A separate list lets filtering clear and retain entries without touching allTrains.
            displayedTrains = new ArrayList();
            displayedTrains.addAll(allTrains);
            adapter.addAllItems(displayedTrains);

            trainListView.setAdapter(adapter);
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        DebugLog.logInfo("PassTrainNoResultView", "onDestroy()......");

    }

    @Override
    protected void onPause() {

        super.onPause();
        DebugLog.logInfo("PassTrainNoResultView", "onPause()......");

    }

    @Override
    protected void onRestart() {

        super.onRestart();
        DebugLog.logInfo("PassTrainNoResultView", "onRestart()......");

    }

    @Override
    protected void onResume() {

        super.onResume();
        DebugLog.logInfo("PassTrainNoResultView", "onResume()......");

    }

    @Override
    protected void onStart() {

        super.onStart();
        DebugLog.logInfo("PassTrainNoResultView", "onStart()......");

    }

    @Override
    protected void onStop() {

        super.onStop();
        DebugLog.logInfo("PassTrainNoResultView", "onStop()......");

    }

}
