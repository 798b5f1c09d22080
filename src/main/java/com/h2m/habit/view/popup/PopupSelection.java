/*
 * Shows a two-button choice dialog as an activity, filling its title, message and button labels
 * from string extras set by the caller and reporting the choice back through the activity result.
 * The first button returns RESULT_OK with a boolean extra of true, the second returns RESULT_OK
 * with false, and the back key returns RESULT_CANCELED with no data intent. A stored preference
 * can make the window appear over the lock screen.
 */
package com.h2m.habit.view.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.view.activity.BaseActivity;

public class PopupSelection extends BaseActivity {
	/**
	 * Extra keys shared with callers (moveToPopupActivity in PopupSettingDisplay fills the first
	 * four); the last key is written only into the result intent.
	 */
	public static final String POPUP_SELECTION_TITLE		= "PopupTitle";
	public static final String POPUP_SELECTION_MESSAGE		= "PopupMessage";
	public static final String POPUP_SELECTION_BUTTON1		= "PopupFirstButton";
	public static final String POPUP_SELECTION_BUTTON2		= "PopupSecondButton";
	public static final String POPUP_SELECTION_RESULT		= "PopupSelectResult";

	TextView textPopupTitle;
	TextView textPopupMessage;
	Button btnPopupFirst;
	Button btnPopupSecond;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_selection);

        // When the "lockscreen_front" preference is true, the window flags let the popup show
        // above the keyguard and dismiss it; the default false keeps normal window behaviour.
        boolean lockscreen_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        if(lockscreen_front) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

		Intent intent = getIntent();
		String title = intent.getStringExtra(POPUP_SELECTION_TITLE);
		String msg = intent.getStringExtra(POPUP_SELECTION_MESSAGE);
		String btn1 = intent.getStringExtra(POPUP_SELECTION_BUTTON1);
		String btn2 = intent.getStringExtra(POPUP_SELECTION_BUTTON2);

		// initView must run before the setText calls below because it assigns the view fields they
		// use; a missing extra comes back from getStringExtra as null.
		initView();
		setBtnClickListener();
		textPopupTitle.setText(title);
		textPopupMessage.setText(msg);
		btnPopupFirst.setText(btn1);
		btnPopupSecond.setText(btn2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.fade_out);
		// 기본 애니메이션을 없애고, fade_out 에니메이션으로 설정
	}

	private void initView() {
		textPopupTitle = findViewById(R.id.textPopupTitle);
		textPopupMessage = findViewById(R.id.textPopupMessage);
		btnPopupFirst = findViewById(R.id.btnPopupFirst);
		btnPopupSecond = findViewById(R.id.btnPopupSecond);

        MApp.getMAppContext().setBoldFontToView(textPopupTitle);
        MApp.getMAppContext().setNormalFontToView(textPopupMessage, btnPopupFirst, btnPopupSecond);
	}

	private void setBtnClickListener() {
		btnPopupFirst.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// Both buttons report RESULT_OK, so only this boolean distinguishes them: true for
				// the first button, false for the second.
				intent.putExtra(POPUP_SELECTION_RESULT, true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		btnPopupSecond.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(POPUP_SELECTION_RESULT, false);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back yields RESULT_CANCELED without a data intent, so no selection extra reaches the
		// caller; returning true consumes the key.
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
