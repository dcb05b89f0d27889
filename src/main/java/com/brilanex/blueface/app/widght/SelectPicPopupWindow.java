package com.brilanex.blueface.app.widght;

import android.app.Activity;
import android.view.View;

import com.brilanex.blueface.app.R;

/**
 * Bottom sheet for a photo: "take photo" and "pick from gallery" report to the caller's listener, and the
 * cancel row only dismisses. The sex sheet's window over the photo layout.
 */
public class SelectPicPopupWindow extends SelectSexPopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick, R.layout.popup_select_pic, R.id.Layout_take_photo, R.id.Layout_pick_photo);
	}
}
