package com.fenrolor.standin;

import com.fenrolor.util.StringCoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN, not part of the app: replaces the servers the app talks to (the railway query service
 * kyfw.12306.cn and the maker's config server www.examplesoft.example), which can't be had here.
 * JDK com.sun.net.httpserver only. It listens on 127.0.0.1 ports 80 and 443 (TLS with the key in
 * stubs/stand-in.jks, password "standin"); the JVM option -Djdk.net.hosts.file=stubs/hosts maps the
 * app's host names there, so the app keeps its own URLs. Every answer is computed from
 * stubs/timetable.json, and each request is logged as one line on System.out.
 * Tests and the start call start(); it is idempotent.
 * To add an endpoint: one route(...) line in routes() and one handler method (Request -> Reply).
 */
public final class StandInServer {

	/** Folder of timetable.json and stand-in.jks, relative to the working directory (the project). */
	static final File DIR = new File(System.getProperty("standin.dir", "stubs"));
	/** Tests set this system property to a path prefix to have the stand-in answer 503 there. */
	public static final String FAIL = "standin.fail";
	/** The running servers are kept in the system properties: each Robolectric sandbox loads this
	 * class anew, and all of them must see the one server of the JVM. */
	private static final String RUNNING = "standin.servers";
	private static final char[] PASSWORD = "standin".toCharArray();

	/** The hosts the stand-in stands for (the same as in AppConfig's defaults). */
	static final String RAILWAY = "https://kyfw.12306.cn";
	static final String MAKER = "http://www.examplesoft.example";
	static final String STATION_PATH = "resources/js/framework/station_name.js";
	static final String STATION_PREFIX = "var station_names =";
	static final String ABOUT_PATH = "/ext/query/about_1.json";
	/** The about items' icons: ABOUT_ICON_PATH + section + "/" + index + ".png". */
	static final String ABOUT_ICON_PATH = "/ext/query/icon/";
	static final String AGENCY_PATH = "queryAgencySellTicket/query";
	/** AppConfig passCodeNewUrl (also passCodeUrl, delayRandCodeUrl) without its query, checkRandCodeAnsynUrl, leftTicketPriceUrl. */
	static final String PASSCODE_PATH = "passcodeNew/getPassCodeNew";
	static final String CHECK_PATH = "passcodeNew/checkRandCodeAnsyn";
	static final String PRICE_PATH = "leftTicketPrice/query";

	/** timetable.json, read at start. */
	static JSONObject data;

	private StandInServer() {
	}

	/** Path prefix -> handler; the longest matching prefix answers, "/" answers 404. */
	private static void routes(HttpServer server) {
		route(server, "/", r -> Reply.error(404, "no such page on the stand-in"));
		route(server, "/otn/" + STATION_PATH, StandInServer::stationList);
		route(server, "/trainTicketXml.htm", StandInServer::makerCommand);
		route(server, ABOUT_PATH, StandInServer::about);
		route(server, ABOUT_ICON_PATH, StandInServer::aboutIcon);
		route(server, "/download/", StandInServer::download);
		route(server, "/otn/" + AGENCY_PATH, StandInServer::agencies);
		route(server, "/otn/lcxxcx/query", StandInServer::remainTickets);
		route(server, "/otn/czxx/queryByTrainNo", StandInServer::trainStops);
		route(server, "/otn/czxx/query", StandInServer::passTrains);
		route(server, "/otn/leftTicket/queryTicketPrice", StandInServer::trainPrices);
		route(server, "/otn/" + PASSCODE_PATH, StandInServer::passCode);
		route(server, "/otn/" + CHECK_PATH, StandInServer::checkPassCode);
		route(server, "/otn/" + PRICE_PATH, StandInServer::ticketPrices);
		route(server, "/otn/zwdch/queryCC", StandInServer::delayTrains);
		route(server, "/otn/zwdch/query", StandInServer::delay);
		route(server, "/otn/", StandInServer::otnCommand);
	}

	public static synchronized void start() {
		if (System.getProperties().get(RUNNING) != null) {
			return;
		}
		HttpServer http = null;
		try {
			data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "timetable.json").toPath()), StandardCharsets.UTF_8));
			ExecutorService pool = Executors.newCachedThreadPool(task -> {
				Thread thread = new Thread(task, "stand-in");
				thread.setDaemon(true);
				return thread;
			});
			http = open(false);
			HttpServer https = open(true);
			for (HttpServer server : List.of(http, https)) {
				routes(server);
				server.setExecutor(pool);
				server.start();
			}
			System.getProperties().put(RUNNING, List.of(http, https));
			System.out.println("stand-in: listening on ports 80 and 443");
		} catch (Exception e) {
			if (http != null) {
				http.stop(0);
			}
			throw new IllegalStateException("stand-in did not start", e);
		}
	}

	// ---------------------------------------------------------------- endpoints

	/** The station list (AppConfig.parseStationList): var station_names ='@abbr|name|code|pinyin|abbr|index@...'; */
	static Reply stationList(Request r) throws JSONException {
		StringBuilder js = new StringBuilder(STATION_PREFIX).append("'");
		JSONArray stations = data.getJSONArray("stations");
		for (int i = 0; i < stations.length(); i++) {
			JSONObject s = stations.getJSONObject(i);
			js.append('@').append(s.getString("abbr")).append('|').append(s.getString("name"))
					.append('|').append(s.getString("code")).append('|').append(s.getString("pinyin"))
					.append('|').append(s.getString("abbr")).append('|').append(i);
		}
		return Reply.text("application/javascript", js.append("';").toString());
	}

	/** The maker's server: trainTicketXml.htm?cmdId=N&version=..&build=..&... (TicketEnv.buildQueryUrl). */
	static Reply makerCommand(Request r) throws JSONException {
		switch (String.valueOf(r.param("cmdId"))) {
		case "3001":
			return config(r);
		default:
			return Reply.error(400, "unknown cmdId " + r.param("cmdId"));
		}
	}

	/**
	 * cmdId 3001, the app's config (MainView.initServer). p1: the device JSON, StringCoder-encoded and
	 * wrapped in three check characters. The answer is AppConfig.parseJsonConfig's JSON (the app asks
	 * with format=1), StringCoder-encoded. A version below the maker's latest gets an update offer
	 * (messageBox, button type 1 = download).
	 */
	static Reply config(Request r) throws JSONException {
		try {
			new JSONObject(unwrapP1(r.param("p1")));
		} catch (JSONException e) {
			return Reply.error(400, "p1 is no JSON");
		}
		JSONObject maker = data.getJSONObject("maker");
		JSONObject props = new JSONObject()
				.put("k", RAILWAY + "/otn/")
				.put("ticketOrigin", RAILWAY)
				.put("stationUrl", STATION_PATH)
				.put("parseFlagStation", STATION_PREFIX)
				.put("web2miurl", MAKER + "/trainTicketXml.htm");
		JSONObject d = new JSONObject()
				.put("configVer", maker.getInt("configVer"))
				.put("perSellDay", maker.getInt("perSellDay"))
				.put("studentEndDate", maker.getString("studentEndDate"))
				.put("serverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
				.put("extAboutUrlJson", MAKER + ABOUT_PATH)
				.put("mainFooterNone", tipsHtml())
				.put("props", props);
		String latest = maker.getString("latestVersion");
		if (compareVersions(latest, r.param("version")) > 0) {
			JSONArray buttons = new JSONArray()
					.put(new JSONObject().put("title", "立即更新").put("type", 1)
							.put("url", MAKER + "/download/queryTicket-" + latest + ".apk"))
					.put(new JSONObject().put("title", "以后再说").put("type", 0).put("url", ""));
			d.put("messageBox", new JSONObject().put("message", "发现新版本 " + latest + "，是否更新？")
					.put("closeType", 0).put("buttons", buttons));
		}
		JSONObject config = new JSONObject().put("status", 1).put("data", d);
		return Reply.text("text/plain", StringCoder.encode(config.toString()));
	}

	/** MainView's tips (config mainFooterNone): the maker's tips and today's late trains. */
	static String tipsHtml() throws JSONException {
		StringBuilder html = new StringBuilder("<p align='center'>");
		JSONArray tips = data.getJSONObject("maker").getJSONArray("tips");
		for (int i = 0; i < tips.length(); i++) {
			html.append(escape(tips.getString(i))).append("<br/>");
		}
		StringBuilder late = new StringBuilder();
		JSONArray trains = data.getJSONArray("trains");
		for (int i = 0; i < trains.length(); i++) {
			JSONObject train = trains.getJSONObject(i);
			if (train.getInt("delay") > 0) {
				late.append(late.length() == 0 ? "今日晚点：" : "，").append(train.getString("code"))
						.append(' ').append(train.getInt("delay")).append("分钟");
			}
		}
		return html.append(late.length() == 0 ? "今日列车均正点" : late.toString()).append("</p>").toString();
	}

	/** The maker's about page items (AppConfig.parseAboutJson): only the sections the data has (the
	 * app keeps its bundled about.json for the others); each item names its icon drawn by aboutIcon,
	 * and the bundled icon (imgName) the app may show instead. */
	static Reply about(Request r) throws JSONException {
		JSONObject maker = data.getJSONObject("maker");
		JSONObject about = new JSONObject();
		for (String side : new String[] {"aboutUp", "aboutDown"}) {
			JSONArray links = maker.optJSONArray(side);
			if (links == null) {
				continue;
			}
			JSONArray items = new JSONArray();
			for (int i = 0; i < links.length(); i++) {
				JSONObject link = links.getJSONObject(i);
				items.put(new JSONObject().put("name", link.getString("name")).put("desc", link.getString("desc"))
						.put("imgUrl", MAKER + ABOUT_ICON_PATH + side + "/" + i + ".png").put("imgName", link.optString("imgName"))
						.put("open", link.getInt("open")).put("openUrl", link.getString("openUrl")));
			}
			about.put(side, items);
		}
		return Reply.text("application/json", about.toString());
	}

	/** An about item's icon: a 40x40 PNG in one colour taken from the item's name. */
	static Reply aboutIcon(Request r) throws Exception {
		String[] part = r.path.substring(ABOUT_ICON_PATH.length()).split("/");
		JSONArray links = part.length == 2 && part[1].matches("\\d+\\.png") ? data.getJSONObject("maker").optJSONArray(part[0]) : null;
		int i = links == null ? -1 : Integer.parseInt(part[1].substring(0, part[1].length() - 4));
		if (i < 0 || i >= links.length()) {
			return Reply.error(404, "no such icon");
		}
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(links.getJSONObject(i).getString("name").hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 40, 40);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new Reply(200, "image/png", png.toByteArray());
	}

	/** The update package named in the update offer: /download/queryTicket-<latestVersion>.apk, a
	 * small zip holding version.txt. */
	static Reply download(Request r) throws Exception {
		String latest = data.getJSONObject("maker").getString("latestVersion");
		if (!r.path.equals("/download/queryTicket-" + latest + ".apk")) {
			return Reply.error(404, "no such package");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(latest.getBytes(StandardCharsets.UTF_8));
		}
		return new Reply(200, "application/vnd.android.package-archive", bytes.toByteArray());
	}

	/**
	 * Ticket agencies (TicketBusinessUtil.parseAgencySell): queryAgencySellTicket/query?province=
	 * &city=&county=, the agencies of that province and city, of that county too unless it is empty.
	 * Opening hours "HH:mm-HH:mm" are split at noon into the morning and afternoon times ("HHmm").
	 */
	static Reply agencies(Request r) throws JSONException {
		String province = r.param("province"), city = r.param("city"), county = r.param("county");
		if (province == null || city == null) {
			throw new IllegalArgumentException("province and city are needed");
		}
		JSONArray datas = new JSONArray();
		JSONArray agencies = data.getJSONArray("agencies");
		for (int i = 0; i < agencies.length(); i++) {
			JSONObject a = agencies.getJSONObject(i);
			if (!province.equals(a.getString("province")) || !city.equals(a.getString("city"))
					|| (county != null && !county.isEmpty() && !county.equals(a.getString("county")))) {
				continue;
			}
			String[] hours = a.getString("hours").replace(":", "").split("-");
			String noon = "1200";
			datas.put(new JSONObject().put("agency_name", a.getString("name")).put("address", a.getString("address"))
					.put("province", province).put("city", city).put("county", a.getString("county"))
					.put("start_time_am", hours[0]).put("stop_time_am", hours[1].compareTo(noon) < 0 ? hours[1] : noon)
					.put("start_time_pm", hours[0].compareTo(noon) > 0 ? hours[0] : noon).put("stop_time_pm", hours[1])
					.put("windows_quantity", String.valueOf(a.getInt("windows"))));
		}
		JSONObject answer = new JSONObject().put("status", true).put("httpstatus", 200)
				.put("data", new JSONObject().put("datas", datas).put("flag", true));
		return Reply.text("application/json", answer.toString());
	}

	/** Seat code (AppConfig seatCode order) -> the remaining-ticket field and the price key. */
	static final String[][] SEATS = {{"9", "swz_num", "A9"}, {"P", "tz_num", "P"}, {"M", "zy_num", "M"},
			{"O", "ze_num", "O"}, {"6", "gr_num", "A6"}, {"4", "rw_num", "A4"}, {"3", "yw_num", "A3"},
			{"2", "rz_num", "A2"}, {"1", "yz_num", "A1"}, {"W", "wz_num", "WZ"}};

	/**
	 * Remaining tickets (TicketBusinessUtil.parseTrainTickets): lcxxcx/query?purpose_codes=&queryDate=
	 * yyyy-MM-dd&from_station=CODE&to_station=CODE, every train whose stops hold both stations in
	 * that order, with its times, duration and seats left per seat type. yp_ex holds one 10-character
	 * group per seat type (code, price in jiao, count); no-seat tickets go as a second group of the
	 * hard or second-class seat letter with 3000 added to the count, as the parser reads them.
	 */
	static Reply remainTickets(Request r) throws Exception {
		String from = r.param("from_station"), to = r.param("to_station");
		Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(String.valueOf(r.param("queryDate")));
		JSONArray datas = new JSONArray();
		for (Leg leg : trainsBetween(from, to, day)) {
			JSONObject s = leg.s, e = leg.e;
			JSONObject row = leg.row.put("controlled_train_flag", "0").put("controlled_train_message", "").put("note", "")
					.put("lishiValue", String.valueOf(minutes(s, e))).put("yp_info", "").put("location_code", "")
					.put("from_station_no", String.format(Locale.ROOT, "%02d", leg.a + 1)).put("to_station_no", String.format(Locale.ROOT, "%02d", leg.b + 1))
					.put("sale_time", "0800");
			JSONObject seats = leg.train.getJSONObject("seats");
			StringBuilder types = new StringBuilder(), ypEx = new StringBuilder(), noSeat = new StringBuilder();
			for (String[] seat : SEATS) {
				if (!seats.has(seat[0])) {
					row.put(seat[1], "--");
					continue;
				}
				int count = seatsLeft(seats.getJSONObject(seat[0]), day);
				row.put(seat[1], count > 0 ? String.valueOf(count) : "无");
				int jiao = (int) Math.round(price(seats.getJSONObject(seat[0]), s, e) * 10);
				if ("W".equals(seat[0])) {
					noSeat.append(seats.has("1") ? "1" : "O").append(String.format(Locale.ROOT, "%05d%04d", jiao, count + 3000));
				} else {
					types.append(seat[0]);
					ypEx.append(seat[0]).append(String.format(Locale.ROOT, "%05d%04d", jiao, count));
				}
			}
			datas.put(row.put("seat_types", types.toString()).put("yp_ex", ypEx.append(noSeat).toString())
					.put("canWebBuy", "1".equals(row.getString("control_train_day")) ? "Y" : "N").put("qt_num", "--"));
		}
		JSONObject answer = new JSONObject().put("status", true).put("httpstatus", 200)
				.put("data", new JSONObject().put("datas", datas).put("flag", datas.length() > 0));
		if (datas.length() == 0) {
			answer.put("messages", new JSONArray().put("没有找到" + stationName(from) + "到" + stationName(to) + "的车次"));
		}
		return Reply.text("application/json", answer.toString());
	}

	/**
	 * A train's stops (TicketBusinessUtil.parseStopStations): czxx/queryByTrainNo?train_no=
	 * &from_station_telecode=&to_station_telecode=&depart_date=. Stops from the from station to the
	 * to station are enabled; "----" stands for no arrival at the first stop and no departure at
	 * the last.
	 */
	static Reply trainStops(Request r) throws JSONException {
		JSONObject train = trainByNo(r.param("train_no"));
		JSONArray rows = new JSONArray();
		JSONArray stops = train.getJSONArray("stops");
		int a = stopIndex(stops, r.param("from_station_telecode")), b = stopIndex(stops, r.param("to_station_telecode"));
		String code = train.getString("code");
		for (int i = 0; i < stops.length(); i++) {
			JSONObject stop = stops.getJSONObject(i);
			boolean ends = i == 0 || i == stops.length() - 1;
			rows.put(new JSONObject().put("station_no", String.format(Locale.ROOT, "%02d", i + 1))
					.put("station_name", stationName(stop.getString("station"))).put("station_train_code", code)
					.put("arrive_time", i == 0 ? "----" : stop.getString("arrive"))
					.put("start_time", i == stops.length() - 1 ? "----" : stop.getString("depart"))
					.put("stopover_time", ends ? "----" : minutes(stop.getString("arrive"), stop.getString("depart")) + "分钟")
					.put("start_station_name", stationName(stops.getJSONObject(0).getString("station")))
					.put("end_station_name", stationName(stops.getJSONObject(stops.length() - 1).getString("station")))
					.put("train_class_name", code.startsWith("G") ? "高速" : code.startsWith("D") ? "动车" : "快速")
					.put("service_type", "2").put("isEnabled", a >= 0 && i >= a && (b < 0 || i <= b)));
		}
		JSONObject answer = new JSONObject().put("status", true).put("httpstatus", 200)
				.put("data", new JSONObject().put("data", rows));
		return Reply.text("application/json", answer.toString());
	}

	/**
	 * A train's prices between two of its stops (TicketBusinessUtil.parseTicketPrice):
	 * leftTicket/queryTicketPrice?train_no=&from_station_no=NN&to_station_no=NN&seat_types=&train_date=,
	 * "¥" and the price of each seat type the train has, keyed A9, P, M, O, A6, A4, A3, A2, A1, WZ.
	 */
	static Reply trainPrices(Request r) throws JSONException {
		JSONObject train = trainByNo(r.param("train_no"));
		JSONArray stops = train.getJSONArray("stops");
		int a = Integer.parseInt(String.valueOf(r.param("from_station_no"))) - 1;
		int b = Integer.parseInt(String.valueOf(r.param("to_station_no"))) - 1;
		if (a < 0 || b <= a || b >= stops.length()) {
			throw new IllegalArgumentException("station numbers out of order");
		}
		JSONObject prices = new JSONObject();
		JSONObject seats = train.getJSONObject("seats");
		for (String[] seat : SEATS) {
			if (seats.has(seat[0])) {
				prices.put(seat[2], String.format(Locale.ROOT, "¥%.1f", price(seats.getJSONObject(seat[0]), stops.getJSONObject(a), stops.getJSONObject(b))));
			}
		}
		JSONObject answer = new JSONObject().put("status", true).put("httpstatus", 200)
				.put("data", prices.put("train_no", train.getString("no")));
		return Reply.text("application/json", answer.toString());
	}

	/** Commands on the railway base URL itself: /otn/?cmdId=N&version=..&... (TicketEnv.buildQueryUrl on
	 * AppConfig.getOtnUrl()); any other /otn/ path is unknown. */
	static Reply otnCommand(Request r) throws JSONException {
		if (!"/otn/".equals(r.path)) {
			return Reply.error(404, "no such page on the stand-in");
		}
		switch (String.valueOf(r.param("cmdId"))) {
		case "2034":
			return stationDetail(r);
		case "2035":
			return trainNoStops(r);
		default:
			return Reply.error(400, "unknown cmdId " + r.param("cmdId"));
		}
	}

	/**
	 * cmdId 2034, one station's details (TicketBusinessUtil.parseStationDetail): p1 = station code.
	 * status 1 and data (name, spell, address, tel, ...) from the station's entry, else status 0
	 * with a message.
	 */
	static Reply stationDetail(Request r) throws JSONException {
		JSONArray stations = data.getJSONArray("stations");
		JSONObject answer = new JSONObject().put("status", 0).put("message", "没有找到车站 " + r.param("p1") + " 的信息");
		for (int i = 0; i < stations.length(); i++) {
			JSONObject s = stations.getJSONObject(i);
			if (s.getString("code").equals(r.param("p1"))) {
				answer = new JSONObject().put("status", 1).put("data", new JSONObject().put("stationId", s.getString("code"))
						.put("name", s.getString("name")).put("spell", s.getString("pinyin")).put("spellCaption", s.getString("abbr"))
						.put("railway", s.getString("railway")).put("address", s.getString("address")).put("tel", s.getString("tel"))
						.put("startSell", s.getString("sell")).put("luggage", s.getBoolean("luggage") ? "办理" : "不办理")
						.put("pack", s.getBoolean("pack") ? "办理" : "不办理"));
			}
		}
		return Reply.text("application/json", answer.toString());
	}

	/**
	 * cmdId 2035, a train's stops by train number (TicketBusinessUtil.parseTrainNoInfo): p1 = train
	 * code as typed (spaces and case ignored), p2 = date yyyy-MM-dd (every train runs daily). status
	 * 1 and one list entry per stop in order (stationNo, stationName, arriveTime, startTime,
	 * stopoverTime; "----" for no arrival at the first stop and no departure at the last), else
	 * status 0 without a message.
	 */
	static Reply trainNoStops(Request r) throws JSONException {
		String typed = String.valueOf(r.param("p1")).trim();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		format.setLenient(false);
		if (format.parse(String.valueOf(r.param("p2")), new java.text.ParsePosition(0)) == null) {
			throw new IllegalArgumentException("p2 is no date");
		}
		JSONObject answer = new JSONObject().put("status", 0);
		JSONArray trains = data.getJSONArray("trains");
		for (int i = 0; i < trains.length(); i++) {
			JSONObject train = trains.getJSONObject(i);
			if (!train.getString("code").equalsIgnoreCase(typed)) {
				continue;
			}
			JSONArray list = new JSONArray();
			JSONArray stops = train.getJSONArray("stops");
			for (int j = 0; j < stops.length(); j++) {
				JSONObject stop = stops.getJSONObject(j);
				boolean ends = j == 0 || j == stops.length() - 1;
				list.put(new JSONObject().put("trainCode", train.getString("code"))
						.put("stationNo", String.format(Locale.ROOT, "%02d", j + 1))
						.put("stationId", stop.getString("station")).put("stationName", stationName(stop.getString("station")))
						.put("arriveTime", j == 0 ? "----" : stop.getString("arrive"))
						.put("startTime", j == stops.length() - 1 ? "----" : stop.getString("depart"))
						.put("stopoverTime", ends ? "----" : (minutes(stop.getString("arrive"), stop.getString("depart")) + 1440) % 1440 + "分钟"));
			}
			answer = new JSONObject().put("status", 1).put("list", list);
		}
		return Reply.text("application/json", answer.toString());
	}

	static int stopIndex(JSONArray stops, String station) throws JSONException {
		for (int i = 0; i < stops.length(); i++) {
			if (stops.getJSONObject(i).getString("station").equals(station)) {
				return i;
			}
		}
		return -1;
	}

	static String stationName(String code) throws JSONException {
		JSONArray stations = data.getJSONArray("stations");
		for (int i = 0; i < stations.length(); i++) {
			if (stations.getJSONObject(i).getString("code").equals(code)) {
				return stations.getJSONObject(i).getString("name");
			}
		}
		throw new IllegalArgumentException("no station " + code);
	}

	static JSONObject trainByNo(String no) throws JSONException {
		JSONArray trains = data.getJSONArray("trains");
		for (int i = 0; i < trains.length(); i++) {
			if (trains.getJSONObject(i).getString("no").equals(no)) {
				return trains.getJSONObject(i);
			}
		}
		throw new IllegalArgumentException("no train " + no);
	}

	/** Minutes from departing stop s to arriving at stop e, days included. */
	static int minutes(JSONObject s, JSONObject e) throws JSONException {
		return (e.getInt("day") - s.getInt("day")) * 1440 + minutes(s.getString("depart"), e.getString("arrive"));
	}

	/** Minutes from one HH:mm to another on the same day. */
	static int minutes(String from, String to) {
		return Integer.parseInt(to.substring(0, 2)) * 60 + Integer.parseInt(to.substring(3)) - Integer.parseInt(from.substring(0, 2)) * 60
				- Integer.parseInt(from.substring(3));
	}

	/** The seat's price between two stops: perKm times the distance, rounded to 0.5 yuan. */
	static double price(JSONObject seat, JSONObject s, JSONObject e) throws JSONException {
		return Math.round(seat.getDouble("perKm") * (e.getInt("km") - s.getInt("km")) * 2) / 2.0;
	}

	/** A seat type's seats left on a day: the file's count and one more for each day after today; a
	 * sold-out type (count 0) stays sold out. */
	static int seatsLeft(JSONObject seat, Date day) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		long ahead = Math.round((day.getTime() - format.parse(format.format(new Date())).getTime()) / 86400000.0);
		int count = seat.getInt("count");
		return count == 0 ? 0 : count + (int) Math.max(0, ahead);
	}

	/** A train between two stations: its stop a (s) is the from station, its later stop b (e) the to station. */
	static final class Leg {
		JSONObject train, s, e;
		int a, b;
		/** The values remainTickets and ticketPrices both send for the train; each adds its own. */
		JSONObject row;
	}

	/** The trains whose stops hold from and then to, in timetable order, for the day they leave from;
	 * control_train_day "1" when the train has seats left that day, "0" when it is sold out. */
	static List<Leg> trainsBetween(String from, String to, Date day) throws Exception {
		List<Leg> legs = new ArrayList<>();
		JSONArray trains = data.getJSONArray("trains");
		for (int i = 0; i < trains.length(); i++) {
			Leg leg = new Leg();
			leg.train = trains.getJSONObject(i);
			JSONArray stops = leg.train.getJSONArray("stops");
			leg.a = stopIndex(stops, from);
			leg.b = stopIndex(stops, to);
			if (leg.a < 0 || leg.b <= leg.a) {
				continue;
			}
			leg.s = stops.getJSONObject(leg.a);
			leg.e = stops.getJSONObject(leg.b);
			JSONObject first = stops.getJSONObject(0), last = stops.getJSONObject(stops.length() - 1), s = leg.s, e = leg.e;
			String code = leg.train.getString("code");
			JSONObject seats = leg.train.getJSONObject("seats");
			boolean onSale = false;
			for (String[] seat : SEATS) {
				onSale |= seats.has(seat[0]) && seatsLeft(seats.getJSONObject(seat[0]), day) > 0;
			}
			leg.row = new JSONObject().put("train_no", leg.train.getString("no")).put("station_train_code", code)
					.put("start_station_telecode", first.getString("station")).put("start_station_name", stationName(first.getString("station")))
					.put("end_station_telecode", last.getString("station")).put("end_station_name", stationName(last.getString("station")))
					.put("from_station_telecode", from).put("from_station_name", stationName(from))
					.put("to_station_telecode", to).put("to_station_name", stationName(to))
					.put("start_time", s.getString("depart")).put("arrive_time", e.getString("arrive"))
					.put("day_difference", String.valueOf(e.getInt("day") - s.getInt("day")))
					.put("train_class_name", code.startsWith("G") ? "高速" : code.startsWith("D") ? "动车" : "快速")
					.put("lishi", String.format(Locale.ROOT, "%02d:%02d", minutes(s, e) / 60, minutes(s, e) % 60))
					.put("control_train_day", onSale ? "1" : "0")
					.put("start_train_date", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(day.getTime() - s.getInt("day") * 86400000L)))
					.put("seat_feature", "").put("train_seat_feature", "")
					.put("is_support_card", code.startsWith("K") ? "0" : "1").put("gg_num", "--").put("yb_num", "--");
			legs.add(leg);
		}
		return legs;
	}

	/** Session cookie name -> the code last drawn for it; and the last code drawn. Kept in the system
	 * properties like the servers, so every Robolectric sandbox (and a test) sees the same ones. */
	private static final String CODES = "standin.randcodes";
	private static final String LAST_CODE = "standin.randcode.last";
	private static final String SESSION = "JSESSIONID";
	private static final String CODE_CHARS = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	@SuppressWarnings("unchecked")
	private static Map<String, String> codes() {
		return (Map<String, String>) System.getProperties().computeIfAbsent(CODES, k -> new ConcurrentHashMap<String, String>());
	}

	/** For tests only (the app can't ask this): the code on the check-code image drawn last. */
	public static String drawnCode() {
		return System.getProperty(LAST_CODE);
	}

	/** The request's session cookie value, or null. */
	static String session(Request r) {
		if (r.cookies != null) {
			for (String cookie : r.cookies.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && SESSION.equals(pair[0])) {
					return pair[1];
				}
			}
		}
		return null;
	}

	/** Whether typed is the code drawn for the request's session (case ignored). For every query
	 * that carries a check code (ticket prices here; trains through a station, delays). */
	static boolean codeMatches(Request r, String typed) {
		String session = session(r);
		String code = session == null ? null : codes().get(session);
		return code != null && typed != null && code.equalsIgnoreCase(typed);
	}

	/**
	 * The check-code image: passcodeNew/getPassCodeNew?module=..&rand=.. (any module), a PNG with 4
	 * random letters and digits. Each image replaces the code of its session; a request without the
	 * session cookie gets a new session (Set-Cookie JSESSIONID).
	 */
	static Reply passCode(Request r) throws Exception {
		String session = session(r);
		String setCookie = null;
		if (session == null) {
			session = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
			setCookie = SESSION + "=" + session + "; Path=/otn";
		}
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
		}
		codes().put(session, code.toString());
		System.setProperty(LAST_CODE, code.toString());
		BufferedImage image = new BufferedImage(78, 26, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xF0F4FA));
		g.fillRect(0, 0, 78, 26);
		g.setStroke(new BasicStroke(1));
		for (int i = 0; i < 6; i++) {
			g.setColor(new Color(RANDOM.nextInt(0xFFFFFF)));
			g.drawLine(RANDOM.nextInt(78), RANDOM.nextInt(26), RANDOM.nextInt(78), RANDOM.nextInt(26));
		}
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 18));
		for (int i = 0; i < code.length(); i++) {
			g.setColor(new Color(RANDOM.nextInt(0x80), RANDOM.nextInt(0x80), RANDOM.nextInt(0x80)));
			g.drawString(String.valueOf(code.charAt(i)), 6 + i * 18, 18 + RANDOM.nextInt(5));
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		Reply reply = new Reply(200, "image/png", png.toByteArray());
		reply.cookie = setCookie;
		return reply;
	}

	/**
	 * The check of a typed code (TicketBusinessUtil's rand code parsers): POST
	 * passcodeNew/checkRandCodeAnsyn randCode=&rand=; data.result "1" when it is the code drawn for
	 * the session, else "0". Without a session (no image was drawn for the caller) the error reply,
	 * status false and a message, without data.
	 */
	static Reply checkPassCode(Request r) throws JSONException {
		boolean right = codeMatches(r, r.param("randCode"));
		JSONObject answer = new JSONObject().put("validateMessagesShowId", "_validatorMessage").put("status", true)
				.put("httpstatus", 200).put("data", new JSONObject().put("result", right ? "1" : "0")
						.put("msg", right ? "randCodeRight" : "randCodeError"))
				.put("messages", new JSONArray()).put("validateMessages", new JSONObject());
		if (session(r) == null) {
			answer.remove("data");
			answer.put("status", false).put("messages", new JSONArray().put("验证码已失效，请重新获取"));
		}
		return Reply.text("application/json", answer.toString());
	}

	/**
	 * Prices between two stations (TicketBusinessUtil.parseTrainPrices): leftTicketPrice/query?
	 * leftTicketDTO.train_date=yyyy-MM-dd&leftTicketDTO.from_station=CODE&leftTicketDTO.to_station=CODE
	 * &purpose_codes=&randCode=, only with the session's check code. data holds one queryLeftNewDTO
	 * per train whose stops hold both stations in that order: times, seats left ("--" for a seat type
	 * the train lacks) and each seat type's price in jiao ("01025" for 102.5 yuan).
	 */
	static Reply ticketPrices(Request r) throws Exception {
		JSONObject answer = new JSONObject().put("validateMessagesShowId", "_validatorMessage").put("httpstatus", 200)
				.put("validateMessages", new JSONObject());
		if (!codeMatches(r, r.param("randCode"))) {
			return Reply.text("application/json", answer.put("status", false)
					.put("messages", new JSONArray().put("验证码不正确，请重新输入")).toString());
		}
		String from = r.param("leftTicketDTO.from_station"), to = r.param("leftTicketDTO.to_station");
		Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(String.valueOf(r.param("leftTicketDTO.train_date")));
		JSONArray datas = new JSONArray();
		for (Leg leg : trainsBetween(from, to, day)) {
			JSONObject s = leg.s, e = leg.e;
			JSONObject dto = leg.row.put("yp_ex", "");
			JSONObject seats = leg.train.getJSONObject("seats");
			for (String[] seat : SEATS) {
				String priceKey = seat[1].replace("_num", "_price");
				if (!seats.has(seat[0])) {
					dto.put(seat[1], "--").put(priceKey, "--");
					continue;
				}
				int count = seatsLeft(seats.getJSONObject(seat[0]), day);
				dto.put(seat[1], count > 0 ? String.valueOf(count) : "无").put(priceKey,
						String.format(Locale.ROOT, "%05d", Math.round(price(seats.getJSONObject(seat[0]), s, e) * 10)));
			}
			datas.put(new JSONObject().put("queryLeftNewDTO", dto).put("controlled_train_flag", "0").put("controlled_train_message", ""));
		}
		return Reply.text("application/json", answer.put("status", true).put("data", datas).put("messages", new JSONArray()).toString());
	}

	/**
	 * Trains through a station (TicketBusinessUtil.parsePassTrainNoTickets): czxx/query?
	 * train_start_date=yyyy-MM-dd&train_station_name=&train_station_code=CODE&randCode=, only with the
	 * session's check code (else data.message says so). data.data holds one row per train that stops
	 * at the station (every train runs daily): its two ends with the start's departure and the end's
	 * arrival, the station's arrival and departure ("----" where it starts or ends there) and the
	 * minutes it stops. An unknown station gets an empty list.
	 */
	static Reply passTrains(Request r) throws Exception {
		JSONObject inner = new JSONObject().put("message", "");
		JSONObject answer = new JSONObject().put("validateMessagesShowId", "_validatorMessage").put("status", true)
				.put("httpstatus", 200).put("data", inner).put("messages", new JSONArray()).put("validateMessages", new JSONObject());
		if (!codeMatches(r, r.param("randCode"))) {
			inner.put("message", "验证码不正确，请重新输入");
			return Reply.text("application/json", answer.toString());
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		format.setLenient(false);
		Date day = format.parse(String.valueOf(r.param("train_start_date")), new java.text.ParsePosition(0));
		if (day == null) {
			throw new IllegalArgumentException("train_start_date is no date");
		}
		String station = r.param("train_station_code");
		JSONArray rows = new JSONArray();
		JSONArray trains = data.getJSONArray("trains");
		for (int i = 0; i < trains.length(); i++) {
			JSONObject train = trains.getJSONObject(i);
			JSONArray stops = train.getJSONArray("stops");
			int a = stopIndex(stops, station);
			if (a < 0) {
				continue;
			}
			JSONObject first = stops.getJSONObject(0), last = stops.getJSONObject(stops.length() - 1), s = stops.getJSONObject(a);
			boolean starts = a == 0, ends = a == stops.length() - 1;
			String code = train.getString("code");
			StringBuilder types = new StringBuilder();
			for (String[] seat : SEATS) {
				if (train.getJSONObject("seats").has(seat[0])) {
					types.append(seat[0]);
				}
			}
			rows.put(new JSONObject().put("train_no", train.getString("no")).put("station_train_code", code)
					.put("controlled_train_flag", "0").put("controlled_train_message", "")
					.put("start_station_telecode", first.getString("station")).put("start_station_name", stationName(first.getString("station")))
					.put("end_station_telecode", last.getString("station")).put("end_station_name", stationName(last.getString("station")))
					.put("station_telecode", station).put("station_name", stationName(station))
					.put("start_start_time", first.getString("depart")).put("end_arrive_time", last.getString("arrive"))
					.put("arrive_time", starts ? "----" : s.getString("arrive")).put("start_time", ends ? "----" : s.getString("depart"))
					.put("stopover_time", starts || ends ? "----" : String.valueOf((minutes(s.getString("arrive"), s.getString("depart")) + 1440) % 1440))
					.put("train_class_name", code.startsWith("G") ? "高速" : code.startsWith("D") ? "动车" : "快速")
					.put("start_train_date", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(day.getTime() - s.getInt("day") * 86400000L)))
					.put("seat_types", types.toString()));
		}
		inner.put("data", rows);
		return Reply.text("application/json", answer.toString());
	}

	/**
	 * The trains that stop at a station (TicketBusinessUtil.parseTrainNoList, the delay check's train
	 * list): zwdch/queryCC?train_station_code=CODE; data holds their codes in timetable order (empty
	 * for a station no train stops at).
	 */
	static Reply delayTrains(Request r) throws JSONException {
		String station = r.param("train_station_code");
		JSONArray codes = new JSONArray();
		JSONArray trains = data.getJSONArray("trains");
		for (int i = 0; i < trains.length(); i++) {
			if (stopIndex(trains.getJSONObject(i).getJSONArray("stops"), station) >= 0) {
				codes.put(trains.getJSONObject(i).getString("code"));
			}
		}
		return Reply.text("application/json", new JSONObject().put("validateMessagesShowId", "_validatorMessage")
				.put("status", true).put("httpstatus", 200).put("data", codes).put("messages", new JSONArray()).toString());
	}

	/**
	 * A train's expected time at a station today (TicketBusinessUtil.parseDelayCheck): POST
	 * zwdch/query cxlx=0 arrival / 1 departure, cz=station name, cc=train code, czEn=, randCode=, only
	 * with the session's check code. The expected time is the timetable's time plus the train's delay
	 * (minutes late today); data.flag true with the text in data.data, else false with data.message.
	 */
	static Reply delay(Request r) throws JSONException {
		JSONObject inner = new JSONObject().put("flag", false);
		JSONObject answer = new JSONObject().put("validateMessagesShowId", "_validatorMessage").put("status", true)
				.put("httpstatus", 200).put("data", inner).put("messages", new JSONArray()).put("validateMessages", new JSONObject());
		if (!codeMatches(r, r.param("randCode"))) {
			inner.put("message", "验证码不正确，请重新输入");
			return Reply.text("application/json", answer.toString());
		}
		boolean arrival = "0".equals(r.param("cxlx"));
		String name = String.valueOf(r.param("cz")), code = String.valueOf(r.param("cc")).trim();
		String station = null;
		JSONArray stations = data.getJSONArray("stations");
		for (int i = 0; i < stations.length(); i++) {
			if (stations.getJSONObject(i).getString("name").equals(name)) {
				station = stations.getJSONObject(i).getString("code");
			}
		}
		JSONObject train = null;
		JSONArray trains = data.getJSONArray("trains");
		for (int i = 0; i < trains.length(); i++) {
			if (trains.getJSONObject(i).getString("code").equalsIgnoreCase(code)) {
				train = trains.getJSONObject(i);
			}
		}
		JSONArray stops = train == null ? null : train.getJSONArray("stops");
		int at = stops == null || station == null ? -1 : stopIndex(stops, station);
		if (train == null) {
			inner.put("message", "没有找到" + code + "次列车");
		} else if (at < 0) {
			inner.put("message", train.getString("code") + "次列车不在" + name + "站停车");
		} else if (arrival && at == 0) {
			inner.put("message", train.getString("code") + "次列车在" + name + "站始发，没有到达时间");
		} else if (!arrival && at == stops.length() - 1) {
			inner.put("message", train.getString("code") + "次列车在" + name + "站终到，没有出发时间");
		} else {
			String planned = stops.getJSONObject(at).getString(arrival ? "arrive" : "depart");
			int late = train.getInt("delay");
			int expected = (minutes("00:00", planned) + late) % 1440;
			inner.put("flag", true).put("data", String.format(Locale.ROOT, "%s次列车预计%02d:%02d%s%s站（计划%s，%s）",
					train.getString("code"), expected / 60, expected % 60, arrival ? "到达" : "出发", name, planned,
					late > 0 ? "晚点" + late + "分钟" : "正点"));
		}
		return Reply.text("application/json", answer.toString());
	}

	// ---------------------------------------------------------------- helpers

	/** Undoes MainView.initServer's wrapping of p1 (texts over 6 characters get characters 2 and 0
	 * of their second half in front and character 1 behind), then StringCoder.decode. */
	static String unwrapP1(String p1) {
		if (p1 == null) {
			throw new IllegalArgumentException("no p1");
		}
		if (p1.length() > 6) {
			String inner = p1.substring(2, p1.length() - 1);
			String half = inner.substring(inner.length() / 2);
			if (half.length() < 3 || p1.charAt(0) != half.charAt(2) || p1.charAt(1) != half.charAt(0)
					|| p1.charAt(p1.length() - 1) != half.charAt(1)) {
				throw new IllegalArgumentException("p1 check characters wrong");
			}
			p1 = inner;
		}
		return StringCoder.decode(p1);
	}

	/** Compares dotted versions by number, "1.0.10" > "1.0.9"; a missing version counts as lowest. */
	static int compareVersions(String a, String b) {
		if (b == null) {
			return 1;
		}
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- HTTP plumbing

	/** One request: method, path and the query and form parameters, URL-decoded as UTF-8. */
	static final class Request {
		final String method;
		final String path;
		final Map<String, String> params = new HashMap<>();
		/** The Cookie header, null without one. */
		final String cookies;

		Request(HttpExchange exchange) throws java.io.IOException {
			method = exchange.getRequestMethod();
			path = exchange.getRequestURI().getPath();
			cookies = exchange.getRequestHeaders().getFirst("Cookie");
			parse(exchange.getRequestURI().getRawQuery());
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		}

		private void parse(String form) {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}

		String param(String name) {
			return params.get(name);
		}
	}

	/** One answer: HTTP status, content type and body. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;
		/** A Set-Cookie header to send, or null. */
		String cookie;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply text(String type, String text) {
			return new Reply(200, type + ";charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}

		static Reply error(int status, String message) {
			return new Reply(status, "text/plain;charset=UTF-8", message.getBytes(StandardCharsets.UTF_8));
		}
	}

	interface Handler {
		Reply answer(Request request) throws Exception;
	}

	private static void route(HttpServer server, String prefix, Handler handler) {
		server.createContext(prefix, exchange -> {
			Reply reply;
			try {
				Request request = new Request(exchange);
				String failing = System.getProperty(FAIL);
				reply = failing != null && request.path.startsWith(failing) ? Reply.error(503, "failing on purpose")
						: handler.answer(request);
			} catch (IllegalArgumentException e) {
				reply = Reply.error(400, e.toString());
			} catch (Exception e) {
				reply = Reply.error(500, e.toString());
			}
			System.out.println("stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
			exchange.getResponseHeaders().set("Content-Type", reply.type);
			if (reply.cookie != null) {
				exchange.getResponseHeaders().add("Set-Cookie", reply.cookie);
			}
			exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply.body);
			}
		});
	}

	/** Binds 127.0.0.1:80 or :443; waits while another JVM's stand-in (a parallel test run) holds the port. */
	private static HttpServer open(boolean tls) throws Exception {
		InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), tls ? 443 : 80);
		for (int second = 0;; second++) {
			try {
				if (!tls) {
					return HttpServer.create(address, 0);
				}
				KeyStore keys = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(new File(DIR, "stand-in.jks"))) {
					keys.load(in, PASSWORD);
				}
				KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keyManagers.init(keys, PASSWORD);
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(keyManagers.getKeyManagers(), null, null);
				HttpsServer https = HttpsServer.create(address, 0);
				https.setHttpsConfigurator(new HttpsConfigurator(context));
				return https;
			} catch (BindException busy) {
				if (second == 600) {
					throw busy;
				}
				if (second == 0) {
					System.out.println("stand-in: port " + address.getPort() + " busy, waiting");
				}
				Thread.sleep(1000);
			}
		}
	}
}
