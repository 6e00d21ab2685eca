/*
 * Sends train-ticket queries and verification-code checks through the handlers held by a
 * TicketEnv, and turns the JSON replies into AgencySellResponse codes and messages. Each public
 * query or check method runs its request, sends a body that came back with transport code 1000000
 * to a private parse method, copies -1000002 through unchanged, and maps any other transport code
 * to that query's own negative code with the transport message. Most parsed data is stored on
 * env.getQueryState() rather than in the response, so callers read the query state after a
 * positive code. The three train-list parsers also give each train a long bit mask of type,
 * origin, time-of-day and station bits, and store the station name lists and bit indexes that go
 * with it.
 */
package com.fenrolor.util;

import com.fenrolor.http.HttpRequest;
import com.fenrolor.http.Response;
import com.fenrolor.queryTicket.model.AgencyInfo;
import com.fenrolor.queryTicket.model.AgencySellResponse;
import com.fenrolor.queryTicket.model.CalendarDate;
import com.fenrolor.queryTicket.model.DynamicEntity;
import com.fenrolor.queryTicket.model.PriceItem;
import com.fenrolor.queryTicket.model.SeatInfo;
import com.fenrolor.queryTicket.model.StationInfo;
import com.fenrolor.queryTicket.model.StopStationInfo;
import com.fenrolor.queryTicket.model.TrainNoInfo;
import com.fenrolor.queryTicket.config.TicketEnv;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车票查询相关的请求处理与结果解析
 */
public final class TicketBusinessUtil {

    /**
     * 点击查询, 解析查询余票结果
     */
    public static synchronized AgencySellResponse queryRemainTickets(
            HttpRequest request, TicketEnv env, String trainCode,
            boolean needMap, String station) {
        // Starts as an empty response and is replaced by the parser's own response when the body
        // is parsed, so the fields set in the other branches apply only to transport failures.
        AgencySellResponse result = new AgencySellResponse();

        // Runs on the secondary handler. Only transport code 1000000 leads to parsing the body.
        // -1000002 is passed on with no message, and every other code becomes -2100 with the
        // transport's message. The whole method is synchronized on the class, so concurrent calls
        // update the shared dynamic entity one at a time.
        Response response = env.getSecondaryHandler().execute(request);
        if (response.getCode() == 1000000) {
            result = parseRemainTicketCounts(response.getBody(), env,
                    trainCode, needMap, station);
        } else if (response.getCode() == -1000002) {
            result.setCode(-1000002);
        } else {
            result.setCode(-2100);
            result.setMessage(response.getMessage());
        }
        return result;
    }

    /**
     * 点击查询，解析余票结果
     *
     * @param result 余票原始信息字符串
     * @param trainCode 车次
     * @param needMap 是否需要车次与余票的map
     * @param station 查票车站
     */
    private static AgencySellResponse parseRemainTicketCounts(String result,
            TicketEnv env, String trainCode, boolean needMap, String station) {
        // Sum of the remaining tickets over every train that passes the train-code filter. It
        // stays 0 when the reply has no data or no matching train, and that still counts as
        // success.
        int totalCount = 0;
        AgencySellResponse aresponse = new AgencySellResponse();

        // Two early failures share code -2100 and differ only in their message: a body that
        // AppUtil.isEmpty treats as empty, and a body that is exactly "-1" once surrounding
        // whitespace is trimmed.
        if (AppUtil.isEmpty(result)) { // 如果查询结果为空
            aresponse.setCode(-2100);
            aresponse.setMessage("获取查询信息失败，请稍后再试");

        } else if ("-1".equals(result.trim())) { // 查询发生错误
            aresponse.setCode(-2100);
            aresponse.setMessage("服务器忙，加载查询数据失败！");

        } else {
            try {
                // Reuses the DynamicEntity already held by the query state, so when needMap is
                // false its earlier per-train items are kept and only the total is replaced. A new
                // entity is created only when the state has none yet.
                DynamicEntity dynamicEntity = env.getQueryState()
                        .getDynamicEntity();
                if (dynamicEntity == null) {
                    DebugLog.logDebug("test", "create trainno");
                    dynamicEntity = new DynamicEntity();
                }
                // A body that is not a JSON object throws here and falls into the general catch
                // below, giving -2100 with the parse-failure message.
                JSONObject resultTmp = new JSONObject(result);
                Map<String, String> trainMap = new HashMap<String, String>();
                // optJSONObject and optJSONArray return null for absent or mistyped keys, so a
                // reply without data.datas skips the loop and reports success with a total of 0.
                JSONObject dataObject = resultTmp.optJSONObject("data");

                if (dataObject != null) {
                    JSONArray datasArray = dataObject.optJSONArray("datas");
                    if ((datasArray != null) && (datasArray.length() > 0)) {
                        for (int i = 0; i < datasArray.length(); i++) {
                            JSONObject singleJsonObject = datasArray.optJSONObject(i);

                            if (singleJsonObject != null) {
                                String trainNum = singleJsonObject.optString("station_train_code");
                                // A null trainCode counts every train in the reply. Otherwise only
                                // entries whose station_train_code equals it exactly, case
                                // included, are counted.
                                if ((trainCode == null) || trainNum.equals(trainCode)) {
                                    // 余票数在各车次之间累加
                                    int trainCount = AppUtil.parseIntSafe(singleJsonObject.optString("gg_num"))
                                            + AppUtil.parseIntSafe(singleJsonObject.optString("gr_num"))
                                            + AppUtil.parseIntSafe(singleJsonObject.optString("qt_num"))
                                            + AppUtil.parseIntSafe(singleJsonObject.optString("rw_num"))
                                            + AppUtil.parseIntSafe(singleJsonObject.optString("tz_num"))
                                            + AppUtil.parseIntSafe(singleJsonObject.optString("wz_num"))
                                            + AppUtil.parseIntSafe(singleJsonObject.optString("yb_num"))
                                            + AppUtil.parseIntSafe(singleJsonObject.optString("yw_num"))
                                            + AppUtil.parseIntSafe(singleJsonObject.optString("yz_num"))
                                            + AppUtil.parseIntSafe(singleJsonObject.optString("zy_num"))
                                            + AppUtil.parseIntSafe(singleJsonObject.optString("ze_num"))
                                            + AppUtil.parseIntSafe(singleJsonObject.optString("swz_num"));
                                    // Example: two matching trains whose seat fields parse to 10+5
                                    // and 7 give trainCount 15 and 7, and totalCount 22.
                                    totalCount = totalCount + trainCount;
                                    // The map stores each train's own count (the trend caches it
                                    // per train). A repeated train code keeps the later value.
                                    trainMap.put(trainNum, "" + trainCount);
                                }
                            }
                        }
                    }
                }

                // The total is always written back. The items map is replaced only on request, so
                // a caller that does not ask for it keeps the map from an earlier query.
                dynamicEntity.setTotal(totalCount);
                if (needMap) {
                    dynamicEntity.setItems(trainMap);
                }

                // The updated entity is handed back to the query state together with the station
                // that was queried.
                env.getQueryState().setDynamicEntity(dynamicEntity, station);
                // Success carries the total only as the message text, e.g. "22", so callers that
                // need the number must parse it from the message.
                aresponse.setCode(2100);
                aresponse.setMessage("" + totalCount);

            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError("MoreTicketDynamicView", e.toString());
                aresponse.setCode(-2100);
                aresponse.setMessage("解析余票信息出现问题，您可以稍等片刻再试");
            }
        }

        return aresponse;
    }

    /**
     * Turns the ticket-price verification reply into 2300 on success or -2300 on failure. A null
     * body fails at once with the fetch-failure message and nothing is parsed.
     */
    private static AgencySellResponse parseTicketPriceRandCode(String result) {
        DebugLog.logVerbose("TicketBusinessUtil",
                "doCheckTicketPriceRandCodeAnsyn-strReturn == " + result);

        AgencySellResponse aresponse = new AgencySellResponse();
        if (result == null) {
            aresponse.setCode(-2300);
            aresponse.setMessage("获取票价查询验证码校验信息失败，请稍后再试");
        } else {
            try {
                JSONObject object = new JSONObject(result);

                // Success requires data.result to equal "1", ignoring case. Any other value is
                // reported as a wrong verification code; a reply without data fails to parse.
                if ("1".equalsIgnoreCase(object.getJSONObject(
                        "data").optString("result"))) {
                    aresponse.setCode(2300);
                } else {
                    aresponse.setCode(-2300);
                    aresponse.setMessage("请输入正确的验证码");
                }
            } catch (JSONException e) {
                // JSONException covers both a body that is not JSON and a reply without a data
                // object, because getJSONObject throws where optJSONObject would return null.
                e.printStackTrace();
                aresponse.setCode(-2300);
                aresponse.setMessage("解析票价查询验证码校验信息失败，请稍后再试");
            }
        }

        return aresponse;
    }

    /**
     * Checks the verification code used for the passing-trains query: code 2800 when data.result
     * is "1" in any case, -2800 otherwise.
     */
    private static AgencySellResponse parsePassTrainNoRandCode(String result) {
        DebugLog.logVerbose("TicketBusinessUtil",
                "parsePassTrainNoCheckRandCodeAnsyn-strReturn == " + result);

        AgencySellResponse aresponse = new AgencySellResponse();

        if (result == null) {
            aresponse.setCode(-2800);
            aresponse.setMessage("获取经过车次查询验证码校验信息失败，请稍后再试");
        } else {
            try {
                // A null body is already excluded above, so every remaining failure is either a
                // result other than "1" or a JSONException from malformed JSON or an absent data
                // object.
                JSONObject object = new JSONObject(result);
                // getJSONObject throws when data is absent, so such a reply gets the parse-failure
                // message rather than the wrong-code message.
                if ("1".equalsIgnoreCase(object.getJSONObject(
                        "data").optString("result"))) {
                    aresponse.setCode(2800);
                } else {
                    aresponse.setCode(-2800);
                    aresponse.setMessage("请输入正确的验证码");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                aresponse.setCode(-2800);
                aresponse.setMessage("解析经过车次查询验证码校验信息失败，请稍后再试");
            }
        }

        return aresponse;
    }

    /**
     * 车站详细信息的解析
     */
    private static AgencySellResponse parseStationDetail(String result, TicketEnv env) {
        // Parses one station's details into a StationInfo on the query state. A null body, a
        // status other than 1, a missing data object and any exception all give -3100.
        AgencySellResponse response = new AgencySellResponse();
        if (result == null) {
            response.setCode(-3100);
            response.setMessage("获得车站信息失败，请稍后重试");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt returns 0 when status is absent or not a number, so such a reply is
                // treated as a failure and reports the server's message if present, else the
                // default text.
                int status = jsonObject.optInt("status");
                if(status != 1){
                    String message = jsonObject.optString("message", "获得车站信息失败，请稍后重试");
                    response.setCode(-3100);
                    response.setMessage(message);
                } else {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if(dataObject == null){
                        response.setCode(-3100);
                        response.setMessage("获得车站信息失败，请稍后重试");
                    } else {
                        // Every field falls back to an empty string, so the StationInfo is built
                        // even when the server leaves fields out, and a partial reply still counts
                        // as success.
                        String synRailwayTime = dataObject.optString("synRailwayTime", "");
                        String createTime = dataObject.optString("createTime", "");
                        String startSell = dataObject.optString("startSell", "");
                        String railway = dataObject.optString("railway", "");
                        String address = dataObject.optString("address", "");
                        String name = dataObject.optString("name", "");
                        String stationId = dataObject.optString("stationId", "");
                        String luggage = dataObject.optString("luggage", "");
                        String spellCaption = dataObject.optString("spellCaption", "");
                        String pack = dataObject.optString("pack", "");
                        String synId = dataObject.optString("synId", "");
                        String spell = dataObject.optString("spell", "");
                        String tel = dataObject.optString("tel", "");
                        StationInfo stationInfo = new StationInfo(synRailwayTime, createTime, startSell, railway, address, name, stationId, luggage, spellCaption, pack, synId, spell, tel);
                        // The station is stored before the code is set. Callers read it from the
                        // query state, because the response itself carries no station data.
                        env.getQueryState().setStationInfo(stationInfo);
                        // On success this returns 1100; failures return -3100, which
                        // StationSelectHandler handles too.
                        response.setCode(1100);
                    }
                }
            } catch (Exception e) {
                // Catches every exception type here, so any error while building the StationInfo
                // also ends as -3100 with the default message.
                e.printStackTrace();
                response.setCode(-3100);
                response.setMessage("获得车站信息失败，请稍后重试");
            }
        }

        return response;
    }

    /**
     * Builds one PriceItem from a single field of the price data, or returns null when that field
     * is absent or empty. Example: a data object {"A9":"1748.5"} with priceType "A9" and seatName
     * "商务座" yields an item priced "1748.5"; with "P" it yields null.
     */
    private static PriceItem parsePriceItem(JSONObject itemObject, String priceType, String seatName) {
        // optString returns an empty string for an absent key, so the empty-string test below is
        // what filters out seat types the train does not offer.
        String priceTemp = itemObject.optString(priceType);
        PriceItem priceItem = null;
        DebugLog.logDebug("TicketBusinessUtil", "priceTemp == " + priceTemp);

        if ((priceTemp != null) && (!"".equals(priceTemp))) {
            priceItem = new PriceItem();
            priceItem.setSeatTypeName(seatName);
            priceItem.setPrice(priceTemp);
        }

        return priceItem;
    }

    /**
     * Copies price and remaining count onto each SeatInfo, matching by seat type. It must run
     * after parseSeatList and parseSeatPrices, which fill the seats and the maps it reads, and it
     * does nothing when the train has no seat list.
     */
    private static void applySeatFlags(CalendarDate data) {
        if (data.getSeats() != null) {
            for (int i = 0; i < data.getSeats().size(); i++) {
                SeatInfo seatInfo = data.getSeats().get(i);

                // Each map is checked for null separately, so a train with prices but no count map
                // still gets its prices and enabled flags.
                if (data.getPriceMap() != null) {
                    String ret = data.getPriceMap().get(seatInfo.getSeatType());
                    // A seat type missing from the price map is marked unavailable with the price
                    // "0".
                    if (ret == null) {
                        seatInfo.setEnabled(false);
                        seatInfo.setPrice("0");
                    } else {
                        // A seat type found in the price map is enabled with the formatted price
                        // string, e.g. "¥34.5", exactly as parseSeatPrices stored it.
                        seatInfo.setEnabled(true);
                        seatInfo.setPrice(ret);
                    }
                }

                if (data.getSeatCountMap() != null) {
                    // The count comes from the map as it is. A type absent from the map sets a
                    // null count, and a count that failed to parse was stored as null too.
                    seatInfo.setSeatCount(data.getSeatCountMap().get(seatInfo.getSeatType()));
                }
            }
        }
    }

    /**
     * Decodes the train's compact yp_ex string into a price map and a remaining-count map keyed by
     * seat-type letter. yp_info is split first only to find which of "1"/"O" and "W" appears
     * first, which decides how repeated "1" or "O" groups are keyed. Nothing is changed when yp_ex
     * is empty.
     */
    private static void parseSeatPrices(CalendarDate data, TicketEnv env) {
        String lishi = data.getLishiValue();
        // The separator comes from the query state's seat feature when one is set, and from the
        // train's lishiValue otherwise. String.split treats it as a regular expression, so
        // characters special in regex change how yp_info is cut.
        String seatSeparator = env.getQueryState().getSeatFeature() != null?env.getQueryState().getSeatFeature():lishi;
        String[] arr = data.getYpInfo().split(seatSeparator);
        List<String> yp_info_list = new ArrayList<String>();
        for (int i = 0; i < arr.length; i++) {
            yp_info_list.add(arr[i]);
        }

        // The position of the first plain-seat marker, trying "1", then "O", then "o". It stays -1
        // if none is present.
        int first_one = yp_info_list.indexOf("1");
        if (first_one == -1) {
            first_one = yp_info_list.indexOf("O");
            if (first_one == -1) {
                first_one = yp_info_list.indexOf("o");
            }
        }

        int first_w = yp_info_list.indexOf("W");
        if (first_w == -1) {
            first_w = yp_info_list.indexOf("w");
        }

        // _datasOnly is false only when a W entry comes before the first 1/O entry. Examples:
        // ["1","W"] gives first_one 0 and first_w 1, so true; ["W","1"] gives false; with no 1/O
        // at all first_one is -1, so any W index is greater and the result is true.
        boolean _datasOnly = false;
        if (first_w == -1) {
            _datasOnly = true;
        } else {
            if (first_w > first_one) {
                _datasOnly = true;
            }
        }

        // These two flags are shared by the "1" and "O" branches below, so a "1" group and an "O"
        // group together count as one first occurrence, not one each.
        boolean firstOnly = false;
        boolean wOnly = false;

        String ypEx = data.getYpEx();
        if (!AppUtil.isEmpty(ypEx)) {
            Map<String, String> prices = new HashMap<String, String>();
            Map<String, String> counts = new HashMap<String, String>();

            int priceStr_length = ypEx.length();
            // Each group is exactly 10 characters. Trailing characters that do not fill a group
            // are ignored, e.g. a 25-character string gives 2 groups.
            int count = priceStr_length / 10;

            // 每10个字符一组: 1位座位类型, 5位价格(角), 4位余票数
            for (int i = 0; i < count; i++) {

                int price_index = i * 10;

                // Stops before reading past the end when fewer than seven characters remain from
                // the group start, which the one-character type and five-digit price need.
                if (price_index + 6 > (priceStr_length - 1)) {
                    break;
                }

                String k = ypEx.substring(price_index, price_index + 1);
                // The five digits are a price in tenths. Example group "1003450012": type "1",
                // digits "00345" give 34.5, formatted "¥34.5"; a price of 0 becomes "¥----". A
                // non-numeric price throws NumberFormatException, which this method does not
                // catch.
                double pd = Double.parseDouble(ypEx.substring(price_index + 1,
                        price_index + 6)) / 10.0;
                DecimalFormat df = new DecimalFormat("0.0");
                String v = "----";
                if (pd != 0) {
                    v = df.format(pd);
                }
                v = "¥" + v;

                String countStr = "-1";
                // The four count digits are read only when the full group is present. Otherwise
                // "-1" stays, which parses to -1.
                if (price_index + 10 <= priceStr_length) {
                    countStr = ypEx.substring(price_index + 6, price_index + 10);
                }

                int seatCount = -1;
                String count_s = null;
                try {
                    // Counts of 3000 or more are reduced by 3000, e.g. "3005" becomes "5" and
                    // "0012" becomes "12". When the count does not parse, the empty catch leaves
                    // count_s null, and that null is stored in the count map.
                    seatCount = Integer.parseInt(countStr);
                    if (seatCount >= 3000) {
                        seatCount = seatCount - 3000;
                    }
                    count_s = seatCount + "";
                    if (seatCount == 0) {
                        count_s = "0";
                    }
                } catch (Exception e) {
                }

                if ((k != null) && (v != null)) {
                    // For "1" and "O" groups the first one found is keyed by its own letter when
                    // _datasOnly is true, and later ones go to "W"; otherwise the first goes to
                    // "W" and later ones keep their own letter. Example: with _datasOnly true,
                    // groups "1…" then "1…" store the first under "1" and the second under "W".
                    if ("1".equals(k)) {
                        if (_datasOnly) {
                            if (!firstOnly) {
                                prices.put("1", v);
                                counts.put("1", count_s);
                                firstOnly = true;
                            } else {
                                prices.put("W", v);
                                counts.put("W", count_s);
                            }
                        } else {
                            if (!wOnly) {
                                prices.put("W", v);
                                counts.put("W", count_s);
                                wOnly = true;
                            } else {
                                prices.put("1", v);
                                counts.put("1", count_s);
                            }
                        }
                    } else if ("O".equalsIgnoreCase(k))  {
                        if (_datasOnly) {
                            if (!firstOnly) {
                                prices.put("O", v);
                                counts.put("O", count_s);
                                firstOnly = true;
                            } else {
                                prices.put("W", v);
                                counts.put("W", count_s);
                            }
                        } else {
                            if (!wOnly) {
                                prices.put("W", v);
                                counts.put("W", count_s);
                                wOnly = true;
                            } else {
                                prices.put("O", v);
                                counts.put("O", count_s);
                            }
                        }
                    } else {
                        // All other seat letters are stored under their own key. A repeated letter
                        // overwrites the earlier group's price and count.
                        prices.put(k, v);
                        counts.put(k, count_s);
                    }
                }
            }
            // Both maps are replaced together, so prices and counts always come from the same
            // yp_ex string.
            data.setSeatPriceMap(prices);
            data.setSeatCountMap(counts);
        }

    }

    /**
     * Builds the train's list of seats from the seat definitions kept in the query state's extra
     * parameters. It returns without setting seats or seat values when the query state, its extra
     * parameters, a non-empty "seat" list or a non-empty "seatStatus" map is absent.
     */
    private static void parseSeatList(CalendarDate data, TicketEnv env, JSONObject ticketObject) {
        if (env.getQueryState() == null || env.getQueryState().getExtraParams() == null) {
            return;
        }
        // Unchecked casts: each seat entry is expected to be a map with the keys keyLeft, value
        // and seatCode, and seatStatus a map from status text to an Integer. Values of other types
        // fail with ClassCastException when used.
        List<Map<String, String>> seat = (List<Map<String, String>>) env.getQueryState().getExtraParams().get("seat");
        if (seat == null || seat.size() <= 0) {
            return;
        }

        Map<String, Integer> seatStatus = (Map<String, Integer>) env.getQueryState().getExtraParams().get("seatStatus");
        if (seatStatus == null || seatStatus.size() <= 0) {
            return;
        }

        Map<String, String> seatValues = new HashMap<String, String>();
        List<SeatInfo> seats = new ArrayList<SeatInfo>();
        for (int i = 0; i < seat.size(); i++) {
            Map<String, String> seatMap = seat.get(i);
            String keyLeft = seatMap.get("keyLeft");
            // keyLeft names a field of the train's JSON that holds that seat's remaining-ticket
            // text. Seats whose field is absent or empty are left out of the list.
            String status = ticketObject.optString(keyLeft);

            if (AppUtil.isEmpty(status)) {
                continue;
            }

            SeatInfo info = new SeatInfo();
            String value = seatMap.get("value");
            info.setSeatType(value);
            info.setSeatCode(seatMap.get("seatCode"));
            info.setCountText(status);
            info.setKeyLeft(keyLeft);

            int s = 0;
            // The status text is first looked up as it is. A mapped value of 1 drops the seat.
            // Text made only of digits, e.g. "12", takes the "numberValue" entry. Any other
            // unmapped text, e.g. "有", keeps status 0.
            Integer ret = seatStatus.get(status);
            if (ret != null) {
                s = ret;
                if (s == 1) {
                    continue;
                }
            } else if (Pattern.compile("[0-9]*").matcher(status).matches()) {
                s = seatStatus.get("numberValue");
            }

            info.setStatus(s);

            seats.add(info);

            // seatValues gets an entry only when the train supports cards and the status is
            // neither "--" nor "无". Example: value "yz" with status "12" on such a train stores
            // "12" under "yz".
            if (data.isSupportCard() && !"--".equalsIgnoreCase(status) && !"无".equalsIgnoreCase(status)) {
                seatValues.put(value, status);
            }
        }

        // Both collections are set even when every seat was skipped, so the train then has an
        // empty list rather than none.
        data.setSeatValues(seatValues);
        data.setSeats(seats);
    }

    /**
     * 火车票数据的解析
     *
     * @param result
     *            车票信息
     * @return AgencySellResponse模型
     */
    private static AgencySellResponse parseTrainTickets(String result, TicketEnv env) {
        // Parses a left-ticket query into CalendarDate trains, each with a flag mask and filled-in
        // seat data, and stores them with the station filter lists on the query state. Code 2100
        // is returned only when data.datas is a non-empty array. Otherwise the first server
        // message, or a default text, comes back with -2100.
        DebugLog.logVerbose("TicketBusinessUtil", "doTicketCheck() strReturn == " + result);
        AgencySellResponse resp = new AgencySellResponse();

        // Holds the first entry of the reply's messages array when there is no train data, and is
        // shown as the failure message.
        String tmpString = null;
        if (AppUtil.isEmpty(result)) {
            resp.setCode(-2100);
            resp.setMessage("获取查询信息失败，请稍后再试");

        } else if ("-1".equals(result.trim())) {
            resp.setCode(-2100);
            resp.setMessage("服务器忙，加载查询数据失败！");

        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                List<CalendarDate> trains = new ArrayList<CalendarDate>();

                // arriveList and arriveIndex collect to-station names, and arrivedList and
                // arrivedIndex collect from-station names, each mapped to the flag bit given to
                // that name.
                List<String> arriveList = new ArrayList<String>();
                Map<String, Integer> arriveIndex = new HashMap<String, Integer>();

                List<String> arrivedList = new ArrayList<String>();
                Map<String, Integer> arrivedIndex = new HashMap<String, Integer>();

                // 车站标志位从第15位开始分配
                int index = 15;

                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    JSONArray datasArray = dataObject.optJSONArray("datas");
                    if ((datasArray != null) && (datasArray.length() > 0)) {
                        for (int i = 0; i < datasArray.length(); i++) {
                            JSONObject trainObject = datasArray.optJSONObject(i);

                            if (trainObject != null) {
                                CalendarDate train = new CalendarDate();
                                // Bits 0x1, 0x2 and 0x4 mark the train type by the first letter of
                                // its code. 0x8 or 0x10 mark whether the from-station is the
                                // train's starting station. 0x20 is set for control_train_day "1"
                                // and 0x40 for card support. 0x80 to 0x400 mark departure time and
                                // 0x800 to 0x4000 arrival time. Bits from 15 up mark stations.
                                long flags = 0;
                                train.setControlledTrainFlag(trainObject.optString("controlled_train_flag"));
                                train.setControlledTrainMessage(trainObject.optString("controlled_train_message"));
                                train.setNote(AppUtil.substringBetween(trainObject.optString("note"), "<", ">", null));

                                train.setTrainNo(trainObject.optString("train_no"));
                                train.setStationTrainCode(trainObject.optString("station_train_code"));
                                if (train.getStationTrainCode() != null) {
                                    // Codes starting with G or C in either case set 0x1, D or d
                                    // sets 0x2, and any other code, including an empty one, sets
                                    // 0x4.
                                    if (train.getStationTrainCode().startsWith("G") || train.getStationTrainCode().startsWith("C") || train.getStationTrainCode().startsWith("g") || train.getStationTrainCode().startsWith("c")) {
                                        flags |= 1L;
                                    } else if (train.getStationTrainCode().startsWith("D") || train.getStationTrainCode().startsWith("d")) {
                                        flags |= 2L;
                                    } else {
                                        flags |= 4L;
                                    }
                                }

                                train.setStartStationTelecode(trainObject.optString("start_station_telecode"));
                                train.setStartStationName(trainObject.optString("start_station_name"));
                                train.setEndStationTelecode(trainObject.optString("end_station_telecode"));
                                train.setEndStationName(trainObject.optString("end_station_name"));
                                train.setFromStationTelecode(trainObject.optString("from_station_telecode"));
                                train.setFromStationName(trainObject.optString("from_station_name"));
                                if (train.getFromStationName() != null) {
                                    // A new from-station takes the next free bit and is added to
                                    // the filter list in first-seen order. A station seen before
                                    // sets the bit it already has.
                                    if (!arrivedIndex.containsKey(train.getFromStationName())) {
                                        flags |= (1 << index);
                                        arrivedList.add(train.getFromStationName());
                                        arrivedIndex.put(train.getFromStationName(), index);
                                        index++;
                                    } else {
                                        flags |= (1 << arrivedIndex.get(train.getFromStationName()));
                                    }
                                }
                                train.setToStationTelecode(trainObject.optString("to_station_telecode"));
                                train.setToStationName(trainObject.optString("to_station_name"));

                                if (train.getToStationName() != null) {
                                    if (!arriveIndex.containsKey(train.getToStationName())) {
                                        arriveList.add(train.getToStationName());
                                        arriveIndex.put(train.getToStationName(), index);
                                        flags |= (1 << index);
                                        index++;
                                    } else {
                                        flags |= (1 << arriveIndex.get(train.getToStationName()));
                                    }
                                }

                                // 0x8 is set when the train's start telecode equals the
                                // from-station telecode, ignoring case. Any mismatch or null
                                // telecode sets 0x10 instead.
                                if ((train.getStartStationTelecode() != null) && (train.getFromStationTelecode() != null)) {
                                    if (train.getStartStationTelecode()
                                            .equalsIgnoreCase(train.getFromStationTelecode())) {
                                        flags |= 8L;
                                    } else {
                                        flags |= 0x10L;
                                    }
                                } else {
                                    flags |= 0x10L;
                                }
                                train.setStartTime(trainObject.optString("start_time"));
                                if (train.getStartTime() != null) {
                                    // "HH:MM" becomes the integer HHMM, and buckets are closed at
                                    // the top: "06:00" gives 600 and sets 0x80, "06:01" gives 601
                                    // and sets 0x100, "18:00" sets 0x200 and "18:01" sets 0x400.
                                    String timeTmp = train.getStartTime().replace(":", "");
                                    try {
                                        int time = Integer.parseInt(timeTmp);
                                        if ((time >= 0) && (time <= 600)) {
                                            flags |= 0x80L;
                                        } else if ((time > 600) && (time <= 1200)) {
                                            flags |= 0x100L;
                                        } else if ((time > 1200) && (time <= 1800)) {
                                            flags |= 0x200L;
                                        } else {
                                            flags |= 0x400L;
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        flags |= 0x780L;
                                    }
                                }

                                train.setArriveTime(trainObject.optString("arrive_time"));
                                if (train.getArriveTime() != null) {
                                    // Arrival time uses the same HHMM buckets one nibble higher.
                                    // Example: "23:10" gives 2310 and sets 0x4000, and an
                                    // unparsable time sets all of 0x800 to 0x4000.
                                    String timeTmp = train.getArriveTime().replace(":", "");
                                    try {
                                        int time = Integer.parseInt(timeTmp);
                                        if ((time >= 0) && (time <= 600)) {
                                            flags |= 0x800L;
                                        } else if ((time > 600) && (time <= 1200)) {
                                            flags |= 0x1000L;
                                        } else if ((time > 1200) && (time <= 1800)) {
                                            flags |= 0x2000L;
                                        } else {
                                            flags |= 0x4000L;
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        flags |= 0x7800L;
                                    }
                                }
                                train.setDayDifference(trainObject.optString("day_difference"));
                                train.setTrainClassName(trainObject.optString("train_class_name"));
                                train.setLishi(trainObject.optString("lishi"));
                                train.setCanWebBuy(trainObject.optString("canWebBuy"));
                                train.setLishiValue(trainObject.optString("lishiValue"));
                                train.setYpInfo(trainObject.optString("yp_info"));
                                train.setControlTrainDay(trainObject.optString("control_train_day"));
                                train.setStartTrainDate(trainObject.optString("start_train_date"));
                                train.setSeatFeature(trainObject.optString("seat_feature"));
                                train.setYpEx(trainObject.optString("yp_ex"));
                                train.setTrainSeatFeature(trainObject.optString("train_seat_feature"));
                                train.setSeatTypes(trainObject.optString("seat_types"));
                                train.setLocationCode(trainObject.optString("location_code"));
                                train.setFromStationNo(trainObject.optString("from_station_no"));
                                train.setToStationNo(trainObject.optString("to_station_no"));
                                train.setSaleTime(trainObject.optString("sale_time"));
                                train.setSupportCard(trainObject.optString("is_support_card"));
                                train.setGgNum(trainObject.optString("gg_num"));
                                train.setGrNum(trainObject.optString("gr_num"));
                                train.setQtNum(trainObject.optString("qt_num"));
                                train.setRwNum(trainObject.optString("rw_num"));
                                train.setRzNum(trainObject.optString("rz_num"));
                                train.setTzNum(trainObject.optString("tz_num"));
                                train.setWzNum(trainObject.optString("wz_num"));
                                train.setYbNum(trainObject.optString("yb_num"));
                                train.setYwNum(trainObject.optString("yw_num"));
                                train.setYzNum(trainObject.optString("yz_num"));
                                train.setZyNum(trainObject.optString("zy_num"));
                                train.setZeNum(trainObject.optString("ze_num"));
                                train.setSwzNum(trainObject.optString("swz_num"));

                                // Card support is read back from the CalendarDate after
                                // is_support_card has been set on it, so it depends on how
                                // setSupportCard interprets that string.
                                if (train.isSupportCard()) {
                                    flags |= 0x40L;
                                }

                                if ("1".equals(train.getControlTrainDay())) {
                                    flags |= 0x20L;
                                }

                                // The mask is stored before the seat helpers run. Their order
                                // matters: parseSeatList fills the seats, parseSeatPrices fills
                                // the price and count maps, and applySeatFlags joins the two.
                                train.setFlags(flags);
                                parseSeatList(train, env, trainObject);
                                parseSeatPrices(train, env);
                                applySeatFlags(train);
                                trains.add(train);
                            }
                        }

                        // Trains and both station filter lists and maps are replaced together, so
                        // bit indexes in the flags always match the stored maps. An empty datas
                        // array skips this and is reported as a failure.
                        env.getQueryState().setTrainLists(trains);
                        env.getQueryState().setStartStationFilterList(arrivedList);
                        env.getQueryState().setStartStationFilterMap(arrivedIndex);
                        env.getQueryState().setArriveStationFilterList(arriveList);
                        env.getQueryState().setArriveStationFilterMap(arriveIndex);
                        resp.setCode(2100);
                        return resp;
                    }
                }
                // Only the first message is used. An absent, empty or non-array messages entry
                // leads to the default text.
                if (jsonObject.has("messages")) {
                    JSONArray messages = jsonObject
                            .optJSONArray("messages");
                    if ((messages != null) && (messages.length() > 0)) {
                        tmpString = messages.optString(0);
                    }
                }

                if (AppUtil.isEmpty(tmpString)) {
                    tmpString = "没有查询到相关信息，您可以修改查询条件后重试";
                }
                resp.setCode(-2100);
                resp.setMessage(tmpString);
            } catch (JSONException e) {
                e.printStackTrace();
                resp.setCode(-2100);
                resp.setMessage("解析余票信息出现问题，您可以稍等片刻再试");
            }
        }

        return resp;
    }

    /**
     * 停靠站信息的解析
     *
     * @param result 停靠站信息字符串
     * @return AgencySellResponse
     */
    private static AgencySellResponse parseStopStations(String result,
                                                        TicketEnv env) {
        // Parses a train's stop list into StopStationInfo rows on the query state and returns 2200
        // when data.data is a non-empty array. On the way it records the station numbers of the
        // query's from- and to-stations.
        DebugLog.logInfo("TicketBusinessUtil", "doCheckDock() strReturn == "
                + result);

        AgencySellResponse resp = new AgencySellResponse();

        String tmpString = null;

        if (AppUtil.isEmpty(result)) {
            resp.setCode(-2200);
            resp.setMessage("获取停靠信息失败，请稍后再试");
        } else {
            try {
                // Only assigned once a non-empty array is found, so the stored list never replaces
                // earlier rows with an empty one.
                List<StopStationInfo> stations;
                JSONObject jsonObject = new JSONObject(result);
                JSONObject dataObject = jsonObject
                        .optJSONObject("data");
                if (dataObject != null) {
                    JSONArray datasArray = dataObject.optJSONArray("data");
                    if ((datasArray != null) && (datasArray.length() > 0)) {
                        stations = new ArrayList<StopStationInfo>();

                        for (int i = 0; i < datasArray.length(); i++) {

                            JSONObject singleStationObject = datasArray
                                    .optJSONObject(i);
                            if (singleStationObject != null) {

                                StopStationInfo station = new StopStationInfo();
                                station.setFromStation(singleStationObject
                                        .optString("start_station_name"));
                                station.setArriveTime(singleStationObject
                                        .optString("arrive_time"));
                                station.setTrainCode(singleStationObject
                                        .optString("station_train_code"));
                                station.setStationName(singleStationObject
                                        .optString("station_name"));
                                station.setStationNo(singleStationObject
                                        .optString("station_no"));

                                // A stop whose name equals the query's from-station name sets the
                                // from number. Only when it is not that station is it compared
                                // with the to-station name, so one stop never sets both.
                                if (station.getStationName().equals(env.getQueryState().getFromStationName())) {
                                    env.getQueryState().setFromStationNo(station.getStationNo());
                                } else if (station.getStationName().equals(env.getQueryState().getToStationName())) {
                                    env.getQueryState().setToStationNo(station.getStationNo());
                                }

                                station.setTrainClassName(singleStationObject
                                        .optString("train_class_name"));
                                station.setServiceType(singleStationObject
                                        .optString("service_type"));
                                station.setStartTime(singleStationObject
                                        .optString("start_time"));
                                station.setDuration(singleStationObject
                                        .optString("stopover_time"));
                                station.setToStation(singleStationObject
                                        .optString("end_station_name"));
                                // The station number is set a second time from the same field,
                                // leaving the value read earlier unchanged.
                                station.setStationNo(singleStationObject
                                        .optString("station_no"));

                                // isEnabled defaults to false when absent or not a boolean, and is
                                // stored as the string "true" or "false".
                                if (singleStationObject.optBoolean("isEnabled",
                                        false)) {
                                    station.setEnabled("true");
                                } else {
                                    station.setEnabled("false");
                                }

                                stations.add(station);
                            }
                        }

                        env.getQueryState().setStationRows(stations);
                        resp.setCode(2200);
                        return resp;
                    }
                }

                // A reply whose url contains "login/" returns -999998 with no message instead of
                // the stop-station failure code, so callers can tell it apart from an empty
                // result.
                if (jsonObject.has("url")
                        && jsonObject.optString("url").indexOf("login/") >= 0) {
                    resp.setCode(-999998);
                } else {
                    if (jsonObject.has("messages")) {
                        JSONArray messages = jsonObject
                                .optJSONArray("messages");
                        if ((messages != null) && (messages.length() > 0)) {
                            tmpString = messages.optString(0);
                        }
                    }

                    if (AppUtil.isEmpty(tmpString)) {
                        tmpString = "没有查询到停靠站信息，请稍候重试";
                    }
                    resp.setCode(-2200);
                    resp.setMessage(tmpString);
                }
            } catch (JSONException e) {
                // A body that is not valid JSON, or a stop entry whose field throws while being
                // read, ends as -2200 with the parse-failure message.
                e.printStackTrace();
                resp.setCode(-2200);
                resp.setMessage("解析停靠站信息出现问题，请稍候重试");
            }
        }

        return resp;

    }

    /**
     * 代售点信息的解析
     *
     * @param result
     *            代售点信息
     * @return AgencySellResponse
     */
    private static AgencySellResponse parseAgencySell(String result, TicketEnv env) {
        // Parses a list of ticket agencies into AgencyInfo rows on the query state. Code 2000 is
        // returned when data.datas is any non-empty array, even if every entry is skipped and the
        // stored list is empty.
        DebugLog.logVerbose("TicketBusinessUtil",
                "parseAgencySell()-strReturn: " + result);

        AgencySellResponse aresponse = new AgencySellResponse();

        String tmpString = null;

        if (result == null) {
            aresponse.setCode(-2000);
            aresponse.setMessage("获取代售点信息失败，请稍后再试");

        } else {
            try {
                JSONObject dataObj = new JSONObject(result);
                AgencyInfo agency;
                int i = 0;
                // row is the index given to each listed agency. Entries with an empty agency_name
                // undo the following increment, so they do not advance it, except when row is
                // still 0.
                int row = 0;

                JSONObject json = dataObj.optJSONObject("data");

                if (json != null) {
                    JSONArray arry = json.optJSONArray("datas");
                    if (arry != null) {
                        List<AgencyInfo> infos = new ArrayList<AgencyInfo>();
                        while (i < arry.length()) {
                            JSONObject jo = arry.optJSONObject(i);
                            // Example: entries [X, "", Y] give X index 0 and Y index 1, while ["",
                            // X] gives X index 1 because row cannot drop below 0 for a leading
                            // empty entry.
                            if ("".equals(jo.optString("agency_name"))) {
                                if (row != 0) {
                                    row--;
                                }
                            } else {
                                agency = new AgencyInfo();
                                agency.setIndex(row);
                                agency.setAgencyName(jo.optString("agency_name"));
                                agency.setAddress(jo.optString("address"));
                                agency.setStartTimeAm(jo.optString("start_time_am"));
                                agency.setStartTimePm(jo.optString("start_time_pm"));
                                agency.setStopTimeAm(jo.optString("stop_time_am"));
                                agency.setStopTimePm(jo.optString("stop_time_pm"));
                                agency.setWindowsQuantity(jo.optString("windows_quantity"));
                                infos.add(agency);
                            }
                            i++;
                            row++;
                        }
                        // An empty array falls through to the failure path. tmpString is never
                        // assigned in this method, so that path always uses the default message.
                        if (arry.length() > 0) {
                            aresponse.setCode(2000);
                            env.getQueryState().setSellTimeList(infos);
                            return aresponse;
                        }
                    }
                }

                if (AppUtil.isEmpty(tmpString)) {
                    tmpString = "没有查询到代售点相关信息,请稍后再试!";
                }
                aresponse.setCode(-2000);
                aresponse.setMessage(tmpString);
            } catch (JSONException e) {
                // Invalid JSON or a field that throws while being read gives -2000 with a
                // parse-failure message, the same code the transport-failure branch uses.
                e.printStackTrace();
                aresponse.setCode(-2000);
                aresponse.setMessage("解析代售点信息失败,请稍后再试");
            }
        }

        return aresponse;
    }

    /**
     * Parses the trains that pass through one station into CalendarDate rows with flag masks,
     * storing them with a station filter list and map. A non-empty data.message is returned at
     * once as a -2900 failure, before any train is read.
     */
    private static AgencySellResponse parsePassTrainNoTickets(String result, TicketEnv env) {
        DebugLog.logVerbose("TicketBusinessUtil",
                "queryPassTrainNoTicket() strReturn == " + result);
        AgencySellResponse response = new AgencySellResponse();
        String tmpString = null;
        if (AppUtil.isEmpty(result)) {
            response.setCode(-2900);
            response.setMessage("获取经过车次查询信息失败，请稍后再试");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                List<CalendarDate> trains = new ArrayList<CalendarDate>();

                List<String> arriveList = new ArrayList<String>();
                Map<String, Integer> arriveIndex = new HashMap<String, Integer>();

                // Station bits again start at 15, but here only the station_name of each entry
                // gets a bit, so the mask has no separate from- and to-station bits.
                int index = 15;

                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    // optString gives an empty string when message is absent, so only a real,
                    // non-empty message stops the parse.
                    String message = dataObject.optString("message");
                    if (!"".equals(message)) {
                        response.setCode(-2900);
                        response.setMessage(message);
                        return response;
                    }

                    JSONArray dataArray = dataObject.optJSONArray("data");
                    if ((dataArray != null) && (dataArray.length() > 0)) {

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject trainObject = dataArray.optJSONObject(i);

                            if (trainObject != null) {
                                CalendarDate train = new CalendarDate();
                                long flags = 0;

                                train.setTrainNo(trainObject.optString("train_no"));
                                train.setStationTrainCode(trainObject.optString("station_train_code"));
                                train.setControlledTrainMessage(trainObject.optString("controlled_train_message"));
                                train.setControlledTrainFlag(trainObject.optString("controlled_train_flag"));

                                if (train.getStationTrainCode() != null) {
                                    if (train.getStationTrainCode().startsWith("G") || train.getStationTrainCode().startsWith("C") || train.getStationTrainCode().startsWith("g") || train.getStationTrainCode().startsWith("c")) {
                                        flags |= 1L;
                                    } else if (train.getStationTrainCode().startsWith("D") || train.getStationTrainCode().startsWith("d")) {
                                        flags |= 2L;
                                    } else {
                                        flags |= 4L;
                                    }
                                }

                                train.setStartStationTelecode(trainObject.optString("start_station_telecode"));
                                train.setStartStationName(trainObject.optString("start_station_name"));
                                train.setEndStationTelecode(trainObject.optString("end_station_telecode"));
                                train.setEndStationName(trainObject.optString("end_station_name"));
                                train.setStopoverTime(trainObject.optString("stopover_time"));

                                // getString throws when station_name or station_telecode is
                                // absent, so one such entry makes the whole reply fail with the
                                // parse-error message and stores nothing.
                                train.setStationName(trainObject.getString("station_name"));
                                train.setStationTelecode(trainObject.getString("station_telecode"));

                                // A new station name takes the next free bit, starting at 15, and
                                // a repeated name reuses the bit it already has. Example: entries
                                // at stations A, B, A set bits 15, 16 and 15.
                                if (train.getStationName() != null) {
                                    if (!arriveIndex.containsKey(train.getStationName())) {
                                        flags |= (1 << index);
                                        arriveList.add(train.getStationName());
                                        arriveIndex.put(train.getStationName(), index);
                                        index++;
                                    } else {
                                        flags |= (1 << arriveIndex.get(train.getStationName()));
                                    }
                                }

                                // 0x8 is set when the train starts at the queried station,
                                // comparing telecodes without case. Otherwise 0x10 is set.
                                if ((train.getStartStationTelecode() != null) && (train.getStationTelecode() != null)) {
                                    if (train.getStartStationTelecode().equalsIgnoreCase(train.getStationTelecode())) {
                                        flags |= 8L;
                                    } else {
                                        flags |= 0x10L;
                                    }
                                } else {
                                    flags |= 0x10L;
                                }

                                train.setStartStartTime(trainObject.optString("start_start_time"));
                                train.setEndArriveTime(trainObject.optString("end_arrive_time"));

                                // Departure time uses the same HHMM buckets as the ticket query.
                                // No arrival-time bits are computed for passing trains.
                                train.setStartTime(trainObject.optString("start_time"));

                                if (train.getStartTime() != null) {
                                    String timeTmp = train.getStartTime().replace(":", "");
                                    try {
                                        int time = Integer.parseInt(timeTmp);
                                        if ((time >= 0) && (time <= 600)) {
                                            flags |= 0x80L;
                                        } else if ((time > 600) && (time <= 1200)) {
                                            flags |= 0x100L;
                                        } else if ((time > 1200) && (time <= 1800)) {
                                            flags |= 0x200L;
                                        } else {
                                            flags |= 0x400L;
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        flags |= 0x78L;
                                    }
                                }

                                train.setArriveTime(trainObject.optString("arrive_time"));
                                train.setTrainClassName(trainObject.optString("train_class_name"));
                                train.setStartTrainDate(trainObject.optString("start_train_date"));
                                train.setSeatTypes(trainObject.optString("seat_types"));

                                // Only the fields read above are set. Seat lists and prices are
                                // not filled for passing trains.
                                train.setFlags(flags);

                                trains.add(train);
                            }
                        }

                        // The trains, the station list and the station bit map are stored
                        // together, so the indexes in each train's flags match the stored map.
                        env.getQueryState().setPassTrainList(trains);
                        env.getQueryState().setStationShiftList(arriveList);
                        env.getQueryState().setStationShiftMap(arriveIndex);
                        response.setCode(2900);
                        return response;
                    }
                }

                if (AppUtil.isEmpty(tmpString)) {
                    tmpString = "没有查询到经过车次信息，您可以稍等片刻再试";
                }
                response.setCode(-2900);
                response.setMessage(tmpString);
            } catch (JSONException e) {
                e.printStackTrace();
                response.setCode(-2900);
                response.setMessage("解析经过车次查询信息出现问题，您可以稍等片刻再试");
            }
        }
        return response;
    }

    /**
     *  余票点击查询
     */
    public static AgencySellResponse queryTrainTickets(HttpRequest requestor, TicketEnv env) {
        // Runs the left-ticket query on the secondary handler and hands a body with transport code
        // 1000000 to parseTrainTickets. The trains are then read from the query state.
        AgencySellResponse response = new AgencySellResponse();

        // Transport code -1000002 is copied through with no message, and any other transport code
        // becomes -2100 with the handler's message.
        Response resp = env.getSecondaryHandler().execute(requestor);
        if (resp.getCode() == 1000000) {
            response = parseTrainTickets(resp.getBody(), env);
        } else if (resp.getCode() == -1000002) {
            response.setCode(-1000002);
        } else {
            response.setCode(-2100);
            response.setMessage(resp.getMessage());
        }
        return response;
    }

    /**
     * 点击查询经过车次信息
     */
    public static AgencySellResponse queryPassTrainNoTickets(HttpRequest requestor, TicketEnv env) {
        // Runs the passing-trains query and parses it with parsePassTrainNoTickets. Transport
        // failures other than -1000002 become -2900.
        AgencySellResponse response = new AgencySellResponse();
        Response resp = env.getSecondaryHandler().execute(requestor);

        // On code 1000000 the parser's response replaces the empty one, so its message and code
        // are returned as they are.
        if (resp.getCode() == 1000000) {
            response = parsePassTrainNoTickets(resp.getBody(), env);
        } else if (resp.getCode() == -1000002) {
            response.setCode(-1000002);
        } else {
            response.setCode(-2900);
            response.setMessage(resp.getMessage());
        }
        return response;
    }

    /**
     * 点击查询车站信息
     */
    public static AgencySellResponse queryStationInfo(HttpRequest requestor, TicketEnv env) {
        // Fetches the station list as plain text, not JSON. Unlike the other query methods, every
        // transport code other than 1000000, including -1000002, becomes -1800 with the handler's
        // message.
        AgencySellResponse response = new AgencySellResponse();
        Response resp = env.getSecondaryHandler().execute(requestor);

        if (resp.getCode() == 1000000) {
            String stationReturn = resp.getBody();
            DebugLog.logInfo("TicketBusinessUtil",
                    "getStationInfo() strReturn == " + stationReturn);

            response = new AgencySellResponse();

            // An empty body, or one without an "@", fails with -1800 and different messages. Only
            // a body containing "@" is accepted.
            if (AppUtil.isEmpty(stationReturn)) {
                response.setCode(-1800);
                response.setMessage("获取车站信息失败，请稍后再试");
            } else if (stationReturn.indexOf("@") < 0) {
                response.setCode(-1800);
                response.setMessage("获取车站信息错误，请稍后再试");
            } else {
                // The accepted text is kept both in the response data under "stationReturn" and on
                // the query state, so callers can read it from either place.
                response.getData().put("stationReturn", stationReturn);
                env.getQueryState().setStationReturn(stationReturn);
                response.setCode(1800);
            }
        } else {
            response.setCode(-1800);
            response.setMessage(resp.getMessage());
        }
        return response;
    }

    /**
     * 车站详细信息查询
     */
    public static AgencySellResponse queryStationDetail(HttpRequest requestor, TicketEnv env) {
        // Uses the primary handler, unlike most queries here, and maps transport failures other
        // than -1000002 to -3100, the same code parseStationDetail uses for its own failures.
        AgencySellResponse response = new AgencySellResponse();
        Response resp = env.getPrimaryHandler().execute(requestor);
        if (resp.getCode() == 1000000) {
            response = parseStationDetail(resp.getBody(), env);
        } else if (resp.getCode() == -1000002) {
            response.setCode(-1000002);
        } else {
            response.setCode(-3100);
            response.setMessage(resp.getMessage());
        }
        return response;
    }

    /**
     * 停靠查询
     */
    public static AgencySellResponse queryStopStations(HttpRequest requestor, TicketEnv env) {
        // Runs the stop-station query and parses it with parseStopStations. A -999998 from that
        // parser, for a login redirect, passes through unchanged.
        AgencySellResponse response = new AgencySellResponse();
        Response resp = env.getSecondaryHandler().execute(requestor);

        if (resp.getCode() == 1000000) {
            response = parseStopStations(resp.getBody(), env);
        } else if (resp.getCode() == -1000002) {
            response.setCode(-1000002);
        } else {
            // Transport failures share -2200 with parse failures, so only the message tells them
            // apart.
            response.setCode(-2200);
            response.setMessage(resp.getMessage());
        }
        return response;
    }

    /**
     * 代售点查询
     */
    public static AgencySellResponse queryAgencySell(HttpRequest requestor, TicketEnv env) {
        // Runs the agency query and parses it with parseAgencySell, whose agency list is read from
        // the query state.
        AgencySellResponse response = new AgencySellResponse();
        // Failure code -2000 matches the one used by parseAgencySell.
        Response resp = env.getSecondaryHandler().execute(requestor);
        if (resp.getCode() == 1000000) {
            response = parseAgencySell(resp.getBody(), env);
        } else if (resp.getCode() == -1000002) {
            response.setCode(-1000002);
        }else {
            response.setCode(-2000);
            response.setMessage(resp.getMessage());
        }
        return response;
    }

    /**
     * Checks the verification code for the delay query, returning 1600 or -1600. When the query
     * state's skip flag is non-zero the body is not read and 1600 is returned.
     */
    private static AgencySellResponse parseDelayCheckRandCode(String result,
                                                              TicketEnv env) {
        DebugLog.logVerbose("TicketBusinessUtil",
                "doDelayCheckRandCode() strReturn == " + result);
        AgencySellResponse aresponse = new AgencySellResponse();

        // 需要验证码时才校验返回结果
        if (env.getQueryState().getSkipCheckCode() == 0) {
            // A null body fails only when a check is required, because the skip branch below never
            // looks at it.
            if (result == null) {
                aresponse.setCode(-1600);
                aresponse.setMessage("获取正晚点验证信息失败，请稍后再试");
            } else {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject dataObject = object.optJSONObject("data");
                    if (dataObject != null) {
                        // data.result must equal "1" exactly, case included. An absent data object
                        // gets the same wrong-code message as a wrong result.
                        if ("1".equals(dataObject.optString("result"))) {
                            aresponse.setCode(1600);
                        } else {
                            aresponse.setCode(-1600);
                            aresponse.setMessage("请输入正确的验证码");
                        }
                    } else {
                        aresponse.setCode(-1600);
                        aresponse.setMessage("请输入正确的验证码");
                    }
                } catch (JSONException e) {
                    // Only a body that is not valid JSON reaches here, since the data object is
                    // read with optJSONObject.
                    e.printStackTrace();
                    aresponse.setCode(-1600);
                    aresponse.setMessage("解析正晚点验证码校验信息失败，请稍候再试");
                }
            }

        } else {// 不需要验证时校验码一律成功
            aresponse.setCode(1600);
        }

        return aresponse;

    }

    /**
     * Parses a delay-query reply. On success the server's data.data string is put into the
     * response data under "delayCheckResult" with code 1700, and nothing is written to the query
     * state.
     */
    private static AgencySellResponse parseDelayCheck(String result) {
        DebugLog.logVerbose("TicketBusinessUtil", "doDelayCheckQuery() strReturn == "
                + result);
        AgencySellResponse aresponse = new AgencySellResponse();

        String tmpString = null;

        if (result == null) {
            aresponse.setCode(-1700);
            aresponse.setMessage("获取正晚点信息失败，请稍后再试");

        } else {
            try {
                JSONObject dataObj = new JSONObject(result);

                JSONObject json = dataObj.optJSONObject("data");
                String carPoint = null;
                if (json != null) {
                    // flag is read with optBoolean, so an absent or non-boolean flag counts as
                    // false and leads to the failure path with data.message.
                    if (json.optBoolean("flag")) {
                        carPoint = json.optString("data");
                        aresponse.getData().put("delayCheckResult", carPoint);
                        aresponse.setCode(1700);
                        return aresponse;
                    } else {
                        tmpString = json.optString("message");
                    }
                }

                // The failure message is chosen in order: data.message, then the first entry of
                // the top-level messages array, then a default text.
                if (AppUtil.isEmpty(tmpString)) {
                    JSONArray messagesArry = dataObj
                            .optJSONArray("messages");
                    if (messagesArry != null) {
                        if (messagesArry.length() > 0) {
                            tmpString = messagesArry.optString(0);
                        }
                    }
                }
                if (AppUtil.isEmpty(tmpString)) {
                    tmpString = "正晚点查询失败，请稍后再试";
                }
                aresponse.setCode(-1700);
                aresponse.setMessage(tmpString);
            } catch (JSONException e) {
                // Invalid JSON ends as -1700 with a parse-failure message, the same code used for
                // a failed lookup.
                e.printStackTrace();
                aresponse.setCode(-1700);
                aresponse.setMessage("解析正晚点查询结果失败，请稍候再试");
            }
        }

        return aresponse;

    }

    /**
     * 点击查询正晚点信息
     */
    public static AgencySellResponse queryDelayCheck(HttpRequest requestor, TicketEnv env) {
        // Runs the delay query and parses it with parseDelayCheck. Callers read the result from
        // the response data, not from the query state.
        AgencySellResponse response = new AgencySellResponse();

        Response resp = env.getSecondaryHandler().execute(requestor);
        if (resp.getCode() == 1000000) {
            response = parseDelayCheck(resp.getBody());
        } else if (resp.getCode() == -1000002) {
            response.setCode(-1000002);
        } else {
            // Transport failures other than -1000002 become -1700, the same code parseDelayCheck
            // uses for its own failures.
            response.setCode(-1700);
            response.setMessage(resp.getMessage());
        }
        return response;

    }

    /**
     * 正晚点查询校验车次时需要进行验证
     */
    public static AgencySellResponse checkDelayRandCode(HttpRequest requestor, TicketEnv env) {
        // Sends the delay-query verification code and checks the reply with
        // parseDelayCheckRandCode, which may report success without reading the body when the
        // query state says no check is needed.
        AgencySellResponse response = new AgencySellResponse();
        Response resp = env.getSecondaryHandler().execute(requestor);
        if (resp.getCode() == 1000000) {
            response = parseDelayCheckRandCode(resp.getBody(), env);
        } else if (resp.getCode() == -1000002) {
            response.setCode(-1000002);
        } else {
            response.setCode(-1600);
            response.setMessage(resp.getMessage());
        }
        return response;
    }

    public static AgencySellResponse checkPassTrainNoRandCode(HttpRequest requestor, TicketEnv env) {
        // Sends the passing-trains verification code and checks the reply with
        // parsePassTrainNoRandCode. Transport failures other than -1000002 become -2800.
        AgencySellResponse response = new AgencySellResponse();
        Response resp = env.getSecondaryHandler().execute(requestor);
        if (resp.getCode() == 1000000) {
            response = parsePassTrainNoRandCode(resp.getBody());
        } else if (resp.getCode() == -1000002) {
            response.setCode(-1000002);
        } else {
            response.setCode(-2800);
            response.setMessage(resp.getMessage());
        }
        return response;
    }

    /**
     * 票价查询验证码校验
     */
    public static AgencySellResponse checkTicketPriceRandCode(HttpRequest requestor, TicketEnv env) {
        // Sends the ticket-price verification code and checks the reply with
        // parseTicketPriceRandCode. Transport failures other than -1000002 become -2300.
        AgencySellResponse response = new AgencySellResponse();
        Response resp = env.getSecondaryHandler().execute(requestor);
        if (resp.getCode() == 1000000) {
            response = parseTicketPriceRandCode(resp.getBody());
        } else if (resp.getCode() == -1000002) {
            response.setCode(-1000002);
        } else {
            response.setCode(-2300);
            response.setMessage(resp.getMessage());
        }
        return response;
    }

    /**
     * 车票价格查询
     */
    public static AgencySellResponse queryTicketPrice(HttpRequest requestor, TicketEnv env) {
        // Runs a single-train price query and parses it with parseTicketPrice, which stores the
        // price rows on the query state and returns 3000.
        AgencySellResponse response = new AgencySellResponse();
        Response resp = env.getSecondaryHandler().execute(requestor);
        if (resp.getCode() == 1000000) {
            response = parseTicketPrice(resp.getBody(), env);
        } else if (resp.getCode() == -1000002) {
            response.setCode(-1000002);
        } else {
            response.setCode(-3000);
            response.setMessage(resp.getMessage());
        }
        return response;
    }
    /**
     * 车票价格查询
     */
    public static AgencySellResponse queryTrainPrices(HttpRequest requestor, TicketEnv env) {
        // Runs the per-train price query and parses it with parseTrainPrices. Transport failures
        // other than -1000002 become -2400.
        AgencySellResponse response = new AgencySellResponse();
        Response resp = env.getSecondaryHandler().execute(requestor);
        if (resp.getCode() == 1000000) {
            response = parseTrainPrices(resp.getBody(), env);
        } else if (resp.getCode() == -1000002) {
            response.setCode(-1000002);
        } else {
            response.setCode(-2400);
            response.setMessage(resp.getMessage());
        }
        return response;
    }


    /**
     * 车次号信息查询
     */
    public static AgencySellResponse queryTrainNoInfo(HttpRequest requestor, TicketEnv env) {
        // Uses the primary handler and parses the reply with parseTrainNoInfo. Transport failures
        // other than -1000002 become -1500.
        AgencySellResponse response = new AgencySellResponse();
        Response resp = env.getPrimaryHandler().execute(requestor);
        if (resp.getCode() == 1000000) {
            response = parseTrainNoInfo(resp.getBody(), env);
        } else if (resp.getCode() == -1000002) {
            response.setCode(-1000002);
        } else {
            response.setCode(-1500);
            response.setMessage(resp.getMessage());
        }
        return response;
    }

    /**
     * 查询车次列表
     */
    public static AgencySellResponse queryTrainNoList(HttpRequest requestor, TicketEnv env) {
        // Fetches a list of train codes and parses it with parseTrainNoList. Transport failures
        // other than -1000002 become -3100.
        AgencySellResponse response = new AgencySellResponse();
        Response resp = env.getSecondaryHandler().execute(requestor);
        if (resp.getCode() == 1000000) {
            response = parseTrainNoList(resp.getBody(), env);
        } else if (resp.getCode() == -1000002) {
            response.setCode(-1000002);
        } else {
            response.setCode(-3100);
            response.setMessage(resp.getMessage());
        }
        return response;
    }
    /**
     * Builds the price rows for one train from fixed seat fields of data. Any data object counts
     * as success with 3000, even when no seat field is present and the stored list is empty.
     */
    private static AgencySellResponse parseTicketPrice(String result,
                                                       TicketEnv env) {
        // Never assigned in this method, so a reply without data always gets the default message.
        String tmpString = null;

        DebugLog.logInfo("TicketBusinessUtil", "doQueryTicketPrice() strReturn == "
                + result);

        AgencySellResponse resp = new AgencySellResponse();

        if (AppUtil.isEmpty(result)) {
            resp.setCode(-3000);
            resp.setMessage("获取查询票价信息失败，请稍后再试");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    List<PriceItem> items = new ArrayList<PriceItem>();

                    // Fields are read in a fixed order from 商务座 down to 无座, and that order is kept
                    // in the stored list. Absent or empty fields are skipped.
                    PriceItem item;
                    item = parsePriceItem(dataObject, "A9", "商务座");
                    if (item != null) {
                        items.add(item);
                    }

                    item = parsePriceItem(dataObject, "P", "特等座");
                    if (item != null) {
                        items.add(item);
                    }

                    item = parsePriceItem(dataObject, "M", "一等座");
                    if (item != null) {
                        items.add(item);
                    }

                    item = parsePriceItem(dataObject, "O", "二等座");
                    if (item != null) {
                        items.add(item);
                    }

                    item = parsePriceItem(dataObject, "A6", "高级软卧");
                    if (item != null) {
                        items.add(item);
                    }

                    item = parsePriceItem(dataObject, "A4", "软卧");
                    if (item != null) {
                        items.add(item);
                    }

                    item = parsePriceItem(dataObject, "A3", "硬卧");
                    if (item != null) {
                        items.add(item);
                    }

                    item = parsePriceItem(dataObject, "A2", "软座");
                    if (item != null) {
                        items.add(item);
                    }

                    item = parsePriceItem(dataObject, "A1", "硬座");
                    if (item != null) {
                        items.add(item);
                    }

                    item = parsePriceItem(dataObject, "WZ", "无座");
                    if (item != null) {
                        items.add(item);
                    }

                    // The list replaces the query state's earlier rows even when it is empty.
                    env.getQueryState().setTicketPriceRows(items);
                    resp.setCode(3000);

                } else {
                    if (AppUtil.isEmpty(tmpString)) {
                        tmpString = "没有查询到票价信息，请稍候重试";
                    }
                    resp.setCode(-3000);
                    resp.setMessage(tmpString);
                }
            } catch (JSONException e) {
                // Only a body that is not valid JSON reaches here, since data is read with
                // optJSONObject and each seat with optString.
                e.printStackTrace();
                resp.setCode(-3000);
                resp.setMessage("解析票价信息出现问题，请稍候重试");
            }
        }

        return resp;
    }

    /**
     * 各车次票价数据的解析
     */
    private static AgencySellResponse parseTrainPrices(String result, TicketEnv env) {
        // Parses a price query whose top-level data array holds items with a queryLeftNewDTO
        // object per train. Each train gets the same flag mask as in parseTrainTickets plus
        // formatted seat prices. The trains and station filters are stored on the query state and
        // 2400 is returned only for a non-empty array.
        DebugLog.logVerbose("TicketBusinessUtil", "doTicketPrice() strReturn == " + result);
        AgencySellResponse resp = new AgencySellResponse();

        String tmpString = null;
        if (AppUtil.isEmpty(result)) {
            resp.setCode(-2400);
            resp.setMessage("获取票价查询信息失败，请稍后再试");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                List<CalendarDate> trains = new ArrayList<CalendarDate>();

                List<String> arrivedList = new ArrayList<String>();
                Map<String, Integer> arrivedIndex = new HashMap<String, Integer>();

                List<String> arriveList = new ArrayList<String>();
                Map<String, Integer> arriveIndex = new HashMap<String, Integer>();

                JSONArray dataArray = jsonObject.optJSONArray("data");
                if ((dataArray != null) && (dataArray.length() > 0)) {
                    // Station bits start at 15 and are shared by from- and to-stations, as in
                    // parseTrainTickets. Example: trains A→B and A→C give A 15, B 16 and C 17.
                    int index = 15;
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject itemObject = dataArray.optJSONObject(i);

                        if (itemObject != null) {
                            // The train fields come from the nested queryLeftNewDTO, while the
                            // controlled-train flag and message are read from the outer item.
                            JSONObject trainObject = itemObject.optJSONObject("queryLeftNewDTO");
                            CalendarDate train = new CalendarDate();
                            long flags = 0;

                            train.setTrainNo(trainObject.optString("train_no"));
                            train.setStationTrainCode(trainObject.optString("station_train_code"));
                            if (train.getStationTrainCode() != null) {
                                if (train.getStationTrainCode().startsWith("G") || train.getStationTrainCode().startsWith("C") || train.getStationTrainCode().startsWith("g") || train.getStationTrainCode().startsWith("c")) {
                                    flags |= 1L;
                                } else if (train.getStationTrainCode().startsWith("D") || train.getStationTrainCode().startsWith("d")) {
                                    flags |= 2L;
                                } else {
                                    flags |= 4L;
                                }
                            }

                            train.setControlledTrainFlag(itemObject.optString("controlled_train_flag"));
                            train.setControlledTrainMessage(itemObject.optString("controlled_train_message"));

                            train.setStartStationTelecode(trainObject.optString("start_station_telecode"));
                            train.setStartStationName(trainObject.optString("start_station_name"));
                            train.setEndStationTelecode(trainObject.optString("end_station_telecode"));
                            train.setEndStationName(trainObject.optString("end_station_name"));
                            train.setFromStationTelecode(trainObject.optString("from_station_telecode"));
                            train.setFromStationName(trainObject.optString("from_station_name"));
                            if (train.getFromStationName() != null) {
                                if (!arrivedIndex.containsKey(train.getFromStationName())) {
                                    flags |= (1 << index);
                                    arrivedList.add(train.getFromStationName());
                                    arrivedIndex.put(train.getFromStationName(), index);
                                    index++;
                                } else {
                                    flags |= (1 << arrivedIndex.get(train.getFromStationName()));
                                }
                            }
                            train.setToStationTelecode(trainObject.optString("to_station_telecode"));
                            train.setToStationName(trainObject.optString("to_station_name"));

                            if (train.getToStationName() != null) {
                                if (!arriveIndex.containsKey(train.getToStationName())) {
                                    arriveList.add(train.getToStationName());
                                    arriveIndex.put(train.getToStationName(), index);
                                    flags |= (1 << index);
                                    index++;
                                } else {
                                    flags |= (1 << arriveIndex.get(train.getToStationName()));
                                }
                            }

                            // Here the null checks and the comparison form one condition, so 0x10
                            // is set for any mismatch or null telecode, the same outcome as the
                            // nested form in parseTrainTickets.
                            if ((train.getStartStationTelecode() != null) && (train.getFromStationTelecode() != null)
                                    && train.getStartStationTelecode().equalsIgnoreCase(train.getFromStationTelecode())) {
                                flags |= 8L;
                            } else {
                                flags |= 0x10L;
                            }

                            train.setStartTime(trainObject.optString("start_time"));
                            if (train.getStartTime() != null) {
                                String timeTmp = train.getStartTime().replace(":", "");
                                // Departure buckets: up to 600 sets 0x80, up to 1200 sets 0x100,
                                // up to 1800 sets 0x200, later sets 0x400. An unparsable time sets
                                // all four.
                                try {
                                    int time = Integer.parseInt(timeTmp);
                                    if ((time >= 0) && (time <= 600)) {
                                        flags |= 0x80L;
                                    } else if ((time > 600) && (time <= 1200)) {
                                        flags |= 0x100L;
                                    } else if ((time > 1200) && (time <= 1800)) {
                                        flags |= 0x200L;
                                    } else {
                                        flags |= 0x400L;
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    flags |= 0x780L;
                                }
                            }

                            train.setArriveTime(trainObject.optString("arrive_time"));
                            if (train.getArriveTime() != null) {
                                String timeTmp = train.getArriveTime().replace(":", "");
                                // Arrival buckets use bits 0x800 to 0x4000 the same way. Example:
                                // "12:00" gives 1200 and sets 0x1000.
                                try {
                                    int time = Integer.parseInt(timeTmp);
                                    if ((time >= 0) && (time <= 600)) {
                                        flags |= 0x800L;
                                    } else if ((time > 600) && (time <= 1200)) {
                                        flags |= 0x1000L;
                                    } else if ((time > 1200) && (time <= 1800)) {
                                        flags |= 0x2000L;
                                    } else {
                                        flags |= 0x4000L;
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    flags |= 0x7800L;
                                }
                            }
                            train.setDayDifference(trainObject.optString("day_difference"));
                            train.setTrainClassName(trainObject.optString("train_class_name"));
                            train.setLishi(trainObject.optString("lishi"));
                            train.setControlTrainDay(trainObject.optString("control_train_day"));
                            train.setStartTrainDate(trainObject.optString("start_train_date"));
                            train.setSeatFeature(trainObject.optString("seat_feature"));
                            train.setYpEx(trainObject.optString("yp_ex"));
                            train.setTrainSeatFeature(trainObject.optString("train_seat_feature"));
                            train.setSupportCard(trainObject.optString("is_support_card"));
                            train.setGgNum(trainObject.optString("gg_num"));
                            train.setGrNum(trainObject.optString("gr_num"));
                            train.setRwNum(trainObject.optString("rw_num"));
                            train.setRzNum(trainObject.optString("rz_num"));
                            train.setTzNum(trainObject.optString("tz_num"));
                            train.setWzNum(trainObject.optString("wz_num"));
                            train.setYbNum(trainObject.optString("yb_num"));
                            train.setYwNum(trainObject.optString("yw_num"));
                            train.setYzNum(trainObject.optString("yz_num"));
                            train.setZyNum(trainObject.optString("zy_num"));
                            train.setZeNum(trainObject.optString("ze_num"));
                            train.setSwzNum(trainObject.optString("swz_num"));
                            // Each price field goes through AppUtil.formatPrice before being
                            // stored on the train. No seat list or yp_ex decoding is done for
                            // these trains.
                            train.setYzPrice(AppUtil.formatPrice(trainObject.optString("yz_price")));
                            train.setYwPrice(AppUtil.formatPrice(trainObject.optString("yw_price")));
                            train.setRwPrice(AppUtil.formatPrice(trainObject.optString("rw_price")));
                            train.setWzPrice(AppUtil.formatPrice(trainObject.optString("wz_price")));
                            train.setZyPrice(AppUtil.formatPrice(trainObject.optString("zy_price")));
                            train.setZePrice(AppUtil.formatPrice(trainObject.optString("ze_price")));
                            train.setSwzPrice(AppUtil.formatPrice(trainObject.optString("swz_price")));
                            train.setRzPrice(AppUtil.formatPrice(trainObject.optString("rz_price")));
                            train.setTzPrice(AppUtil.formatPrice(trainObject.optString("tz_price")));
                            train.setGrPrice(AppUtil.formatPrice(trainObject.optString("gr_price")));
                            train.setFlags(flags);
                            trains.add(train);
                        }
                    }

                    // The trains and both station lists and maps are stored together so the flag
                    // bits match the stored indexes.
                    env.getQueryState().setTickets(trains);
                    env.getQueryState().setFromShiftList(arrivedList);
                    env.getQueryState().setFromShiftMap(arrivedIndex);
                    env.getQueryState().setToShiftList(arriveList);
                    env.getQueryState().setToShiftMap(arriveIndex);
                    resp.setCode(2400);
                    return resp;
                }

                // Used only when data is absent or empty. The first entry of messages is shown, or
                // the default text when there is none.
                if (jsonObject.has("messages")) {
                    JSONArray messages = jsonObject.optJSONArray("messages");
                    if ((messages != null) && (messages.length() > 0)) {
                        tmpString = messages.optString(0);
                    }
                }

                if (AppUtil.isEmpty(tmpString)) {
                    tmpString = "没有查询到票价信息，请稍后重试";
                }
                resp.setCode(-2400);
                resp.setMessage(tmpString);
            } catch (JSONException e) {
                // Invalid JSON, or a data array holding mistyped values that throw JSONException,
                // ends as -2400 with a parse-failure message.
                e.printStackTrace();
                resp.setCode(-2400);
                resp.setMessage("解析票价信息出现问题，请稍后重试");
            }
        }

        return resp;
    }

    /**
     * Reads a list of train codes. Success needs status true, httpstatus 200 and a non-empty data
     * array, and the codes are stored on the query state in reply order.
     */
    private static AgencySellResponse parseTrainNoList(String result,
                                                     TicketEnv env) {

        AgencySellResponse resp = new AgencySellResponse();

        // A null body returns at once. An empty string is not caught here and fails in the JSON
        // parser instead, giving the same code and message.
        if (result == null) {
            resp.setCode(-3100);
            resp.setMessage("获取车次列表信息失败，请稍候重试");
            return resp;
        }
        try {
            JSONObject object = new JSONObject(result);
            // getBoolean, getInt and getJSONArray throw when a key is absent or mistyped, so all
            // three fields must be present even for a reply that is then rejected.
            boolean status = object.getBoolean("status");
            int httpStatus = object.getInt("httpstatus");
            JSONArray array = object.getJSONArray("data");
            if (200 == httpStatus && status) {
                if (array != null && array.length() != 0) {
                    List<String> trainNoList = new ArrayList<String>();
                    for (int i = 0; i < array.length(); i++) {
                        // getString throws for an entry that is not a string, which fails the
                        // whole list.
                        trainNoList.add(array.getString(i));
                    }
                    env.getQueryState().setTrainNoList(trainNoList);
                    resp.setCode(3100);
                    resp.setMessage("没有获取到车次信息，请稍后重试");
                    return resp;
                }
            }
            resp.setCode(-3100);
            resp.setMessage("没有获取到车次信息，请稍后重试");

        } catch (JSONException e) {
            // Any JSONException, from bad JSON or a missing field, ends as -3100 with the
            // fetch-failure message.
            e.printStackTrace();
            resp.setCode(-3100);
            resp.setMessage("获取车次列表信息失败，请稍候重试");
        }

        return resp;
    }

    /**
     * 车次号信息的解析
     */
    private static AgencySellResponse parseTrainNoInfo(String result, TicketEnv env) {
        // Parses a train's stop schedule into TrainNoInfo rows on the query state. The reply must
        // have status 1, which optInt defaults to 0 when absent.
        DebugLog.logVerbose("TicketBusinessUtil", "queryTrainNo-strReturn: " + result);

        AgencySellResponse response = new AgencySellResponse();
        if (result == null) {
            response.setCode(-1500);
            response.setMessage("获取车次号信息失败，请稍后再试");
        } else {
            try {
                JSONObject json = new JSONObject(result);
                // With status 1 each entry of list becomes one TrainNoInfo whose fields default to
                // empty strings. Example: an entry with only stationName gives a row with that
                // name and every other field empty.
                if (json.optInt("status", 0) == 1) {
                    List<TrainNoInfo> trainNoInfos = new ArrayList<TrainNoInfo>();
                    JSONArray array = json.optJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws for an entry that is not an object, so one bad
                        // entry fails the whole reply with the parse-error message and stores
                        // nothing.
                        JSONObject singleStationObject = array.getJSONObject(i);
                        String startTime = singleStationObject.optString("startTime", "");
                        String createTime = singleStationObject.optString("createTime", "");
                        String stationNo = singleStationObject.optString("stationNo", "");
                        String scheduleId = singleStationObject.optString("scheduleId", "");
                        String trainCode = singleStationObject.optString("trainCode", "");
                        String arriveTime = singleStationObject.optString("arriveTime", "");
                        String stopId = singleStationObject.optString("stopId", "");
                        String stationId = singleStationObject.optString("stationId", "");
                        String stationName = singleStationObject.optString("stationName", "");
                        String synId = singleStationObject.optString("synId", "");
                        String stopoverTime = singleStationObject.optString("stopoverTime", "");
                        TrainNoInfo trainNoInfo = new TrainNoInfo(startTime,createTime,stationNo,scheduleId,trainCode,arriveTime,stopId,stationId,stationName,synId,stopoverTime);
                        trainNoInfos.add(trainNoInfo);
                    }
                    // The rows replace the query state's earlier list, and the response itself
                    // carries no train data.
                    env.getQueryState().setTrainRows(trainNoInfos);
                    response.setCode(1500);
                } else {
                    // The server's message is shown when non-empty, otherwise the default text,
                    // with code -1500 in both cases.
                    String message = json.optString("message");
                    String tmp = "没有查询到车次号信息, 请稍后再试";
                    if (!AppUtil.isEmpty(message)) {
                        tmp = message;
                    }
                    response.setCode(-1500);
                    response.setMessage(tmp);
                }
            } catch (JSONException e) {
                // Invalid JSON, or an entry that is not an object, ends as -1500 with a
                // parse-failure message.
                e.printStackTrace();
                response.setCode(-1500);
                response.setMessage("解析车次号信息失败，请稍后再试");
            }
        }
        return response;
    }
}
