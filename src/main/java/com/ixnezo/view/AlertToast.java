/*
 * Shows a message as a toast: long, short, or long and centred on the screen.
 */
package com.ixnezo.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class AlertToast {

	public static void showAlert(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showAlertShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showAlertCenter(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		// Zero offsets keep the toast exactly centred.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
