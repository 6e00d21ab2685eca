/*
 * Lets the user pick a province, a city and optionally a district, then starts an agent sale point
 * query for the names picked. onCreate loads the agent-point JSON (from a preferences cache or the
 * bundled asset), has ticketData build its province list from it, and restores the last selection
 * saved in three preference files. Each picker button opens a list activity with
 * startActivityForResult. onActivityResult shows the picked name, saves its index and clears the
 * lower levels. The query runs on a background thread behind a loading dialog, and closing that
 * dialog aborts the request.
 */
package com.fenrolor.queryTicket.v;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.util.CommonUtil;
import com.fenrolor.util.LoadingDialog;
import com.fenrolor.util.LogHelper;
import com.fenrolor.util.OnResponseListener;

import java.io.IOException;
import java.io.InputStream;

// 网点查询
public class AgentSalePointView extends WBaseActivity implements OnClickListener, OnResponseListener {

    // 省/直辖市/自治区 选择按钮
    private Button provButton = null;
    // 省/直辖市/自治区 显示文本框
    private TextView provValue = null;
    // 记录用户选择的省/直辖市/自治区 在list中的索引
    private int provIndex = -1;
    // 记录用户选择的城市在list中的索引
    private int cityIndex = -1;
    // 记录用户选择的区/县在list中的索引
    private int areaIndex = -1;
    // 城市选择按钮
    private Button cityButton = null;
    // 城市显示文本框
    private TextView cityValue = null;
    // 区/县选择按钮
    private Button areaButton = null;
    // 区/县显示文本框
    private TextView areaValue = null;
    // 查询按钮
    private Button queryButton = null;

    // 显示加载对话框
    LoadingDialog progressDialog = null;

    Handler handler = new AgentSalePointHandler(this);


    // 取省信息
  	private int loadSavedProvince()
	{
		LogHelper.info("AgentSalePointView", "in getProvInfoFromSP()......");

		// Returns the index saved under provDetail in the "province" preferences file, or -1 when
		// none is saved. -1 is the same "nothing selected" marker the index fields use.
		int provIndex = -1;
		SharedPreferences provinceInfo = getSharedPreferences("province", Context.MODE_PRIVATE);
		if (provinceInfo != null)
		{
			provIndex = provinceInfo.getInt("provDetail", -1);
		}
		return provIndex;
	}
	
  	// 开始查询
	private void startQuery(final String prov, final String city, final String area) {

		// Request code 1 is handed back to onDialogClickClose when the user closes the dialog, so
		// closing it aborts the type-1 client's request. The query runs on its own thread so the
		// UI stays responsive.
		progressDialog = new LoadingDialog(this, this, 1);
		progressDialog.show();
		// 设置提示语
    	progressDialog.setTipText("正在查询...");
    	
		// 启动新线程发送请求
        new AgentSalePointQueryThread(this, prov, city, area).start();
	}


	// 取市信息
	private int loadSavedCity()
	{
		LogHelper.info("AgentSalePointView", "in getCityInfoFromSP()......");

		// Works the same way for the "city" file. The saved value is a position among the cities
		// of the saved province, so it only has meaning together with that index.
		int cityIndex = -1;
		SharedPreferences cityInfo = getSharedPreferences("city", Context.MODE_PRIVATE);
		if (cityInfo != null)
		{
			cityIndex = cityInfo.getInt("cityDetail", -1);
		}
		return cityIndex;
	}
	
	// 取区/县信息
	private int loadSavedArea()
	{
		LogHelper.info("AgentSalePointView", "in getAreaInfoFromSP()......");

		// Works the same way for the "area" file. The saved value is a position among the
		// districts of the saved city.
		int areaIndex = -1;
		SharedPreferences areaInfo = getSharedPreferences("area", Context.MODE_PRIVATE);
		if (areaInfo != null)
		{
			areaIndex = areaInfo.getInt("areaDetail", -1);
		}
		return areaIndex;
	}
	

    // 解析网点信息的asset文件
	private String loadAgentsFromAssets()
	{
		LogHelper.info("AgentSalePointView", "in getAgentFromAssets()......");

		// Returns null if the asset can't be opened or read. In that case the stack trace is
		// printed and nothing is cached.
		String detail = null;
		try
		{
			InputStream inputStream = this.getAssets().open("agentsalepoint.json");
			detail = CommonUtil.readStream(inputStream);

			// 把解析结果保存到SP
    		SharedPreferences agentSaleApointInfo = getSharedPreferences("agentSalePoint", Context.MODE_PRIVATE);
    		Editor agentSaleApointInfoEditor = agentSaleApointInfo.edit();
    		// Clearing first leaves agentSaleDetail as the only key, and onCreate reads it on
    		// later launches instead of the asset.
    		agentSaleApointInfoEditor.clear();
    		agentSaleApointInfoEditor.putString("agentSaleDetail", detail);
    		agentSaleApointInfoEditor.commit();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return detail;
	}


	@Override
	public final void onDialogClickClose(final int requestCode) {
		// Codes 1 to 4 each abort the in-flight request of the matching ApiClient type. Any
		// exception from fetching or aborting it is printed and ignored, so the dialog below is
		// still dismissed; other codes abort nothing.
		switch (requestCode) {
	    	case 1:{
	        	try {
	        		ApiClient.getClientForType1().getRequest().abort();
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	break;
	    	}
	    	case 2:{
	        	try {
	        		ApiClient.getClientForType2().getRequest().abort();
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	break;
	    	}
	    	case 3:{
	        	try {
	        		ApiClient.getClientForType3().getRequest().abort();
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	break;
	    	}
	    	case 4:{
	        	try {
	        		ApiClient.getClientForType4().getRequest().abort();
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
	        	break;
	    	}
		}
		// Dismiss only when the dialog exists and is still on screen.
		if(progressDialog != null && progressDialog.isShowing())
		{
			this.progressDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    LogHelper.info("AgentSalePointView", "onActivityResult()......");

	    // Only RESULT_OK is handled, so a backed-out picker leaves the labels and saved indices
	    // unchanged. Request codes 1, 2 and 3 match the province, city and area pickers started in
	    // onClick, and each reads the picked position from the "position" extra.
	    switch (resultCode) {
	    case RESULT_OK: {
	    	    if(requestCode == 1){// 返回值为省
	    	    	int tempProvIndex = data.getIntExtra("position", -1);
	    	    	// The picked position indexes ticketData's province list, built in onCreate,
	    	    	// to get the name to show.
	    	    	String ProvName = ticketData.getProvinces().get(tempProvIndex).getName();
	    	    	provValue.setText(ProvName);
	    	    	// A new province invalidates the lower levels. Both labels return to the
	    	    	// placeholder that onClick's query check looks for, and below the city index
	    	    	// is reset and the city and area files are cleared.
	    	    	cityValue.setText("==请选择==");
	 				areaValue.setText("==请选择==");
			    	
			    	// 保存tempProvIndex 到sp
			    	provIndex = tempProvIndex;
			    	cityIndex = -1;
			    	SharedPreferences info = this.getSharedPreferences("province", Context.MODE_PRIVATE);
		      		Editor infoEditor = info.edit();
		      		infoEditor.clear();
		      		infoEditor.putInt("provDetail", provIndex);
		      		infoEditor.commit();
		      		
		      		// 清空掉 之前存好的 市/地级市/自治州 信息和区/县信息
		    	    SharedPreferences cityInfo = this.getSharedPreferences("city", Context.MODE_PRIVATE);
		    	    Editor cityInfoEditor = cityInfo.edit();
		    	    cityInfoEditor.clear();
		    	    cityInfoEditor.commit();
		    	    SharedPreferences areaInfo = this.getSharedPreferences("area", Context.MODE_PRIVATE);
		    	    Editor areaInfoEditor = areaInfo.edit();
		    	    areaInfoEditor.clear();
		    	    areaInfoEditor.commit();
		    	    
		    	    // 直辖市只有一个列表项 直接显示内容
		    	    if(ticketData.getProvinces() != null && ticketData.getProvinces().get(tempProvIndex).getCities() != null)
		    	    {
		    	    	// A province with exactly one city, such as a municipality, gets that city
		    	    	// selected automatically. Example: cities [X] makes cityIndex 0 and shows
		    	    	// X's name; with two cities the city stays unselected.
		    	    	if(ticketData.getProvinces().get(tempProvIndex).getCities().size() == 1)
		    	    	{
		    	    		// 只有一个列表项
		    	    		String cityName = ticketData.getProvinces().get(tempProvIndex).getCities().get(0).getName();
			    	    	cityValue.setText(cityName);
			    	    	
			    	    	cityIndex = 0;
			    	    	// cityInfoEditor was already committed empty above, so this second
			    	    	// commit stores cityDetail 0 in the cleared file.
			    	    	cityInfoEditor.putInt("cityDetail", cityIndex);
				    		cityInfoEditor.commit();
		    	    	}
		    	    }
	    	    }
	    	    else if(requestCode == 2){// 返回值为市
	    	    	int tempCityIndex = data.getIntExtra("position", -1);
	    	    	// Relies on provIndex being set. The city button passes that same index to
	    	    	// CityView, so the returned position refers to this province's cities.
	    	    	String cityName = ticketData.getProvinces().get(provIndex).getCities().get(tempCityIndex).getName();
			    	cityValue.setText(cityName);
			    	areaValue.setText("==请选择==");
			    	
			    	// 保存tempCityIndex 到sp
			    	cityIndex = tempCityIndex;
			    	// The saved index is what onCreate restores on the next launch.
			    	SharedPreferences info = this.getSharedPreferences("city", Context.MODE_PRIVATE);
		      		Editor infoEditor = info.edit();
		      		infoEditor.clear();
		      		infoEditor.putInt("cityDetail", cityIndex);
		      		infoEditor.commit();

		      		// 市变更后清空之前存好的区/县信息
		      		SharedPreferences areaInfo = this.getSharedPreferences("area", Context.MODE_PRIVATE);
		      		// The saved district index belonged to the previous city, so it is dropped.
		      		Editor areaInfoEditor = areaInfo.edit();
		      		areaInfoEditor.clear();
		      		areaInfoEditor.commit();
	    	    }
	    	    else if(requestCode == 3){// 返回值为区/县
	    	    	int tempAreaIndex = data.getIntExtra("position", -1);
	    	    	// Both provIndex and cityIndex must match what was passed to AreaView for this
	    	    	// lookup to name the picked district.
	    	    	String areaName = ticketData.getProvinces().get(provIndex).getCities().get(cityIndex).getAreas().get(tempAreaIndex).getName();
			    	areaValue.setText(areaName);
			    	
			    	// 保存tempAreaIndex 到sp
			    	areaIndex = tempAreaIndex;
			    	SharedPreferences info = this.getSharedPreferences("area", Context.MODE_PRIVATE);
		      		Editor infoEditor = info.edit();
		      		infoEditor.clear();
		      		infoEditor.putInt("areaDetail", areaIndex);
		      		infoEditor.commit();
	    	    }
	            break;
	        }
	        default:
	            break;
	    }
	}
	
	@Override
	public void onClick(View v) {
	 	switch (v.getId()) {
	 		case R.id.btn_agentSalePointProv:{
	 			try {
	 				// 点击省按钮 跳转到省选择页
	 				Intent intent = new Intent();
	 				intent.setClass(AgentSalePointView.this, ProvinceView.class);
	 				// Request code 1 routes the picked province into onActivityResult.
	 				startActivityForResult(intent, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
	 			break;
	 		}
	 		case R.id.btn_agentSalePointCity:{
	 			// 点击城市按钮 跳转到城市选择页
	 			Intent intent = new Intent();
	 			// CityView fills its list only when this index is not -1.
	 			intent.putExtra("position", provIndex);
	 			intent.setClass(AgentSalePointView.this, CityView.class);
	 			startActivityForResult(intent, 2);
	 			break;
	 		}
	 		case R.id.btn_agentSalePointArea:{
	 			// 点击区/县按钮 跳转到 区/县 选择页
	 			Intent intent = new Intent();
	 			// AreaView fills its list only when both indices are set.
	 			intent.putExtra("position", provIndex);
	 			intent.putExtra("cityposition", cityIndex);
	 			intent.setClass(AgentSalePointView.this, AreaView.class);
	 			startActivityForResult(intent, 3);
	 			break;
	 		}
	 		case R.id.btn_agentSalePointQuery:{// 仅查询网点列表
	 			
	 			// 检查省信息填写
	 			if("==请选择==".equals(provValue.getText()))
	 			{
	 				CommonUtil.showMessage(AgentSalePointView.this, "请先选择省/直辖市/自治区");
					break;
	 			}
	 			// 检查市 / 地级市 / 自治州 填写
	 			if("==请选择==".equals(cityValue.getText()))
	 			{
	 				CommonUtil.showMessage(AgentSalePointView.this, "请先选择市/自治州");
					break;
	 			}
	 			
	 			// 区/县信息可以不选择
	 			// 拿省 / 地级市 / 自治区 + 区/县 调用查询方法
	 			String tempProvCName = provValue.getText().toString();
	 			String tempCityCName = cityValue.getText().toString();
	 			String tempAreaCName = areaValue.getText().toString();
	 			
	 			// An unselected district is sent as an empty string.
	 			if("==请选择==".equals(tempAreaCName))
	 			{
	 				startQuery(tempProvCName, tempCityCName, "");
	 			}
	 			else
	 			{
	 				startQuery(tempProvCName, tempCityCName, tempAreaCName);
	 			}
	 			
	 			break;
	 		}
	 		default:
	 			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.info("AgentSalePointView", "onCreate()......");
	
		setContentView(R.layout.agentsalepoint);
		
		String detail = null;
		
		{
			LogHelper.info("AgentSalePointView", "in getAgentSaleApointInfoFromSP()......");

			// The cache is written by loadAgentsFromAssets, so the asset is read only when
			// agentSaleDetail is missing.
			SharedPreferences agentSaleApointInfo = getSharedPreferences("agentSalePoint", Context.MODE_PRIVATE);
			if (agentSaleApointInfo != null)
			{
				detail = agentSaleApointInfo.getString("agentSaleDetail", null);
			}
			
			// SP中没有时从asset文件读取
			if(detail == null)
			{
				detail = loadAgentsFromAssets();
			}
		}

    	// The raw JSON is stored and then parsed into the province list. All pickers and index
    	// lookups read that list, so this must run before the saved selection is restored.
    	ticketData.setAgentSaleDetail(detail);
    	ticketData.setProvinces(ticketData.buildProvinces());
	        
    	provButton = (Button) findViewById(R.id.btn_agentSalePointProv);
    	cityButton = (Button) findViewById(R.id.btn_agentSalePointCity);
    	areaButton = (Button) findViewById(R.id.btn_agentSalePointArea);
    	provValue = (TextView) findViewById(R.id.tv_agentSalePointProvValue);
    	cityValue = (TextView) findViewById(R.id.tv_agentSalePointCityValue);
    	areaValue = (TextView) findViewById(R.id.tv_agentSalePointAreaValue);
    	queryButton = (Button) findViewById(R.id.btn_agentSalePointQuery);
    	
    	provButton.setOnClickListener(this);
    	cityButton.setOnClickListener(this);
    	areaButton.setOnClickListener(this);
    	queryButton.setOnClickListener(this);

    	// 保证onCreate()执行时，能在省一栏显示该页面上次使用者的选择
    	if(loadSavedProvince() != -1)
    	{
    		// The selection is restored level by level: a city only after a province, and a
    		// district only after a city, mirroring how onActivityResult clears lower levels.
    		// Example: saved province 3, city 0 and no district shows province 3's name and its
    		// first city, and leaves the district label untouched.
    		provIndex = loadSavedProvince();
    		provValue.setText(ticketData.getProvinces().get(provIndex).getName());
    		if(loadSavedCity() != -1)
    		{
    			cityIndex = loadSavedCity();
	    		cityValue.setText(ticketData.getProvinces().get(provIndex).getCities().get(cityIndex).getName());
	    		if(loadSavedArea() != -1)
				{
					areaIndex = loadSavedArea();
					areaValue.setText(ticketData.getProvinces().get(provIndex).getCities().get(cityIndex).getAreas().get(areaIndex).getName());
				}
    		}
    	}
	}

	/**
	 * These lifecycle overrides only log each transition after calling super.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.info("AgentSalePointView", "onDestroy()......");
	}


	@Override
	protected void onPause() {
		super.onPause();
		LogHelper.info("AgentSalePointView", "onPause()......");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogHelper.info("AgentSalePointView", "onRestart()......");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.info("AgentSalePointView", "onResume()......");
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.info("AgentSalePointView", "onStart()......");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogHelper.info("AgentSalePointView", "onStop()......");
	}
}
