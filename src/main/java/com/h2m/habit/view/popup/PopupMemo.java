/*
 * Lets the user write, change or delete the memo held in DataManager.eventData for the day in
 * DataManager.selectedDate, storing it through the app database under eventID plus a yyyy-MM-dd
 * date string. onCreate fills the box from eventData.memo and sets is_modify when one exists. The
 * back button and the back key both go through checkExit, and leaving with unsaved text or
 * deleting opens PopupSelection through moveToPopupActivity. onActivityResult then finishes the
 * work under the matching request code. The caller reads the outcome from the result code:
 * RESULT_OK after a save or delete, RESULT_CANCELED otherwise, with eventData.memo kept in step
 * with what was written.
 */
package com.h2m.habit.view.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.manager.UtilManager;
import com.h2m.habit.view.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PopupMemo extends BaseActivity {

    /**
     * True once onCreate found an existing memo, so checkExit compares the box with eventData.memo
     * instead of warning about any non-empty text.
     */
    boolean is_modify = false;
    Button btnBack, btnConfirm, btnDelete;
    TextView textTitle;
    EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the lockscreen_front preference is on, the window is flagged to show over the lock
        // screen and dismiss the keyguard, so the popup can appear without unlocking first.
        boolean b_lockscreen = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        if (b_lockscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            );
        }

        setContentView(R.layout.popup_memo);

        initView();
        setBtnClickListener();

        // A non-null memo means edit mode. A null memo leaves the box empty and is_modify false,
        // and confirm will then create a row rather than update one.
        if (DataManager.eventData.memo != null) {
            is_modify = true;
            editText.setText(DataManager.eventData.memo);
        }
        editText.requestFocus();
    }

    @Override
    public void finish() {
        // Each close in this class goes through finish, so hiding the soft keyboard and the
        // fade-out transition apply to save, delete and cancel alike.
        super.finish();
        InputMethodManager IMManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        IMManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initView() {
        btnBack = findViewById(R.id.btnBack);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnDelete = findViewById(R.id.btnDelete);
        textTitle = findViewById(R.id.textTitle);
        editText = findViewById(R.id.editText);

        MApp.getMAppContext().setNormalFontToView(this.textTitle, this.editText);
    }

    /**
     * Empty text always closes without asking, and so does text equal to the stored memo. New or
     * changed text asks first through REQ_POPUP_BACK.
     */
    public void checkExit() {
        final String memo = editText.getText().toString();

        //메모가 입력된 상태에서 변경사항이 없으면 닫고 아니면 경고 표시후 닫음.
        if (memo.length() > 0) {
            if (is_modify) {
                // Example: stored "buy milk" with the box still "buy milk" closes at once, while a
                // box reading "buy bread" asks first with the memo_exit_warning2 text.
                if (!DataManager.eventData.memo.contentEquals(editText.getText().toString())) {
                    moveToPopupActivity(getString(R.string.memo_exit_title), getString(R.string.memo_exit_warning2), getString(R.string.yes), getString(R.string.no), Definition.REQ_POPUP_BACK);
                } else {
                    exitMemoAdd();
                }
            } else {
                // A memo that has not been saved yet and has any text always asks, using
                // memo_exit_warning instead of memo_exit_warning2.
                moveToPopupActivity(getString(R.string.memo_exit_title), getString(R.string.memo_exit_warning), getString(R.string.yes), getString(R.string.no), Definition.REQ_POPUP_BACK);
            }
        } else {
            exitMemoAdd();
        }
    }

    /**
     * Closes with RESULT_CANCELED without touching the database or eventData, so the caller sees
     * no change.
     */
    public void exitMemoAdd() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void setBtnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkExit();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty box is refused with a hint toast and the popup stays open; nothing is
                // written.
                if (editText.getText().toString().length() == 0) {
                    Toast.makeText(PopupMemo.this, getString(R.string.memo_add_hint), Toast.LENGTH_SHORT).show();
                } else {
                    // The row is addressed by eventID plus the selected day rendered as
                    // yyyy-MM-dd. Delete in onActivityResult builds the key string the same way,
                    // so both address the same eventID and day.
                    SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String strSelectDate = sdfNow.format(DataManager.selectedDate);
                    String strMemo = editText.getText().toString();

                    // Choosing update or create depends on whether eventData currently holds a
                    // memo, not on is_modify; the two agree when onCreate runs.
                    if (DataManager.eventData.memo != null) {
                        MApp.getMAppContext().getDatabase().updateMemo(DataManager.eventData.eventID, strMemo, strSelectDate);
                    } else {
                        MApp.getMAppContext().getDatabase().createMemo(DataManager.eventData.eventID, strMemo, strSelectDate);
                    }

                    UtilManager.ELog("MainActivity", "eventID:" + DataManager.eventData.eventID + ",selectDate:" + strSelectDate + ", Memo:" + strMemo);
                    // Copying the saved text into eventData.memo lets the caller read the new
                    // value without reloading it.
                    DataManager.eventData.memo = strMemo;

                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Delete is offered only while the box holds text, and it waits for confirmation
                // under REQ_POPUP_MEMO_DELETE.
                if (editText.getText().toString().length() == 0) {
                    Toast.makeText(PopupMemo.this, getString(R.string.memo_add_hint), Toast.LENGTH_SHORT).show();
                } else {
                    String title = getString(R.string.habit_memo_delete);
                    String message = getString(R.string.habit_memo_delete_warning);
                    moveToPopupActivity(title, message, getString(R.string.yes), getString(R.string.no), Definition.REQ_POPUP_MEMO_DELETE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Once the activity is destroyed, its view tree is handed to RecycleUtils and a garbage
        // collection is requested.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens PopupSelection with a title, a message and two button labels as extras; reqCode tells
     * onActivityResult which question was asked. With CLEAR_TOP and SINGLE_TOP, an existing
     * PopupSelection in the task gets the new intent instead of a second copy being started.
     */
    public void moveToPopupActivity(String title, String message, String firstButton, String secondButton, int reqCode) {
        Intent intent = new Intent(this, PopupSelection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("PopupTitle", title);
        intent.putExtra("PopupMessage", message);
        intent.putExtra("PopupFirstButton", firstButton);
        intent.putExtra("PopupSecondButton", secondButton);

        startActivityForResult(intent, reqCode);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
        // Any result other than RESULT_OK leaves this popup open. A missing PopupSelectResult
        // extra defaults to true and counts as yes.
        if (resultCode == RESULT_OK) {
            if (reqCode == Definition.REQ_POPUP_BACK) {
                if (intent.getBooleanExtra("PopupSelectResult", true)) {
                    exitMemoAdd();
                }
            } else if (reqCode == Definition.REQ_POPUP_MEMO_DELETE && intent.getBooleanExtra("PopupSelectResult", true)) {
                // Deleting removes the row for this eventID and day and clears eventData.memo, so
                // the next open starts in create mode.
                SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String strSelectDate = sdfNow.format(DataManager.selectedDate);

                MApp.getMAppContext().getDatabase().deleteMemo(DataManager.eventData.eventID, strSelectDate);
                DataManager.eventData.memo = null;

                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and takes the same checkExit path as the back button instead of closing
        // at once; other keys go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    checkExit();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
