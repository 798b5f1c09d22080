/*
 * Shows two check rows whose icons mirror boolean preferences, and flips a preference each time
 * its row is tapped. onCreate wires the views and listeners first, then draws the starting icons
 * from the stored values. Each click handler reads the current preference, writes the opposite and
 * redraws the icon, so the preference is the only state and the icon follows it. Both exits, the
 * back button and the back key, go through exitSetting, which turns is_refresh into the result
 * code. Unset values read differently: "lockscreen" counts as on, "lockscreen_front" as off.
 */
package com.h2m.habit.view.popup;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.view.activity.BaseActivity;

/**
 * System settings of the main app: the lock screen on/off ("lockscreen", read by HabitService) and
 * showing over the lock screen ("lockscreen_front"). Each change is stored at once; RESULT_OK tells
 * the caller that one changed.
 */
public class PopupSettingSystem extends BaseActivity {
    TextView textTitle;
    TextView textLockscreen;
    TextView textFront;

    Button btnBack;
    ImageView btnLockscreen;
    ImageView btnFront;

    RelativeLayout layoutLockscreen;
    RelativeLayout layoutFront;

    /**
     * Set by any tap, even when a second tap restores the first value. Example: tapping the lock
     * screen row twice leaves "lockscreen" as it was but still returns RESULT_OK.
     */
    boolean is_refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_setting_system);

        // Same keyguard flags as the other popups, so this screen can open over the lock screen
        // when that option is on.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        initView();
        setBtnClickListener();

        // The default true matches the one in the click handler, so an unset value shows as
        // checked and the first tap turns it off.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen", true)) {
            btnLockscreen.setImageResource(R.drawable.todo_input_check);
        } else {
            btnLockscreen.setImageResource(R.drawable.todo_input_uncheck);
        }
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            btnFront.setImageResource(R.drawable.todo_input_check);
        } else {
            btnFront.setImageResource(R.drawable.todo_input_uncheck);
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
    }

    private void initView() {
        textTitle = findViewById(R.id.textTitle);
        textLockscreen = findViewById(R.id.textLockscreen);
        textFront = findViewById(R.id.textFront);
        btnBack = findViewById(R.id.btnBack);
        btnLockscreen = findViewById(R.id.btnLockscreen);
        btnFront = findViewById(R.id.btnFront);
        layoutLockscreen = findViewById(R.id.layoutLockscreen);
        layoutFront = findViewById(R.id.layoutFront);

        MApp.getMAppContext().setNormalFontToView(textTitle, textLockscreen, textFront, btnBack);
    }

    private void setBtnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSetting();
            }
        });

        // Turning the lock screen off here leaves "lockscreen_front" as it is; only the other row
        // links the two settings.
        layoutLockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_refresh = true;
                // Example: with nothing stored, the read gives true, so the tap stores false and
                // shows the unchecked icon.
                if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen", true)) {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen", false);
                    btnLockscreen.setImageResource(R.drawable.todo_input_uncheck);
                } else {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen", true);
                    btnLockscreen.setImageResource(R.drawable.todo_input_check);
                }
            }
        });

        layoutFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_refresh = true;
                // Turning this option off never touches "lockscreen"; only turning it on can
                // change that setting too.
                if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen_front", false);
                    btnFront.setImageResource(R.drawable.todo_input_uncheck);
                } else {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen_front", true);
                    btnFront.setImageResource(R.drawable.todo_input_check);
                    // Showing over the lock screen needs the lock screen on, as in the first
                    // screen's menu.
                    if (!MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen", true)) {
                        MApp.getMAppContext().getDataManager().setPrefBoolean("lockscreen", true);
                        btnLockscreen.setImageResource(R.drawable.todo_input_check);
                    }
                }
            }
        });
    }

    /**
     * RESULT_OK only after at least one tap; leaving without a tap gives RESULT_CANCELED.
     */
    public void exitSetting() {
        if (is_refresh)
            setResult(RESULT_OK);
        else
            setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key press so that it ends through exitSetting and carries the same
        // result code as the back button.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            exitSetting();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
