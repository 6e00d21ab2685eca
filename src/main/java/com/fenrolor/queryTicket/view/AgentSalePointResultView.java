/*
 * Shows the agency sale points from the session's sell-time list in a ListView, with the count in
 * the title, and offers helpers that open an address or keyword in a map app or on a map web page
 * through VIEW intents. The list is set up once in onCreate; the adapter and both item listeners
 * get this activity. When the session has no list, or the return button is pressed, the screen
 * goes back to MainView with FLAG_ACTIVITY_CLEAR_TOP and finishes.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.DebugLog;

import java.net.URISyntaxException;
import java.util.List;

public class AgentSalePointResultView extends WBaseActivity
       implements android.view.View.OnClickListener{

       /**
        * The session's list itself, also handed to the adapter; null until onCreate finds a list.
        */
       List salePoints;

       private ListView listView;

       private TextView titleView;

       private AgentSalePointResultAdapter adapter;

       private ImageButton returnButton;

       /**
        * Fields start null; adapter is left unset until onCreate.
        */
       public AgentSalePointResultView(){
                 this.salePoints = null;
                 this.listView = null;
                 this.titleView = null;
                 this.returnButton = null;
       }

       /**
        * Builds a viewGeo URI for the map app with the address passed through Uri.encode, so
        * spaces and non-ASCII text stay inside one parameter. Only URISyntaxException is caught,
        * and it is only printed.
        */
       static void openAmapApp(AgentSalePointResultView view, String address){
                 try{
                           Intent intent = Intent.getIntent("androidamap://viewGeo?sourceApplication=softname&addr=" + Uri.encode(address));
                           // Logs a fixed message at error level under a fixed tag before the
                           // activity starts.
                           Log.e("GasStation", "\u9AD8\u5FB7\u5730\u56FE\u5BA2\u6237\u7AEF\u5DF2\u7ECF\u5B89\u88C5");
                           view.startActivity(intent);
                 }
                 catch(URISyntaxException e){
                           e.printStackTrace();
                 }
       }

       /**
        * keyword and region are each encoded; the referer part is fixed text. A bad URI is printed
        * and nothing opens.
        */
       static void openQQMap(AgentSalePointResultView view, String keyword, String region){
                 try{
                           view.startActivity(Intent.getIntent("qqmap://map/search?keyword=" + Uri.encode(keyword) + "&region=" + Uri.encode(region)
                                     + "&referer=com.example.map"));
                 }
                 catch(URISyntaxException e){
                           e.printStackTrace();
                 }
       }

       /**
        * Unlike the other helpers, keyWords is appended without Uri.encode. Every exception from
        * parsing or starting the activity is caught and printed, so when no app handles the link
        * the screen stays as it is.
        */
       public final void openAmapWeb(String keyWords){
                 String amapUriString = "http://m.amap.com/?k=" + keyWords;
                 try{
                           Intent intent = new Intent();
                           intent.setAction("android.intent.action.VIEW");
                           Uri uri = Uri.parse(amapUriString);
                           intent.setData(uri);
                           startActivity(intent);
                 }
                 catch(Exception e){
                           e.printStackTrace();
                 }
       }

       /**
        * Builds an intent: URI whose #Intent;...;end tail sets the scheme and target package;
        * Intent.getIntent parses it into an intent aimed at that package, with the encoded address
        * in the data.
        */
       public final void openBaiduMap(String addres){
                 String baiduMapUriSting = null;
                 try{
                           baiduMapUriSting = (new StringBuilder("intent://map/geocoder?address=")).append(Uri.encode(addres)).append("&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end").toString();
                           Intent in = Intent.getIntent(baiduMapUriSting);
                           startActivity(in);
                 }
                 catch(URISyntaxException e){
                           e.printStackTrace();
                 }
       }

       @Override
       public void onClick(View v){
                 Intent intent;
                 switch(v.getId()){
                 default:
                           break;

                 // The return button goes back to MainView with FLAG_ACTIVITY_CLEAR_TOP and
                 // closes this screen. All other ids are ignored.
                 case R.id.ib_asprReturn:
                           intent = new Intent();
                           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                           intent.setClass(this, MainView.class);
                           startActivity(intent);
                           finish();
                           break;
                 }
       }

       @Override
       public void onCreate(Bundle savedInstanceState){
                 super.onCreate(savedInstanceState);
                 DebugLog.logInfo("AgentSalePointResultView", "onCreate()......");
                 setContentView(R.layout.view_agentsalepointresult);
                 // No sell-time list means nothing to show, so the screen redirects to MainView
                 // and finishes before any view is looked up.
                 if(session.getSellTimeList() == null){
                           Intent intent = new Intent();
                           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                           intent.setClass(this, MainView.class);
                           startActivity(intent);
                           finish();
                 }else{
                           listView = (ListView)findViewById(R.id.lv_agentSalePointResult);
                           titleView = (TextView)findViewById(R.id.tv_agentSalePointResultTitle);
                           returnButton = (ImageButton)findViewById(R.id.ib_asprReturn);
                           // The activity itself handles clicks; onClick reacts only to this
                           // button.
                           returnButton.setOnClickListener(this);
                           salePoints = session.getSellTimeList();
                           adapter = new AgentSalePointResultAdapter(this, this);
                           // The title changes only for a non-empty list; an empty one keeps the
                           // layout's default title while the list stays empty.
                           if(salePoints.size() > 0)
                                     titleView.setText((new StringBuilder("\u4EE3\u552E\u70B9\u5171")).append(salePoints.size()).append("\u4E2A").toString());
                           // All points go to the adapter at once, in the list's order.
                           adapter.addAllItems(salePoints);
                           // A cache color hint of 0 (transparent) lets the list background show
                           // while scrolling.
                           listView.setCacheColorHint(0);
                           listView.setAdapter(adapter);
                           // The selection and click listeners are each given this activity.
                           listView.setOnItemSelectedListener(new AgentSalePointResultSelectedListener(this));
                           listView.setOnItemClickListener(new AgentSalePointResultClickListener(this));
                 }
       }

       /**
        * This and the lifecycle overrides below only call super and log.
        */
       @Override
       protected void onDestroy(){
                 super.onDestroy();
                 DebugLog.logInfo("AgentSalePointResultView", "onDestroy()......");
       }

       @Override
       protected void onPause(){
                 super.onPause();
                 DebugLog.logInfo("AgentSalePointResultView", "onPause()......");
       }

       @Override
       protected void onRestart(){
                 super.onRestart();
                 DebugLog.logInfo("AgentSalePointResultView", "onRestart()......");
       }

       @Override
       protected void onResume(){
                 super.onResume();
                 DebugLog.logInfo("AgentSalePointResultView", "onResume()......");
       }

       @Override
       protected void onStart(){
                 super.onStart();
                 DebugLog.logInfo("AgentSalePointResultView", "onStart()......");
       }

       @Override
       protected void onStop(){
                 super.onStop();
                 DebugLog.logInfo("AgentSalePointResultView", "onStop()......");
       }


}
