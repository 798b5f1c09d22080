/*
 * Builds a one-column RecyclerView of categories read from the database, optionally led by a row
 * that is not stored there, and closes on the first tap or on back. onCreate reads the flag before
 * initView and loadCategoryListData, because both the click handler and the first row depend on
 * it. initView must run before loading, since loading fills the adapter that initView creates. The
 * picked row goes back through the static DataManager.categoryData field, not through the result
 * intent, so the caller reads that field once the result arrives.
 */
package com.h2m.habit.view.popup;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.list.CategorySideListAdapter;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.model.Common.CategoryData;
import com.h2m.habit.view.activity.BaseActivity;

/**
 * Lists the active categories. A tap hands the category over in DataManager.categoryData and
 * returns RESULT_OK; back returns RESULT_CANCELED. With "PopupAddFlag" 1 (the first screen and
 * its menu) the list starts with the all-habits entry, id 0, and the choice is also stored as
 * "selected_category".
 */
public class PopupCategorySelect extends BaseActivity {
    /**
     * Extra key for the mode. Any value other than 1, including a missing extra, which reads as 0,
     * gives the plain list of stored categories.
     */
    public static final String POPUP_ADD_FLAG = "PopupAddFlag";

    TextView textPopupTitle;
    RecyclerView listCategory;
    LinearLayoutManager linearLayoutManager;
    CategorySideListAdapter categoryListAdapter;

    /**
     * Read once in onCreate and consulted again at each tap and each load.
     */
    int addFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_category_select);

        // When "lockscreen_front" is on, these window flags let the popup show above the keyguard
        // and dismiss it, matching how the setting is applied elsewhere.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        addFlag = getIntent().getIntExtra(POPUP_ADD_FLAG, 0);

        initView();
        loadCategoryListData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hands the whole view tree under the decor view to RecycleUtils once the activity is torn
        // down.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish(): no enter animation for the screen returned to, and a
        // fade-out for this one.
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initView() {
        textPopupTitle = findViewById(R.id.textPopupTitle);
        listCategory = findViewById(R.id.listCategory);

        MApp.getMAppContext().setBoldFontToView(textPopupTitle);

        linearLayoutManager = new LinearLayoutManager(this);
        listCategory.setLayoutManager(linearLayoutManager);
        // The click position is the adapter index. In mode 1 index 0 is the all-habits row with id
        // 0, and every stored category sits one place lower than in the cursor.
        categoryListAdapter = new CategorySideListAdapter(this, 0, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Set before finish so that the static field already holds the pick when the
                // caller handles the result.
                DataManager.categoryData = categoryListAdapter.getItem(position);
                // PopupFirstscreenMenu does not read this popup's result, so the first screen's
                // choice is stored here too.
                if (addFlag == 1) {
                    MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", DataManager.categoryData.category_id);
                }
                setResult(RESULT_OK);
                finish();
            }
        });
        listCategory.setAdapter(categoryListAdapter);
    }

    public void loadCategoryListData() {
        // Clearing first means a repeated call rebuilds the rows instead of appending duplicates.
        categoryListAdapter.clear();

        if (addFlag == 1) {
            // Built in memory only; id, color and order are all 0, and the name comes from
            // resources.
            CategoryData total = new CategoryData();
            total.category_id = 0;
            total.category_name = getString(R.string.side_menu_total_category);
            total.category_color = 0;
            total.category_order = 0;
            categoryListAdapter.addData(total);
        }

        // Columns are read by position: 0 id, 1 name, 2 color, 3 order. Rows keep the order in
        // which fetchAllCategory returns them.
        Cursor c = MApp.getMAppContext().getDatabase().fetchAllCategory();
        while (c.moveToNext()) {
            CategoryData data = new CategoryData();
            data.category_id = c.getInt(0);
            data.category_name = c.getString(1);
            data.category_color = c.getInt(2);
            data.category_order = c.getInt(3);
            categoryListAdapter.addData(data);
        }
        c.close();

        // The list is redrawn once, after every row has been added.
        categoryListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the key press, consumes it by returning true, and reports RESULT_CANCELED
        // so the caller keeps its current category.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
