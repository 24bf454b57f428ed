/*
 * Opens a two-item strip dialog for choosing a timer-on or timer-off action. The chosen action is
 * written into the caller's bundle under "chooseOnoff", and TimerEditActivity is then opened with
 * that bundle.
 */
package com.galmevo.oem.bangpu;

import android.app.Activity;
import android.os.Bundle;

import com.ixnezo.view.StripDialog;
import com.galmevo.oem.bangpu.ui.TimerEditActivity;

public class UIHelper {

    public static void showPeriodTimerEditPage(final Activity activity, final Bundle extra) {

        final String[] titles = { activity.getString(R.string.appli_oper_timer_on), activity.getString(R.string.appli_oper_timer_off) };
        final int[] titleColors = new int[] { activity.getResources().getColor(R.color.strip_text),
                activity.getResources().getColor(R.color.strip_text) };
        StripDialog stripDialog = new StripDialog(activity);
        stripDialog.setItems(titles, titleColors);
        StripDialog.ItemOnClickListener listener = new StripDialog.ItemOnClickListener() {

            @Override
            public void onItemClick(StripDialog sDialog, String item, int witch) {
                sDialog.dismiss();
                int chooseOnoff = 0;
                if (item.equals(activity.getString(R.string.appli_oper_timer_on))) {
                    chooseOnoff = TimerEditActivity.ACTION_SET_TIME_ON;
                } else if (item.equals(activity.getString(R.string.appli_oper_timer_off))) {
                    chooseOnoff = TimerEditActivity.ACTION_SET_TIME_OFF;
                }
                extra.putInt("chooseOnoff", chooseOnoff);
                com.ixnezo.common.UIHelper.showPage(activity, TimerEditActivity.class, extra);
            }
        };
        stripDialog.setOnClickListener(listener);
        stripDialog.show();
    }

}
