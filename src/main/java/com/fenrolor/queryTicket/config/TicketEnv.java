/*
 * Provides one process-wide holder, created on the first getInstance call, that owns the shared
 * TicketQueryState and four SaatClient slots. Three of the clients are built at creation and are
 * all given that same state object. The primary slot stays null until setPrimaryHandler fills it.
 * The holder also builds command URLs from a base URL plus the state's version and build values,
 * and lists the installed activities that can open a URL, ranked against a comma-separated package
 * list held by the state.
 */
package com.fenrolor.queryTicket.config;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.fenrolor.http.SaatClient;
import com.fenrolor.queryTicket.model.BrowserApp;
import com.fenrolor.util.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TicketEnv {
   private static TicketEnv instance;
   private TicketQueryState queryState = null;
   private SaatClient primaryHandler = null;
   private SaatClient secondaryHandler = null;
   private SaatClient tertiaryHandler = null;
   private SaatClient quaternaryHandler = null;

   /**
    * The first call builds the instance, its state and three clients. Later calls return that same
    * object, so a client swapped in through a setter stays in place for the rest of the process.
    */
   public static TicketEnv getInstance() {
        if (instance == null) {
            TicketEnv env = new TicketEnv();
            instance = env;
            DebugLog.logVerbose("AppEnv", "in AppEnv init()......");
            // The state must exist before the clients below, since each client constructor is
            // handed this reference.
            env.queryState = new TicketQueryState();
            env.secondaryHandler = new SaatClient(env.queryState);
            env.quaternaryHandler = new SaatClient(env.queryState);
            env.tertiaryHandler = new SaatClient(env.queryState);
        }
        return instance;
    }

   /**
    * Nothing is URL-encoded, and the separator is always '?', so baseUrl must not carry its own
    * query string. With base B, cmdId 3001, version "1.0.4" and build 1 the result is
    * B?cmdId=3001&version=1.0.4&build=1, followed by the fixed lite, security and channel flags.
    */
   public String buildQueryUrl(String baseUrl, int cmdId) {
      StringBuilder builder = new StringBuilder();
      builder.append(baseUrl);
      builder.append("?cmdId=");
      builder.append(cmdId);
      builder.append("&version=");
      builder.append(this.queryState.getAppVersion());
      builder.append("&build=");
      builder.append(this.queryState.getBuildNumber());
      builder.append("&lite=11&security=1&channel=baidu");
      return builder.toString();
   }

   /**
 * 描述：查找符合条件的应用列表
 * 通过PackageManager查询能够处理指定URL的应用程序，并返回带有优先级信息的列表
 * 
 * @param context 应用程序上下文，用于获取PackageManager实例
 * @param url     要查询的URL地址，用于确定能够处理该URL的应用
 * @return List 返回包含BrowserApp对象的列表，包含匹配的应用信息
 */
   public List findBrowserApps(Context context, String url) {
    // 获取市场包名列表，并按逗号分割
    String marketPackageNames = queryState.getMarketPkgNames();
    // Each app's priority is its package's index here: with "a,b", package b gets 1 and an
    // unlisted package gets -1. The split keeps spaces, so in "a, b" the entry " b" never matches
    // b.
    List priorityPackageList = Arrays.asList(marketPackageNames.split(","));

    // 获取PackageManager实例用于查询应用信息
    PackageManager packageManager = context.getPackageManager();
    
    // 构建Intent，用于查询能够处理指定URL的应用
    Intent queryIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
    
    // 查询能够处理该Intent的Activity列表
    List resolveInfoList = packageManager.queryIntentActivities(queryIntent, 0);
    
    // 创建结果列表
    ArrayList resultList = new ArrayList();

    // 检查查询结果是否为空
    if (resolveInfoList == null) {
        // Callers always get a list, never null. Results keep the resolver's order and are not
        // sorted by priority.
        return resultList;
    }

    // 遍历查询结果，构建BrowserApp对象
    for (int i = 0; i < resolveInfoList.size(); i++) {
        // 获取当前的ResolveInfo对象
        ResolveInfo resolveInfo = (ResolveInfo) resolveInfoList.get(i);
        
        // 创建BrowserApp对象用于存储应用信息
        BrowserApp browserApp = new BrowserApp();
        
        // 设置应用包名
        browserApp.setPackageName(resolveInfo.activityInfo.packageName);
        
        // 设置应用标签（显示名称）
        browserApp.setLabel(resolveInfo.loadLabel(packageManager).toString());
        
        // 根据优先级列表设置应用优先级
        browserApp.setPriority(priorityPackageList.indexOf(browserApp.getPackageName()));
        
        // 记录调试信息
        DebugLog.logDebug("AppEnv", "pkgName == " + browserApp.getPackageName());
        DebugLog.logDebug("AppEnv", "className == " + browserApp.getLabel());
        DebugLog.logDebug("AppEnv", "ame == " + browserApp.getLabel());
        DebugLog.logDebug("AppEnv", "priority == " + browserApp.getPriority());
        
        // 将构建好的BrowserApp对象添加到结果列表
        resultList.add(browserApp);
    }
    // 返回结果列表
    return resultList;
}

   public TicketQueryState getQueryState() {
      return this.queryState;
   }

   /**
    * This is the only slot that getInstance leaves empty, so getPrimaryHandler returns null until
    * this runs.
    */
   public void setPrimaryHandler(SaatClient handler) {
      this.primaryHandler = handler;
   }

   public SaatClient getPrimaryHandler() {
      return this.primaryHandler;
   }

   public void setSecondaryHandler(SaatClient handler) {
      this.secondaryHandler = handler;
   }

   public SaatClient getSecondaryHandler() {
      return this.secondaryHandler;
   }

   /**
    * There is no setter for this slot, so it always returns the client created in getInstance.
    */
   public SaatClient getTertiaryHandler() {
      return this.tertiaryHandler;
   }

   public void setQuaternaryHandler(SaatClient handler) {
      this.quaternaryHandler = handler;
   }

   public SaatClient getQuaternaryHandler() {
      return this.quaternaryHandler;
   }
   /**
    * Uses command id 3001 with the base URL that the state inherits from AppConfig.
    */
   public String getTicketQueryUrl() {
      return this.buildQueryUrl(this.queryState.getFenrolorUrl(), 3001);
   }
}
