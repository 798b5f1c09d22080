/*
 * Shows today's habits for one category as a full-screen list that can appear over the keyguard,
 * and records taps as daily progress in the app database. onCreate builds the views, wires the
 * buttons, sets the background and decides on the banner ad and the quote fetch; onResume resets
 * todayCalendar to now and calls refreshData. refreshData resolves the selected category from
 * preferences, then loadHabitData rebuilds the adapter from the database. Popups are opened for a
 * result, and onActivityResult routes each request code back into refreshData, loadHabitData or
 * setBackgroundImg. Habit and category choices pass between this screen and its popups through
 * static DataManager fields, and the home widget is told to reload whenever the screen is left.
 */
package com.h2m.habit.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.list.FHabitListAdapter;
import com.h2m.habit.container.list.FHabitListViewHolder;
import com.h2m.habit.container.listener.FHabitDragListener;
import com.h2m.habit.container.listener.HabitClickListener;
import com.h2m.habit.container.listener.HabitTouchHelperCallback;
import com.h2m.habit.container.listener.ItemClickSupport;
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.manager.UtilManager;
import com.h2m.habit.model.Common.CategoryData;
import com.h2m.habit.model.Common.EventData;
import com.h2m.habit.model.Response.RGoodWord;
import com.h2m.habit.network.RManager.RetrofitManager;
import com.h2m.habit.service.HabitService;
import com.h2m.habit.view.popup.PopupCategorySelect;
import com.h2m.habit.view.popup.PopupComplete;
import com.h2m.habit.view.popup.PopupFirstscreenMenu;
import com.h2m.habit.view.popup.PopupHabitMenu;
import com.h2m.habit.view.popup.PopupMemo;
import com.h2m.habit.view.popup.PopupNotice;
import com.h2m.habit.view.popup.PopupSelection;
import com.h2m.habit.view.widget.HabitWidget;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirstscreenActivity extends BaseActivity implements FHabitDragListener {

    /**
     * Header texts; textCategory doubles as the button that opens category selection, and
     * textGuide shows the empty-list message.
     */
    TextView    textDate, textWeekday, textGoodWord, textRelease, textHome, textCategory, textSelectedDate, textGuide;
    Button      btnMenu;
    RelativeLayout layoutHome, layoutRelease;
    RelativeLayout layoutGoodWord, frontBG;
    View        lineGoodWord;
    //Item
    RecyclerView listHabit;
    LinearLayoutManager habitLinearLayoutManager;
    FHabitListAdapter habitListAdapter;
    ImageView imgLockBG;

    /**
     * Day that every progress, memo and completion query uses; onResume resets it to the current
     * time before any data is loaded.
     */
    Calendar todayCalendar;
    /**
     * Category whose habits are listed; -1 means none chosen yet and 0 is the built-in
     * all-categories entry (see loadCategory).
     */
    int     selectedCategoryID = -1;
    /**
     * Set to true after each change to habit data, whether from a tap, an undo or a popup result.
     */
    boolean is_refresh = false;
    /**
     * Collects habits already finished today during loadHabitData so they can be appended after
     * the unfinished ones.
     */
    List<EventData> completeDataList = new ArrayList<>();

    // AD
    AdView mAdView;
    /**
     * Container for the banner; it stays GONE unless an ad actually loads.
     */
    RelativeLayout layoutAdBottomView;

    // Retrofit
    Call<RGoodWord> goodWordCall;

    private Vibrator vibrator;
    ItemTouchHelper mItemTouchHelper;
    /**
     * Last category resolved by refreshData, or null when no category exists.
     */
    CategoryData selectedCategoryData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With the "lockscreen_front" preference on, these window flags let the screen show over
        // the lock screen and dismiss a non-secure keyguard.
        super.onCreate(savedInstanceState);

        // 잠금 화면
        boolean is_lockscreen_front = MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front",false);
        if(is_lockscreen_front)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // View Layout
        setContentView(R.layout.activity_firstscreen);
        // initView must run before setBtnClickListener and setBackgroundImg, because both use the
        // views it looks up.
        initView();

        setBtnClickListener();
        setBackgroundImg();

        // 광고
        boolean isPurchased = MApp.getMAppContext().getDataManager().getPrefBoolean("inapp_purchased", false);
        // The banner appears only when ads were not purchased, "ad_enable" is positive and the
        // open counter is above 50. Otherwise the counter goes up by one per launch: at 50 this
        // launch hides ads and stores 51, and the next launch shows the banner if ads are enabled.
        // The counter stops rising once ads are shown.
        int ad_enable = MApp.getMAppContext().getDataManager().getPrefInteger("ad_enable", 0);
        int app_open_num = MApp.getMAppContext().getDataManager().getPrefInteger("app_open_num", 0);
        if(!isPurchased && ad_enable > 0 && app_open_num > 50) {
            // 광고 없애기 구매 안함
            mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.admob_banner));
            layoutAdBottomView.addView(mAdView);
            loadBanner();
        } else {
            //open Num Count
            app_open_num++;
            MApp.getMAppContext().getDataManager().setPrefInteger("app_open_num", app_open_num);
            layoutAdBottomView.setVisibility(View.GONE);
        }
        // The quote preference defaults to on; getGoodWord may still hide the row for locales
        // other than Korean or on a failed request.
        boolean is_good_word = MApp.getMAppContext().getDataManager().getPrefBoolean("good_word",true);
        if(is_good_word) {
            getGoodWord();
        } else {
            layoutGoodWord.setVisibility(View.GONE);
            lineGoodWord.setVisibility(View.GONE);
        }

        // The guide is shown only while the value is exactly 1; storing 2 first keeps it from
        // appearing again on later launches.
        int lockscreen_guide = MApp.getMAppContext().getDataManager().getPrefInteger("lockscreen_guide", 0);
        if(lockscreen_guide == 1) {
            MApp.getMAppContext().getDataManager().setPrefInteger("lockscreen_guide", 2);
            //가이드
            String guide_title = getString(R.string.firstscreen_guide2_title);
            String guide_msg = getString(R.string.firstscreen_guide2);
            String guide_btn = getString(R.string.ok);
            // Request code 0 is passed, and onActivityResult has no branch for it.
            moveToNoticeActivity(guide_title, guide_msg, guide_btn, false, 0);
        }
    }

    /**
     * Resolves the category in two passes when none is stored. loadFirstCategory saves the first
     * category's id to "selected_category", and the recursive call then takes the else branch with
     * that id. If no category exists, loadFirstCategory returns null and the recursion stops. If
     * loadCategory returns null, the habit list is not reloaded.
     */
    public void refreshData() {
        selectedCategoryID = MApp.getMAppContext().getDataManager().getPrefInteger("selected_category", -1);
        if(selectedCategoryID == -1) {
            selectedCategoryData = loadFirstCategory();
            if(selectedCategoryData != null) {
                refreshData();
            }
        } else {
            // Main Process
            selectedCategoryData = loadCategory(selectedCategoryID);
            if(selectedCategoryData != null) {
                loadHabitData();
            }
        }
    }

    private void loadBanner() {
        // Builds the request with fixed test devices, so those devices receive test ads instead of
        // live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("AC2736582325A334ABF12C0CD55F08C0")
                .addTestDevice("EBA2F8A314957F2E4CF508538FEF833F")
                .addTestDevice("95ABD174D4B9B1E64BA48C0B4F45EC40")
                .addTestDevice("8158EB8E625F92F2D8459A79A59EA27C").build();
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        // The container is made visible only after a successful load and hidden on failure, so no
        // empty banner space is left.
        mAdView.setAdListener(new AdListener(){
            public void onAdLoaded() {
                layoutAdBottomView.setVisibility(View.VISIBLE);
            }
            public void onAdFailedToLoad(int errorCode) {
                layoutAdBottomView.setVisibility(View.GONE);
            }
        });
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Adaptive banners need the width in density-independent pixels: for example, 1080 px at
        // density 3.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    /**
     * Sends an explicit broadcast to the HabitWidget receiver with the list-refresh action so that
     * the widget reloads its habit list.
     */
    public void updateWidget() {
        UtilManager.ELog("MainActivity", "updateWidget");
        //list update
        Intent intent = new Intent(this, HabitWidget.class);
        intent.setAction("com.h2m.habit.LIST_REFRESH_LOAD");
        sendBroadcast(intent);
    }

    @Override
    public void onUserLeaveHint() {
        updateWidget();
        super.onUserLeaveHint();
    }

    /**
     * Scans the running services that ActivityManager reports and matches the given fully
     * qualified class name exactly; it returns false when the manager is unavailable.
     */
    public boolean isServiceRunningCheck(String service_name) {
        ActivityManager manager = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
        if(manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (service_name.equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts HabitService only if it is not already in the running list. The IllegalStateException
     * that startService can throw when the app may not start services is caught and printed, so
     * the screen still opens.
     */
    public void serviceStart() {
        // service
        //IF Not Running, Start Service
        if(!isServiceRunningCheck("com.h2m.habit.service.HabitService")) {
            try {
                startService(new Intent(this, HabitService.class));
            }
            catch(IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade-out exit animation each time this screen closes, whichever path calls
        // finish.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad view exists only when a banner was created in onCreate, so it is destroyed only
        // in that case.
        if (mAdView != null) {
            mAdView.destroy();
        }

        //---release a context ---
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    public void setCurrentTime() {
        // The weekday is always the full English name, such as "Monday", whatever the device
        // locale.
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        String date_format = "MMM d";
        String locale = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        // English devices get month first and every other language day first; March 5 becomes "Mar
        // 5" or "5 Mar". Month names stay English because the formatter uses Locale.ENGLISH.
        if(locale.contentEquals("en")) {
            date_format = "MMM d";
        } else {
            date_format = "d MMM";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(date_format, Locale.ENGLISH);
        Date today = new Date();

        String date_text = dateFormat.format(today);
        String weekday_text = weekdayFormat.format(today);

        textDate.setText(date_text);
        textWeekday.setText(weekday_text);
    }

    @Override
    protected void onResume() {
        super.onResume();

        setCurrentTime();
        serviceStart();

        // The calendar is created once and then moved to the current time on every resume, so a
        // screen left open overnight moves on to the new day.
        if (todayCalendar == null)
            todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date());
        // Runs after todayCalendar is set, because loadHabitData and the completion handlers query
        // by that date.
        refreshData();
    }

    private void initView() {
        imgLockBG       = findViewById(R.id.imgLockBG);
        frontBG         = findViewById(R.id.frontBG);
        textGoodWord    = findViewById(R.id.textGoodWord);
        // Text
        textWeekday     = findViewById(R.id.textWeekday);
        textDate        = findViewById(R.id.textDate);
        textGuide       = findViewById(R.id.textGuide);
        textCategory    = findViewById(R.id.textCategory);
        textSelectedDate = findViewById(R.id.textSelectedDate);
        textHome        = findViewById(R.id.textHome);
        textRelease     = findViewById(R.id.textRelease);
        // Button
        btnMenu         = findViewById(R.id.btnMenu);
        // Layout
        layoutHome      = findViewById(R.id.layoutHome);
        layoutRelease   = findViewById(R.id.layoutRelease);
        layoutAdBottomView  = findViewById(R.id.layoutAdBottomView);
        layoutGoodWord  = findViewById(R.id.layoutGoodWord);
        lineGoodWord    = findViewById(R.id.lineGoodWord);
        // Item
        listHabit       = findViewById(R.id.listHabit);

        //setTypeFace
        MApp.getMAppContext().setNormalFontToView(textGoodWord,textDate, textGuide, textSelectedDate, textRelease, textHome);
        MApp.getMAppContext().setBoldFontToView(textCategory, textWeekday);

        habitLinearLayoutManager = new LinearLayoutManager(this);
        listHabit.setLayoutManager(habitLinearLayoutManager);
        // The adapter reports completion and undo by adapter position. Each handler reads the
        // EventData at that position, changes today's completion record, then rebuilds the list
        // through loadHabitData.
        habitListAdapter = new FHabitListAdapter(this, new HabitClickListener() {
            @Override
            public void onItemClick(int position) {

            }
            @Override
            public void onItemComplete(int position) {
                // Each completion tap vibrates for 100 ms when the "vibration" preference is on
                // (default on). The Vibrator is fetched once and reused.
                is_refresh = true;
                try {
                    if (MApp.getMAppContext().getDataManager().getPrefBoolean("vibration", true)) {
                        if(vibrator == null) {
                            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        }
                        vibrator.vibrate(100);
                    }

                    EventData eventData = habitListAdapter.getItem(position);
                    // Case one: the habit is still short of its daily target. Example: repeatNum 3
                    // and progress 1. If no record exists for today (id below 0), a new one is
                    // created with progress 1. Otherwise the record is set to progress + 1 = 2.
                    // The in-memory progress is raised too, so the toast shows the new count.
                    if (eventData.repeatNum > eventData.progress) {
                        int completeID = MApp.getMAppContext().getDatabase().getCompleteID(eventData.eventID, todayCalendar.getTime());
                        if (completeID < 0) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            MApp.getMAppContext().getDatabase().createComplete(eventData.eventID, 1, eventData.repeatNum, sdf.format(todayCalendar.getTime()));
                        } else {
                            MApp.getMAppContext().getDatabase().updateComplete(completeID, -1, eventData.progress + 1, -1,null);
                        }
                        eventData.progress++;
                        // Reloading here re-sorts the list, so a habit that has just reached its
                        // target moves into the finished group at the bottom.
                        loadHabitData();

                        //완료 여부 체크하기
                        int total = MApp.getMAppContext().getDatabase().numTotalCompleteFromDate(selectedCategoryID, todayCalendar.getTime());
                        int complete = MApp.getMAppContext().getDatabase().numCompleteFromDate(selectedCategoryID, todayCalendar.getTime());
                        // When every habit of the category is done today, the completion popup
                        // opens with REQ_POPUP_COMPLETE. Otherwise a toast is shown.
                        if (total == complete) {
                            DataManager.selectedDate = todayCalendar.getTime();
                            moveToActivityForResult(PopupComplete.class, Definition.REQ_POPUP_COMPLETE);
                        } else {
                            Resources res = getApplicationContext().getResources();
                            Locale locale = res.getConfiguration().locale;
                            String language = locale.getLanguage();
                            String complete_text = getString(R.string.home_habit_complete_1) + eventData.progress + getString(R.string.home_habit_complete_2);

                            String toast_msg = getString(R.string.home_habit_complete);
                            // The toast counting this tap's progress is used only for Korean and
                            // only while the target is not yet reached. Every other case shows the
                            // general completion text.
                            if(eventData.progress != eventData.repeatNum) {
                                if(language.contentEquals("ko")) {
                                    toast_msg = complete_text;
                                }
                            }
                            Toast.makeText(FirstscreenActivity.this, toast_msg, Toast.LENGTH_SHORT).show();
                        }
                    } else if(eventData.repeatNum != eventData.progress) {
                        //1. 완료 여부 체크
                        int completeID = MApp.getMAppContext().getDatabase().getCompleteID(eventData.eventID, todayCalendar.getTime());
                        if(completeID > 0) {
                            MApp.getMAppContext().getDatabase().updateComplete(completeID, -1, eventData.repeatNum,-1,null);
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemUndo(int position) {
                // Undo uses a longer 200 ms vibration, so it feels different from a completion
                // tap.
                is_refresh = true;
                try {
                    if (MApp.getMAppContext().getDataManager().getPrefBoolean("vibration", true)) {
                        if(vibrator == null) {
                            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        }
                        vibrator.vibrate(200);
                    }

                    EventData eventData = habitListAdapter.getItem(position);
                    // Nothing happens at progress 0. Otherwise, when progress is within the
                    // target, the stored and in-memory progress both drop by one and the list is
                    // rebuilt; for example, repeatNum 2 and progress 2 becomes 1.
                    if (eventData.progress != 0) {
                        if (eventData.repeatNum >= eventData.progress) {
                            int completeID = MApp.getMAppContext().getDatabase().getCompleteID(eventData.eventID, todayCalendar.getTime());
                            if (completeID > 0)
                                MApp.getMAppContext().getDatabase().updateComplete(completeID, -1, eventData.progress - 1,-1,null);
                            eventData.progress--;
                            loadHabitData();

                            Toast.makeText(FirstscreenActivity.this, getString(R.string.home_habit_undo), Toast.LENGTH_SHORT).show();
                        } else {
                            int completeID = MApp.getMAppContext().getDatabase().getCompleteID(eventData.eventID, todayCalendar.getTime());
                            if (completeID > 0)
                                MApp.getMAppContext().getDatabase().updateComplete(completeID, -1, eventData.repeatNum - 1,-1,null);
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }, this);
        // Stable ids let RecyclerView match rows across the full clear-and-refill done by
        // loadHabitData.
        habitListAdapter.setHasStableIds(true);
        ItemClickSupport.addTo(listHabit).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                try {
                    // The tapped event is handed over through the static DataManager.eventData.
                    // The habit menu, delete and memo results read it later, so it must stay set until they
                    // arrive.
                    DataManager.eventData = habitListAdapter.getItem(position);
                    moveToActivityForResult(PopupHabitMenu.class, Definition.REQ_POPUP_HABIT_MENU);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemDoubleClicked(RecyclerView recyclerView, int position, View v) {

            }
        });

        // Swipe and drag gestures go through HabitTouchHelperCallback, which receives both the
        // adapter and this activity as the drag listener.
        HabitTouchHelperCallback callback = new HabitTouchHelperCallback(habitListAdapter, this);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(listHabit);
        // The adapter is set after the touch helper is attached, once all listeners are in place.
        listHabit.setAdapter(habitListAdapter);
    }

    /**
     * Drag start notifications from the touch helper are accepted and ignored.
     */
    @Override
    public void onStartDrag(FHabitListViewHolder viewHolder) {
    }

    private void setBtnClickListener() {
        layoutHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the lock-screen view for the full app. moveToApp clears the task and
                // closes this screen.
                moveToApp();
            }
        });
        layoutRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The widget is refreshed before closing so that it shows progress recorded on
                // this screen.
                updateWidget();
                finish();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToMenuActivity();
            }
        });
        textCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToCategory();
            }
        });
    }

    /**
     * For id 0 the built-in all-categories entry is returned without a database read, and the
     * guide text is hidden.
     */
    public CategoryData loadCategory(int categoryID) {
        // For any other id the category table is queried, and only the first matching row is used.
        // The name, color and order come from columns 1 to 3, and the id passed in is kept. The
        // cursor is closed before the method returns on each path. When no row matches, the stored
        // selection is reset to -1 and the header shows the no-category text, so the next
        // refreshData falls back to the first category.
        if(categoryID == 0) {
            CategoryData categoryData = new CategoryData();
            categoryData.category_id = 0;
            categoryData.category_name = getString(R.string.side_menu_total_category);
            categoryData.category_color = 0;
            categoryData.category_order = 0;
            textCategory.setText(categoryData.category_name);
            // Unlike the database path, this branch also sets selectedCategoryData itself.
            selectedCategoryData = categoryData;
            textGuide.setVisibility(View.GONE);
            return categoryData;
        }
        Cursor c = MApp.getMAppContext().getDatabase().fetchCategory(categoryID);
        if(c.getCount() > 0) {

            while (c.moveToNext()) {
                int category_id = categoryID;
                String category_name = c.getString(1);
                int category_color = c.getInt(2);
                int category_order = c.getInt(3);

                CategoryData categoryData = new CategoryData();
                categoryData.category_id = category_id;
                categoryData.category_name = category_name;
                categoryData.category_color = category_color;
                categoryData.category_order = category_order;

                c.close();
                textCategory.setText(categoryData.category_name);
                return categoryData;
            }
        } else {
            c.close();
            MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", -1);
            textCategory.setText(R.string.home_no_category);
        }
        return null;
    }

    /**
     * Takes the first row of the full category list as the default: column 0 gives its id. Storing
     * that id in "selected_category" lets refreshData's recursive call take the normal path. With
     * an empty table the selection stays -1 and null is returned, which ends the recursion.
     */
    public CategoryData loadFirstCategory() {
        Cursor c = MApp.getMAppContext().getDatabase().fetchAllCategory();
        if(c.getCount() > 0) {

            while (c.moveToNext()) {
                int category_id = c.getInt(0);
                String category_name = c.getString(1);
                int category_color = c.getInt(2);
                int category_order = c.getInt(3);

                CategoryData categoryData = new CategoryData();
                categoryData.category_id = category_id;
                categoryData.category_name = category_name;
                categoryData.category_color = category_color;
                categoryData.category_order = category_order;

                c.close();
                textCategory.setText(categoryData.category_name);
                MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", category_id);
                return categoryData;
            }
        } else {
            c.close();
            MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", -1);
            textCategory.setText(R.string.home_no_category);
        }
        return null;
    }

    /**
     * Rebuilds the list from scratch for selectedCategoryID on todayCalendar's date. Both the
     * adapter and completeDataList are cleared first, so repeated calls never duplicate rows. For
     * each event row, columns 0 to 11 fill an EventData, and the progress, category color and memo
     * for the day are looked up separately.
     */
    public void loadHabitData() {
        habitListAdapter.clear();
        completeDataList.clear();

        Cursor c = MApp.getMAppContext().getDatabase().fetchEventFromDate(selectedCategoryID, todayCalendar.getTime());
        int size = c.getCount();
        for (int i = 0; i < size; i++) {
            c.moveToNext();
            // event ID에 따른 Progress 데이터 가져와서 반영하기.
            int eventID = c.getInt(0);
            int category_id = c.getInt(1);
            String event_name = c.getString(2);
            int event_type = c.getInt(3);
            String start_date = c.getString(4);
            String end_date = c.getString(5);
            String event_time = c.getString(6);
            int repeat_num = c.getInt(7);
            int alarm_flag = c.getInt(8);
            int event_order = c.getInt(9);
            String create_date = c.getString(10);
            String delete_date = c.getString(11);

            // Progress is read from the completion records for this date, so it drives the
            // finished-or-unfinished split below.
            int progress = MApp.getMAppContext().getDatabase().progressComplete(eventID, todayCalendar.getTime());
            int categoryColor = MApp.getMAppContext().getDatabase().getCategoryColor(category_id);

            EventData eventData = new EventData();
            eventData.eventID = eventID;
            eventData.categoryID = category_id;
            eventData.eventName = event_name;
            eventData.eventType = event_type;
            eventData.startDate = start_date;
            eventData.endDate = end_date;
            eventData.eventTime = event_time;
            eventData.repeatNum = repeat_num;
            eventData.alarmFlag = alarm_flag;
            eventData.eventOrder = event_order;
            eventData.createDate = create_date;
            eventData.deleteDate = delete_date;
            eventData.categoryColor = categoryColor;
            eventData.progress = progress;
            // Memos are stored per day, so the lookup uses the same yyyy-MM-dd string that
            // completion records use.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String selectDate = sdf.format(todayCalendar.getTime());
            eventData.memo = MApp.getMAppContext().getDatabase().getMemo(eventID, selectDate);
            UtilManager.ELog("MainActivity", "eventID:"+eventID+",selectDate:"+selectDate+", Memo:"+eventData.memo);
            // 데이터 보이는 리스트에 등록 (완료와 미완료)
            if(progress >= repeat_num) {
                completeDataList.add(eventData);
            } else {
                habitListAdapter.addData(eventData);
            }
        }
        c.close();

        // Finished habits are appended after every unfinished one, so the list always shows open
        // habits first and keeps the database order within each group.
        if(completeDataList.size() > 0) {
            habitListAdapter.addList(completeDataList);
        }
        //list update
        habitListAdapter.notifyDataSetChanged();

        // Shows the no-habit guide only when both groups are empty. This runs after loadCategory,
        // so it can show textGuide again after the all-categories branch has hidden it.
        if(habitListAdapter.getItemCount() == 0) {
            textGuide.setVisibility(View.VISIBLE);
            textGuide.setText(R.string.firstscreen_no_habit);
        } else {
            textGuide.setVisibility(View.GONE);
        }
    }

    private void moveToApp() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TASK with NEW_TASK starts MainActivity as the root of a fresh task. Calling finish
        // then removes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public void moveToCategory() {
        Intent intent = new Intent(this, PopupCategorySelect.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The popup is opened with an add flag of 1. Its OK result is read in onActivityResult
        // from DataManager.categoryData.
        intent.putExtra("PopupAddFlag", 1);

        startActivityForResult(intent, Definition.REQ_POPUP_CATEGORY_SELECT);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    public void moveToMenuActivity() {
        Intent intent = new Intent(this, PopupFirstscreenMenu.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, Definition.REQ_POPUP_SIDE);
        // The side menu slides in using its own enter animation; all other popups here fade in.
        overridePendingTransition(R.anim.side_enter,0);
    }

    /**
     * Opens PopupNotice with a title, a message, a close-button label and a size flag. It fades in
     * like the other popups.
     */
    public void moveToNoticeActivity(String title, String message, String btn, boolean size, int requestCode) {
        Intent intent = new Intent(this, PopupNotice.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PopupTitle", title);
        intent.putExtra("PopupMessage", message);
        intent.putExtra("PopupCloseButton", btn);
        intent.putExtra("PopupSize",size);
        // The caller's request code decides which onActivityResult branch, if any, runs.
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fade_in,0);
    }

    /**
     * General launcher for popups and screens that take no extras. The caller prepares any input
     * in DataManager's static fields before calling.
     */
    public void moveToActivityForResult(Class c, int requestCode) {
        Intent intent = new Intent(this, c);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fade_in,0);
    }

    /**
     * Opens a two-button PopupSelection. The choice comes back as the "PopupSelectResult" boolean
     * under the given request code.
     */
    public void moveToPopupActivity(String popupTitle, String popupMsg, String popupBtn1, String popupBtn2, int requestCode) {
        Intent intent = new Intent(this, PopupSelection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PopupTitle", popupTitle);
        intent.putExtra("PopupMessage",popupMsg);
        intent.putExtra("PopupFirstButton",popupBtn1);
        intent.putExtra("PopupSecondButton",popupBtn2);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fade_in,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so every branch below may assume that data
        // carries the popup's extras.
        if(resultCode != RESULT_OK) return;
        switch (requestCode) {
            case Definition.REQ_POPUP_SIDE:
                // The background row opens the background setup, whose result reloads the image.
                // A refresh applies the current "good word" setting again.
                int menu = data.getIntExtra("SideMenuResult", 0);
                if(menu == PopupFirstscreenMenu.SIDE_MENU_BACKGROUND) {
                    //setting
                    moveToActivityForResult(BackgroundActivity.class, Definition.REQ_BACKGROUND_ACTIVITY);
                } else if(menu == PopupFirstscreenMenu.SIDE_MENU_REFRESH) {
                    //good word
                    boolean is_good_word = MApp.getMAppContext().getDataManager().getPrefBoolean("good_word",true);
                    if(is_good_word) {
                        layoutGoodWord.setVisibility(View.VISIBLE);
                        lineGoodWord.setVisibility(View.VISIBLE);
                        getGoodWord();
                    } else {
                        layoutGoodWord.setVisibility(View.GONE);
                        lineGoodWord.setVisibility(View.GONE);
                    }
                    refreshData();
                }
                break;
            case Definition.REQ_POPUP_HABIT_MENU:
                // Each menu choice works on DataManager.eventData, which was set by the tap that
                // opened the menu.
                is_refresh = true;
                int result = data.getIntExtra("PopupMenuResult", 0);
                switch (result) {
                    case PopupHabitMenu.POPUP_HABIT_STATICS:
                        // loadCategory also writes the habit's category name into the header; the
                        // refresh after the detail screen returns sets it back to the selected
                        // category.
                        DataManager.categoryData = loadCategory(DataManager.eventData.categoryID);
                        moveToActivityForResult(HabitDetailActivity.class, Definition.REQ_HABIT_DETAIL_ACTIVITY);
                        break;
                    case PopupHabitMenu.POPUP_HABIT_MEMO:
                        DataManager.selectedDate = todayCalendar.getTime();
                        moveToActivityForResult(PopupMemo.class, Definition.REQ_POPUP_MEMO_ADD);
                        break;
                    case PopupHabitMenu.POPUP_HABIT_EDIT:
                        DataManager.categoryData = loadCategory(DataManager.eventData.categoryID);
                        moveToActivityForResult(HabitAddActivity.class, Definition.REQ_HABIT_MODIFY_ACTIVITY);
                        break;
                    case PopupHabitMenu.POPUP_HABIT_DELETE:
                        //delete
                        String title = getString(R.string.habit_details_delete);
                        String msg = getString(R.string.habit_details_delete_warning);
                        String btn1 = getString(R.string.yes);
                        String btn2 = getString(R.string.no);
                        moveToPopupActivity(title, msg, btn1, btn2,Definition.REQ_POPUP_HABIT_DELETE);
                        break;
                }
                break;
            case Definition.REQ_POPUP_COMPLETE:
                // A missing extra counts as true. True stores today's date under "lockscreen_tmp"
                // and false stores an empty string.
                if(data.getBooleanExtra("PopupSelectResult", true)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    MApp.getMAppContext().getDataManager().setPrefString("lockscreen_tmp", sdf.format(todayCalendar.getTime()));
                } else {
                    MApp.getMAppContext().getDataManager().setPrefString("lockscreen_tmp", "");
                }
                break;
            case Definition.REQ_POPUP_HABIT_DELETE:
                if(data.getBooleanExtra("PopupSelectResult", true)) {
                    // The delete is recorded with a second-level timestamp rather than a day
                    // string. Loading again then drops the event from today's list, since
                    // fetchEventFromDate is given only the date.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date delTime = new Date();
                    MApp.getMAppContext().getDatabase().deleteEvent(DataManager.eventData.eventID, sdf.format(delTime));
                    is_refresh = true;
                    refreshData();
                }
                break;
            case Definition.REQ_POPUP_MEMO_ADD:
                // The memo popup has finished with the shared event, so the reference is cleared
                // before the list reloads and shows the new memo.
                DataManager.eventData = null;
                is_refresh = true;
                loadHabitData();
                break;
            case Definition.REQ_POPUP_CATEGORY_SELECT:
                // The selection popup is expected to have set DataManager.categoryData before
                // returning OK. Its id is stored and then resolved by refreshData.
                MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", DataManager.categoryData.category_id);
                is_refresh = true;
                refreshData();
                break;
                
            case Definition.REQ_BACKGROUND_ACTIVITY:
                // The background screen only changes preferences, so the image is loaded again
                // from "background_bg".
                setBackgroundImg();
                break;
            case Definition.REQ_HABIT_MODIFY_ACTIVITY:
            case Definition.REQ_HABIT_DETAIL_ACTIVITY:
            case Definition.REQ_HABIT_ADD_ACTIVITY:
                // Adding, editing or viewing a habit can change the list or its progress, so the
                // category and list are reloaded.
                is_refresh = true;
                refreshData();
                break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back updates the widget and closes the screen instead of using the default back
        // handling. Returning true marks the key as used.
        if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            updateWidget();
            finish();
            return true;
        };
        return super.onKeyDown(keyCode, event);
    }

    //Good Word

    /**
     * Good Word 가져와서 다음으로 연결하하는 부분
     */
    public void getGoodWord() {
        // Quotes are fetched only for Korean; for every other language the row and its divider are
        // hidden without a request.
        String locale = getApplicationContext().getResources().getConfiguration().locale.getLanguage();

        if(!locale.contentEquals("ko")) {
            layoutGoodWord.setVisibility(View.GONE);
            lineGoodWord.setVisibility(View.GONE);
            return;
        }

        goodWordCall = RetrofitManager.getInstance().getGoodWord();
        // The request runs asynchronously and its callbacks update the views later. A good
        // response with a success code fills in the quote; a bad code, an HTTP error or a network
        // failure hides the row.
        goodWordCall.enqueue(new Callback<RGoodWord>() {
            @Override
            public void onResponse(Call<RGoodWord> call, Response<RGoodWord> response) {
                if(response.isSuccessful()) {
                    RGoodWord result = response.body();
                    if(result.getResult().code == Definition.ERR_SUCCESS){
                        goodWordNext(result);
                    } else {
                        goodWordErr(1, result.getResult().msg);
                    }
                } else {
                    // 실패
                    goodWordErr(0,null);
                }
            }

            @Override
            public void onFailure(Call<RGoodWord> call, Throwable t) {
                // 에러
                goodWordErr(0,null);
            }
        });
    }

    public void goodWordNext(RGoodWord dataSet) {
        //Good Word 준비 되었을 경우
        textGoodWord.setText(dataSet.getParam().getGood_word());
    }
    /**
     * Every error type hides the quote row and divider the same way; type and msg are not used.
     */
    public void goodWordErr(int type, String msg) {
        //error가 난 경우
        layoutGoodWord.setVisibility(View.GONE);
        lineGoodWord.setVisibility(View.GONE);
    }

    /**
     * String BGFILE("#BGXX")에서 번호만 가져와서 해당하는 이미지를 로딩한다. 이 떄 FrontBG의 유무여부를 판단한다.
     *
     */
    public void setBGImage(String imageName, Context c) {
        try {
            // Strips the "#BG" prefix to get the number. For example, "#BG7" gives index 7 and the
            // drawable name "bg_7".
            String image_index = imageName.replace("#BG", "");
            int index = Integer.parseInt(image_index);
            // Indexes above BG_IMAGE_NUM fall back to "bg_1". The random pick in setBackgroundImg
            // stays within 1 to BG_IMAGE_NUM.
            if(index > Definition.BG_IMAGE_NUM) {
                //최대
                image_index = "1";
            }
            String fileName = "bg_" + image_index;
            UtilManager.ELog("FirstscreenActivity", "BG:" + imageName + ", resourceName:" +fileName);
            // 1. 파일 불러오기.
            int resId = c.getResources().getIdentifier(fileName, "drawable", c.getPackageName());

            // Glide scales the image with center crop to fill the background view.
            Glide.with(c).load(resId).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);

            // Backgrounds 1 to BG_COLOR_NUM are shown without the frontBG overlay, and higher numbers with
            // it. The check uses the index after the fallback.
            if(Integer.parseInt(image_index) <= Definition.BG_COLOR_NUM) {
                frontBG.setVisibility(View.GONE);
            } else {
                frontBG.setVisibility(View.VISIBLE);
            }

        } catch (NumberFormatException e) {
            frontBG.setVisibility(View.VISIBLE);
        }
    }

    public void setBackgroundImg() {
        // The overlay starts visible; setBGImage may hide it. A custom photo returns early, so it
        // always keeps the overlay.
        frontBG.setVisibility(View.VISIBLE);
        // The preference holds either a "#BG..." code or, without that prefix, a custom photo. The
        // custom photo is read from UtilManager's background file path, not from the stored
        // string.
        String background_bg = MApp.getMAppContext().getDataManager().getPrefString("background_bg", "#BG_RANDOM");
        if(!background_bg.contains("#BG")) {
            //외부이미지
            String filePath = UtilManager.getInstance().getBGFilePath(this);
            File bgFile = new File(filePath);
            if(bgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(bgFile.getAbsolutePath());
                Glide.with(this).load(myBitmap).apply(RequestOptions.bitmapTransform(new CenterCrop())).into(imgLockBG);
                return;
            } else {
                background_bg = "#BG1";
                MApp.getMAppContext().getDataManager().setPrefString("background_bg", background_bg);
            }
        }

        if(background_bg.contentEquals("#BG_RANDOM")) {
            int index;
            Random generator = new Random();
            // nextInt(BG_IMAGE_NUM) + 1 gives 1 to BG_IMAGE_NUM, a new pick on each call, so
            // "#BG_RANDOM" changes the background every time it is applied.
            index = generator.nextInt(Definition.BG_IMAGE_NUM) + 1;
            setBGImage("#BG" + index, this);
        } else {
            setBGImage(background_bg, this);
        }
    }
}
