/*
 * Runs the pass-train query screen: the user picks a start station and a date, types a captcha and
 * starts the query. The captcha is loaded in a WebView when captcha mode is 1, through a message
 * to handler; otherwise a CaptchaThread is started on this activity. getImgByThread fetches and
 * decodes the captcha image over HTTP. The date and station pickers are started for a result with
 * request codes 1 and 2. The chosen station is also saved to shared preferences so that onCreate
 * can fill it in next time. A query shows a LoadingDialog and runs QueryThread, and closing a
 * dialog aborts the request on the connection that matches its type.
 */
package com.fenrolor.queryTicket.v;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrolor.data.entity.BroadcastEvent;
import com.fenrolor.data.entity.DateItem;
import com.fenrolor.net.HttpRequest;
import com.fenrolor.net.RequestPort;
import com.fenrolor.queryTicket.R;
import com.fenrolor.util.CommonUtil;
import com.fenrolor.util.ControlDialog;
import com.fenrolor.util.DialogCloseListener;
import com.fenrolor.util.HttpHelper;
import com.fenrolor.util.LoadingDialog;
import com.fenrolor.util.LogHelper;
import com.fenrolor.util.OnResponseListener;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;

/**
 * 描述 : 经过车次查询
 *
 */

public class PassTrainNoView extends WBaseActivity implements OnClickListener,
		DialogCloseListener,OnResponseListener
{
	private TextView dateView = null;
    private Button dateButton = null;
    private Button queryButton = null;//查询按纽
    WebView captchaWebView = null; //验证码
    ImageView captchaImage = null; //验证码
	TextView captchaDescView = null; //描述
    Timer timer = null;
	EditText captchaInput = null; //验证码编辑框
	Bitmap captchaBitmap = null;
    /**
     * Holds the raw bytes of the last captcha fetched by getImgByThread, kept next to the decoded
     * bitmap.
     */
    byte[] captchaBytes = null;
    private Button refreshButton = null; //刷新按纽
    /**
     * A new dialog is created for each query, and onDialogClickClose checks it for null before
     * dismissing it.
     */
    LoadingDialog progressDialog = null; //对话框
    ControlDialog controlDialog = null; //对话框
    private LinearLayout middleLayout = null;   
    private RelativeLayout captchaLayout = null;    
    private Button stationButton = null;
    TextView stationView = null;
    private String startStationName = null; 
    private String savedStationName = null;

    
    //获取验证码
    private void loadCaptcha()
    {
        // In mode 1 the captcha loads inside the WebView, so this only posts a message with what
        // 11 to handler. Any other mode shows loading text and fetches on a background
        // CaptchaThread.
        if(ticketData.getCaptchaMode() == 1) //采用WebView获取验证码
        {
            Message msg = new Message();
            msg.what = 11;
            handler.sendMessage(msg);
        }
        else
        {
            captchaImage.setVisibility(View.INVISIBLE);
            captchaDescView.setVisibility(View.VISIBLE);
            captchaDescView.setText("正在加载...");
            CaptchaThread captchaThread  = new CaptchaThread(this);
            captchaThread.start();
        }
    }
    
    /**
     * As a field initialiser, handler is built when the activity is constructed, so it already
     * exists when onCreate calls loadCaptcha.
     */
    Handler handler = new CaptchaHandler(this);
    
    //从SharePrefence 读取开始站信息
	private String getSavedStartStation()
	{
        LogHelper.info("PassTrainNoView", "in getStartStationInfoFromSP()......");
		// This is the same preferences file and key that onActivityResult writes after a station
		// is picked. It returns null when nothing has been saved yet.
		SharedPreferences preferences =  getSharedPreferences("ticketPriceStartStationSp", MODE_PRIVATE);
		if(preferences == null)
		{
			return null;
		}
		else
		{
			return preferences.getString("ticketPriceStartStation", null);
		}
	}

	//查询经过车次
	void queryPassTrainNo()
	{
		// This reuses the dialog created by the query click, so progressDialog must already exist
		// when the method is called.
		progressDialog.updateMessage("查询经过车次.");
		PassTrainQueryThread passTrainQueryThread = new PassTrainQueryThread(this);
		passTrainQueryThread.start();
	}

	//获取验证码图片
	Bitmap getImgByThread()
	{
		Bitmap bitmap = null;
		HttpRequest request = new HttpRequest();
		// The URL is ticketData's base URL with its suffix appended.
		String url = new StringBuilder(String.valueOf(ticketData.getBaseUrl())).append(ticketData.getUrlSuffix()).toString();
		request.setPort(RequestPort.kPort_passTrainNoPassCode);
		request.setUrl(url);
		LogHelper.info("PassTrainNoView", "getImgByThread() url == " + request.getUrl());
		request.setListener(this);
		request.prepare();
		// The request headers ask for an image, and the user agent is taken from ticketData.
		HashMap headers = new HashMap();
		headers.put("Accept", "image/webp,*/*;q=0.8");
		headers.put("Accept-Language", "zh-CN,zh;q=0.8");
		headers.put("Connection", "keep-alive");
		headers.put("User-Agent", ticketData.getUserAgent());
		request.setHeaders(headers);
		InputStream inputStream = HttpHelper.getInputStream(request, apiClient);
		// When a stream arrives, all of it is read into captchaBytes and then decoded.
		// BitmapFactory returns null for bytes it cannot decode, so the result can be null even
		// when the stream exists.
		if (inputStream != null)
		{
			captchaBytes = CommonUtil.readBytes(inputStream);
			bitmap = BitmapFactory.decodeByteArray(captchaBytes, 0, captchaBytes.length);
		}
		else
		{
			LogHelper.error("PassTrainNoView", "getImg() inputStream == null");
		}
		return bitmap;
	}

   
	@Override
	public final void onDialogClickClose(int type)
	{	
        LogHelper.debug("PassTrainNoView", "onDialogClickClose()...");
        // The type selects which of apiClient's four connections has its request aborted. Any
        // exception while reaching or aborting it is only printed. Types other than 1 to 4 abort
        // nothing.
        switch(type)
        {
			case 1:	
				try
				{	
					apiClient.getFirstConnection().getRequest().abort();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
		        break;
				
			case 2:
				try
				{	
					LogHelper.debug("PassTrainNoView","fenrolor");
					apiClient.getSecondConnection().getRequest().abort();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
		        break;
				
			case 3:	
				try
				{	
					apiClient.getThirdConnection().getRequest().abort();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
		        break;
				
			case 4:
				try
				{
					apiClient.getFourthConnection().getRequest().abort();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
		        break;
        }
        // The dialog is dismissed after every close, whatever the type, as long as it is showing.
        if(progressDialog != null && progressDialog.isShowing())
        {
        	progressDialog.dismiss();
        }
	}
	
    @Override
	public final void onResponse(BroadcastEvent event)
    {		
		// Each response event carries its own handling, so this only calls handle on it.
		event.handle();
		return;
		
    }
	

    
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
        LogHelper.info("PassTrainNoView", "onActivityResult()......");

		switch (resultCode)
		{

			case Activity.RESULT_OK:
				if (requestCode == 1)
				{
					// The date lists run in parallel: the selected value's position in
					// getDateValueList indexes the display text. For example, if the selection is
					// third in the value list, the third entry of getDateTextList is shown. This
					// relies on the selected date being present in the value list.
					dateView.setText((CharSequence)ticketData.getDateTextList().get(ticketData.getDateValueList().indexOf(ticketData.getSelectedDate())));
				}
				else if (requestCode == 2)
				{
					String station = data.getStringExtra("SelectedStation");
					this.stationView.setText(station);
					
					// The station is stored in ticketData at once, as well as shown, so the choice
					// holds even before a query.
					ticketData.setStartStation(station);
					
					SharedPreferences preferences = getSharedPreferences("ticketPriceStartStationSp",
						MODE_PRIVATE);
					Editor editor = preferences.edit();
					// The editor clears the file before writing, so it only ever holds the latest
					// station.
					editor.clear();
					editor.putString("ticketPriceStartStation", station);
					editor.commit();
					
				}		
				break;
			case Activity.RESULT_CANCELED:
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.btn_passtrainnoview_date:
				intent = new Intent();
				intent.setClass(this,QueryRemainTicketDateView.class);
				startActivityForResult(intent,1);
				break;
				
			case R.id.btn_passtrainnoview://出发站
				intent = new Intent();
				intent.setClass(this,StationView.class);
				startActivityForResult(intent,2);
				break;
				
			case R.id.btn_passtrainnoviewRandcodeRefresh://刷新验证码
				loadCaptcha();
				break;
				
			case R.id.btn_passtrainnoviewQuery://查询
				
				// Both checks stop with a toast before any dialog or thread is created.
				if (stationView.getText().toString().trim().length() == 0)
			    {
			    	CommonUtil.showToast(this,"请先选择车站!");
			        return;
			    }
				if (this.captchaInput.getText().toString().trim().length() == 0)
			    {
			    	CommonUtil.showToast(this,"请先填写验证码!");
			        return;
			    }

				// The trimmed station is written to ticketData before QueryThread starts.
				this.ticketData.setStartStation(this.stationView.getText().toString().trim());
				// Each query builds a fresh LoadingDialog, passing this as its close listener
				// along with type 1.
				progressDialog = new LoadingDialog(this,this,1);
				progressDialog.show();
				progressDialog.updateMessage("请稍等，准备查询");
				QueryThread queryThread = new QueryThread(this);
				queryThread.start();
				
				break;
		}

		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogHelper.info("PassTrainNoView", "onCreate()......");
		setContentView(R.layout.passtrainnoview);
		
		 this.dateView = (TextView) findViewById(R.id.tv_passtrainnoview_date);
	     this.dateButton = (Button) findViewById(R.id.btn_passtrainnoview_date);
	     this.queryButton = (Button) findViewById(R.id.btn_passtrainnoviewQuery);
	     captchaWebView = (WebView) findViewById(R.id.wv_passtrainnoviewRandcode);
	     this.captchaImage = (ImageView)findViewById(R.id.iv_passtrainnoviewRandcode);
	     this.captchaDescView = (TextView)findViewById(R.id.tv_passtrainnoviewRandcode_desc);
	    
	     this.captchaInput = (EditText) findViewById(R.id.et_passtrainnoviewRandcode);
	     this.refreshButton= (Button)findViewById(R.id.btn_passtrainnoviewRandcodeRefresh);
	     this.middleLayout = (LinearLayout)findViewById(R.id.ll_passtrainnoview_middle02);    
	     this.captchaLayout = (RelativeLayout)findViewById(R.id.rl_passtrainnoviewRandcode);    
	     this.stationButton = (Button) findViewById(R.id.btn_passtrainnoview);
	     this.stationView = (TextView) findViewById(R.id.tv_passtrainnoview);
	     // A station saved from an earlier visit is filled in. When none has been saved, the field
	     // stays empty and the query click asks for one.
	     if (this.getSavedStartStation() != null)
	     {
	    	 this.stationView.setText(this.getSavedStartStation());
	     }
	     //加载点击监听器
	     this.stationButton.setOnClickListener(this);
	     this.queryButton.setOnClickListener(this);
	     this.dateButton.setOnClickListener(this);
	     this.refreshButton.setOnClickListener(this);
	     
	     
	     // The server's day count is used only when it is larger than the default. For example, a
	     // server value of "20" with a default of 30 gives 30, and "45" gives 45.
	     if (ticketData.useServerDays())
	     {
	    	 int tempTraindate = CommonUtil.stringToInt(ticketData.getServerDays());
		     if (tempTraindate <= ticketData.getDefaultDays())
		     {
		    	 tempTraindate = ticketData.getDefaultDays();
		     }
		     ticketData.setDays(tempTraindate);
	     }
	     else
	     {
	    	 ticketData.setDays(ticketData.getDefaultDays());
	     }
	     
	     //如果采用WebView
	     if(ticketData.getCaptchaMode() == 1)
	     {
	    	 // In WebView mode the image and text are hidden, and the WebView is shown with zoom
	    	 // enabled.
	    	 this.captchaImage.setVisibility(View.INVISIBLE);
	    	 captchaDescView.setVisibility(View.INVISIBLE);
	    	 captchaWebView.setVisibility(View.VISIBLE);
	    	 captchaWebView.getSettings().setSupportZoom(true);
	        // Scale mode 1 picks the initial scale from the screen density. Up to 120 dpi gives
	        // 120, up to 160 gives 160, up to 240 gives 213, up to 320 gives 240, and anything
	        // higher gives 320. For example, a 240 dpi screen gets 213.
	        if(ticketData.getScaleMode() == 1)
	         {
	             DisplayMetrics dm = new DisplayMetrics();
	             getWindowManager().getDefaultDisplay().getMetrics(dm);
	             int densityDpi = dm.densityDpi;		        	 
	             if(densityDpi <= 120)
	             {
	            	 captchaWebView.setInitialScale(120);
	             }
	             else if(densityDpi > 120 && densityDpi <= 160)
	             {
	            	 captchaWebView.setInitialScale(160);
	             }
	             else if(densityDpi > 160 && densityDpi <= 240)
	             {
	            	 captchaWebView.setInitialScale(213);
	             }
	             else if(densityDpi > 240 && densityDpi <= 320)
	             {
	            	 captchaWebView.setInitialScale(240);
	             }
	             else
	             {
	            	 captchaWebView.setInitialScale(320);
	             }
	         }
	        // These clients are given this activity so that WebView page and progress events can
	        // reach it.
	        captchaWebView.setWebViewClient(new  CaptchaWebViewClient(this));
            captchaWebView.setWebChromeClient(new CaptchaChromeClient(this));
	     }
	     else
	     {
	    	 // In other modes only the description text is visible while the captcha thread loads.
	    	 captchaWebView.setVisibility(View.INVISIBLE);
	    	 captchaImage.setVisibility(View.INVISIBLE);
	    	 captchaDescView.setVisibility(View.VISIBLE);
	     }
	     // The captcha is loaded last, after the views it touches are found and their visibility
	     // is set.
	     loadCaptcha(); //加载验证码
		

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LogHelper.info("PassTrainNoView", "onDestroy()......");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LogHelper.info("PassTrainNoView", "onPause()......");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		LogHelper.info("PassTrainNoView", "onRestart()......");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LogHelper.info("PassTrainNoView", "onResume()......");
	}

    @Override
    protected void onStart()
    {
        super.onStart();
        LogHelper.info("PassTrainNoView", "onStart()......");
  	  // onStart also runs when the date picker returns. With no date chosen, it selects the first
  	  // entry, which needs the date lists to be non-empty. It takes the first text and the first
  	  // DateItem value to be the same date.
  	  if (ticketData.getSelectedDate() == null)
	  {
		  
		  this.dateView.setText((CharSequence) ticketData.getDateTextList().get(0));
		  ticketData.setSelectedDate( ((DateItem)ticketData.getDateItemList().get(0)).getValue() );
	  }
	  else
	  {
		  
		  int tempIndex = ticketData.getDateValueList().indexOf(ticketData.getSelectedDate());
		  // A selected date no longer found in the value list (indexOf returns -1) falls back to
		  // the first date.
		  if (tempIndex >= 0 && ticketData.getDateValueList().size() > 0)
		  {
			  this.dateView.setText((CharSequence) ticketData.getDateTextList().get(tempIndex));
		  }
		  else
		  {
		      LogHelper.debug("PassTrainNoView","test3");
			  this.dateView.setText((CharSequence) ticketData.getDateTextList().get(0));
			  ticketData.setSelectedDate( ((DateItem)ticketData.getDateItemList().get(0)).getValue() );
		  }

	  }
  	

    }

	/**
	 * This lifecycle override and the ones above it only call the superclass and log.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		LogHelper.info("PassTrainNoView", "onStop()......");
	}

}
