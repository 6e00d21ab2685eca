/*
 * Holds the mutable state of one ticket-query session: the login flag, user and contact fields,
 * chosen stations and dates, parsed result lists and filter maps, order and payment fields, and
 * date-picker options. Almost every member is a plain getter or setter over a private field.
 * Values pass between callers only by one side setting a field and another reading it, and nothing
 * is validated or copied on the way. Only the two caches start non-null. The three date lists are
 * produced together by buildDateOptions, which takes the server time from the AppConfig
 * superclass.
 */
package com.fenrolor.queryTicket.config;

import com.fenrolor.queryTicket.model.CalendarDate;
import com.fenrolor.queryTicket.model.DateOption;
import com.fenrolor.queryTicket.model.DynamicEntity;
import com.fenrolor.queryTicket.model.StationInfo;
import com.fenrolor.util.AppUtil;
import com.fenrolor.util.CalendarFormatter;
import com.fenrolor.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TicketQueryState extends AppConfig {
   private Map trainParams;
   private String seatType;
   private String trainDate;
   private String fromStationName;
   private String toStationName;
   private String toStationCode;
   private String fromStationCode;
   /**
    * Starts at 0 and changes only through setRetryCount; no method here counts retries itself.
    */
   private int retryCount;
   /**
    * Stored and returned by reference, so editing the array after setTicketTypes changes the
    * stored value too.
    */
   private String[] ticketTypes;
   /**
    * Same rule as ticketTypes: getSeatIndexes hands out the stored array itself, not a copy.
    */
   private int[] seatIndexes;
   //请求信息封装对象
   private StationInfo stationInfo;
   /**
    * Changes only through setDynamicEntity, which logs the entity's total first and so needs a
    * non-null entity.
    */
   private DynamicEntity dynamicEntity;
   /**
    * Created in the constructor and never reassigned, so a map taken from getBookingCache stays
    * the live cache and sees later clearBookingCache calls.
    */
   private Map bookingCache;
   private String orderNo = null;
   private String userName = null;
   private String password = null;
   private String checkCode = null;
   private String sessionToken = null;
   private String cookieValue = null;
   private String ticketQuery = null;
   private String orderSequence = null;
   private String payUrl = null;
   /**
    * The constructor sets this to "1.0.4". setAppVersion can replace it, and
    * TicketEnv.buildQueryUrl sends it as the version parameter.
    */
   private String appVersion = null;
   /**
    * There is no setter, so every URL built by TicketEnv.buildQueryUrl carries build=1.
    */
   private int buildNumber = 1;
   private String cookie = null;
   private List cookieList = null;
   private String trainCode = null;
   private String trainNo = null;
   private String dateStr = null;
   private String fromCity = null;
   private String toCity = null;
   /**
    * The query* fields form one set of date and station values, and trainDate, fromStationName,
    * fromStationCode, toStationName and toStationCode form another. No method copies one set into
    * the other, so setting one leaves the other unchanged.
    */
   private String queryDate = null;
   private String queryFromCode = null;
   private String queryFromName = null;
   private String queryToCode = null;
   private String queryToName = null;
   private String purposeCode = null;
   private List ticketPriceRows = null;
   private Map trainMap = null;
   private List trainRows = null;
   private Map seatPriceMap = null;
   private List leftTicketRows = null;
   private Map fromStationMap = null;
   private List toStationRows = null;
   private List trainLists = null;
   private Map transferMap = null;
   private List queueRows = null;
   private Map seatMap = null;
   private List passengerRows = null;
   private String passengerName = null;
   private String idNumber = null;
   private String phoneNumber = null;
   private String email = null;
   private String fromPinyin = null;
   private String toPinyin = null;
   private String fromNameCode = null;
   private String toNameCode = null;
   private String trainType = null;
   private CalendarDate calendarInfo = null;
   /**
    * setLoggedIn(false) changes only this flag; the cookie, token, order and passenger fields keep
    * their values.
    */
   private boolean loggedIn = false;
   private Map cache = null;
   private List stationRows = null;
   private String lastQuery = null;
   private List tempRows = null;
   private List orderRows = null;
   private List sellTimeList = null;
   private List leftTicketList = null;
   private List transferList = null;
   private String stationCode = null;
   /**
    * dateItems, dateLabels and dateValues are assigned only in buildDateOptions, so their getters
    * return null until it has run. After it runs, index k in each of the three lists refers to the
    * same day.
    */
   private List dateItems = null;
   private List dateLabels = null;
   private List dateValues = null;
   private List ticketInfoList = null;
   private List trainNoList = null;
   //外部链接打开时的命令
   private String openCmd = null;
   //外部链接携带的学生票标志（1为学生票）
   private int studentFlag = 0;
   //是否查询学生票
   private boolean student = false;

   /**
    * Only cache and bookingCache are created here. That is why clearBookingCache and
    * getBookingCache never see null while the other collections can.
    */
   public TicketQueryState() {
      this.loggedIn = false;
      this.appVersion = "1.0.4";
      this.cache = new HashMap();
      this.bookingCache = new HashMap();
   }

   public boolean isLoggedIn() {
      return this.loggedIn;
   }

   public void setLoggedIn(boolean loggedIn) {
      this.loggedIn = loggedIn;
   }

   public List getStationRows() {
      return this.stationRows;
   }

   /**
    * Like every list and map setter here, this keeps the caller's object rather than a copy, so
    * later changes to that list show through the getter.
    */
   public void setStationRows(List stationRows) {
      this.stationRows = stationRows;
   }

   public String getIdNumber() {
      return this.idNumber;
   }

   public void setIdNumber(String idNumber) {
      this.idNumber = idNumber;
   }

   public void setTrainRows(List trainRows) {
      this.trainRows = trainRows;
   }

   public List getTrainRows() {
      return this.trainRows;
   }


   public String getTrainNo() {
      return this.trainNo;
   }

   public void setTrainNo(String trainNo) {
      this.trainNo = trainNo;
   }

   public void setTrainParams(Map trainParams) {
      this.trainParams = trainParams;
   }

   public Map getTrainParams() {
      return this.trainParams;
   }


   public Map getSeatPriceMap() {
      return this.seatPriceMap;
   }

   public void setSeatPriceMap(Map seatPriceMap) {
      this.seatPriceMap = seatPriceMap;
   }

   public List getLeftTicketRows() {
      return this.leftTicketRows;
   }

   public void setLeftTicketRows(List leftTicketRows) {
      this.leftTicketRows = leftTicketRows;
   }

   public Map getTrainMap() {
      return this.trainMap;
   }

   public void setTrainMap(Map trainMap) {
      this.trainMap = trainMap;
   }

   public String getPhoneNumber() {
      return this.phoneNumber;
   }

   public CalendarDate getCalendarInfo() {
      return this.calendarInfo;
   }

   public void setCalendarInfo(CalendarDate calendarInfo) {
      this.calendarInfo = calendarInfo;
   }

   public List getTicketInfoList() {
      return this.ticketInfoList;
   }

   public void setTicketInfoList(List ticketInfoList) {
      this.ticketInfoList = ticketInfoList;
   }
   
   /**
    * 获取请求信息对象
    *
    * @return 请求信息对象
    */
   public StationInfo getStationInfo() {
      // Returns whatever setStationInfo stored last; null before the first call.
      return this.stationInfo;
   }

   /**
    * 获取预订缓存
    *
    * @return 预订缓存
    */
   public Map getBookingCache() {
      return this.bookingCache;
   }

   public void clearBookingCache() {
      // Empties the map in place instead of replacing it, so a reference a caller already holds
      // from getBookingCache becomes empty as well.
      this.bookingCache.clear();
   }


   /**
    * 获取日期列表
    *
    * @return 日期列表
    */
   public List getDateItems() {
      return this.dateItems;
   }

   public void setPassengerName(String passengerName) {
      this.passengerName = passengerName;
   }

   public String getOrderNo() {
      return this.orderNo;
   }

   public void setOrderNo(String orderNo) {
      this.orderNo = orderNo;
   }

   public String getFromCity() {
      return this.fromCity;
   }

   public void setFromCity(String fromCity) {
      this.fromCity = fromCity;
   }

   public String getPassengerName() {
      return this.passengerName;
   }

   public String getTrainCode() {
      return this.trainCode;
   }

   public String getQueryDate() {
      return this.queryDate;
   }

   public void setQueryDate(String queryDate) {
      this.queryDate = queryDate;
   }

   public String getQueryFromCode() {
      return this.queryFromCode;
   }

   public void setQueryFromCode(String queryFromCode) {
      this.queryFromCode = queryFromCode;
   }

   public String getQueryFromName() {
      return this.queryFromName;
   }

   public void setQueryFromName(String queryFromName) {
      this.queryFromName = queryFromName;
   }

   public String getStationCode() {
      return this.stationCode;
   }

   public String getQueryToCode() {
      return this.queryToCode;
   }

   public void setQueryToCode(String queryToCode) {
      this.queryToCode = queryToCode;
   }

   public String getQueryToName() {
      return this.queryToName;
   }

   public void setQueryToName(String queryToName) {
      this.queryToName = queryToName;
   }

   public String getPurposeCode() {
      return this.purposeCode;
   }

   public void setPurposeCode(String purposeCode) {
      this.purposeCode = purposeCode;
   }

   public List getTrainLists() {
      return this.trainLists;
   }

   public void setTrainLists(List trainLists) {
      this.trainLists = trainLists;
   }

   public Map getTransferMap() {
      return this.transferMap;
   }

   public void setTransferMap(Map transferMap) {
      this.transferMap = transferMap;
   }

   public List getQueueRows() {
      return this.queueRows;
   }

   public void setQueueRows(List queueRows) {
      this.queueRows = queueRows;
   }

   public Map getSeatMap() {
      return this.seatMap;
   }

   public void setSeatMap(Map seatMap) {
      this.seatMap = seatMap;
   }

   public List getTrainNoList() {
      return this.trainNoList;
   }

   public void setTrainNoList(List trainNoList) {
      this.trainNoList = trainNoList;
   }

   public List getPassengerRows() {
      return this.passengerRows;
   }

   public void setPassengerRows(List passengerRows) {
      this.passengerRows = passengerRows;
   }

   public String getFromPinyin() {
      return this.fromPinyin;
   }

   public void setFromPinyin(String fromPinyin) {
      this.fromPinyin = fromPinyin;
   }

   public String getToPinyin() {
      return this.toPinyin;
   }

   public void setToPinyin(String toPinyin) {
      this.toPinyin = toPinyin;
   }

   public String getFromNameCode() {
      return this.fromNameCode;
   }

   public void setFromNameCode(String fromNameCode) {
      this.fromNameCode = fromNameCode;
   }

   public String getToNameCode() {
      return this.toNameCode;
   }

   public void setToNameCode(String toNameCode) {
      this.toNameCode = toNameCode;
   }

   public String getTrainType() {
      return this.trainType;
   }

   public void setTrainType(String trainType) {
      this.trainType = trainType;
   }

   public String getEmail() {
      return this.email;
   }

   public void setEmail(String email) {
      this.email = email;
   }

   public Map getFromStationMap() {
      return this.fromStationMap;
   }

   public void setFromStationMap(Map fromStationMap) {
      this.fromStationMap = fromStationMap;
   }

   public List getToStationRows() {
      return this.toStationRows;
   }

   public void setToStationRows(List toStationRows) {
      this.toStationRows = toStationRows;
   }

   public List getLeftTicketList() {
      return this.leftTicketList;
   }

   public void setLeftTicketList(List leftTicketList) {
      this.leftTicketList = leftTicketList;
   }

   public List getTransferList() {
      return this.transferList;
   }

   public void setTransferList(List transferList) {
      this.transferList = transferList;
   }

   public void setStationCode(String stationCode) {
      this.stationCode = stationCode;
   }

   public void setDateStr(String dateStr) {
      this.dateStr = dateStr;
   }

   public void setTrainCode(String trainCode) {
      this.trainCode = trainCode;
   }

   public void setSeatType(String seatType) {
      this.seatType = seatType;
   }

   public List getDateLabels() {
      return this.dateLabels;
   }

   public List getDateValues() {
      return this.dateValues;
   }

   public void setPhoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
   }

   public List getSellTimeList() {
      return this.sellTimeList;
   }

   public void setSellTimeList(List sellTimeList) {
      this.sellTimeList = sellTimeList;
   }

   public List getTicketPriceRows() {
      return this.ticketPriceRows;
   }

   public void setTicketPriceRows(List ticketPriceRows) {
      this.ticketPriceRows = ticketPriceRows;
   }

   public void setToCity(String toCity) {
      this.toCity = toCity;
   }

    public int[] getSeatIndexes() {
        return this.seatIndexes;
    }

    public void setSeatIndexes(int[] seatIndexes) {
        this.seatIndexes = seatIndexes;
    }

    public void setTicketTypes(String[] ticketTypes) {
        this.ticketTypes = ticketTypes;
    }

    public String[] getTicketTypes() {
        return this.ticketTypes;
    }
    
    public DynamicEntity getDynamicEntity() {
        return this.dynamicEntity;
    }
    
    public void setStationInfo(StationInfo stationInfo) {
        this.stationInfo = stationInfo;
    }

    public void setDynamicEntity(DynamicEntity entity, String source) {
        // entity.getTotal() is called before the assignment, so a null entity throws and keeps the
        // previous entity. The message is logged at error level under tag "test".
        StringBuilder message = (new StringBuilder("run-setTicketDynamicEnity")).append(entity.getTotal()).append(source);
        DebugLog.logError("test", message.toString());
        this.dynamicEntity = entity;
    }


   //从服务器日期起生成指定天数的日期选项
   public void buildDateOptions(int days) {
      DebugLog.logInfo("AppDataExt", "" + days);
      ArrayList dateOptionList = new ArrayList();
      ArrayList dateList = new ArrayList();
      ArrayList stateOptionList = new ArrayList();
      // Read once before the loop, and every day is derived from this same string, so the options
      // start at the server's date rather than the device's.
      String serverTime = super.getServerTime();

      // With days of 0 or less the loop does not run, and all three fields become empty lists
      // rather than null.
      for(int i = 0; i < days; ++i) {
         DateOption dateOptionItem = new DateOption();
         // Parsed again on every pass because calendar.add below changes the Calendar in place.
         // Reusing one Calendar would add the offsets cumulatively, giving days 0, 1, 3, 6 instead
         // of 0, 1, 2, 3.
         Calendar calendar = AppUtil.parseToCalendar(serverTime);
         SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
         // Adding rolls over month and year, for example base day 31 plus 1 becomes day 1 of the
         // next month.
         calendar.add(Calendar.DATE, i);
         Date date = calendar.getTime();
         String dateStr = sdf.format(date);
         CalendarFormatter formatter = new CalendarFormatter(calendar);
         String dateLabel = "";
         // Only offsets 0, 1 and 2 get a relative label (today, tomorrow, the day after); from
         // offset 3 on the label is empty.
         switch(i) {
         case 0:
            dateLabel = "今天";
            break;
         case 1:
            dateLabel = "明天";
            break;
         case 2:
            dateLabel = "后天";
            break;
         default:
            dateLabel = "";
         }

         dateOptionItem.setDate(dateStr);
         dateOptionItem.setDayLabel(dateLabel);
         // Date.toString always begins with a three-letter English weekday such as "Mon", and that
         // is what toWeekdayChinese receives. It uses the default time zone, as the yyyy-MM-dd
         // formatter above does, so the date and the weekday agree.
         String weekDay = date.toString().substring(0, 3);
         String weekDayStr = "星期" + CalendarFormatter.toWeekdayChinese(weekDay);
         dateOptionItem.setWeekday(weekDayStr);
         dateOptionItem.setLunarDate(formatter.toString());
         dateOptionList.add(dateOptionItem);
         // dateLabels holds the display text: the date, a space, then 星期 and the weekday.
         // dateValues, on the next step, keeps only the bare yyyy-MM-dd string.
         dateList.add(dateOptionItem.getDate() + " " + dateOptionItem.getWeekday());
         stateOptionList.add(dateOptionItem.getDate());
      }

      // The fields are replaced only after the loop completes, so if a step inside it throws, the
      // lists from the previous call remain.
      this.dateItems = dateOptionList;
      this.dateLabels = dateList;
      this.dateValues = stateOptionList;
   }

   public void setOpenCmd(String openCmd) {
      this.openCmd = openCmd;
   }

   /**
    * Writes studentFlag, not the boolean student. setStudent(1) leaves isStudent() unchanged, and
    * setStudent(true) leaves getStudentFlag() unchanged, because the two overloads feed separate
    * fields.
    */
   public void setStudent(int studentFlag) {
      this.studentFlag = studentFlag;
   }

   public int getStudentFlag() {
      return this.studentFlag;
   }

   public void setStudent(boolean student) {
      this.student = student;
   }

   public boolean isStudent() {
      return this.student;
   }

   public void setCookie(String cookie) {
      this.cookie = cookie;
   }

   public String getCookie() {
      return this.cookie;
   }

   public String getSessionToken() {
      return this.sessionToken;
   }

   public void setOrderSequence(String sequence) {
      this.orderSequence = sequence;
   }

   public String getOrderSequence() {
      return this.orderSequence;
   }

   public String getAppVersion() {
      return this.appVersion;
   }

   public void setAppVersion(String version) {
      this.appVersion = version;
   }

   public void setPayUrl(String url) {
      this.payUrl = url;
   }

   public String getPayUrl() {
      return this.payUrl;
   }

   public int getBuildNumber() {
      return this.buildNumber;
   }

   public void setRetryCount(int retryCount) {
      this.retryCount = retryCount;
   }

   public int getRetryCount() {
      return this.retryCount;
   }

   public List getCookieList() {
      return this.cookieList;
   }

   public String getTrainDate() {
      return this.trainDate;
   }

   public void setTrainDate(String trainDate) {
      this.trainDate = trainDate;
   }

   public String getFromStationName() {
      return this.fromStationName;
   }

   public void setFromStationName(String fromStationName) {
      this.fromStationName = fromStationName;
   }

   public void setToStationName(String toStationName) {
      this.toStationName = toStationName;
   }

   public String getToStationCode() {
      return this.toStationCode;
   }

   public void setToStationCode(String toStationCode) {
      this.toStationCode = toStationCode;
   }

   public void setFromStationCode(String fromStationCode) {
      this.fromStationCode = fromStationCode;
   }

   public String getFromStationCode() {
      return this.fromStationCode;
   }

   //查询表单上所选的日期(yyyy-MM-dd)
   private String selectedDate = null;

   public String getSelectedDate() {
      return this.selectedDate;
   }

   public void setSelectedDate(String selectedDate) {
      this.selectedDate = selectedDate;
   }

   public String getCheckCode() {
      return this.checkCode;
   }

   // TicketBusinessUtil的解析结果 (filled by the query parsers, read by the result and filter views)
   //余票结果中的出发站/到达站名称，及名称 -> 过滤标志位
   private List startStationFilterList = null;
   private Map startStationFilterMap = null;
   private List arriveStationFilterList = null;
   private Map arriveStationFilterMap = null;
   //票价查询的车次列表，及其出发站/到达站过滤项
   private List tickets = null;
   private List fromShiftList = null;
   private Map fromShiftMap = null;
   private List toShiftList = null;
   private Map toShiftMap = null;
   //经过车次列表，及其车站过滤项
   private List passTrainList = null;
   private List stationShiftList = null;
   private Map stationShiftMap = null;
   //所选车次的出发站/到达站站序（来自停靠站列表）
   private String fromStationNo = null;
   private String toStationNo = null;
   //车站列表原文
   private String stationReturn = null;

   public String getToStationName() {
      return this.toStationName;
   }

   public List getStartStationFilterList() {
      return this.startStationFilterList;
   }

   public void setStartStationFilterList(List startStationFilterList) {
      this.startStationFilterList = startStationFilterList;
   }

   public Map getStartStationFilterMap() {
      return this.startStationFilterMap;
   }

   public void setStartStationFilterMap(Map startStationFilterMap) {
      this.startStationFilterMap = startStationFilterMap;
   }

   public List getArriveStationFilterList() {
      return this.arriveStationFilterList;
   }

   public void setArriveStationFilterList(List arriveStationFilterList) {
      this.arriveStationFilterList = arriveStationFilterList;
   }

   public Map getArriveStationFilterMap() {
      return this.arriveStationFilterMap;
   }

   public void setArriveStationFilterMap(Map arriveStationFilterMap) {
      this.arriveStationFilterMap = arriveStationFilterMap;
   }

   public List getTickets() {
      return this.tickets;
   }

   /**
    * Replaces the whole list. Passing null makes getTickets return null, so readers must handle
    * both null and empty lists.
    */
   public void setTickets(List tickets) {
      this.tickets = tickets;
   }

   public List getFromShiftList() {
      return this.fromShiftList;
   }

   public void setFromShiftList(List fromShiftList) {
      this.fromShiftList = fromShiftList;
   }

   public Map getFromShiftMap() {
      return this.fromShiftMap;
   }

   public void setFromShiftMap(Map fromShiftMap) {
      this.fromShiftMap = fromShiftMap;
   }

   public List getToShiftList() {
      return this.toShiftList;
   }

   public void setToShiftList(List toShiftList) {
      this.toShiftList = toShiftList;
   }

   public Map getToShiftMap() {
      return this.toShiftMap;
   }

   public void setToShiftMap(Map toShiftMap) {
      this.toShiftMap = toShiftMap;
   }

   public List getPassTrainList() {
      return this.passTrainList;
   }

   public void setPassTrainList(List passTrainList) {
      this.passTrainList = passTrainList;
   }

   public List getStationShiftList() {
      return this.stationShiftList;
   }

   public void setStationShiftList(List stationShiftList) {
      this.stationShiftList = stationShiftList;
   }

   public Map getStationShiftMap() {
      return this.stationShiftMap;
   }

   public void setStationShiftMap(Map stationShiftMap) {
      this.stationShiftMap = stationShiftMap;
   }

   public String getFromStationNo() {
      return this.fromStationNo;
   }

   public void setFromStationNo(String fromStationNo) {
      this.fromStationNo = fromStationNo;
   }

   public String getToStationNo() {
      return this.toStationNo;
   }

   public void setToStationNo(String toStationNo) {
      this.toStationNo = toStationNo;
   }

   public void setStationReturn(String stationReturn) {
      this.stationReturn = stationReturn;
   }
}
