/*
 * Holds the app's runtime settings, service paths and station data. Everything starts from
 * built-in defaults, and later configuration can override them field by field. A config arrives as
 * XML through parseXmlConfig or as JSON through parseJsonConfig; a value that is present replaces
 * the current one, and a missing value keeps it. Both formats also load tables of AidRequest
 * entries, each registered under every comma-separated file name it lists. Separate entry points
 * load the about lists, the nested station groups and the extra parameters. parseStationList turns
 * a raw '@'-separated station string into sorted StationRecord objects and rebuilds the derived
 * name list, letter list and letter index, which the getters expose as live shared collections.
 */
package com.fenrolor.queryTicket.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrolor.http.AidRequest;
import com.fenrolor.http.AidStep;
import com.fenrolor.http.ParamDef;
import com.fenrolor.http.Param;
import com.fenrolor.queryTicket.model.AboutItem;
import com.fenrolor.queryTicket.model.AreaInfo;
import com.fenrolor.queryTicket.model.StationEntry;
import com.fenrolor.queryTicket.model.StationGroup;
import com.fenrolor.queryTicket.model.StationRecord;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.DialogButton;
import com.fenrolor.util.MessageBox;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 应用程序的数据
 */
public class AppConfig {
    /**
     * Maps each comma-separated urlFileName of an entry to that AidRequest, so one entry can sit
     * under several keys. It is null until a config supplies a non-empty list.
     */
    protected Map aidPorts = null;
    /**
     * Maps each comma-separated inputFileName to its AidRequest. It is rebuilt by the index
     * builders, which return early and leave it untouched when aidPorts is null.
     */
    protected Map aidPortIndex = null;
    /**
     * Same shape as aidPorts and built by the same parsers, but no index is ever built for it.
     */
    protected Map parsePorts = null;
    protected String marketPkgNames = null;
    protected MessageBox messageBox = null;
    protected int perSellDay = 60;
    protected String studentEndDate = null;
	protected String serverTime = null;
    protected int connectTimeout = 60000;
    protected int socketTimeout = 60000;
    protected String userAgent = null;
    protected int randcodeWebViewOpenFlag = 0;
    protected int randCodeSupportZoomOpenFlag = 0;
    protected String passCodeErrorExt = null;
    protected String checkRandCodePath = null;
    protected String checkRandCodeUrl = null;
    protected String queryTrainNoPath = null;
    protected String queryTrainInfoPath = null;
    protected String checkRandCodeAnsynUrl = null;
    protected String trainQueryPath = null;
    protected String delayRandCodeUrl = null;
    protected String delayCheckCodeUrl = null;
    protected String delayQueryUrl = null;
    protected String indexInitUrl = null;
    protected String delayInitUrl = null;
    protected String stationUrl = null;
    protected String queryAgencySellTicketPath = null;
    protected String qtrQueryTrainStopUrl = null;
    protected String queryTicketPriceUrl = null;
    protected String transferQueryUrl = null;
    protected String passCodeUrl = null;
    protected String leftTicketPriceUrl = null;
    protected String phoneUpdate;
    protected String phone2Update;
    protected String ticketOrigin = null;
    protected String passCodeImageUrl = null;
    protected String passCodeNewUrl = null;
    protected String parseFlagStation = null;
    protected String tipsSpecial = null;
    protected String seatCode = null;
    protected String seatFeature = null;
    protected int skipCheckCode = 0;
    protected boolean flagged = false;
    protected String cookieDetail = null;
    protected String cookieWfdc = null;
    protected String cookieWfdcFlag = null;
    /**
     * Maps a station name to its code and is filled by parseStationList. A name seen twice keeps
     * the code of its later record, while stations keeps both records.
     */
    protected java.util.Map stationNameMap = null;
    /**
     * Holds StationRecord objects sorted by stationComparator. stationCodes, stationNames and
     * stationIndex are derived from this list and are rebuilt each time parseStationList refills
     * it.
     */
    protected List stations = null;
    /**
     * Runs parallel to stations: position i holds the letter key that AppUtil.getFirstLetter gives
     * for record i's abbreviation. stationNames lines up the same way with record names.
     */
    protected List stationCodes = null;
    protected List stationNames = null;
    /**
     * Maps a letter key to the position in stations where a run of records with that key begins.
     */
    protected Map stationIndex = null;
    protected List trainList = null;
    protected List seatList = null;
    protected List priceList = null;
    protected Map portConfigs = null;
    protected int queryDelayInitDelay = 0;
    protected ArrayList stationGroups = null;
    protected ArrayList aboutUp = null;
    protected ArrayList aboutDown = null;
    protected String extAboutUrl;
    protected int randCodeTimeout;
    protected String studentMsg = null;
    /**
     * The value -1 means no parsed config has supplied a version yet.
     */
    protected int configVer = -1;
    protected String mainFooterNone = null;
    protected String queryCcPath = null;
    protected String otnUrl = null;
    protected long reserveValue = 12306L;
    protected long bookingTickets = 95105105L;
	protected String searchUrl = null;
	protected String tlcsUrl = null;
	protected String announcementUrl = null;
	protected String buyTicketUrl = null;
	protected String wmttMsg = null;
	protected String wmttUrl = null;
	protected int reportStoreFlag = 0;
	protected String marketPkg = null;
	protected String mktCommentUrl = null;
	protected Map extraParams = null;
	protected String fenrolorUrl = null;
	protected String trainTicketXmlUrl = null;
    
    /**
     * Sets each default that a config can later override. The values assigned here replace the
     * field initializers, so randCodeSupportZoomOpenFlag and reportStoreFlag start at 1, not 0.
     * randCodeTimeout, which has no initializer, starts at 120 * 1000.
     */
    public AppConfig() {
        this.aidPorts = null;
        this.aidPortIndex = null;
        this.parsePorts = null;
        this.perSellDay = 60;
        this.studentEndDate = null;
        this.serverTime = null;
        // Both timeouts start at 60 * 1000 and can be replaced through the props section of either
        // config format.
        this.connectTimeout = 60 * 1000;
        this.socketTimeout =  60 * 1000;
        this.randCodeTimeout = 120 * 1000;
        this.userAgent = "Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36";
        this.studentMsg = "学生票的乘车时间为每年的暑假6月1日至9月30日、寒假12月1日至3月1日，目前不办理学生票业务";
        this.randcodeWebViewOpenFlag = 0;
        this.randCodeSupportZoomOpenFlag = 1;
        this.extAboutUrl = "http://www.examplesoft.example/ext/query/about_1.json";
        this.trainTicketXmlUrl = "http://www.examplesoft.example/trainTicketXml.htm";
        this.otnUrl = "https://kyfw.12306.cn/otn/";
        // These are relative paths with no host and no leading slash. otnUrl ends in '/', so a
        // path appended to it forms a full address.
        this.queryTrainNoPath = "czxx/queryByTrainNo";
        this.queryTrainInfoPath = "queryTrainInfo/query";
        this.trainQueryPath = "czxx/query";
        this.checkRandCodePath = "passcodeNew/checkRandCodeAnsyn";
        this.checkRandCodeUrl = "passcodeNew/checkRandCodeAnsyn";
        this.checkRandCodeAnsynUrl = "passcodeNew/checkRandCodeAnsyn";
        this.transferQueryUrl = "lcxxcx/query";
        // One comma-separated string; the marketPkgNames prop replaces it whole rather than adding
        // to it.
        this.marketPkgNames = "com.xiaomi.market,com.qihoo.appstore,com.tencent.android.qqdownloader"
				+ ",com.huawei.appmarket,com.baidu.appsearch,com.bbk.appstore"
				+ ",com.tencent.android.qqplazasamsung,com.meizu.mstore,com.hiapk.marketpho"
				+ ",cn.goapk.market,com.wandoujia.phoenix2,com.qihoo.secstore,com.aspire.mm"
				+ ",com.aliyun.wireless.vos.appstore,com.gionee.aora.market"
				+ ",com.lenovo.leos.appstore,com.yulong.android.coolmart"
				+ ",com.htcmarket,com.qihoo.kustore,com.dragon.android.pandaspace"
				+ ",com.sogou.appmall,com.letv.app.appstore,zte.com.market"
				+ ",com.android.vending"
				+ ",cn.nubia.collaborationapplication,com.yingyonghui.market"
				+ ",com.smartisanos.appstore,com.taobao.appcenter";
        this.passCodeErrorExt = "（如果看不清楚或者多次错误可点击验证码区域换一个试试）";
        // Marker text that parseStationList looks for in the raw station string to decide which
        // field holds each abbreviation.
        this.parseFlagStation = "var station_names =";
        this.tipsSpecial = null;
        // A '#'-separated list that the seatCode prop can replace.
        this.seatCode = "9#P#M#O#6#4#3#2#1#W";
        this.seatFeature = null;
        this.skipCheckCode = 0;
        // Cookie fragments, each ending in "; " so that several can be joined into one header
        // value.
        this.cookieDetail = "_jc_save_detail=true; "
                + "_jc_save_zwdch_fromStation=%u5317%u4EAC%2CBJP; "
                + "_jc_save_zwdch_cxlx=0; _jc_save_showZtkyts=true; ";
        this.cookieWfdc = "_jc_save_wfdc_flag=dc; ";
        this.cookieWfdcFlag = "_jc_save_wfdc_flag=dc; ";
        // The station collections are created once here and afterwards only cleared and refilled,
        // so references handed out by the getters keep pointing at current data.
        this.stationNameMap = new HashMap();
        this.stations = new ArrayList();
        this.stationCodes = new ArrayList();
        this.stationNames = new ArrayList();
        this.stationIndex = new HashMap();
        this.ticketOrigin = "https://kyfw.12306.cn";
        this.passCodeImageUrl = "passcodeNew/getPassCodeNew?module=other&rand=sjrand";
        this.passCodeNewUrl = "passcodeNew/getPassCodeNew?module=other&rand=sjrand";
        this.trainList = new ArrayList();
        this.seatList = new ArrayList();
        this.priceList = new ArrayList();
        this.portConfigs = new HashMap();
        this.delayRandCodeUrl = "passcodeNew/getPassCodeNew?module=other&rand=sjrand";
        this.delayCheckCodeUrl = "passcodeNew/checkRandCodeAnsyn";
        this.delayQueryUrl = "zwdch/query";
        this.queryCcPath = "zwdch/queryCC";
        this.stationUrl = "resources/js/framework/station_name.js";
        this.queryDelayInitDelay = 0;
        this.indexInitUrl = "index/init";
        this.delayInitUrl = "zwdch/init";
        this.queryAgencySellTicketPath = "queryAgencySellTicket/query";
        this.qtrQueryTrainStopUrl = "czxx/queryByTrainNo?";
        this.queryTicketPriceUrl = "leftTicket/queryTicketPrice";
        this.passCodeUrl = "passcodeNew/getPassCodeNew?module=other&rand=sjrand";
        this.leftTicketPriceUrl = "leftTicketPrice/query";
        this.configVer = -1;
        this.mainFooterNone = "<p align='center'></p>";
        this.reserveValue = 12306L;
        this.bookingTickets = 95105105L;
        this.searchUrl = "http://dynamic.12306.cn/search/?";
        this.tlcsUrl = "http://www.12306.cn/mormhweb/tlcs/";
        this.announcementUrl = "https://kyfw.12306.cn/otn/gonggao/register.html";
        this.buyTicketUrl = "http://www.examplesoft.example/informRead.htm?method=detail&checks=70";
        this.reportStoreFlag = 1;
        this.wmttMsg = "《买火车票》可以购买火车票并在手机上完成票款的支付，从而票面标示的座位号就完全属于您的了。这个功能可以让您和它互动操作。去看看买火车票app？";
        this.wmttUrl = null;
        this.marketPkg = null;
        this.mktCommentUrl = null;
        this.extraParams = new HashMap();
        this.fenrolorUrl = "http://www.examplesoft.example/trainTicketXml.htm";
    }

    /**
     * Builds the urlFileName lookup from a JSON array and returns null for a null or empty array.
     * Items that are not objects, are empty, or lack urlFileName are skipped. For urlFileName
     * "a.htm,b.htm", the same AidRequest is stored under both "a.htm" and "b.htm". When two
     * entries share a name, the later entry wins.
     */
    private static Map parseAidPortsJson(JSONArray ja) {
        Map aps = null;
        if (ja == null || ja.length() == 0) {
            return null;
        }
        aps = new HashMap();
        for (int j = 0; j < ja.length(); ++j) {
            AidRequest aidPort = new AidRequest();
            JSONObject jo = ja.optJSONObject(j);
            if (jo == null || jo.length() == 0) {
                continue;
            }
            aidPort.setUrlFileName(jo.optString("urlFileName", null));
            aidPort.setInputFileName(jo.optString("inputFileName", null));
            aidPort.setUrlKeyName(jo.optString("urlKeyName", null));
            aidPort.setPostParamsKeyName(jo.optString("postParamsKeyName", null));
            aidPort.setHtmlKeyName(jo.optString("htmlKeyName", null));
            // The JSON key outHtmlKeyName is stored as the out key.
            aidPort.setOutKey(jo.optString("outHtmlKeyName", null));
            aidPort.setWebInputsKey(jo.optString("webInputsKey", null));
            aidPort.setHeaderParamsKeyName(jo.optString("headerParamsKeyName", null));
            aidPort.setDownFileNameKey(jo.optString("downFileNameKey", null));
            // The setter runs only when the key exists. A present key whose value is not an array
            // gives null from optJSONArray, and parseParamsJson passes that through as null. When
            // the key is absent, the AidRequest keeps its own initial value.
            if (!jo.has("parseParams") && jo.isNull("parseParams")) {
            } else {
                aidPort.setParseParams(parseParamsJson(jo.optJSONArray("parseParams")));
            }
            if (!jo.has("replaceReqs") && jo.isNull("replaceReqs")) {
            } else {
                aidPort.setSteps(parseRequestsJson(jo.optJSONArray("replaceReqs")));
            }
            // This check runs after all parsing, so an entry without urlFileName is fully built
            // and then dropped.
            if (aidPort.getUrlFileName() == null) {
                continue;
            }
            // Names are not trimmed: "a, b" registers the key " b" with a leading space.
            String[] filenames = aidPort.getUrlFileName().split(",");
            for (String filename : filenames) {
                aps.put(filename, aidPort);
            }
        }
        return aps;
    }

    /**
     * XML counterpart of parseAidPortsJson with the same keying rules. Only element children of e
     * become entries, so whitespace text nodes between them are ignored. It returns null when e is
     * null or has no child nodes at all.
     */
    private static Map parseAidPortsXml(Element e) {
        Map aps = null;
        if (e == null || e.getChildNodes().getLength() <= 0) {
            return null;
        }
        aps = new HashMap();
        for (int j = 0; j < e.getChildNodes().getLength(); ++j) {
            org.w3c.dom.Node childNode = e.getChildNodes().item(j);
            if (childNode == null || childNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE) {
                continue;
            }
            Element childE = (Element)childNode;
            AidRequest aidPort = new AidRequest();
            aidPort.setUrlFileName(AppUtil.getElementText(childE, "urlFileName", null));
            aidPort.setInputFileName(AppUtil.getElementText(childE, "inputFileName", null));
            aidPort.setUrlKeyName(AppUtil.getElementText(childE, "urlKeyName", null));
            aidPort.setPostParamsKeyName(AppUtil.getElementText(childE, "postParamsKeyName", null));
            aidPort.setHtmlKeyName(AppUtil.getElementText(childE, "htmlKeyName", null));
            aidPort.setOutKey(AppUtil.getElementText(childE, "outHtmlKeyName", null));
            aidPort.setWebInputsKey(AppUtil.getElementText(childE, "webInputsKey", null));
            aidPort.setHeaderParamsKeyName(AppUtil.getElementText(childE, "headerParamsKeyName", null));
            aidPort.setDownFileNameKey(AppUtil.getElementText(childE, "downFileNameKey", null));
            // getElementsByTagName searches all descendants, and item(0) is the first match in
            // document order, or null when there is none; parseParamsXml maps null to null. Unlike
            // the JSON path, these setters always run.
            Element parseParamsE = (Element) 
            (childE.getElementsByTagName("parseParams").item(0));
            aidPort.setParseParams(parseParamsXml(parseParamsE));
            Element replaceReqsE = (Element) 
            (childE.getElementsByTagName("replaceReqs").item(0));
            aidPort.setSteps(parseRequestsXml(replaceReqsE));
            if (aidPort.getUrlFileName() == null) {
                continue;
            }
            String[] filenames = aidPort.getUrlFileName().split(",");
            for (String filename : filenames) {
                aps.put(filename, aidPort);
            }
        }
        return aps;
    }

    /**
     * Precondition: jo must contain a messageBox object, which parseJsonConfig checks before
     * calling. closeType defaults to 0. Each button's title, type and url become its text, code
     * and subText. The null test in the loop condition makes an absent buttons array end the loop
     * at once, leaving an empty button list rather than null.
     */
    private void parseMessageBox(JSONObject jo) {
        messageBox = new MessageBox();
        List buttons = new ArrayList();
        JSONObject mb = jo.optJSONObject("messageBox");
        messageBox.setMessage(mb.optString("message", null));
        messageBox.setType(mb.optInt("closeType", 0));
        JSONArray jsbs = mb.optJSONArray("buttons");
        for (int i = 0; jsbs != null && i < jsbs.length(); i++) {
            DialogButton db = new DialogButton();
            JSONObject jsb = jsbs.optJSONObject(i);
            String text = jsb.optString("title");
            int type = jsb.optInt("type");
            String url = jsb.optString("url");
            db.setText(text);
            db.setCode(type);
            db.setSubText(url);
            buttons.add(db);
        }
        messageBox.setButtons(buttons);
    }
    
    /**
     * Rebuilds aidPortIndex from aidPorts, keyed by each comma-separated inputFileName; entries
     * with an empty inputFileName are left out. The new map is filled completely and then assigned
     * in one step, so a reader never sees a half-built index. A later entry sharing an input name
     * replaces the earlier one.
     */
    private void buildAidPortIndex() {
        if (aidPorts == null) {
            return;
        }
		Map newAidPortIndex = new HashMap();
        for (Object object : aidPorts.entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            AidRequest value = (AidRequest) entry.getValue();
            if (!AppUtil.isEmpty(value.getInputFileName())) {
                String[] files = value.getInputFileName().split(",");
                for (String file : files) {
                    newAidPortIndex.put(file, value);
                }
            }
        }
        this.aidPortIndex = newAidPortIndex;
    }
    
    /**
     * Builds the same index as buildAidPortIndex, but also writes each key and entry to the debug
     * log. The XML config path uses this variant.
     */
    private void buildAidPortIndexDebug() {
        if (aidPorts == null) {
            return;
        }
		Map newAidPortIndex = new HashMap();
        for (Object object : aidPorts.entrySet()) {
            Map.Entry entry = (Map.Entry) object;
            String key = (String) entry.getKey();
            AidRequest value = (AidRequest) entry.getValue();
            DebugLog.logDebug("AppData", "saveAidPorts key == " + key);
            DebugLog.logDebug("AppData", "saveAidPorts value == " + value);
            if (!AppUtil.isEmpty(value.getInputFileName())) {
                String[] files = value.getInputFileName().split(",");
                for (String file : files) {
                    newAidPortIndex.put(file, value);
                }
            }
        }
        this.aidPortIndex = newAidPortIndex;
    }
    
    /**
     * Recomputes the derived station views from the already sorted stations list, so it must run
     * after sorting. Each record adds its letter key to stationCodes and its name to stationNames.
     * stationIndex gets a position only when the key differs from the previous record's key: keys
     * b, b, c give {b=0, c=2}. If a key appears in two separate runs, the later run's start
     * replaces the earlier one.
     */
    private void buildStationIndex() {
        this.stationCodes.clear();
        this.stationNames.clear();
        this.stationIndex.clear();
        String lastItem = null;
        int index = 0;
        for (Iterator<StationRecord> iterator = stations.iterator(); 
                iterator.hasNext();) {
            StationRecord sr = iterator.next();
            String item = sr.getAbbr();
            String sn = sr.getName();
            String code = AppUtil.getFirstLetter(
                    sr.getAbbr());
            // The single-space starting value makes the first record open a run, unless its own
            // key is a space.
            String lastLetter = " ";
            if (index - 1 >= 0) {
                lastLetter = AppUtil.getFirstLetter(lastItem);
            }
            if (!lastLetter.equals(code)) {
                stationIndex.put(code, index);
            }
            stationCodes.add(code);
            stationNames.add(sn);
            lastItem = item;
            ++index;
        }
    }
    
    /**
     * Maps each non-empty object to a ParamDef: keyName goes to sourceKey, varName to targetKey,
     * and start and end to the first and second arguments. Missing integers default to 0 and
     * missing strings to null. Null or empty input yields null, not an empty list.
     */
    private static List parseParamsJson(JSONArray ja) {
        List params = null;
        if (ja == null || ja.length() == 0) {
            return null;
        }
        params = new ArrayList();
        for (int j = 0; j < ja.length(); ++j) {
            JSONObject jo = ja.optJSONObject(j);
            if (jo == null || jo.length() == 0) {
                continue;
            }
            ParamDef param = new ParamDef();
            param.setSourceKey(jo.optString("keyName", null));
            param.setTargetKey(jo.optString("varName", null));
            param.setType(jo.optInt("dataType", 0));
            param.setDirection(jo.optInt("direction", 0));
            param.setFirstArg(jo.optString("start", null));
            param.setSecondArg(jo.optString("end", null));
            param.setDefaultValue(jo.optString("defaultValue", null));
            params.add(param);
        }
        return params;
    }
    
    /**
     * Builds the AidStep list from the element children of e, keeping document order. htmlKeyName
     * becomes the result key and charsetLong the encoding. The integer fields serverType,
     * requestType and jumpStep default to 0 through getElementIntValue. The nested params and
     * parseParams lists are always assigned, possibly as null.
     */
    private static List parseRequestsXml(Element e) {
        List reqs = null;
        if (e == null || e.getChildNodes().getLength() <= 0) {
            return null;
        }
        reqs = new ArrayList();
        for (int i = 0; i < e.getChildNodes().getLength(); ++i) {
            org.w3c.dom.Node childNode = e.getChildNodes().item(i);
            if (childNode == null || childNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE) {
                continue;
            }
            Element childE = (Element)childNode;
            AidStep req = new AidStep();
            req.setUrl(AppUtil.getElementText(childE, "url", null));
            req.setResultKey(AppUtil.getElementText(childE, "htmlKeyName", null));
            req.setSaveFileName(AppUtil.getElementText(childE, "saveFileName", null));
            req.setServerType(AppUtil.getElementIntValue(childE, "serverType", 0));
            req.setDoWhen(AppUtil.getElementText(childE, "doWhen", null));
            req.setDownFileName(AppUtil.getElementText(childE, "downFileName", null));
            req.setEncoding(AppUtil.getElementText(childE, "charsetLong", null));
            req.setRequestType(AppUtil.getElementIntValue(childE, "requestType", 0));
            req.setJumpStep(AppUtil.getElementIntValue(childE, "jumpStep", 0));
            Element replacePrams = (Element) 
            	(childE.getElementsByTagName("params").item(0));
            req.setParams(parseReplaceRulesXml(replacePrams));
            Element parsePrams = (Element) 
            (childE.getElementsByTagName("parseParams").item(0));
            req.setParseParams(parseParamsXml(parsePrams));
            reqs.add(req);
        }
        return reqs;
    }
    
    /**
     * JSON counterpart of parseRequestsXml with the same field mapping. Here the nested params and
     * parseParams are set only when their keys exist, and empty or non-object items are skipped.
     */
    private static List parseRequestsJson(JSONArray ja) {
        List reqs = null;
        if (ja == null || ja.length() == 0) {
            return null;
        }
        reqs = new ArrayList();
        for (int i = 0; i < ja.length();  ++i) {
            JSONObject jo = ja.optJSONObject(i);
            if (jo == null || jo.length() == 0) {
                continue;
            }
            AidStep req = new AidStep();
            req.setUrl(jo.optString("url", null));
            req.setResultKey(jo.optString("htmlKeyName", null));
            req.setSaveFileName(jo.optString("saveFileName", null));
            req.setServerType(jo.optInt("serverType", 0));
            req.setDoWhen(jo.optString("doWhen", null));
            req.setDownFileName(jo.optString("downFileName", null));
            req.setEncoding(jo.optString("charsetLong", null));
            req.setRequestType(jo.optInt("requestType", 0));
            req.setJumpStep(jo.optInt("jumpStep", 0));
            if (!jo.has("params") && jo.isNull("params")) {
            } else {
                req.setParams(parseReplaceRulesJson(jo.optJSONArray("params")));
            }
            if (!jo.has("parseParams") && jo.isNull("parseParams")) {
            } else {
                req.setParseParams(parseParamsJson(jo.optJSONArray("parseParams")));
            }
            reqs.add(req);
        }
        return reqs;
    }
    
    /**
     * Turns each element child into a Param: key becomes the name, along with value and
     * excludeKeys. The integers srcType, setType and positionType are also read, each defaulting
     * to 0, and positionType is stored as the group.
     */
    private static List parseReplaceRulesXml(Element e) {
        List params = null;
        if (e == null || e.getChildNodes().getLength() <= 0) {
            return null;
        }
        params = new ArrayList();
        for (int j = 0; j < e.getChildNodes().getLength();  ++j) {
            org.w3c.dom.Node childNode = e.getChildNodes().item(j);
            if (childNode == null || childNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE) {
                continue;
            }
            Element childE = (Element)childNode;
            Param param = new Param();
            param.setName(AppUtil.getElementText(childE, "key", null));
            param.setValue(AppUtil.getElementText(childE, "value", null));
            param.setExcludes(AppUtil.getElementText(childE, "excludeKeys", null));
            param.setType(AppUtil.getElementIntValue(childE, "srcType", 0));
            param.setSetType(AppUtil.getElementIntValue(childE, "setType", 0));
            param.setGroup(AppUtil.getElementIntValue(childE, "positionType", 0));
            params.add(param);
        }
        return params;
    }
    
    /**
     * JSON counterpart of parseReplaceRulesXml with the same mapping. Null or empty objects are
     * skipped, and null or empty input yields null.
     */
    private static List parseReplaceRulesJson(JSONArray ja) {
        List params = null;
        if (ja == null || ja.length() == 0) {
            return null;
        }
        params = new ArrayList();
        for (int j = 0; j < ja.length(); ++j) {
            JSONObject jo = ja.optJSONObject(j);
            if (jo == null || jo.length() == 0) {
                continue;
            }
            Param param = new Param();
            param.setName(jo.optString("key", null));
            param.setValue(jo.optString("value", null));
            param.setExcludes(jo.optString("excludeKeys", null));
            param.setType(jo.optInt("srcType", 0));
            param.setSetType(jo.optInt("setType", 0));
            param.setGroup(jo.optInt("positionType", 0));
            params.add(param);
        } 
        return params;
    }
    
    /**
     * XML counterpart of parseParamsJson with the same field mapping, reading only element
     * children.
     */
    private static List parseParamsXml(Element e) {
        List params = null;
        if (e == null || e.getChildNodes().getLength() <= 0) {
            return null;
        }
        params = new ArrayList();
        for (int j = 0; j < e.getChildNodes().getLength();  ++j) {
            org.w3c.dom.Node childNode = e.getChildNodes().item(j);
            if (childNode == null || childNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE) {
                continue;
            }
            Element childE = (Element)childNode;
            ParamDef param = new ParamDef();
            param.setSourceKey(AppUtil.getElementText(childE, "keyName", null));
            param.setTargetKey(AppUtil.getElementText(childE, "varName", null));
            param.setType(AppUtil.getElementIntValue(childE, "dataType", 0));
            param.setDirection(AppUtil.getElementIntValue(childE, "direction", 0));
            param.setFirstArg(AppUtil.getElementText(childE, "start", null));
            param.setSecondArg(AppUtil.getElementText(childE, "end", null));
            param.setDefaultValue(AppUtil.getElementText(childE, "defaultValue", null));
            params.add(param);
        }
        return params;
    }
    
    public final String getTicketOrigin() {
        return ticketOrigin;
    }
    
    public final String getPassCodeNewUrl() {
        return passCodeNewUrl;
    }
    
    /**
     * Returns the live map rather than a copy. Each parseStationList call clears it first.
     */
    public final Map getStationNameMap() {
        return this.stationNameMap;
    }
    
    public final String getDelayRandCodeUrl() {
        return this.delayRandCodeUrl;
    }
    
    public final String getDelayCheckCodeUrl() {
        return this.delayCheckCodeUrl;
    }
    
    public final String getDelayQueryUrl() {
        return this.delayQueryUrl;
    }
    
    /**
     * Returns the live list, which parseStationList clears, refills and re-sorts. stationNames and
     * stationCodes line up with it index by index.
     */
    public final List getStations() {
        return this.stations;
    }
    
    public final List getStationNames() {
        return this.stationNames;
    }
    
    public final List getStationCodes() {
        return this.stationCodes;
    }
    
    /**
     * Values are positions in the sorted stations list, as recorded by buildStationIndex.
     */
    public final Map getStationIndex() {
        return this.stationIndex;
    }
    
    public final String getStationUrl() {
        return this.stationUrl;
    }
    
    /**
     * Null until parseTrainGroupsJson has succeeded once.
     */
    public final ArrayList getStationGroups() {
        return this.stationGroups;
    }
    
    public final String getQueryAgencySellTicketPath() {
        return this.queryAgencySellTicketPath;
    }
    
    /**
     * Null until parseAboutJson finds an aboutUp array; aboutDown behaves the same way.
     */
    public final ArrayList getAboutUp() {
        return this.aboutUp;
    }
    
    public final ArrayList getAboutDown() {
        return this.aboutDown;
    }

    public final String getExtAboutUrl() {
        return this.extAboutUrl;
    }
    
    public final String getTransferQueryUrl() {
        return this.transferQueryUrl;
    }
    
    public final String getQtrQueryTrainStopUrl() {
        return this.qtrQueryTrainStopUrl;
    }
    
    public final String getPassCodeUrl() {
        return this.passCodeUrl;
    }
    
    public final String getCheckRandCodeAnsynUrl() {
        return this.checkRandCodeAnsynUrl;
    }
    
    public final String getLeftTicketPriceUrl() {
        return this.leftTicketPriceUrl;
    }
    
    /**
     * Returns trainQueryPath, not queryTrainInfoPath.
     */
    public final String getTrainInfoQueryPath() {
        return this.trainQueryPath;
    }
    
    public final String getStudentMsg() {
        return this.studentMsg;
    }
    
    /**
     * Stays -1 until a parsed config carries configVer.
     */
    public final int getConfigVer() {
        return this.configVer;
    }
    
    public final String getQueryTicketPriceUrl() {
        return this.queryTicketPriceUrl;
    }
    
    /**
     * Null until a JSON config with a data object contains messageBox. A later data object without
     * one sets it back to null.
     */
    public final MessageBox getMessageBox() {
        return messageBox;
    }
    
    public final String getMainFooterNone() {
        return this.mainFooterNone;
    }
    
    /**
     * Applies an XML config and returns true only when the status text under ResponseData is "1".
     * Each value is read with the current field as its fallback, so absent elements leave settings
     * unchanged. Any exception is printed and swallowed. If it happens after the status check, the
     * method still returns true, with only the settings read up to that point applied.
     */
    public final Boolean parseXmlConfig(String xml) {
        Boolean bResult = false;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Asks the parser to reject any document containing a DOCTYPE declaration. A parser
            // without this feature throws here, and the catch lets parsing continue without it.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException pce) {
            // the platform parser does not offer this feature
        }
        DocumentBuilder db = null;
        Document document = null;
        try {
            db = dbf.newDocumentBuilder();
            InputStream byteInputStream = AppUtil.stringToStream(xml);
            document = db.parse(byteInputStream);
            Element root = document.getDocumentElement();
            // getElementsByTagName matches at any depth, so the first ResponseData anywhere under
            // the root is used. If none exists, the status check cannot succeed and the method
            // returns false.
            Element responseData = (Element) root.getElementsByTagName("ResponseData").item(0);
            if ("1".equals(AppUtil.getElementText(responseData, "status", null))) {
                bResult = true;
                Element data = (Element) responseData.getElementsByTagName("data").item(0);
                // configVer, perSellDay, studentEndDate and serverTime come from data itself; the
                // timeouts, paths and flags below come from props.
                this.configVer = AppUtil.getElementIntValue(
                    data, "configVer", this.configVer);
                this.perSellDay = AppUtil.getElementIntValue(
                    data, "perSellDay", this.perSellDay);
                this.studentEndDate = AppUtil.getElementText(
                    data, "studentEndDate", this.studentEndDate);
                this.serverTime = AppUtil.getElementText(
                	data, "serverTime", this.serverTime); 
                // Every props element found is applied in document order, so a later props block
                // overrides values set by an earlier one.
                NodeList props = data.getElementsByTagName("props");
                if (props != null) {
                    for (int i = 0; i < props.getLength(); ++i) {
                        Element prop = (Element) props.item(i);
                        this.connectTimeout = AppUtil.getElementIntValue(
                        	prop, "connectTimeOut", this.connectTimeout);
                        this.socketTimeout = AppUtil.getElementIntValue(
                        	prop, "socketTimeOut", this.socketTimeout);
                        this.randCodeTimeout = AppUtil.getElementIntValue(
                        	prop, "randCodeTimeout", this.randCodeTimeout);
                        this.userAgent = AppUtil.getElementText(
                        	prop, "userAgent", this.userAgent);
                        this.marketPkgNames = AppUtil.getElementText(
                                prop, "marketPkgNames", this.marketPkgNames);
                        this.randcodeWebViewOpenFlag = AppUtil.getElementIntValue(
                                prop, "randcodeWebViewOpenFlag", this.randcodeWebViewOpenFlag);
                        this.randCodeSupportZoomOpenFlag = AppUtil.getElementIntValue(
                                prop, "randCodeSupportZoomOpenFlag", this.randCodeSupportZoomOpenFlag);
                        this.stationUrl = AppUtil.getElementText(
                            prop, "stationUrl", this.stationUrl);
                        this.passCodeErrorExt = AppUtil.getElementText(
                            prop, "passCodeErrorExt", this.passCodeErrorExt); 
                        this.parseFlagStation = AppUtil.getElementText(
                            prop, "parseFlagStation", this.parseFlagStation);
                        this.tipsSpecial = AppUtil.getElementText(
                            prop, "tipsSpecial", this.tipsSpecial);
                        this.delayRandCodeUrl = AppUtil.getElementText(
                            prop, "delayRandCodeUrl", this.delayRandCodeUrl);
                        this.ticketOrigin = AppUtil.getElementText(
                            prop, "ticketOrigin", this.ticketOrigin);
                        // otnUrl is read from the element named "k".
                        this.otnUrl = AppUtil.getElementText(
                            prop, "k", this.otnUrl);
                        this.indexInitUrl = AppUtil.getElementText(
                            prop, "indexInitUrl", this.indexInitUrl);
                        this.qtrQueryTrainStopUrl = AppUtil.getElementText(
                            prop, "qtrQueryTrainStopUrl", this.qtrQueryTrainStopUrl);
                        this.queryTicketPriceUrl = AppUtil.getElementText(
                            prop, "queryTicketPriceUrl", this.queryTicketPriceUrl);
                        this.delayInitUrl = AppUtil.getElementText(
                            prop, "delayInitUrl", this.delayInitUrl);
                        this.delayCheckCodeUrl = AppUtil.getElementText(
                            prop, "delayCheckCodeUrl", this.delayCheckCodeUrl);
                        this.delayQueryUrl = AppUtil.getElementText(
                            prop, "delayQueryUrl", this.delayQueryUrl);
                        this.studentMsg = AppUtil.getElementText(
                            prop, "studentMsg", this.studentMsg);
                        this.seatCode = AppUtil.getElementText(
                            prop, "seatCode", this.seatCode);
                        this.seatFeature = AppUtil.getElementText(
                            prop, "seatFeature", this.seatFeature);
                        this.skipCheckCode = AppUtil.getElementIntValue(
                            prop, "skipCheckCode", this.skipCheckCode);
                        this.queryDelayInitDelay = AppUtil.getElementIntValue(
                            prop, "queryDelayInitDelay", this.queryDelayInitDelay);
                    }
                }
                this.mainFooterNone = AppUtil.getElementText(
                    data, "mainFooterNone", this.mainFooterNone);
                DebugLog.logDebug("AppData", "mainFooterNone == " + mainFooterNone);
                // aidPorts is reassigned even when the element is absent, which sets it to null.
                // buildAidPortIndexDebug then returns early, and aidPortIndex keeps its previous
                // entries. parsePorts is reassigned the same way below.
                Element aidPortsE = (Element) 
                    (data.getElementsByTagName("aidPorts").item(0));
                this.aidPorts = parseAidPortsXml(aidPortsE);
                buildAidPortIndexDebug();
                Element parsePortsE = (Element) 
                    (data.getElementsByTagName("parsePorts").item(0));
                this.parsePorts = parseAidPortsXml(parsePortsE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bResult;
    }
    
    public final String getMarketPkgNames() {
        return marketPkgNames;
    }
    
    /**
     * Applies a JSON config; a status other than 1, including a missing one read as 0, returns
     * false with nothing changed. Keys under data and data.props override fields, with the current
     * value as fallback. aidPorts and parsePorts are read from the top level, beside data, and
     * replaced only when present as arrays. A JSONException returns false, but fields assigned
     * before it keep their new values.
     */
    public final boolean parseJsonConfig(Context ctx, String jsonData) {
        JSONObject jo = null;
        boolean bResult = true;
        try {
            jo = new JSONObject(jsonData);
            int iStatus = jo.optInt("status");
            if (iStatus != 1) {
                return false;
            }           
            if (jo.optJSONObject("data") != null) {
                JSONObject data = jo.optJSONObject("data");
                this.configVer = data.optInt(
                    "configVer", this.configVer);
                this.studentEndDate = data.optString(
                    "studentEndDate", this.studentEndDate);
                this.serverTime = data.optString(
                	"serverTime", this.serverTime);
                this.perSellDay = data.optInt(
                    "perSellDay", this.perSellDay);
                this.extAboutUrl = data.optString(
                    "extAboutUrlJson", this.extAboutUrl);
                this.mainFooterNone = data.optString("mainFooterNone", mainFooterNone);
                // These are read without a fallback, so a missing key gives an empty string
                // instead of keeping the earlier value.
                marketPkg = data.optString("marketPkg");
                mktCommentUrl = data.optString("mktCommentUrl");
                // A non-empty marketPkg is saved together with mktCommentUrl in the private
                // "mktPkgName" preferences, using a synchronous commit. Otherwise both fields are
                // reloaded from there, so the last values sent survive a config that leaves them
                // out. getString gives null when nothing has been stored yet.
                if (!AppUtil.isEmpty(marketPkg)) {
                	SharedPreferences mktPkgName = ctx.getSharedPreferences(
                			"mktPkgName", Context.MODE_PRIVATE);
                	if (mktPkgName != null) {
                		SharedPreferences.Editor edit = mktPkgName.edit();
                		edit.putString("mktPkgNameShow", marketPkg);
                		edit.putString("mktPkgUrl", mktCommentUrl);
                		edit.commit();
                	}                	
                } else {
                	SharedPreferences mktPkgName = ctx.getSharedPreferences(
                			"mktPkgName", Context.MODE_PRIVATE);
                	if (mktPkgName != null) {
                		marketPkg = mktPkgName.getString("mktPkgNameShow", null);
                		mktCommentUrl = mktPkgName.getString("mktPkgUrl", null);
                	}
                }
                /**
                 * props 
                 */
                if (data.optJSONObject("props") != null) {
                    JSONObject prop = data.optJSONObject("props");
                    this.connectTimeout = prop.optInt(
                        "connectTimeOut", this.connectTimeout);
                    this.socketTimeout = prop.optInt(
                        "socketTimeOut", this.socketTimeout);
                    this.randCodeTimeout = prop.optInt(
                        "randCodeTimeout", this.randCodeTimeout);
                    this.userAgent = prop.optString("userAgent", this.userAgent);
                    this.marketPkgNames = prop.optString("marketPkgNames", this.marketPkgNames);
                    this.randcodeWebViewOpenFlag = prop.optInt(
                            "randcodeWebViewOpenFlag", this.randcodeWebViewOpenFlag);
                    this.randCodeSupportZoomOpenFlag = prop.optInt(
                    		"randCodeSupportZoomOpenFlag", this.randCodeSupportZoomOpenFlag);
                    this.stationUrl = prop.optString("stationUrl", this.stationUrl);
                    this.passCodeErrorExt = prop.optString("passCodeErrorExt", this.passCodeErrorExt);
                    this.parseFlagStation = prop.optString("parseFlagStation", this.parseFlagStation);
                    this.tipsSpecial = prop.optString("tipsSpecial", this.tipsSpecial);
                    this.delayRandCodeUrl = prop.optString("delayRandCodeUrl", this.delayRandCodeUrl);
                    this.ticketOrigin = prop.optString("ticketOrigin", this.ticketOrigin);
                    // otnUrl is read from the key "k".
                    this.otnUrl = prop.optString("k", this.otnUrl);
                    this.indexInitUrl = prop.optString("indexInitUrl", this.indexInitUrl);
                    this.qtrQueryTrainStopUrl = prop.optString(                        
                        "qtrQueryTrainStopUrl", this.qtrQueryTrainStopUrl);
                    this.queryTicketPriceUrl = prop.optString("queryTicketPriceUrl", this.queryTicketPriceUrl);
                    this.delayInitUrl = prop.optString("delayInitUrl", this.delayInitUrl);
                    this.delayCheckCodeUrl = prop.optString("delayCheckCodeUrl", this.delayCheckCodeUrl);
                    this.delayQueryUrl = prop.optString("delayQueryUrl", this.delayQueryUrl);
                    this.studentMsg = prop.optString("studentMsg", this.studentMsg);
                    this.seatCode = prop.optString(
                        "seatCode", this.seatCode);
                    this.seatFeature = prop.optString(
                        "seatFeature", this.seatFeature);
                    this.skipCheckCode = prop.optInt(
                        "skipCheckCode", this.skipCheckCode);
                    this.queryDelayInitDelay = prop.optInt("queryDelayInitDelay", this.queryDelayInitDelay);
                    // phoneUpdate and phone2Update have no default and stay null until a config
                    // supplies them.
                    this.phoneUpdate = prop.optString("phone_update", this.phoneUpdate);
                    this.phone2Update = prop.optString("phone2_update", this.phone2Update);
                    this.reserveValue = prop.optLong("reserve", this.reserveValue);
                    this.bookingTickets = prop.optLong("booking_tickets", this.bookingTickets);
                    this.searchUrl = prop.optString("search", this.searchUrl);
                    this.tlcsUrl = prop.optString("tlcs", this.tlcsUrl);
                    this.announcementUrl = prop.optString("announcement", this.announcementUrl);
                    this.buyTicketUrl = prop.optString("buyTicketUrl", this.buyTicketUrl);
                    this.wmttMsg = prop.optString("wmttMsg", this.wmttMsg);
                    this.wmttUrl = prop.optString("wmttUrl", this.wmttUrl);
                    this.reportStoreFlag = prop.optInt("reportStoreFlag", this.reportStoreFlag);
                    // fenrolorUrl is read from the key "web2miurl".
                    this.fenrolorUrl = prop.optString("web2miurl", this.fenrolorUrl);
                }
                
                /**
                 * load message box
                 */
                if (data.optJSONObject("messageBox") != null) {
                    parseMessageBox(data);
                } else {
                    this.messageBox = null;
                }
            }
            /**
             * parse aid ports and parse ports
             */            
            if (jo.optJSONArray("aidPorts") != null) {
                // buildAidPortIndex runs right after, so the input-file index matches the new
                // table. If the array is empty, the parser returns null, and the index is left as
                // it was.
                this.aidPorts = 
                    parseAidPortsJson(jo.optJSONArray("aidPorts"));
                buildAidPortIndex();
            }
            if (jo.optJSONArray("parsePorts") != null) {
                // parsePorts gets no index, unlike aidPorts.
                this.parsePorts = parseAidPortsJson(jo.getJSONArray("parsePorts"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bResult = false;
        }
        return bResult;
    }
    
    public final String getQueryCcPath() {
        return queryCcPath;
    }
    
    public final Map getExtraParams() {
    	return extraParams;
    }
    
    /**
     * Writes the message to the info log on every call before returning it.
     */
    public final String getWmttMsg() {
    	DebugLog.logInfo("AppData", wmttMsg);
    	return wmttMsg;
    }

    /**
     * Replaces aboutUp and aboutDown independently, each only when its array is present, so JSON
     * carrying just aboutDown leaves aboutUp unchanged. Both key and title come from "name", and
     * the integer "open" is stored as the order. Input that AppUtil.isEmpty treats as empty does
     * nothing. A JSONException is printed, and any list already assigned stays.
     */
    public final void parseAboutJson(String json) {
        if (!AppUtil.isEmpty(json)) {
            JSONObject data;
            try {
                data = new JSONObject(json);
                JSONArray upAy = data.optJSONArray("aboutUp");
                if (upAy != null) {
                    ArrayList items = new ArrayList();
                    for (int i = 0; i < upAy.length(); i++) {
                        AboutItem ti = new AboutItem();
                        JSONObject itemJo = upAy.optJSONObject(i);
                        ti.setKey(itemJo.optString("name"));
                        ti.setTitle(itemJo.optString("name"));
                        ti.setDescription(itemJo.optString("desc"));
                        ti.setUrl(itemJo.optString("imgUrl"));
                        ti.setResourceName(itemJo.optString("imgName"));
                        ti.setOrder(itemJo.optInt("open"));
                        ti.setExtraInfo(itemJo.optString("openUrl"));
                        items.add(ti);
                    }
                    this.aboutUp = items;
                }
                JSONArray downAy = data.optJSONArray("aboutDown");
                if (downAy != null) {
                    ArrayList items = new ArrayList();
                    for (int i = 0; i < downAy.length(); i++) {
                        AboutItem ti = new AboutItem();
                        JSONObject itemJo = downAy.optJSONObject(i);
                        ti.setKey(itemJo.optString("name"));
                        ti.setTitle(itemJo.optString("name"));
                        ti.setDescription(itemJo.optString("desc"));
                        ti.setUrl(itemJo.optString("imgUrl"));
                        ti.setResourceName(itemJo.optString("imgName"));
                        ti.setOrder(itemJo.optInt("open"));
                        ti.setExtraInfo(itemJo.optString("openUrl"));
                        items.add(ti);
                    }
                    this.aboutDown = items;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	public final String getTrainTicketXmlUrl() {
		return trainTicketXmlUrl;
	}

	/**
	 * Reads a three-level object: each top key becomes a StationGroup, each key inside it a
	 * StationEntry, and each string in that entry's array an AreaInfo. For {"A":{"x":["p","q"]}},
	 * the result is one group "A" holding entry "x" with areas "p" and "q". The new list is
	 * assigned only after the whole walk, so a JSONException leaves the previous stationGroups in
	 * place.
	 */
	public final void parseTrainGroupsJson(String json) {
        if (!AppUtil.isEmpty(json)) {
            JSONObject data;
            try {
                ArrayList trainGroups = new ArrayList();
                StationGroup sg = null;
                data = new JSONObject(json);
                Iterator sgItor = data.keys();
                while (sgItor.hasNext()) {
                    String sgKey = (String) sgItor.next();
                    sg = new StationGroup();
                    sg.setName(sgKey);
                    JSONObject sgjo = data.optJSONObject(sgKey);
                    Iterator seItor = sgjo.keys();
                    StationEntry se;
                    ArrayList cities = new ArrayList();
                    while (seItor.hasNext()) {
                        String seKey = (String) seItor.next();
                        se = new StationEntry();
                        se.setName(seKey);
                        JSONArray stJa = sgjo.optJSONArray(seKey);
                        String arrStr;
                        AreaInfo ari;
                        ArrayList areas = new ArrayList();
                        for (int j = 0; j < stJa.length(); j++) {
                            arrStr = (String) stJa.opt(j);
                            ari = new AreaInfo();
                            ari.setText(arrStr);
                            areas.add(ari);
                        }
                        se.setAreas(areas);
                        cities.add(se);
                    }
                    sg.setCities(cities);
                    trainGroups.add(sg);
                }
                this.stationGroups = trainGroups;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	public final String getWmttUrl() {
		return wmttUrl;
	}

    /**
     * Rebuilds all station data from one raw string. Everything up to the first '@' is dropped,
     * the rest is split on '@', and each record is split on '|'. Name is field 1 and code is field
     * 2. When the string contains parseFlagStation, the abbreviation is field 4; otherwise it is
     * field 0. Records for which AppUtil.getArrayItem yields null for any of these fields are
     * skipped. Synchronized so that two parses cannot interleave their clears and adds.
     */
    public final synchronized void parseStationList(String sl) {
    	boolean localParseFlag = true;
		stationNameMap.clear();
		stations.clear();
		if (sl.indexOf(parseFlagStation) >= 0) {
		    localParseFlag = false;
		}
		DebugLog.logDebug("AppData", "isExamplesoft: " + localParseFlag);
		// With no '@' at all, indexOf gives -1, so substring(0) keeps the whole string. For
		// "h@ab|Name|CODE" without the marker, one record results with abbreviation "ab", name
		// "Name" and code "CODE".
		String sm = sl.substring(sl.indexOf("@") + 1);
		String[] stationList = sm.split("@");
		if (localParseFlag) {
		    for (int i = 0; i < stationList.length; i++) {
		        StationRecord sr = new StationRecord();
		        String[] items = stationList[i].split("\\|");
				String key = AppUtil.getArrayItem(items, 1);
				String value = AppUtil.getArrayItem(items, 2);
				String abbr = AppUtil.getArrayItem(items, 0);
				if (key == null || value == null || abbr == null) {
				    continue;
				}
		        stationNameMap.put(key, value);
		        sr.setName(key);
		        sr.setCode(value);
		        sr.setAbbr(abbr);
		        stations.add(sr);
		    }      
		} else {
		    for (int i = 0; i < stationList.length; i++) {
		        StationRecord sr = new StationRecord();
		        String[] items = stationList[i].split("\\|");
		        String key = AppUtil.getArrayItem(items, 1);
                String value = AppUtil.getArrayItem(items, 2);
                String abbr = AppUtil.getArrayItem(items, 4);
                if (key == null || value == null || abbr == null) {
                    continue;
                }
		        stationNameMap.put(key, value);
		        sr.setName(key);
		        sr.setCode(value);
		        sr.setAbbr(abbr);
		        stations.add(sr);
		    }		    
		}
		// Sorting must come before buildStationIndex, which records the start of each run by its
		// position in the sorted list.
		Collections.sort(stations, stationComparator);
		buildStationIndex();
    }
    /**
     * Field initializers run before the constructor body, so this comparator exists before any
     * parse. It is built with a reference to this instance.
     */
    Comparator stationComparator = new TrainItemComparator(this);
    
	public final int getReportStoreFlag() {
		return reportStoreFlag;
	}

	/**
	 * Replaces extraParams outright with whatever AppUtil.jsonToNestedMap returns for the string.
	 */
	public final void parseExtraParams(String param) {
		extraParams = AppUtil.jsonToNestedMap(param);
	}

	public final String getMarketPkg() {
		return marketPkg;
	}

	public final String getMktCommentUrl() {
		return mktCommentUrl;
	}

    /**
     * Returns the same map object the parsers assigned, without copying; it may be null.
     */
    public final Map getAidPorts() {
        return aidPorts;
    }

    public final Map getAidPortIndex() {
        return aidPortIndex;
    }

    public final boolean getFlagged() {
        return flagged;
    }

    public final String getStudentEndDate() {
        return studentEndDate;
    }

    public final int getRandCodeTimeout() {
        return randCodeTimeout;
    }

    public final String getOtnUrl() {
        return otnUrl;
    }

    public final String getUserAgent() {
        return userAgent;
    }

	public final String getServerTime() {
		return serverTime;
	}

	public final String getCheckRandCodeUrl() {
		return checkRandCodeUrl;
	}

	public final String getFenrolorUrl() {
		return fenrolorUrl;
	}

	public final int getConnectTimeout() {
		return connectTimeout;
	}

	public final int getSocketTimeout() {
		return socketTimeout;
	}

	public final String getPassCodeErrorExt() {
		return passCodeErrorExt;
	}

	public final int getRandcodeWebViewOpenFlag() {
		return randcodeWebViewOpenFlag;
	}

	public final String getSeatCode() {
		return seatCode;
	}

	public final String getSeatFeature() {
		return seatFeature;
	}

	public final int getSkipCheckCode() {
		return skipCheckCode;
	}

	public final int getPerSellDay() {
		return perSellDay;
	}

	public final int getRandCodeSupportZoomOpenFlag() {
		return randCodeSupportZoomOpenFlag;
	}
    
}
