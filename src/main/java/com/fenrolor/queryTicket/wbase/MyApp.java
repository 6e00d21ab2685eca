/*
 * Application object that holds the TicketEnv shared by every WBaseActivity screen. When the
 * system reports low memory, it tells each of its four HTTP clients to close expired connections.
 * onCreate takes the manager from TicketEnv.getInstance(), and activities may store it again
 * through setDataManager.
 */
package com.fenrolor.queryTicket.wbase;

import android.app.Application;

import com.fenrolor.queryTicket.config.TicketEnv;
import com.fenrolor.util.DebugLog;

/**
 * 保存各{@link WBaseActivity}共享的数据管理器
 *
 */
public class MyApp extends Application {
	
	private TicketEnv dataManager = null;
	
	public final TicketEnv getDataManager() {
		return dataManager;
	}

	public final void setDataManager(TicketEnv dataManager) {
		this.dataManager = dataManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		DebugLog.logError("MyApp", "in MyApp onCreate()......");
		DebugLog.logError("MyApp", "hashCode 1 == " + this.getApplicationInfo().hashCode());
		// Application.onCreate runs before any activity is created, so screens normally find the
		// manager here. WBaseActivity still creates one if it is null.
		dataManager = TicketEnv.getInstance();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		DebugLog.logInfo("MyApp", "onLowMemory()......");
		
		// The handler, its client and the connection manager may each be null, so each chain is
		// checked before use. Only expired connections are closed, and live ones stay open.
		if (dataManager.getSecondaryHandler() != null && 
				dataManager.getSecondaryHandler().getHttpClient() != null && 
				dataManager.getSecondaryHandler().getHttpClient().getConnectionManager() != null) {
			dataManager.getSecondaryHandler().getHttpClient().getConnectionManager().closeExpiredConnections();
		}
		if (dataManager.getPrimaryHandler() != null && 
				dataManager.getPrimaryHandler().getHttpClient() != null && 
				dataManager.getPrimaryHandler().getHttpClient().getConnectionManager() != null) {
			dataManager.getPrimaryHandler().getHttpClient().getConnectionManager().closeExpiredConnections();
		}
		if (dataManager.getQuaternaryHandler() != null && 
				dataManager.getQuaternaryHandler().getHttpClient() != null && 
				dataManager.getQuaternaryHandler().getHttpClient().getConnectionManager() != null) {
			dataManager.getQuaternaryHandler().getHttpClient().getConnectionManager().closeExpiredConnections();
		}
		if (dataManager.getTertiaryHandler() != null && 
				dataManager.getTertiaryHandler().getHttpClient() != null && 
				dataManager.getTertiaryHandler().getHttpClient().getConnectionManager() != null) {
			dataManager.getTertiaryHandler().getHttpClient().getConnectionManager().closeExpiredConnections();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		
		DebugLog.logInfo("MyApp", "onTerminate()......");
	}
}
