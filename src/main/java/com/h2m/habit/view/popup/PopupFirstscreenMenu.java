/*
 * Shows the first screen's side menu of settings toggles and shortcuts as its own activity, and
 * tells the caller through its result how it was closed. onCreate reads each setting from the
 * app's preference store and sets a check or uncheck image. Each toggle re-reads its preference,
 * flips it and swaps the image. The category, vibration and good-word handlers set is_refresh,
 * which exitSideMenu turns into RESULT_OK with SIDE_MENU_REFRESH, and otherwise into
 * RESULT_CANCELED. The back key and the blank area fade out blank before exiting, while the
 * background row finishes with SIDE_MENU_BACKGROUND instead.
 */
package com.h2m.habit.view.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.view.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PopupFirstscreenMenu extends BaseActivity {
	/**
	 * Extra key for the result intent; its value is SIDE_MENU_BACKGROUND or SIDE_MENU_REFRESH, and
	 * a plain close sets no intent at all.
	 */
	public static final String SIDE_MENU_RESULT = "SideMenuResult";
	public static final int SIDE_MENU_BACKGROUND = 0;
	public static final int SIDE_MENU_REFRESH = 1;
	
	/********** View 선언 **********/
	RelativeLayout layoutBackground;
	RelativeLayout layoutLockscreen;
	RelativeLayout layoutLockscreenTmp;
	RelativeLayout layoutFront;
	RelativeLayout layoutVibrate;
	RelativeLayout layoutGuide;
	RelativeLayout layoutFriend;
	RelativeLayout layoutCategory;
	RelativeLayout layoutGoodWord;
	ImageView btnLockscreen;
	ImageView btnLockscreenTmp;
	ImageView btnFront;
	ImageView btnVibrate;
	ImageView btnGoodWord;
	TextView textGoodWord;
	TextView textCategory;
	TextView textBackground;
	TextView textLockscreen;
	TextView textLockscreenTmp;
	TextView textFront;
	TextView textVibrate;
	TextView textGuide;
	TextView textFriend;
	View blank;
	
	/********** 변수 선언 **********/
	boolean is_front = false;
	/**
	 * These booleans only cache the last value read; each click handler reads the preference again
	 * before flipping it, so a stale field cannot invert a toggle.
	 */
	boolean lockscreen = false;
	boolean good_word = false;
	boolean vibration = false;
	/**
	 * Set by the category, vibration and good-word handlers and never cleared; exitSideMenu reads
	 * it to pick the result.
	 */
	boolean is_refresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_firstscreen_menu);
		
		/********** 잠금화면 위에서 있기 **********/
		if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
			// The flags go on before the content is shown, so the menu can appear over the
			// keyguard; the "lockscreen_front" preference defaults to false, leaving them off.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}

		initView();
		setBtnClickListener();
		
		
		/********** 언어 확인 **********/
		String language = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
		// Only a "ko" locale keeps the good-word row; for any other language, such as "en", the
		// row is GONE, so its check image is never set and it cannot be clicked.
		if (!language.contentEquals("ko")) {
			/********** 한국어가 아니면 좋은 말 없앤다 **********/
			layoutGoodWord.setVisibility(View.GONE);
		} else {
			/********** 좋은 말 표시하기 **********/
			good_word = MApp.getMAppContext().getDataManager().getPrefBoolean("good_word", true);
			if (good_word) {
				// 좋은 말 표시 중
				btnGoodWord.setImageResource(R.drawable.todo_input_check);
			} else {
				// 좋은 말 표시 X
				btnGoodWord.setImageResource(R.drawable.todo_input_uncheck);
			}
		}
			
		/********** 오늘 하루만 잠금화면 표시 확인 **********/
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// "lockscreen_tmp" holds a yyyy-MM-dd date string, and the box is checked only while that
		// string equals today's formatted date, so the empty default or a date saved on an earlier
		// day both read as unchecked.
		if (!MApp.getMAppContext().getDataManager().getPrefString("lockscreen_tmp", "").contentEquals(sdf.format(new Date()))) {
			// 오늘 하루만 잠금화면 표시 안 함 (체크 해제)
			btnLockscreenTmp.setImageResource(R.drawable.todo_input_uncheck);
		} else {
			// 오늘 하루만 잠금화면 표시함 (체크)
			btnLockscreenTmp.setImageResource(R.drawable.todo_input_check);
		}
		
		/********** 잠금화면 위에서 있기 **********/
		is_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
		if (is_front) {
			// 잠금화면 위에서 있기 함
			btnFront.setImageResource(R.drawable.todo_input_check);
		} else {
			// 잠금화면 위에서 있기 안 함
			btnFront.setImageResource(R.drawable.todo_input_uncheck);
		}
		
		/********** 잠금화면 표시 **********/
		lockscreen = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen", true);
		// The defaults here (lockscreen true, vibration true, good_word true, lockscreen_front
		// false) must match those in the click handlers, or the shown check and the first toggle
		// would disagree.
		if (lockscreen) {
			// 잠금화면 표시 중
			btnLockscreen.setImageResource(R.drawable.todo_input_check);
		} else {
			// 잠금화면 표시 X
			btnLockscreen.setImageResource(R.drawable.todo_input_uncheck);
		}
		
		/********** 진동 표시 **********/
		vibration = MApp.getMAppContext().getDataManager().getPrefBoolean("vibration", true);
		if (vibration) {
			// 진동 표시 중
			btnVibrate.setImageResource(R.drawable.todo_input_check);
		} else {
			// 진동 표시 X
			btnVibrate.setImageResource(R.drawable.todo_input_uncheck);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the side_exit animation replaces the default close
		// transition.
		overridePendingTransition(0, R.anim.side_exit);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands the whole view tree to RecycleUtils when the activity goes away, then asks for a
		// garbage collection.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// The close paths set blank INVISIBLE just before finishing or exiting, and blank is made
		// VISIBLE only when the fade-in starts.
		if (blank.getVisibility() == View.INVISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fade_in_slow);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
					blank.setVisibility(View.VISIBLE);
				}
			});
			blank.startAnimation(anim);
		}
	}
	
	/**
	 *  View 객체 검색, 폰트 설정
	 */
	private void initView(){
		// blank is the layoutSpare view; clicking it closes the menu, and its visibility drives
		// the fade-in in onResume.
		blank = findViewById(R.id.layoutSpare);
		textGoodWord = findViewById(R.id.textGoodWord);
		textBackground = findViewById(R.id.textBackground);
		textLockscreen = findViewById(R.id.textLockscreen);
		textLockscreenTmp = findViewById(R.id.textLockscreenTmp);
		textFront = findViewById(R.id.textFront);
		textVibrate = findViewById(R.id.textVibrate);
		textGuide = findViewById(R.id.textGuide);
		textFriend = findViewById(R.id.textFriend);
		textCategory = findViewById(R.id.textCategory);
		layoutGoodWord = findViewById(R.id.layoutGoodWord);
		layoutBackground = findViewById(R.id.layoutBackground);
		layoutFront = findViewById(R.id.layoutFront);
		layoutLockscreen = findViewById(R.id.layoutLockscreen);
		layoutVibrate= findViewById(R.id.layoutVibrate);
		layoutGuide = findViewById(R.id.layoutGuide);
		layoutLockscreenTmp = findViewById(R.id.layoutLockscreenTmp);
		layoutFriend = findViewById(R.id.layoutFriend);
		layoutCategory = findViewById(R.id.layoutCategory);
		btnGoodWord = findViewById(R.id.btnGoodWord);
		btnLockscreen = findViewById(R.id.btnLockscreen);
		btnFront = findViewById(R.id.btnFront);
		btnVibrate = findViewById(R.id.btnVibrate);
		btnLockscreenTmp = findViewById(R.id.btnLockscreenTmp);
		// Applies the normal app font to every label in one call.
		MApp.getMAppContext().setNormalFontToView(textGoodWord, textBackground, textLockscreen, textLockscreenTmp, textFront, textVibrate, textGuide, textFriend, textCategory);
	}
	
	/**
	 *  view의 OnClickListener 설정
	 */
	private void setBtnClickListener() {
		/********** 빈 공간 클릭시 종료 **********/
		blank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is set and the activity finished only in onAnimationEnd, so the
				// fade-out plays fully before exitSideMenu runs.
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
				anim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						blank.setVisibility(View.INVISIBLE);
						exitSideMenu();
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
					}
				});
				blank.startAnimation(anim);
			}
		});
		
		layoutCategory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marked before the category popup opens, so a later close of this menu reports
				// SIDE_MENU_REFRESH.
				is_refresh = true;
				moveToCategory();
			}
		});
		
		/********** 배경 클릭시 **********/
		layoutBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
				anim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						blank.setVisibility(View.INVISIBLE);
						Intent intent = new Intent();
						// This path bypasses exitSideMenu and always returns SIDE_MENU_BACKGROUND
						// with RESULT_OK, whatever is_refresh holds.
						intent.putExtra(SIDE_MENU_RESULT, SIDE_MENU_BACKGROUND);
						setResult(RESULT_OK, intent);
						finish();
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
					}
				});
				blank.startAnimation(anim);
			}
		});
		
		/********** 잠금화면 위에서 있기 클릭시 **********/
		layoutFront.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current value is read from preferences, not from the field, before it is
				// flipped.
				is_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
				if (is_front) {
					// 잠금화면 위에서 있기 해제
					MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen_front", false);
					
					btnFront.setImageResource(R.drawable.todo_input_uncheck);
				} else {
					// 잠금화면 위에서 있기 설정
					MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen_front", true);
					
					btnFront.setImageResource(R.drawable.todo_input_check);
					// Turning "stay above lock screen" on also forces the lock screen on, updating
					// its image too; turning it off leaves the lock screen setting as it is.
					if (!MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen", true)) {
						// 잠금화면 위에서 있기 설정일 경우 잠금화면이 표시되지 않고 있으면 잠금화면을 표시한다.
						MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen", true);
						btnLockscreen.setImageResource(R.drawable.todo_input_check);
					}
				}
			}
		});
		
		/********** 잠금화면 화면 클릭시 **********/
		layoutLockscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lockscreen = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen", true);
				// Unlike the front toggle, this one changes only its own preference and does not
				// set is_refresh.
				if (lockscreen) {
					// 잠금화면 표시 해제
					MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen", false);
					
					btnLockscreen.setImageResource(R.drawable.todo_input_uncheck);
				} else {
					// 잠금화면 표시 설정
					MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen", true);

					btnLockscreen.setImageResource(R.drawable.todo_input_check);
				}
			}
		});
		
		/********** 오늘 하루만 잠금화면 표시 클릭시  **********/
		layoutLockscreenTmp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				// Checking saves today's date and unchecking saves "", so a check made today reads
				// as unchecked once the date changes.
				if (!MApp.getMAppContext().getDataManager().getPrefString("lockscreen_tmp", "").contentEquals(sdf.format(new Date()))) {
					MApp.getMAppContext().getDataManager().setPrefString("lockscreen_tmp", sdf.format(new Date()));
					btnLockscreenTmp.setImageResource(R.drawable.todo_input_check);
				} else {
					MApp.getMAppContext().getDataManager().setPrefString("lockscreen_tmp", "");
					btnLockscreenTmp.setImageResource(R.drawable.todo_input_uncheck);
				}
			}
		});
		
		/********** 진동 화면 클릭시 **********/
		layoutVibrate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the toggle, so both on and off mark the caller for refresh.
				is_refresh = true;
				vibration = MApp.getMAppContext().getDataManager().getPrefBoolean("vibration", true);
				if (vibration) {
					// 진동 해제
					MApp.getMAppContext().getDataManager().setPrefBoolean("vibration", false);
					
					btnVibrate.setImageResource(R.drawable.todo_input_uncheck);
				} else {
					// 진동 설정
					MApp.getMAppContext().getDataManager().setPrefBoolean("vibration", true);

					btnVibrate.setImageResource(R.drawable.todo_input_check);
				}
			}
		});
		
		/********** 좋은 말 화면 클릭시 **********/
		layoutGoodWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				is_refresh = true;
				good_word = MApp.getMAppContext().getDataManager().getPrefBoolean("good_word", true);
				if (good_word) {
					// 좋은 말 표시 설정 해제
					MApp.getMAppContext().getDataManager().setPrefBoolean("good_word", false);
					
					btnGoodWord.setImageResource(R.drawable.todo_input_uncheck);
				} else {
					// 좋은 말 표시 설정
					MApp.getMAppContext().getDataManager().setPrefBoolean("good_word", true);

					btnGoodWord.setImageResource(R.drawable.todo_input_check);
				}
			}
		});
		
		/********** 가이드 클릭시 **********/
		layoutGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a numbered list of five items separated by blank lines; items 1 and 5
				// each add an indented second line from a memo or help string.
				String guide_text = "1. " + getString(R.string.guide_habit_1) + "\n   " + getString(R.string.guide_habit_1_memo) + "\n\n2. " + getString(R.string.guide_habit_2) + "\n\n3. " + getString(R.string.guide_habit_3) + "\n\n4. " + getString(R.string.guide_habit_4) + 
						"\n\n5. " + getString(R.string.guide_habit_5) + "\n   " + getString(R.string.guide_habit_5_help);
				
				// Opens PopupNotice with request code 0.
				moveToNoticeActivity(getString(R.string.system_menu_guide), guide_text, getString(R.string.close), 0);
			}
		});
		
		/********** 친구에게 추천 클릭시 **********/
		layoutFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the recommendation as plain text through the system chooser, titled with
				// the "friend" menu string.
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, getMessage());
				startActivity(Intent.createChooser(intent, getString(R.string.system_menu_friend)));
			}
		});
	}
	
	public String getMessage() {
		// The recommend text and URL are joined directly, so any separator must be inside the
		// string resources.
		String text = getString(R.string.recommend_text) + getString(R.string.recommend_url);
		
		return text;
	}
	
	public void moveToCategory(){
		Intent intent = new Intent(this, PopupCategorySelect.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing PopupCategorySelect at the top of the task
		// instead of stacking a second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("PopupAddFlag", 1);
		// The reply to this request arrives under Definition.REQ_POPUP_CATEGORY_SELECT.
		startActivityForResult(intent, Definition.REQ_POPUP_CATEGORY_SELECT);
		overridePendingTransition(R.anim.fade_in, 0);
	}
	
	/**
	 *  메세지를 가진 PopupNotice로 이동
	 */
	public void moveToNoticeActivity(String title, String message, String close_text, int request_code){
		Intent intent = new Intent(this, PopupNotice.class);
		// Passes title, message, close-button text and a size flag as extras for PopupNotice to
		// read.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("PopupTitle", title);
		intent.putExtra("PopupMessage", message);
		intent.putExtra("PopupCloseButton", close_text);
		intent.putExtra("PopupSize", true);
		startActivityForResult(intent, request_code);
		overridePendingTransition(R.anim.fade_in, 0);
	}
	
	/**
	 *  사이드 메뉴 결과 설정
	 */
	public void exitSideMenu() {
		// RESULT_OK carries SIDE_MENU_REFRESH only after a category, vibration or good-word click;
		// otherwise the caller gets RESULT_CANCELED with no data.
		if (is_refresh) {
			Intent intent = new Intent();
			intent.putExtra(SIDE_MENU_RESULT, SIDE_MENU_REFRESH);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the down event of the back key is taken and consumed with true; any other key or
		// action goes to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				/********** 뒤로가기 키 입력시 **********/
				Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
				anim.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						blank.setVisibility(View.INVISIBLE);
						exitSideMenu();
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {
					}
				});
				blank.startAnimation(anim);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
