/*
 * On each broadcast it refreshes SystemInfo's network state. If a handler is set, it also posts a
 * message with what 65537 and the new net_state to that handler. After resetCallback, broadcasts
 * only update SystemInfo.
 */
package com.galmevo.airplug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnezo.utils.SystemInfo;

public class SystemInfoBroadcast extends BroadcastReceiver {
	private Handler callback;

	public void setCallback(Handler handler) {
		callback = handler;
	}

	public void resetCallback() {
		callback = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SystemInfo info = SystemInfo.getInstance();
		info.updateNetState(context);
		if (callback != null) {
			// Handlers built like BaseActivity's take what 65537 as the event itself, because this
			// bundle has no "event" key.
			Message msg = callback.obtainMessage(65537);
			Bundle b = new Bundle();
			b.putInt("net_state", info.netState);
			msg.setData(b);
			callback.sendMessage(msg);
		}
	}
}
