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
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.view.activity.BaseActivity;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Tells that every habit of the day in DataManager.selectedDate is done and asks whether to hide
 * the lock screen for the rest of today. It answers like PopupSelection: RESULT_OK with
 * "PopupSelectResult" true for yes and false for no, RESULT_CANCELED on back.
 */
public class PopupComplete extends BaseActivity {
	TextView textPopupTitle;
	TextView textPopupMessage;
	Button btnPopupFirst;
	Button btnPopupSecond;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_complete);

		if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}

		initView();
		setBtnClickListener();
		textPopupTitle.setText(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(DataManager.selectedDate));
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
	}

	private void initView() {
		textPopupTitle = (TextView)findViewById(R.id.textPopupTitle);
		textPopupMessage = (TextView)findViewById(R.id.textPopupMessage);
		btnPopupFirst = (Button)findViewById(R.id.btnPopupFirst);
		btnPopupSecond = (Button)findViewById(R.id.btnPopupSecond);

		MApp.getMAppContext().setBoldFontToView(textPopupTitle);
		MApp.getMAppContext().setNormalFontToView(textPopupMessage, btnPopupFirst, btnPopupSecond);
	}

	private void setBtnClickListener() {
		btnPopupFirst.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(PopupSelection.POPUP_SELECTION_RESULT, true);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		btnPopupSecond.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(PopupSelection.POPUP_SELECTION_RESULT, false);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
