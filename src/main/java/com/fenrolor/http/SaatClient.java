/*
 * Wraps an Apache DefaultHttpClient to send either one HTTP request or a scripted series of
 * requests, and reports the outcome as a Response with a numeric status, 1000000 meaning success.
 * execute is the entry point. When the TicketQueryState holds an AidRequest under the key that
 * buildFileName derives from the URL and port, runAidRequest runs that script; otherwise
 * executeRequest sends the request once, and its text body may be cached in an internal file.
 * Script steps share one key-value map, runSpace: replacePlaceholders expands ${key} templates
 * against it, applyParseRules writes extracted values into it, and buildParamGroups turns
 * parameter templates into query, form, header and cookie parameters. The client's cookie store,
 * lastReferer, sessionParams and currentRequest persist across all calls on one instance.
 */
package com.fenrolor.http;

import android.content.Context;
import android.content.res.AssetManager;

import com.fenrolor.queryTicket.config.ServicePort;
import com.fenrolor.queryTicket.config.TicketQueryState;

import com.fenrolor.util.AppUtil;
import com.fenrolor.util.DebugLog;
import com.fenrolor.util.FallbackSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final  class SaatClient implements Serializable {

	private static final String _TAG = "SaatClient";

	/**
	 * Optional. When it is null, default timeouts apply, no check-code URL rewriting or aid-rule
	 * lookup happens, and execute caches nothing.
	 */
	private TicketQueryState queryState = null;
	/**
	 * It is updated before the request is sent, so a request that fails still becomes the referer
	 * of the next one. Requests flagged to skip headers neither read it nor update it.
	 */
	private String lastReferer = null; //最后一次请求url 用于设置session refer头部信息

	/**
	 * Built once per instance. Its cookie store gathers cookies from every response and from
	 * addCookies, and it is shared by all requests sent through this client.
	 */
	private DefaultHttpClient httpClient = null;
	/**
	 * Assigned just before each send and never cleared afterwards. executeRequest checks isAborted
	 * on this request once execute returns.
	 */
	private HttpUriRequest currentRequest = null;
	/**
	 * Created by the first scope-1 AidRequest and kept for the client's lifetime, so values one
	 * scope-1 flow writes are visible to later scope-1 flows.
	 */
	private Map sessionParams = null; //存放Session级共享变量

	/**
	 * With a null context and isHttps false, https uses the default SSLSocketFactory, and the
	 * default timeouts apply because queryState is still null.
	 */
	public SaatClient() {
		super();
		this.httpClient = createHttpClient(null,false);
	}

	/**
	 * context is dereferenced only when isHttps is true, where it supplies the certificate asset.
	 */
	public SaatClient(Context context,boolean isHttps,TicketQueryState ts) {
		super();
		// Must be assigned before createHttpClient, because that method reads the connect and
		// socket timeouts from queryState.
		this.queryState = ts;
		this.httpClient = createHttpClient(context,isHttps);
	}

	public SaatClient(TicketQueryState ts) {
		super();
		this.queryState = ts;
		this.httpClient = createHttpClient(null,false);
	}

	/**
	 * Builds a client whose connections are pooled by a ThreadSafeClientConnManager. With isHttps,
	 * the https scheme uses a socket factory built from one X.509 certificate read from the app's
	 * assets. If any step of that setup throws, sf stays null and FallbackSocketFactory is
	 * registered instead. Without isHttps, the default SSLSocketFactory is tried first, with the
	 * same fallback.
	 */
	private DefaultHttpClient createHttpClient(Context context,boolean isHttps) {
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		if(isHttps)
		{
			SSLSocketFactory sf =null;
			String customerCert = null;
			// customerCert is always null at this point, so the asset name is always "fenrolor.crt".
			if(AppUtil.isEmpty(customerCert)){
				customerCert = "fenrolor.crt";
			}
			
			AssetManager assManager = context.getAssets();
			InputStream inStream = null;
			try {
				inStream = assManager.open(customerCert);// 应用内置证书
				CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");

				//生成证书
				Certificate cert = cf.generateCertificate(inStream);
				//从一个密钥库对象创建并初始化 SSLSocketFactory
				KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
				// load(null, null) initialises an empty keystore with no backing file. It has to
				// run before setCertificateEntry, which fails on a keystore that was never loaded.
				keyStore.load(null, null);
				keyStore.setCertificateEntry("trust", cert);
				// The single-argument constructor takes this one-entry keystore as its truststore.
				sf = new SSLSocketFactory(keyStore);
			} catch (Exception e1) {
				e1.printStackTrace();
			}finally{
				//关闭输入流
				if(inStream!=null)
				{
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			// sf is null whenever opening the asset, parsing the certificate or building the
			// keystore threw, since every such failure lands in the catch above.
			if(sf!=null)
			{
				schemeRegistry.register(new Scheme("https",sf, 443));
			}else
			{
				schemeRegistry.register(new Scheme("https", new FallbackSocketFactory(), 443));
			}
		}
		else
		{
			try {
				SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
				schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
			} catch (Exception e) {
				schemeRegistry.register(new Scheme("https", new FallbackSocketFactory(), 443));
			}
		}

		HttpParams httpParams = new BasicHttpParams();

		// The pool allows at most 10 connections in total, so the per-route limit of 30 set below
		// never takes effect.
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		//设定是否启用Expect Continue(这个东东很烦人)
		httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
		//连接管理器最大连接数
		httpParams.setParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 10);
		//单个route最大的连接数（默认是2）
		httpParams.setParameter(ConnManagerPNames.MAX_CONNECTIONS_PER_ROUTE, new ConnPerRouteBean(30));
		//设置连接超时时间（连接建立的超时时间）
		if(this.queryState!=null){
			// A configured timeout counts only when it is above 15 s; anything else, including 0
			// or a negative value, falls back to 60 s. For example, a configured 10000 ms becomes
			// 60000 ms, while 20000 ms is kept.
			if(this.queryState.getConnectTimeout()> (15*1000)){
				HttpConnectionParams.setConnectionTimeout(httpParams, this.queryState.getConnectTimeout());
			}else{
				HttpConnectionParams.setConnectionTimeout(httpParams, 60*1000);
			}
		}else{
			HttpConnectionParams.setConnectionTimeout(httpParams, 60*1000);
		}
		//设置socket超时时间(读取服务数据的超时时间)
		if(this.queryState!=null){
			// Reads follow the same rule, with a 65 s fallback. For example, a configured 5000 ms
			// becomes 65000 ms.
			if(this.queryState.getSocketTimeout()> (15*1000)){
				HttpConnectionParams.setSoTimeout(httpParams, this.queryState.getSocketTimeout());
			}else{
				HttpConnectionParams.setSoTimeout(httpParams, (60+5)*1000);
			}
		}else{
			HttpConnectionParams.setSoTimeout(httpParams, (60+5)*1000);
		}
		
		// The manager and the client get the same params object, so the timeouts above apply to
		// every request sent through this client.
		ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(httpParams,schemeRegistry);
		return new DefaultHttpClient(connManager, httpParams);
	}

	/**
	 * Returns the live client, so callers share its cookie store and connection pool with this
	 * wrapper.
	 */
	public final DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Null before the first send. Afterwards it returns the last HttpGet or HttpPost that
	 * executeRequest built, even after that request has finished.
	 */
	public final HttpUriRequest getCurrentRequest() {
		return currentRequest;
	}

	/**
	 * Expects the first ResponseData element to hold a status child and any number of list
	 * children, each with label and value. Only status "1" gives a result: each list with a label
	 * becomes an entry, and a missing value becomes "". Any other status, a missing list, or any
	 * exception returns null, and rule type 2 then stores null under its target key.
	 */
	private static NameValueList parseXmlResponse(String xmlStr)
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(AppUtil.stringToStream(xmlStr));
			Element root = doc.getDocumentElement();
			Element e=(Element)root.getElementsByTagName("ResponseData").item(0);
			String strStatus = AppUtil.getElementText(e, "status", null);
			if("1".equals(strStatus))
			{
				NameValueList retCkCookies = new NameValueList();
				NodeList nl= e.getElementsByTagName("list");
				if(nl!=null)
				{
					int i=0;
					for(;i<nl.getLength();i++)
					{
						Element item = (Element)nl.item(i);
						String name = AppUtil.getElementText(item, "label",null);
						String value = AppUtil.getElementText(item, "value","");
						if(name!=null)
						{
							retCkCookies.add(name,value);
						}
					}
					return retCkCookies;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the concrete parameter from an already expanded name and value, and copies default
	 * value, group, type and excludes from the template. A null value becomes "", so query strings
	 * and form bodies never contain the text null.
	 */
	private static Param copyParam(String name,String value,Param templete)
	{
		Param newParam = new Param();
		newParam.setName(name);
		if(value!=null)
		{
			newParam.setValue(value);
		}else
		{
			newParam.setValue("");
		}
		newParam.setDefaultValue(templete.getDefaultValue());
		newParam.setGroup(templete.getGroup());
		newParam.setType(templete.getType());
        newParam.setExcludes(templete.getExcludes());
		return newParam;
	}

	/**
	 * Runs an AidRequest script for mainReq. Steps run in list order, and the first HTTP step
	 * whose status is not 1000000 ends the script; that step's Response is returned unchanged.
	 * Otherwise the result always has status 1000000, even if no HTTP step ran. The returned
	 * object is the last HTTP step's Response, with its body and stream replaced by out and
	 * outStream.
	 */
	private Response runAidRequest(HttpRequest mainReq, AidRequest rule)
	{
		Response mainResp = new Response();
		String out = null;
		InputStream outStream = null;
		Map runSpace = null;
		// Scope 1 reuses sessionParams across calls on this client. Any other scope starts from an
		// empty map, so nothing from earlier flows is visible.
		if(rule.getScope()==1)//Session级作用域
		{
			if(this.sessionParams==null)
			{
				this.sessionParams = new HashMap();
			}
			runSpace = this.sessionParams;
		}else//默认请求级作用域 (每次请求都初始化新的)
		{
			runSpace = new HashMap();
		}

		// Each part of the main request is stored under the key name the rule chooses. A blank key
		// name skips that part. Post data, headers and cookies are also skipped when the request
		// has none.
		if(!AppUtil.isEmpty(rule.getUrlKeyName())){
			runSpace.put(rule.getUrlKeyName(),mainReq.getUrl());
		}
		if(!AppUtil.isEmpty(rule.getDataKey())){
			runSpace.put(rule.getDataKey(),mainReq.getData());
		}

		if(mainReq.getPostData()!=null && !AppUtil.isEmpty(rule.getPostParamsKeyName())){
			runSpace.put(rule.getPostParamsKeyName(),mainReq.getPostData());
		}
		if(mainReq.getHeaders()!=null && !AppUtil.isEmpty(rule.getHeaderParamsKeyName())){
			runSpace.put(rule.getHeaderParamsKeyName(),mainReq.getHeaders());
		}
		if(mainReq.getCookies()!=null && !AppUtil.isEmpty(rule.getCookieKey())){
			runSpace.put(rule.getCookieKey(),mainReq.getCookies());
		}

		// Both an input file name and a target key are needed. A null read leaves the target key
		// unset.
		if(!AppUtil.isEmpty(rule.getInputFileName())&& !AppUtil.isEmpty(rule.getHtmlKeyName())){
			String internalData = AppUtil.readInternalFile(mainReq.getContext(), rule.getInputFileName());
			if(internalData!=null){
				runSpace.put(rule.getHtmlKeyName(), internalData);
			}
		}

		// These rules run once before any step, so every step can already use the values they
		// extract.
		applyParseRules(rule.getParseParams(),runSpace);

		if(rule.getSteps()!=null)
		{
			for(int i=0;i<rule.getSteps().size();i++)
			{
				// requestType selects the step kind: 1 waits, 2 may skip later steps, 3 only
				// parses, and any other value sends an HTTP request.
				AidStep si = (AidStep)rule.getSteps().get(i);
				switch(si.getRequestType())
				{
				case 1://延迟执行
				{
					int delaySecond = 0;
					try{
						// The delay, in seconds, is carried in the step's url field. A value that
						// does not parse leaves 0, so the step does nothing; "3" sleeps 3000 ms.
						delaySecond = Integer.parseInt(si.getUrl());
					}catch(Exception e)
					{
						DebugLog.logError(_TAG, "in synAidRequest delay convert exception:" + e.getMessage());
					}
					DebugLog.logDebug(_TAG, "delay == " + delaySecond);
					if(delaySecond>0)
					    try {
						// An interrupt is only logged, and the remaining steps still run.
						Thread.sleep(delaySecond*1000);
					    } catch (InterruptedException e) {
						DebugLog.logError(_TAG, "in synAidRequest Thread sleep exception:" + e.getMessage());
					    }
				 break;
				}
				case 2://条件判断
				{
					boolean bool = false;
					String condition = si.getDoWhen();
					if(condition!=null)
					{
						// With "==", both sides are expanded and compared ignoring case, and a
						// null left side gives false. Without "==", the condition holds when its
						// expansion is empty by AppUtil.isEmpty; for example, "${token}" with no
						// token in runSpace expands to "" and skips. split drops trailing empty
						// strings, so "${x}==" takes the second branch, and because its expansion
						// still ends in "==", it never holds.
						String[] arr=condition.split("==");
						if(arr.length>1)
						{
							String _v1=replacePlaceholders(AppUtil.getArrayItem(arr, 0),runSpace);
							String _v2=replacePlaceholders(AppUtil.getArrayItem(arr, 1),runSpace);
							bool = _v1!=null && _v1.equalsIgnoreCase(_v2);
						}else
						{
							String _v1=replacePlaceholders(condition,runSpace);
							if(AppUtil.isEmpty(_v1))
							{
								bool = true;
							}else
							{
								bool = false;
							}
						}
					}
					if(bool)//忽略后面的指定语句
					{
						// Skipping works by moving i forward, and the loop's own i++ then steps
						// past the skipped entries. For example, a condition at i=2 with jumpStep
						// 3 means the next step run is the one at index 6.
						i=i+si.getJumpStep();
					}
				 break;
				}
				case 3://解析数据
				{
					// A parse-only step: the same rule kinds as the initial parse, applied to
					// whatever earlier steps stored.
					applyParseRules(si.getParseParams(),runSpace);
					break;
				}
				default://请求url
				{
					// A URL that expands to empty skips this step without failing the flow.
					String aidUrl = replacePlaceholders(si.getUrl(),runSpace);
					if(!AppUtil.isEmpty(aidUrl))
					{
						HttpRequest httpRequest = new HttpRequest();
						httpRequest.setContext(mainReq.getContext());
						httpRequest.setEncoding(mainReq.getEncoding());
						httpRequest.setHeaders(mainReq.getHeaders());
						//参数分组"0","1","2","3"分别代表get,post,headers,cookies参数
						Map params = buildParamGroups(si.getParams(),runSpace);
						// Group "0" becomes the query string, "2" extra headers, and "3" cookies.
						// Group "1" becomes the form body, and whether that body is empty decides
						// between POST and GET in executeRequest.
						aidUrl = appendQueryParams(params,aidUrl);
						DebugLog.logDebug(_TAG, "aidUrl == " + aidUrl);
						httpRequest.setUrl(aidUrl);
						
						//si.getDownFileName()==null设置为继承当前downFileName
						httpRequest.setDownFileName(mainReq.getDownFileName());
						// null inherits the main request's value, "" clears it, and any other
						// value replaces it. A non-null downFileName makes the success branch
						// below store the Response's input stream under resultKey instead of the
						// body text.
						if(si.getDownFileName()!=null)
						{
							if(AppUtil.isEmpty(si.getDownFileName()))
							{
								httpRequest.setDownFileName(null);
							}else
							{
								httpRequest.setDownFileName(si.getDownFileName());
							}
						}

						
						//------指定返回内容编码格式------
						//si.getEncoding()==null设置为继承当前encoding
						httpRequest.setEncoding(mainReq.getEncoding());
						// Same three-way rule as for downFileName: null inherits, "" clears,
						// anything else overrides.
						if(si.getEncoding()!=null)
						{
							if(AppUtil.isEmpty(si.getEncoding()))
							{
								httpRequest.setEncoding(null);
							}else
							{
								httpRequest.setEncoding(si.getEncoding());
							}
						}
						
						// Group "2" headers are put after the inherited headers were set, so a
						// header with the same name replaces the inherited one.
						Map headerParams = extractParamMap(params);
						if(headerParams!=null)
						{
							//追加在原headers的key
							httpRequest.getHeaders().putAll(headerParams);
						}
                                                //当前或session级的参数优先,追加或替换cookie
						NameValueList cookies = buildCookieList(params);
						// An absent group "1" leaves the post data null, and executeRequest then
						// sends a GET.
						NameValueList nvpPostData = buildPostData(params);
						
						httpRequest.setPostData(nvpPostData);
						httpRequest.setCookies(cookies);
						
						// Must run after setCookies. It copies the step's cookies into the
						// client's cookie store, from which the HttpClient attaches matching
						// cookies to this and later requests.
						addCookies(httpRequest);

						mainResp = executeRequest(httpRequest);
						
						DebugLog.logDebug(_TAG, "in SaatClient synAidRequest() si.downFileName saatResp.status == " + mainResp.getCode());
						DebugLog.logDebug(_TAG, "in SaatClient synAidRequest() si.downFileName saatResp.getResponseString == " + mainResp.getBody());
						
						// Only status 1000000 continues. Any other status, including -1000002 for
						// an aborted request, is returned at once, and rule.getOutKey() is never
						// read.
						if(mainResp.getCode()==1000000)//请求成功
						{
							if(httpRequest.getDownFileName() == null)
							{
								// The body is saved to a file, stored under resultKey, and then
								// parsed by the step's own rules. An empty body skips all three.
								out = mainResp.getBody();
								if(!AppUtil.isEmpty(out))
								{
									DebugLog.logDebug(_TAG, "in SaatClient synAidRequest() rr.saveFileName == " + si.getSaveFileName());
									
									//保存文件
									if(!AppUtil.isEmpty(si.getSaveFileName()))
									{
										AppUtil.writeInternalFile(mainReq.getContext(), si.getSaveFileName(), out);
									}
									//将相应内容存入键值对空间
									if(!AppUtil.isEmpty(si.getResultKey()))
									{
										runSpace.put(si.getResultKey(), out);
									}

									//解析response
									applyParseRules(si.getParseParams(),runSpace);
								}
							}else
							{
								DebugLog.logDebug(_TAG, "in SaatClient synAidRequest() si.downFileName not null.... ");
								// A stream is stored only when resultKey is set, and the step's
								// parse rules do not run on it.
								if(!AppUtil.isEmpty(si.getResultKey()))
								{
									outStream = mainResp.getInputStream();
									runSpace.put(si.getResultKey(), outStream);
								}
							}
						}else
						{
							return mainResp;
						}
					}
					break;
				}
				}
			}
		}

		// The outKey value is cast to String when the main request has no downFileName and to
		// InputStream otherwise, so it must hold that type. A missing key yields null.
		if(rule.getOutKey() != null)
		{
			DebugLog.logDebug(_TAG, "in SaatClient synAidRequest() ar.outHtmlKeyName not null == " + rule.getOutKey());
			Object obj = runSpace.get(rule.getOutKey());
			if(mainReq.getDownFileName() == null)
			{
				out = (String)obj;
			}else
			{
				outStream = (InputStream)obj;
			}
		}
		// Status is forced to 1000000 here, even when the last step only waited, skipped or
		// parsed, because failures have already returned above.
		mainResp.setResponseString(out);
		mainResp.setStream(outStream);
		mainResp.setStatus(1000000);
		return mainResp;
	}

	private static String buildFileName(String fileUrl,ServicePort sp)
	{
		String retFileName = null;
			if(sp.getPortCode() > ServicePort.kPort_None.getPortCode())
			{
				retFileName = sp.getPortCode() + ".txt";
			}else
			{
				int pos = fileUrl.lastIndexOf('/');
				if(pos>=0) {
					retFileName = fileUrl.substring(pos+1);
				}else
				{
					retFileName = fileUrl;
				}
				String baseName = retFileName.split("\\?")[0];
				
				retFileName = baseName + ".txt";
				
				if(sp.getPortCode() > 0)
				{
					retFileName = baseName + "_" + sp + ".txt";
				}
			}
		return retFileName;
	}

	/**
	 * Splits on "${", and in every piece after the first replaces the text before the first '}'
	 * with its runSpace value. For example, "a${x}b${y}" with x="1" and no y gives "a1b", because
	 * a missing key adds nothing. A piece with no '}' is copied without its "${", so "p${q"
	 * becomes "pq". Values are cast to String, so keys used in templates must hold Strings.
	 */
	private static String replacePlaceholders(String cString,Map runSpace)
	{
		if(cString!=null)
		{
			DebugLog.logDebug(_TAG, "name == " + cString);
			String flag = "${";
			if(cString.indexOf(flag)>=0){
				DebugLog.logDebug(_TAG, "name.indexOf(flag) >= 0");
				StringBuilder esb = new StringBuilder();
				String [] arr = cString.split("\\$\\{");
				for(int k=0;k<arr.length;k++)
				{
					String arr_k = arr[k];
					int pos = arr_k.indexOf('}');
					if(k>0 && pos>=0)
					{
						String key = arr_k.substring(0, pos);
						String frame = arr_k.substring(pos+1);
						String value = (String)runSpace.get(key);
						if(value!=null)
						{
							esb.append(value);
						}
						if(frame!=null)
						{
							esb.append(frame);
						}
					}else
					{
						esb.append(arr_k);
					}
				}
				return esb.toString();
			}
		}
		return cString;
	}

	/**
	 * Appends each group "0" parameter in list order, using "?" until the URL contains one and "&"
	 * after that. Names and values are added without URL encoding; "/q" with a=1 and b=2 becomes
	 * "/q?a=1&b=2".
	 */
	private static String appendQueryParams(Map params, String url)
	{
		StringBuilder retSb = new StringBuilder(url);
		List ls = (List)params.get("0");
		if (ls!=null){
			for(int i=0;i<ls.size();i++)
			{
				Param param = (Param)ls.get(i);
				retSb.append((retSb.indexOf("?")<0 ? "?" : "&") + param.getName() + "=" + param.getValue());
			}
		}
		return retSb.toString();
	}

	/**
	 * Applies each rule in order, writing under its target key, so a later rule can read what an
	 * earlier one wrote. Rules that lack a target or source key are skipped. Types 1, 2, 3 and 9
	 * read the object stored under the source key; every other type treats the source key as a ${}
	 * template and works on its expansion.
	 */
	private static void applyParseRules(List rules,Map runSpace)
	{
		if(rules!=null)
		{
			for(int i=0;i<rules.size();i++)
			{
				ParamDef rule = (ParamDef)rules.get(i);
				if(rule.getTargetKey()!=null && rule.getSourceKey()!=null)
				{
					if(rule.getType()==1)//解析html表单中的<input>字段
					{
						String html = (String)runSpace.get(rule.getSourceKey());
						if(html!=null)
						{
							NameValueList fields = new NameValueList();
							// Each piece after the first begins inside one <input tag. Pieces
							// whose type is button or submit are dropped, while a piece with no
							// type attribute is kept. The name is tried double-quoted in both
							// cases, then unquoted up to a space. The value is tried double-quoted
							// in both cases, single-quoted in upper case, and finally unquoted up
							// to '>', defaulting to "". Inputs without a name are left out.
							String[] inputs = html.split("<input");
							for(int k=1;k<inputs.length;k++)
							{
								String input = inputs[k];
								String type = AppUtil.substringBetween(input, "type=\"", "\"", null);
								if(!"button".equalsIgnoreCase(type) && !"submit".equalsIgnoreCase(type))
								{
									String name = AppUtil.substringBetween(input, "name=\"", "\"", null);
									if(name==null)
									{
										name = AppUtil.substringBetween(input, "NAME=\"", "\"", null);
										if(name==null)
										{
											name = AppUtil.substringBetween(input, "name=", " ", null);
										}
									}
									String value = AppUtil.substringBetween(input, "value=\"", "\"", null);
									if(value==null)
									{
										value = AppUtil.substringBetween(input, "VALUE=\"", "\"", null);
										if(value==null)
										{
											value = AppUtil.substringBetween(input, "VALUE='", "'", null);
											if(value==null)
											{
												value = AppUtil.substringBetween(input, "VALUE=", ">", "");
											}
										}
									}
									if(name!=null)
									{
										fields.add(name,value);
									}
								}
							}
							// The list is stored even when empty, replacing any earlier value of
							// the target key.
							runSpace.put(rule.getTargetKey(), fields);
						}
					}else if(rule.getType()==2)//解析xml应答
					{
						String xml = (String)runSpace.get(rule.getSourceKey());
						if(xml!=null)
						{
							runSpace.put(rule.getTargetKey(), parseXmlResponse(xml));
						}
					}else if(rule.getType()==3)//从NameValueList取值
					{
						NameValueList nvl = (NameValueList)runSpace.get(rule.getSourceKey());
						if(nvl!=null)
						{
							// firstArg names the entry to take. A missing entry, here or in the
							// Map case below, leaves the target key untouched.
							Cookie c = nvl.get(rule.getFirstArg());
							if(c!=null)
							{
								runSpace.put(rule.getTargetKey(), c.getValue());
							}
						}
					}else if(rule.getType()==9)//从Map取值
					{
						Map mm = (Map)runSpace.get(rule.getSourceKey());
						if(mm!=null)
						{
							Object obj = mm.get(rule.getFirstArg());
							if(obj!=null)
							{
								runSpace.put(rule.getTargetKey(), obj);
							}
						}
					}else
					{
						// Here sourceKey is a template, not a key: "${html}" reads the html value,
						// while text without ${} is used as the text itself.
						String src = replacePlaceholders(rule.getSourceKey(),runSpace);
						if(src!=null)
						{
							switch(rule.getType())
							{
							case 0://截取两个标记之间的内容
							{
								String begin = replacePlaceholders(rule.getFirstArg(),runSpace);
								String end = replacePlaceholders(rule.getSecondArg(),runSpace);
								// Matching from the end takes the last end marker, then the last
								// begin marker before it. For src "x[a]y[b]z" with begin "[" and
								// end "]", cutting at the last "]" leaves "x[a]y[b", and the text
								// after the last "[" is "b". A null marker is not searched for, a
								// missing marker gives the rule's default value, and a null
								// default leaves the target key unchanged.
								if(rule.getDirection()==1)//从后往前匹配
								{
									String defaultValue = rule.getDefaultValue();
									if(src!=null)
									{
										boolean found;
										if(end!=null)
										{
											int pos = src.lastIndexOf(end);
											if(pos>=0)
											{
												src = src.substring(0, pos);
												found = true;
											}else
											{
												found = false;
											}
										}else
										{
											found = true;
										}
										if(begin!=null && found)
										{
											int pos = src.lastIndexOf(begin);
											if(pos>=0)
											{
												src = src.substring(begin.length()+pos);
											}else
											{
												found = false;
											}
										}
										if(!found)
										{
											src = defaultValue;
										}
									}else
									{
										src = defaultValue;
									}
								}else
								{
									// Forward matching is handed to AppUtil.substringBetween, with
									// the rule's default value as its fallback.
									src = AppUtil.substringBetween(src, begin, end, rule.getDefaultValue());
								}
								if(src!=null)
								{
									runSpace.put(rule.getTargetKey(), src);
								}
								break;
							}
							case 4://直接赋值
							{
								// Stores the expanded source text, so this case can copy a value
								// or compose several, such as "${a}-${b}".
								runSpace.put(rule.getTargetKey(), src);
								break;
							}
							case 5://替换
							{
								// Every occurrence of the expanded first argument is replaced, and
								// a null second argument means deletion: src "a,b,c" with "," and
								// no second argument gives "abc". A null first argument leaves the
								// target key unchanged.
								String target = replacePlaceholders(rule.getFirstArg(),runSpace);
								String replacement;
								if(rule.getSecondArg()!=null)
								{
									replacement = replacePlaceholders(rule.getSecondArg(),runSpace);
								}else
								{
									replacement = "";
								}
								if(target!=null && replacement!=null)
								{
									String replaced = src.replace(target, replacement);
									if(replaced!=null)
									{
										runSpace.put(rule.getTargetKey(), replaced);
									}
								}
								break;
							}
							case 8:
								// Runs only when the rule has a default value, since expanding
								// non-null text never returns null. The expanded first and second
								// arguments, when present, are joined before and after the source
								// with newlines; src "body" with first argument "H" gives "H", a
								// newline, then "body".
								if(replacePlaceholders(rule.getDefaultValue(),runSpace)!=null)
								{
									String prefix = replacePlaceholders(rule.getFirstArg(),runSpace);
									String suffix = replacePlaceholders(rule.getSecondArg(),runSpace);
									if(prefix!=null)
									{
										src = prefix + "\n" + src;
									}
									if(suffix!=null)
									{
										src = src + "\n" + suffix;
									}
									runSpace.put(rule.getTargetKey(), src);
								}
								break;
							case 10://json字符串转Map
							{
								// The result is stored without a null check, unlike the other
								// cases.
								Map mm = AppUtil.jsonToMap(src);
								runSpace.put(rule.getTargetKey(), mm);
								break;
							}
							case 11://Map转json字符串
							{
								// Unlike the other template-based types, the map is looked up
								// under the raw source key rather than its expansion, so sourceKey
								// must be a plain key name here.
								Map mm = (Map)runSpace.get(rule.getSourceKey());
								if(mm!=null)
								{
									String json = new JSONObject(mm).toString();
									if(json!=null)
									{
										runSpace.put(rule.getTargetKey(), json);
									}
								}
								break;
							}
							default:
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Compares whole entries, ignoring case and without trimming, so splitting "a, b" on commas
	 * excludes "a" and " b" but not "b".
	 */
	private static boolean containsIgnoreCase(String src,String[] arr)
	{
		boolean bool = false;
		for(String s : arr)
		{
			if(src.equalsIgnoreCase(s))
			{
				bool = true;
				break;
			}
		}
		return bool;
	}

	/**
	 * Turns group "1" into the form body in list order, with type-1 params added through addCookie
	 * and the rest through add. The result is null when the group is absent.
	 */
	private static NameValueList buildPostData(Map params)
	{
		NameValueList retList = null;
		List ls = (List)params.get("1");
		if (ls!=null){
			retList = new NameValueList();
			for(int i=0;i<ls.size();i++)
			{
				Param param = (Param)ls.get(i);
				if(param.getType() == 1)
				{
					retList.addCookie(param.getName(), param.getValue());
				}else
				{
					retList.add(param.getName(), param.getValue());
				}
			}
		}
		return retList;
	}

	/**
	 * Expands parameter templates into lists keyed by the group number as a string. Type 0 expands
	 * name and value as templates and drops templates with a null name. Type 1 pulls entries from
	 * the NameValueList or Map stored under the template's value: a comma-separated name picks the
	 * listed entries, excludes removes names, and with neither set every entry is copied.
	 */
	private static Map buildParamGroups(List listParams,Map runSpace)
	{
		Map paramMap = new HashMap();
		if(listParams!=null)
		{
			for(int i=0;i<listParams.size();i++)
			{
				Param p = (Param)listParams.get(i);
				// A group's list is created before the type is checked, so the group appears in
				// the result even when none of its templates produced a parameter.
				String group = String.valueOf(p.getGroup());
				List psList = (List)paramMap.get(group);
				if(psList == null)
				{
					psList = new ArrayList();
					paramMap.put(group, psList);
				}
				
				switch(p.getType()){
				case 0://普通参数
				{
					if (p.getName()!=null)
					{
						String _name = replacePlaceholders(p.getName(),runSpace);
						String _value = replacePlaceholders(p.getValue(),runSpace);
						psList.add(copyParam(_name,_value,p));
					}
					break;
				}
				case 1://从键值对空间中取参数
				{
					if (p.getValue()!=null)
					{
						Object obj = runSpace.get(p.getValue());
						if(obj!=null)
						{
							if (obj instanceof NameValueList) {
								NameValueList nvl = (NameValueList)obj;
								
								if(p.getName()!=null)
								{
									String[] nameArr = p.getName().split(",");
									for(String n : nameArr)
									{
										Cookie c= nvl.get(n);
										if(c!=null)
										{
											psList.add(copyParam(c.getName(),c.getValue(),p));
										}
									}
								}else if(p.getExcludes()!=null)
								{
									String[] excludeArr = p.getExcludes().split(",");
									for(Cookie c: nvl.getAll())
									{
										if(!containsIgnoreCase(c.getName(),excludeArr))
										{
											psList.add(copyParam(c.getName(),c.getValue(),p));
										}
									}
								}else if (nvl.getAll()!=null){
									for(Cookie c: nvl.getAll())
									{
										psList.add(copyParam(c.getName(),c.getValue(),p));
									}
								}
							}else if(obj instanceof Map)
							{
								// Map keys and values are cast to String, so maps read here must
								// hold only String keys and values.
								Map mm = (Map)obj;
								if(p.getName()!=null)
								{
									// From a Map, a listed name that is absent still yields a
									// parameter, valued "" by copyParam. From a NameValueList,
									// such a name is skipped.
									String[] nameArr = p.getName().split(",");
									for(String n : nameArr)
									{
										psList.add(copyParam(n,(String)mm.get(n),p));
									}
								}else if(p.getExcludes()!=null)
								{
									String[] excludeArr = p.getExcludes().split(",");
									for(String k : (Set<String>)mm.keySet())
									{
										if(!containsIgnoreCase(k,excludeArr))
										{
											psList.add(copyParam(k,(String)mm.get(k),p));
										}
									}
								}else
								{
									for(String k : (Set<String>)mm.keySet())
									{
										psList.add(copyParam(k,(String)mm.get(k),p));
									}
								}
							}
						}
					}
					break;
				}
				case 2:
				{
					//待实现
					p.getName();
					break;
				}
				default:
					break;
				}
			}
		}
		return paramMap;
	}
	
	/**
	 * Copies the request's cookies into the client's cookie store, which persists across requests.
	 * A missing path defaults to "/", and a missing domain is taken from the request URL. The
	 * store replaces an earlier cookie that has the same name, domain and path.
	 */
	private void addCookies(HttpRequest httpRequest)
	{
		NameValueList cookies = httpRequest.getCookies();
		if(cookies!=null)
		{
			for(int i=0;i<cookies.getAll().size();i++)
			{
				Cookie c = cookies.getAll().get(i);
				String path = c.getPath();
				if (path == null) {
					path = "/";
				}
				String domain = c.getDomain();
				if (domain == null) {
					//无domain时取请求url中的主机名
					domain = AppUtil.substringBetween(httpRequest.getUrl(), "//", "/","");
				}
				DebugLog.logDebug(_TAG, "key = " + c.getName());
				DebugLog.logDebug(_TAG, "path = " + path);
				DebugLog.logDebug(_TAG, "domain = " + domain);
				
				BasicClientCookie cookie = new BasicClientCookie(c.getName(), c.getValue());
				cookie.setPath(path);
				cookie.setDomain(domain);
				this.httpClient.getCookieStore().addCookie(cookie);
			}
		}
	}
	
	/**
	 * Builds a header map from group "2". A later parameter with the same name overwrites an
	 * earlier one, and the result is null when the group is absent.
	 */
	private static Map extractParamMap(Map params)
	{
		Map retMap = null;
		List ls = (List)params.get("2");
		if (ls!=null){
			retMap = new HashMap();
			for(int i=0;i<ls.size();i++)
			{
				Param param = (Param)ls.get(i);
				retMap.put(param.getName(), param.getValue());
			}
		}
		return retMap;
	}
	
	/**
	 * Builds cookies from group "3", each carrying its template's path and domain. addCookies
	 * later supplies defaults for the ones that are null.
	 */
	private static NameValueList buildCookieList(Map params)
	{
		NameValueList retList = null;
		List ls = (List)params.get("3");
		if (ls!=null){
			retList = new NameValueList();
			for(int i=0;i<ls.size();i++)
			{
				Param param = (Param)ls.get(i);
				Cookie retCookie = null;
				if(param.getType() == 1)
				{
					retCookie = retList.addCookie(param.getName(), param.getValue());
				}else
				{
					retCookie = retList.add(param.getName(), param.getValue());
				}
				retCookie.setPath(param.getPath());
				retCookie.setDomain(param.getDomain());
			}
		}
		return retList;
	}
	

	/**
	 * Sends one request and maps the outcome to a Response. HTTP 200 or 401 gives 1000000 with
	 * cookies and a body or stream; an aborted request gives -1000002; HTTP 405 on the two
	 * left-ticket query ports gives -1000003. Every other outcome gives -1000001, including a URL
	 * that cannot be parsed and an exception thrown during execute.
	 */
	private Response executeRequest(HttpRequest httpRequest)
	{
		Response retResp = new Response();
		HttpResponse httpResponse = null;
		List Cookies;

		if(!httpRequest.isSkipHeaders())
		{
			// Host is taken from the URL before the check-code rewrite below. Referer is the
			// previous request's URL.
			String Host = AppUtil.substringBetween(httpRequest.getUrl(), "//", "/",null);
			if(Host!=null)
			{
				httpRequest.getHeaders().put("Host",Host);
			}

			if(lastReferer!=null)
			{
				httpRequest.getHeaders().put("Referer",lastReferer);
			}
			lastReferer = httpRequest.getUrl();
		}
		
		String requestUrl = httpRequest.getUrl();
		if(this.queryState!=null)
		{
			// When the URL contains the state's check code and a session token exists, the first
			// match is replaced by the token, while Host is set to the check code. replaceFirst
			// reads the check code as a regular expression, whereas indexOf matched it as plain
			// text.
			if(!AppUtil.isEmpty(this.queryState.getCheckCode()) && httpRequest.getUrl().indexOf(this.queryState.getCheckCode())>=0)
			{
				if(!AppUtil.isEmpty(this.queryState.getSessionToken()))
				{
					requestUrl = requestUrl.replaceFirst(this.queryState.getCheckCode(),this.queryState.getSessionToken());
					httpRequest.setUrl(requestUrl);
					
					httpRequest.getHeaders().put("Host",this.queryState.getCheckCode());
				}
			}
		}
		DebugLog.logDebug(_TAG, "in SaatClient httpReqestResponse() real url == " + requestUrl);

		// A non-empty form body selects POST. Otherwise the request goes out as GET, and an empty
		// post list is ignored.
		if(httpRequest.getPostData()!=null && httpRequest.getPostData().getAll().size()>0)
		{
			HttpPost httpPost = null;
			try {
				httpPost = new HttpPost(httpRequest.getUrl());
			}catch(Exception e)
			{
				retResp.setStatus(-1000001);
				retResp.setMessage("\u7f51\u7edc\u6216\u670d\u52a1\u5668\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5... ");
				return retResp;
			}
			// Stored before execute so the request in flight can be reached through
			// getCurrentRequest while it runs.
			this.currentRequest = httpPost;
			Map headers = httpRequest.getHeaders();
			if(headers!=null)
			{
				Iterator itr = headers.entrySet().iterator();
				while(itr.hasNext())
				{
					Map.Entry pair = (Map.Entry) itr.next();
					String key = (String)pair.getKey();
					String value = (String)pair.getValue();
					DebugLog.logVerbose(_TAG, "post header key == " + key);
					DebugLog.logVerbose(_TAG, "post header value == " + value);
					httpPost.setHeader(key, value);
				}
			}

			NameValueList postData = httpRequest.getPostData();
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			for(int i=0;i<postData.getAll().size();i++)
			{
				Cookie c = postData.getAll().get(i);
				DebugLog.logVerbose(_TAG, "post data key == " + c.getName());
				nvps.add(new BasicNameValuePair(c.getName(), c.getValue()));
			}
			UrlEncodedFormEntity urlEntity;
			try {
				DebugLog.logInfo(_TAG, "si.getUrlEncodeType() == " + httpRequest.getEncoding());
				// The request's encoding becomes the form charset. An exception here or in execute
				// leaves httpResponse null, which ends as -1000001 below unless the request was
				// aborted.
				urlEntity = new UrlEncodedFormEntity(nvps,httpRequest.getEncoding());
				httpPost.setEntity(urlEntity);
				httpResponse = this.getHttpClient().execute(httpPost);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			
			DebugLog.logDebug(_TAG, "abort: " + httpPost.isAborted());
			// Checked before the response, so an aborted request reports -1000002 even if a
			// response arrived.
			if (httpPost.isAborted()) {
				retResp.setStatus(-1000002);
				return retResp;
			}
			// Every cookie in the client's store is attached to the Response, not only those this
			// response set.
			Cookies = this.getHttpClient().getCookieStore().getCookies();
		}else
		{
			HttpGet httpGet = null;
			try {
				httpGet = new HttpGet(httpRequest.getUrl());
			}catch(Exception e)
			{
				retResp.setStatus(-1000001);
				retResp.setMessage("\u7f51\u7edc\u6216\u670d\u52a1\u5668\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5... ");
				return retResp;
			}

			this.currentRequest = httpGet;
			
			Map headers = httpRequest.getHeaders();
			if(headers!=null)
			{
				Iterator itr = headers.entrySet().iterator();
				while(itr.hasNext())
				{
					Map.Entry pair = (Map.Entry) itr.next();
					String key = (String)pair.getKey();
					String value = (String)pair.getValue();
					DebugLog.logVerbose(_TAG, "get header key == " + key);
					DebugLog.logVerbose(_TAG, "get header value == " + value);
					httpGet.setHeader(key, value);
				}
			}

			try {
				DebugLog.logVerbose(_TAG, "before saatHttpClient.execute()...");
				httpResponse = this.getHttpClient().execute(httpGet);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			DebugLog.logDebug(_TAG, "abort: " + httpGet.isAborted());
			if (httpGet.isAborted()) {
				retResp.setStatus(-1000002);
				return retResp;
			}
			
			Cookies = this.getHttpClient().getCookieStore().getCookies();
		}

		if(httpResponse!=null)
		{
			try {
				DebugLog.logInfo(_TAG, "httpResponse getStatusCode == " + httpResponse.getStatusLine().getStatusCode());
				// A 401 is handled like a 200: its body is read and the status is 1000000.
				if ((httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) ||
				    (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) ) { 
					retResp.setCookies(Cookies);
					
					String strResult = null;
					InflaterInputStream instream = null;
					// gzip and deflate bodies are decompressed here. With isStreamResult the
					// stream is returned unread; otherwise it is decoded with the request's
					// encoding. In both compressed cases retResp also keeps the decompression
					// stream, even after that stream was read into a string.
					if(httpResponse.getEntity().getContentEncoding()!=null)
					{
						String encoding = httpResponse.getEntity().getContentEncoding().getValue();
						DebugLog.logDebug(_TAG, "encoding == " + encoding);
						if (encoding != null && "gzip".equalsIgnoreCase(encoding))
						{
							instream = new GZIPInputStream(httpResponse.getEntity().getContent());
							if(httpRequest.isStreamResult())
							{
								retResp.setStream(instream);
							}else
							{
								strResult = AppUtil.readStreamWithCharset(instream,httpRequest.getEncoding());
							}
						}else if (encoding != null && "deflate".equalsIgnoreCase(encoding)) {
							instream = new InflaterInputStream(httpResponse.getEntity().getContent());
							if(httpRequest.isStreamResult())
							{
								retResp.setStream(instream);
							}else
							{
								strResult = AppUtil.readStreamWithCharset(instream,httpRequest.getEncoding());
							}
						}else if(httpRequest.isStreamResult())
						{
							retResp.setStream(httpResponse.getEntity().getContent());
						}else
						{
							strResult = EntityUtils.toString(httpResponse.getEntity(),httpRequest.getEncoding());
						}
						if(instream!=null)
						{
							retResp.setStream(instream);
						}
					}else
					{
						if(httpRequest.isStreamResult())
						{
							retResp.setStream(httpResponse.getEntity().getContent());
						}
						else
						{
							strResult = EntityUtils.toString(httpResponse.getEntity(),httpRequest.getEncoding());
						}
						DebugLog.logDebug(_TAG, "strResult == " + strResult);
					}
					
					retResp.setResponseString(strResult);
					retResp.setStatus(1000000);
				} else if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_METHOD_NOT_ALLOWED) { 
					// The entity is consumed before the status is mapped, so its connection can go
					// back to the pool.
					httpResponse.getEntity().consumeContent();
					if((httpRequest.getPort() == ServicePort.kPort_leftTicketQuery || 
					    httpRequest.getPort() == ServicePort.kPort_leftTicketQueryResign) ) {
					   retResp.setStatus(-1000003);
					   retResp.setMessage("\u7f51\u7edc\u6216\u670d\u52a1\u5668\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5... ");
					} else {
					   retResp.setStatus(-1000001);
					   retResp.setMessage("\u7f51\u7edc\u6216\u670d\u52a1\u5668\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5... ");
					}
				}else {
					httpResponse.getEntity().consumeContent();
					retResp.setStatus(-1000001);
					retResp.setMessage("\u7f51\u7edc\u6216\u670d\u52a1\u5668\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5... ");
				}				
			} catch (Exception e)
			{
				e.printStackTrace();
				
				retResp.setStatus(-1000001);
				retResp.setMessage("\u7f51\u7edc\u6216\u670d\u52a1\u5668\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5... ");
			}
		}else {
			retResp.setStatus(-1000001);
			retResp.setMessage("\u7f51\u7edc\u6216\u670d\u52a1\u5668\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5... ");
		}
		return retResp;
	}


	
	/**
	 * Public entry point. A stream request first gets downFileName "1", which marks it for stream
	 * handling below: runAidRequest then casts its output to a stream, and nothing is written to
	 * the cache. With aid ports configured, a rule found under buildFileName's key takes over the
	 * whole request; otherwise the request is sent directly.
	 */
	public final Response execute(HttpRequest httpRequest)
	{
		if(httpRequest.isStreamResult())
		{
			httpRequest.setDownFileName("1");//设置一个flag表示返回流结果
		}
		
		Response srv_Response = null;
		
		DebugLog.logDebug(_TAG, "before synAidRequestSi()...");
		if(httpRequest==null || httpRequest.getUrl()==null)
		{
			srv_Response = new Response();
			srv_Response.setStatus(-1000001);
			srv_Response.setMessage("请求地址不能为空("+httpRequest.getPort()+")");
			return srv_Response;
		}

		if(this.queryState!=null)
		{
			if(this.queryState.getAidPorts()!=null){
				//支持session级 此优先级最高
				String strFileName = buildFileName(httpRequest.getUrl(),httpRequest.getPort());
				// The lookup key combines URL and port as buildFileName does, so the same URL on
				// different ports can map to different rules.
				AidRequest ar = (AidRequest)this.queryState.getAidPorts().get(strFileName);
				if(ar!=null)
				{
					srv_Response = runAidRequest(httpRequest,ar);
				}else
				{
					//只存储需要记录缓存的子端口
					srv_Response = executeRequest(httpRequest);
					// A successful text body is written to an internal file named by the same key,
					// only when the port is not kPort_None and getAidPortIndex contains that key.
					// The two branches below repeat this rule.
					if(srv_Response.getCode() == 1000000)
					{
						if(httpRequest.getDownFileName()==null)
						{
							String strContent = srv_Response.getBody();
							if(httpRequest.getPort()!= ServicePort.kPort_None)
							{
								if(this.queryState!=null && this.queryState.getAidPortIndex()!=null)
								{
									String strCacheFile = buildFileName(httpRequest.getUrl(),httpRequest.getPort());
									if(this.queryState.getAidPortIndex().containsKey(strCacheFile))//记录需要缓存的子端口
									{
										AppUtil.writeInternalFile(httpRequest.getContext(),strCacheFile, strContent);
									}
								}
							}
						}
					}
				}
			}else
			{
				//只存储需要记录缓存的子端口
				srv_Response = executeRequest(httpRequest);
				// Same caching rule when queryState has no aid ports.
				if(srv_Response.getCode() == 1000000)
				{
					if(httpRequest.getDownFileName()==null)
					{
						String strContent = srv_Response.getBody();
						if(httpRequest.getPort()!= ServicePort.kPort_None)
						{
							if(this.queryState!=null && this.queryState.getAidPortIndex()!=null)
							{
								String strCacheFile = buildFileName(httpRequest.getUrl(),httpRequest.getPort());
								if(this.queryState.getAidPortIndex().containsKey(strCacheFile))//记录需要缓存的子端口
								{
									AppUtil.writeInternalFile(httpRequest.getContext(),strCacheFile, strContent);
								}
							}
						}
					}
				}
			}
		}else
		{
			//只存储需要记录缓存的子端口
			srv_Response = executeRequest(httpRequest);
			// queryState is null here, so the check inside always fails and nothing is cached.
			if(srv_Response.getCode() == 1000000)
			{
			    if(httpRequest.getDownFileName()==null)
			    {
				String strContent = srv_Response.getBody();
				if(httpRequest.getPort()!= ServicePort.kPort_None)
				{
					if(this.queryState!=null && this.queryState.getAidPortIndex()!=null)
					{
						String strCacheFile = buildFileName(httpRequest.getUrl(),httpRequest.getPort());
						if(this.queryState.getAidPortIndex().containsKey(strCacheFile))//记录需要缓存的子端口
						{
							AppUtil.writeInternalFile(httpRequest.getContext(),strCacheFile, strContent);
						}
					}
				}
			    }
			}
		}
		return srv_Response;
	}
}
