/*
 * Shows a one-button notice whose title, message and button label come from the launching intent
 * under the POPUP_NOTICE_* keys. POPUP_NOTICE_SIZE chooses the long or the normal layout before
 * the views are bound. The button and the back key both close with RESULT_OK, so the caller cannot
 * tell them apart.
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
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.view.activity.BaseActivity;

public class PopupNotice extends BaseActivity {
    /**
     * Extra keys for callers. The title and message keys are the same strings the memo popups put
     * into PopupSelection intents.
     */
    public static final String POPUP_NOTICE_TITLE = "PopupTitle";
    public static final String POPUP_NOTICE_MESSAGE = "PopupMessage";
    public static final String POPUP_NOTICE_BUTTON = "PopupCloseButton";
    public static final String POPUP_NOTICE_SIZE = "PopupSize";

    Button btnNoticeConfirm;
    TextView textPopupMessage, textPopupTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent popupIntent = getIntent();

        String popupTitle = popupIntent.getStringExtra(POPUP_NOTICE_TITLE);
        // A missing or empty title falls back to a fixed literal; a missing message or button
        // label is passed on to setText as null.
        if(popupTitle == null || popupTitle.isEmpty())
            popupTitle = "공지사항";
        String popupMessage = popupIntent.getStringExtra(POPUP_NOTICE_MESSAGE);
        String closeButton = popupIntent.getStringExtra(POPUP_NOTICE_BUTTON);

        // With the lockscreen_front preference on, the notice may appear over the lock screen and
        // dismiss the keyguard.
        boolean b_lockscreen = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        if (b_lockscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            );
        }

        // initView looks up ids in whichever layout is set, so the layout has to be chosen before
        // initView runs.
        boolean longLayout = popupIntent.getBooleanExtra(POPUP_NOTICE_SIZE, false);
        if(longLayout)
            setContentView(R.layout.popup_notice_long);
        else
            setContentView(R.layout.popup_notice);

        initView();
        setBtnClickListener();

        textPopupTitle.setText(popupTitle);
        textPopupMessage.setText(popupMessage);
        btnNoticeConfirm.setText(closeButton);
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
        textPopupTitle = findViewById(R.id.textNoticeTitle);
        textPopupMessage = findViewById(R.id.textNoticeMessage);
        btnNoticeConfirm = findViewById(R.id.btnNoticeConfirm);

        MApp.getMAppContext().setNormalFontToView(textPopupMessage, btnNoticeConfirm);
        // The title gets the bold font, while the message and the button use the normal one.
        MApp.getMAppContext().setBoldFontToView(textPopupTitle);
    }

    private void setBtnClickListener() {
        btnNoticeConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing always reports RESULT_OK with no data.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the notice the same way the button does, with RESULT_OK.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    setResult(RESULT_OK);
                    finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
