/*
 * Turns a DevErrItem into display text by indexing string arrays. err_type and err_id index the
 * pdc arrays through a given context, and err_id indexes the joined bp_err arrays through the
 * application context. An index outside the array gives the number itself, prefixed with "Err" in
 * the thermostat case.
 */
package com.ixnezo.clib;

import android.content.Context;
import android.content.res.Resources;

import com.galmevo.airplug.CLibApplication;
import com.galmevo.oem.bangpu.R;

import java.util.ArrayList;
import java.util.Collections;

public class Get6621ErrDesp {

	public static String getErrTypeDesp(Context ctx, DevErrItem item) {
		String[] types = ctx.getResources().getStringArray(R.array.pdc_err_types);
		// Negative or too large values fall back to the number; for example, err_type 9 against 5
		// entries gives "9".
		if (item.err_type >= 0 && item.err_type < types.length) {
			return types[item.err_type];
		}
		return String.valueOf(item.err_type);
	}

	public static String getErrDesp(Context ctx, DevErrItem item) {
		String[] desps = ctx.getResources().getStringArray(R.array.pdc_err_desp);
		if (item.err_id >= 0 && item.err_id < desps.length) {
			return desps[item.err_id];
		}
		return String.valueOf(item.err_id);
	}

	/**
	 * The thermostat fault text: bp_err0..bp_err6 joined in order, indexed by the fault number.
	 */
	public static String getBpErrNoDesp(DevErrItem item) {
		// Uses the context saved by CLibApplication, so CLibApplication.onCreate must have run
		// first.
		Resources res = CLibApplication.getAppContext().getResources();
		int[] ids = new int[] { R.array.bp_err0, R.array.bp_err1, R.array.bp_err2, R.array.bp_err3,
				R.array.bp_err4, R.array.bp_err5, R.array.bp_err6 };
		ArrayList<String> all = new ArrayList<String>();
		for (int id : ids) {
			Collections.addAll(all, res.getStringArray(id));
		}
		// The arrays are joined in order, so if bp_err0 has 10 entries, err_id 12 picks the third
		// entry of bp_err1.
		if (item.err_id >= 0 && item.err_id < all.size()) {
			return all.get(item.err_id);
		}
		return "Err" + item.err_id;
	}
}
