/*
 * Runs off the UI thread and handles the dates in queryDates one by one, in list order. For each
 * date a cache key is built from the two stations, the date, the train (or "all") and "ADULT". A
 * hit in session.getBookingCache() answers at once; a miss goes through
 * TicketBusinessUtil.queryRemainTickets, and a successful answer is stored under
 * cachedremainticket.buildUrl(). After each date one of two refresh runnables is posted to the UI
 * thread and the answer is sent to view.queryHandler, so the activity gets one message per date.
 */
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
	 * Each element is cast to DateOption. The list is only read here, and its size sets how many
	 * messages queryHandler receives.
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
		for (int i = 0; i < queryDates.size(); i++) {
			AgencySellResponse remainticketresponse = new AgencySellResponse();
			// The train and both stations are read again on every pass, not once before the loop.
			String trainNo = view.getIntent().getStringExtra("trainNo");
			String fromStation = view.getStartStationInfoFromSP();
			String toStation = view.getEndStationInfoFromSP();
			DateOption dateoption = (DateOption) queryDates.get(i);
			String trainKey;
			if ("所有车次".equals(trainNo))
				trainKey = "all";
			else
				trainKey = trainNo;
			DebugLog.logInfo(view.logTag, (new StringBuilder(String.valueOf(fromStation)))
					.append(toStation).append(dateoption.getDate()).append(trainKey).append("ADULT") .toString());
			// The cache key is from station + to station + date + train number (or "all") +
			// "ADULT".
			if (view.session.getBookingCache().containsKey((new StringBuilder(String.valueOf(fromStation)))
							.append(toStation).append(dateoption.getDate()).append(trainKey).append("ADULT").toString())) {
				DebugLog.logInfo(view.logTag, "2--neverThread");
				// On a hit only the cached title is copied into the answer. Code 2100, the code
				// that counts as success on the network path, is set by hand, so queryHandler sees
				// a cached date like a fresh one.
				remainticketresponse.setMessage(((CachedRemainTicket) view.session.getBookingCache().get((new StringBuilder(String.valueOf(
																				fromStation)))
																		.append(toStation)
																		.append(dateoption
																				.getDate())
																		.append(trainKey)
																		.append("ADULT")
																		.toString()))
										.getTitle());
				remainticketresponse.setCode(2100);
			} else {
				DebugLog.logInfo(view.logTag, "2--inThread");
				try {
					String queryDate = dateoption.getDate();
					HttpRequest httprequest = new HttpRequest();
					// Station names are mapped through session.getStationNameMap(). A name missing
					// from that map is concatenated as the text "null".
					String url = (new StringBuilder(String.valueOf(
							(new StringBuilder(String.valueOf(view.session.getOtnUrl())))
									.append(view.session.getTransferQueryUrl()).toString()))).append("?purpose_codes=").toString()
							+ "ADULT" + "&queryDate=" + queryDate + "&from_station=" + 
							view.session.getStationNameMap().get(fromStation) + "&to_station=" +
							view.session.getStationNameMap().get(toStation);
					httprequest.setPort(ServicePort.kPort_remainTicket);
					httprequest.setUrl(url);
					httprequest.setContext(view);
					Map map = new HashMap();
					map.put("Accept", "*/*");
					map.put("Accept-Language", "zh-CN,zh;q=0.8");
					map.put("Connection", "keep-alive");
					map.put("User-Agent", view.session.getUserAgent());
					map.put("Cache-Control", "no-cache");
					httprequest.setHeaders(map);
					CachedRemainTicket cachedremainticket = new CachedRemainTicket();
					if ("所有车次".equals(trainNo)) {
						// With all trains, no train number is passed and the flag is true.
						// Otherwise only train trainNo is asked for.
						remainticketresponse = TicketBusinessUtil.queryRemainTickets(
										httprequest, view.dataManager, null, true, "second-2-run");
						cachedremainticket.setMiddle("all");
						// Only an all-trains query that got its counts (code 2100) renews the train
						// map that addDynamicTickets caches per train for this date.
						if (remainticketresponse.getCode() == 2100)
							view.addDynamicTickets((DateOption) queryDates.get(i));
					} else {
						remainticketresponse = TicketBusinessUtil.queryRemainTickets(
										httprequest, view.dataManager, trainNo, false, "second-2-run");
						cachedremainticket.setMiddle(trainNo);
						DebugLog.logInfo("test", trainNo);
					}
					// Prefix and suffix are read from the view again rather than taken from
					// fromStation and toStation. They match the lookup key only while the stored
					// stations stay unchanged during the query.
					cachedremainticket
							.setInfo((DateOption) queryDates.get(i));
					cachedremainticket.setPrefix(view.getStartStationInfoFromSP());
					cachedremainticket.setSuffix(view.getEndStationInfoFromSP());
					cachedremainticket.setTail("ADULT");
					cachedremainticket.setTitle(remainticketresponse.getMessage());
					// A failed answer is not cached, so the date is asked for again next time.
					if (remainticketresponse.getCode() == 2100)
						view.session.getBookingCache().put(
								cachedremainticket.buildUrl(), cachedremainticket);
				} catch (Exception e) {
					// An exception does not stop the loop. The answer held so far, possibly the
					// empty one made at the start of the pass, is still posted below, and the next
					// date is tried.
					e.printStackTrace();
				}
			}
			// With three dates, MoreTicketDynamicRefresher runs for the first two and
			// MoreTicketRunnable for the last.
			if (i == queryDates.size() - 1)
				view.runOnUiThread(new MoreTicketRunnable(this));
			else
				view.runOnUiThread(new MoreTicketDynamicRefresher(this));
			Message message1 = new Message();
			// The handler tells outcomes apart by what, which carries the answer's code, for
			// example 2100 for a counted or cached date.
			message1.what = remainticketresponse.getCode();
			message1.obj = remainticketresponse;
			view.queryHandler.sendMessage(message1);
		}
	}

	final MoreTicketDynamicView view;
}
