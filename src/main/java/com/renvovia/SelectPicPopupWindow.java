/*
 * Bottom popup with select-file, take-photo, record-video and cancel buttons, each forwarded to an
 * optional OnWindowItemClickListener. The constructor inflates the layout, makes the popup full
 * width, focusable and dimmed, and wires the buttons. The listener can be set later because each
 * click reads the field when it fires. The back key, or a release above the button panel,
 * dismisses the popup.
 */
package com.renvovia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import res.R;

/**
 * 底部选择所有点击
 */
public class SelectPicPopupWindow extends PopupWindow implements View.OnKeyListener,View.OnTouchListener {
	private View rootView;
	private OnWindowItemClickListener listener;
	
	SelectPicPopupWindow(Context context) {
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.popupwindow_selectpic, null);
		
		// 设置内容
		setContentView(rootView);
		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.MATCH_PARENT);
		// The popup must be focusable so the root view's key listener receives the back key.
		setFocusable(true);
		rootView.setOnTouchListener(this);
		rootView.setOnKeyListener(this);
		rootView.setFocusable(true); // 设置控件可以获取焦点
		rootView.setFocusableInTouchMode(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));

		
		initOnClickListener();
	}

	private void initOnClickListener() {
		rootView.findViewById(R.id.buttonpop_select_file).setOnClickListener(view -> {
			// Clicks with no listener set are ignored. Cancel only notifies the listener; it does
			// not dismiss the popup itself.
			if(listener != null){
				listener.onClickSelectPic();
			}
		});
		rootView.findViewById(R.id.buttonpop_take_photo).setOnClickListener(view -> {

			if(listener != null){
				listener.onClickTakePhoto();
			}
		});
		rootView.findViewById(R.id.buttonpop_record_video).setOnClickListener(view -> {
			if(listener != null){
				listener.onClickRecordVideo();
			}
		});
		rootView.findViewById(R.id.buttonpop_select_cancel).setOnClickListener(view -> {
			if(listener != null){
				listener.onCancel();
			}

		});
	}

	//实现KeyListener监听器
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			if (this.isShowing() ) {
				this.dismiss();
				return true;
			}
		}
		// Other keys, or back while the popup is hidden, fall through to default handling.
		return false;
	}

	//实现OnTouchListener监听器
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final View popView = rootView.findViewById(R.id.linearlayout_window);
		int top  = popView.getTop();
		int y=(int) event.getY();
		if(event.getAction() == MotionEvent.ACTION_UP){
			// A release above the panel's top edge counts as an outside tap. For example, a
			// release at y=100 with the panel top at 400 dismisses the popup.
			if(y<top){
				SelectPicPopupWindow.this.dismiss();
			}
		}
		// Returns true for every touch, so the root view consumes every event it gets.
		return true;

	}

	public interface OnWindowItemClickListener {
		void onClickSelectPic();
		void onClickTakePhoto();
		void onClickRecordVideo();
		void onCancel();
	}

	void setOnWindowItemClickListener(OnWindowItemClickListener listener){
		this.listener = listener;
	}
}
