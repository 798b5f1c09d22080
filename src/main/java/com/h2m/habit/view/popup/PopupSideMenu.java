/*
 * Shows a side menu screen that lists the stored categories, a header with a remaining count and
 * the selected date, and entries for category add and manage, restore, display settings, system
 * settings and a one-time in-app purchase. onCreate builds the views, wires the click listeners,
 * starts billing and then fills the list from a database cursor. Sub-screens open through
 * moveToActivityForResult, and their results return in onActivityResult, which reloads or appends
 * list data and raises is_refresh and is_refresh_data. At exit, exitSideMenu turns those flags
 * into RESULT_OK carrying SIDE_MENU_RESULT, or into RESULT_CANCELED. The purchase state lives in
 * the "inapp_purchased" preference, which the billing callbacks only ever set to true.
 */
package com.h2m.habit.view.popup;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.list.CategorySideListAdapter;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.manager.UtilManager;
import com.h2m.habit.model.Common.CategoryData;
import com.h2m.habit.view.activity.BaseActivity;
import com.h2m.habit.view.activity.RestoreActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The activity is its own BillingProcessor handler, so purchase, restore, error and initialization
 * events arrive in the four overridden callbacks at the end of the class.
 */
public class PopupSideMenu extends BaseActivity implements BillingProcessor.IBillingHandler {

    /**
     * Intent extra read in onCreate to pick the menu mode; when the extra is missing it falls back
     * to SIDE_MENU_REFRESH (1), so only an explicit 0 hides the top menu.
     */
    public static final String SIDE_MENU_WHERE = "SideMenuWhere";
    /**
     * Result extra holding SIDE_MENU_REFRESH or SIDE_MENU_REFRESH_DATA; exitSideMenu attaches it
     * only when is_refresh is true.
     */
    public static final String SIDE_MENU_RESULT = "SideMenuResult";

    /**
     * REFRESH is sent when the menu is closed with no sub-screen result; REFRESH_DATA is sent
     * after a category pick or an OK result from a sub-screen.
     */
    public static final int SIDE_MENU_REFRESH = 1;
    public static final int SIDE_MENU_REFRESH_DATA = 2;

    /**
     * Mode from the launching intent: 0 hides the top menu and remaining count, any other value
     * shows them. It is also handed to the list adapter.
     */
    int menu_where = 0;
    /**
     * Without this flag exitSideMenu reports RESULT_CANCELED whatever code it is given, so every
     * path that changes selection or data sets it before exiting.
     */
    boolean is_refresh = false;
    /**
     * Set only in onActivityResult; it decides which code the two dismiss animations pass to
     * exitSideMenu.
     */
    boolean is_refresh_data = false;

    //Inapp purchase
    private static final String LICENCE_KEY = "YOUR_LICENCE_KEY";
    /**
     * Product id passed to purchase and compared in the purchase, restore and initialization
     * callbacks.
     */
    private static final String INAPP_SKU = "habit_inapp";
    /**
     * Created only in initInapp when no purchase is stored, otherwise left null; destroyInapp and
     * inappActivityResult check for null.
     */
    private BillingProcessor billingProcessor;

    /**
     * Backdrop view whose visibility also serves as animation state: the dismiss animations leave
     * it INVISIBLE, and onResume fades it in only from that state.
     */
    View blank;
    RecyclerView listEdit;
    CategorySideListAdapter categoryListAdapter;
    LinearLayoutManager linearLayoutManager;
    Button btnAdd,btnManage;
    TextView textGuide,textTotalCategory,textNum,textDateLabel, textRestore, textDisplay, textRemoveAds, textSetting;
    RelativeLayout layoutTotalCategory, layoutTopMenu, layoutRestore, layoutDisplay, layoutRemoveAds, layoutSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_side_menu);

        // When the "lockscreen_front" preference is on, the window is allowed to show over the
        // keyguard and to dismiss it.
        boolean b_lockscreen = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false);
        if (b_lockscreen)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        menu_where = getIntent().getIntExtra(SIDE_MENU_WHERE,SIDE_MENU_REFRESH);

        // initView must run before setBtnClickListener, initInapp and loadCategoryListData, since
        // all of them use views and the adapter it creates.
        initView();
        setBtnClickListener();

        initInapp();

        loadCategoryListData();

        if (menu_where == 0) {
            layoutTopMenu.setVisibility(View.GONE);
            textNum.setVisibility(View.GONE);
        } else {
            layoutTopMenu.setVisibility(View.VISIBLE);

            // Remaining count is total minus completed for DataManager.selectedDate; for example 5
            // total and 3 completed shows 2.
            int num_remain = MApp.getMAppContext().getDatabase().numTotalCompleteFromDate(0, DataManager.selectedDate)
                    - MApp.getMAppContext().getDatabase().numCompleteFromDate(0, DataManager.selectedDate);

            textNum.setText(String.valueOf(num_remain));

            setDateLabel();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish so it replaces the default transition on
        // every close path, including exitSideMenu.
        overridePendingTransition(0, R.anim.side_exit);
    }

    @Override
    public void onDestroy() {
        // Billing is released before the activity tears down, then the view tree is recycled and a
        // collection is requested.
        destroyInapp();
        super.onDestroy();
        RecycleUtils.recursiveRecycle(this.getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the backdrop is already visible nothing happens, so a resume does not replay the
        // fade.
        if (blank.getVisibility() == View.INVISIBLE) {

            Animation slide_in = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in_slow);
            slide_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Made visible at the start rather than the end so the fade-in can be seen.
                    blank.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            blank.startAnimation(slide_in);

        }

    }

    private void initView() {

        blank = findViewById(R.id.layoutSpare);

        textGuide = findViewById(R.id.textGuide);
        btnManage = findViewById(R.id.btnManage);
        btnAdd = findViewById(R.id.btnAdd);
        textTotalCategory = findViewById(R.id.textTotalCategory);
        textNum = findViewById(R.id.textNum);
        textDateLabel = findViewById(R.id.textDateLabel);
        layoutTotalCategory = findViewById(R.id.layoutTotalCategory);
        textRestore = findViewById(R.id.textRestore);
        textDisplay = findViewById(R.id.textDisplay);
        textSetting = findViewById(R.id.textSetting);
        textRemoveAds = findViewById(R.id.textRemoveAds);
        layoutRestore = findViewById(R.id.layoutRestore);
        layoutDisplay = findViewById(R.id.layoutDisplay);
        layoutSetting = findViewById(R.id.layoutSetting);
        layoutTopMenu = findViewById(R.id.layoutTopMenu);
        layoutRemoveAds = findViewById(R.id.layoutRemoveAds);

        MApp.getMAppContext().setNormalFontToView(textGuide,btnAdd,btnManage, textTotalCategory, textNum, textRemoveAds, textRestore, textDisplay, textSetting);

        listEdit = findViewById(R.id.listEdit);
        linearLayoutManager = new LinearLayoutManager(this);
        listEdit.setLayoutManager(linearLayoutManager);
        // A tapped category becomes the global selection and is saved as the "selected_category"
        // preference by id; is_refresh is set first so the caller gets RESULT_OK with
        // REFRESH_DATA.
        categoryListAdapter = new CategorySideListAdapter(this, menu_where,new MainListClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                DataManager.categoryData = categoryListAdapter.getItem(position);

                MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", DataManager.categoryData.category_id);

                is_refresh = true;
                exitSideMenu(SIDE_MENU_REFRESH_DATA);
            }
        });
        listEdit.setAdapter(categoryListAdapter);

    }

    private void setBtnClickListener()	{
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the backdrop fades it out and exits only when the animation ends, so the
                // fade finishes before finish runs.
                Animation slide_out = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_out);
                slide_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        blank.setVisibility(View.INVISIBLE);
                        if (is_refresh_data) {
                            exitSideMenu(SIDE_MENU_REFRESH_DATA);
                        } else {
                            exitSideMenu(SIDE_MENU_REFRESH);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                blank.startAnimation(slide_out);

            }
        });

        layoutRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyInapp();
            }
        });

        layoutTotalCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "All categories" clears the global selection and stores -1 as the preference
                // when the list is empty, or 0 when it has items.
                DataManager.categoryData = null;

                if (categoryListAdapter.getItemCount() == 0) {
                    MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", -1);
                } else {
                    MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", 0);
                }

                is_refresh = true;
                exitSideMenu(SIDE_MENU_REFRESH_DATA);

            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cleared before the add screen opens so that screen does not start from a
                // previously selected category.
                DataManager.categoryData = null;
                moveToActivityForResult(PopupCategoryAdd.class, Definition.REQ_POPUP_CATEGORY_ADD);
            }
        });

        btnManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Manage is blocked with a toast when the list holds no categories.
                if (categoryListAdapter.getItemCount() == 0) {
                    Toast.makeText(PopupSideMenu.this,R.string.category_manage_no_category,Toast.LENGTH_SHORT).show();
                    return;
                }
                moveToActivityForResult(PopupCategoryManage.class, Definition.REQ_POPUP_CATEGORY_MANAGE);

            }
        });

        layoutRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToActivityForResult(RestoreActivity.class, Definition.REQ_RESTORE_ACTIVITY);

            }
        });

        layoutDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToActivityForResult(PopupSettingDisplay.class, Definition.REQ_POPUP_SETTING_DISPLAY);

            }
        });

        layoutSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToActivityForResult(PopupSettingSystem.class, Definition.REQ_POPUP_SETTING_SYSTEM);

            }
        });


    }

    /**
     * The result argument is only sent when is_refresh is true; for example
     * exitSideMenu(SIDE_MENU_REFRESH_DATA) with is_refresh false still yields RESULT_CANCELED and
     * no extra.
     */
    public void exitSideMenu(int result) {
        if (is_refresh) {
            Intent intent = new Intent();

            intent.putExtra(SIDE_MENU_RESULT,result);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Picks a date pattern from the configuration language, then formats DataManager.selectedDate
     * with the default locale's names.
     */
    public void setDateLabel() {

        String pattern;
        Configuration config = getApplicationContext().getResources().getConfiguration();
        Locale locale = config.locale; // 시스템 설정 언어 정보를 얻어온다.

        if (locale.getLanguage().contentEquals("en")) {
            // English gives the full weekday, the abbreviated month and the day; other languages
            // apart from Korean put the day before the month.
            pattern = "EEEE, MMM d";
        } else if (locale.getLanguage().contentEquals("ko")) {
            pattern = "M월 d일 EE요일";
        } else {
            pattern = "EEEE, d MMM";
        }

        SimpleDateFormat format_day = new SimpleDateFormat(pattern, Locale.getDefault());
        textDateLabel.setText(format_day.format(DataManager.selectedDate));

    }

    /**
     * Rebuilds the adapter from fetchAllCategory; clearing first stops a reload from duplicating
     * rows.
     */
    public void loadCategoryListData() {
        Cursor c = MApp.getMAppContext().getDatabase().fetchAllCategory();

        int numCategory = c.getCount();
        categoryListAdapter.clear();

        for (int i = 0; i < numCategory; i++)   {
            // The cursor starts before the first row, so it moves before each read; columns are
            // read by position 0 to 3, which relies on the query's column order.
            c.moveToNext();

            int categoryID = c.getInt(0);
            String categoryName = c.getString(1);
            int categoryColor = c.getInt(2);
            int categoryOrder = c.getInt(3);


            CategoryData data = new CategoryData();
            data.category_id = categoryID;
            data.category_name = categoryName;
            data.category_color = categoryColor;
            data.category_order = categoryOrder;

            UtilManager.ELog("SideMenu","categoryID:" + categoryID + ",categoryName:" + categoryName);
            categoryListAdapter.addData(data);
        }

        c.close();
        // The guide text is shown only when no category exists.
        categoryListAdapter.notifyDataSetChanged();

        if (categoryListAdapter.getItemCount() > 0)
            textGuide.setVisibility(View.GONE);
        else
            textGuide.setVisibility(View.VISIBLE);

    }

    public void moveToActivityForResult(Class moveActivity, int requestCode) {
        Intent intent = new Intent(this, moveActivity);
        // CLEAR_TOP with SINGLE_TOP reuses an instance of the target that is already on top
        // instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing results are handed over before the resultCode check, so the processor also sees
        // cancelled purchase flows; the super call happens only inside that helper.
        inappActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK)
            return;

        // Manage, restore and system settings can change categories or counts in unknown ways, so
        // the list is reloaded from the database instead of patched.
        switch (requestCode) {
            case Definition.REQ_POPUP_CATEGORY_MANAGE:
            case Definition.REQ_RESTORE_ACTIVITY:
            case Definition.REQ_POPUP_SETTING_SYSTEM:
                is_refresh_data = true;
                is_refresh = true;

                loadCategoryListData();

                // The count is recomputed only when the top menu is shown, matching onCreate.
                if (menu_where != 0) {
                    int num_remain = MApp.getMAppContext().getDatabase().numTotalCompleteFromDate(0, DataManager.selectedDate)
                            - MApp.getMAppContext().getDatabase().numCompleteFromDate(0, DataManager.selectedDate);

                    textNum.setText(String.valueOf(num_remain));
                }

                break;
            case Definition.REQ_POPUP_CATEGORY_ADD: {
                // Store the new category and append it to the list
                is_refresh_data = true;
                is_refresh = true;

                // The new row is stored with the next order value from the database, and the long
                // id returned by createCategory is cast to int before it is appended locally, with
                // no full reload.
                String categoryName = data.getStringExtra("CategoryName");
                // A missing color extra falls back to the red category color.
                int categoryColor = data.getIntExtra("CategoryColor", Definition.COLOR_CATEGORY_RED);
                int categoryOrder = MApp.getMAppContext().getDatabase().getNextCategoryOrder();
                int categoryID = (int) MApp.getMAppContext().getDatabase().createCategory(categoryName, categoryColor, categoryOrder);

                CategoryData category = new CategoryData();
                category.category_id = categoryID;
                category.category_color = categoryColor;
                category.category_order = categoryOrder;
                category.category_name = categoryName;
                categoryListAdapter.addData(category);

                if (categoryListAdapter.getItemCount() > 0)
                    textGuide.setVisibility(View.GONE);
                else
                    textGuide.setVisibility(View.VISIBLE);

                categoryListAdapter.notifyDataSetChanged();
                Toast.makeText(this, getResources().getString(R.string.category_add_complete2), Toast.LENGTH_SHORT).show();
                break;
            }
            // Display changes only need the caller to refresh, so the flags are set without
            // reloading the list.
            case Definition.REQ_POPUP_SETTING_DISPLAY:
                is_refresh_data = true;
                is_refresh = true;
                break;
            default:
                break;

        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled like a backdrop tap; returning true consumes the key so the activity is
        // not finished before the fade-out ends.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            Animation slide_out = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_out);
            slide_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    blank.setVisibility(View.INVISIBLE);
                    if (is_refresh_data) {
                        exitSideMenu(SIDE_MENU_REFRESH_DATA);
                    } else {
                        exitSideMenu(SIDE_MENU_REFRESH);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            blank.startAnimation(slide_out);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initInapp() {
        // The remove-ads entry and the billing client exist only while no purchase is stored.
        if (!MApp.getMAppContext().getDataManager().getPrefBoolean("inapp_purchased", false)) {
            layoutRemoveAds.setVisibility(View.VISIBLE);

            billingProcessor = new BillingProcessor(this, LICENCE_KEY, this);

            billingProcessor.initialize();
        } else {
            layoutRemoveAds.setVisibility(View.GONE);
        }


    }

    public void destroyInapp() {
        if (billingProcessor != null)
            billingProcessor.release();
    }

    public void inappActivityResult(int requestCode, int resultCode, Intent data) {

        // When billingProcessor is null the result is not passed to super at all; otherwise super
        // gets it only if billing did not handle it.
        if (billingProcessor != null) {
            if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void buyInapp() {
        // Buying starts only while the preference says not purchased; otherwise an "already
        // purchased" toast is shown.
        if (!MApp.getMAppContext().getDataManager().getPrefBoolean("inapp_purchased", false)) {
            billingProcessor.purchase(this, INAPP_SKU);
        } else {
            Toast.makeText(this,R.string.inapp_already,Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Only the known product id marks the purchase as done; the entry stays visible until
        // initInapp runs again.
        if (productId.contentEquals(INAPP_SKU)) {
            MApp.getMAppContext().getDataManager().setPrefBoolean("inapp_purchased", true);

            Toast.makeText(this,R.string.inapp_complete,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        // After restore, the purchase flag is set only if the processor reports the product as
        // owned.
        if (billingProcessor.isPurchased(INAPP_SKU)) {
            Toast.makeText(this,R.string.inapp_restore,Toast.LENGTH_SHORT).show();
            MApp.getMAppContext().getDataManager().setPrefBoolean("inapp_purchased", true);
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Every billing error, whatever its code, gives the same failure toast.
        Toast.makeText(this,R.string.inapp_failed,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBillingInitialized() {

        // On initialization an owned product silently sets the flag, so a reinstall picks up the
        // purchase without a toast.
        if (billingProcessor.isPurchased(INAPP_SKU)) {
            MApp.getMAppContext().getDataManager().setPrefBoolean("inapp_purchased", true);
        }

    }
}
