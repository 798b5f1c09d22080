/*
 * Collects a non-zero int from an on-screen keypad and returns it to the caller. The digit string
 * inputNumber starts from the POPUP_SELECTED_NUM extra, each digit button appends to it, delete
 * drops the last digit, and textNum is refreshed after every change. Confirm parses the string and
 * returns it under POPUP_NUMPAD_RESULT with RESULT_OK. The back button and the back key return
 * RESULT_CANCELED with no data.
 */
package com.h2m.habit.view.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.view.activity.BaseActivity;

public class PopupNumberPad extends BaseActivity {

    /**
     * POPUP_NUMPAD_RESULT is the result extra for the confirmed value, and POPUP_SELECTED_NUM is
     * the input extra for the starting value.
     */
    public static final String POPUP_NUMPAD_RESULT = "PopupNumPadResult";
    public static final String POPUP_SELECTED_NUM = "PopupSelectedNum";

    Button btnBack, btnConfirm, btnLockDelete, btnLockNum0, btnLockNum1, btnLockNum2, btnLockNum3, btnLockNum4, btnLockNum5, btnLockNum6, btnLockNum7, btnLockNum8, btnLockNum9;
    TextView textNum;

    /**
     * Held as text so that digits can be appended. "0" stands for nothing typed, and the digit
     * buttons drop it before appending, so no other value carries a leading zero.
     */
    String inputNumber = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_numberpad);

        boolean b_lockscreen = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        if (b_lockscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    );
        }

        initView();
        setBtnClickListener();

        Intent popupIntent = getIntent();
        // An absent extra gives 0, which displays as 0 and is treated as empty.
        int popupSelectedNum = popupIntent.getIntExtra(POPUP_SELECTED_NUM, 0);
        inputNumber = String.valueOf(popupSelectedNum);
        textNum.setText(inputNumber);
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
        overridePendingTransition(0,R.anim.fade_out);
    }

    private void initView() {

        textNum = findViewById(R.id.textNum);

        btnConfirm = findViewById(R.id.btnConfirm);
        btnBack = findViewById(R.id.btnBack);
        btnLockNum1 = findViewById(R.id.btnLockNum1);
        btnLockNum2 = findViewById(R.id.btnLockNum2);
        btnLockNum3 = findViewById(R.id.btnLockNum3);
        btnLockNum4 = findViewById(R.id.btnLockNum4);
        btnLockNum5 = findViewById(R.id.btnLockNum5);
        btnLockNum6 = findViewById(R.id.btnLockNum6);
        btnLockNum7 = findViewById(R.id.btnLockNum7);
        btnLockNum8 = findViewById(R.id.btnLockNum8);
        btnLockNum9 = findViewById(R.id.btnLockNum9);
        btnLockNum0 = findViewById(R.id.btnLockNum0);
        btnLockDelete = findViewById(R.id.btnLockDelete);

        MApp.getMAppContext().setNormalFontToView(this.textNum,
            this.btnLockNum1, this.btnLockNum2, this.btnLockNum3, this.btnLockNum4, this.btnLockNum5,
            this.btnLockNum6, this.btnLockNum7, this.btnLockNum8, this.btnLockNum9, this.btnLockNum0, this.btnLockDelete);
    }

    private void setBtnClickListener() {
        /* 뒤로가기 */
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel returns no data, so the caller keeps whatever value it had.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        /* 세팅 확인 */
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "0" means nothing was typed, so confirm shows number_pad_input_err and stays
                // open. Example: from 0, pressing 0 three times still shows 0, and confirm refuses
                // it.
                if (inputNumber.contentEquals("0")) {
                    Toast.makeText(PopupNumberPad.this, getString(R.string.number_pad_input_err), Toast.LENGTH_SHORT).show();
                } else {
                    // Digits past what an int holds are refused with the same message.
                    int num;
                    try {
                        // Example: 2147483647 parses, while 2147483648, one past
                        // Integer.MAX_VALUE, throws here and gets the toast.
                        num = Integer.parseInt(inputNumber);
                    } catch (NumberFormatException e) {
                        Toast.makeText(PopupNumberPad.this, getString(R.string.number_pad_input_err), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(POPUP_NUMPAD_RESULT, num);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        });

        //버튼 : 가변
        btnLockNum1.setOnClickListener(new View.OnClickListener() {
            // A lone 0 is replaced rather than extended, which keeps leading zeros out: 0 then 1
            // gives 1, and 1 then 1 gives 11. The other digit buttons follow the same rule.
            @Override
            public void onClick(View v) {
                if (inputNumber.contentEquals("0"))
                    inputNumber = "";
                inputNumber += "1";
                textNum.setText(inputNumber);
            }
        });
        btnLockNum2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputNumber.contentEquals("0"))
                    inputNumber = "";
                inputNumber += "2";
                textNum.setText(inputNumber);
            }
        });
        btnLockNum3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputNumber.contentEquals("0"))
                    inputNumber = "";
                inputNumber += "3";
                textNum.setText(inputNumber);
            }
        });
        btnLockNum4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputNumber.contentEquals("0"))
                    inputNumber = "";
                inputNumber += "4";
                textNum.setText(inputNumber);
            }
        });
        btnLockNum5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputNumber.contentEquals("0"))
                    inputNumber = "";
                inputNumber += "5";
                textNum.setText(inputNumber);
            }
        });
        btnLockNum6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputNumber.contentEquals("0"))
                    inputNumber = "";
                inputNumber += "6";
                textNum.setText(inputNumber);
            }
        });
        btnLockNum7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputNumber.contentEquals("0"))
                    inputNumber = "";
                inputNumber += "7";
                textNum.setText(inputNumber);
            }
        });
        btnLockNum8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputNumber.contentEquals("0"))
                    inputNumber = "";
                inputNumber += "8";
                textNum.setText(inputNumber);
            }
        });
        btnLockNum9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputNumber.contentEquals("0"))
                    inputNumber = "";
                inputNumber += "9";
                textNum.setText(inputNumber);
            }
        });
        // On an empty pad, 0 replaces "0" with "0", so the display stays at 0. After other digits
        // it appends: 5 then 0 gives 50.
        btnLockNum0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputNumber.contentEquals("0"))
                    inputNumber = "";
                inputNumber += "0";
                textNum.setText(inputNumber);
            }
        });
        btnLockDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops one digit, and resets to "0" when that empties the string, so the display
                // is never blank and confirm still sees nothing typed. Example: 42 becomes 4, then
                // 0.
                if (inputNumber.length() > 0)
                    inputNumber = inputNumber.substring(0, inputNumber.length() - 1);
                if (inputNumber.length() == 0)
                    inputNumber = "0";
                textNum.setText(inputNumber);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the same way the back button does, with RESULT_CANCELED and no data.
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
}
