/*
 * Lets the user pick Celsius or Fahrenheit from two rows. The current unit arrives in the
 * RESULT_KEY extra and is shown as checked. Picking a row returns that unit's code under the same
 * key with RESULT_OK and closes the screen. Cancel closes without a result, so the caller receives
 * RESULT_CANCELED. Each pick also records one tracking event.
 */
package com.bradetro.battery.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.battery.engine.statistics.EventTracker;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.feiyu.speed.cleaner.R;

public class TemperatureSettingActivity extends Activity implements View.OnClickListener{

	/**
	 * The same key carries the incoming current unit and the returned choice.
	 */
	public static final String RESULT_KEY = "TemperatureResult";

	public static final int CENTIGRADE = 1;
	public static final int FAHRENHEIT = 2;
	
	private Button cancelButton = null;

	private CheckBox centigradeCheck = null;
	private CheckBox fahrenheitCheck = null;
	
	private TextView centigradeText = null;
	private TextView fahrenheitText = null;
	
	private LinearLayout centigradeLayout = null;
	private LinearLayout fahrenheitLayout = null;
	
	/**
	 * -1 means nothing has been picked yet. onClick sets it to CENTIGRADE or FAHRENHEIT before
	 * calling finishWithResult.
	 */
	private int resultTemperature = -1;
	
	/**
	 * Label colours for the picked and the other unit, read once in onCreate.
	 */
	private int selectedColor;
	private int unselectedColor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_temperature_setting);
		
		cancelButton = findViewById(R.id.cancel);
		
		centigradeCheck = findViewById(R.id.check_centigrade);
		fahrenheitCheck = findViewById(R.id.check_fahrenheit);
		
		centigradeText = findViewById(R.id.text_centigrade);
		fahrenheitText = findViewById(R.id.text_fahrenheit);
		
		centigradeLayout = findViewById(R.id.linear_centigrade);
		fahrenheitLayout = findViewById(R.id.linear_fahrenheit);
		
		cancelButton.setOnClickListener(this);
		centigradeLayout.setOnClickListener(this);
		fahrenheitLayout.setOnClickListener(this);
		
		selectedColor = this.getResources().getColor(R.color.main_text_color);
		unselectedColor = this.getResources().getColor(R.color.mini_text_color);
		
		loadTemperatureSelection();
	}

	@Override
	public void onClick(View v) {
		// Clicking a row checks its box, recolours both labels and closes at once with that unit.
		if(v.equals(cancelButton)) {
			finish();
		}else if(v.equals(centigradeLayout)) {
			resultTemperature = CENTIGRADE;
			setCheckStates(true, false);
			centigradeText.setTextColor(selectedColor);
			fahrenheitText.setTextColor(unselectedColor);
			finishWithResult(resultTemperature);
		}else if(v.equals(fahrenheitLayout)) {
			resultTemperature = FAHRENHEIT;
			setCheckStates(false, true);
			centigradeText.setTextColor(unselectedColor);
			fahrenheitText.setTextColor(selectedColor);
			finishWithResult(resultTemperature);
		}
	}

	private void finishWithResult(int resultTemperature) {
		// The guard reads the field, while the extra and the tracking use the parameter. At both
		// call sites they hold the same value.
		if(this.resultTemperature != -1) {
			Intent intent = new Intent();
			intent.putExtra(RESULT_KEY, resultTemperature);
			this.setResult(Activity.RESULT_OK, intent);
			//选择摄氏还是华氏的埋点
			if(resultTemperature == CENTIGRADE){
				EventTracker.getInstance().track(new CommonStatisticsBean("set_cent_cli"));
			}else{
				EventTracker.getInstance().track(new CommonStatisticsBean("set_fah_cli"));
			}
		}
		// Runs in every case, so when nothing was picked the screen closes without setting a
		// result.
		finish();
	}
	
	private void loadTemperatureSelection() {
		// A missing extra defaults to CENTIGRADE. Any value other than CENTIGRADE or FAHRENHEIT
		// leaves both boxes and both text colours as the layout set them.
		switch (getIntent().getIntExtra(RESULT_KEY, CENTIGRADE)) {
		case CENTIGRADE:
			setCheckStates(true, false);
			centigradeText.setTextColor(selectedColor);
			fahrenheitText.setTextColor(unselectedColor);
			break;
		case FAHRENHEIT:
			setCheckStates(false, true);
			centigradeText.setTextColor(unselectedColor);
			fahrenheitText.setTextColor(selectedColor);
			break;
		}
	}
	
	private void setCheckStates(boolean centigradeChecked,boolean fahrenheitChecked) {
		// Both boxes are always set together, so exactly one shows as checked after each call.
		centigradeCheck.setChecked(centigradeChecked);
		fahrenheitCheck.setChecked(fahrenheitChecked);
	}
}
