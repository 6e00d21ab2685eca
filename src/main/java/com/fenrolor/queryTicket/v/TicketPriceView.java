/*
 * Collects the fare query inputs (departure and arrival stations, travel date and a verification
 * code) and starts the query. Station and date pickers are opened with request codes 1, 2 and 3.
 * Their results come back through onActivityResult, which also saves each chosen station to its
 * own SharedPreferences file so onCreate can refill it next time. The verification code appears
 * either in a WebView, driven by a handler message, or as an image: loadRandCode starts
 * RandCodeLoadThread, and loadRandCodeBitmap fetches and decodes the picture. A valid query opens
 * loading dialog 1 and starts PrepareQueryThread2, and closing that dialog aborts the query
 * connection's pending request through onDialogClickClose.
 */
package com.fenrolor.queryTicket.v;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolor.data.model.BroadcastEvent;
import com.fenrolor.data.model.DateItem;
import com.fenrolor.net.ApiPort;
import com.fenrolor.net.WebRequest;
import com.fenrolor.net.WebResponse;
import com.fenrolor.queryTicket.R;
import com.fenrolor.util.CommonUtil;
import com.fenrolor.util.ControlDialog;
import com.fenrolor.util.DialogCloseListener;
import com.fenrolor.util.LoadingDialog;
import com.fenrolor.util.LogHelper;
import com.fenrolor.util.OnResponseListener;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;

/**
 * 票价查询入口，并显示输入车次查询条件
 */
public class TicketPriceView extends WBaseActivity implements View.OnClickListener, DialogCloseListener, OnResponseListener
{
	/**
	 * Created on each query click with dialog id 1. startPriceQuery and onDialogClickClose use it
	 * afterwards.
	 */
	LoadingDialog loadingDialog = null;
	
	ControlDialog messageDialog = null;
	
	ImageView randCodeImage = null;
	TextView randCodeDesc = null;
	WebView randCodeWebView = null;
	EditText randCodeInput = null;
	
	Timer timer = null;

	Bitmap randCodeBitmap = null;
	/**
	 * Raw bytes of the most recently fetched verification image, kept after decoding.
	 */
	byte[] randCodeBytes = null;
	
	// 出发地选择按钮及显示
	private Button fromStationButton = null;
	TextView fromStationText = null;

	private Button toStationButton = null;
	TextView toStationText = null;
	
	// 显示日期
	private TextView dateText = null;
	
	// 选择日期的按钮
	private Button dateButton = null;
	
	// 刷新验证码
	private Button refreshButton = null;
	
	// 出发站目的站切换按钮
	private ImageButton stationSwitchButton = null;
	
	// 确认查询按钮
	private Button queryButton = null;

	/**
	 * Built with this activity. In WebView mode, loadRandCode posts message 11 to it.
	 */
	Handler handler = new RandCodeHandler(this);

	/**
	 * Mode 1 hands the load to the handler. Any other mode hides the image, shows the loading text
	 * and starts RandCodeLoadThread. Called from onCreate and by the refresh button.
	 */
	private void loadRandCode()
	{
		// 判断是如何显示验证码
		// 模式为1时由webview显示
		if(ticketData.getRandCodeMode() == 1)
		{
	    	Message msg = new Message();
	    	msg.what = 11;
	    	handler.sendMessage(msg);
		}
		else
		{
	    	randCodeImage.setVisibility(View.INVISIBLE);
	    	randCodeDesc.setVisibility(View.VISIBLE);
	    	randCodeDesc.setText("正在加载...");
	    	
	    	new RandCodeLoadThread(TicketPriceView.this).start();
		}
	}

	/**
	 * Reads the last departure station saved by onActivityResult for request 1, and returns null
	 * when none has been stored. Mode 0 is the private preferences mode.
	 */
	private String getSavedStartStation()
	{
		LogHelper.info("TicketPriceView", "in getStartStationInfoFromSP()......");
		SharedPreferences sp = this.getSharedPreferences("ticketPriceStartStationSp", 0);
		String startStation = null;
		if( sp != null )
		{
			startStation = sp.getString("ticketPriceStartStation", null);
		}
		
		return startStation;
	}
	
	/**
	 * Counterpart for the arrival station, which is saved for request 2 in a separate preferences
	 * file.
	 */
	private String getSavedEndStation()
	{
		LogHelper.info("TicketPriceView", "in getEndStationInfoFromSP()......");
		SharedPreferences sp = this.getSharedPreferences("ticketPriceEndStationSp", 0);
		String endStation = null;
		if( sp != null )
		{
			endStation = sp.getString("ticketPriceEndStation", null);
		}
		
		return endStation;
	}
	
	/**
	 * Expects loadingDialog to exist already, as the query click creates it. It only changes the
	 * dialog text and starts TicketPriceQueryThread.
	 */
	static void startPriceQuery(TicketPriceView view)
	{
		view.loadingDialog.setLoadingText("查询中.");
		new TicketPriceQueryThread(view).start();
	}
	
	// 从服务器取得验证码图片
	static Bitmap loadRandCodeBitmap(TicketPriceView view)
	{
		// Sends a GET to the base URL plus the fare code path on the query connection, with
		// browser-style headers and this activity as listener. A stream is read only when the
		// status is 0. Any other status, or a null stream, is logged and gives null.
		Bitmap bitmap = null;
		WebRequest request = new WebRequest();
		String url = view.ticketData.getBaseUrl() + view.ticketData.getPriceRandCodePath();
		request.setPort(ApiPort.kPort_ticketPriceRandCode);
		request.setUrl(url);
		LogHelper.info("TicketPriceView", "getImg-url == " + request.getUrl());
		request.setListener(view);
		request.setGetMethod();
		
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "image/webp,*/*;q=0.8");
		headers.put("Accept-Language", "zh-CN,zh;q=0.8");
		headers.put("Connection", "keep-alive");
		headers.put("User-Agent", view.ticketData.getUserAgent());
		request.setHeaders(headers);
		
		WebResponse response = view.app.getQueryConnection().execute(request);
		InputStream stream = null;
		if( response.getStatus() == 0 )
		{
			stream = response.getInputStream();
		}
		
		if( stream != null )
		{
			view.randCodeBytes = CommonUtil.readBytes(stream);
			// The bytes are stored before decoding. BitmapFactory returns null for data that is
			// not a decodable image, so a null result is possible even when the status is 0.
			bitmap = BitmapFactory.decodeByteArray(view.randCodeBytes, 0, view.randCodeBytes.length);
		}
		else
		{
			LogHelper.error("TicketPriceView", "getImg() inputStream == null");
		}
		
		return bitmap;
	}
	
	@Override
	public final void onDialogClickClose(int dialogId)
	{
		LogHelper.debug("TicketPriceView", "onDialogClickClose()...");
		
		try
		{
			// The dialog id selects which connection to abort: 1 query, 2 common, 3 submit, 4 aux.
			// The query button's dialog uses 1. Any exception from abort is only printed, and the
			// loading dialog is dismissed either way.
			switch( dialogId )
			{
				case 1:
				{
					app.getQueryConnection().getRequest().abort();
					break;
				}
				case 2:
				{
					app.getCommonConnection().getRequest().abort();
					break;
				}
				case 3:
				{
					app.getSubmitConnection().getRequest().abort();
					break;
				}
				case 4:
				{
					app.getAuxConnection().getRequest().abort();
					break;
				}
				default:
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if( loadingDialog != null && loadingDialog.isShowing() )
			loadingDialog.dismiss();
	}

	@Override
	public final void onResponse(BroadcastEvent e)
	{
		// Each response event carries its own handling, and this listener only triggers it.
		e.handle();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogHelper.info("TicketPriceView", "onActivityResult()......");
		switch (resultCode)
		{
			// Request codes mirror onClick: 1 is departure, 2 is arrival, 3 is date. For 3, the
			// text shown is taken from getDateTextList at the index of the selected date in
			// getDateList. Those lists must line up, and the selected date must be in getDateList,
			// because a -1 index is out of range for get.
			case Activity.RESULT_OK:
				// 选择出发地
				if(requestCode == 1)
				{
					this.fromStationText.setText(data.getStringExtra("SelectedStation"));
					// 在手机中保存上一次的起始站
					SharedPreferences sp = this.getSharedPreferences("ticketPriceStartStationSp", 0);
					SharedPreferences.Editor editor = sp.edit();
					// Clearing first leaves only the newest station in the file. commit writes
					// synchronously before returning.
					editor.clear();
					editor.putString("ticketPriceStartStation", data.getStringExtra("SelectedStation"));
					editor.commit();
				}
				// 选择目的地
				else if(requestCode == 2)
				{
					this.toStationText.setText(data.getStringExtra("SelectedStation"));
					// 在手机中保存上一次的目的站
					SharedPreferences sp = this.getSharedPreferences("ticketPriceEndStationSp", 0);
					SharedPreferences.Editor editor = sp.edit();
					editor.clear();
					editor.putString("ticketPriceEndStation", data.getStringExtra("SelectedStation"));
					editor.commit();
				}
				// 选择出发日期
				else if(requestCode == 3)
				{
				    // 获取当前选定的日期文本，并显示
					dateText.setText((CharSequence)ticketData.getDateTextList().get(ticketData.getDateList().indexOf(
							ticketData.getSelectedDate())));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The chosen date is read back from ticketData in onActivityResult, not from the
			// result intent.
			case R.id.btn_ticketPriceView_date:
			{
				Intent intent = new Intent();
				intent.setClass(TicketPriceView.this, QueryRemainTicketDateView.class);
				startActivityForResult(intent, 3);
				break;
			}
			// 取输入的出发地
			case R.id.btn_ticketPriceView_fromStationSelect:
			{
				Intent intent = new Intent();
				// The StationType extra and request code 1 set this apart from the arrival picker,
				// which uses request code 2.
				intent.putExtra("StationType", "选择出发地");
				intent.setClass(TicketPriceView.this, StationView.class);
				startActivityForResult(intent, 1);
				break;
			}
			// 取输入的目的地
			case R.id.btn_ticketPriceView_toStationSelect:
			{
				Intent intent = new Intent();
				intent.putExtra("StationType", "选择目的地");
				intent.setClass(TicketPriceView.this, StationView.class);
				startActivityForResult(intent, 2);
				break;
			}
			// 刷新验证码
			case R.id.btn_ticketPriceView_randcodeRefresh:
			{
				loadRandCode();
				break;
			}
			// 出发地和目的地切换
			case R.id.ib_ticketPriceView_stationSwitch:
			{
				String strStartStation = fromStationText.getText().toString().trim();
				String strEndStation = toStationText.getText().toString().trim();
				
				// Returns only when both fields are empty. With one side filled, the swap still
				// runs and moves that text to the other field. Swapped stations are not written to
				// preferences.
				if( "".equalsIgnoreCase(strStartStation) && "".equalsIgnoreCase(strEndStation) )
					return;
				
				fromStationText.setText(strEndStation);
				toStationText.setText(strStartStation);
				break;
			}
			// 查询
			case R.id.btn_ticketPriceView_query:
			{
				String strStartStation = this.fromStationText.getText().toString().trim();
				String strEndStation = this.toStationText.getText().toString().trim();
				// Names are resolved to station codes through getStationCodeMap, and a name
				// missing from the map counts as not chosen.
				String strStartCode = (String)ticketData.getStationCodeMap().get(strStartStation);
				String strEndCode = (String)ticketData.getStationCodeMap().get(strEndStation);
				String randCode = this.randCodeInput.getText().toString().trim();
				
				LogHelper.debug("TicketPriceView", "randCode: " + randCode);
				
				// The checks run in order: departure, arrival, identical stations ignoring case,
				// then the verification code. The first failure shows a toast and stops the query.
				if( strStartStation == null || strStartStation.equals("") ||
					strStartCode == null || strStartCode.equals("") )
				{
					CommonUtil.showToast(TicketPriceView.this,
							getResources().getString(R.string.Fjjkeg7ap4q81));
					
					return;
				}
				
				if( strEndStation == null || strEndStation.equals("") ||
					strEndCode == null || strEndCode.equals("") )
				{
					CommonUtil.showToast(TicketPriceView.this,
							getResources().getString(R.string.Fjjkeg7ap4q82));
					
					return;
				}
				
				if( strStartStation.equalsIgnoreCase(strEndStation) )
				{
					CommonUtil.showToast(TicketPriceView.this,
							"出发地与目的地不能相同!");
					
					return;
				}
				
				if( randCode.equals("") )
				{
					CommonUtil.showToast(TicketPriceView.this,
							"请填写验证码!");
					
					return;
				}
				
				// 对话框的id为1
				loadingDialog = new LoadingDialog(TicketPriceView.this, TicketPriceView.this, 1);
				loadingDialog.show();
				loadingDialog.setLoadingText("请稍等，准备查询");
				
				new PrepareQueryThread2(TicketPriceView.this).start();
				
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogHelper.info("TicketPriceView", "onCreate()...");
		setContentView(R.layout.ticketpriceview);

		// 如果程序因某些原因意外退出
		if( ticketData.getScreenContext() == null )
		{
			// A null screen context sends the user back to MainView, clearing activities above it,
			// before any view is bound.
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(TicketPriceView.this, MainView.class);
			startActivity(intent);
			finish();
			
			return;
		}
		
		// 获取验证码的相关界面元素
		randCodeImage = (ImageView) this.findViewById(R.id.iv_ticketPriceView_randcode);
		randCodeDesc = (TextView) this.findViewById(R.id.tv_ticketPriceView_randcode_desc);
		randCodeWebView = (WebView) this.findViewById(R.id.wv_ticketPriceView_randcode);
		
		// 验证码输入框
		randCodeInput = (EditText)this.findViewById(R.id.et_ticketPriceView_randcode);

		// 取得出发地和目的地选择按钮和文字显示
		fromStationButton = (Button) this.findViewById(R.id.btn_ticketPriceView_fromStationSelect);
		fromStationText = (TextView) this.findViewById(R.id.tv_ticketPriceView_fromStationTxt);
		
		toStationButton = (Button) this.findViewById(R.id.btn_ticketPriceView_toStationSelect);
		toStationText = (TextView) this.findViewById(R.id.tv_ticketPriceView_toStationTxt);
		
		// 取得日期相关的显示和按钮
		this.dateText = (TextView)this.findViewById(R.id.tv_ticketPriceView_dateTxt);
		this.dateButton = (Button)this.findViewById(R.id.btn_ticketPriceView_date);
		
		refreshButton = (Button) this.findViewById(R.id.btn_ticketPriceView_randcodeRefresh);
		
		// 出发站和目的站切换按钮
		stationSwitchButton = (ImageButton)this.findViewById(R.id.ib_ticketPriceView_stationSwitch);
		
		queryButton = (Button)this.findViewById(R.id.btn_ticketPriceView_query);
		
		// 获取保存在sp中的出发地和目的地
		if( getSavedStartStation() != null )
			fromStationText.setText(getSavedStartStation());
		// Each saved station is read twice, once to test and once to show. A missing value leaves
		// the field as the layout set it.
		if( getSavedEndStation() != null )
			toStationText.setText(getSavedEndStation());
		
		queryButton.setOnClickListener(this);
		stationSwitchButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		dateButton.setOnClickListener(this);
		fromStationButton.setOnClickListener(this);
		toStationButton.setOnClickListener(this);
		
		if( ticketData.isAutoZoom() )
		{
			// The computed scale is raised to the default when it is not above it. With a default
			// of 150, a computed 120 becomes 150 and 200 stays 200.
			int newSize = CommonUtil.computeZoomScale(ticketData.getScreenContext());
			
			// 如果放大倍数偏小，就设默认放大倍数
			if(newSize <= ticketData.getDefaultZoomScale())
			{
				newSize = ticketData.getDefaultZoomScale();
			}
			
			ticketData.setZoomScale(newSize);
		}
		else
		{
			ticketData.setZoomScale(ticketData.getDefaultZoomScale());
		}
		
		// Mode 1 shows the WebView and hides the image and its text. Other modes hide the WebView
		// and show the text until an image arrives.
		if(ticketData.getRandCodeMode() == 1)
		{
			randCodeImage.setVisibility(View.INVISIBLE);
			randCodeDesc.setVisibility(View.INVISIBLE);
			randCodeWebView.setVisibility(View.VISIBLE);
			
			// 使webview支持Zoom
			randCodeWebView.getSettings().setSupportZoom(true);
			
			// The initial scale is a percentage chosen by density bucket: up to 120 dpi gives 120,
			// up to 160 gives 160, up to 240 gives 213, up to 320 gives 240, and above that 320.
			// For example, 480 dpi gets 320.
			if(ticketData.getWebViewScaleMode() == 1)
			{
				DisplayMetrics dm = new DisplayMetrics();
		        getWindowManager().getDefaultDisplay().getMetrics(dm);
		        int mDensity = dm.densityDpi;
		        
		        // 120dpi及以下
		        if(mDensity <= 120)
		        {
		        	randCodeWebView.setInitialScale(120);
		        }
		        // 160dpi
		        else if(mDensity > 120 && mDensity <= 160)
		        {
		        	randCodeWebView.setInitialScale(160);
		        }
		        // 240dpi
		        else if(mDensity > 160 && mDensity <= 240)
		        {
		        	randCodeWebView.setInitialScale(213);
		        }
				// 320dpi
		        else if(mDensity > 240 && mDensity <= 320)
		        {
		        	randCodeWebView.setInitialScale(240);
		        }
				// 320dpi以上
		        else
		        {
		        	randCodeWebView.setInitialScale(320);
		        }
		        
			}
			
			// Both clients receive this activity, so page and progress events from the code
			// WebView reach it.
			randCodeWebView.setWebViewClient(new RandCodeWebViewClient(this));
			randCodeWebView.setWebChromeClient(new RandCodeChromeClient(this));
		}
		else
		{
	    	randCodeWebView.setVisibility(View.INVISIBLE);
	    	randCodeImage.setVisibility(View.INVISIBLE);
	    	randCodeDesc.setVisibility(View.VISIBLE);
		}
		
		// Starts the first code load once all views and listeners are bound.
		loadRandCode();
	}

	@Override
    protected void onStart()
    {
    	super.onStart();
		LogHelper.info("TicketPriceView", "onStart()...");
		
		// Runs at every start. A selected date still present in getDateList keeps its text.
		// Otherwise, including when none is set, the first text is shown and the first DateItem's
		// value becomes the selected date. The date lists must be non-empty for get(0).
		if(ticketData.getSelectedDate() != null)
		{
			// 如果当前选定日期不在可选日期列表里，使用默认第一天
			int day = ticketData.getDateList().indexOf(ticketData.getSelectedDate());

		    if( day >= 0 && ticketData.getDateList().size() > 0 )
		    {
		    	this.dateText.setText((CharSequence)ticketData.getDateTextList().get(day));
		    	return;
		    }
		}
		
		this.dateText.setText((CharSequence)ticketData.getDateTextList().get(0));
		ticketData.setSelectedDate(((DateItem)ticketData.getDateItemList().get(0)).getValue());
    }
    
    /**
     * These lifecycle callbacks only defer to the base class and log.
     */
    @Override
    protected void onStop()
    {
    	super.onStop();
		LogHelper.info("TicketPriceView", "onStop()...");
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
		LogHelper.info("TicketPriceView", "onResume()...");
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
		LogHelper.info("TicketPriceView", "onPause()...");
    }

    @Override
    protected void onRestart()
    {
    	super.onRestart();
		LogHelper.info("TicketPriceView", "onRestart()...");
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
		LogHelper.info("TicketPriceView", "onDestroy()...");
    }
}
