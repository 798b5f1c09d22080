/*
 * Loads the categories from the database into the adapter and reloads them after every edit or
 * delete. A tap sets targetCategory and, depending on which view was hit, opens either
 * PopupCategoryAdd, after putting the category into DataManager.categoryData, or a PopupSelection
 * prompt. The reply in onActivityResult then writes to the database for that same targetCategory.
 * is_refresh records whether any write happened and decides the result on exit.
 */
package com.h2m.habit.view.popup;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.list.CategoryManageListAdapter;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.model.Common.CategoryData;
import com.h2m.habit.view.activity.BaseActivity;

/**
 * Lists the active categories. Edit opens PopupCategoryAdd filled with the category and stores the
 * new name and colour; delete asks first, then soft-deletes the category with its habits, which
 * RestoreActivity can bring back. Returns RESULT_OK when anything changed.
 */
public class PopupCategoryManage extends BaseActivity {
    TextView textTitle;
    TextView textGuide;
    Button btnBack;

    RecyclerView listCategory;
    LinearLayoutManager linearLayoutManager;
    CategoryManageListAdapter categoryListAdapter;

    // The category that the open edit screen or delete confirmation is about.
    CategoryData targetCategory;
    /**
     * Set true after each edit or delete and never reset, so exitManage returns RESULT_OK even if
     * later popups are cancelled.
     */
    boolean is_refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_category_manage);

        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        initView();
        setBtnClickListener();
        loadCategoryListData();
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
        textGuide = findViewById(R.id.textGuide);
        btnBack = findViewById(R.id.btnBack);

        MApp.getMAppContext().setBoldFontToView(textTitle);
        MApp.getMAppContext().setNormalFontToView(textGuide, btnBack);

        listCategory = findViewById(R.id.listCategory);
        linearLayoutManager = new LinearLayoutManager(this);
        listCategory.setLayoutManager(linearLayoutManager);
        categoryListAdapter = new CategoryManageListAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                targetCategory = categoryListAdapter.getItem(position);

                // The delete button inside a row is recognised by its view id; a tap anywhere else
                // in the row opens the edit popup.
                if (v.getId() == R.id.btnDelete) {
                    moveToPopupActivity(getString(R.string.category_manage_delete),
                            getString(R.string.category_manage_delete_warning, targetCategory.category_name),
                            getString(R.string.yes), getString(R.string.no), Definition.REQ_POPUP_DELETE);
                } else {
                    // PopupCategoryAdd reads this static field to open filled in edit mode.
                    DataManager.categoryData = targetCategory;
                    moveToActivityForResult(PopupCategoryAdd.class, Definition.REQ_POPUP_CATEGORY_NAME_MODIFY);
                }
            }
        });
        listCategory.setAdapter(categoryListAdapter);
    }

    private void setBtnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitManage();
            }
        });
    }

    public void loadCategoryListData() {
        Cursor c = MApp.getMAppContext().getDatabase().fetchAllCategory();
        // Cleared first, so each reload replaces the list instead of appending duplicates.
        categoryListAdapter.clear();

        while (c.moveToNext()) {
            CategoryData data = new CategoryData();
            // Columns are read by position (0 id, 1 name, 2 colour, 3 order), so a change in
            // fetchAllCategory's column order breaks this mapping.
            data.category_id = c.getInt(0);
            data.category_name = c.getString(1);
            data.category_color = c.getInt(2);
            data.category_order = c.getInt(3);
            categoryListAdapter.addData(data);
        }
        c.close();
        categoryListAdapter.notifyDataSetChanged();

        // The guide text shows only when the list is empty, for example right after the last
        // category is deleted.
        if (categoryListAdapter.getItemCount() == 0)
            textGuide.setVisibility(View.VISIBLE);
        else
            textGuide.setVisibility(View.GONE);
    }

    public void exitManage() {
        if (is_refresh)
            setResult(RESULT_OK);
        else
            setResult(RESULT_CANCELED);
        finish();
    }

    public void moveToActivityForResult(Class<?> cls, int requestCode) {
        Intent intent = new Intent(this, cls);
        // CLEAR_TOP together with SINGLE_TOP reuses the popup if it is already on top instead of
        // stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fade_in, 0);
    }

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case Definition.REQ_POPUP_CATEGORY_NAME_MODIFY: // edit
                // The new name and colour come from PopupCategoryAdd's extras; the colour falls
                // back to the category's current one if the reply lacks it.
                MApp.getMAppContext().getDatabase().updateCategory(targetCategory.category_id,
                        data.getStringExtra(PopupCategoryAdd.CATEGORY_NAME),
                        data.getIntExtra(PopupCategoryAdd.CATEGORY_COLOR, targetCategory.category_color), -1, -1);
                is_refresh = true;
                loadCategoryListData();
                break;
            case Definition.REQ_POPUP_DELETE: // delete confirmation
                // The default of true means a reply without the selection extra is treated as
                // confirmation.
                if (data.getBooleanExtra(PopupSelection.POPUP_SELECTION_RESULT, true)) {
                    MApp.getMAppContext().getDatabase().deleteCategory(targetCategory.category_id);
                    is_refresh = true;
                    loadCategoryListData();
                    Toast.makeText(this, R.string.category_manage_delete_complete, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key exits through exitManage, so earlier edits still report RESULT_OK.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            exitManage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
