/*
 * Shows picker dialogs that write the chosen value into a given EditText. showNumberDialog mirrors
 * a NumberPicker into a label with a one-character suffix and copies the number back on OK.
 * showDateTimeDialog seeds the year-to-minute fields of the single shared instance with the
 * current time. It updates those fields from the DatePicker and TimePicker callbacks, renders them
 * into a label through setTime, and copies that label into the field on OK. The fields are shared
 * across calls, and each call to showDateTimeDialog resets them.
 */
package com.melnedex.yuclient.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnedex.yuclient.R;
import com.melnedex.yuclient.utils.TimeUtils;

import java.util.Calendar;

/**
 * 用于显示滚轮控件的对话框
 */
public class WheelDialog {
	private static WheelDialog instance = null;
	private LayoutInflater inflater = null;

	private String mYear;
	private String mMonth;
	private String mDay;
	private String mHours;
	private String mMins;

	private WheelDialog() {

	}

	public static WheelDialog getInstance() {
		if (instance == null) {
			synchronized (WheelDialog.class) {
				if (instance == null) {
					instance = new WheelDialog();
				}
			}
		}
		return instance;
	}

	public void showNumberDialog(final EditText etView, Context context) {
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_wheel_people_number, null);
		final Dialog dialog = new Dialog(context, R.style.wheelDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();

		final TextView tvNumber = (TextView) view.findViewById(R.id.dialog_wheel_people_number_tvNumber);
		NumberPicker nPicker = (NumberPicker) view.findViewById(R.id.dialog_wheel_people_number_nPicker);
		nPicker.setOnNumberPickerListener(new NumberPicker.OnNumberPickerListener() {

			@Override
			public void selected(String newValue) { // 滚动改变数字
				tvNumber.setText(newValue + "位");
			}
		});

		Button btnCancle = (Button) view.findViewById(R.id.dialog_wheel_perople_number_btnCancle);
		Button btnOk = (Button) view.findViewById(R.id.dialog_wheel_perople_number_btnOk);
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { // 取消
				// Cancel clears the target field instead of leaving its old value.
				etView.setText(""); // 设置为空
				dialog.dismiss();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { // 确定
				String number = tvNumber.getText().toString();
				// Drops the last character, the suffix added in selected: "3位" becomes "3".
				etView.setText(number.substring(0, number.length() - 1));
				dialog.dismiss();
			}
		});
	}

	public void showDateTimeDialog(Context context, final EditText etView) {
		inflater = LayoutInflater.from(context);

		Calendar calendar = Calendar.getInstance();
		mYear = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar months count from 0, so January is 0 and is shown as 1.
		mMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		mDay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		mHours = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		// These values are not padded, so 9:05 first shows as "9:5"; once the minute wheel moves,
		// its text is already two digits.
		mMins = String.valueOf(calendar.get(Calendar.MINUTE));

		View view = inflater.inflate(R.layout.dialog_wheel_datetime, null);
		final Dialog dialog = new Dialog(context, R.style.wheelDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();

		final TextView tvTime = (TextView) view.findViewById(R.id.dialog_wheel_datetime_tvDateTime);
		tvTime.setText(String.format("%s-%s-%s %s:%s", mYear, mMonth, mDay, mHours, mMins));

		final DatePicker dp = (DatePicker) view.findViewById(R.id.dialog_wheel_datetime_datePicker);
		dp.setOnDatePickerChangeListener(new DatePicker.OnDatePickerChangeListener() { // 日期

					@Override
					public void change(String year, String month, String day) {
						// An empty argument keeps the stored value for that part, so one changed
						// wheel does not blank the others.
						if (!TextUtils.isEmpty(year)) {
							mYear = year;
						}

						if (!TextUtils.isEmpty(month)) {
							mMonth = month;
						}
						// The day limit follows the picked year and month, e.g. 29 for February 2028.
						dp.setMaxDay(TimeUtils.getDayByMonth(Integer.valueOf(mYear), Integer.valueOf(mMonth)));

						// The day is stored after the limit has been recomputed from the updated
						// year and month.
						if (!TextUtils.isEmpty(day)) {
							mDay = day;
						}
						setTime(tvTime);
					}
				});

		final TimePicker tp = (TimePicker) view.findViewById(R.id.dialog_wheel_datetime_timePicker);
		tp.setOnTimePickerChangeListener(new TimePicker.OnTimePickerChangeListener() { // 时间(24小时)

					@Override
					public void change(String hours, String mins) {
						// As with the date, an empty hour or minute keeps the value seeded from
						// the current time.
						if (!TextUtils.isEmpty(hours)) {
							mHours = hours;
						}

						if (!TextUtils.isEmpty(mins)) {
							mMins = mins;
						}
						setTime(tvTime);
					}
				});

		Button btnOk = (Button) view.findViewById(R.id.dialog_wheelda_datetime_btnOk);
		Button btnCancle = (Button) view.findViewById(R.id.dialog_wheelda_datetime_btnCancle);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // 确定
				// The field gets exactly the label text, in the year-month-day hour:minute form
				// built by setTime.
				etView.setText(tvTime.getText().toString());
				dialog.dismiss();
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // 取消
				dialog.dismiss();
			}
		});
	}

	/**
	 * Uses the same pattern as the initial label, so every update keeps one format.
	 */
	protected void setTime(TextView tvTime) {
		tvTime.setText(String.format("%s-%s-%s %s:%s", mYear, mMonth, mDay, mHours, mMins));
	}
}
