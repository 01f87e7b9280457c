/*
 * Builds a dialog anchored to the bottom of the screen, with a title, two hour wheels and one
 * button, and shows it. The wheels open at the times held in Cfg and write each new choice
 * straight back there, so the chosen range lives in Cfg, not in this object. showDialog must run
 * before onDismiss or any use of txtButton1, since init creates both the dialog and the button.
 */
package com.galdetia.doraemon.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;

import java.util.Arrays;
import java.util.List;

/**
 * Bottom dialog with two hour wheels. Moving a wheel writes Cfg.chooseTimeStart or
 * Cfg.chooseTimeEnd; the caller's OK handler on txtButton1 reads them.
 */
public class CustomDialogTimePicker implements DialogInterface.OnCancelListener {
	protected Dialog dialog;
	public TextView txtButton1;
	private int mColor;
	/**
	 * Holds the same Dialog as dialog; onDismiss closes it through this field.
	 */
	private Dialog temp;
	/**
	 * The hours of both wheels; the index equals the hour, from 0 to 23.
	 */
	static final String[] HOURS = {"00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00", "08:00", "09:00", "10:00", "11:00",
			"12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00", "23:00"
	};

	public CustomDialogTimePicker() {
	}

	/**
	 * buttonlist.get(0) is the label of txtButton1.
	 */
	public void showDialog(Activity activity, String title, List<String> buttonlist) {
		// Each call builds a new Dialog and replaces both fields, so onDismiss closes only the
		// latest one.
		this.init(activity, title, buttonlist);
		this.dialog.show();
	}

	/**
	 * temp is only set in init, so showDialog must have run first.
	 */
	public void onDismiss() {
		this.temp.dismiss();
	}

	protected void init(Activity activity, String title, List<String> buttonlist) {
		this.mColor = Color.parseColor(Cfg.baseBackgroundColor);
		this.dialog = new Dialog(activity);
		// Feature 1 (no title) must be requested before setContentView. Gravity 80 pins the dialog
		// to the bottom of the screen.
		this.dialog.requestWindowFeature(1);
		// Colour 0 is fully transparent, so only the layout's own background is drawn.
		this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.dialog.getWindow().setGravity(80);
		this.dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		this.dialog.setContentView(R.layout.custom_dialog_time_picker);
		// Back or an outside touch cancels the dialog and reaches onCancel; a plain dismiss, as in
		// onDismiss, does not.
		this.dialog.setOnCancelListener(this);
		this.temp = this.dialog;

		TextView txt_title = (TextView) this.dialog.findViewById(R.id.custom_dialog_V_title_picker);
		txt_title.setText(title);

		// The wheels open at the times already in Cfg ("00:00" and "23:00" unless chosen before),
		// so closing without moving them keeps Cfg and the shown wheels in step.
		initWheel(R.id.start_time_picker, Cfg.chooseTimeStart, 0, new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// newVal stays within the 0 to 23 range set in initWheel, so HOURS[newVal] is
				// always a valid label.
				Cfg.chooseTimeStart = HOURS[newVal];
			}
		});
		// Index 23 is "23:00", so the default range covers the whole day.
		initWheel(R.id.end_time_picker, Cfg.chooseTimeEnd, 23, new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Cfg.chooseTimeEnd = HOURS[newVal];
			}
		});

		this.txtButton1 = (TextView) this.dialog.findViewById(R.id.custom_dialog_timePicker_V_btnT);
		// buttonlist needs at least one entry, or get(0) throws.
		this.txtButton1.setText(buttonlist.get(0));
		this.txtButton1.setTextColor(this.mColor);
	}

	/**
	 * An hour wheel showing the given time, or the default index when the time is not an hour.
	 */
	private void initWheel(int id, String time, int defaultIndex, NumberPicker.OnValueChangeListener listener) {
		// Example: "07:00" gives index 7, while "07:30" or null gives -1, and the wheel then shows
		// defaultIndex.
		int index = Arrays.asList(HOURS).indexOf(time);
		NumberPicker wheel = (NumberPicker) this.dialog.findViewById(id);
		wheel.setDisplayedValues(HOURS);
		// setValue below does not notify this listener, so opening the dialog leaves Cfg unchanged
		// even when the default index is shown.
		wheel.setOnValueChangedListener(listener);
		wheel.setMinValue(0);
		wheel.setMaxValue(HOURS.length - 1);
		wheel.setValue(index >= 0 ? index : defaultIndex);
		// Blocking descendant focus keeps the wheel's inner text field from taking focus, so the
		// wheel is only scrolled, never typed into.
		wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// setMaxValue recomputes wrapping from the range, so turning wrapping off has to come
		// after it.
		wheel.setWrapSelectorWheel(false);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling re-enables clicks that isTooFastClick was blocking.
		Cfg.isTooFastClick = false;
	}
}
