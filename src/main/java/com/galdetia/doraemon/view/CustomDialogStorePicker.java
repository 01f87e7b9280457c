/*
 * Shows the same bottom picker dialog for choosing a store, keeping Cfg.chooseStoreName and
 * Cfg.chooseStoreId in step with the wheel and notifying FragmentCourseHome through its handler.
 * showDialog stores the raw items before init reads them, and init preselects the entry whose name
 * matches the current Cfg choice. Scrolling sends message 101 and cancelling sends 102, so the
 * fragment can react to either a change or a dismissal.
 */
package com.galdetia.doraemon.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galdetia.doraemon.R;
import com.galdetia.doraemon.cfg.Cfg;
import com.galdetia.doraemon.fragment.course.FragmentCourseHome;

import java.util.List;

public class CustomDialogStorePicker implements DialogInterface.OnCancelListener {
	protected Dialog dialog;
	public TextView txtButton1;
	public View view_1h;
	public View view_2h;
	private int mColor;
	private Dialog temp;
	String[] itemArray;
	NumberPicker itemPicker;

	public CustomDialogStorePicker() {
	}

	public void showDialog(Activity activity, String title, List<String> buttonlist,final String[] ItemArray) 
	{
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
			String[] itemSplit=itemArray[i].split("(,,,\\+)");
			itemArrayOnlyName[i] = itemSplit[0];
		}
		
		itemPicker.setDisplayedValues(itemArrayOnlyName);
		
		itemPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal,
					int newVal) {
				
				// Items are "name,,,+id", and an id of "-1" is stored as an empty string; for
				// example, "All,,,+-1" gives name "All" and id "".
				String[] itemSplit=itemArray[newVal].split("(,,,\\+)");
				
		         	Cfg.chooseStoreName=itemSplit[0];
		         	Cfg.chooseStoreId=itemSplit[1];
		         	if(Cfg.chooseStoreId.equals("-1"))
		         		Cfg.chooseStoreId= "";
		         	
		         	// The message is sent after Cfg is updated, so the fragment's handler reads
		         	// the new store when it handles 101.
		         	Message msg = new Message();
					msg.what = 101;
					FragmentCourseHome.mCourseHomeHandler.sendMessage(msg);
		    }
		});
		
		itemPicker.setMinValue(0);
		itemPicker.setMaxValue(itemArray.length-1);
		
		// Restores the previous choice: on a name match the wheel moves to that entry and Cfg is
		// rewritten from it. With duplicate names the last match wins, and with no match the wheel
		// stays where it is and Cfg is left unchanged.
		for(int i=0;i<itemArrayOnlyName.length;i++)
		{
			if(Cfg.chooseStoreName.equals(itemArrayOnlyName[i]))
			{
				itemPicker.setValue(i);
				
				//保存老数据
				String[] itemSplit=itemArray[i].split("(,,,\\+)");
	         	Cfg.chooseStoreName=itemSplit[0];
	         	Cfg.chooseStoreId=itemSplit[1];
			}
		}
		itemPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		itemPicker.setWrapSelectorWheel(false);
		
		this.txtButton1 = (TextView) this.dialog.findViewById(R.id.custom_dialog_timePicker_V_btnT);
		this.txtButton1.setTextColor(this.mColor);
	}

	@Override
	public void onCancel(DialogInterface dialog) 
	{
		Cfg.isTooFastClick = false;
		// Cancelling clears the double-click guard, then sends 102 so the fragment learns the
		// dialog was cancelled.
		Message msg = new Message();
		msg.what = 102;
		FragmentCourseHome.mCourseHomeHandler.sendMessage(msg);
	}
}
