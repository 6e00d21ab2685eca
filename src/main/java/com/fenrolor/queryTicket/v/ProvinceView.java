/*
 * Shows the province list held by ticketData through a ProvinceAdapter, and hands item selection
 * and clicks to ProvinceSelectListener and ProvinceClickListener. When ticketData has no province
 * list, the screen returns to MainView instead.
 */
package com.fenrolor.queryTicket.v;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.util.LogHelper;

import java.util.List;

//选择省份
public class ProvinceView extends WBaseActivity
{
	List provinces = null;
	private ListView provinceList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogHelper.info("ProvinceView", "onCreate()......");
		setContentView(R.layout.province);
		
		this.provinceList = (ListView)findViewById(R.id.lv_prov);
		
		this.provinces = ticketData.getProvinceList();
		// With no province list there is nothing to show. The code returns to MainView with
		// FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
		if(provinces == null)
		{
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, MainView.class);
			startActivity(intent);
			finish();
		}
		else
		{
			ProvinceAdapter adapter = new ProvinceAdapter(this);
			// A cache colour hint of 0 is transparent, so the list's background stays visible
			// while it scrolls.
			this.provinceList.setCacheColorHint(0);
			this.provinceList.setAdapter(adapter);
			provinceList.setOnItemSelectedListener(new ProvinceSelectListener(this));
			provinceList.setOnItemClickListener(new ProvinceClickListener(this));	
		}
	}

	/**
	 * This and the other lifecycle overrides call the superclass first and then only log the step.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LogHelper.info("ProvinceView", "onDestroy()......");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LogHelper.info("ProvinceView", "onPause()......");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		LogHelper.info("ProvinceView", "onRestart()......");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		LogHelper.info("ProvinceView", "onResume()......");
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		LogHelper.info("ProvinceView", "onStart()......");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		LogHelper.info("ProvinceView", "onStop()......");
	}

}
