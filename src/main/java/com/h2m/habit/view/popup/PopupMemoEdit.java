/*
 * Edits or deletes one memo held in DataManager.memoData, addressed by memoID rather than by event
 * and date. onCreate loads memoData.memo into the box, the back button and the back key go through
 * checkExit, and exit or delete confirmations come back from PopupSelection into onActivityResult.
 * Saving calls updateMemoID with a null third argument and copies the text into memoData.memo.
 * Deleting calls deleteMemoID and sets memoData.memo to null. RESULT_OK tells the caller that
 * memoData changed, and RESULT_CANCELED that it did not.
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
import com.h2m.habit.view.activity.BaseActivity;

public class PopupMemoEdit extends BaseActivity {
    /**
     * Set only when memoData.memo was non-null at onCreate; it decides whether checkExit compares
     * against the stored text or warns about any input.
     */
    boolean is_modify = false;
    Button btnBack, btnConfirm, btnDelete;
    TextView textTitle;
    EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the lockscreen_front preference on, the window is allowed to show over the lock
        // screen and dismiss the keyguard.
        boolean b_lockscreen = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        if (b_lockscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            );
        }

        setContentView(R.layout.popup_memo);

        initView();
        setBtnClickListener();

        // A null memo leaves the box empty and is_modify false, so checkExit warns as soon as
        // anything is typed.
        if (DataManager.memoData.memo != null) {
            is_modify = true;
            editText.setText(DataManager.memoData.memo);
        }
        editText.requestFocus();
    }

    @Override
    public void finish() {
        // Each close here passes through finish, so the keyboard is hidden and the fade-out plays
        // on every close path.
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
     * Empty text or unchanged text closes silently. Otherwise the user is asked under REQ_POPUP_BACK
     * before leaving.
     */
    public void checkExit() {
        //메모가 입력된 상태에서 변경사항이 없으면 닫고 아니면 경고 표시후 닫음.
        if (editText.getText().toString().length() > 0) {
            if (is_modify) {
                // Example: stored "walk" with the box still "walk" closes quietly, while "walk 20
                // min" asks with memo_exit_warning2.
                if (!DataManager.memoData.memo.contentEquals(editText.getText().toString())) {
                    moveToPopupActivity(getString(R.string.memo_exit_title), getString(R.string.memo_exit_warning2), getString(R.string.yes), getString(R.string.no), Definition.REQ_POPUP_BACK);
                } else {
                    exitMemoAdd();
                }
            } else {
                // With no stored memo, any typed text triggers the memo_exit_warning question.
                moveToPopupActivity(getString(R.string.memo_exit_title), getString(R.string.memo_exit_warning), getString(R.string.yes), getString(R.string.no), Definition.REQ_POPUP_BACK);
            }
        } else {
            exitMemoAdd();
        }
    }

    /**
     * Closes with RESULT_CANCELED and leaves memoData and the database as they were.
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
                // Empty text cannot be saved; a hint toast is shown and the popup stays open.
                if (editText.getText().toString().length() == 0) {
                    Toast.makeText(PopupMemoEdit.this, getString(R.string.memo_add_hint), Toast.LENGTH_SHORT).show();
                } else {
                    String strMemo = editText.getText().toString();
                    // The database is written only when memoData already held a memo. With a null
                    // memo, the text goes only into memoData.memo and the caller still receives
                    // RESULT_OK.
                    if (DataManager.memoData.memo != null) {
                        // This call passes no date; the memo is identified by memoData.memoID.
                        MApp.getMAppContext().getDatabase().updateMemoID(DataManager.memoData.memoID, strMemo, null);
                    }
                    // Copying the text into memoData.memo gives the caller the new value when
                    // RESULT_OK arrives.
                    DataManager.memoData.memo = strMemo;
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Delete needs text in the box and a confirmation under REQ_POPUP_MEMO_DELETE.
                if (editText.getText().toString().length() == 0) {
                    Toast.makeText(PopupMemoEdit.this, getString(R.string.memo_add_hint), Toast.LENGTH_SHORT).show();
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

        // After destruction, the view tree is passed to RecycleUtils and a garbage collection is
        // requested.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows PopupSelection with the given texts and waits for its answer under reqCode. CLEAR_TOP
     * with SINGLE_TOP reuses an instance already in the task instead of starting another.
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
        // Only RESULT_OK acts, and neither request acts when the reply says no (a missing extra
        // counts as yes). REQ_POPUP_BACK closes, REQ_POPUP_MEMO_DELETE removes the row by memoID.
        if (resultCode == RESULT_OK) {
            if (reqCode == Definition.REQ_POPUP_BACK) {
                if (intent.getBooleanExtra("PopupSelectResult", true)) {
                    exitMemoAdd();
                }
            } else if (reqCode == Definition.REQ_POPUP_MEMO_DELETE && intent.getBooleanExtra("PopupSelectResult", true)) {
                // After deleteMemoID, memoData.memo is set to null so the caller sees the memo as
                // gone.
                MApp.getMAppContext().getDatabase().deleteMemoID(DataManager.memoData.memoID);
                DataManager.memoData.memo = null;

                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through checkExit, so unsaved text still asks before
        // closing.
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
