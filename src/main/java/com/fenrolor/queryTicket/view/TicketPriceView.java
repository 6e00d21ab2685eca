/*
 * Lets the user query ticket prices between two stations on a chosen date, after typing a
 * verification code. onCreate checks the server date, binds the views, restores saved stations,
 * builds the session's date list and chooses web-page or image mode for the code, then calls
 * loadRandCode. In image mode the picture is downloaded on a TicketPriceImageLoadThread through
 * getImg. Station and date pickers report back through onActivityResult, and onStart keeps the
 * date label in step with the session's selected date. A query click validates input, shows
 * loadingDialog and starts a TicketPriceCheckRandCodeThread. startQuery starts a
 * TicketPriceQueryThread using that dialog, and closing the dialog calls abortRequest.
 */
package com.fenrolor.queryTicket.view;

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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.http.Response;
import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.queryTicket.model.DateOption;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.ButtonCallback;
import com.fenrolor.util.CancelCallback;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.FenrolorDialog;
import com.fenrolor.util.FenrolorProgressDialog;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;

/**
 * 查询票价
 */
public class TicketPriceView extends WBaseActivity implements
		View.OnClickListener, ButtonCallback, CancelCallback{
	/**
	 * A new instance is created on each accepted query click. startQuery, abortRequest and
	 * onDestroy use whichever instance is current, and the field stays null until the first such
	 * click.
	 */
	FenrolorProgressDialog loadingDialog = null; // 加载窗口
	FenrolorDialog messageDialog = null; // 提示窗口
	
	ImageView randCodeImage = null; // 图片验证码
	TextView randCodeDesc = null; // 备注说明文字
	WebView randCodeWebView = null; // webView
	EditText randCodeInput = null; // 图片验证码输入框

	Timer timer = null; // 计时器
	Bitmap randCodeBitmap = null; // 验证码图片
	/**
	 * Raw bytes of the last image getImg read. The field is overwritten only when a stream came
	 * back, so a failed download leaves the previous bytes in place.
	 */
	byte[] imageBytes = null; // 验证码图片对应的字节流

	private Button fromStationButton = null; // 选择出发地按钮
	TextView fromStationText = null;
	private Button toStationButton = null; // 选择目的地按钮
	TextView toStationText = null;
	private TextView dateText = null; // 显示日期
	private Button dateButton = null; // 选择日期按钮
	private Button refreshButton = null; // 刷新验证码按钮
	private ImageButton stationSwitchButton = null; // 切换站点按钮
	private Button queryButton = null; // 查询按钮

	/**
	 * Bound to this activity when the field is initialised; loadRandCode posts to it in web mode.
	 */
	Handler handler = new TicketPriceHandler(this); // 自定义handler


	/**
	 * Refreshes the verification code for the current mode. Web mode only posts a message with
	 * what 11 to handler. Image mode hides the old picture, shows a loading text and downloads on
	 * a separate thread, so this returns before any new image exists. Called at the end of
	 * onCreate and by the refresh button.
	 */
	private void loadRandCode() {
		if(session.getRandcodeWebViewOpenFlag() == 1) { // 如果当前是web服务
			Message message = new Message();
			message.what = 11;
			handler.sendMessage(message);
		} else { //如果当前是下载图片验证码的服务
			randCodeImage.setVisibility(View.INVISIBLE);
			randCodeDesc.setVisibility(View.VISIBLE);
			randCodeDesc.setText("正在加载...");
			// 启动线程下载验证码图片
			TicketPriceImageLoadThread thread = new TicketPriceImageLoadThread(this);
			thread.start();
		}
	}

	// 开始查询
	static void startQuery(TicketPriceView view) {
		// Needs loadingDialog to exist, and in this class only the query click in onClick creates
		// it; the query then runs on its own thread.
		view.loadingDialog.setMessage("查询中.");
		new TicketPriceQueryThread(view).start();
	}

	// 下载验证码图片
	static Bitmap getImg(TicketPriceView view) {
		// Returns null when the response code is not 1000000, when no stream came back, or when
		// BitmapFactory cannot decode the bytes.
		Bitmap bitmap = null;
		HttpRequest request = new HttpRequest();
		// The image address is the session's OTN base URL followed by its pass code path.
		String url = view.session.getOtnUrl() + view.session.getPassCodeNewUrl();
		request.setPort(ServicePort.kPort_ticketPriceRandCode);
		request.setUrl(url);
		DebugLog.logInfo("TicketPriceView", "getImg-url == " + request.getUrl());
		request.setContext(view);
		request.setStreamResponse();
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "image/webp,*/*;q=0.8");
		headers.put("Accept-Language", "zh-CN,zh;q=0.8");
		headers.put("Connection", "keep-alive");
		headers.put("User-Agent", view.session.getUserAgent());
		request.setHeaders(headers);
		// The check and the query run on the same client, so they send the session cookie this
		// image was drawn for.
		Response response = view.dataManager.getSecondaryHandler().execute(request);
		InputStream stream = null;
		if (response.getCode() == 1000000) {
			stream = response.getInputStream();
		}
		if (stream != null) {
			// The whole stream is read into a byte array first and then decoded from it;
			// imageBytes keeps that array.
			view.imageBytes = AppUtil.readStreamToBytes(stream);
			bitmap = BitmapFactory.decodeByteArray(view.imageBytes, 0, view.imageBytes.length);
		} else {
			DebugLog.logWarn("TicketPriceView", "getImg() inputStream == null");
		}
		return bitmap;
	}

	// dialog 点击事件
	@Override
	public final void abortRequest(int code) {
		// Codes 1 to 4 each abort the current request on the secondary client, and any other code
		// aborts nothing. An exception from a missing request is printed and swallowed, so the
		// dismiss at the end runs for every code.
		DebugLog.logDebug("TicketPriceView", "onDialogClickClose()...");
		// The image, the check and the query of this screen all run on the secondary client.
		if(code == 1) {
			try {
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (code == 2) {
			try {
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (code == 3) {
			try {
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (code == 4) {
			try {
				dataManager.getSecondaryHandler().getCurrentRequest().abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 关闭加载窗口
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public final void onButtonClick(DialogButton button) {
		button.getCode();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.logInfo("TicketPriceView", "onActivityResult()......");
		// Only RESULT_OK results are handled, so a cancelled picker leaves the fields as they
		// were. Request codes 1 and 2 match the station pickers in onClick, and 3 matches the date
		// picker.
		switch(resultCode) {
			// 根据上面发送过去的请求吗判断是那个Activity返回的结果
			// 通过requestCode来识别是哪个Activity所返回的结果
			case RESULT_OK:
				if(requestCode == 1) {
					// 获取由下一层Activity发送回来的数据
					String selectedStation = data.getStringExtra("SelectedStation");
					// 将上述的字符串显示到对应的TextView空间上
					fromStationText.setText(selectedStation);
					
					SharedPreferences wPrefs = getSharedPreferences("ticketPriceStartStationSp",
							Activity.MODE_PRIVATE);
					Editor editor = wPrefs.edit();
					// clear() empties the file before the put, so it holds only the latest start
					// station; commit() writes synchronously.
					editor.clear();
					editor.putString("ticketPriceStartStation", selectedStation);
					editor.commit();
				}
				else if(requestCode == 2) {
					// 获取由下一层Activity发送回来的数据
					String selectedStation = data.getStringExtra("SelectedStation");
					//将上述的字符串显示到对应的TextView空间上
					toStationText.setText(selectedStation);
					
					SharedPreferences wPrefs = getSharedPreferences("ticketPriceEndStationSp",
							Activity.MODE_PRIVATE);
					Editor editor = wPrefs.edit();
					// Same pattern as the start station, in its own preference file.
					editor.clear();
					editor.putString("ticketPriceEndStation", selectedStation);
					editor.commit();
				}
				else if(requestCode == 3) {
					// The date picker leaves its choice in the session. dateLabels and dateValues
					// are used as parallel lists, so the selected date's index in the values picks
					// its label: a selected date at index 2 of dateValues shows dateLabels.get(2).
					dateText.setText((CharSequence) session.getDateLabels().get(session.getDateValues().indexOf(session.getSelectedDate())));
				}
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()) {
			// 查询
			case R.id.btn_ticketPriceView_query:
				// 出发地
				String startStation = fromStationText.getText().toString().trim();
				// 目的地
				String endStation = toStationText.getText().toString().trim();
				// 出发地code
				String fromStationCode = (String) session.getStationNameMap().get(startStation);
				// 目的地code
				String toStationCode = (String) session.getStationNameMap().get(endStation);
				String randCode = randCodeInput.getText().toString().trim();
				
				DebugLog.logDebug("TicketPriceView", "randCode: " + randCode);
				
				{
					// Checks run in order and only the first one that fails shows a dialog: start
					// station empty or not in the station name map, then the same for the end
					// station, then identical names ignoring case, then an empty code. For
					// example, the same known station on both sides passes the first two checks
					// and stops at the third.
					if(startStation == null || startStation.equals("") || fromStationCode == null || fromStationCode.equals("")) {
						AppUtil.showConfirmDialog(TicketPriceView.this, this.getResources().getString(R.string.Fjjkeg7ap4q81));
					}
					else if(endStation == null || endStation.equals("") || toStationCode == null || toStationCode.equals("")) {
						AppUtil.showConfirmDialog(TicketPriceView.this, this.getResources().getString(R.string.Fjjkeg7ap4q82));
					}
					else if(startStation.equalsIgnoreCase(endStation)) {
						AppUtil.showConfirmDialog(TicketPriceView.this, "出发地与目的地不能相同!");
					}
					else if(randCode.equals("")) {
						AppUtil.showConfirmDialog(TicketPriceView.this, "请填写验证码!");
					}
					else { // 开始查询
						// Closing the dialog aborts the running check or query (abortRequest,
						// the secondary client).
						loadingDialog = new FenrolorProgressDialog(TicketPriceView.this,
								TicketPriceView.this, 1);
						loadingDialog.show();
						loadingDialog.setMessage("请稍等，准备查询");
						
						// 先开启检验验证码线程
						TicketPriceCheckRandCodeThread thread = new TicketPriceCheckRandCodeThread(TicketPriceView.this);
						thread.start();
					}
				}
				break;
			case R.id.ib_ticketPriceView_stationSwitch:
				// Swaps the two labels, and skips only when both are empty. One empty side still
				// swaps: start A with an empty end becomes an empty start and end A. Saved
				// preferences are not touched.
				String fromS = fromStationText.getText().toString().trim();
				String toS = toStationText.getText().toString().trim();
				if("".equalsIgnoreCase(fromS) && "".equalsIgnoreCase(toS)) {
					break;
				}
				fromStationText.setText(toS);
				toStationText.setText(fromS);
				break;
			case R.id.btn_ticketPriceView_date: // 选择日期
				intent = new Intent();
				intent.setClass(TicketPriceView.this, QueryRemainTicketDateView.class);
				startActivityForResult(intent, 3);
				break;
			case R.id.btn_ticketPriceView_randcodeRefresh: // 刷新验证码
				loadRandCode();
				break;
			case R.id.btn_ticketPriceView_fromStationSelect: // 启动选择站点列表页面
				intent = new Intent();
				intent.putExtra("StationType", "选择出发地");
				intent.setClass(TicketPriceView.this, StationView.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.btn_ticketPriceView_toStationSelect: // 启动选择站点列表页面
				intent = new Intent();
				intent.putExtra("StationType", "选择目的地");
				intent.setClass(TicketPriceView.this, StationView.class);
				startActivityForResult(intent, 2);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.logInfo("TicketPriceView", "onCreate()...");
		setContentView(R.layout.view_ticketpriceview);
		
		// Without a server date the page cannot be set up. It returns to MainView with the stack
		// cleared, and the return also skips loadRandCode at the end.
		if(session.getServerTime() == null) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(TicketPriceView.this, MainView.class);
			 //开启下一个Activity
			startActivity(intent);
			finish();
			return;
		} 
		else {
			// Views are looked up only on this branch; after the early return above they stay
			// null.
			randCodeImage = (ImageView) findViewById(R.id.iv_ticketPriceView_randcode);
			randCodeDesc = (TextView) findViewById(R.id.tv_ticketPriceView_randcode_desc);
			randCodeWebView = (WebView) findViewById(R.id.wv_ticketPriceView_randcode);
			randCodeInput = (EditText) findViewById(R.id.et_ticketPriceView_randcode);
			fromStationButton = (Button) findViewById(R.id.btn_ticketPriceView_fromStationSelect);
			fromStationText = (TextView) findViewById(R.id.tv_ticketPriceView_fromStationTxt);
			toStationButton = (Button) findViewById(R.id.btn_ticketPriceView_toStationSelect);
			toStationText = (TextView) findViewById(R.id.tv_ticketPriceView_toStationTxt);
			dateText = (TextView) findViewById(R.id.tv_ticketPriceView_dateTxt);
			dateButton = (Button) findViewById(R.id.btn_ticketPriceView_date);
			refreshButton = (Button) findViewById(R.id.btn_ticketPriceView_randcodeRefresh);
			stationSwitchButton = (ImageButton) findViewById(R.id.ib_ticketPriceView_stationSwitch);
			queryButton = (Button) findViewById(R.id.btn_ticketPriceView_query);
			// 获取存在的出发站和目的站
			if(getStartStationInfoFromSP() != null) {
				// A saved start station is shown only when one exists; otherwise the layout's text
				// stays. The end station below works the same way.
				fromStationText.setText(getStartStationInfoFromSP());
			}
			if(getEndStationInfoFromSP() != null) {
				toStationText.setText(getEndStationInfoFromSP());
			}
			
			queryButton.setOnClickListener(this);
			stationSwitchButton.setOnClickListener(this);
			refreshButton.setOnClickListener(this);
			dateButton.setOnClickListener(this);
			fromStationButton.setOnClickListener(this);
			toStationButton.setOnClickListener(this);
			
			if(session.getFlagged() == true) {
				// The date list covers max(days until server date, stored presale days). For
				// example, 30 and 20 gives 30, and 10 and 20 gives 20.
				int sumDays = AppUtil.daysUntil(session.getServerTime());
				if(sumDays <= session.getPerSellDay()) {
					sumDays = session.getPerSellDay();
				} 
				session.buildDateOptions(sumDays);
			} 
			else {
				// The date list covers the stored presale days.
				session.buildDateOptions(session.getPerSellDay());
			}
			
			if(session.getRandcodeWebViewOpenFlag() == 1) { // 如果当前是web服务
				// 隐藏提示文字
				randCodeImage.setVisibility(View.INVISIBLE);
				randCodeDesc.setVisibility(View.INVISIBLE);

				// 显示web服务
				randCodeWebView.setVisibility(View.VISIBLE);
				// 显示缩放按钮
				randCodeWebView.getSettings().setSupportZoom(true);
				// 手动适配分辨率

				if(session.getRandCodeSupportZoomOpenFlag() == 1) {
					// Chooses the WebView's initial scale from the screen's density, only when the
					// zoom flag is 1. For example, densityDpi 200 falls in the band above 160 up
					// to 240 and gives 213, and anything above 320 gives 320.
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					int density = metric.densityDpi;
					if(density <= 120) {
						randCodeWebView.setInitialScale(120);
					}
					else if(density > 120 && density <= 160) {
						randCodeWebView.setInitialScale(160);
					}
					else if(density > 160 && density <=240) {
						randCodeWebView.setInitialScale(213);
					}
					else if(density > 240 && density <=320) {
						randCodeWebView.setInitialScale(240);
					}
					else {
						randCodeWebView.setInitialScale(320);
					}
				}

				//使用当前webView处理跳转
				randCodeWebView.setWebViewClient(new TicketPriceWebViewClient(TicketPriceView.this));
				randCodeWebView.setWebChromeClient(new TicketPriceChromeClient(TicketPriceView.this));
			} 
			else { //如果使用图片验证码
				// Image mode hides both the WebView and the picture; the description stays visible
				// to carry loadRandCode's loading text.
				randCodeWebView.setVisibility(View.INVISIBLE);
				randCodeImage.setVisibility(View.INVISIBLE);
				randCodeDesc.setVisibility(View.VISIBLE);
			}
		}

		// Runs for both modes once the views are bound.
		loadRandCode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logInfo("TicketPriceView", "onDestroy()...");
		// Dismissing here stops an open loading dialog from outliving its activity.
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logInfo("TicketPriceView", "onPause()...");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.logInfo("TicketPriceView", "onRestart()...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logInfo("TicketPriceView", "onResume()...");
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.logInfo("TicketPriceView", "onStart()...");
		// Runs on every start, including after the date picker closes, so the label follows the
		// session's selected date. With no selected date, the first option is taken in the same
		// way as the fallback below.
		if (session.getSelectedDate() != null) {
			int i = session.getDateValues().indexOf(session.getSelectedDate());
			if (i >= 0 && session.getDateValues().size() > 0) {
				dateText.setText((CharSequence) session.getDateLabels().get(i));
			} 
			else {
				// Falls back to the first entry, so dateTexts and dateOptions must hold at least
				// one item or get(0) throws. getDate() of the first option becomes the
				// selected date.
				dateText.setText((CharSequence) session.getDateLabels().get(0));
				String firstDate = ((DateOption) (session.getDateItems().get(0))).getDate();
				session.setSelectedDate(firstDate);
			}
		} 
		else {
			dateText.setText((CharSequence) session.getDateLabels().get(0));
			String firstDate = ((DateOption) (session.getDateItems().get(0))).getDate();
			session.setSelectedDate(firstDate);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.logInfo("TicketPriceView", "onStop()...");
	}
}
