/*
 * Read-only page that fills three text views from the extras "slave_name", "slave_sn" and
 * "slave_type"; the serial is formatted by MyUtils.FormatSn. setContentView comes first because it
 * calls initSubView, which binds the views used below. Without extras, the layout keeps its own
 * text.
 */
package com.galmevo.eplug;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.oem.bangpu.R;

/**
 * Name, sn and type of a device, as passed in by AdvancedMenuActivity.
 */
public class DevInfoActivity extends BaseActivity {

	private TextView txtName, txtSn, txtType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_dev_info);
		setTitleVisibility(true);
		setTitle(getString(R.string.screens_dev_info));
		Bundle Extras = getIntent().getExtras();
		if (Extras != null) {
			txtName.setText(Extras.getString("slave_name"));
			// A missing key reads as 0 here and for the type below; the serial 0 is still passed
			// through FormatSn.
			txtSn.setText(MyUtils.FormatSn(Extras.getLong("slave_sn")));
			txtType.setText(String.valueOf(Extras.getInt("slave_type")));
		}
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		txtName = (TextView) findViewById(R.id.dev_info_name);
		txtSn = (TextView) findViewById(R.id.dev_info_sn);
		txtType = (TextView) findViewById(R.id.dev_info_type);
	}
}
