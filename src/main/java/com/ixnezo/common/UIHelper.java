/*
 * Two UI shortcuts: starting an activity with optional extras, and showing a dialog around a view
 * from a wheel attach with OK and cancel buttons.
 */
package com.ixnezo.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galmevo.oem.bangpu.R;
import com.ixnezo.view.CustomSlidDialog;

public class UIHelper {

	public static void showPage(Activity activity, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	public static void showDefualtDialog(Activity activity, CustomSlidDialog.WheelViewDialogAttach attach,
			final View.OnClickListener ok, String title) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(attach.getView())
				.setPositiveButton(R.string.common_ok, null)
				.setNegativeButton(R.string.views_dialog_cancel, null).create();
		dialog.show();
		// The listener is attached after show(), once the button exists. It replaces the dialog's
		// automatic dismiss, so ok runs first and the dialog is dismissed afterwards.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ok.onClick(v);
				dialog.dismiss();
			}
		});
	}
}
