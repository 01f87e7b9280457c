/*
 * Shows a bottom-anchored dialog with a NumberPicker of item names and writes the name and id of
 * the item the user scrolls to into Cfg as a course or teacher choice. showDialog stores the mode
 * and raw items, then init builds the window, fills the picker and hooks the value listener.
 * Cancelling runs onCancel, which clears Cfg.isTooFastClick. Each raw item is a name and an id
 * joined by the literal text ",,,+".
 */
package com.galdetia.doraemon.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;

import java.util.List;

public class CustomDialogPicker implements DialogInterface.OnCancelListener {
	protected Dialog dialog;
	public TextView txtButton1;
	public View view_1h;
	public View view_2h;
	private int mColor;
	private Dialog temp;
	String[] itemArray;
	NumberPicker itemPicker;
	/**
	 * Selects which Cfg fields the listener writes: 0 for course, 1 for teacher; any other value
	 * writes nothing.
	 */
	int mCourseOrTeacher;

	public CustomDialogPicker() {
	}

	public void showDialog(Activity activity, String title, List<String> buttonlist, int CourseOrTeacher, String[] ItemArray) 
	{
		// These fields must be set before init, since init reads itemArray to build the picker
		// labels and the listener reads mCourseOrTeacher.
		mCourseOrTeacher = CourseOrTeacher;
		itemArray = ItemArray;
		
		this.init(activity, title, buttonlist);
		this.dialog.show();
	}

	public void onDismiss() {
		this.temp.dismiss();
	}

	protected void init(Activity activity, String title, List<String> buttonlist) {
		this.mColor = Color.parseColor(Cfg.baseBackgroundColor);
		this.dialog = new Dialog(activity);
		// Feature 1 is Window.FEATURE_NO_TITLE and gravity 80 is Gravity.BOTTOM; the transparent
		// ColorDrawable lets the layout's own background show.
		this.dialog.requestWindowFeature(1);
		this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.dialog.getWindow().setGravity(80);
		this.dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		this.dialog.setContentView(R.layout.custom_dialog_picker);
		this.dialog.setOnCancelListener(this);
		this.temp = this.dialog;

		TextView txt_title = (TextView) this.dialog.findViewById(R.id.custom_dialog_V_title_picker);
		txt_title.setText(title);
		
		this.itemPicker = (NumberPicker) this.dialog
				.findViewById(R.id.item_picker);
		
		String[] itemArrayOnlyName = new String[itemArray.length];

		for (int i = 0; i < itemArray.length; i++) {
			// The regex matches the literal text ",,,+", so "Math,,,+12" gives name "Math" and id
			// "12"; only the name is shown on the wheel.
			String[] itemSplit=itemArray[i].split("(,,,\\+)");
			itemArrayOnlyName[i] = itemSplit[0];
		}
		
		itemPicker.setDisplayedValues(itemArrayOnlyName);
		
		itemPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				
				// Each entry needs the separator here, because itemSplit[1] is read as the id.
				String[] itemSplit=itemArray[newVal].split("(,,,\\+)");
				
		         switch(mCourseOrTeacher)
		         {
			         case 0//课程
			         	:Cfg.chooseCourseName=itemSplit[0];
			         	Cfg.chooseCourseId=itemSplit[1];
			         break;
			         
			         case 1://老师
			         	Cfg.chooseTeacherName=itemSplit[0];
			         	Cfg.chooseTeacherId=itemSplit[1];
			         break;
			         
			         default:break;
		         }
		         
		    }
		});
		
		itemPicker.setMinValue(0);
		itemPicker.setMaxValue(itemArray.length-1);
		
		// setValue does not fire the change listener, so Cfg keeps its earlier choice until the
		// user scrolls.
		itemPicker.setValue(0);
		itemPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		itemPicker.setWrapSelectorWheel(false);
		
		this.txtButton1 = (TextView) this.dialog.findViewById(R.id.custom_dialog_timePicker_V_btnT);
		this.txtButton1.setTextColor(this.mColor);
	}

	@Override
	public void onCancel(DialogInterface dialog) 
	{
		Cfg.isTooFastClick = false;
	}
}
