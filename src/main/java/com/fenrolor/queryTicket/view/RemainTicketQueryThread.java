package com.fenrolor.queryTicket.view;

import android.os.Message;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.queryTicket.model.CachedRemainTicket;
import com.fenrolor.queryTicket.model.DateOption;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.TicketBusinessUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按照所传入的日期数组，循环查询每一个日期的余票，并且通过handler把结果set到界面上；已缓存的日期直接取缓存
 */
final class RemainTicketQueryThread extends Thread {
	/**
	 * Dates to query, one request or cache lookup per element, in list order. Elements are read as
	 * DateOption.
	 */
	private final List queryDates;

	RemainTicketQueryThread(MoreTicketDynamicView moreticketdynamicview,
			List list) {
		super();
		view = moreticketdynamicview;
		queryDates = list;
	}

	@Override
	public final void run() {
		// An empty list posts nothing: no step or done runnable and no handler message.
		for (int i = 0; i < queryDates.size(); i++) {
			AgencySellResponse remainticketresponse = new AgencySellResponse();
			String s = view.getIntent().getStringExtra("trainNo");
			new DateOption();
			String parent = view.getFromStation();
			String extra = view.getToStation();
			DateOption dateoption = (DateOption) queryDates.get(i);
			String s1;
			// "所有车次" is turned into "all" so the lookup key matches the train number stored when
			// an all-trains result is cached below.
			if ("所有车次".equals(s))
				s1 = "all";
			else
				s1 = s;
			DebugLog.logInfo(view.tag, (new StringBuilder(String.valueOf(parent)))
					.append(extra).append(dateoption.getLabel()).append(s1).append("ADULT") .toString());
			// The cache key is from station + to station + date label + train number (or "all") +
			// "ADULT".
			if (view.session.getCachedTickets().containsKey((new StringBuilder(String.valueOf(parent)))
							.append(extra).append(dateoption.getLabel()).append(s1).append("ADULT").toString())) {
				DebugLog.logInfo(view.tag, "2--neverThread");
				remainticketresponse.setData(((CachedRemainTicket) view.session.getCachedTickets().get((new StringBuilder(String.valueOf(
																				parent)))
																		.append(extra)
																		.append(dateoption
																				.getLabel())
																		.append(s1)
																		.append("ADULT")
																		.toString()))
										.getData());
				// A cache hit is reported with status 2100 and no network request.
				remainticketresponse.setStatus(2100);
			} else {
				DebugLog.logInfo(view.tag, "2--inThread");
				try {
					String s2 = dateoption.getLabel();
					HttpRequest httprequest = new HttpRequest();
					String s3 = (new StringBuilder(String.valueOf(
							(new StringBuilder(String.valueOf(view.session.getUrlPrefix())))
									.append(view.session.getUrlSuffix()).toString()))).append("?purpose_codes=").toString()
							+ "ADULT" + "&queryDate=" + s2 + "&from_station=" + 
							(String)view.session.getStationCodes().get(parent) + "&to_station=" +
							(String)view.session.getStationCodes().get(extra);
					httprequest.setServicePort(ServicePort.kPort_remainTicket);
					httprequest.setUrl(s3);
					httprequest.setCallback(view);
					Map map = new HashMap();
					map.put("Accept", "*/*");
					map.put("Accept-Language", "zh-CN,zh;q=0.8");
					map.put("Connection", "keep-alive");
					map.put("User-Agent", view.session.getUserAgent());
					map.put("Cache-Control", "no-cache");
					httprequest.setHeaders(map);
					CachedRemainTicket cachedremainticket = new CachedRemainTicket();
					if ("所有车次".equals(s)) {
						// With all trains, no train number is passed and the flag is true.
						// Otherwise only train s is asked for.
						remainticketresponse = TicketBusinessUtil.queryRemainTickets(
										httprequest, view.dataManager, null, true, "second-2-run");
						cachedremainticket.setTrainNo("all");
					} else {
						remainticketresponse = TicketBusinessUtil.queryRemainTickets(
										httprequest, view.dataManager, s, false, "second-2-run");
						cachedremainticket.setTrainNo(s);
						DebugLog.logInfo("test", s);
					}
					view.selectDate((DateOption) queryDates.get(i));
					cachedremainticket
							.setDateOption((DateOption) queryDates.get(i));
					cachedremainticket.setFromStation(view.getFromStation());
					cachedremainticket.setToStation(view.getToStation());
					cachedremainticket.setPurposeCode("ADULT");
					cachedremainticket.setData(remainticketresponse.getData());
					view.session.getCachedTickets().put(
							cachedremainticket.getKey(), cachedremainticket);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The last date posts the done runnable and every earlier date posts a step runnable.
			// Each is posted before that date's handler message.
			if (i == queryDates.size() - 1)
				view.runOnUiThread(new QueryDoneRunnable(this));
			else
				view.runOnUiThread(new QueryStepRunnable(this));
			Message message1 = new Message();
			message1.what = remainticketresponse.getStatus();
			message1.obj = remainticketresponse;
			view.handler.sendMessage(message1);
		}
	}

	final MoreTicketDynamicView view;
}
