/*
 * Lists the train numbers found in session.getDynamicEntity() and hands the tapped one back to the
 * caller. The keys of the entity's item map are copied into trainNoList, an all-trains entry is
 * put in front, and the adapter is filled from that list, so a row position is an index into
 * trainNoList. A tap returns that entry as the "trainNo" extra with RESULT_OK. Without an entity,
 * the screen opens MainView and finishes.
 */
package com.fenrolor.queryTicket.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.model.DynamicEntity;
import com.fenrolor.queryTicket.wbase.WBaseActivity;
import com.fenrolor.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TicketDynamicTrainNoView extends WBaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private TextView hintView;
	private DynamicTrainNoAdapter adapter;
	private Map trainNoMap;
	private List trainNoList;

	private String tag = "TicketDynamicTrainNoView";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_dynamictrainno);
		// 首先从session里获得此次查询结果中的车次
		DynamicEntity entity = session.getDynamicEntity();
		// With no entity in the session there is nothing to list.
		if (entity == null) {
			Intent intent = new Intent();
			intent.setClass(this, MainView.class);
			this.startActivity(intent);
			finish();
		} else {
			DebugLog.logInfo(tag, "oncreate...");
			listView = (ListView) findViewById(R.id.lv_ticketdynamictrainno);
			hintView = (TextView) findViewById(R.id.tv_ticketdynamictrainnochoose);

			adapter = new DynamicTrainNoAdapter(this, this);
			trainNoList = new ArrayList();
			// 将车次取出来存放在list中
			trainNoMap = entity.getItems();
			listView.setAdapter(adapter);
			// The key order follows the map's own iteration order.
			copyKeys(trainNoMap, trainNoList);
			DebugLog.logInfo(
					tag,
					"app:" + session.getDynamicEntity().getItems().size()
							+ ",map:" + trainNoMap.size() + ",list:"
							+ trainNoList.size());
			trainNoList.add(0, "所有车次");
			adapter.addAllItems(trainNoList);
			adapter.notifyDataSetChanged();
			// The count leaves out the all-trains entry: a map with 12 trains shows 12 above a
			// 13-row list.
			hintView.setText("选择车次(" + (trainNoList.size() - 1) + ")");
			listView.setOnItemClickListener(this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Position 0 returns "所有车次", the value that RemainTicketQueryThread turns into "all".
		intent.putExtra("trainNo", (String) trainNoList.get(position));
		this.setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 把map的所有键copy到list中
	 */
	private static void copyKeys(Map map, List l) {
		// The cast is unchecked, so a non-String key is not caught here, only later at the String
		// cast in onItemClick.
		for (Map.Entry<String, Object> entry : ((Map<String, Object>) map)
				.entrySet())
			l.add(entry.getKey());
	}

}
