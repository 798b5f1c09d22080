/*
 * Shows a name field and a row of fifteen colour buttons. The chosen colour lives in
 * selectedColor, and changeColor paints it by swapping each button between its plain and selected
 * drawable. The three static arrays are parallel, so button i, drawable i and selected drawable i
 * all stand for colour id i. onCreate reads DataManager.categoryData to pick add or edit mode
 * before the first changeColor call. Confirm trims and checks the name and returns it without
 * writing to the database.
 */
package com.h2m.habit.view.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.view.activity.BaseActivity;

/**
 * Name and colour of a category. With DataManager.categoryData null it adds a new one; when set, it
 * opens filled with that category so that it can be renamed or recoloured. Either way it returns
 * RESULT_OK with CATEGORY_NAME and CATEGORY_COLOR (Definition's COLOR_CATEGORY_* id, 0 to 14), and
 * the caller stores them.
 */
public class PopupCategoryAdd extends BaseActivity {
    /**
     * Extra keys the caller reads back. The name is trimmed and never empty; the colour is an
     * index into these arrays.
     */
    public static final String CATEGORY_NAME = "CategoryName";
    public static final String CATEGORY_COLOR = "CategoryColor";

    // The colour buttons and their drawables, by colour id.
    private static final int[] COLOR_BUTTONS = { R.id.btnColor0, R.id.btnColor1, R.id.btnColor2, R.id.btnColor3,
            R.id.btnColor4, R.id.btnColor5, R.id.btnColor6, R.id.btnColor7, R.id.btnColor8, R.id.btnColor9,
            R.id.btnColor10, R.id.btnColor11, R.id.btnColor12, R.id.btnColor13, R.id.btnColor14 };
    /**
     * Must keep the same length and order as COLOR_BUTTONS, since changeColor indexes all three
     * arrays with the same i.
     */
    private static final int[] COLOR_IMAGES = { R.drawable.category_btn_red_small, R.drawable.category_btn_yellow_small,
            R.drawable.category_btn_green_small, R.drawable.category_btn_blue_small, R.drawable.category_btn_gray_small,
            R.drawable.category_btn_dark_pink_small, R.drawable.category_btn_orange_small,
            R.drawable.category_btn_light_green_small, R.drawable.category_btn_purple_small,
            R.drawable.category_btn_light_gray_small, R.drawable.category_btn_light_red_small,
            R.drawable.category_btn_light_yellow_small, R.drawable.category_btn_pink_small,
            R.drawable.category_btn_sky_small, R.drawable.category_btn_white_small };
    private static final int[] COLOR_IMAGES_SELECTED = { R.drawable.category_btn_red_small_selected,
            R.drawable.category_btn_yellow_small_selected, R.drawable.category_btn_green_small_selected,
            R.drawable.category_btn_blue_small_selected, R.drawable.category_btn_gray_small_selected,
            R.drawable.category_btn_dark_pink_small_selected, R.drawable.category_btn_orange_small_selected,
            R.drawable.category_btn_light_green_small_selected, R.drawable.category_btn_purple_small_selected,
            R.drawable.category_btn_light_gray_small_selected, R.drawable.category_btn_light_red_small_selected,
            R.drawable.category_btn_light_yellow_small_selected, R.drawable.category_btn_pink_small_selected,
            R.drawable.category_btn_sky_small_selected, R.drawable.category_btn_white_small_selected };

    TextView textTitle;
    EditText editCategory;
    /**
     * Sized from COLOR_BUTTONS so initView fills one slot per colour button.
     */
    ImageView[] btnColors = new ImageView[COLOR_BUTTONS.length];
    Button btnCancel;
    Button btnConfirm;

    /**
     * Colour for a new category. Edit mode overwrites it from categoryData before changeColor
     * first paints the buttons.
     */
    int selectedColor = Definition.COLOR_CATEGORY_RED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_category_add);

        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        initView();
        setBtnClickListener();

        if (DataManager.categoryData != null) {
            textTitle.setText(R.string.category_edit_title);
            editCategory.setText(DataManager.categoryData.category_name);
            // Puts the cursor after the existing name, so typing appends to it.
            editCategory.setSelection(editCategory.length());
            selectedColor = DataManager.categoryData.category_color;
        }
        // Runs in both modes, so from the start exactly one button shows the selected image.
        changeColor(selectedColor);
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
        editCategory = findViewById(R.id.editCategory);
        btnCancel = findViewById(R.id.btnCancel);
        btnConfirm = findViewById(R.id.btnConfirm);
        for (int i = 0; i < COLOR_BUTTONS.length; i++)
            btnColors[i] = findViewById(COLOR_BUTTONS[i]);

        MApp.getMAppContext().setBoldFontToView(textTitle);
        MApp.getMAppContext().setNormalFontToView(editCategory, btnCancel, btnConfirm);
    }

    private void setBtnClickListener() {
        for (int i = 0; i < btnColors.length; i++) {
            // A final copy of i for each listener, so each button reports its own colour id;
            // tapping the fifth button calls changeColor(4).
            final int color = i;
            btnColors[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeColor(color);
                }
            });
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before the check, so a name made only of spaces is refused and
                // surrounding spaces are never returned.
                String categoryName = editCategory.getText().toString().trim();
                if (categoryName.length() == 0) {
                    Toast.makeText(PopupCategoryAdd.this, R.string.category_add_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra(CATEGORY_NAME, categoryName);
                intent.putExtra(CATEGORY_COLOR, selectedColor);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Marks colorNum (0..14) as the chosen colour and shows every other colour unselected.
     */
    private void changeColor(int colorNum) {
        selectedColor = colorNum;
        // Every button is repainted on each call, so the previous choice loses its selected image
        // without being tracked separately.
        for (int i = 0; i < btnColors.length; i++) {
            if (i == colorNum) {
                btnColors[i].setImageResource(COLOR_IMAGES_SELECTED[i]);
            } else {
                btnColors[i].setImageResource(COLOR_IMAGES[i]);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key cancels like btnCancel.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
