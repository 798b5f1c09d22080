/*
 * Drives the main habit screen: a horizontal strip of the days in one month and a list of the
 * habits due on the selected day, both rebuilt from the local database for the chosen category.
 * Three calendars share the state: todayCalendar marks the current day, selectedCalendar the day
 * being viewed, and baseCalendar the month the strip shows. refreshData reloads the category, then
 * the per-day completion totals, then the strip, then the habit list. Popups and editor screens
 * are started for a result and exchange data through static DataManager fields, which
 * onActivityResult reads back. is_refresh records data changes so the home-screen widget is told
 * to reload when the user leaves, and startup and resume also handle ads, update or notice popups
 * and two server calls.
 */
package com.h2m.habit.view.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.list.HCalendarAdapter;
import com.h2m.habit.container.list.HabitListAdapter;
import com.h2m.habit.container.list.HabitListViewHolder;
import com.h2m.habit.container.listener.HabitClickListener;
import com.h2m.habit.container.listener.HabitDragListener;
import com.h2m.habit.container.listener.HabitTouchHelperCallback;
import com.h2m.habit.container.listener.ItemClickSupport;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.manager.BaseCalendar;
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.UtilManager;
import com.h2m.habit.model.Common.CategoryData;
import com.h2m.habit.model.Common.DayData;
import com.h2m.habit.model.Common.EventData;
import com.h2m.habit.model.Request.AppInfo;
import com.h2m.habit.model.Request.FCMRegister;
import com.h2m.habit.model.Response.RAppInfo;
import com.h2m.habit.model.Response.RFCMRegister;
import com.h2m.habit.network.RManager.RetrofitManager;
import com.h2m.habit.service.HabitService;
import com.h2m.habit.view.popup.PopupCalendar;
import com.h2m.habit.view.popup.PopupComplete;
import com.h2m.habit.view.popup.PopupHabitMenu;
import com.h2m.habit.view.popup.PopupMemo;
import com.h2m.habit.view.popup.PopupNotice;
import com.h2m.habit.view.popup.PopupSelection;
import com.h2m.habit.view.popup.PopupSideMenu;
import com.h2m.habit.view.widget.HabitWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * MainActivity
 */
public class MainActivity extends BaseActivity implements HabitDragListener {
    /**
     * Holds one DayData per day of baseCalendar's month, in day order starting at day 1, so a
     * cell's position is always its day minus one; the complete and undo handlers rely on that to
     * find the cell to update.
     */
    HCalendarAdapter calendarAdapter;
    /**
     * Lists pending habits first and finished habits after them, because loadHabitData adds them
     * in that order.
     */
    HabitListAdapter habitListAdapter;
    LinearLayoutManager calLayoutManager, linearLayoutManager;
    RecyclerView listCalendar, listHabit;

    TextView textSelectedDate, textYear, textMonth, textCategory, textGuide, textToday, textRemoveAds;
    Button btnRight, btnMenu;
    View lineSelectedDate;
    RelativeLayout layoutRemoveAds, layoutCategoryMenu, layoutAdBottomView, layoutAdd;

    /**
     * The day the screen treats as today. It keeps the time of day it was set at, and
     * checkCurrentDate moves it forward when the date rolls over while the activity is alive.
     */
    Calendar todayCalendar;
    /**
     * The day whose habits are listed; every completion write, undo, memo lookup and day-total
     * query uses its date.
     */
    Calendar selectedCalendar;

    /**
     * -1 means no category is stored, 0 means the all-habits view built in loadCategoryData, and
     * any other value is a category id from the database; refreshData reloads it from the
     * "selected_category" preference each time.
     */
    int selectedCategoryID = -1;
    /**
     * Null when no category exists, in which case refreshData stops before loading the calendar
     * and habits.
     */
    CategoryData selectedCategoryData;

    /**
     * Thirty-one slots indexed by day minus one, holding completion counts summed by
     * loadCompleteData for baseCalendar's month; loadCalendar reads only their progress values.
     */
    List<DayData> dayDataList = new ArrayList<>();

    /**
     * Kept in a field so the denial handler can pass the same listener again, which makes the
     * overlay permission request repeat after every denial.
     */
    PermissionListener permissionlistener;

    /**
     * Fetched lazily on the first complete or undo tap and reused afterwards.
     */
    private Vibrator vibrator;
    AdView mAdView;
    ItemTouchHelper mItemTouchHelper;

    /**
     * Owns the month shown in the strip; its calendar, data list, prevMonthTailOffset and
     * currentMonthMaxDate decide which cells loadCalendar builds.
     */
    BaseCalendar baseCalendar;

    /**
     * True while the update notice is open, so a later onResume does not start it a second time on
     * top of itself.
     */
    boolean updatePopup = false;
    /**
     * Address opened when the update popup returns RESULT_OK; set from preferences in onResume or
     * from the server reply in appInfoNext.
     */
    String update_url;

    /**
     * Set by every path that changes habit data or by an ordinary launch intent; updateWidget
     * sends one broadcast and clears it.
     */
    boolean is_refresh = false;

    /**
     * Scratch list used only inside loadHabitData to hold finished habits until the pending ones
     * have been added.
     */
    List<EventData> completeDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags for the lock screen are added before setContentView so the first frame
        // already shows over the lock screen.
        super.onCreate(savedInstanceState);

        //잠금화면 앞 표시 설정이면, 잠금 화면 뷰 위로 프로그램 뷰가 위치한다
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        setContentView(R.layout.activity_main);

        // Views and both adapters must exist before the ad code, the labels and refreshData below
        // touch them.
        initView();
        setBtnClickListener();

        // Granting does nothing; a denial asks again with the same listener, so the user is
        // prompted until the permission is granted.
        permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                TedPermission.with(MainActivity.this)
                        .setPermissionListener(permissionlistener)
                        .setRationaleMessage(getString(R.string.home_need_permission))
                        .setDeniedMessage(getString(R.string.home_permission_confirm))
                        .setPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW)
                        .check();
            }
        };
        // First request for the overlay permission; the result arrives in permissionlistener.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setRationaleMessage(getString(R.string.home_need_permission))
                .setDeniedMessage(getString(R.string.home_permission_confirm))
                .setPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW)
                .check();

        //광고 제거 아이템구매여부
        boolean inappPurchased = MApp.getMAppContext().getDataManager().getPrefBoolean("inapp_purchased", false);
        //광고 제거를 구매했거나 광고 조건이 안될때는 광고를 숨긴다 (광고 제거 버튼은 50~55회 실행 사이에 표시)
        if (inappPurchased || MApp.getMAppContext().getDataManager().getPrefInteger("ad_enable", 0) <= 0
                || MApp.getMAppContext().getDataManager().getPrefInteger("app_open_num", 0) <= 50) {
            /* 앱 실행 횟수 */
            int app_open = MApp.getMAppContext().getDataManager().getPrefInteger("app_open_num", 0) + 1;
            // In this branch the launch counter rises on every launch with no upper bound,
            // including after the ad removal was purchased.
            MApp.getMAppContext().getDataManager().setPrefInteger("app_open_num", app_open);

            // The banner container stays hidden and mAdView stays null, which onDestroy checks
            // before destroying it.
            layoutAdBottomView.setVisibility(View.GONE);
        } else {
            // The launch counter is stored only while the new value is below 55. Example: stored
            // 51 gives 52, which is saved and shows the remove-ads button; stored 54 gives 55,
            // which is not saved, so the counter stays at 54 and every later launch hides the
            // button.
            int app_open = MApp.getMAppContext().getDataManager().getPrefInteger("app_open_num", 0) + 1;
            if (app_open < 55) {
                MApp.getMAppContext().getDataManager().setPrefInteger("app_open_num", app_open);
                layoutRemoveAds.setVisibility(View.VISIBLE);
            } else {
                layoutRemoveAds.setVisibility(View.GONE);
            }
            // The banner view is built in code and added to the container; loadBanner sets its
            // size before requesting an ad.
            mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.admob_banner));

            layoutAdBottomView.addView(mAdView);
            // The container becomes visible only when an ad actually loads, through the listener
            // set in loadBanner.
            loadBanner();
        }

        //현재 날짜
        todayCalendar = Calendar.getInstance();
        // Both calendars start at the current moment; selectedCalendar then changes only through
        // strip taps, the calendar popup or the today button.
        todayCalendar.setTime(new Date());
        //선택한 날자
        selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTime(new Date());


        // Labels are taken from selectedCalendar, so they must be set after it is initialised.
        setCalendarLabel();

        //처음 실행시 데이터 셋
        addHelpGuide();

        // Runs after addHelpGuide so a freshly seeded guide category, already stored as the
        // selected one, is loaded on the first launch.
        refreshData();

        // An add-habit action opens the editor straight away; any other intent only marks the
        // widget for refresh.
        checkIntent(getIntent());

        // The flag is stored before the notice opens, so the guide appears only on the first
        // launch; request code 0 is passed for this notice.
        if(MApp.getMAppContext().getDataManager().getPrefInteger("lockscreen_guide", 0) == 0) {
            MApp.getMAppContext().getDataManager().setPrefInteger("lockscreen_guide", 1);
            moveToNoticeActivity(getString(R.string.firstscreen_guide_title), getString(R.string.firstscreen_guide), getString(R.string.ok), false, 0);
        }
    }

    /**
     * Seeds sample data once, guarded by the "first_guide_localization" preference: a guide
     * category stored as the selected one, five guide habits dated today each with a repeat row
     * whose pattern fields are all "*", and a second category with no habits.
     */
    public void addHelpGuide(){
        if(!MApp.getMAppContext().getDataManager().getPrefBoolean("first_guide_localization", false)){
            // The flag is written before any insert, so the seeding is never attempted twice even
            // if an insert fails.
            MApp.getMAppContext().getDataManager().setPrefBoolean("first_guide_localization",true);

            // The returned row id is a long and is narrowed to int, the type used for category ids
            // everywhere on this screen.
            int category_id = (int)MApp.getMAppContext().getDatabase().createCategory(getString(R.string.guide_habit_category),
                    0,1);
            MApp.getMAppContext().getDataManager().setPrefInteger("selected_category",category_id);

            // "yyyy-MM-dd" is the same date format the completion, memo and repeat calls in this
            // screen use.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String now_str = sdf.format(new Date());

            // getNextEventOrder is asked again for each of the five habits, right before each
            // insert.
            int event_id1 = (int) MApp.getMAppContext().getDatabase().createEvent(category_id,
                    getString(R.string.guide_habit_1_home), 0, now_str,
                    null, null, 0, 1, MApp.getMAppContext().getDatabase().getNextEventOrder(),
                    now_str);
            // Each guide habit needs its own repeat row, keyed by the id returned from createEvent
            // just above.
            MApp.getMAppContext().getDatabase().createRepeat(event_id1, now_str,
                    0, "*", "*", "*", "*", "*");

            int event_id2 = (int) MApp.getMAppContext().getDatabase().createEvent(category_id,
                    getString(R.string.guide_habit_2), 0, now_str,
                    null, null, 0, 1, MApp.getMAppContext().getDatabase().getNextEventOrder(),
                    now_str);
            MApp.getMAppContext().getDatabase().createRepeat(event_id2, now_str,
                    0, "*", "*", "*", "*", "*");

            int event_id3 = (int) MApp.getMAppContext().getDatabase().createEvent(category_id,
                    getString(R.string.guide_habit_3), 0, now_str,
                    null, null, 0, 1, MApp.getMAppContext().getDatabase().getNextEventOrder(),
                    now_str);
            MApp.getMAppContext().getDatabase().createRepeat(event_id3, now_str,
                    0, "*", "*", "*", "*", "*");

            int event_id4 = (int) MApp.getMAppContext().getDatabase().createEvent(category_id,
                    getString(R.string.guide_habit_4), 0, now_str,
                    null, null, 0, 1, MApp.getMAppContext().getDatabase().getNextEventOrder(),
                    now_str);
            MApp.getMAppContext().getDatabase().createRepeat(event_id4, now_str,
                    0, "*", "*", "*", "*", "*");

            int event_id5 = (int) MApp.getMAppContext().getDatabase().createEvent(category_id,
                    getString(R.string.guide_habit_5), 0, now_str,
                    null, null, 0, 1, MApp.getMAppContext().getDatabase().getNextEventOrder(),
                    now_str);
            MApp.getMAppContext().getDatabase().createRepeat(event_id5, now_str,
                    0, "*", "*", "*", "*", "*");

            // The second category is created after the events, so the guide habits belong only to
            // the first one.
            MApp.getMAppContext().getDatabase().createCategory(getString(R.string.guide_habit_category2),
                    2,
                    2);
        }
    }

    /**
     * Called when the activity is already open and receives a new intent; data is reloaded before
     * the action is handled so the add screen gets the current category.
     */
    @Override
    public void onNewIntent(Intent newIntent) {
        UtilManager.ELog("MainActivity", "onNewIntent");

        refreshData();

        checkIntent(newIntent);
    }

    /**
     * An "com.h2m.habit.ADD_ACTION" intent opens HabitAddActivity for a new habit: eventData is
     * cleared and categoryData is the selected category, or the first real category in the
     * all-habits view. Every other non-null intent only sets is_refresh.
     */
    public void checkIntent(Intent newIntent) {
        if (newIntent != null) {
            UtilManager.ELog("MainActivity", "checkIntent");
            String action = newIntent.getAction();
            if(action != null && action.contentEquals("com.h2m.habit.ADD_ACTION")) {
                //이벤트 선택 초기화
                DataManager.eventData = null;

                // Category 0 is the all-habits view and has no database row, so a real category is
                // looked up; loadFirstCategory returns null when none exist.
                if(selectedCategoryID == 0) {
                    DataManager.categoryData = loadFirstCategory();
                } else {
                    DataManager.categoryData = selectedCategoryData;
                }
                moveToActivityForResult(HabitAddActivity.class, Definition.REQ_HABIT_ADD_ACTIVITY);
            } else {
                is_refresh = true;
            }
        }
    }

    /**
     * Sends an explicit broadcast to HabitWidget asking it to reload its list, at most once per
     * batch of changes, because the flag is cleared after sending.
     */
    public void updateWidget() {
        if(is_refresh) {
            UtilManager.ELog("MainActivity", "updateWidget");
            Intent intent = new Intent(this, HabitWidget.class);
            intent.setAction("com.h2m.habit.LIST_REFRESH_LOAD");
            sendBroadcast(intent);
            is_refresh = false;
        }
    }

    @Override
    public void onUserLeaveHint() {
        //홈버튼.
        updateWidget();
        super.onUserLeaveHint();
    }

    /**
     * Builds midnight of the current day and compares todayCalendar with it. If todayCalendar is
     * earlier, the date has changed since it was set: a value set late the previous evening is
     * before today's 00:00:00.000, so today is reset and everything reloads. selectedCalendar is
     * left where it was.
     */
    public void checkCurrentDate() {
        Calendar currCalendar = Calendar.getInstance();
        currCalendar.setTime(new Date());
        currCalendar.set(currCalendar.get(Calendar.YEAR), currCalendar.get(Calendar.MONTH), currCalendar.get(Calendar.DATE), 0, 0, 0);
        currCalendar.set(Calendar.MILLISECOND, 0);
        Date first = currCalendar.getTime();
        Date second = todayCalendar.getTime();
        int cmpResult = second.compareTo(first);
        if (cmpResult < 0) {
            todayCalendar.setTime(new Date());
            refreshData();
        }
    }

    /**
     * Looks for a running service whose component class name equals serviceName exactly; returns
     * false when the ActivityManager is unavailable or nothing matches.
     */
    public boolean isServiceRunningCheck(String serviceName) {
        ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo runningService : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceName.equals(runningService.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts HabitService only when the name check finds it not running; startService throws
     * IllegalStateException when the system refuses a background start, and that is printed and
     * ignored.
     */
    public void serviceStart() {
        if(!isServiceRunningCheck("com.h2m.habit.service.HabitService")) {
            try
            {
                startService(new Intent(this, HabitService.class));
            } catch (IllegalStateException ex) { ex.printStackTrace(); }
        }
    }

    /**
     * 구글 ADMOB 배너 체크 및 로드
     */
    private void loadBanner() {
        // 테스트 device 설정하여 테스트 광고 받기
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("AC2736582325A334ABF12C0CD55F08C0")
                .addTestDevice("EBA2F8A314957F2E4CF508538FEF833F")
                .addTestDevice("95ABD174D4B9B1E64BA48C0B4F45EC40")
                .addTestDevice("8158EB8E625F92F2D8459A79A59EA27C")
                .build();

        // The size must be set before loadAd; it is computed from the current screen width each
        // time a banner is loaded.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        // The container is shown only after an ad arrives and hidden on a load failure, so no
        // empty strip is left at the bottom of the screen.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                layoutAdBottomView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                layoutAdBottomView.setVisibility(View.GONE);
            }
        });
        mAdView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent units and asks for an adaptive
     * banner of that width. Example: 1080 px at density 2.625 gives 411 dp after the int cast
     * drops the fraction.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    /**
     * Binds every view, applies the fonts, creates baseCalendar, then sets up the day strip and
     * the habit list with their tap, complete, undo and drag handlers.
     */
    private void initView() {
        textSelectedDate = findViewById(R.id.textSelectedDate);
        textYear = findViewById(R.id.textYear);
        textMonth = findViewById(R.id.textMonth);
        textCategory = findViewById(R.id.textCategory);
        textGuide = findViewById(R.id.textGuide);
        textToday = findViewById(R.id.textToday);
        textRemoveAds = findViewById(R.id.textRemoveAds);
        btnRight = findViewById(R.id.btnRight);
        btnMenu = findViewById(R.id.btnMenu);

        lineSelectedDate = findViewById(R.id.lineSelectedDate);
        layoutRemoveAds = findViewById(R.id.layoutRemoveAds);
        layoutCategoryMenu = findViewById(R.id.layoutCategoryMenu);
        layoutAdBottomView = findViewById(R.id.layoutAdBottomView);
        layoutAdd = findViewById(R.id.layoutAdd);

        // 폰트 설정
        MApp.getMAppContext().setNormalFontToView(textCategory, textSelectedDate, textYear, textGuide, textToday, textRemoveAds);
        // 폰트 설정
        MApp.getMAppContext().setBoldFontToView(textMonth);

        baseCalendar = new BaseCalendar();
        // baseCalendar must be ready before any strip tap or refreshData, since both read its
        // calendar and data.
        baseCalendar.initBaseCalendar();

        listCalendar = findViewById(R.id.listCalendar);
        calLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        listCalendar.setLayoutManager(calLayoutManager);

        // A strip tap copies year and month from baseCalendar and the day from the tapped cell
        // into selectedCalendar, so the selection always lands in the month being shown. Only the
        // selection flags and the habit list are rebuilt; the per-day completion counts are not
        // reloaded.
        calendarAdapter = new HCalendarAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                UtilManager.ELog("Calendar", "onItemClick:" + position);
                DayData selectDay = calendarAdapter.getItem(position);
                try {
                    selectedCalendar.set(Calendar.YEAR, baseCalendar.calendar.get(Calendar.YEAR));
                    selectedCalendar.set(Calendar.MONTH, baseCalendar.calendar.get(Calendar.MONTH));
                    selectedCalendar.set(Calendar.DATE, selectDay.day);
                    setDateLabel();

                    refreshCalendar();

                    loadHabitData();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        listCalendar.setAdapter(calendarAdapter);
        // The strip's size does not depend on its contents, which lets RecyclerView skip relayout
        // of the list itself when cells change.
        listCalendar.setHasFixedSize(true);

        listHabit = findViewById(R.id.listHabit);
        linearLayoutManager = new LinearLayoutManager(this);
        listHabit.setLayoutManager(linearLayoutManager);
        // Plain taps do nothing here; taps on a habit are handled by ItemClickSupport further
        // down.
        HabitClickListener habitClickListener = new HabitClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            // Adds one repetition to a habit for the selected day: creates the completion row with
            // count 1 when none exists, otherwise writes progress + 1. The list is rebuilt and
            // that day's strip cell is recomputed, and a full-completion popup or a toast follows.
            @Override
            public void onItemComplete(int position) {
                is_refresh = true;
                try {
                    if(MApp.getMAppContext().getDataManager().getPrefBoolean("vibration", true)) {
                        // The vibrate call runs only when the "vibration" preference is on, which
                        // it is by default.
                        if (vibrator == null) vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(100);
                    }
                    EventData mData = habitListAdapter.getItem(position);
                    // Only a habit with repetitions left is counted up; the else-if branch below
                    // handles progress already above repeatNum.
                    if(mData.repeatNum > mData.progress) {
                        // A negative id means there is no completion row for this habit on this
                        // day yet.
                        int id = MApp.getMAppContext().getDatabase().getCompleteID(mData.eventID, selectedCalendar.getTime());
                        if(id < 0) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            MApp.getMAppContext().getDatabase().createComplete(mData.eventID, 1, mData.repeatNum, sdf.format(selectedCalendar.getTime()));
                        } else {
                            MApp.getMAppContext().getDatabase().updateComplete(id, -1, mData.progress + 1, -1, null);
                        }
                        // mData is incremented locally because loadHabitData rebuilds the adapter
                        // with new objects; this old object still supplies the count for the toast
                        // below.
                        mData.progress++;

                        loadHabitData();

                        // Both totals use selectedCategoryID, so in the all-habits view (id 0)
                        // they cover every category for that day.
                        int total_progress = MApp.getMAppContext().getDatabase().numTotalCompleteFromDate(selectedCategoryID, selectedCalendar.getTime());
                        int complete_progress = MApp.getMAppContext().getDatabase().numCompleteFromDate(selectedCategoryID, selectedCalendar.getTime());

                        // The strip cell for the selected day sits at day minus one; an
                        // ArrayIndexOutOfBoundsException from either getItem call is swallowed by
                        // the catch at the end, leaving the rest of the update undone.
                        DayData day_data = calendarAdapter.getItem(selectedCalendar.get(Calendar.DATE)-1);
                        day_data.progress = complete_progress;
                        day_data.repeat_num = total_progress;
                        // 0: 습관 없음, 1: 미완료, 2: 진행중, 3: 모두 완료
                        if(complete_progress == 0) {
                            if(total_progress > 0) day_data.state = 1;
                            else day_data.state = 0;
                        } else if(complete_progress == total_progress) {
                            day_data.state = 3;
                        } else {
                            day_data.state = 2;
                        }
                        // Only the selected day's cell is redrawn, since the other days' counts
                        // did not change.
                        calendarAdapter.notifyItemChanged(selectedCalendar.get(Calendar.DATE)-1);

                        /* 모두 완료한 날일 경우 */
                        if(day_data.state == 3) {
                            // Once every habit of the day is done, the full-completion popup
                            // replaces the toast. Its result is handled under REQ_POPUP_COMPLETE.
                            DataManager.selectedDate = selectedCalendar.getTime();
                            moveToActivityForResult(PopupComplete.class, Definition.REQ_POPUP_COMPLETE);
                        } else {
                            // In Korean the toast includes the new count between two string parts,
                            // for example progress 2 gives part one + "2" + part two; in any other
                            // language, or when the last repetition is done, a single generic
                            // message is shown.
                            Locale systemLocale = getApplicationContext().getResources().getConfiguration().locale;
                            String completeMessage = getString(R.string.home_habit_complete_1) + mData.progress + getString(R.string.home_habit_complete_2);
                            if(mData.progress == mData.repeatNum || !systemLocale.getLanguage().contentEquals("ko")) {
                                completeMessage = getString(R.string.home_habit_complete);
                            }
                            Toast toast = Toast.makeText(MainActivity.this, completeMessage, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } else if(mData.repeatNum != mData.progress) {
                        int id = MApp.getMAppContext().getDatabase().getCompleteID(mData.eventID, selectedCalendar.getTime());
                        if(id > 0) {
                            MApp.getMAppContext().getDatabase().updateComplete(id, -1, mData.repeatNum, -1, null);
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException aob) {
                }
            }

            // Removes one repetition for the selected day. Nothing happens at progress 0; at
            // progress up to repeatNum the row is counted down and the list, toast and strip cell
            // update; above repeatNum the row is set to repeatNum - 1 with no screen refresh, so
            // repeatNum 3 with progress 5 stores 2.
            @Override
            public void onItemUndo(int position) {
                is_refresh = true;
                try {
                    if(MApp.getMAppContext().getDataManager().getPrefBoolean("vibration", true)) {
                        if (vibrator == null) vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        // The undo vibration lasts 200 ms, twice the completion vibration, under
                        // the same preference.
                        vibrator.vibrate(200);
                    }
                    EventData mData = habitListAdapter.getItem(position);
                    if(mData.progress != 0) {
                        if(mData.repeatNum >= mData.progress) {
                            int id = MApp.getMAppContext().getDatabase().getCompleteID(mData.eventID, selectedCalendar.getTime());
                            if(id > 0) {
                                MApp.getMAppContext().getDatabase().updateComplete(id, -1, mData.progress - 1, -1, null);
                            }
                            // Decremented locally to match the stored value; the list is then
                            // rebuilt from the database anyway.
                            mData.progress--;

                            loadHabitData();
                            Toast toast = Toast.makeText(MainActivity.this, getString(R.string.home_habit_undo), Toast.LENGTH_SHORT);
                            toast.show();

                            // Recomputes the day's state with the same four-state rule as the
                            // completion handler, using the counts after the undo.
                            int total_progress = MApp.getMAppContext().getDatabase().numTotalCompleteFromDate(selectedCategoryID, selectedCalendar.getTime());
                            int complete_progress = MApp.getMAppContext().getDatabase().numCompleteFromDate(selectedCategoryID, selectedCalendar.getTime());

                            // Same day-minus-one lookup as in onItemComplete; an out-of-range
                            // index ends the handler through the catch below.
                            DayData day_data = calendarAdapter.getItem(selectedCalendar.get(Calendar.DATE)-1);

                            day_data.progress = complete_progress;
                            day_data.repeat_num = total_progress;
                            if(complete_progress == 0) {
                                if(total_progress > 0) day_data.state = 1;
                                else day_data.state = 0;
                            } else if(complete_progress == total_progress) {
                                day_data.state = 3;
                            } else {
                                day_data.state = 2;
                            }
                            calendarAdapter.notifyItemChanged(selectedCalendar.get(Calendar.DATE)-1);
                        } else {
                            int id = MApp.getMAppContext().getDatabase().getCompleteID(mData.eventID, selectedCalendar.getTime());
                            if(id > 0) {
                                MApp.getMAppContext().getDatabase().updateComplete(id, -1, mData.repeatNum - 1, -1, null);
                            }
                        }
                    }

                } catch (ArrayIndexOutOfBoundsException aob) {
                }
            }
        };
        // This activity is also passed as the HabitDragListener. Stable ids are switched on before
        // setAdapter further down, because RecyclerView refuses that change once the adapter has
        // observers.
        habitListAdapter = new HabitListAdapter(this, habitClickListener, this);
        habitListAdapter.setHasStableIds(true);

        // A tap on a habit opens the habit menu; the chosen action returns to onActivityResult
        // under REQ_POPUP_HABIT_MENU.
        ItemClickSupport.addTo(listHabit).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        try {
                            // The tapped habit is passed through a static field. onActivityResult
                            // for the habit menu and its delete confirmation reads it back.
                            DataManager.eventData = habitListAdapter.getItem(position);
                            moveToActivityForResult(PopupHabitMenu.class, Definition.REQ_POPUP_HABIT_MENU);
                        } catch (ArrayIndexOutOfBoundsException aob) {
                        }
                    }
                    @Override
                    public void onItemDoubleClicked(RecyclerView recyclerView, int position, View v) {
                    }
                }
        );

        // Drag and swipe gestures on the habit list are handled by this callback, which works on
        // the same adapter.
        HabitTouchHelperCallback callback = new HabitTouchHelperCallback(habitListAdapter, this);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(listHabit);

        // The adapter is attached last, after stable ids and the touch helper are set.
        listHabit.setAdapter(habitListAdapter);
    }

    /**
     * Three controls open the side menu, three open the calendar popup with the selected date, the
     * add button opens the habit editor, and the today button jumps back to the current day and
     * month.
     */
    private void setBtnClickListener() {
        layoutRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToMenuActivity();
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
                moveToMenuActivity();
            }
        });

        layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null eventData makes HabitAddActivity start a new habit instead of editing
                // one.
                DataManager.eventData = null;
                if(selectedCategoryID == 0) {
                    DataManager.categoryData = loadFirstCategory();
                } else {
                    DataManager.categoryData = selectedCategoryData;
                }
                moveToActivityForResult(HabitAddActivity.class, Definition.REQ_HABIT_ADD_ACTIVITY);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar popup reads the current selection from this static field and writes
                // its choice back there, which onActivityResult copies into selectedCalendar.
                DataManager.selectedDate = selectedCalendar.getTime();
                moveToActivityForResult(PopupCalendar.class, Definition.REQ_CALENDAR_ACTIVITY);
            }
        });

        textYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataManager.selectedDate = selectedCalendar.getTime();
                moveToActivityForResult(PopupCalendar.class, Definition.REQ_CALENDAR_ACTIVITY);
            }
        });

        textMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataManager.selectedDate = selectedCalendar.getTime();
                moveToActivityForResult(PopupCalendar.class, Definition.REQ_CALENDAR_ACTIVITY);
            }
        });

        textToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets today, the selection and the shown month together, so the strip, labels
                // and list all point to the current day after refreshData.
                todayCalendar = Calendar.getInstance();
                todayCalendar.setTime(new Date());
                selectedCalendar = Calendar.getInstance();
                selectedCalendar.setTime(new Date());
                baseCalendar.currentMonth();
                setCalendarLabel();
                refreshData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAdView is null whenever the banner branch in onCreate was skipped.
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs first so a changed date is picked up before anything else on resume.
        checkCurrentDate();
        serviceStart();

        // Defaults to "1.0.0" when the server has never sent a latest version, so no update popup
        // appears unless the installed version compares lower than that.
        String update_version = MApp.getMAppContext().getDataManager().getPrefString("update_version", "1.0.0");
        // Versions are compared part by part as numbers. The update popup blocks the rest of
        // onResume, and updatePopup stops it from being reopened while it is showing.
        if(UtilManager.getInstance().compareVersion(UtilManager.getInstance().getAppVersionString(this), update_version) < 0) {
            // The flag is cleared only when the update popup returns RESULT_OK under REQ_POPUP_UPDATE.
            if (updatePopup) {
                return;
            }
            updatePopup = true;

            // Falls back to the app_url resource when no address has been stored.
            update_url = MApp.getMAppContext().getDataManager().getPrefString("update_url", getString(R.string.app_url));
            String update_message = MApp.getMAppContext().getDataManager().getPrefString("update_message", getString(R.string.update));
            // Returning here skips the registration and app-info calls as long as an update is
            // pending.
            moveToNoticeActivity(getString(R.string.update_title), update_message, getString(R.string.update), false, Definition.REQ_POPUP_UPDATE);
            return;
        } else {
            // The flag stays true until the server confirms registration in gcmRegisterNext, so a
            // failed send is tried again on the next resume.
            if (MApp.getMAppContext().getDataManager().getPrefBoolean("fcm_registration", false)) {
                sendRegistrationToServer();
            }

            // The app-info call goes out at most once per calendar day: the "yyyy.MM.dd" string is
            // saved before sending, so a failed call is not retried that day.
            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            String current_date = formatter.format(currentTime);
            String access_date = MApp.getMAppContext().getDataManager().getPrefString("access_date", "");
            if (!current_date.contentEquals(access_date)) {
                MApp.getMAppContext().getDataManager().setPrefString("access_date", current_date);
                sendAppInfo();
            }
        }
    }

    /*
        메인화면 데이터 로드
     */
    public void refreshData() {
        //마지막 카테고리 아이디를 불러온다
        selectedCategoryID = MApp.getMAppContext().getDataManager().getPrefInteger("selected_category", -1);
        //저장된 카테고리가 없을때
        if(selectedCategoryID == -1) {
            //첫번째 카테고리를 로드한다
            loadFirstCategoryData();
            if(selectedCategoryData != null) {
                refreshData();
            }
        } else {
            //선택된 카테고리를 로드한다
            loadCategoryData();
            // Order matters: loadCompleteData fills dayDataList, which loadCalendar reads, and
            // loadHabitData runs last with the category already resolved.
            if(selectedCategoryData != null) {
                //완료 정보를 로드한다
                loadCompleteData();
                //현재달의 달력을 로드한다
                loadCalendar();
                //선택된 날의 이벤트를 가져온다
                loadHabitData();
            }
        }
    }

    /**
     * Year and month labels always use English names, whatever the device locale; the day label
     * below follows the locale.
     */
    public void setCalendarLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        textYear.setText(sdf.format(selectedCalendar.getTime()));

        SimpleDateFormat sdf2 = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        textMonth.setText(sdf2.format(selectedCalendar.getTime()));

        setDateLabel();
    }

    /**
     * English gets weekday, month abbreviation, day; Korean gets month, day and weekday with
     * Korean unit characters; every other language gets weekday, day, month abbreviation.
     */
    public void setDateLabel() {
        Locale systemLocale = getApplicationContext().getResources().getConfiguration().locale;
        String pattern = "EEEE, d MMM";
        if(systemLocale.getLanguage().contentEquals("en")) {
            pattern = "EEEE, MMM d";
        } else if(systemLocale.getLanguage().contentEquals("ko")) {
            pattern = "M월 d일 EE요일";
        }

        SimpleDateFormat sdf3 = new SimpleDateFormat(pattern, Locale.getDefault());
        textSelectedDate.setText(sdf3.format(selectedCalendar.getTime()));
    }

    /*
        선택 카테고리 정보를 불러온다
     */
    public void loadCategoryData() {
        // 전체습관
        if(selectedCategoryID == 0) {
            CategoryData newData = new CategoryData();
            newData.category_id = 0;
            newData.category_name = getString(R.string.side_menu_total_category);
            newData.category_color = 0;
            newData.category_order = 0;

            changeColor(newData.category_color);

            textCategory.setText(newData.category_name);
            textGuide.setVisibility(View.GONE);
            selectedCategoryData = newData;
        } else {
            Cursor categoryCursor = MApp.getMAppContext().getDatabase().fetchCategory(selectedCategoryID);
            /* 카테고리가 존재할경우 카테고리 설정과 데이터를 저장한다 */
            if(categoryCursor.getCount() > 0) {
                categoryCursor.moveToNext();
                int id = categoryCursor.getInt(0);
                String name = categoryCursor.getString(1);
                int color = categoryCursor.getInt(2);
                int order = categoryCursor.getInt(3);

                CategoryData newData = new CategoryData();
                newData.category_id = id;
                newData.category_name = name;
                newData.category_color = color;
                newData.category_order = order;
                textCategory.setText(newData.category_name);

                changeColor(newData.category_color);

                textGuide.setVisibility(View.GONE);
                selectedCategoryData = newData;
            } else { //카테고리 데이터가 없을경우 안내 문구를 보여준다
                //선택카테고리 초기화 한다.
                loadHabitData();

                MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", -1);
                selectedCategoryData = null;

                textCategory.setText(R.string.home_no_category);
                textGuide.setText(R.string.home_no_category_guide);
                textGuide.setVisibility(View.VISIBLE);
            }
            // The cursor is closed on both the found and the missing path.
            categoryCursor.close();
        }
    }

    /*
        첫번째 카테고리를 로드한다
     */
    public void loadFirstCategoryData() {
        Cursor categoryCursor = MApp.getMAppContext().getDatabase().fetchAllCategory();
        if(categoryCursor.getCount() > 0) {
            categoryCursor.moveToNext();
            int id = categoryCursor.getInt(0);
            String name = categoryCursor.getString(1);
            int color = categoryCursor.getInt(2);
            int order = categoryCursor.getInt(3);

            CategoryData newData = new CategoryData();
            newData.category_id = id;
            newData.category_name = name;
            newData.category_color = color;
            newData.category_order = order;

            textCategory.setText(newData.category_name);
            changeColor(0);

            //마지막에 선택한 카테고리를 저장함
            MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", newData.category_id);
            textGuide.setVisibility(View.GONE);
            selectedCategoryData = newData;
        } else {
            /* 카테고리 값이 없는 상태임을 저장한다 */
            MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", -1);
            selectedCategoryData = null;

            // With selectedCategoryData null, loadCompleteData leaves every slot at zero and
            // loadCalendar builds cells with no totals, so the strip shows every day as empty.
            loadCompleteData();
            loadCalendar();

            textCategory.setText(R.string.home_no_category);
            changeColor(0);
            textGuide.setText(R.string.home_no_category_guide);
            textGuide.setVisibility(View.VISIBLE);
        }
        categoryCursor.close();
    }

    /*
        카테고리 해당 정보만 불러온다
     */
    public CategoryData loadCategory(int category_id) {
        Cursor categoryCursor = MApp.getMAppContext().getDatabase().fetchCategory(category_id);
        if(categoryCursor.getCount() > 0) {
            categoryCursor.moveToNext();
            String name = categoryCursor.getString(1);
            int color = categoryCursor.getInt(2);
            int order = categoryCursor.getInt(3);

            CategoryData newData = new CategoryData();
            newData.category_id = category_id;
            newData.category_name = name;
            newData.category_color = color;
            newData.category_order = order;
            categoryCursor.close();
            return newData;
        }
        categoryCursor.close();
        return null;
    }

    /*
        첫번째 카테고리를 불러온다
     */
    public CategoryData loadFirstCategory() {
        Cursor categoryCursor = MApp.getMAppContext().getDatabase().fetchAllCategory();
        if(categoryCursor.getCount() > 0) {
            categoryCursor.moveToNext();
            int id = categoryCursor.getInt(0);
            String name = categoryCursor.getString(1);
            int color = categoryCursor.getInt(2);
            int order = categoryCursor.getInt(3);

            CategoryData newData = new CategoryData();
            newData.category_id = id;
            newData.category_name = name;
            newData.category_color = color;
            newData.category_order = order;
            categoryCursor.close();
            return newData;
        }
        categoryCursor.close();
        return null;
    }

    /*
        습관 데이터를 로드한다
     */
    public void loadHabitData() {
        /* 데이터 리셋 */
        habitListAdapter.clear();

        completeDataList.clear();
        // Column order used below: 0 event id, 1 category id, 2 name, 3 type, 4 start, 5 end, 6
        // time, 7 repeat count, 8 alarm flag, 9 order, 10 created, 11 deleted.
        Cursor habitCursor = MApp.getMAppContext().getDatabase().fetchEventFromDate(selectedCategoryID, selectedCalendar.getTime());
        for(int i = 0; i < habitCursor.getCount(); i++) {
            habitCursor.moveToNext();
            int event_id = habitCursor.getInt(0);
            int category_id = habitCursor.getInt(1);
            String event_name = habitCursor.getString(2);
            int event_type = habitCursor.getInt(3);
            String start_date = habitCursor.getString(4);
            String end_date = habitCursor.getString(5);
            String event_time = habitCursor.getString(6);
            int repeat_num = habitCursor.getInt(7);
            int alarm_flag = habitCursor.getInt(8);
            int event_order = habitCursor.getInt(9);
            String create_date = habitCursor.getString(10);
            String delete_date = habitCursor.getString(11);

            int progress = MApp.getMAppContext().getDatabase().progressComplete(event_id, selectedCalendar.getTime());
            int color = MApp.getMAppContext().getDatabase().getCategoryColor(category_id);

            EventData newData = new EventData();
            newData.eventID = event_id;
            newData.categoryID = category_id;
            newData.eventName = event_name;
            newData.eventType = event_type;
            newData.startDate = start_date;
            newData.endDate = end_date;
            newData.eventTime = event_time;
            newData.repeatNum = repeat_num;
            newData.alarmFlag = alarm_flag;
            newData.eventOrder = event_order;
            newData.createDate = create_date;
            newData.deleteDate = delete_date;
            newData.categoryColor = color;
            newData.progress = progress;

            /* 메모 체크 */
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Memos are keyed by the "yyyy-MM-dd" string of the selected day.
            String selectDate = sdf.format(selectedCalendar.getTime());
            newData.memo = MApp.getMAppContext().getDatabase().getMemo(event_id, selectDate);
            UtilManager.ELog("MainActivity", "eventID:" + event_id + ",selectDate:" + selectDate + ", Memo:" + newData.memo);

            if(progress >= repeat_num) {
                /* 완료 습관 정보 */
                completeDataList.add(newData);
            } else {
                /* 미완료 습관 정보 */
                habitListAdapter.addData(newData);
            }
        }
        habitCursor.close();

        /* 완료 습관 list 아래로 보내기 */
        if(completeDataList.size() > 0) {
            habitListAdapter.addList(completeDataList);
        }

        habitListAdapter.notifyDataSetChanged();
        // With nothing listed, the guide text differs for the actual current day and any other
        // day; the check uses a fresh clock reading rather than todayCalendar.
        if (habitListAdapter.getItemCount() == 0) {
            textGuide.setVisibility(View.VISIBLE);

            Calendar current_calendar = Calendar.getInstance();
            current_calendar.setTime(new Date());
            if(current_calendar.get(Calendar.YEAR) == selectedCalendar.get(Calendar.YEAR) && current_calendar.get(Calendar.MONTH) == selectedCalendar.get(Calendar.MONTH)
                    && current_calendar.get(Calendar.DATE) == selectedCalendar.get(Calendar.DATE)) {
                textGuide.setText(R.string.home_no_habit_today);
            } else {
                textGuide.setText(R.string.home_no_habit);
            }
        } else {
            textGuide.setVisibility(View.GONE);
        }
    }

    /*
        달력에 표시할 완료정보들을 가져온다.
     */
    public void loadCompleteData() {
        dayDataList.clear();
        for(int i = 0; i < 31; i++) {
            DayData newData = new DayData();
            newData.progress = 0;
            newData.repeat_num = 0;
            newData.is_selected = false;
            newData.is_today = false;
            newData.state = 0;
            dayDataList.add(newData);
        }

        if(selectedCategoryData != null) {
            Calendar newCalendar = Calendar.getInstance();
            String month = baseCalendar.calendar.get(Calendar.YEAR) + "-" + String.format(Locale.getDefault(), "%02d", baseCalendar.calendar.get(Calendar.MONTH) + 1);
            Cursor completeCursor = MApp.getMAppContext().getDatabase().fetchCompleteForMonth(selectedCategoryData.category_id, month);
            for(int i = 0; i < completeCursor.getCount(); i++) {
                completeCursor.moveToNext();
                //완료 날짜와 진행 횟수
                String day = completeCursor.getString(0);
                int progress = completeCursor.getInt(1);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    Date date = sdf.parse(day);
                    newCalendar.setTime(date);
                    // A completion dated on day 17 lands in slot 16; several rows for the same day
                    // are summed.
                    dayDataList.get(newCalendar.get(Calendar.DATE)-1).progress += progress;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            completeCursor.close();
        }
    }

    /*
        달력데이터를 로드한다
     */
    public void loadCalendar() {
        calendarAdapter.clear();

        //오늘 날짜 정보
        int today_year = todayCalendar.get(Calendar.YEAR);
        int today_month = todayCalendar.get(Calendar.MONTH) + 1;
        int today_date = todayCalendar.get(Calendar.DATE);

        //선택 날짜 정보
        int select_year = selectedCalendar.get(Calendar.YEAR);
        int select_month = selectedCalendar.get(Calendar.MONTH) + 1;
        int select_date = selectedCalendar.get(Calendar.DATE);

        //변경된 날짜 정보
        int new_year = baseCalendar.calendar.get(Calendar.YEAR);
        int new_month = baseCalendar.calendar.get(Calendar.MONTH) + 1;

        // Every strip rebuild also publishes the selected category through the static DataManager
        // field.
        DataManager.categoryData = selectedCategoryData;

        Calendar newCalendar = Calendar.getInstance();
        for(int i = 0; i < baseCalendar.data.size(); i++) {
            DayData newData = new DayData();
            newData.day_id = i;
            /* 불필요한 날짜 데이터 필터링 */
            if(i >= baseCalendar.prevMonthTailOffset && i < (baseCalendar.prevMonthTailOffset + baseCalendar.currentMonthMaxDate)) {
                int day = baseCalendar.data.get(i);
                newData.day = day;
                // Position modulo 7 is the cell's column in a seven-day grid, counted from the
                // first position of baseCalendar.data.
                newData.weekday = i % 7;
                newData.state = 0;
                newCalendar.set(baseCalendar.calendar.get(Calendar.YEAR), baseCalendar.calendar.get(Calendar.MONTH), day);
                int progress = 0;
                int total_progress = 0;
                if(selectedCategoryData != null) {
                    progress = dayDataList.get(day-1).progress;
                    // One query per day for the number of repetitions due, so a 31-day month
                    // issues 31 queries.
                    total_progress = MApp.getMAppContext().getDatabase().numTotalCompleteFromDate(selectedCategoryData.category_id, newCalendar.getTime());
                }
                newData.progress = progress;
                newData.repeat_num = total_progress;
                // Same four-state rule as the complete and undo handlers: none due, none done,
                // partly done, all done.
                if(progress == 0) {
                    if(total_progress > 0) newData.state = 1;
                    else newData.state = 0;
                } else if(progress == total_progress) {
                    newData.state = 3;
                } else {
                    newData.state = 2;
                }

                /* 선택된 일자 체크 */
                if ((new_year == select_year) && (new_month == select_month) && (day == select_date)) {
                    newData.is_selected = true;
                } else newData.is_selected = false;
                /* 오늘 날짜 체크 */
                if((new_year == today_year) && (new_month == today_month) && (day == today_date)){
                    newData.is_today = true;
                } else newData.is_today = false;

                /* 미래 날짜 체크 */
                if((new_year * 372 + new_month * 31 + day) > (today_year * 372 + today_month * 31 + today_date)) {
                    newData.is_future = true;
                } else newData.is_future = false;

                calendarAdapter.addData(newData);
            }
        }
        calendarAdapter.notifyDataSetChanged();
        // Scrolls so the selected day's cell, at index day minus one, comes into view.
        listCalendar.scrollToPosition(select_date - 1);
    }

    /**
     * Updates only the selected and today flags on the existing cells, without reading the
     * database; used after a strip tap where counts stay the same.
     */
    public void refreshCalendar() {
        //오늘 날짜 정보
        int today_year = todayCalendar.get(Calendar.YEAR);
        int today_month = todayCalendar.get(Calendar.MONTH) + 1;
        int today_date = todayCalendar.get(Calendar.DATE);

        //선택 날짜 정보
        int select_year = selectedCalendar.get(Calendar.YEAR);
        int select_month = selectedCalendar.get(Calendar.MONTH) + 1;
        int select_date = selectedCalendar.get(Calendar.DATE);

        //변경된 날짜 정보
        int new_year = baseCalendar.calendar.get(Calendar.YEAR);
        int new_month = baseCalendar.calendar.get(Calendar.MONTH) + 1;

        for(int i = 0; i < calendarAdapter.getItemCount(); i++) {
            DayData new_data = calendarAdapter.getItem(i);
            /* 선택된 일자 체크 */
            if ((new_year == select_year) && (new_month == select_month) && (new_data.day == select_date)) {
                new_data.is_selected = true;
            } else new_data.is_selected = false;

            /* 오늘 날짜 체크 */
            if((new_year == today_year) && (new_month == today_month) && (new_data.day == today_date)){
                new_data.is_today = true;
            } else new_data.is_today = false;
        }
        calendarAdapter.notifyDataSetChanged();
    }

    public void moveToActivityForResult(Class activity, int requestCode) {
        Intent intent = new Intent(this, activity);
        // Both flags keep at most one instance of the target on top of the stack instead of
        // stacking copies when a button is tapped twice.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    public void moveToMenuActivity() {
        DataManager.selectedDate = selectedCalendar.getTime();

        Intent intent = new Intent(this, PopupSideMenu.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The result comes back under REQ_POPUP_SIDE, where only SIDE_MENU_REFRESH_DATA triggers a
        // reload.
        startActivityForResult(intent, Definition.REQ_POPUP_SIDE);
        overridePendingTransition(R.anim.side_enter, 0);
    }

    public void moveToSideActivityForResult(Class activity, int requestCode) {
        Intent intent = new Intent(this, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.side_enter_right, 0);
    }

    /**
     * PopupNotice receives its title, message, button label and size flag as extras under these
     * keys.
     */
    public void moveToNoticeActivity(String title, String msg, String text, boolean size, int requestCode) {
        Intent intent = new Intent(this, PopupNotice.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("PopupTitle", title);
        intent.putExtra("PopupMessage", msg);
        intent.putExtra("PopupCloseButton", text);
        intent.putExtra("PopupSize", size);

        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * PopupSelection receives two button labels; onActivityResult reads its choice from the
     * "PopupSelectResult" boolean.
     */
    public void moveToPopupActivity(String title, String msg, String text1, String text2, int requestCode) {
        Intent intent = new Intent(this, PopupSelection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("PopupTitle", title);
        intent.putExtra("PopupMessage", msg);
        intent.putExtra("PopupFirstButton", text1);
        intent.putExtra("PopupSecondButton", text2);

        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Every case runs only on RESULT_OK, so a popup closed any other way leaves the screen
     * untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Definition.REQ_CALENDAR_ACTIVITY: { // 달력 팝업
                    // baseCalendar is moved to the chosen month before refreshData, because
                    // loadCompleteData and loadCalendar build the strip from baseCalendar.
                    selectedCalendar.setTime(DataManager.selectedDate);
                    baseCalendar.changeToSelectMonth(DataManager.selectedDate);
                    setCalendarLabel();
                    refreshData();
                    break;
                }
                // Add, detail and edit screens all end with a full reload, since a habit change
                // can affect the category, the list and the day totals.
                case Definition.REQ_HABIT_ADD_ACTIVITY: // 습관 추가
                case Definition.REQ_HABIT_DETAIL_ACTIVITY: // 습관 상세
                case Definition.REQ_HABIT_MODIFY_ACTIVITY: // 습관 수정
                    is_refresh = true;
                    refreshData();
                    break;
                // A memo changes only the list rows, so only the habit list is rebuilt, and the
                // habit selection is cleared.
                case Definition.REQ_POPUP_MEMO_ADD: // 메모
                    DataManager.eventData = null;
                    is_refresh = true;
                    loadHabitData();
                    break;
                case Definition.REQ_POPUP_HABIT_DELETE: { // 습관 삭제 확인
                    // A missing extra counts as yes. The habit to delete is the one the list tap
                    // stored in DataManager.eventData, and the current time is passed in
                    // "yyyy-MM-dd HH:mm:ss" form.
                    if(data.getBooleanExtra("PopupSelectResult", true)) {
                        /* 삭제 */
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Date currentTime = new Date();
                        MApp.getMAppContext().getDatabase().deleteEvent(DataManager.eventData.eventID, formatter.format(currentTime));
                        is_refresh = true;
                        refreshData();
                    }
                    break;
                }
                case Definition.REQ_POPUP_SIDE: { // 사이드 메뉴
                    int sideResult = data.getIntExtra("SideMenuResult", 0);
                    if (sideResult == PopupSideMenu.SIDE_MENU_REFRESH_DATA) {
                        is_refresh = true;
                        refreshData();
                    }
                    break;
                }
                // In the all-habits view the synthetic category 0 has no database row, so the
                // habit's own category is loaded for the detail and edit screens.
                case Definition.REQ_POPUP_HABIT_MENU: { // 습관 메뉴
                    is_refresh = true;
                    int menuResult = data.getIntExtra("PopupMenuResult", 0);
                    switch (menuResult) {
                        case PopupHabitMenu.POPUP_HABIT_STATICS:
                            if(selectedCategoryID == 0) {
                                DataManager.categoryData = loadCategory(DataManager.eventData.categoryID);
                            } else {
                                DataManager.categoryData = selectedCategoryData;
                            }
                            moveToActivityForResult(HabitDetailActivity.class, Definition.REQ_HABIT_DETAIL_ACTIVITY);
                            break;
                        case PopupHabitMenu.POPUP_HABIT_MEMO:
                            DataManager.selectedDate = selectedCalendar.getTime();
                            moveToActivityForResult(PopupMemo.class, Definition.REQ_POPUP_MEMO_ADD);
                            break;
                        case PopupHabitMenu.POPUP_HABIT_EDIT:
                            if(selectedCategoryID == 0) {
                                DataManager.categoryData = loadCategory(DataManager.eventData.categoryID);
                            } else {
                                DataManager.categoryData = selectedCategoryData;
                            }
                            moveToActivityForResult(HabitAddActivity.class, Definition.REQ_HABIT_MODIFY_ACTIVITY);
                            break;
                        // Deletion asks for confirmation first; the answer arrives under
                        // REQ_POPUP_HABIT_DELETE with eventData still set.
                        case PopupHabitMenu.POPUP_HABIT_DELETE:
                            moveToPopupActivity(getString(R.string.habit_details_delete), getString(R.string.habit_details_delete_warning), getString(R.string.yes), getString(R.string.no), Definition.REQ_POPUP_HABIT_DELETE);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case Definition.REQ_POPUP_UPDATE: { // 업데이트 팝업
                    // Clearing the flag lets a later onResume show the notice again; the activity
                    // then opens the update address and closes.
                    updatePopup = false;
                    Uri app_url = Uri.parse(update_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, app_url);
                    startActivity(intent);
                    finish();
                    break;
                }
                case Definition.REQ_POPUP_REVIEW: { // 리뷰 팝업
                    // This popup is opened from the back key, so both answers end with finish.
                    // Accepting sets "review_count" to 20, so the next back press counts 21 and
                    // the prompt planned for count 20 never appears.
                    if(data.getBooleanExtra("PopupSelectResult", true)) {
                        MApp.getMAppContext().getDataManager().setPrefInteger("review_count", 20);
                        Uri app_url = Uri.parse(getString(R.string.app_url));
                        Intent app_intent = new Intent(Intent.ACTION_VIEW, app_url);
                        startActivity(app_intent);
                        finish();
                    } else {
                        finish();
                    }
                    break;
                }
                case Definition.REQ_POPUP_FRIEND: { // 친구 추천 팝업
                    // Accepting opens a share chooser with plain text from getMessage; either
                    // answer finishes, since the popup came from the back key.
                    if(data.getBooleanExtra("PopupSelectResult", true)) {
                        Intent friend_recommend_intent = new Intent(Intent.ACTION_SEND);
                        friend_recommend_intent.setType("text/plain");
                        friend_recommend_intent.putExtra(Intent.EXTRA_TEXT, getMessage());
                        startActivity(Intent.createChooser(friend_recommend_intent, getString(R.string.system_menu_friend)));
                        finish();
                    } else {
                        finish();
                    }
                    break;
                }
                case Definition.REQ_POPUP_COMPLETE: { // 모두 완료 팝업
                    // Accepting stores todayCalendar's date, not the selected date, under
                    // "lockscreen_tmp"; declining clears it to an empty string.
                    if(data.getBooleanExtra("PopupSelectResult", true)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        MApp.getMAppContext().getDataManager().setPrefString("lockscreen_tmp", sdf.format(todayCalendar.getTime()));
                    } else {
                        MApp.getMAppContext().getDataManager().setPrefString("lockscreen_tmp", "");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public String getMessage() {
        String message = getString(R.string.recommend_text) +
                getString(R.string.recommend_url);
        return message;
    }

    /**
     * Back counts presses in "review_count" up to 40. Counts 10 and 20 open the REQ_POPUP_REVIEW
     * popup, 15 and 25 the friend popup, and any other count finishes at once. Example: stored 9
     * becomes 10 and shows the popup; stored 40 stays 40 and finishes. Returning true consumes the
     * key, so the activity closes only through finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 뒤로가기 버튼 이벤트
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) ) {
            updateWidget();
            int count = MApp.getMAppContext().getDataManager().getPrefInteger("review_count", 0);
            if(count < 40) {
                count++;
                MApp.getMAppContext().getDataManager().setPrefInteger("review_count", count);
            }
            if(count == 10 || count == 20) {
                moveToPopupActivity(getString(R.string.popup_review_title), getString(R.string.popup_review_message), getString(R.string.review), getString(R.string.exit), Definition.REQ_POPUP_REVIEW);
            } else if(count == 15 || count == 25) {
                moveToPopupActivity(getString(R.string.friend_recommend_title), getString(R.string.friend_recommend_message), getString(R.string.friend_recommend_title), getString(R.string.exit), Definition.REQ_POPUP_FRIEND);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Applies one palette to the add button, the today label, the date underline and the category
     * button; any value outside the listed constants gets the red set.
     */
    private void changeColor(int categoryColor) {
        switch (categoryColor) {
            case Definition.COLOR_CATEGORY_YELLOW:
                layoutAdd.setBackgroundResource(R.drawable.category_btn_yellow);
                textToday.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_yellow));
                lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_yellow));
                layoutCategoryMenu.setBackgroundResource(R.drawable.category_btn_yellow_small_selected);
                break;
            case Definition.COLOR_CATEGORY_GREEN:
                layoutAdd.setBackgroundResource(R.drawable.category_btn_green);
                textToday.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_green));
                lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_green));
                layoutCategoryMenu.setBackgroundResource(R.drawable.category_btn_green_small_selected);
                break;
            case Definition.COLOR_CATEGORY_BLUE:
                layoutAdd.setBackgroundResource(R.drawable.category_btn_blue);
                textToday.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_blue));
                lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_blue));
                layoutCategoryMenu.setBackgroundResource(R.drawable.category_btn_blue_small_selected);
                break;
            case Definition.COLOR_CATEGORY_GRAY:
                layoutAdd.setBackgroundResource(R.drawable.category_btn_gray);
                textToday.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_gray));
                lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_gray));
                layoutCategoryMenu.setBackgroundResource(R.drawable.category_btn_gray_small_selected);
                break;
            case Definition.COLOR_CATEGORY_DARK_PINK:
                layoutAdd.setBackgroundResource(R.drawable.category_btn_dark_pink);
                textToday.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_dark_pink));
                lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_dark_pink));
                layoutCategoryMenu.setBackgroundResource(R.drawable.category_btn_dark_pink_small_selected);
                break;
            case Definition.COLOR_CATEGORY_ORANGE:
                layoutAdd.setBackgroundResource(R.drawable.category_btn_orange);
                textToday.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_orange));
                lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_orange));
                layoutCategoryMenu.setBackgroundResource(R.drawable.category_btn_orange_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                layoutAdd.setBackgroundResource(R.drawable.category_btn_light_green);
                textToday.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_light_green));
                lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_light_green));
                layoutCategoryMenu.setBackgroundResource(R.drawable.category_btn_light_green_small_selected);
                break;
            case Definition.COLOR_CATEGORY_PURPLE:
                layoutAdd.setBackgroundResource(R.drawable.category_btn_purple);
                textToday.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_purple));
                lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_purple));
                layoutCategoryMenu.setBackgroundResource(R.drawable.category_btn_purple_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                layoutAdd.setBackgroundResource(R.drawable.category_btn_light_gray);
                textToday.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_light_gray));
                lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_light_gray));
                layoutCategoryMenu.setBackgroundResource(R.drawable.category_btn_light_gray_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_RED:
                layoutAdd.setBackgroundResource(R.drawable.category_btn_light_red);
                textToday.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_light_red));
                lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_light_red));
                layoutCategoryMenu.setBackgroundResource(R.drawable.category_btn_light_red_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                layoutAdd.setBackgroundResource(R.drawable.category_btn_light_yellow);
                textToday.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_light_yellow));
                lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_light_yellow));
                layoutCategoryMenu.setBackgroundResource(R.drawable.category_btn_light_yellow_small_selected);
                break;
            case Definition.COLOR_CATEGORY_PINK:
                layoutAdd.setBackgroundResource(R.drawable.category_btn_pink);
                textToday.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_pink));
                lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_pink));
                layoutCategoryMenu.setBackgroundResource(R.drawable.category_btn_pink_small_selected);
                break;
            case Definition.COLOR_CATEGORY_SKY:
                layoutAdd.setBackgroundResource(R.drawable.category_btn_sky);
                textToday.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_sky));
                lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_sky));
                layoutCategoryMenu.setBackgroundResource(R.drawable.category_btn_sky_small_selected);
                break;
            case Definition.COLOR_CATEGORY_WHITE:
                layoutAdd.setBackgroundResource(R.drawable.category_btn_white);
                textToday.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_white));
                lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_white));
                layoutCategoryMenu.setBackgroundResource(R.drawable.category_btn_white_small_selected);
                break;
            default:
                layoutAdd.setBackgroundResource(R.drawable.category_btn_red);
                textToday.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_red));
                lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_category_red));
                layoutCategoryMenu.setBackgroundResource(R.drawable.category_btn_red_small_selected);
                break;
        }
        lineSelectedDate.setBackgroundColor(UtilManager.getColor(this, R.color.color_dark_gray));
    }

    /**
     * Sends the stored token from "fcm_value" together with the app name and the device language
     * code.
     */
    private void sendRegistrationToServer() {
        String fcm_token = MApp.getMAppContext().getDataManager().getPrefString("fcm_value", "");

        FCMRegister data = new FCMRegister();
        data.app_name = getString(R.string.app_name_for_server);
        data.fcm = fcm_token;
        data.language = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        sendFCMRegister(data);
    }

    /* REST API CALL */

    Call<RFCMRegister> gcmRegisterCall;
    /**
     * Retrofit runs the call in the background and delivers the callbacks on the main thread,
     * where they update preferences and log.
     */
    public void sendFCMRegister(FCMRegister fcmData)
    {
        gcmRegisterCall = RetrofitManager.getInstance().registerFCM(fcmData);
        gcmRegisterCall.enqueue(new Callback<RFCMRegister>()
        {
            @Override
            public void onResponse(Call<RFCMRegister> call, Response<RFCMRegister> response) {
                if(response.isSuccessful()) {
                    RFCMRegister r_data = response.body();
                    // Only a successful HTTP reply with result code ERR_SUCCESS clears the pending
                    // flag; any other outcome is only logged, so onResume sends the token again
                    // later.
                    if(r_data.getResult().code == Definition.ERR_SUCCESS) {
                        gcmRegisterNext(r_data);
                    } else {
                        gcmRegisterErr(1, r_data.getResult().msg);
                    }
                } else {
                    gcmRegisterErr(0, null);
                }
            }

            @Override
            public void onFailure(Call<RFCMRegister> call, Throwable t)
            {
                gcmRegisterErr(0, null);
            }
        });
    }

    /**
     * Clears "fcm_registration" so onResume stops sending the token.
     */
    public void gcmRegisterNext(RFCMRegister rData) {
        UtilManager.ELog(getClass().getName(), "[RFCMRegister] GCM 등록 완료");
        MApp.getMAppContext().getDataManager().setPrefBoolean("fcm_registration", false);
    }

    /**
     * Type 0 is a network or HTTP failure and type 1 a server-side error with its message; both
     * are only logged.
     */
    public void gcmRegisterErr(int nType, String msg) {
        if(nType == 0) {
            UtilManager.ELog(getClass().getName(), "[RFCMRegister] 네트워크 오류, 잠시 후 다시 시도해주세요.");
        } else if(nType == 1) {
            UtilManager.ELog(getClass().getName(), "[RFCMRegister] 응답 오류 : " + msg);
        }
    }

    Call<RAppInfo> appInfoCall;
    /**
     * Reports the installed version and app name; called at most once a day from onResume.
     */
    private void sendAppInfo() {
        AppInfo appInfo = new AppInfo();
        appInfo.app_version = UtilManager.getInstance().getAppVersionString(this);
        appInfo.app_name = getString(R.string.app_name_for_server);
        sendAppInfo(appInfo);
    }
    public void sendAppInfo(AppInfo info)
    {
        appInfoCall = RetrofitManager.getInstance().getAppInfo(info);
        // The server answer arrives on the main thread and is passed to appInfoNext only when its
        // result code is ERR_SUCCESS.
        appInfoCall.enqueue(new Callback<RAppInfo>()
        {
            @Override
            public void onResponse(Call<RAppInfo> call, Response<RAppInfo> response) {
                if(response.isSuccessful()) {
                    RAppInfo r_data = response.body();
                    if(r_data.getResult().code == Definition.ERR_SUCCESS) {
                        appInfoNext(r_data);
                    } else {
                        appInfoErr(1, r_data.getResult().msg);
                    }
                } else {
                    appInfoErr(0, null);
                }
            }

            @Override
            public void onFailure(Call<RAppInfo> call, Throwable t)
            {
                appInfoErr(0, null);
            }
        });
    }

    /**
     * Stores "ad_enable", which onCreate reads on the next launch. A non-empty latest version is
     * saved with its message and address, and the update popup opens right away without comparing
     * versions, as onResume does. Otherwise a notice is shown when notice_enable equals 1.
     */
    public void appInfoNext(RAppInfo rData) {
        MApp.getMAppContext().getDataManager().setPrefInteger("ad_enable", rData.getParam().getAd_enable());
        if(rData.getParam().getLatest_version().length() > 0) {
            MApp.getMAppContext().getDataManager().setPrefString("update_version", rData.getParam().getLatest_version());
            MApp.getMAppContext().getDataManager().setPrefString("update_message", rData.getParam().getUpdate_msg());
            MApp.getMAppContext().getDataManager().setPrefString("update_url", rData.getParam().getUpdate_url());

            update_url = rData.getParam().getUpdate_url();
            moveToNoticeActivity(getString(R.string.update_title), rData.getParam().getUpdate_msg(), getString(R.string.update), false, Definition.REQ_POPUP_UPDATE);
        } else {
            if(rData.getParam().getNotice_enable() == 1) {
                moveToNoticeActivity(getString(R.string.notice), rData.getParam().getNotice_msg(), getString(R.string.ok), false, 0);
            }
        }
    }

    public void appInfoErr(int nType, String msg) {

    }

    @Override
    public void onStartDrag(HabitListViewHolder viewHolder) {
    }
}
