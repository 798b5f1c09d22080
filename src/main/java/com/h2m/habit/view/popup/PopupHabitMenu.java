/*
 * Shows a small action menu for the habit currently held in DataManager.eventData, with the
 * habit's name as title and its category color on the title line. Each of the statistics, memo,
 * edit and delete buttons closes the popup with RESULT_OK and one POPUP_HABIT_* code under
 * POPUP_MENU_RESULT. The caller then decides what to do with that code. The back button and the
 * back key close it with RESULT_CANCELED and no data. Nothing in this activity changes the habit
 * itself.
 */
package com.h2m.habit.view.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.manager.UtilManager;
import com.h2m.habit.view.activity.BaseActivity;

/**
 *  습관 정보 표시 했을 경우, 수정, 삭제 메뉴 설정하는 액티비티
 */
public class PopupHabitMenu extends BaseActivity {
	/**
	 *  메뉴 결과 값
	 */
	public static final String POPUP_MENU_RESULT = "PopupMenuResult";
	/**
	 *  습관 통계 표시 요청
	 */
	public static final int POPUP_HABIT_STATICS = 0;
	/**
	 *  습관 메모 표시 요청
	 */
	public static final int POPUP_HABIT_MEMO = 1;
	/**
	 *  습관 수정 표시 요청
	 */
	public static final int POPUP_HABIT_EDIT = 2;
	/**
	 *  습관 삭제 표시 요청
	 */
	public static final int POPUP_HABIT_DELETE = 3;
	
	/********** View 선언 **********/
	/**
	 *  타이틀의 색상 UI
	 */
	View lineTitle;
	/**
	 *  수정 버튼
	 */
	Button btnEdit;
	/**
	 *  삭제 버튼
	 */
	Button btnDelete;
	/**
	 *  통계 버튼
	 */
	Button btnStatics;
	/**
	 *  메모를 나타내는 버튼
	 */
	Button btnMemo;
	/**
	 *  타이틀 텍스트
	 */
	TextView textTitle;
	/**
	 *  뒤로가기 버튼
	 */
	Button btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_habit_menu);
		
		/********** 잠금화면 위에서 있기 **********/
		if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
			// With the "lockscreen_front" preference on, the popup is allowed to show over the
			// keyguard, matching the other popups.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}
		
		initView();
		setBtnClickListener();
		
		// DataManager.eventData must be set before launch; its eventName fills the title and its
		// categoryID looks up the color from the database.
		textTitle.setText(DataManager.eventData.eventName);
		changeColor(MApp.getMAppContext().getDatabase().getCategoryColor(DataManager.eventData.categoryID));
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Passes the view tree to RecycleUtils on destroy, then requests a garbage collection.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the default close transition with a fade-out, so every path through finish
		// fades.
		overridePendingTransition(0, R.anim.fade_out);
	}
	
	
	/**
	 *  View 객체들 검색, 폰트 설정
	 */
	private void initView() {
		btnEdit = findViewById(R.id.btnEdit);
		btnDelete = findViewById(R.id.btnDelete);
		btnStatics = findViewById(R.id.btnStatics);
		btnMemo = findViewById(R.id.btnMemo);
		
		lineTitle = findViewById(R.id.lineTitle);
		textTitle = findViewById(R.id.textTitle);
		btnBack = findViewById(R.id.btnBack);
		
		// Gives the four action buttons and the title the app's normal font.
		MApp.getMAppContext().setNormalFontToView(btnEdit, btnDelete, btnStatics, btnMemo, textTitle);
	}
	
	private void setBtnClickListener() {
		/********** 뒤로가기 버튼 클릭, 액티비티 종료 **********/
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A cancel carries no intent, so the caller must check resultCode before reading
				// POPUP_MENU_RESULT.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		/********** 통계 버튼 클릭 **********/
		btnStatics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This and the next three handlers differ only in the code they return; the caller
				// maps 0 to statistics, 1 to memo, 2 to edit and 3 to delete.
				Intent intent = new Intent();
				intent.putExtra(POPUP_MENU_RESULT, POPUP_HABIT_STATICS);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		/********** 메모 버튼 클릭 **********/
		btnMemo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(POPUP_MENU_RESULT, POPUP_HABIT_MEMO);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		/********** 수정 버튼 클릭 **********/
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(POPUP_MENU_RESULT, POPUP_HABIT_EDIT);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		/********** 삭제 버튼 클릭 **********/
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(POPUP_MENU_RESULT, POPUP_HABIT_DELETE);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key's down event cancels like btnBack and is consumed with true; other keys
		// fall through to the default handler.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				setResult(RESULT_CANCELED);
				finish();
				
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Maps a Definition category color constant to a color resource for the title line; any value
	 * not listed, for example an unknown constant, falls to the default red.
	 */
	private void changeColor(int category_color) {
		switch (category_color) {
		/********** 노랑색 **********/
		case Definition.COLOR_CATEGORY_YELLOW:
			lineTitle.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_yellow));
			break;
		/********** 녹색 **********/
		case Definition.COLOR_CATEGORY_GREEN:
			lineTitle.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_green));
			break;
		/********** 파란색 **********/
		case Definition.COLOR_CATEGORY_BLUE:
			lineTitle.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_blue));
			break;
		/********** 회색 **********/
		case Definition.COLOR_CATEGORY_GRAY:
			lineTitle.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_gray));
			break;
		/********** 다크 핑크색 **********/
		case Definition.COLOR_CATEGORY_DARK_PINK:
			lineTitle.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_dark_pink));
			break;
		/********** 오렌지색 **********/
		case Definition.COLOR_CATEGORY_ORANGE:
			lineTitle.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_orange));
			break;
		/********** 라이트 그린색 **********/
		case Definition.COLOR_CATEGORY_LIGHT_GREEN:
			lineTitle.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_light_green));
			break;
		/********** 보라색 **********/
		case Definition.COLOR_CATEGORY_PURPLE:
			lineTitle.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_purple));
			break;
		/********** 라이트 회색 **********/
		case Definition.COLOR_CATEGORY_LIGHT_GRAY:
			lineTitle.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_light_gray));
			break;
		/********** 밝은 붉은색 **********/
		case Definition.COLOR_CATEGORY_LIGHT_RED:
			lineTitle.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_light_red));
			break;
		/********** 밝은 노란색 **********/
		case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
			lineTitle.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_light_yellow));
			break;
		/********** 핑크색 **********/
		case Definition.COLOR_CATEGORY_PINK:
			lineTitle.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_pink));
			break;
		/********** 하늘색 **********/
		case Definition.COLOR_CATEGORY_SKY:
			lineTitle.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_sky));
			break;
		/********** 흰색 **********/
		case Definition.COLOR_CATEGORY_WHITE:
			lineTitle.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_white));
			break;
		/********** 빨간색 **********/
		default:
			lineTitle.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_red));
			break;
		}
	}
}
