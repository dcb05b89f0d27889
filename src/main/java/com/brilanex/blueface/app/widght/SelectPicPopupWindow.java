/*
 * Inflates a menu layout into a full-width popup that slides up from the bottom over a dimmed
 * backdrop. The two photo rows share the listener the caller passes, which tells them apart by
 * view id. The cancel row, or a release above the menu panel, only dismisses.
 */
package com.brilanex.blueface.app.widght;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brilanex.blueface.app.R;

/**
 * Bottom sheet for a photo: "take photo" and "pick from gallery" report to the caller's listener, and the
 * cancel row only dismisses.
 */
public class SelectPicPopupWindow extends PopupWindow {
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the popup's size comes from the setWidth and setHeight
		// calls below.
		mMenuView = inflater.inflate(R.layout.popup_select_pic, null);

		//设置按钮监听
		mMenuView.findViewById(R.id.Layout_take_photo).setOnClickListener(itemsOnClick);
		// Nothing here dismisses the popup after either photo row is tapped, so closing it then is
		// left to the caller's listener.
		mMenuView.findViewById(R.id.Layout_pick_photo).setOnClickListener(itemsOnClick);
		
		//取消按钮监听
		mMenuView.findViewById(R.id.Layout_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Any point above the top of the R.id.layout panel counts as outside the choices,
				// and lifting the finger there dismisses the popup.
				int height = mMenuView.findViewById(R.id.layout).getTop();
				// Example: with the panel's top at 400 px, releasing at y = 150 dismisses, while
				// releasing at y = 450 inside the panel does not.
				int y=(int) event.getY();
				// Only the release counts, so a drag that starts above the panel but ends on it
				// leaves the popup open.
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Every touch on the root view is consumed, so nothing passes to views behind it.
				return true;
			}
		});

	}

}
