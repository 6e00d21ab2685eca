/*
 * Drives the screen that picks a query date and a train number, shows a captcha as either a web
 * page or a downloaded image, and starts the train-number query on background threads. onCreate
 * fixes the earliest valid date and chooses the captcha widget, onStart picks the date shown, and
 * the two chooser screens report back through onActivityResult. Network steps run on threads
 * started here or by the static helpers, which share this activity's ticketData, clientManager and
 * progressDialog; progressDialog must exist before those helpers run. Closing a loading dialog
 * aborts the matching client's request, and request events are handed to onResponse.
 */
package com.fenrolor.queryTicket.v;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrolor.data.model.BroadcastEvent;
import com.fenrolor.data.model.DateItem;
import com.fenrolor.net.PortType;
import com.fenrolor.net.WebRequest;
import com.fenrolor.queryTicket.R;
import com.fenrolor.util.CommonUtil;
import com.fenrolor.util.ControlDialog;
import com.fenrolor.util.DialogCloseListener;
import com.fenrolor.util.LoadingDialog;
import com.fenrolor.util.LogHelper;
import com.fenrolor.util.NetworkUtil;
import com.fenrolor.util.OnResponseListener;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

/**
 * Screen for picking a query date and a train number, entering a captcha and starting the
 * train-number query. Closing a dialog aborts the matching request, and request events arrive
 * through onResponse.
 */
public class TrainNoView extends WBaseActivity implements View.OnClickListener,DialogCloseListener
  ,OnResponseListener
{
  
  /**
   * 用于显示查询日期的TextView
   */
  private TextView dateText = null;
  
  /**
   * 用于显示选择日期的按钮
   */
  private Button dateButton = null;
  
  /**
   * 查询按钮
   */
  private Button queryButton = null;
    
  /**
   * 用于显示验证码的网页
   */
  WebView randcodeWebView = null;
  
  /**
   * 用于显示验证码的图片
   */
  ImageView randcodeImage = null;
  
  /**
   * 加载验证码图片时向用户显示的提示文字
   */
  TextView randcodeDesc = null;
  
  Timer timer = null;
  
  /**
   * 验证码输入框
   */
  EditText randcodeInput = null;
  
  /**
   * 验证码图片
   */
  Bitmap randcodeBitmap = null;
  
  /**
   * 验证码图片的字节数组
   */
  byte[] randcodeBytes = null;
  
  /**
   * 用于刷新验证码图片的按钮
   */
  private Button refreshButton = null;
  
  /**
   * 自定义对话框，通过它可以让用户得到提示，中断操作
   */
  LoadingDialog progressDialog = null;
  
  ControlDialog messageDialog = null;
  
  /**
   * 用于存放包含验证码的部件，当不需要验证码时可将它隐藏
   */
  private LinearLayout middleLayout = null;
  
  /**
   * 用于存放验证码部件，当不需要验证码时可将它隐藏
   */
  private RelativeLayout randcodeLayout = null;
  
  
  
  /**
   * 选择车次的按钮
   */
  private Button trainNumberButton = null;
  
  /**
   * 用于显示列车编号的TextView
   */
  TextView trainNumberText = null;
  
  /**
   * 列车始发站
   */
  String startCity = null;
  
  /**
   * 列车终到站
   */
  String endCity = null;
  

  
  /**
   * 处理后台线程发来的消息
   */
  Handler handler = new TrainNoHandler(this);
  
   
  /**
   * 加载验证码：网页验证码直接通知Handler，否则启动线程加载验证码图片
   */
  private void loadRandcode()
  {
    // A captcha type of 1 has no image to fetch here, so the handler gets message 11 instead; any
    // other type shows the loading text and downloads the image on RandcodeLoadThread.
    if (ticketData.getRandcodeType() == 1)
    {
      Message m = new Message();
      m.what = 11;
      handler.sendMessage(m);
    }
    else
    {
      randcodeImage.setVisibility(View.INVISIBLE);
      randcodeDesc.setVisibility(View.VISIBLE);
      randcodeDesc.setText("正在加载...");
      //启动线程加载验证码
      RandcodeLoadThread randcodeLoadThread = new RandcodeLoadThread(this);
      randcodeLoadThread.start();
    }
  }
  
  /**
   * Resets the loading dialog and starts the query thread with both parameters; it dereferences
   * view.progressDialog, so a dialog must already exist, as onClick creates one before starting
   * query threads.
   */
  static void startTrainNoQuery(TrainNoView view, String firstParam, String secondParam)
  {
    view.progressDialog.reset();
    view.progressDialog.setLoadingText("查询车次.");
    new TrainNoQueryThread(view, firstParam, secondParam).start();
  }
  
  /**
   * Returns the train number that onActivityResult stored under trainNumber in the trainNumberSp
   * preferences, or null when none has been saved yet.
   */
  private String getSavedTrainNumber()
  {
    LogHelper.info("TrainNoView", "in getTrainNumberInfoFromSP()......");
    
    SharedPreferences sp = this.getSharedPreferences("trainNumberSp",
        MODE_PRIVATE);
    
    if (sp != null)
    {
      return sp.getString("trainNumber", null);
    }
    
    return null;
  }
  
  /**
   * Unlike the other helpers this one does not reset the dialog, only advances its text from one
   * dot to two, so it keeps whatever state an earlier step left in the same dialog.
   */
  static void continueTrainNoQuery(TrainNoView view)
  {
    view.progressDialog.setLoadingText("查询车次..");
    new TrainNoQueryContinueThread(view).start();
  }
  
  /**
   * Resets the dialog and shows the preparing text before QueryPrepareThread starts; like the
   * other helpers it needs view.progressDialog to be non-null.
   */
  static void prepareQuery(TrainNoView view)
  {
    view.progressDialog.reset();
    view.progressDialog.setLoadingText("请稍等，准备查询.");
    new QueryPrepareThread(view).start();
  }
  
  /**
   * 下载验证码图片，失败时返回null
   */
  static Bitmap loadRandcodeBitmap(TrainNoView view)
  {
    // Builds the captcha URL from the base URL and pass-code path, registers this activity for the
    // request's events, opens the stream through the shared clientManager and decodes it; the raw
    // bytes are also kept in view.randcodeBytes as a side effect.
    Bitmap bitmap = null;
    WebRequest request = new WebRequest();
    String url = String.valueOf(view.ticketData.getBaseUrl()) + view.ticketData.getPassCodePath();
    request.setPort(PortType.kPort_trainNoPassCode);
    request.setUrl(url);
    LogHelper.info("TrainNoView", "getImgByThread() url == " + request.getUrl());
    // This activity receives the request's events through onResponse.
    request.setResponseListener(view);
    request.prepare();
    
    HashMap<String, String> headers = new HashMap<String, String>();
    // These headers go with the captcha request, with the User-Agent taken from ticketData.
    headers.put("Accept", "image/webp,*/*;q=0.8");
    headers.put("Accept-Language", "zh-CN,zh;q=0.8");
    headers.put("Connection", "keep-alive");
    headers.put("User-Agent", view.ticketData.getUserAgent());
    request.setHeaders(headers);
    
    InputStream stream = NetworkUtil.openStream(request, view.clientManager);
    if (stream != null)
    {
      view.randcodeBytes = CommonUtil.readBytes(stream);
      // BitmapFactory returns null when the bytes are not a decodable image, so callers get null
      // both for a failed download and for unreadable data.
      bitmap = BitmapFactory.decodeByteArray(view.randcodeBytes, 0, view.randcodeBytes.length);
    }
    else
    {
      LogHelper.warn("TrainNoView", "getImg() inputStream == null");
    }
    return bitmap;
  }

  /**
   * 对话框关闭时中断对应的网络请求，并关闭进度对话框
   */
  @Override
  public final void onDialogClickClose(int kind)
  {
    LogHelper.debug("TrainNoView", "onDialogClickClose()...");
    
    try
    {
      // Kinds 1 to 4 pick the first to fourth client of clientManager and abort its current
      // request; any other kind aborts nothing, but the dialog below is still dismissed.
      switch (kind)
      {
      case 1:
        clientManager.getFirstClient().getRequest().abort();
        break;
      case 2:
        LogHelper.debug("TrainNoView", "examplesoft");
        clientManager.getSecondClient().getRequest().abort();
        break;
      case 3:
        clientManager.getThirdClient().getRequest().abort();
        break;
      case 4:
        clientManager.getFourthClient().getRequest().abort();
        break;
      default:
        break;
      }
    } catch (Exception e)
    {
      // Any exception from the client lookup or the abort is printed and swallowed, so the
      // dismissal below still runs.
      e.printStackTrace();
    }
    
    // Dismisses only a dialog that exists and is still showing, so repeated close calls do nothing
    // further.
    if (progressDialog != null && progressDialog.isShowing())
    {
      progressDialog.dismiss();
    }
  }
  
  /**
   * 网络请求事件的接收方法
   */
  @Override
  public final void onResponse(BroadcastEvent eventArgs)
  {
    // Each event carries its own handling, so this activity only forwards it and does no branching
    // on the event type.
    eventArgs.handle();
  }

  /**
   * 接收日期选择和车次选择的结果
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    LogHelper.info("TrainNoView", "onActivityResult()......");
    
    // Only RESULT_OK is handled; a cancelled chooser leaves the screen and the saved values
    // unchanged.
    switch (resultCode)
    {
      case RESULT_OK:
      {
        if (requestCode == 1)
        {
          // The date chooser (request 1) has already stored its pick in ticketData, so the shown
          // text is the entry of the date text list at the same index as the query date in the
          // date value list; the two lists are parallel by index.
          dateText.setText((CharSequence) ticketData.getDateTextList().get(ticketData.getDateValueList().indexOf(ticketData.getQueryDate())));
        }
        else if (requestCode == 2)
        {
          // The train chooser (request 2) returns the train code and its start and end cities as
          // extras.
          String trainNumber = data.getStringExtra("stationTrainCode");
          String startCity = data.getStringExtra("startCity");
          String endCity = data.getStringExtra("endCity");
  
          this.startCity = startCity;
          this.endCity = endCity;
          
          trainNumberText.setText(trainNumber);
          SharedPreferences sp = this.getSharedPreferences("trainNumberSp",
              MODE_PRIVATE);
          SharedPreferences.Editor e = sp.edit();
          // Each value goes to its own preferences file, which clear() empties first, so each file
          // holds just one key; commit() writes synchronously, and getSavedTrainNumber reads the
          // train number back on the next onCreate.
          e.clear();
          e.putString("trainNumber", trainNumber);
          e.commit();
          SharedPreferences sp2 = this.getSharedPreferences("endCitySp",
          MODE_PRIVATE);
          SharedPreferences.Editor e2 = sp2.edit();
          e2.clear();
          e2.putString("endCity", this.endCity);
          e2.commit();
          SharedPreferences sp3 = this.getSharedPreferences("startCitySp",
          MODE_PRIVATE);
          SharedPreferences.Editor e3 = sp3.edit();
          e3.clear();
          e3.putString("startCity", this.startCity);
          e3.commit();
          
        }
        break;
      }
    }
  }

  /**
   * onCreate()中为每个按钮添加了监听器
   */
  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.btn_trainNumber_date:
    {
      Intent intent = new Intent();
      intent.setClass(TrainNoView.this, QueryRemainTicketDateView.class);
      // Request code 1 routes the chosen date back to onActivityResult.
      startActivityForResult(intent, 1);
      break;
    }
    case R.id.btn_trainNumber:
    {
      // With a train list already loaded the picker opens at once with request code 2; otherwise
      // the list is fetched first on TrainNoListThread under a loading dialog, and the picker is
      // not opened here.
      if (ticketData.getTrainNoList() != null &&
          ticketData.getTrainNoList().size() > 0)
      {
        Intent intent = new Intent();
        intent.setClass(TrainNoView.this, SelectTrainNoView.class);
        startActivityForResult(intent, 2);
      }
      else
      {
        progressDialog = new LoadingDialog(this, this, 2);
        progressDialog.show();
        progressDialog.setLoadingText("正在查询");
        
        TrainNoListThread trainNoListThread = new TrainNoListThread(this);
        trainNoListThread.start();
      }
      break;
    }
    case R.id.btn_trainNumberRandcodeRefresh:
    {
      loadRandcode();
      break;
    }
    case R.id.btn_trainNumberQuery:
    {
      // Both the chosen train number and the captcha text must be non-blank after trimming;
      // otherwise a toast is shown and no dialog or thread starts.
      if (trainNumberText.getText().toString().trim().length() == 0)
      {
        CommonUtil.showToast(this, "请先选择车次!");
        return;
      }
      else
      {
        //检查验证码是否为空
        if (randcodeInput.getText().toString().trim().length() == 0)
        {
          CommonUtil.showToast(this, "请先填写验证码!");
          return;
        }
        else
        {
        
          // A fresh dialog is built for each query and replaces any earlier one in progressDialog,
          // which the static query helpers then read.
          progressDialog = new LoadingDialog(this, this, 2);
          progressDialog.show();
          progressDialog.setLoadingText("正在查询");
          
          LogHelper.debug("TrainNoView", "queryDate: " + ticketData.getQueryDate());
          // The stored query date uses the yyyy-MM-dd form and the query thread takes yyyyMMdd, so
          // the hyphens are dropped by parsing and reformatting; if parsing fails the thread is
          // started with an empty string.
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
          SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
          String queryDate = "";
          try
          {
            queryDate = sdf2.format(
            sdf.parse(ticketData.getQueryDate()));
          }
          catch (ParseException e)
          {
            e.printStackTrace();
          }
          
          TicketQueryThread thread = new TicketQueryThread(this, queryDate);
          thread.start();
        }
      }
      break;
    }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    LogHelper.info("TrainNoView", "onCreate()......");

    setContentView(R.layout.trainnumber);
    
    //指定票的日期的TextView
    dateText = (TextView) this.findViewById(R.id.tv_trainNumber_date);
    
    //选择票的日期的按钮
    dateButton = (Button) this.findViewById(R.id.btn_trainNumber_date);
    
    //查询按钮
    queryButton = (Button) this.findViewById(R.id.btn_trainNumberQuery);
        
    randcodeWebView = (WebView) this.findViewById(R.id.wv_trainNumberRandcode);
    randcodeImage = (ImageView) this.findViewById(R.id.iv_trainNumberRandcode);
    randcodeDesc = (TextView) this.findViewById(R.id.tv_trainNumberRandcode_desc);
    //验证码输入框
    randcodeInput = (EditText) this.findViewById(R.id.et_trainNoRandcode);
    
    //绑定验证码刷新按钮
    refreshButton = (Button) this.findViewById(R.id.btn_trainNumberRandcodeRefresh);
    
    middleLayout = (LinearLayout) this.findViewById(R.id.ll_trainNumber_middle02);
    randcodeLayout = (RelativeLayout) this.findViewById(R.id.rl_trainNumberRandcode);
    
    
    trainNumberButton = (Button) this.findViewById(R.id.btn_trainNumber);
    trainNumberText = (TextView) this.findViewById(R.id.tv_trainNumber);
    // The last train number picked is restored from preferences, so the field is filled on a fresh
    // start after an earlier choice.
    if (getSavedTrainNumber() != null)
    {
      trainNumberText.setText(getSavedTrainNumber());
    }
    
    //设置按钮的监听 
    
    trainNumberButton.setOnClickListener(this);
    
    queryButton.setOnClickListener(this);
    
    dateButton.setOnClickListener(this);
    
    refreshButton.setOnClickListener(this);
    
    // The valid date is the later of the current date and the minimum valid date, compared as
    // integers: with current 5 and minimum 3 it is 5, with current 2 and minimum 3 it is 3.
    // Without the current-date check the minimum is used as is.
    if (ticketData.isCheckCurrentDate())
    {
      int currentDate = CommonUtil.dateToInt(ticketData.getCurrentDate());
      int minValidDate = ticketData.getMinValidDate();
      int result = 0;
      if (minValidDate <= currentDate)
      {
        result = currentDate;
      }
      else
      {
        result = minValidDate;
      }
      
      //可以选择的日期，为最小合法日期和当前日期中最大的那一个
      ticketData.setValidDate(result);
    }
    else
    {
      ticketData.setValidDate(ticketData.getMinValidDate());
    }
    
    
    if (ticketData.isWithoutRandcode())
    {
      // Without a captcha both captcha containers are removed from the layout.
      middleLayout.setVisibility(View.GONE);
      randcodeLayout.setVisibility(View.GONE);
    }
    else
    {
      //首先应该根据验证码类型，判断采用哪个控件来显示验证码
      
      //1是网页验证码
      if (ticketData.getRandcodeType() == 1)
      {
        randcodeImage.setVisibility(View.INVISIBLE);
        randcodeDesc.setVisibility(View.INVISIBLE);
        randcodeWebView.setVisibility(View.VISIBLE);

      randcodeWebView.getSettings().setSupportZoom(true);
      // Scale mode 1 sets the initial zoom percentage from the screen density: up to 120 dpi gives
      // 120, up to 160 gives 160, up to 240 gives 213, up to 320 gives 240, and anything higher
      // gives 320, so 200 dpi maps to 213 and 480 dpi to 320.
      if (ticketData.getRandcodeScaleMode() == 1)
      {
        //根据屏幕密度，设置不同的缩放比例
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        int densityDPI = metrics.densityDpi;
        if (densityDPI <= 120)
        {
          randcodeWebView.setInitialScale(120);
        }
        else if (densityDPI > 120 && densityDPI <= 160)
        {
          randcodeWebView.setInitialScale(160);
        }
        else if (densityDPI > 160 && densityDPI <= 240)
        {
          randcodeWebView.setInitialScale(213);
        }
        else if (densityDPI > 240 && densityDPI <= 320)
        {
          randcodeWebView.setInitialScale(240);
        }
        else
        {
          randcodeWebView.setInitialScale(320);
        }
      }
      randcodeWebView.setWebViewClient(new RandcodeWebViewClient(this));
      randcodeWebView.setWebChromeClient(new RandcodeChromeClient(this));
      }
      else
      {
        // Image captchas show the description view, which loadRandcode fills with the
        // loading text.
        randcodeWebView.setVisibility(View.INVISIBLE);
        randcodeImage.setVisibility(View.INVISIBLE);
        randcodeDesc.setVisibility(View.VISIBLE);
      }
    }
    
    
    
    //加载验证码
    loadRandcode();

  }

  /**
   * The lifecycle overrides from here on only call through to the superclass and log the callback.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    LogHelper.info("TrainNoView", "onDestroy()......");
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    LogHelper.info("TrainNoView", "onPause()......");
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    LogHelper.info("TrainNoView", "onRestart()......");
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    LogHelper.info("TrainNoView", "onResume()......");
  }

  
  /**
   * 用于设定日期显示的地方
   */
  @Override
  protected void onStart()
  {
    super.onStart();
    LogHelper.info("TrainNoView", "onStart()......");
    //如果设置了查询日期，就显示已设置的日期，否则显示第一个可选日期并将其设为查询日期
    
    if (ticketData.getQueryDate() != null)
    {
      // A saved query date is shown only if it is still in the date value list; otherwise, as with
      // no saved date, the first text entry is shown and the first date item becomes the query
      // date, which needs the lists to be non-empty and aligned at index 0.
      int index = ticketData.getDateValueList().indexOf(ticketData.getQueryDate());
      
      if (index >= 0 && ticketData.getDateValueList().size() > 0)
      {
        dateText.setText((CharSequence) ticketData.getDateTextList().get(index));
      }
      else
      {
        dateText.setText((CharSequence) ticketData.getDateTextList().get(0));
        ticketData.setQueryDate(((DateItem) ticketData.getDateItems().get(0)).getDate());
      }
    }
    else
    {
      dateText.setText((CharSequence) ticketData.getDateTextList().get(0));
      ticketData.setQueryDate(((DateItem) ticketData.getDateItems().get(0)).getDate());
    }
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    LogHelper.info("TrainNoView", "onStop()......");
  }
}
