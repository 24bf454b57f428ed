/*
 * Shows the module name from "slave_dev_name" as both title and text. Next starts the activity
 * whose class name is in "class_name", passes on all extras and closes this page.
 */
package com.galmevo.eplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.oem.bangpu.R;

/**
 * Shown after smart config: the module's name, then the page named by "class_name".
 */
public class EplugModInfoActivity extends BaseActivity {

	private Bundle Extras;
	private String devName;
	private TextView txtName;
	private Button btnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Extras = getIntent().getExtras();
		if (Extras == null) {
			// An empty bundle replaces missing extras, so the reads below return null instead of
			// touching a null Extras.
			Extras = new Bundle();
		}
		devName = Extras.getString("slave_dev_name");
		setContentView(R.layout.page_eplug_mod_info);
		setTitleVisibility(true);
		setTitle(devName);
		txtName.setText(devName);
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		txtName = (TextView) findViewById(R.id.eplug_mod_name);
		btnNext = (Button) findViewById(R.id.eplug_mod_next);
		setOnClickListner(btnNext);
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		if (v == btnNext) {
			try {
				// An unknown class name is caught and logged, and this page stays open. On
				// success, finish runs after startActivity, so Back from the next page does not
				// return here.
				Intent intent = new Intent(this, Class.forName(Extras.getString("class_name")));
				intent.putExtras(Extras);
				startActivity(intent);
				finish();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
