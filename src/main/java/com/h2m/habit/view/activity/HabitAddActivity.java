/*
 * Takes its starting state from two static fields on DataManager: eventData, the habit to edit,
 * and categoryData, its category. The target, repeat mode and interval live in fields that the
 * number pad and category popups update through onActivityResult. saveHabit checks the input, then
 * either creates an event or updates the existing one, and rewrites its repeat rows from the
 * current mode. setRepeatMode is the single place that repaints the three repeat buttons and shows
 * or hides the weekday boxes, so every visible mode change goes through it.
 */
package com.h2m.habit.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.manager.DBManager;
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.manager.UtilManager;
import com.h2m.habit.view.popup.PopupCategorySelect;
import com.h2m.habit.view.popup.PopupNumberPad;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adds a habit, or edits the one in DataManager.eventData when that is set: its name, daily target
 * count, repeat rule and category (DataManager.categoryData). A save returns RESULT_OK, leaving
 * without one RESULT_CANCELED.
 */
public class HabitAddActivity extends BaseActivity {
    /**
     * The three repeat modes held in repeatMode. loadEvent sets it directly; every other change
     * goes through setRepeatMode.
     */
    static final int REPEAT_DAILY = 0;
    static final int REPEAT_INTERVAL = 1;
    static final int REPEAT_WEEKDAY = 2;

    Button btnBack, btnSave, btnCategory, btnTarget, btnRepeatDaily, btnRepeatInterval, btnRepeatWeekday;
    TextView textTitle, textCategory, textTargetLabel, textRepeatLabel;
    EditText editName;
    LinearLayout layoutWeekday;
    /**
     * Index 0 is Sunday and 6 Saturday, so index + 1 is the stored RepeatWeekday.
     */
    CheckBox[] checkWeekdays = new CheckBox[7];

    /**
     * Daily target count, 1 for a new habit. loadEvent replaces it with the habit's repeatNum, and
     * the number pad with its result.
     */
    int target = 1;
    int repeatMode = REPEAT_DAILY;
    /**
     * Days between repeats in the interval mode. It is kept while another mode is chosen, so the
     * interval button label and the number pad still start from it.
     */
    int repeatInterval = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        setContentView(R.layout.activity_habit_add);

        initView();
        setBtnClickListener();

        // Loading runs before the target and repeat mode are painted below, so an edited habit
        // shows its stored values rather than the defaults.
        if (DataManager.eventData != null) {
            loadEvent();
        }
        // The category can be picked here only when the caller handed none in.
        if (DataManager.categoryData != null) {
            btnCategory.setVisibility(View.GONE);
        }
        showCategory();
        btnTarget.setText(String.valueOf(target));
        // Also writes repeatInterval into the interval button's label, which loadEvent may have
        // changed.
        setRepeatMode(repeatMode);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    private void initView() {
        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);
        btnCategory = findViewById(R.id.btnCategory);
        btnTarget = findViewById(R.id.btnTarget);
        btnRepeatDaily = findViewById(R.id.btnRepeatDaily);
        btnRepeatInterval = findViewById(R.id.btnRepeatInterval);
        btnRepeatWeekday = findViewById(R.id.btnRepeatWeekday);
        textTitle = findViewById(R.id.textTitle);
        textCategory = findViewById(R.id.textCategory);
        textTargetLabel = findViewById(R.id.textTargetLabel);
        textRepeatLabel = findViewById(R.id.textRepeatLabel);
        editName = findViewById(R.id.editName);
        layoutWeekday = findViewById(R.id.layoutWeekday);
        // Ids in Sunday-to-Saturday order, so they match the checkWeekdays index rule.
        int[] weekdayIds = {R.id.checkSun, R.id.checkMon, R.id.checkTue, R.id.checkWed, R.id.checkThu, R.id.checkFri, R.id.checkSat};
        for (int i = 0; i < 7; i++) {
            checkWeekdays[i] = findViewById(weekdayIds[i]);
        }

        MApp.getMAppContext().setBoldFontToView(textTitle);
        MApp.getMAppContext().setNormalFontToView(btnSave, btnCategory, btnTarget, btnRepeatDaily, btnRepeatInterval, btnRepeatWeekday,
                textCategory, textTargetLabel, textRepeatLabel, editName);
        MApp.getMAppContext().setNormalFontToView(checkWeekdays);
    }

    private void setBtnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitHabitAdd();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHabit();
            }
        });

        btnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToActivityForResult(PopupCategorySelect.class, Definition.REQ_POPUP_CATEGORY_SELECT, 0);
            }
        });

        btnTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current target so the number pad opens at it; moveToActivityForResult
                // adds this extra only for values above 0.
                moveToActivityForResult(PopupNumberPad.class, Definition.REQ_POPUP_NUMBERPAD, target);
            }
        });

        btnRepeatDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRepeatMode(REPEAT_DAILY);
            }
        });

        // The interval mode is chosen once the number pad returns a number of days.
        btnRepeatInterval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToActivityForResult(PopupNumberPad.class, Definition.REQ_POPUP_NUMBERPAD_DAILY, repeatInterval);
            }
        });

        btnRepeatWeekday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRepeatMode(REPEAT_WEEKDAY);
            }
        });
    }

    /**
     * Fills the screen from the habit being edited. The repeat rows are read the way saveHabit
     * writes them: an interval above 0 is "every N days", a weekday other than '*' is one chosen
     * weekday, and anything else is every day.
     */
    private void loadEvent() {
        textTitle.setText(R.string.habit_edit_title);
        editName.setText(DataManager.eventData.eventName);
        target = DataManager.eventData.repeatNum;

        Cursor repeatCursor = MApp.getMAppContext().getDatabase().fetchRepeat(DataManager.eventData.eventID);
        while (repeatCursor.moveToNext()) {
            // Columns are read by position, 2 as the interval and 6 as the weekday, so a change in
            // the repeat table's column order breaks this loop.
            int interval = repeatCursor.getInt(2);
            String weekday = repeatCursor.getString(6);
            // Example: a habit saved for Monday and Wednesday has two rows with interval 0 and
            // weekdays "2" and "4". These check boxes 1 and 3 and set the weekday mode, while a
            // single all-'*' row leaves the daily default.
            if (interval > 0) {
                repeatMode = REPEAT_INTERVAL;
                repeatInterval = interval;
            } else if (weekday != null && !weekday.contentEquals("*")) {
                repeatMode = REPEAT_WEEKDAY;
                // saveHabit writes weekdays as "1" to "7", so subtracting one gives the checkbox
                // index 0 to 6.
                checkWeekdays[Integer.parseInt(weekday) - 1].setChecked(true);
            }
        }
        repeatCursor.close();
    }

    private void showCategory() {
        if (DataManager.categoryData != null) {
            textCategory.setText(DataManager.categoryData.category_name);
        }
    }

    private void setRepeatMode(int mode) {
        repeatMode = mode;
        // The label is rebuilt on every call, so it tracks the latest interval, for example
        // showing 3 right after the number pad returns 3.
        btnRepeatInterval.setText(getString(R.string.habit_add_repeat_interval, repeatInterval));
        markButton(btnRepeatDaily, mode == REPEAT_DAILY);
        markButton(btnRepeatInterval, mode == REPEAT_INTERVAL);
        markButton(btnRepeatWeekday, mode == REPEAT_WEEKDAY);
        // Hidden boxes keep their checked state, but saveHabit writes weekday rows only in the
        // weekday mode.
        if (mode == REPEAT_WEEKDAY) {
            layoutWeekday.setVisibility(View.VISIBLE);
        } else {
            layoutWeekday.setVisibility(View.GONE);
        }
    }

    private void markButton(Button btn, boolean selected) {
        btn.setTextColor(UtilManager.getColor(this, selected ? R.color.color_category_red : R.color.color_dark_gray2));
    }

    /**
     * Stores the habit and its repeat rows as DBManager's date matching reads them: every day is
     * one row of '*' fields, every N days one row with interval N and empty calendar fields (so
     * only the interval rule matches), chosen weekdays one row per weekday.
     */
    private void saveHabit() {
        String name = editName.getText().toString();
        // Worked out in every mode but only consulted when the weekday mode is chosen.
        boolean weekdayChosen = false;
        for (CheckBox check : checkWeekdays) {
            if (check.isChecked()) {
                weekdayChosen = true;
            }
        }
        // Checks run in the order name, category, weekday; the first failure shows its toast and
        // nothing is written.
        if (name.length() == 0) {
            Toast.makeText(this, getString(R.string.habit_add_name_err), Toast.LENGTH_SHORT).show();
            return;
        }
        if (DataManager.categoryData == null) {
            Toast.makeText(this, getString(R.string.habit_add_category_err), Toast.LENGTH_SHORT).show();
            return;
        }
        if (repeatMode == REPEAT_WEEKDAY && !weekdayChosen) {
            Toast.makeText(this, getString(R.string.habit_add_weekday_err), Toast.LENGTH_SHORT).show();
            return;
        }

        DBManager db = MApp.getMAppContext().getDatabase();
        int eventID;
        String startDate;
        // A new habit gets today's date in yyyy-MM-dd as startDate, passed in two places. The long
        // returned by createEvent is narrowed to int for the repeat rows.
        if (DataManager.eventData == null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            startDate = sdf.format(new Date());
            eventID = (int) db.createEvent(DataManager.categoryData.category_id, name, 0, startDate,
                    null, null, 0, target, db.getNextEventOrder(), startDate);
        } else {
            eventID = DataManager.eventData.eventID;
            startDate = DataManager.eventData.startDate;
            // An edit passes the new category, name and target and -1 or null elsewhere. The old
            // repeat rows are then deleted so that the rows written below replace them instead of
            // adding to them.
            db.updateEvent(eventID, DataManager.categoryData.category_id, name, -1, null, null, null, -1, target, -1, null, null, -1);
            db.deleteRepeatCompletely(eventID);
        }

        if (repeatMode == REPEAT_INTERVAL) {
            db.createRepeat(eventID, startDate, repeatInterval, "", "", "", "", "");
        } else if (repeatMode == REPEAT_WEEKDAY) {
            for (int i = 0; i < 7; i++) {
                if (checkWeekdays[i].isChecked()) {
                    // One row per checked box, stored as index + 1: Sunday (index 0) becomes "1"
                    // and Saturday (index 6) becomes "7".
                    db.createRepeat(eventID, startDate, 0, "*", "*", "*", String.valueOf(i + 1), "*");
                }
            }
        } else {
            db.createRepeat(eventID, startDate, 0, "*", "*", "*", "*", "*");
        }

        setResult(RESULT_OK);
        finish();
    }

    public void exitHabitAdd() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void moveToActivityForResult(Class activity, int requestCode, int selectedNum) {
        Intent intent = new Intent(this, activity);
        // CLEAR_TOP together with SINGLE_TOP reuses the popup if it is already on top instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Values of 0 or less are not sent; the category popup is opened with 0 and so gets no
        // number.
        if (selectedNum > 0) {
            intent.putExtra(PopupNumberPad.POPUP_SELECTED_NUM, selectedNum);
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled popup changes nothing. In particular, a cancelled interval pick keeps the
        // earlier mode, because REPEAT_INTERVAL is set only on RESULT_OK.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case Definition.REQ_POPUP_NUMBERPAD:
                // Keeps the current value if the reply carries no number.
                target = data.getIntExtra(PopupNumberPad.POPUP_NUMPAD_RESULT, target);
                btnTarget.setText(String.valueOf(target));
                break;
            case Definition.REQ_POPUP_NUMBERPAD_DAILY:
                repeatInterval = data.getIntExtra(PopupNumberPad.POPUP_NUMPAD_RESULT, repeatInterval);
                setRepeatMode(REPEAT_INTERVAL);
                break;
            case Definition.REQ_POPUP_CATEGORY_SELECT:
                // PopupCategorySelect leaves the picked category in DataManager.categoryData.
                showCategory();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key leaves the same way as btnBack, with RESULT_CANCELED.
            exitHabitAdd();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
