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
import java.util.Map;

/**
 * Queries remaining tickets for pageSize consecutive date options starting at startIndex, and
 * posts one message per date.
 */
final class MoreTicketQueryThread extends Thread {
	private final int startIndex;
	final MoreTicketDynamicView dynamicView;

	MoreTicketQueryThread(MoreTicketDynamicView moreticketdynamicview,
			int startIndex) {
		dynamicView = moreticketdynamicview;

		this.startIndex = startIndex;
	}

	public final void run() {
		// startIndex + pageSize must not exceed the number of date options, or get throws. With
		// pageSize 0 nothing runs, not even the finish runnable.
		for (int i = 0; i < dynamicView.pageSize; i++) {
			AgencySellResponse rep = new AgencySellResponse();
			DateOption dateopt2 = new DateOption();
			String fromStation = dynamicView.getStartStationInfoFromSP();
			String toStation = dynamicView.getEndStationInfoFromSP();
			DateOption dateopt = (DateOption) dynamicView.session
					.getDateItems().get(startIndex + i);

			DebugLog.logInfo(dynamicView.logTag,
					"1--" + dynamicView.session.getBookingCache().isEmpty()
							+ (dynamicView.session.getBookingCache())
									.containsKey((new StringBuilder(
											String.valueOf(fromStation))).append(toStation)
											.append(dateopt.getDate())
											.append("all")
											.append("ADULT").toString()));

			// The cache key is from station + to station + date + "all" + "ADULT". For example,
			// "X", "Y" and date d give "XY" + d + "allADULT".
			if (dynamicView.session.getBookingCache()
					.containsKey((new StringBuilder(String.valueOf(fromStation)))
									.append(toStation).append(dateopt.getDate())
									.append("all").append("ADULT").toString())) {
				DebugLog.logInfo(dynamicView.logTag, "1--neverThread");
				CachedRemainTicket cached = (CachedRemainTicket) (dynamicView.session
						.getBookingCache())
						.get((new StringBuilder(String.valueOf(fromStation)))
								.append(toStation).append(dateopt.getDate())
								.append("all").append("ADULT").toString());
				// A cache hit makes no request and builds the response locally with code 2100 and
				// the cached count.
				rep.setMessage(cached.getTitle());
				rep.setCode(2100);
			} else {
				DebugLog.logInfo(dynamicView.logTag, "1--inThread");
				String queryDate = dateopt.getDate();
				HttpRequest http_rq;
				CachedRemainTicket ctrm;
				String baseUrl;
				String url;
				try {
					http_rq = new HttpRequest();
					baseUrl = (new StringBuilder(
							String.valueOf(dynamicView.session.getOtnUrl())))
							.append(dynamicView.session.getTransferQueryUrl())
							.toString();
					String travel_type = "ADULT";

					// Station names become codes through getStationNameMap. A name missing from
					// the map is appended as "null".
					url = (new StringBuilder(String.valueOf(baseUrl)))
							.append("?purpose_codes=")
							.append(travel_type).append("&queryDate=")
							.append(queryDate).append("&from_station=")
							.append((String) dynamicView.session.getStationNameMap().get(fromStation))
							.append("&to_station=")
							.append((String) dynamicView.session.getStationNameMap().get(toStation)).toString();
					http_rq.setPort(ServicePort.kPort_remainTicket);
					http_rq.setUrl(url);
					http_rq.setContext(dynamicView);

					Map<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "*/*");
					headers.put("Accept-Language",
							"zh-CN,zh;q=0.8");
					headers.put("Connection", "keep-alive");
					headers.put("User-Agent",
							dynamicView.session.getUserAgent());
					headers.put("Cache-Control", "no-cache");
					http_rq.setHeaders(headers);
					rep = TicketBusinessUtil.queryRemainTickets(http_rq,
							dynamicView.dataManager, null, true, "first-run");
					ctrm = new CachedRemainTicket();
					ctrm.setMiddle("all");
					dateopt2 = (DateOption) dynamicView.session
							.getDateItems().get(startIndex + i);
					ctrm.setInfo(dateopt2);
					ctrm.setPrefix(dynamicView.getStartStationInfoFromSP());
					ctrm.setSuffix(dynamicView.getEndStationInfoFromSP());
					travel_type = "ADULT";
					ctrm.setTail(travel_type);
					ctrm.setTitle(rep.getMessage());
					// The entry is stored under ctrm.buildUrl(), which must equal the key built
					// above for later lookups to hit. Only a count (code 2100) is stored; a failed
					// answer is not, so the date is asked for again next time.
					if (rep.getCode() == 2100) {
						dynamicView.session.getBookingCache().put(
								ctrm.buildUrl(), ctrm);
						DebugLog.logInfo(dynamicView.logTag, (new StringBuilder(
								"thread--")).append(ctrm.buildUrl())
								.toString());
						dynamicView.addDynamicTickets((DateOption) dynamicView.session.getDateItems().get(startIndex + i));
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// The last date posts the finish runnable to the UI thread, and every earlier date
			// posts the progress runnable.
			if (i == dynamicView.pageSize - 1) {
				dynamicView.runOnUiThread(new TicketDynamicFinishRunnable(this));
			} else {
				dynamicView.runOnUiThread(new TicketDynamicProgressRunnable(this));
			}

			Message ms = new Message();
			ms.what = rep.getCode();
			ms.obj = rep;
			dynamicView.queryHandler.sendMessage(ms);
		}
	}
}
