/*
 * Shows details of the station held in the session: railway, sale time, luggage, parcel and
 * address texts, plus one row per contact phone number. showStationInfo fills the views once from
 * session.getStationInfo(), and onCreate calls it only when that object exists; otherwise it sends
 * the user back to MainView and asks it to refresh. The feedback button composes an email from the
 * same station fields. The address button opens a confirm dialog whose clicks go to a
 * MapNavigationListener built with this activity.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.StationInfo;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.MessageBox;
import com.fenrolor.util.FenrolorDialog;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrainStationInfoView extends WBaseActivity
implements View.OnClickListener{
	
	/**
	 * Log tag passed to DebugLog when the feedback email cannot be started.
	 */
	String tag = TrainStationInfoView.class.getSimpleName();
	
	StationInfo stationInfo;
	private TextView titleView; //标题显示TextView
	private TextView railwayView;  //所属铁路局TextView
	private TextView startSellView;//发售时间TextView
	private TextView packView; //包裹TextView
	private TextView luggageView;//受理行李TextView
	private TextView addressView;//详细地址TextView
	private Button returnButton;//纠错反馈按钮
	private Button addressButton;//详细地址按钮
	private LinearLayout telLayout;
	
	//联系电话集合
	private List phoneNumbers;
	
	
	/**
	 * Maps each phone string to the row that shows it, so a number repeated in the tel field gets
	 * only one row.
	 */
	private HashMap phoneViews = null;
	
	
	
	/**
	 * Needs session.getStationInfo() to be non-null, which onCreate checks before calling this;
	 * the stationInfo field it sets is read again later by onClick.
	 */
	private void showStationInfo(){
		stationInfo = session.getStationInfo();
		
		titleView = (TextView) findViewById(R.id.tv_trainstationinfo_title);//标题TextView
	
		returnButton = (Button) findViewById(R.id.btn_trainStationInfo_retroaction);//纠错反馈按钮Button
		
		railwayView = (TextView) findViewById(R.id.tv_trainstationinfo_railway);//铁路局TextView
		startSellView = (TextView) findViewById(R.id.tv_trainstationinfo_startsell);//发售时间TextView
		luggageView = (TextView) findViewById(R.id.tv_trainstationinfo_luggage);//行李TextView
		packView = (TextView) findViewById(R.id.tv_trainstationinfo_pack);//包裹TextView
		addressView = (TextView)findViewById(R.id.tv_trainstationinfo_address); //地址TextView
		addressButton =(Button) findViewById(R.id.btn_trainstationinfo_address);//地址按钮
		
		telLayout = (LinearLayout) findViewById(R.id.ll_trainstationinfo_tel);//电话线性布局
		
		phoneViews = new HashMap();
		// Starts empty, so a null or empty tel value leaves it empty and the phone layout is
		// hidden below.
		phoneNumbers = new ArrayList();
		
		//设置各种信息
		titleView.setText(stationInfo.getName());//车站名称
		
		//添加事件监听器
		returnButton.setOnClickListener(this);
		
		railwayView.setText(stationInfo.getRailway());//铁路局
		startSellView.setText(stationInfo.getStartSell());//发售时间
		luggageView.setText(stationInfo.getLuggage());//受理行李
		packView.setText(stationInfo.getPack());//包裹
		addressView.setText(stationInfo.getAddress());//地址
		
		addressButton.setOnClickListener(this);//地址按钮事件监听器
		
		
		//联系电话信息的拆分
		if (stationInfo.getTel() != null && !"".equals(stationInfo.getTel())){
			phoneNumbers = splitPhones(stationInfo.getTel());
		}
		
		//电话布局显示逻辑
		if (phoneNumbers != null && phoneNumbers.size() > 0) {
			StationInfoLayout itemLayout;
			// Rows are inserted from child position 2, so the first two children of the layout
			// stay on top; e.g. tel "a,b" puts a at 2, a separator at 3 and b at 4.
			int childIndex = 2;
			for (int i = 0; i < phoneNumbers.size(); i++) {
				String phoneNum = (String)phoneNumbers.get(i);
				PhoneCallLayout phoneCallItem = new PhoneCallLayout(this, this);
				phoneCallItem.setPhone(phoneNum);  //显示电话内容
				// Duplicates are found by the phone string; a repeated number adds no row and no
				// separator.
				if (!phoneViews.containsKey(phoneNum)) {
					telLayout.addView(phoneCallItem, childIndex);
					childIndex++;
					phoneViews.put(phoneCallItem.getPhone(), phoneCallItem); //获取电话
					// No separator is added after the final entry of the list.
					if (i == phoneNumbers.size() - 1) //如果为电话列表的最后一个元素
						continue;
					itemLayout = new StationInfoLayout(this, this);
					telLayout.addView(itemLayout, childIndex);
					childIndex++;
				}
			}
		}else{
			// No usable number hides the whole phone section.
			telLayout.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 通过高德地图客户端查看地址
	 * 
	 * @param view 当前页面
	 * @param address 地址
	 */
	static void openAmapApp(TrainStationInfoView view, String address) {
		// Intent.getIntent parses the URI string, and only a malformed URI (URISyntaxException) is
		// caught here; the address is joined into the query as given.
		try {
			Intent intent = Intent.getIntent("androidamap://viewGeo?sourceApplication=softname&addr=" + address);
			Log.e("GasStation", "高德地图客户端已经安装");
			view.startActivity(intent);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 通过腾讯地图客户端搜索
	 * 
	 * @param view 当前页面
	 * @param keyword 搜索关键字
	 * @param region 搜索区域
	 */
	static void openTencentMap(TrainStationInfoView view, String keyword, String region) {
		// Keyword and region are joined into one search URI, and parse failures are only printed.
		try {
			view.startActivity(Intent.getIntent("qqmap://map/search?keyword=" + keyword + "&region=" + region
					+ "&referer=com.example.map"));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 将联系电话信息进行拆分
	 * @param pn 以逗号分隔的电话
	 * @return 电话集合
	 */
	private static List splitPhones(String pn) {
		// String.split keeps empty pieces except trailing ones and trims nothing: "123,456" gives
		// [123, 456], "1,,2" gives [1, "", 2].
		List phones = new ArrayList();

		String phoneNumbers[] = pn.split(",");

		for (int i = 0; i < phoneNumbers.length; i++) {
			phones.add(phoneNumbers[i]);
		}

		return phones;
	}
	
	
	/**
	 * 通过高德地图网页版查看
	 * 
	 * @param stationName 查询关键字
	 */
	public final void openAmap(String stationName) {
		// Opens the web map through a plain ACTION_VIEW intent; every exception, including having
		// no app that can handle it, is caught and printed.
		String url = "http://m.amap.com/?k=" + stationName;
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 启动百度应用方式
	 * 
	 * @param cityName 车站名字
	 */
	public final void openBaiduMap(String cityName) {

		try {

			Uri uri = Uri
					.parse("intent://map/geocoder?address="
							+ cityName
							+ "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			Intent intent = Intent.getIntent(uri.toString());
			startActivity(intent); //启动调用
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

			
	/**
	 * The two checks are independent ifs keyed on view id; any other view that calls this does
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		//反馈
		if (v.getId() == R.id.btn_trainStationInfo_retroaction) {
			try {
				// ACTION_SENDTO with mailto data offers only email apps; subject and body are
				// preset, and the body lists every station field, the tel string included.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(Uri.parse("mailto:feedback@app.example"));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "查火车票电话纠错");
				emailIntent.putExtra(Intent.EXTRA_TEXT, "地址：" + stationInfo.getAddress()
						+ "\n发售时间：" + stationInfo.getStartSell() + "\n铁路局："
						+ stationInfo.getRailway() + "\n地址：" + stationInfo.getAddress() + "\n行李："
						+ stationInfo.getLuggage() + "\n包裹：" + stationInfo.getPack() + "\ns全拼"
						+ stationInfo.getFullSpell() + "\n电话:" + stationInfo.getTel());
				startActivity(emailIntent);
			} catch (Exception ex) {
				// A failure is only logged; the user sees no message.
				DebugLog.logError(tag, "Start Email Exception! " + ex.getMessage());
			}
		}		
		
		//地址
		if(v.getId() == R.id.btn_trainstationinfo_address){
			// The two buttons differ only by label and by the sub-texts "1" and "2" set on them.
			DialogButton cancelBtn = new DialogButton();
			cancelBtn.setText("取消");
			cancelBtn.setSubText("1");
			
			DialogButton confirmBtn = new DialogButton();
			confirmBtn.setText("确定");
			confirmBtn.setSubText("2");
			
			List btnList = new ArrayList();
			
			btnList.add(cancelBtn);
			btnList.add(confirmBtn);
			//信息框
			MessageBox mb = new MessageBox();
			mb.setButtons(btnList);
			mb.setMessage(stationInfo.getAddress()+"\n\n" + "是否查看地图？");
			
			
			//提示框
			FenrolorDialog dialog = new FenrolorDialog(this, new MapNavigationListener(this), mb);
			// The dialog can be closed with back without picking either button.
			dialog.setCancelable(true);
			dialog.show();
		}
	}
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_trainstationinfo); //车站信息布局
		
		// Without station info there is nothing to show, so this activity finishes and MainView is
		// opened with needRefresh set.
		if(session.getStationInfo() == null){
			Intent toInnerIntent = new Intent();
			toInnerIntent.setClass(this, MainView.class);
			toInnerIntent.putExtra("needRefresh", true); //要求主页面重新刷新
			startActivity(toInnerIntent);
			this.finish();
		}else{ 
		  showStationInfo();
		}
	}
}
