/*
 * Static helpers for the rest of the app: DOM text lookup, marker-based string cutting, template
 * filling, price and date parsing, stream and private-file I/O, JSON-to-map conversion, and device
 * and app identification. Many helpers catch their exceptions and hand back a default, null or
 * partial result, while formatPrice and readStreamToString let failures propagate. getDeviceId
 * falls back through several identifiers down to a UUID kept in an INSTALLATION file, which a
 * synchronized method creates once. The one piece of static state is the Toast cached by
 * showToast.
 */
package com.fenrolor.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.fenrolor.queryTicket.config.TicketQueryState;

public final class AppUtil{
	
	/**
	 * 安全取属性集合中的项
	 * 
	 * @param arr
	 * @param index
	 * @return
	 */
	public static String getArrayItem(String[] arr, int index) {
		// Returns null for a null array or an index at or past the end, e.g. length 2 and index 2;
		// the index must not be negative.
		return (arr != null && index < arr.length) ? arr[index] : null;
	}
	
	/**
	 * 从一个父元素下面获取指定的元素,并返回元素中的文本值.
	 * 此方法只需设置父元素及元素的名称即可,无需逐层递归获取元素
	 * @param parent
	 * @param elmName
	 * @param def 获取不到值时返回
	 * @return
	 */
	public static String getElementText(Element parent, String elmName, String def){
		String rtn = def;
		Node oneNode = null;
		if (parent != null){
			// Matches are searched at any depth in document order and the first one with at least
			// one child wins, so empty elements such as <name/> are skipped and def is returned
			// when every match is empty.
			NodeList nodeList = parent.getElementsByTagName(elmName);
			if(nodeList != null){
				for (int i = 0; i < nodeList.getLength(); i++) {
					oneNode = nodeList.item(i);
					if (oneNode != null 
							&& oneNode.getNodeType() == Node.ELEMENT_NODE 
							&& oneNode.hasChildNodes()){
						break;
					}
					oneNode = null;
				}
				if (oneNode == null){
					return rtn;
				}
				// When any child is not a text node (a nested element or a CDATA section), only
				// the first child's node value is used; otherwise all text children are joined, so
				// <a>x</a> gives x.
				if (!isAllSimpleNodes(oneNode)) {
					rtn = oneNode.getFirstChild().getNodeValue();
				} else {
					if (oneNode == null) {
						rtn = "";
					} else {
						StringBuffer sb = new StringBuffer();
						int childrenCount = oneNode.getChildNodes().getLength();
						NodeList childrenNodeList = oneNode.getChildNodes();

						for (int i = 0; i < childrenCount; i++) {
							if (Node.TEXT_NODE == childrenNodeList.item(i).getNodeType()) {
								sb.append(childrenNodeList.item(i).getNodeValue());
							}
						}
						rtn  = sb.toString();
					}
				}
			}
		}
		return rtn;
	}
	
	/**
	 * 从一个父元素下面获取指定的元素,并返回元素中文本对应的整数值.
	 * 此方法只需设置父元素及元素的名称即可,无需逐层递归获取元素
	 * @param parent
	 * @param elmName
	 * @param def 获取不到值时返回
	 * @return
	 */
	public static int getElementIntValue(Element parent, String elmName, int def){
		int rtn = def;
		String txt = getElementText(parent, elmName, null);
		try{
			if (txt != null){
				// parseInt rejects spaces and decimals, so ' 12' or '1.5' is logged and def
				// returned; a missing element gives null text and def without logging.
				rtn = Integer.parseInt(txt);
			}
		}catch(Exception e){
			DebugLog.logError("AppUtil", "getElementIntValue Exception: " + e.getMessage());
		}
		return rtn;
	}
	
	/**
	 * 判断这个节点的子节点是否全部为文本节点
	 * 
	 * @param node
	 * @return
	 */
	private static boolean isAllSimpleNodes(Node node) {
		boolean isAllSimpleNodes = true;
		if (node != null) {
			int childrenCount = node.getChildNodes().getLength();
			NodeList childrenNodeList = node.getChildNodes();

			for (int i = 0; i < childrenCount; i++) {
				if (Node.TEXT_NODE != childrenNodeList.item(i).getNodeType()) {
					isAllSimpleNodes = false;
					break;
				}
			}
		}
		return isAllSimpleNodes;
	}
	
	/**
	 * 去除所有的字符串中的指定段落
	 * @param text
	 * @param start
	 * @param end
	 * @return
	 */
	public static String removeAllSegments(String text, String start, String end){
		String newStr = removeSegment(text, start, end);
		String tempStr;
		// Repeats removeSegment until a pass leaves the length unchanged: 'a<x>b<y>c' with '<' and
		// '>' becomes 'ab<y>c', then 'abc', and the next pass ends the loop. Null text returns
		// null.
		while(newStr != null && newStr.length() != text.length()){
			tempStr = removeSegment(newStr, start, end);
			text = newStr;
			newStr = tempStr;
		}
		return newStr;
	}
	/**
	 * 去除字符串中的指定段落
	 * @param text
	 * @param start
	 * @param end
	 * @return
	 */
	private static String removeSegment(String text, String start, String end){
		if(text != null){
			// Cuts from the first start through the first end after it, markers included: 'x[1]y'
			// with '[' and ']' gives 'xy'. If either marker is missing the text comes back
			// unchanged.
			int startIndex = text.indexOf(start);
			String endStr = substringBetween(text, start, null, null);
			if(endStr != null){
				int endIndex = endStr.indexOf(end);
				if(startIndex >= 0 && endIndex >= 0){
					text = (text.substring(0, startIndex) + endStr.substring(endIndex + end.length()));
				}
			}
		}
		return text;
	}
	/**
	 * 获取两个字串中间的字符串
	 * @param text
	 * @param start
	 * @param end
	 * @param def 默认返回值,如未找到字串则返回此默认值
	 * @return
	 */
	public static String substringBetween(String text, String start, String end, String def){
		// end is searched only after start, so 'a]b[c]d' with '[' and ']' gives 'c'. A null marker
		// means the string's beginning or end; null text or a missing marker returns def.
		if(text != null){
			boolean foundStart = true;
			boolean foundEnd = true;
			int startPos = -1;
			if(start != null){
				startPos = text.indexOf(start);
				if(startPos >= 0){
					text = text.substring(startPos + start.length());
				}else{
					foundStart = false;
				}
			}
			if(end != null && foundStart){
				int endPos = text.indexOf(end);
				if(endPos >= 0){
					text = text.substring(0, endPos);
				}else{
					foundEnd = false;
				}
			}
			if(foundStart && foundEnd){
				return text;
			}
		}
		return def;
	}
	
	public static String formatPrice(String price) {
		String result = "";

		if ("--".equals(price)) {
			result = "--";
		} else {
			// Inserts a dot before the last digit of the parsed integer: '0125' becomes 125 and
			// then '12.5', and '5' becomes '.5'. Non-integer input other than '--' throws
			// NumberFormatException.
			price = String.valueOf(Integer.parseInt(price));
			String first = price.substring(0, price.length()-1);
			String second = price.substring(first.length(), price.length());
			result = first + "." + second;
		}

		return result;
	}

	public static String getDeviceId(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String DEVICE_ID = tm.getDeviceId();
		// A candidate is kept only if it is non-null and does not parse to 0. Since parseLongSafe
		// gives 1 on failure, a non-numeric id passes, while '000000000000000' parses to 0 and
		// moves on to the next source.
		if(DEVICE_ID == null || parseLongSafe(DEVICE_ID) == 0){
			DEVICE_ID = android.os.Build.SERIAL;
			if(DEVICE_ID == null || parseLongSafe(DEVICE_ID) == 0){
				DEVICE_ID = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
				if (DEVICE_ID == null || parseLongSafe(DEVICE_ID) == 0){
					DEVICE_ID = getInstallationId(context);
				}
			}
		}

		return DEVICE_ID;
	}
	
	/**
	 * <pre>
	 * Description: 读取安装标识文件，不存在时生成一个随机标识并保存
	 * </pre>
	 */
	private static synchronized String getInstallationId(Context context) {
		File dir = context.getFilesDir();
		DebugLog.logDebug("AppUtil", "dir.getAbsolutePath()" + dir.getAbsolutePath());
		// While external storage is mounted, the id file lives in an INSTALLATION folder there
		// instead of internal storage.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dir = new File(Environment.getExternalStorageDirectory().getPath()
					+ "/INSTALLATION" + "/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			DebugLog.logDebug("AppUtil", "dir.getAbsolutePath()" + dir.getAbsolutePath());
		}

		File installation = new File(dir, "INSTALLATION");
		try {
			// Because the method is synchronized, two callers in this process cannot both find the
			// file missing and write different ids.
			if (!installation.exists())
				writeInstallationFile(installation);
			return readInstallationFile(installation);
		} catch (Exception e) {
			// Any failure returns a fresh, unsaved UUID, so later calls can return a different id.
			return UUID.randomUUID().toString();
		}
	}
	
	// 解析失败时返回1
	private static long parseLongSafe(String str) {
		// The nonzero fallback makes getDeviceId's zero test reject only values that really parse
		// to 0.
		long result = 1;
		try{
			result=Long.parseLong(str);
		}catch(Exception e){
		}
		return result;
	}
	
	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// Reads the whole file and decodes it with the default charset, the same charset
		// writeInstallationFile used for the 36-character UUID.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();

		return new String(bytes);
	}
	
	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();

		out.write(id.getBytes());
		out.close();
	}
	
	/**
	 * <pre>
	 * Description: 写文件到应用内部存储中
	 * </pre>
	 */
	public static void writeInternalFile(Context context, String fileName,
			String data) {
		try {
			// MODE_PRIVATE overwrites any existing file; errors, including null data, are printed
			// and ignored. Data is written in the default charset, while readInternalFile decodes
			// UTF-8, which is Android's default.
			FileOutputStream fout = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);

			byte[] bytes = data.getBytes();

			fout.write(bytes);

			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shared by all showToast calls, so a new message replaces the visible text instead of queuing
	 * another toast; it is built from the application context, so it holds no Activity.
	 */
	private static Toast toast;

	public static void showToast(Context context, String content) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_LONG);
		} else {
			toast.setText(content);
		}
		toast.show();
	}
	
	/**
	 * 
	 * <pre>
	 * Description: 弹出对话框
	 * @param activity
	 * @param message
	 * </pre>
	 */
	public static void showConfirmDialog(Activity activity, String message) {
		if (activity != null && !activity.isFinishing()) {
			MessageBox messageBox = new MessageBox(1, message, null);
			List<DialogButton> buttons = new ArrayList<DialogButton>();
			String yes = "确定";
			if (AppUtil.isEmpty(yes)) {
				yes = "确定";
			}
			// One button with id 1000; NoOpButtonListener ignores its click, and failures from
			// show() are printed and swallowed.
			buttons.add(new DialogButton(1000, yes));
			messageBox.setButtons(buttons);
			FenrolorDialog dialog = new FenrolorDialog(activity, new NoOpButtonListener(), messageBox);
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * <pre>
	 * Description: 读应用内部存储中的文件
	 * </pre>
	 */
	public static String readInternalFile(Context context, String fileName) {
		String res = null;
		// Returns null for a blank name, a missing file or a read error; otherwise the bytes
		// counted by available() are decoded as UTF-8.
		if (AppUtil.isEmpty(fileName)) {
			return null;
		}
		try {
			FileInputStream fin = context.openFileInput(fileName);

			int length = fin.available();

			byte[] buffer = new byte[length];
			fin.read(buffer);

			res = EncodingUtils.getString(buffer, "UTF-8");

			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public static void putIfNotNull(Map map, String key, Object value) {
		// A null map, key or value leaves the map untouched.
		if (map == null || key == null || value == null) {

		} else {
			map.put(key, value);
		}

	}
	
	public static boolean isEmpty(String var) {
		if (var == null || "".equalsIgnoreCase(var.trim()))
			return true;
		else
			return false;
	}

	/**
	 * 比较出行日期与返回日期， 1:出行日期大于返回日期 0:出行日期等于返回日期 -1:出行日期小于返回日期
	 * 
	 * @param setoutDate
	 * @param returnDateTime yyyy-MM-dd
	 * @return
	 */
	public static int compareDateRange(String setoutDate, String returnDateTime) {
		int result = 0;

		if (isEmpty(setoutDate) || isEmpty(returnDateTime)) {
			return result;
		}

		// Setout is taken at 00:00:00 and return at 23:59:59, so the same day for both gives -1,
		// and a setout one day after return gives 1; 0 comes back for blank or unparseable input.
		String startTime = setoutDate + " 00:00:00";
		String endTime = returnDateTime + " 23:59:59";

		Date start = parseDate(startTime, "yyyy-MM-dd HH:mm:ss");
		Date endDate = parseDate(endTime, "yyyy-MM-dd HH:mm:ss");

		if (start == null || endDate == null) {
			return result;
		}

		// 出发时间在返回日期之后
		if (start.after(endDate)) {
			result = 1;
			return result;
		}

		// 出发时间在返回日期之前
		if (start.before(endDate)) {
			result = -1;
			return result;
		}

		return result;
	}

	/**
	 * 用对应的值替换模板中的${...}占位符
	 **/
	public static String fillTemplate(TicketQueryState state, String template) {
		if (template != null) {
			String resultStr = "";
			// Splitting on '${' leaves the first piece as literal text; in each later piece, the
			// text up to '}' is a case-insensitive key. An unknown key is dropped, keeping only
			// the text after '}', and a piece with no '}' is kept without its '${'. Example:
			// 'id=${deviceId}&v=${version}' becomes 'id=' + getOrderSequence() + '&v=' +
			// getAppVersion(); state must be non-null if those keys appear.
			String[] arr = template.split("\\$\\{");
			for (int j = 0; j < arr.length; j++) {
				String piece = arr[j];
				int keyEnd = piece.indexOf("}");
				if (j > 0 && keyEnd >= 0) {
					String key = piece.substring(0, keyEnd);
					String rest = piece.substring(keyEnd + 1);
					String value = null;
					if ("deviceId".equalsIgnoreCase(key)) {
						value = state.getOrderSequence();
					} else if ("lite".equalsIgnoreCase(key)) {
						value = "6";
					} else if ("channel".equalsIgnoreCase(key)) {
						value = "baidu";
					} else if ("version".equalsIgnoreCase(key)) {
						value = state.getAppVersion();
					} else if ("security".equalsIgnoreCase(key)) {
						value = "1";
					}
					if (value != null) {
						resultStr += value;
					}
					if (rest != null) {
						resultStr += rest;
					}
				} else {
					resultStr += piece;
				}
			}
			return resultStr;
		}
		return null;
	}

	public static String readStreamWithCharset(InputStream is, String charset) {
		StringBuffer stringBuffer = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, charset));
			String line = null;
			// readLine drops line breaks and the lines are joined directly, so 'a\nb' becomes
			// 'ab'; on an error the text read so far is returned.
			while ((line = reader.readLine()) != null) {
				stringBuffer.append(line);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuffer.toString();
	}
	/**
	 * 将stream流中的数据全部读取完毕，统一转换成String字符串返回。
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static String readStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int i = 0;
		// Reads to the end of the stream and decodes with the default charset; I/O errors
		// propagate, and the caller closes the stream.
		while ((i = is.read(buf)) != -1) {
			out.write(buf, 0, i);
		}
		return out.toString();
	}

	/**
	 * 将stream流中的数据全部读取为字节数组，读取出错或流为null时返回null。
	 */
	public static byte[] readStreamToBytes(InputStream is) {
		byte[] result = null;
		// Returns null for a null stream or an I/O error; an empty stream gives an empty array.
		if (is != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			try {
				int len;
				while ((len = is.read(buf, 0, 1024)) != -1) {
					out.write(buf, 0, len);
					out.flush();
				}
				return out.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static Date parseDate(String date, String format) {
		if (isEmpty(date) || isEmpty(format)) {
			return null;
		}
		// Returns null for a blank date, a blank pattern or unparseable text; parse(String) may
		// stop before the end, so trailing characters after a match are accepted.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
		Date tempDate = null;
		try {
			tempDate = dateFormat.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempDate;
	}

	public static InputStream stringToStream(String string) {
		return new java.io.ByteArrayInputStream(string.getBytes());
	}
	
	public static String getDeviceInfo(Context context) {
		String model = android.os.Build.MODEL;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		String HW = "";

		if (wm != null) {
			// The result is MODEL_height*width_release plus a fixed channel tag and a fixed build
			// tag; height comes first, and 0*0 is used when there is no WindowManager.
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			HW = model + "_" + height + "*" + width;
		} else {
			HW = model + "_0*0";
		}

		HW += "_" + Build.VERSION.RELEASE;

		HW += "_baidu";

		HW += "_1.0.4";

		return HW;
	}
	
	public static String getAppVersion(Context context, String defaultVersion) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
			if (info == null) {
				return defaultVersion;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return defaultVersion;
		}
		String version = info.versionName;
		if (version == null) {
			version = defaultVersion;
		}
		return version;
	}
	
	/**
	 * @param str
	 * @return 传进来一个字符串，返回他通讯录索引中的字母：
	 *         若首字符为英文字母则返回其大写形式，否则放到#中
	 */
	public static String getFirstLetter(String str) {
		String tempLetter = "";

		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}
		// Only the first non-blank character is tested, and only against ASCII letters: ' bob'
		// gives 'B', while a digit or CJK character gives '#'. Locale.US avoids locale rules such
		// as Turkish dotted I.
		char head = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(head + "").matches()) {
			tempLetter = (head + "").toUpperCase(Locale.US);
		} else {
			tempLetter = "#";
		}

		return tempLetter;
	}
	
	// 日期比较，如果s>e 返回true 否则返回false（解析失败也返回false）
	public static boolean isFirstDateLater(String s, String e) {
		boolean b = false;
		// True only when s is strictly later; equal times, null input or unparseable input give
		// false.
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		Date mydate = null;
		try {
			date = myFormatter.parse(s);
			mydate = myFormatter.parse(e);
			if (date.getTime() > mydate.getTime()) {
				b = true;
			} else if (date.getTime() < mydate.getTime()) {
				b = false;
			} else {
				b = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return b;
	}

	public static int daysUntil(String endTime) {
		int result = -1;
		if (isEmpty(endTime)) {
			return result;
		}
		Date curDate = new Date();
		long total_millisecond = curDate.getTime();

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date date = null;
		try {
			date = sf.parse(endTime);
			long temp = date.getTime();
			// endTime is parsed as local midnight; the difference is truncated toward zero to
			// whole days, then 2 is added. At noon, tomorrow is +12 h, 0 days, result 2; today is
			// -12 h, also 2; yesterday is -36 h, result 1. Blank or unparseable input gives -1.
			long bufferDays = (temp - total_millisecond) / 86400000L + 2;
			result = (int) bufferDays;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static Calendar parseToCalendar(String dateString) {
		// Blank or unparseable input yields the current time rather than null, so a failure looks
		// like now.
		Calendar calendar = Calendar.getInstance();
		if (isEmpty(dateString)) {
			return calendar;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			Date date = dateFormat.parse(dateString);
			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
			calendar = Calendar.getInstance();
		}
		return calendar;
	}

	public static Map jsonToMap(String jsonStr) {
		Map map = null;
		try {
			JSONObject obj = new JSONObject(jsonStr);
			// Only the top level is converted: nested objects and arrays stay JSONObject and
			// JSONArray, and JSON null stays JSONObject.NULL; any failure returns null.
			Iterator it = obj.keys();
			map = new HashMap();
			while (it.hasNext()) {
				String key = String.valueOf(it.next());
				Object value = obj.get(key);

				map.put(key, value);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			DebugLog.logError("AppUtil", ex.toString());
			return null;
		}
		return map;
	}

	public static Map jsonToNestedMap(String jsonStr) {
		Map result = new HashMap();
		try {
			JSONObject obj = new JSONObject(jsonStr);
			Iterator itr = obj.keys();
			while (itr.hasNext()) {
				String key = (String) itr.next();
				Object val = obj.opt(key);
				// An array is typed by its first element. If that is an object, every element is
				// cast to JSONObject and converted into a list of maps; otherwise elements are
				// copied as they are. An empty array leaves its key out, and an error such as a
				// later non-object element stops the walk and returns the map built so far.
				if (val instanceof JSONArray) {
					JSONArray arr = (JSONArray) val;
					Object o = arr.opt(0);

					if (o != null) {
						if (o instanceof JSONObject) {
							List list = new ArrayList();
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jsonObj = (JSONObject) arr.get(i);
								list.add(jsonToNestedMap(jsonObj.toString()));
							}
							result.put(key, list);
						} else {
							List list2 = new ArrayList();
							for (int i = 0; i < arr.length(); i++) {
								list2.add(arr.get(i));
							}
							result.put(key, list2);
						}
					}

				} else if (val instanceof JSONObject) {
					result.put(key, jsonToNestedMap(((JSONObject) val).toString()));
				} else {
					result.put(key, val);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static int parseIntSafe(String str) {
		int result = 0;
		try {
			// '--', '无' and '*' give 0 without parsing; other non-integers such as '12张' give 0
			// after the exception is printed.
			if (!"--".equals(str) && !"无".equals(str) && !"*".equals(str)) {
				result = Integer.parseInt(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * <pre>
	 * Description: 判断app是否安装
	 * </pre>
	 */
	public static boolean isAppInstalled(String packageName) {
		// Checks only that /data/data/<packageName> exists as seen from this app; PackageManager
		// is not queried.
		return new File("/data/data/" + packageName).exists();
	}
}
