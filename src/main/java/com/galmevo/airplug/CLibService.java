/*
 * Runs as a foreground service that starts the native CLib library, passes network changes to it,
 * and turns its callback events into refreshed user state and system notifications. onCreate
 * points CLib.handler at CLibHandler and registers the network receiver. onStartCommand
 * initialises the library only while ClGetInfo returns null, then logs in the saved phone user or
 * makes every managed user log in again. Each library event reaches CallbackHandler, which
 * rebuilds the cached UserInfo through ue_info_modify and then tryUpdateUserInfo, forwards the
 * event to CLib.ServiceHandler, and picks a notification builder by event number. The static
 * NotificationManager is shared with the static DelDevHandler, which cancels a device's
 * notification by its handle.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.ixnezo.clib.AppStatInfo;
import com.ixnezo.clib.BpThermostatInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevErrItem;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Get6621ErrDesp;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.PdcJCXInfo;
import com.ixnezo.clib.RFDevStatu;
import com.ixnezo.clib.RFDoorAlarmInfo;
import com.ixnezo.clib.RFDoorLockInfo;
import com.ixnezo.clib.RFDoorMagnetInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.Timer;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.clib.YuYuanInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.RFSlaveDev;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.CellIdInfoService;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.DevLocalInfoUtil;
import com.ixnezo.utils.FileUtils;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.ObjLocalInfoUtil;
import com.ixnezo.utils.PhoneHandleDevUpgrade;
import com.ixnezo.utils.SQLiteHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CLibService extends Service {
	private static final String TAG = "CLibService ";
	/**
	 * The only message what value DelDevHandler acts on; it ignores every other what.
	 */
	public static final int HANDLE_WHAT_DEL_DEV = 123;
	/**
	 * Set true only after ClPushAppStatInfo returns 0, and never reset while this instance lives.
	 */
	private boolean isPushAppInfo = false;
	private CLibBinder binder = new CLibBinder();
	/**
	 * Incremented after each showNotification call, so RF alarms get ids 1, 2, 3 and so on.
	 */
	private int showNotificationId = 1; // 消息通知ID
	/**
	 * Static so the static DelDevHandler can reach it; set in onCreate and nulled in onDestroy,
	 * which is why DelDevHandler checks it for null.
	 */
	private static NotificationManager mNotificationManager;
	private SystemInfoBroadcast infoBroadcast;
	private Config ConfigUtils; // 本地配置文件
	private DevLocalInfoUtil devLocalInfoUtil;
	private ObjLocalInfoUtil objLocalInfoUtil;
	// 通知需要
	private Notification mNotification;
	/**
	 * Each notification method reassigns this and mNotification, so they only ever hold the most
	 * recently built notification.
	 */
	private Notification.Builder NewBuilder;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.CLibService.d("CLibService onCreate...");
		// From here on, library callbacks are delivered to CLibHandler; onDestroy clears
		// CLib.handler again.
		setHandler(); // 注册Handler
		// Foreground status is claimed before the rest of setup, with an empty Notification under
		// an id that no other notification of this service uses.
		startForeground(Integer.MAX_VALUE, new Notification());
		// 配置文件
		ConfigUtils = Config.getInstance(this);
		devLocalInfoUtil = DevLocalInfoUtil.getInstance(this);
		objLocalInfoUtil = ObjLocalInfoUtil.getInstance();
		// 初始化通知
		mNotificationManager = (NotificationManager) this
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// 网络状态变化监听
		System.out.println("启动网络状态监听功能...");
		// Registers SystemInfoBroadcast with NetStatusHandler as its callback; onDestroy passes
		// false to detach and unregister it.
		netWorkListenHandler(true);

		// Cell tracking starts only under this config flag, but onDestroy stops it every time.
		if (ConfigUtils.isWujia()) {
			CellIdInfoService.startCellIfNecessary(this,
					ConfigUtils.getAirPlugIsPhoneUser());
		}
	}

	/**
	 * 初始化Clib库
	 */
	private void initCLib() {
		try {
			System.out.println("Clib 服务初始化...");
			// FileUtils prepares the directory that ClInit receives as the library's working
			// directory.
			FileUtils fileUtils = new FileUtils(getBaseContext());
			// 初始化clib SDK
			String dir = fileUtils.initClibDir();
			String uuidString = DevInfo.getUUID(this
					.getApplicationContext());
			// This value is only printed: it is "公网" when SERVER_IP is empty, otherwise an empty
			// string.
			String serveripString;
			if (Config.SERVER_IP.equals("")) {
				serveripString = "公网";
			} else {
				serveripString = "";
			}
			System.out.println("初始化clib库...");
			System.out.println("时区 = " + Timer.getZone() + ";UUID = "
					+ uuidString + ";服务器=" + serveripString);
			System.out.println("Config.SERVER_IP： " + Config.SERVER_IP);
			System.out.println("Config.CLINIT_APP_TYPE： "
					+ Config.CLINIT_APP_TYPE);
			// The UUID goes in as UTF-8 bytes; if getBytes throws, ClInit is skipped and the steps
			// after the catch still run.
			CLib.ClInit(Timer.getZone(), 0, uuidString.getBytes("utf-8"),
					Config.SERVER_IP, dir, Config.CLINIT_APP_TYPE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Stores the library info in config; onStartCommand treats a null ClGetInfo as "not yet
		// initialised".
		ConfigUtils.setCLibInfo(CLib.ClGetInfo());
		System.out.println("启动局域网扫描功能...");
		// LAN probing runs until onDestroy calls ClStopProbeDevices.
		CLib.ClStartProbeDevices();
		String appName = getString(R.string.app_name);
		// The server connection and the stats push happen only for these two app_name values. If
		// ClGetAppServerInfo is false, a connection is started and the push waits for event 2202
		// in CallbackHandler; otherwise the push happens right away.
		if ("悟家".equals(appName) || "iWUHome".equals(appName)) {
			if (!CLib.ClGetAppServerInfo()) {
				int ret;
				ret = CLib.ClStartConnectAppServer();
				Log.CLibService.d("push appInfo startConnectServer ret=" + ret);
			} else {
				pushAppInfoToServer();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.CLibService.d("CLibService onBind...");
		return binder;
	}

	/**
	 * Empty binder returned by onBind; it exposes no methods, so binding only ties the client to
	 * the service.
	 */
	public class CLibBinder extends Binder {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.CLibService.d("CLibService onStartCommand...");
		// CLib库未初始化
		if (CLib.ClGetInfo() == null) {
			System.out.println("start initclib");
			initCLib();
			// Phone-user mode restores the current user from SQLite. If the library doesn't know
			// that username, its user list is cleared, the user is added and logged in with a
			// fourth argument of 0, and the new UserHandle is handed to WujiaListActivity if that
			// activity is held by ActivityManagement.
			if (ConfigUtils.getAirPlugIsPhoneUser())
            {
                UserInfo cur_user = SQLiteHelper.getInstance().get_current_user(this);
                if (cur_user != null )
                {
                    if (CLib.UserLookupbyUsername(cur_user.username) == null )
                    {
                        CLib.UserList.clear();
                        CLib.AddUser(cur_user);
                        CLib.ClUserLogin(cur_user, cur_user.username, cur_user.password, 0);
                        Activity activity = ActivityManagement.getInstance().getActivityByClassName(WujiaListActivity.class);
                        if (activity != null)
                            ((WujiaListActivity)activity).setPhoneUserHandle(cur_user.UserHandle);
                    }
                }
                
               
            }else{
	    		// Otherwise every user held by UserManager is made to log in again.
	    		UserManager userManager = UserManager.sharedUserManager();
	    		userManager.allUserForceRelogin();
	    	}			
		}
		// Initialisation happens at most once per library lifetime; later start commands skip
		// straight to the default return.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.CLibService.d("CLibService onUnbind...");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Cancels every notification this app posted, then nulls the shared manager so
		// DelDevHandler skips its cancel from now on.
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
			mNotificationManager = null;
		}
		CLib.ClStopProbeDevices();
		CellIdInfoService.stopCellTrackService();
		netWorkListenHandler(false);
		stopForeground(true);
		Log.CLibService.d("CLibService onDestroy...");
		// Stops CLib.handler from referring to this instance's CLibHandler.
		CLib.handler = null;
		super.onDestroy();
	    // After teardown, the package is asked to restart through ActivityManager.restartPackage
	    // and the process then exits.
	    ActivityManager activityMgr= (ActivityManager)CLibService.this.getSystemService(ACTIVITY_SERVICE);
	    activityMgr.restartPackage(getPackageName());
		System.exit(0);
		
	}

	/**
	 * 注册CLib Handler
	 */
	private void setHandler() {
		CLib.handler = CLibHandler;
	}

	// 将网络状态映射为clib网络类型
	private int networkStateMapToClib(int net_state) {
		// Mapping: -1 gives 0, 1 gives 1, and 2, 3 or 4 give 2; any other value keeps the default
		// 0. For example, net_state 3 gives 2.
		int clibnetwork_state = 0;
		switch (net_state) {
		case -1:
			clibnetwork_state = 0;
			break;
		case 1:
			clibnetwork_state = 1;
			break;
		case 2:
		case 3:
		case 4:
			clibnetwork_state = 2;
			break;
		default:
			break;
		}
		return clibnetwork_state;
	}

	/**
	 * 注册广播接收器
	 * 
	 * @param isRegister
	 */
	private void netWorkListenHandler(boolean isRegister) {
		// 判断是否注册广播
		if (isRegister) {
			// The null check prevents a second registration when this is called again with true.
			if (infoBroadcast == null) {
				infoBroadcast = new SystemInfoBroadcast();
				infoBroadcast.setCallback(NetStatusHandler);
				IntentFilter intentFilter = new IntentFilter();// 创建IntentFilter对象
				// 注册一个广播，用于监听网络状态
				intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
				intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
				intentFilter.addAction("android.intent.action.SCREEN_ON");
				intentFilter.addAction("android.intent.action.SCREEN_OFF");
				intentFilter.addAction("android.intent.action.USER_PRESENT");
				// Priority 1000 places this receiver early among ordered receivers of these
				// broadcasts.
				intentFilter.setPriority(1000);
				registerReceiver(infoBroadcast, intentFilter);
			}

		} else if (infoBroadcast != null) {
			// The callback is detached first, so NetStatusHandler gets no message from a broadcast
			// that arrives during unregistration.
			infoBroadcast.resetCallback();
			unregisterReceiver(infoBroadcast);
		}
	}

	/**
	 * 获取APP的前后台状态
	 * 
	 * @return
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns true only when a running process named exactly after the package has
		// IMPORTANCE_FOREGROUND; a null process list gives false.
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/**
	 * CLib回调处理
	 * 
	 * @param event
	 * @param obj_handle
	 * @param err_no
	 */
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		// ue_info_modify runs first so its refreshed phone user can be handed to
		// tryUpdateUserInfo, which fetches the user itself only when it receives null.
		UserInfo uinfo = ue_info_modify(event, obj_handle, err_no);
		tryUpdateUserInfo(event, obj_handle, err_no,uinfo);
		// The event is forwarded with what set to the event and a bundle holding all three ints;
		// nothing is forwarded while no ServiceHandler is set.
		if (CLib.ServiceHandler != null) {
			Message msg = CLib.ServiceHandler.obtainMessage();
			msg.what = event;
			Bundle b = new Bundle();
			b.putInt("event", event);
			b.putInt("obj_handle", obj_handle);
			b.putInt("err_no", err_no);
			msg.setData(b);
			CLib.ServiceHandler.sendMessage(msg);
		}
		
		// Event 4 is tested on its own, apart from the else-if chain below, where at most one
		// branch runs for a given event.
		if (event == 4 ) {
			YuYuanErrorNotification(obj_handle);
		}
		if(event == 1263)
		{
			smart_home_notification(obj_handle);
		}
		else if ( event == 2001) {
			System.out.println("----收到err推送事件 obj_handle " + Integer.toHexString(obj_handle));
			
			dev_err_msg_notification(obj_handle);
		}
		else if ( event == 2202) {
			pushAppInfoToServer();
		}
		else if (event == 1275)
		{
			RFDevAlarmNotification(obj_handle);
		}
	}
	
	private void YuYuanErrorNotification(int slave_handle)
	{
		// Returns without notifying when the device is missing, its sub_type is not 112, or the
		// "Prompt" preference isErrorPromptOn is false, which is its default.
		DevInfo dev = MyUtils.getDevByHandle(slave_handle, false);
		if (dev == null) {
			return;
		}
		
		if(dev.sub_type != 112){
			return;
		}
		
		boolean isErrorPromptOn = getSharedPreferences("Prompt", MODE_PRIVATE).getBoolean("isErrorPromptOn", false);
		if(!isErrorPromptOn){
			return;
		}
		
		YuYuanInfo yyInfo = null;
		// Needs YuYuanInfo device data whose pwd.valid is nonzero; anything else logs and returns.
		if (dev != null && dev.com_udp_info != null && dev.com_udp_info.device_info != null) {
			if(dev.com_udp_info.device_info instanceof YuYuanInfo) {
				yyInfo = (YuYuanInfo)dev.com_udp_info.device_info;
			}
			if (yyInfo != null && yyInfo.pwd.valid != 0) { // got dev
				Log.CLibService.e("Yuyuan got dev, handle=" + slave_handle);
			} else {
				Log.CLibService.e("Yuyuan can't get dev, handle=" + slave_handle);
				return;
			}
		} else {
			Log.CLibService.e("Yuyuan can't get dev, handle=" + slave_handle);
			return;
		}

		String [] ERROR_DESP = getApplicationContext().getResources().getStringArray(R.array.yy_error_info_desp);

		String errorDesp = "";
		// ERROR_INFO[0] of 0 means there is nothing to report. Otherwise its index j in ERROR_DATA
		// selects ERROR_DESP[j], so yy_error_info_desp must line up with ERROR_DATA. For example,
		// a code equal to ERROR_DATA[2] shows ERROR_DESP[2], and a code with no match leaves the
		// text empty.
		if (yyInfo.state.ERROR_INFO[0] != 0) {
			for (int j = 0; j < YuYuanInfo.ERROR_DATA.length; j++) {
				if (yyInfo.state.ERROR_INFO[0] == YuYuanInfo.ERROR_DATA[j]) {
					errorDesp = ERROR_DESP[j];
					break;
				}
			}
		} else {
			return;
		}

		if(errorDesp.equals("")) {
			return;
		}

		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(getString(R.string.notification_error))
	    .setContentText(errorDesp)
	    .setTicker(getString(R.string.notification_error_desp))
		.setWhen(System.currentTimeMillis())
		.setPriority(NotificationCompat.PRIORITY_DEFAULT)
		.setOngoing(false)  
	    .setDefaults(Notification.DEFAULT_VIBRATE)
	    .setSmallIcon(R.drawable.ic_launcher);		

		// A tap opens the history activity registered for this sub_type and ext_type, passing the
		// handle; SINGLE_TOP reuses that activity if it is already on top.
		Class<?> hisClass = ShareData.getDevTypeCallback().getHistoryActivity(
				dev.sub_type, dev.ext_type);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("handle", slave_handle);
		intent.setClass(this, hisClass);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// The request code and the notification id are both dev.handle, so a newer error for the
		// same device replaces the older notification, and DelDevHandler can cancel it by handle.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, dev.handle,
			intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		mNotificationManager.notify(dev.handle, mBuilder.build());
	}	
	
	private void RFDevAlarmNotification(int slave_handle)
	{
		boolean isPhoneUser = ConfigUtils.getAirPlugIsPhoneUser();
		// Which store the slave is looked up in depends on phone-user mode.
		Obj obj = UserManager.getObjByHandle(slave_handle, isPhoneUser);
		if (obj != null && obj instanceof Slave ) {
			RFDevStatu rfDevStatu = ((Slave)obj).rfdev;
			if (rfDevStatu.dev_priv_data == null) {
				Log.CLibService.e("RF alarm error RFDevStatu.dev_priv_data is null, slave_handle=" + slave_handle);
				return;
			}

			int ic = R.drawable.ic_launcher;
			RFDoorAlarmInfo alarmInfo = null;
			// dev_type 2 reads the alarm from RFDoorLockInfo and 3 from RFDoorMagnetInfo; any
			// other dev_type leaves alarmInfo null and returns.
			if (rfDevStatu.dev_type == 2) {
				alarmInfo = ((RFDoorLockInfo) rfDevStatu.dev_priv_data).alarm_info;
			} else if (rfDevStatu.dev_type == 3) {
				alarmInfo = ((RFDoorMagnetInfo) rfDevStatu.dev_priv_data).alarm_info;
			}

			if (alarmInfo == null) {
				Log.CLibService.e("RF alarm error alarmInfo is null");
				return;
			}
			
			// A missing alarm text or device name logs the details and posts nothing.
			String alarmMsg = RFSlaveDev.getDevAlarmMsg(getBaseContext(), alarmInfo);
			if (alarmMsg == null) {
				Log.CLibService.e("RF alarm error " + alarmInfo.toString());
				return;
			}
			
			String name = RFSlaveDev.getAlarmName(getBaseContext(), (Slave)obj);
			if(name == null) {
				Log.CLibService.e("RF alarm error name is null, dev_type=" + ((Slave)obj).dev_type + ",ext_type=" + ((Slave)obj).ext_type);
				return;
			}
			
			String title = getString(R.string.rf_alarm);
			String msg = name + " " + alarmMsg;
			// With no PendingIntent and an id from showNotificationId, each alarm adds a new entry
			// instead of replacing an earlier one.
			showNotification(slave_handle, ic, title, msg, null);
		} else {
			Log.CLibService.e("RF alarm can't find obj, handle=" + slave_handle);
		}
	}	

	/**
	 * 获取dev信息
	 * 
	 * @param handle
	 */
	private DevInfo getDevInfo(int handle) {
		// Prefers the master device of the user whose handle matches and falls back to
		// CLib.DevLookup; returns null if both miss.
		DevInfo dev = null;
		UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
		if (user != null) {
			dev = user.getMasterDeviceInfo();
		}
		if (dev == null) {
			dev = CLib.DevLookup(handle);
		}
		return dev;
	}

	/**
	 * dev_err事件推送通知
	 */

	private void dev_err_msg_notification(int handle) {
		DevErrItem err_info = null;
		DevInfo dev = getDevInfo(handle);

		System.out.println("---推送dev："+dev);
		if (dev != null) {
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			System.out.println("---推送wuDev："+wuDev);
			if (wuDev != null) {
				System.out.println("---tuisong   err"+wuDev.getErrApi(dev));

				// Only the first entry of push_err_items is notified; the rest are only logged.
				if (wuDev.getErrApi(dev) != null) {
					DevErrItem[] devErrs = wuDev.getErrApi(dev).push_err_items;
					System.out.println("---err len: "+(devErrs == null ? 0 : devErrs.length));

					if (devErrs != null && devErrs.length > 0) {
						for(int i=0;i<devErrs.length;i++){
							Log.Activity.e("-----all--err type: " + devErrs[i].err_obj_type + ", , err_type: " + devErrs[i] + ", devErrs[i].data:" + devErrs[i].err_data);
						}						 
						err_info = devErrs[0];
					}
				}
				System.out.println("---tuisong  is_online: "+dev.is_online+", err_info: "+err_info+",udp: "+dev.com_udp_info+", devi: "+(dev.com_udp_info == null ? null : dev.com_udp_info.device_info) );

				// Posts only for an online device with an error and UDP device data; the title
				// defaults to the device's display name.
				if (dev != null && dev.is_online && err_info != null && dev.com_udp_info != null
						&& dev.com_udp_info.device_info != null) {
					String title = dev.getShowNickorName();
					String msg = "";

					// PdcJCXInfo devices check a push switch keyed by the formatted sn. The title
					// becomes the error type text plus pdc_jcx_err, with a space before the suffix
					// only when the language is "en".
					if (dev.com_udp_info.device_info instanceof PdcJCXInfo) {
						if(!ConfigUtils.getPushEnable(MyUtils.FormatSn(dev.sn))){
							return;
						}					
						title = " " + Get6621ErrDesp.getErrTypeDesp(this, err_info);
						Log.Activity.e("---push err , type: " + err_info.err_obj_type+", err_id: " + err_info.err_id+", err_type: " + err_info.err_type);

						if (ConfigUtils.getLanguage().equals("en")) {
							title += " " + getString(R.string.pdc_jcx_err);
						} else {
							title += getString(R.string.pdc_jcx_err);
						}
						msg = Get6621ErrDesp.getErrDesp(this, err_info);						
					}else if (dev.com_udp_info.device_info instanceof BpThermostatInfo){

						Log.Activity.e("--bp-push err , type: " + err_info.err_obj_type+", err_id: " + err_info.err_id+", err_type: " + err_info.err_type); 
						
						if(!ConfigUtils.getSysPushEnable()){
							return;
						}
						msg = Get6621ErrDesp.getBpErrNoDesp(err_info);
					}
					// Any other device_info type leaves msg empty, and so does an empty
					// description; in both cases nothing is posted.
					if(!msg.equals("")){
					int icon = R.drawable.dev_err;
					PendingIntent contentIntent;

					Bundle bundle = new Bundle();
					Intent notificationIntent = new Intent();
					bundle.putInt("handle", handle);
					notificationIntent.setClass(this, ShareData.getDevTypeCallback().getHistoryActivity(
							dev.sub_type, dev.ext_type));
					notificationIntent.putExtras(bundle);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this device, and
					// dev.handle serves as both the request code and the notification id.
					contentIntent = PendingIntent.getActivity(this, dev.handle,
							notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					// API 15 and below use the legacy constructor with setLatestEventInfo; newer
					// versions use Notification.Builder. Both get sound, vibration and auto-cancel
					// below.
					if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						long when = System.currentTimeMillis();
						mNotification = new Notification(icon, title, when);
						mNotification.setLatestEventInfo(
								getApplicationContext(), title, msg, contentIntent);
					} else {
						NewBuilder = new Notification.Builder(this);
						NewBuilder.setSmallIcon(icon).setTicker(title)
								.setContentTitle(title).setContentText(msg)
								.setWhen(System.currentTimeMillis()).setAutoCancel(true)
								.setContentIntent(contentIntent);
						mNotification = NewBuilder.build();
					}

					mNotification.defaults |= Notification.DEFAULT_SOUND;
					mNotification.defaults |= Notification.DEFAULT_VIBRATE;
					mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
					mNotificationManager.notify(dev.handle, mNotification);
					}
				}
			}
		}
	}

	private void smart_home_notification(int handle) {
		DevInfo dev = null;
		// The master device is found through CLib in phone-user mode and through UserManager
		// otherwise.
		if (ConfigUtils.getAirPlugIsPhoneUser()) {
			dev = CLib.DevLookup(handle);
		} else {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
			}
		}

		int icon = R.drawable.ic_launcher;
		PendingIntent contentIntent;
		if (dev != null && dev.is_online) {
			// Posts only when the device is online and its airPlug state reports on.
			if (dev.airPlug != null && dev.airPlug.onoff) {
				long sn = dev.sn;
				String title = getResources().getString(R.string.smart_home_tips);
				String msg = getResources().getString(R.string.smart_home_tips_click) + "(" + sn + ")";
				Bundle bundle = new Bundle();
				Intent notificationIntent = new Intent();
				bundle.putBoolean("is_from_list",
						ConfigUtils.getAirPlugIsPhoneUser());
				bundle.putInt("handle", handle);
				notificationIntent.setClass(this, AirPlugTabActivity.class);

				notificationIntent.putExtras(bundle);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 0 and the fixed notification id 123 mean only one of these
				// notifications shows at a time, and the newest replaces the older one.
				contentIntent = PendingIntent.getActivity(this, 0,
						notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					long when = System.currentTimeMillis();
					mNotification = new Notification(icon, title, when);
					mNotification.setLatestEventInfo(getApplicationContext(),
							title, msg, contentIntent);
				} else {
					NewBuilder = new Notification.Builder(this);
					NewBuilder.setSmallIcon(icon).setTicker(title)
							.setContentTitle(title).setContentText(msg)
							.setWhen(System.currentTimeMillis()).setAutoCancel(true)
							.setContentIntent(contentIntent);
					mNotification = NewBuilder.build();
				}
	
				mNotification.defaults |= Notification.DEFAULT_SOUND;
				mNotification.defaults |= Notification.DEFAULT_VIBRATE;
				mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				mNotificationManager.notify(123, mNotification);
			}
		}
	}

	private void showNotification(int handle, int iconResId, String title,
			String msg, PendingIntent pIntent) {
		// Same version split as the other builders; pIntent may be null, as it is for RF alarms.
		if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			long when = System.currentTimeMillis();
			mNotification = new Notification(iconResId, title, when);
			mNotification.setLatestEventInfo(getApplicationContext(),
					title, msg, pIntent);
		} else {
			NewBuilder = new Notification.Builder(this);
			NewBuilder.setSmallIcon(iconResId).setTicker(title)
					.setContentTitle(title).setContentText(msg)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true)
					.setContentIntent(pIntent);
			mNotification = NewBuilder.build();
		}

		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.defaults |= Notification.DEFAULT_VIBRATE;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(showNotificationId++, mNotification);
	}

	/**
	 * 删除设备handle消息通知
	 */
	public static Handler DelDevHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// A nonzero "handle" extra cancels the notification whose id equals that handle, which
			// matches the ids used by the Yuyuan and dev-err paths. Every message is reported as
			// handled.
			if (msg.what == HANDLE_WHAT_DEL_DEV) {
				System.out.println("----------删除设备----------");
				Bundle msgData = msg.getData();
				if (msgData != null) {
					int del_handle = msgData.getInt("handle");
					if (del_handle != 0 ) {
						if(mNotificationManager != null) {
							mNotificationManager.cancel(del_handle);
						}
					}
				}
			}
			return true;
		}
	});
	/**
	 * 网络状态监听类
	 */
	private Handler NetStatusHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only what 65537 is handled. Its net_state is mapped and passed to ClSetNettype, then
			// the same bundle is forwarded to ServiceHandler under the same what.
			if (msg.what == 65537) {
				Bundle msgData = msg.getData();
				if (msgData != null) {
					int netState = msgData
							.getInt("net_state");
					int clibnetwork_state = networkStateMapToClib(netState);
					int ret = CLib.ClSetNettype(clibnetwork_state);
					Log.CLibService.d("clibnetwork state="+clibnetwork_state + "  ret=" + ret);
					if (CLib.ServiceHandler != null) {
						Message ui_msg = Message.obtain();
						ui_msg.what = msg.what;
						ui_msg.setData(msgData);
						CLib.ServiceHandler.sendMessage(ui_msg);
					}
				}
			}
			return true;
		}
	});
	// 数据收发通知应用层
	private Handler CLibHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Missing keys read as 0, and CallbackHandler runs on this handler's thread.
			Bundle b = msg.getData();
			int event = b.getInt("event");
			int obj_handle = b.getInt("obj_handle");
			int err_no = b.getInt("err_no");
			Log.CLib.i(String.format(
					"Recv message, event=%d, obj_handle=0x%08x, err_no=%d",
					event, obj_handle, err_no));
			// CLib库回调处理
			CallbackHandler(event, obj_handle, err_no);
			return true;
		}
	});

	/**
	 * 
	 * @param event
	 * @param obj_handle
	 * @param err_no
	 */
	private UserInfo ue_info_modify(int event, int obj_handle, int err_no) {
		UserInfo user = null;
		// Compares the cached user in CLib.UserList (tmp_user) with a fresh ClUserGetInfo copy and
		// carries local state over for phone users only. It returns the fresh copy, or null when
		// either lookup fails.
		UserInfo tmp_user = CLib.UserLookup(obj_handle);
		if (tmp_user != null) { // found phone ser
			int user_handle = tmp_user.UserHandle;
			user = CLib.ClUserGetInfo(user_handle);
			if (user != null) { // found user phone handle
				if (user.is_phone_user) {
					// 更新设备固件类型并根据对象值类型设置type
					for (int i = 0; i < user.num_dev && user.dev != null; i++) {
						boolean is_new_dev = true;
						DevInfo dev = user.dev[i];
						if (dev != null) {
							// 设置type
							for (int j = 0; j < dev.num_objs; j++) {
								// Each object is linked back to its device before filterSlave may
								// replace the objs array.
								dev.objs[j].dev_info = dev;
							}
							//这里filter一次就好了
							filterSlave(dev);
							// A cached device with the same handle keeps its unreadLogs.
							// onlineStatuChangeTime becomes now only on an offline-to-online
							// change and otherwise keeps the cached time.
							for (int j = 0; j < tmp_user.num_dev; j++) {
								DevInfo tmp_dev = tmp_user.dev[j];
								if (tmp_dev.handle != dev.handle)
									continue;
								dev.unreadLogs = tmp_dev.unreadLogs;
								is_new_dev = false;
								if (!tmp_dev.is_online && dev.is_online) {
									dev.onlineStatuChangeTime = System
											.currentTimeMillis();
								} else {
									dev.onlineStatuChangeTime = tmp_dev.onlineStatuChangeTime;
								}
								devLocalInfoUtil.setDevType(dev);
								objLocalInfoUtil.setDevAllObjType(dev);

								// A missing cached upInfo gets a new PhoneHandleDevUpgrade on the
								// fresh device; otherwise the cached upInfo is refreshed with the
								// fresh device.
								if (tmp_dev.upInfo==null) {
									dev.upInfo = new PhoneHandleDevUpgrade(
											getApplicationContext(), dev);
								} else {
									tmp_dev.upInfo.refreshUpInfo(dev);
								}
								
								break;
							}
							// For a device not in the cache, notification expectation starts one
							// past the highest saved log UUID for its sn; for example, 41 becomes
							// 42.
							if (is_new_dev) {
								dev.onlineStatuChangeTime = System
										.currentTimeMillis();

								CLib.ClUserSetNotifyExpect(dev.handle, dev.sn,
										ConfigUtils.getLogsMaxUUID(dev.sn) + 1);
							}
						}
					}		
					// Under the list lock, the fresh user replaces the entry with the same
					// UserHandle; if none matches, nothing is added.
					synchronized (CLib.UserList) {
						int count = CLib.UserList.size();
						for (int i = 0; i < count; i++) {
							tmp_user = CLib.UserList.get(i);
							if (tmp_user.UserHandle == user.UserHandle) {
								CLib.UserList.set(i, user);
								break;
							}
						}
					}
					
					// Upgrade-state tracking sees every event for the device addressed by
					// obj_handle.
					DevInfo upDevInfo = CLib.DevLookup(obj_handle);
					if (upDevInfo != null && upDevInfo.upInfo != null) {
						upDevInfo.upInfo.filterEvent(event, obj_handle, err_no,
								upDevInfo.vendor_id);
					}
				}
			} else {
				Log.CLib.e(String.format(
						"not found user phone handle = 0x%08x", obj_handle));
			}
		} else {
			Log.CLib.e(String.format("not found phone ser handle = 0x%08x",
					obj_handle));
		}
		return user;
	}

	/**
	 * 更新本地缓存的特定handle对应用户的info
	 * 
	 * @param event
	 * @param obj_handle
	 * @param err_no
	 * @param userInfo
	 *            可以不传 不传first 会去读一次更新 因为干活的倒数第二个参数是最新的user
	 */
	private UserInfo tryUpdateUserInfo(int event, int obj_handle, int err_no,
			UserInfo userInfo) {
		// Works on UserManager's cache rather than CLib.UserList, and reuses the passed user so
		// the library is not queried twice.
		UserInfo user = null;
		UserInfo tmp_user = UserManager.sharedUserManager()
				.findUserInfoByObjectHandle(obj_handle);
		if (tmp_user != null) { // found phone ser
			int user_handle = tmp_user.UserHandle;
			UserInfo first = userInfo == null ? CLib.ClUserGetInfo(user_handle)
					: userInfo;
			if(userInfo==null)
				Log.CLib.e("xxxxxxxxxx ClUserGetInfo");
			if (first != null) { // found user phone handle
				user = first;

				// The cached master device is preferred when attaching upInfo, falling back to the
				// fresh user's master device.
				DevInfo tmDevInfo = tmp_user.getMasterDeviceInfo();
				if (tmDevInfo == null) {
					tmDevInfo = user.getMasterDeviceInfo();
				}
				if (tmDevInfo != null && tmDevInfo.upInfo == null) {
					tmDevInfo.upInfo = new PhoneHandleDevUpgrade(
							getApplicationContext(), tmDevInfo);
				}

				// Sub-object info is reset before the fresh user replaces the cached one, so later
				// per-object updates start from the new data.
				user.resetAllSubObjectInfo();
				UserManager.sharedUserManager().replaceUserInfoByNewUser(user);

				DevInfo devInfo = user.getMasterDeviceInfo();
				objLocalInfoUtil.setDevAllObjType(devInfo);
				// devInfo may be null here; filterSlave ignores null.
				filterSlave(devInfo);
				
				if (devInfo != null && devInfo.upInfo != null) {
					devInfo.upInfo.filterEvent(event, obj_handle, err_no,
							devInfo.vendor_id);
				}
			} else {
				Log.CLib.e(String.format(
						"ClUserGetInfo Failed user handle = 0x%08x", obj_handle));
			}
		} else {
			Log.CLib.e(String.format("not found localuser handle = 0x%08x",
					obj_handle));
		}
		return user;
	}

	private void filterSlave(DevInfo dev) {
		// Runs only for sub_type 30 with a non-empty objs array. It keeps Slave objects whose sn,
		// dev_type and ext_type are all nonzero, except dev_type 30 with ext_type 33 and dev_type
		// 16; non-Slave objects are dropped too.
		if(dev != null && dev.sub_type==30 ){
			if(dev.objs != null && dev.objs.length != 0){
				ArrayList<Slave> slaves = new ArrayList<Slave>();
				for (Obj obj : dev.objs) {
					if(obj instanceof Slave){
						Slave s = (Slave)obj; 
						if(s.sn == 0 || s.dev_type == 0 || s.ext_type == 0
								|| (s.dev_type == 30 && s.ext_type == 33) //centor's rf slaves
								|| s.dev_type == 16 //airplug's rf slaves
								)
							continue;					
						slaves.add(s);
					}
				}
				// Both counts become the kept count and idx_slave 0; with none kept, objs becomes
				// null. For example, three slaves with one sn of 0 leave an array of two.
				dev.num_objs = slaves.size();
				dev.num_slave = slaves.size();
				dev.idx_slave = 0;

				Obj objs[] = null;
				if(dev.num_slave > 0){
					objs = new Obj[dev.num_slave]; 
					for(int i=0;i<dev.num_slave;i++){
						objs[i] = slaves.get(i);
					}
				}
				dev.objs = objs;
			}
		}
	}

	private void pushAppInfoToServer() {
		// Only vendor ids ending in "ixnezo" push, and at most once per service instance. A
		// failed push leaves the flag false, so the next event 2202 tries again.
		if (ConfigUtils.airplug_vendorid.endsWith("ixnezo")
				&& !isPushAppInfo) {
			Log.CLibService.d("push appinfo start");
			int ret = -1;
			// The stats object is pushed straight after construction; a return value of 0 counts
			// as success.
			AppStatInfo statInfo = new AppStatInfo();
			ret = CLib.ClPushAppStatInfo(statInfo);
			if (ret != 0) {
				Log.CLibService.e("push appinfo 失败!");
			} else {
				isPushAppInfo = true;
			}
		}
	}

	/**
	 * Searches at most 50 running services for an exact class-name match; an empty list returns
	 * false.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(50);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
