/*
 * Runs the remaining-ticket query screen. The user picks an origin and a destination through
 * StationView, and a date or a trend entry through QueryRemainTicketDateView, sets a student
 * toggle, then presses the check button. Station choices are saved in SharedPreferences and
 * restored on create. The check button copies the validated choice into the session, then either
 * opens MoreTicketDynamicView or shows a progress dialog and starts RemainTicketQueryThread2. The
 * trendMode flag links onActivityResult, onClick and onStart, and up to five saved history records
 * are listed under the form.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.DateOption;
import com.fenrolor.queryTicket.model.KeyValue;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.ButtonCallback;
import com.fenrolor.util.CancelCallback;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.FenrolorDialog;
import com.fenrolor.util.FenrolorProgressDialog;

import java.util.ArrayList;
import java.util.Date;

public class QueryRemainTicketView extends WBaseActivity implements View.OnClickListener, ButtonCallback, CancelCallback {
	private Thread queryThread;
  private Button ticketCheckButton = null;   
	private Button fromStationButton = null;
	TextView fromStationView = null;
	private Button toStationButton = null;
	TextView toStationView = null;
  private Button dateButton = null;
  private TextView dateView = null;
  private ToggleButton studentToggle = null;
  private ImageButton stationSwitchButton = null;
  private RelativeLayout historyLayout = null;
  private LinearLayout historyContainer = null;
    
  /**
   * Parallel lists kept by loadHistoryRecords: a raw record string and its KeyValue are added
   * together, so both lists share indexes.
   */
  ArrayList historyRecords = null;  
  ArrayList historyItems = null;

  FenrolorProgressDialog loadingDialog=null;
  FenrolorDialog       dialog=null;

  /**
   * Set to true only when the date screen returns a "date_dynamic" extra. It is cleared by other
   * date results and by the check button, which consumes it.
   */
  private boolean trendMode = false;
	//加载历史查询记录
	private void loadHistoryRecords(){
		//从SharedPreferences中读取
        historyRecords = new ArrayList();
        historyItems = new ArrayList();
        
        // Records are stored as one string separated by "##", each record as "name-value". Only
        // the first five records are examined, so an invalid record among them shortens the list
        // instead of letting a sixth one in. For example, "A-B##C-D##E-F##G-H##I-J##K-L" yields
        // five items and drops K-L.
        SharedPreferences preferences = getSharedPreferences("historyRecordDown", MODE_PRIVATE); 
        if (preferences != null){       	
        String historyRecord = preferences.getString("historyRecord", null);
        if (historyRecord != null)
        {
        	String records[] = historyRecord.split("##");
            if (records != null && 0 < records.length)
            {
            	int count=5;
            	if (records.length<5){
            		count=records.length;
            	}
            	for (int i = 0; i < count; i++){ 
            		String record = records[i];
            		String parts[] = record.split("-"); 
            		
            		String groupName = AppUtil.getArrayItem(parts, 0);
            		String groupValue = AppUtil.getArrayItem(parts, 1);
            		
            		// A record is kept only when both of its first two dash-separated parts are
            		// present, so the KeyValue always has a name and a value.
            		if (groupName != null && groupValue != null)
            		{
            			historyRecords.add(record);
            			historyItems.add(new KeyValue(groupName, groupValue));
            		}
            	} 
            }        
        }
        }
        //显示在界面上
        refreshHistoryView();        
	}
	
    private void refreshHistoryView()
    {    	     
        // Clearing first lets this be called again without duplicating rows.
        historyContainer.removeAllViews();
        
        // With no items, the whole history block is hidden, not just left empty.
        if (historyItems == null || historyItems.size() <= 0)
        {
            historyLayout.setVisibility(RelativeLayout.GONE);
            return;
        }
        
        historyLayout.setVisibility(RelativeLayout.VISIBLE);

        // n moves in step with i, so rows appear in the same order as historyItems.
        int n = 0;
        
        for (int i = 0; i < historyItems.size(); i++)
        {        	
        	KeyValue groupItem = (KeyValue)historyItems.get(i);
        	HistoryItemView itemView = new HistoryItemView(this, this);
            itemView.bind(groupItem);
            historyContainer.addView(itemView, n++);
        }                  
    }

    //出发日期当天结束之前视为有效
    static boolean isTrainDateValid(QueryRemainTicketView view)
    {
        // An empty train date counts as valid. Otherwise the date gets the time 23:59:59, so a
        // query at 10:00 on day D with train date D passes, and one at 00:00 on D+1 fails.
        if (!AppUtil.isEmpty(view.session.getTrainDate()))
        {
            Date date = AppUtil.parseDate(view.session.getTrainDate() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
            if (new Date().after(date))
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Built by the field initializer while the activity is constructed, so it exists before
     * onCreate runs.
     */
    Handler messageHandler = new QueryResultHandler(this);
    
    @Override
    public final void abortRequest(int type) 
    {

        // type selects which request to abort; only 1, the remaining-ticket query on the
        // secondary client, is used here. The exception is caught, so the loading dialog below is
        // still dismissed.
        switch(type){
		case 1:
			try {
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
    	// Runs for any type, so the dialog closes even when the abort threw or the type was not 1.
    	if (loadingDialog != null && loadingDialog.isShowing())
    		loadingDialog.dismiss();
    }

	@Override
	public final void onButtonClick(DialogButton dialogButton) 
    {
    	dialogButton.getCode();
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
    	DebugLog.logInfo("QueryRemainTicketView","onActivityResult()......");
    	
        // Only RESULT_OK changes state; a cancelled picker leaves the text views, preferences and
        // trendMode unchanged.
        switch (resultCode) 
        {      
           case RESULT_OK:{
              if (requestCode == 1) //起始站选择
        	   {
        		  String selectedStation = intent.getStringExtra("SelectedStation");
        		  
        		  fromStationView.setText(selectedStation);  
        		              		 
        		  //存储起始站
                  SharedPreferences preferences1 = getSharedPreferences("ticketPriceStartStationSp", MODE_PRIVATE);
          		  SharedPreferences.Editor editor1 = preferences1.edit();
          		  
          		  // Clearing before the put leaves the file holding only the latest origin; commit
          		  // writes it synchronously, before onCreate reads it back next time.
          		  editor1.clear();//先清空
          		  
          		  editor1.putString("ticketPriceStartStation",selectedStation);
                  
          		  editor1.commit();
        	  }
        	  else if (requestCode == 2)//目的站选择
        	  {
        		  String selectedStation = intent.getStringExtra("SelectedStation");
        		  
        		  toStationView.setText(selectedStation);
        		  
        		  //存储终到站
                  SharedPreferences preferences1 = getSharedPreferences("ticketPriceEndStationSp", MODE_PRIVATE);
          		  SharedPreferences.Editor editor1 = preferences1.edit();
          		  
          		  // Same clear-then-put pattern as the origin, in its own preferences file.
          		  editor1.clear();//先清空
          		  
          		  editor1.putString("ticketPriceEndStation",selectedStation);
                  
          		  editor1.commit();
        	  }
        	  else if (requestCode == 3) //日期选择
        	  {
        		  if(intent.getStringExtra("date_dynamic")!=null){
        			  DebugLog.logInfo("QueryRemainTicketView","this1");
        			  trendMode = true;
        			  
        			  dateView.setText(intent.getStringExtra("date_dynamic"));
        		  }else{
        			  DebugLog.logInfo("QueryRemainTicketView","this2");
        			  trendMode= false;
        			  // The selected date must appear in getDateValues(); otherwise indexOf
        			  // returns -1 and the label lookup throws IndexOutOfBoundsException.
        			  dateView.setText((CharSequence) session.getDateLabels().get(session.getDateValues().indexOf(session.getSelectedDate())));
        		  }
        	  }
        	  else if(requestCode == 4)
        	  {
        		  // Request 4 is the return from MoreTicketDynamicView. Trend mode ends and the
        		  // raw selected date string is shown instead of a label.
        		  trendMode= false;
        		  DebugLog.logInfo("QueryRemainTicketView","yyyyy---"+session.getSelectedDate());
        		  dateView.setText(session.getSelectedDate()); 
        		
        	  }
            }
           break;
               
           case RESULT_CANCELED:
              break;
        }
    }
    
    @Override
    public void onClick(View view) 
    {
        switch (view.getId())
        {
		        case R.id.btn_qrTicketView_ticketCheck://余票查询
		            
		        	String startStationName = fromStationView.getText().toString().trim();//即页面显示的出发地的值
		        	String endStationName = toStationView.getText().toString().trim();//即页面显示的目的地的值
		        	
			        // A name missing from the station map gives a null code, so an unknown station
			        // triggers the same dialog as an empty one.
			        String startStationCode = (String) session.getStationNameMap().get(startStationName);//关联查询出对应出发地标识
			        String endStationCode = (String) session.getStationNameMap().get(endStationName);//关联查询出对应目的地标识
		        
					if ((startStationName == null) || (startStationName.equals(""))||(startStationCode == null) || (startStationCode.equals(""))) {//始发站为空
						AppUtil.showConfirmDialog(QueryRemainTicketView.this, getResources().getString(R.string.Fjjkeg7ap4q81));	
						return;
		            }		            			            			            
						
						if ((endStationName ==null) || (endStationName.equals("")) || (endStationCode==null) || (endStationCode.equals(""))) {//目的站为空
							AppUtil.showConfirmDialog(QueryRemainTicketView.this, getResources().getString(R.string.Fjjkeg7ap4q82));	
							return;
		            }
						
					// Compares display names, not codes.
					if (startStationName.equals(endStationName))
					{
						AppUtil.showConfirmDialog(QueryRemainTicketView.this, getResources().getString(R.string.Fjjkeg7ap4q83));	
						return;
					}
		            
		            // Stored before the trend branch, so both the trend screen and the query
		            // thread see the same stations.
		            session.setFromStationName(startStationName);
		            session.setToStationName(endStationName);
		            
		            session.setFromStationCode(startStationCode);
		            session.setToStationCode(endStationCode);
		            
		            if (trendMode){//余票趋势
		            	// Reset before leaving, so the next press runs a normal query unless the
		            	// date screen sets trend mode again.
		            	trendMode = false;
		            	Intent intent = new Intent();
		            	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    			intent.setClass(QueryRemainTicketView.this, MoreTicketDynamicView.class);
		    			startActivityForResult(intent, 4);
		            	return;
		            }

		            // The result screen reads the query date as the train date.
		            session.setTrainDate(session.getSelectedDate());
		            
		            //余票查询请求
		            loadingDialog = new FenrolorProgressDialog(this, this, 1);
		            loadingDialog.show();
		            loadingDialog.setMessage("查询中");
		            
		            String currentDate = session.getSelectedDate();
		            DebugLog.logInfo("test", "00"+AppUtil.compareDateRange("2016-01-01","2016-01-01"));
		            DebugLog.logInfo("test", session.isStudent()+"");
		            // Student queries are allowed only when the selected date falls in one of
		            // three windows of its own year. Each window needs both of its compareDateRange
		            // calls to return 1.
		            if(session.isStudent())
		            {
		            	boolean dateB1= false;
		            	boolean dateB2= false;
		            	boolean dateB3= false;
		            	// Takes the year from the first four characters, so currentDate is
		            	// expected in yyyy-MM-dd form. The three windows are Dec 1 to Dec 31, Jan
		            	// 1 to Apr 1, and Jun 1 to Oct 1, all in that same year.
		            	String year = currentDate.substring(0, 4);

		            		if(1 == AppUtil.compareDateRange(currentDate, year + "-12-01") && 1 == AppUtil.compareDateRange(year + "-12-31", currentDate)){
		            			dateB1 = true;
		            		}
		            		if(1 == AppUtil.compareDateRange(currentDate, year + "-01-01") && 1 == AppUtil.compareDateRange(year + "-04-01", currentDate)){
		            			dateB2 = true;
		            		}
		            		if(1 == AppUtil.compareDateRange(currentDate, year + "-06-01") && 1 == AppUtil.compareDateRange(year + "-10-01", currentDate)){
		            			dateB3 = true;
		            		}

		        		System.out.println(dateB1+"-"+dateB2+"-"+dateB3);
		        		// If no window matched, the dialog shown above is closed and no thread is
		        		// started.
		        		if(!(dateB1 || dateB2 || dateB3)){
		        				AppUtil.showConfirmDialog(QueryRemainTicketView.this, "选择的查询日期不在预售日期范围内");
		        				loadingDialog.dismiss();
		        				return;
		        		}
		            }
		            
		            // The loading dialog stays up after this; within this class only abortRequest
		            // and onDestroy dismiss it afterwards.
		            queryThread = new RemainTicketQueryThread2(this);
		            queryThread.start();
		
		            break;
		        case R.id.btn_qrTicketView_fromStationSelect://出发地选择
		        	
		            // Request codes 1, 2 and 3 select the matching branches in onActivityResult.
		            Intent intent = new Intent();
		            
		            intent.putExtra("StationType", "选择出发地");
		          
		            intent.setClass(this, StationView.class);
		            
		            startActivityForResult(intent,1);	            		        
		            
		            break;
		        case R.id.btn_qrTicketView_toStationSelect://目的地选择
		
		            Intent intent2 = new Intent();
		            
		            intent2.putExtra("StationType", "选择目的地");
		        	
		            intent2.setClass(this, StationView.class);
		            
		            startActivityForResult(intent2,2);	
		 
		            break;
		        case R.id.btn_qrTicketView_date://出发日期选择
		            Intent intent3 = new Intent();
		            
		            intent3.setClass(this, QueryRemainTicketDateView.class);
		            intent3.putExtra("ticketdynamic", true);
		            
		            startActivityForResult(intent3,3);
		            break;
		        case R.id.ib_qrTicketView_stationSwitch://出发地-目的地切换
		
		            String startStationName1 = fromStationView.getText().toString().trim();
		            String endStationName1 = toStationView.getText().toString().trim();
		            
		            // The swap is skipped only when both names are empty; with one empty, the
		            // empty side still moves. Only the text views change: preferences keep the old
		            // order, and the session changes at the next check.
		            if("".equalsIgnoreCase(startStationName1) && "".equalsIgnoreCase(endStationName1) ){
		            	return ;
		            }
		            
		            fromStationView.setText(endStationName1);
		            toStationView.setText(startStationName1);
		            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);    
        
        DebugLog.logInfo("QueryRemainTicketView","onCreate()......");
        setContentView(R.layout.view_queryremainticket);        
        
        ticketCheckButton = (Button) findViewById(R.id.btn_qrTicketView_ticketCheck);
        
        fromStationButton = (Button) findViewById(R.id.btn_qrTicketView_fromStationSelect);
        fromStationView = (TextView) findViewById(R.id.tv_qrTicketView_fromStationView);
        
        toStationButton = (Button) findViewById(R.id.btn_qrTicketView_toStationSelect);
        toStationView = (TextView) findViewById(R.id.tv_qrTicketView_toStationView);
        
        dateButton = (Button) findViewById(R.id.btn_qrTicketView_date);
        dateView = (TextView) findViewById(R.id.tv_qrTicketView_dateView);


        studentToggle = (ToggleButton) findViewById(R.id.tb_qrTicketView_student);
        
        stationSwitchButton = (ImageButton) findViewById(R.id.ib_qrTicketView_stationSwitch);
        // Session station names are written to preferences before the preferences are read back
        // further down, so a session value replaces the last saved selection on screen.
        if(!AppUtil.isEmpty(session.getFromStationName())){
      	  getSharedPreferences("ticketPriceStartStationSp", MODE_PRIVATE).edit().putString("ticketPriceStartStation", session.getFromStationName()).commit();  
      	  DebugLog.logInfo("QueryRemainTicketView", "7"+getStartStationInfoFromSP());
        }
        if(!AppUtil.isEmpty(session.getToStationName())){
      	  getSharedPreferences("ticketPriceEndStationSp", MODE_PRIVATE).edit().putString("ticketPriceEndStation", session.getToStationName()).commit();	
      	  DebugLog.logInfo("QueryRemainTicketView", "8"+getEndStationInfoFromSP());
        }
        // A train date already in the session becomes the selected date and is shown directly.
        if (!AppUtil.isEmpty(session.getTrainDate())){
      	  session.setSelectedDate(session.getTrainDate());
          dateView.setText(session.getTrainDate()); 
        }
        
        DebugLog.logInfo("QueryRemainTicketView", session.getStudentFlag()+"");
        // Flag values other than 0 or 1 leave the session's student setting as it was.
        if (session.getStudentFlag() == 0)
     	   session.setStudent(false);
        else if(1 == session.getStudentFlag())
     	   session.setStudent(true);
        
        ticketCheckButton.setOnClickListener(this);
        fromStationButton.setOnClickListener(this);
        toStationButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        stationSwitchButton.setOnClickListener(this);
        
        historyLayout = (RelativeLayout) findViewById(R.id.rl_qrTicketView_history);
        historyContainer = (LinearLayout) findViewById(R.id.ll_qrTicketView_history);
        
        DebugLog.logInfo("QueryRemainTicketView", 1+session.getFromStationName()+session.getToStationName()+session.getTrainDate());
        DebugLog.logInfo("QueryRemainTicketView", 2+fromStationView.getText().toString()+toStationView.getText().toString());
        DebugLog.logInfo("QueryRemainTicketView", 3+getStartStationInfoFromSP()+getEndStationInfoFromSP());
        //最后一次查询信息显示
        if(getStartStationInfoFromSP()!=null){
      	  fromStationView.setText(getStartStationInfoFromSP()); 
        }
        if(getEndStationInfoFromSP()!=null){
      	  toStationView.setText(getEndStationInfoFromSP());	
        }

      // The purpose code is reset to "00" (adult) on every create; the student toggle sets "0X00".
      session.setPurposeCode("00");
      
      // The listener is attached before setChecked, so restoring a checked state fires it just as
      // a user tap would.
      studentToggle.setOnCheckedChangeListener(new RemainTicketCheckListener(this));
      studentToggle.setChecked(session.isStudent());
      DebugLog.logInfo("QueryRemainTicketView", session.isStudent()+"");
      
      loadHistoryRecords();//加载历史查询记录

      // Non-students get the date list of the default presale days; students keep the list the
      // student toggle built.
      if(!session.isStudent()){
          session.buildDateOptions(session.getPerSellDay());
       }
    }
    



  @Override
  protected void onDestroy()
  {
      super.onDestroy();
      DebugLog.logInfo("QueryRemainTicketView","onDestroy()......");
      
      // Dismissing here keeps a visible dialog from outliving its window when the activity is
      // destroyed mid-query.
      if (loadingDialog != null && loadingDialog.isShowing())
    	  loadingDialog.dismiss();
  }

  @Override
  protected void onPause()
  {
      super.onPause();
      DebugLog.logInfo("QueryRemainTicketView","onPause()......");

  }

  @Override
  protected void onRestart()
  {
      super.onRestart();
      DebugLog.logInfo("QueryRemainTicketView","onRestart()......");

  }

    @Override
    protected void onResume()
    {
        super.onResume();  
        DebugLog.logInfo("QueryRemainTicketView","onResume()......");

        
    }


	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.logInfo("QueryRemainTicketView","onStart()......");
		// onStart runs before onActivityResult when the activity returns from a picker, so a date
		// text set there replaces what is shown here.
		if(trendMode){
			DebugLog.logInfo("QueryRemainTicketView",trendMode+"-------");
			dateView.setText("近十天余票趋势");
		}else{
			if (session.getSelectedDate()!=null){
				DebugLog.logInfo("QueryRemainTicketView","date="+session.getSelectedDate());
				int index = session.getDateValues().indexOf(session.getSelectedDate());
				// Index 0 and -1 both fall to the else branch. For example, a selected date found
				// at index 3 shows label 3, while one missing from the list (-1) resets both the
				// label and the selection to the first option.
				if (0<index && index <session.getDateValues().size()) {
					
					dateView.setText((CharSequence) session.getDateLabels().get(index));
					
				}else{
		            dateView.setText((CharSequence) session.getDateLabels().get(0)); 
		            session.setSelectedDate(((DateOption) session.getDateItems().get(0)).getDate());
				}
			}else{
	            // With no selected date yet, the first date option becomes the default for both
	            // the label and the session.
	            dateView.setText((CharSequence) session.getDateLabels().get(0)); 
	            session.setSelectedDate(((DateOption) session.getDateItems().get(0)).getDate());
			}
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.logInfo("QueryRemainTicketView","onStop()......");
	}
}
