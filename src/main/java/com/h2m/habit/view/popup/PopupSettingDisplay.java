/*
 * Display-settings screen that loads several preferences on create, shows each as a label or check
 * image, and on each tap writes the next value straight back through the app's data manager. Font
 * size and memo summary cycle through small integer steps, the font cycles through nine Definition
 * constants in a fixed order, and three rows toggle booleans. The is_refresh flag records whether
 * a setting other than vibration was touched, and exitSetting turns it into RESULT_OK or
 * RESULT_CANCELED for the caller. It can also launch the background screen and a PopupSelection
 * dialog for a result.
 */
package com.h2m.habit.view.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.view.activity.BackgroundActivity;
import com.h2m.habit.view.activity.BaseActivity;

import java.util.Locale;

public class PopupSettingDisplay extends BaseActivity {	
	TextView			textTitle;
	TextView			textFont;
	TextView			textSummary;
	TextView			textDetails;
	TextView			textLineView;
	TextView			textVibrate;
	TextView			textBackground;
	TextView			textFontSize;
	
	Button				btnBack;
	Button				btnFont;
	Button				btnSummary;
	ImageView			btnDetails;
	ImageView			btnLineView;
	ImageView			btnVibrate;
	Button				btnFontSize;
	
	RelativeLayout		layoutDetails;
	RelativeLayout		layoutLineView;
	RelativeLayout		layoutVibrate;
	RelativeLayout		layoutBackground;
	RelativeLayout		layoutFont;
	
	/**
	 * Set true by the background, details, divider, summary, font size and font handlers but not
	 * by the vibration toggle; read only by exitSetting to pick the result code.
	 */
	boolean is_refresh = false;
	/**
	 * The integer fields below act as the current step of each cycle and must match the stored
	 * preference, since the click handlers advance from the field rather than re-reading storage;
	 * the booleans are re-read from preferences on every tap.
	 */
	boolean view_divider = false;
	boolean view_details = false;
	boolean vibrate = false;
	int memo_summary = 0;
	int text_size = 0;
	int selectedFont = Definition.FONT_NOTO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_setting_display);

        boolean lockscreen_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        if(lockscreen_front) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        initView();
		setBtnClickListener();

        // Default 1 shows the normal label; any stored value other than 0 or 1 shows the large
        // label, and the click handler treats it like 2, so for example a stored 2 shows large and
        // one tap moves it to 0 (small).
        text_size = MApp.getMAppContext().getDataManager().getPrefInteger("selected_font_size", 1);
        if(text_size==0) {
            btnFontSize.setText(R.string.display_menu_font_small);
        }
        else if(text_size==1) {
            btnFontSize.setText(R.string.display_menu_font_normal);
        }
        else {
            btnFontSize.setText(R.string.display_menu_font_large);
        }
        
        // Stored 0 shows the "no" label, 1 and 2 their own labels, and anything else the summary_0
        // label; the click handler cycles 0, 1, 2, 3 and back to 0, so 3 is the value that
        // normally lands in the last branch.
        memo_summary = MApp.getMAppContext().getDataManager().getPrefInteger("memo_summary", 0);
        if(memo_summary==0) {
            btnSummary.setText(R.string.display_menu_summary_no);
        }
        else if(memo_summary==1) {
            btnSummary.setText(R.string.display_menu_summary_2);
        }
        else if(memo_summary==2) {
            btnSummary.setText(R.string.display_menu_summary_5);
        }
        else {
            btnSummary.setText(R.string.display_menu_summary_0);
        }

		view_details = MApp.getMAppContext().getDataManager().getPrefBoolean("view_details", false);
		if(view_details)
			btnDetails.setImageResource(R.drawable.todo_input_check);
		else
			btnDetails.setImageResource(R.drawable.todo_input_uncheck);
		
		view_divider = MApp.getMAppContext().getDataManager().getPrefBoolean("view_divider", false);
		if(view_divider)
			btnLineView.setImageResource(R.drawable.todo_input_check);
		else
			btnLineView.setImageResource(R.drawable.todo_input_uncheck);
		
		// Unlike the other two booleans, vibration defaults to true, so the check image is shown
		// checked until the preference is explicitly stored as false.
		vibrate = MApp.getMAppContext().getDataManager().getPrefBoolean("vibration", true);
		if(vibrate)
			btnVibrate.setImageResource(R.drawable.todo_input_check);
		else
			btnVibrate.setImageResource(R.drawable.todo_input_uncheck);

        // font selection is only offered for English and Korean
        Locale locale = getApplicationContext().getResources().getConfiguration().locale;
        if(locale.getLanguage().contentEquals("en")||locale.getLanguage().contentEquals("ko"))
            layoutFont.setVisibility(RelativeLayout.VISIBLE);
        else
            layoutFont.setVisibility(RelativeLayout.GONE);

        // The font is read and labelled even when the font row is hidden; an unrecognised stored
        // value shows the noto label, and the font handler's final branch maps it to FONT_NOTO on
        // the next tap.
        selectedFont = MApp.getMAppContext().getDataManager().getPrefInteger("selected_font", Definition.FONT_NOTO);
        if(selectedFont==Definition.FONT_NOTO) {
            btnFont.setText(R.string.display_menu_font_noto);
        }
        else if(selectedFont==Definition.FONT_MYUNGJO) {
            btnFont.setText(R.string.display_menu_font_gungseo);
        }
        else if(selectedFont==Definition.FONT_HANNA) {
            btnFont.setText(R.string.display_menu_font_hanna);
        }
        else if(selectedFont==Definition.FONT_YEONSUNG) {
            btnFont.setText(R.string.display_menu_font_yeonsung);
        }
        else if(selectedFont==Definition.FONT_JUA) {
            btnFont.setText(R.string.display_menu_font_jua);
        }
        else if(selectedFont==Definition.FONT_DOHYUN) {
            btnFont.setText(R.string.display_menu_font_dohyun);
        }
        else if(selectedFont==Definition.FONT_GODO) {
            btnFont.setText(R.string.display_menu_font_godo);
        }
        else if(selectedFont==Definition.FONT_JALNAN) {
            btnFont.setText(R.string.display_menu_font_jalnan);
        }
        else if(selectedFont==Definition.FONT_ONGOTHIC) {
            btnFont.setText(R.string.display_menu_font_ongothic);
        }
        else {
            btnFont.setText(R.string.display_menu_font_noto);
        }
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
		textTitle = findViewById(R.id.textTitle);
		textFont = findViewById(R.id.textFont);
		textSummary = findViewById(R.id.textSummary);
		textDetails = findViewById(R.id.textDetails);
		textLineView = findViewById(R.id.textLineView);
		textVibrate = findViewById(R.id.textVibrate);
		textBackground = findViewById(R.id.textBackground);
		textFontSize = findViewById(R.id.textFontSize);
		
		btnBack = findViewById(R.id.btnBack);
		btnFont = findViewById(R.id.btnFont);
		btnSummary = findViewById(R.id.btnSummary);
		btnDetails = findViewById(R.id.btnDetails);
		btnLineView = findViewById(R.id.btnLineView);
		btnVibrate = findViewById(R.id.btnVibrate);
		btnFontSize = findViewById(R.id.btnFontSize);
		
		layoutDetails = findViewById(R.id.layoutDetails);
		layoutLineView = findViewById(R.id.layoutLineView);
		layoutVibrate = findViewById(R.id.layoutVibrate);
		layoutBackground = findViewById(R.id.layoutBackground);
		layoutFont = findViewById(R.id.layoutFont);

		MApp.getMAppContext().setNormalFontToView(textTitle, textFont, textDetails, textSummary, textLineView, textVibrate, btnFont, btnSummary, textBackground, textFontSize, btnFontSize);
	}

	/**
	 * Both btnBack and the hardware back key route here, so the caller always gets RESULT_OK when
	 * is_refresh was set and RESULT_CANCELED otherwise.
	 */
	public void exitSetting() {
		if(is_refresh)
			setResult(RESULT_OK);
		else
			setResult(RESULT_CANCELED);
		finish();
	}

	private void setBtnClickListener() {
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				exitSetting();
			}
		});
		
		// is_refresh is set before launching, so the caller is told to refresh whatever happens in
		// the background screen.
		layoutBackground.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				is_refresh = true;
				moveToActivityForResult(BackgroundActivity.class, Definition.REQ_BACKGROUND_ACTIVITY);
			}
		});
		
		layoutDetails.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				is_refresh = true;
				// Reads the stored value instead of trusting the field, so each tap flips whatever
				// is currently in preferences.
				view_details = MApp.getMAppContext().getDataManager().getPrefBoolean("view_details", false);
				if(view_details) {
					MApp.getMAppContext().getDataManager().setPrefBoolean("view_details", false);
					btnDetails.setImageResource(R.drawable.todo_input_uncheck);
				}
				else {
					MApp.getMAppContext().getDataManager().setPrefBoolean("view_details", true);
					btnDetails.setImageResource(R.drawable.todo_input_check);
				}
			}
		});
		
		layoutLineView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				is_refresh = true;
				view_divider = MApp.getMAppContext().getDataManager().getPrefBoolean("view_divider", false);
				if(view_divider) {
					MApp.getMAppContext().getDataManager().setPrefBoolean("view_divider", false);
					btnLineView.setImageResource(R.drawable.todo_input_uncheck);
				}
				else {
					MApp.getMAppContext().getDataManager().setPrefBoolean("view_divider", true);
					btnLineView.setImageResource(R.drawable.todo_input_check);
				}
                // Runs on every divider tap, in both directions, so "alignment_changed" becomes
                // true even if two taps restore the original setting.
                MApp.getMAppContext().getDataManager().setPrefBoolean("alignment_changed", true);
				}
		});
		
		btnSummary.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				is_refresh = true;
				// Each tap stores and labels the next step, 0 to 1 to 2 to 3 to 0; a starting
				// value outside 0 to 2 resets to 0.
				if(memo_summary==0) {
					memo_summary = 1;
					MApp.getMAppContext().getDataManager().setPrefInteger("memo_summary", memo_summary);
					btnSummary.setText(R.string.display_menu_summary_2);
				}
				else if(memo_summary==1) {
					memo_summary = 2;
					MApp.getMAppContext().getDataManager().setPrefInteger("memo_summary", memo_summary);
					btnSummary.setText(R.string.display_menu_summary_5);
				}
				else if(memo_summary==2) {
					memo_summary = 3;
					MApp.getMAppContext().getDataManager().setPrefInteger("memo_summary", memo_summary);
					btnSummary.setText(R.string.display_menu_summary_0);
				}
				else {
					memo_summary = 0;
					MApp.getMAppContext().getDataManager().setPrefInteger("memo_summary", memo_summary);
					btnSummary.setText(R.string.display_menu_summary_no);
				}
			}
		});

		btnFontSize.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				is_refresh = true;
				// Cycles 0 to 1 to 2 and then back to 0; any value other than 0 or 1 goes to 0.
				if(text_size==0) {
					text_size = 1;
					MApp.getMAppContext().getDataManager().setPrefInteger("selected_font_size", text_size);
					btnFontSize.setText(R.string.display_menu_font_normal);
				}
				else if(text_size==1) {
					text_size = 2;
					MApp.getMAppContext().getDataManager().setPrefInteger("selected_font_size", text_size);
					btnFontSize.setText(R.string.display_menu_font_large);
				}
				else {
					text_size = 0;
					MApp.getMAppContext().getDataManager().setPrefInteger("selected_font_size", text_size);
					btnFontSize.setText(R.string.display_menu_font_small);
				}
			}
		});
		
		btnFont.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				is_refresh = true;
				// Advances one step through the fixed order NOTO, MYUNGJO, HANNA, YEONSUNG, JUA,
				// DOHYUN, GODO, JALNAN, ONGOTHIC and wraps to NOTO, storing the new constant
				// before updating the label.
				if(selectedFont==Definition.FONT_NOTO) {
					selectedFont = Definition.FONT_MYUNGJO;
					MApp.getMAppContext().getDataManager().setPrefInteger("selected_font", selectedFont);
					btnFont.setText(R.string.display_menu_font_gungseo);
				}
				else if(selectedFont==Definition.FONT_MYUNGJO) {
					selectedFont = Definition.FONT_HANNA;
					MApp.getMAppContext().getDataManager().setPrefInteger("selected_font", selectedFont);
					btnFont.setText(R.string.display_menu_font_hanna);
				}
				else if(selectedFont==Definition.FONT_HANNA) {
					selectedFont = Definition.FONT_YEONSUNG;
					MApp.getMAppContext().getDataManager().setPrefInteger("selected_font", selectedFont);
					btnFont.setText(R.string.display_menu_font_yeonsung);
				}
				else if(selectedFont==Definition.FONT_YEONSUNG) {
					selectedFont = Definition.FONT_JUA;
					MApp.getMAppContext().getDataManager().setPrefInteger("selected_font", selectedFont);
					btnFont.setText(R.string.display_menu_font_jua);
				}
				else if(selectedFont==Definition.FONT_JUA) {
					selectedFont = Definition.FONT_DOHYUN;
					MApp.getMAppContext().getDataManager().setPrefInteger("selected_font", selectedFont);
					btnFont.setText(R.string.display_menu_font_dohyun);
				}
				else if(selectedFont==Definition.FONT_DOHYUN) {
					selectedFont = Definition.FONT_GODO;
					MApp.getMAppContext().getDataManager().setPrefInteger("selected_font", selectedFont);
					btnFont.setText(R.string.display_menu_font_godo);
				}
				else if(selectedFont==Definition.FONT_GODO) {
					selectedFont = Definition.FONT_JALNAN;
					MApp.getMAppContext().getDataManager().setPrefInteger("selected_font", selectedFont);
					btnFont.setText(R.string.display_menu_font_jalnan);
				}
				else if(selectedFont==Definition.FONT_JALNAN) {
					selectedFont = Definition.FONT_ONGOTHIC;
					MApp.getMAppContext().getDataManager().setPrefInteger("selected_font", selectedFont);
					btnFont.setText(R.string.display_menu_font_ongothic);
				}
				else {
					selectedFont = Definition.FONT_NOTO;
					MApp.getMAppContext().getDataManager().setPrefInteger("selected_font", selectedFont);
					btnFont.setText(R.string.display_menu_font_noto);
				}
				// Called after the new font preference is stored and before the views below are
				// refreshed, so this screen's labels are re-applied in the same tap;
				// "font_changed" is then set and a toast confirms the change.
				MApp.getMAppContext().setBaseFont();
				MApp.getMAppContext().setNormalFontToView(textTitle, textFont, textDetails, textSummary, textLineView, textVibrate, btnFont, btnSummary, textBackground, textFontSize, btnFontSize);

                MApp.getMAppContext().getDataManager().setPrefBoolean("font_changed", true);

                Toast.makeText(PopupSettingDisplay.this, getString(R.string.display_menu_font_complete), Toast.LENGTH_SHORT).show();
			}
		});
		
		// Does not set is_refresh, so changing only vibration still ends this screen with
		// RESULT_CANCELED.
		layoutVibrate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				vibrate = MApp.getMAppContext().getDataManager().getPrefBoolean("vibration", true);
				if(vibrate) {
					MApp.getMAppContext().getDataManager().setPrefBoolean("vibration", false);
					btnVibrate.setImageResource(R.drawable.todo_input_uncheck);
				}
				else {
					MApp.getMAppContext().getDataManager().setPrefBoolean("vibration", true);
					btnVibrate.setImageResource(R.drawable.todo_input_check);
				}
			}
		});
	}

	/**
	 * The CLEAR_TOP and SINGLE_TOP flags reuse an existing instance of the target if it is already
	 * on the stack; the result returns with requestCode, and the new screen fades in with no exit
	 * animation here.
	 */
	public void moveToActivityForResult(Class<?> cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.fade_in, 0);
	}
	
	/**
	 * Packs the four strings under PopupSelection's extra keys; the choice comes back with
	 * requestCode, as a boolean extra on RESULT_OK or with no data on RESULT_CANCELED.
	 */
	public void moveToPopupActivity(String title, String msg, String btn1, String btn2, int requestCode) {
		Intent intent = new Intent(this, PopupSelection.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(PopupSelection.POPUP_SELECTION_TITLE, title);
		intent.putExtra(PopupSelection.POPUP_SELECTION_MESSAGE, msg);
		intent.putExtra(PopupSelection.POPUP_SELECTION_BUTTON1, btn1);
		intent.putExtra(PopupSelection.POPUP_SELECTION_BUTTON2, btn2);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.fade_in, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes back through exitSetting so the refresh result is set before finishing, and
		// returns true to consume the key.
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			exitSetting();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
