/*
 * Relays connectivity-change broadcasts to every handler in a shared static list: callers register
 * with addHandler and unregister with removeHandler, and each matching broadcast calls onNetChange
 * on the handlers in the order they were added.
 */
package com.calvilia.installer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

	public static interface NetEventHandler{
		 public void onNetChange();
	}
	/**
	 * Static, so handlers outlive any receiver instance until they are removed.
	 */
	public static ArrayList<NetEventHandler> mListeners = new ArrayList<NetEventHandler>();
	private static String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	
	public static void addHandler(NetEventHandler handler){
		mListeners.add(handler);
	}

	public static void removeHandler(NetEventHandler handler){
		mListeners.remove(handler);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(NET_CHANGE_ACTION)) {
	        if (mListeners.size()>0) {// 通知所有监听者网络已变化
	          // Handlers must not call addHandler or removeHandler from onNetChange, because
	          // changing the list during this loop makes its iterator throw
	          // ConcurrentModificationException.
	          for (NetEventHandler handler : mListeners) {
	        	  handler.onNetChange();
	          }
	        }
	      }
	}

}
