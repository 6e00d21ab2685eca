/*
 * Shows the session's train number list with a search field above it. If that list is missing or
 * empty, the activity starts MainView and finishes. DelayCheckSearchWatcher and
 * StationClickListener receive this activity, and the adapter, list and search field are
 * package-private, so those same-package helpers can reach them.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.wbase.WBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DelayCheckCCView extends WBaseActivity{

    StationListAdapter3 ccAdapter;
    List ccList;
    private ListView ccListView;
    EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.view_delaycheck_cc);

        // 如果session数据丢失，跳转到主页面
        if(session.getTrainNoList() == null || session.getTrainNoList().size() == 0){
            Intent jumpIntent = new Intent(this, MainView.class);
            startActivity(jumpIntent);
            finish();
        }
        
        // 控件
        searchInput = (EditText)findViewById(R.id.et_DelayCCVSearch);
        ccListView = (ListView)findViewById(R.id.lv_DelayCCView);
        
        ccList = new ArrayList();
        ccAdapter = new StationListAdapter3(this, this);
        ccList = session.getTrainNoList();
        // The adapter's items field is given the session's list object itself, not a copy, so
        // changes through either reference are seen by both.
        ccAdapter.items = ccList;
        
        // 添加监听器
        searchInput.addTextChangedListener(new DelayCheckSearchWatcher(this));

        ccListView.setAdapter(ccAdapter);
        ccListView.setOnItemClickListener(new StationClickListener(this));
      
    }
}
