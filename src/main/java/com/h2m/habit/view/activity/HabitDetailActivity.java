/*
 * Shows one habit, taken from DataManager.eventData, for one month at a time, as either a calendar
 * grid or a list of memos. The calendar tab colours each day by comparing completions with the
 * expected repetitions, and it also shows the month's totals and rate. The memo tab lists that
 * month's memos, and tapping a memo opens an edit popup. baseCalendar holds the displayed month
 * and is shared by both loaders. For the calendar, loadCompleteData must run before loadCalendar,
 * and the two counters must be zeroed first. On exit the result code tells the caller whether a
 * memo was edited.
 */
package com.h2m.habit.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.list.MemoListAdapter;
import com.h2m.habit.container.list.PCalendarAdapter;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.manager.BaseCalendar;
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.manager.UtilManager;
import com.h2m.habit.model.Common.DayData;
import com.h2m.habit.model.Common.MemoData;
import com.h2m.habit.view.popup.PopupMemoEdit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HabitDetailActivity extends BaseActivity {

    Button btnBack, btnMonthLeft, btnMonthRight;
    TextView textCategory, textGuideComplete, textGuideInComplete, textGuideFail,
            textHabit, textMonthRecord, textMonthRecordLabel, textMonthRate, textMonthRateLabel,
            textMonthLabel, textDaySun, textDayMon, textDayTue, textDayWed, textDayThi, textDayFri, textDaySat,
            textCalendar, textMemo, textGuide;
    ImageView imgCategoryColor, imgGuideComplete, imgGuideInComplete, imgGuideFail;
    ScrollView scrollCalendar;
    LinearLayout layoutDaily;
    RecyclerView listCalendar, listMemo;
    PCalendarAdapter calendarAdapter;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    RelativeLayout layoutCalendarMenu, layoutMemoMenu;
    View indiCalendar, indiMemo;
    MemoListAdapter memoListAdapter;
    /**
     * Running totals for the displayed month. loadCalendar only adds to them (completions into
     * event_progress, expected repetitions into event_total_num), so every caller zeroes both
     * before calling it; onCreate relies on the initial 0.
     */
    public int event_progress = 0;
    public int event_total_num = 0;

    /**
     * Tab ids compared against menu. They decide which tab is highlighted and which loader a month
     * change runs.
     */
    int MENU_CALENDAR = 0;
    int MENU_MEMO = 1;

    /**
     * Holds the displayed month. This class reads its calendar, data, prevMonthTailOffset and
     * currentMonthMaxDate fields, and the month buttons move it with changeToPrevMonth and
     * changeToNextMonth.
     */
    BaseCalendar baseCalendar;
    Calendar todayCalendar;
    int menu = MENU_CALENDAR;
    /**
     * Holds 31 slots indexed by day of month minus one. loadCompleteData fills it and loadCalendar
     * reads it, so both must work on the same month.
     */
    List<DayData> dayDataList = new ArrayList<>();

    /**
     * Set once a memo edit returns RESULT_OK. exitHabitDetails turns it into the activity's result
     * code.
     */
    boolean is_refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_habit_details);
        // Views and baseCalendar are created here, so this call must come before any label or
        // loader below.
        initView();
        setBtnClickListener();

        // Captured once, so "today" and "future" in loadCalendar are judged against the moment the
        // screen was created.
        todayCalendar	= Calendar.getInstance();
        todayCalendar.setTime(new Date());

        setMonthLabel();
        setInitDate();
        // Fills dayDataList first, because loadCalendar reads success counts from it.
        loadCompleteData();
        loadCalendar();
    }

    private void initView() {
        textCategory            	= findViewById(R.id.textCategory);
        textGuideComplete           = findViewById(R.id.textGuideComplete);
        textGuideInComplete         = findViewById(R.id.textGuideInComplete);
        textGuideFail               = findViewById(R.id.textGuideFail);
        textHabit               	= findViewById(R.id.textHabit);
        textMonthRecord             = findViewById(R.id.textMonthRecord);
        textMonthRecordLabel        = findViewById(R.id.textMonthRecordLabel);
        textMonthRate             	= findViewById(R.id.textMonthRate);
        textMonthRateLabel        	= findViewById(R.id.textMonthRateLabel);

        btnBack                 	= findViewById(R.id.btnBack);

        imgGuideComplete         	= findViewById(R.id.imgGuideComplete);
        imgGuideInComplete         	= findViewById(R.id.imgGuideInComplete);
        imgGuideFail             	= findViewById(R.id.imgGuideFail);
        imgCategoryColor            = findViewById(R.id.imgCategoryColor);
        scrollCalendar            	= findViewById(R.id.scrollCalendar);
        layoutDaily                 = findViewById(R.id.layoutDaily);

        btnMonthLeft                = findViewById(R.id.btnMonthLeft);
        btnMonthRight               = findViewById(R.id.btnMonthRight);
        textMonthLabel              = findViewById(R.id.textMonthLabel);

        textDaySun                  = findViewById(R.id.textDaySun);
        textDayMon                  = findViewById(R.id.textDayMon);
        textDayTue                  = findViewById(R.id.textDayTue);
        textDayWed                  = findViewById(R.id.textDayWed);
        textDayThi                  = findViewById(R.id.textDayThi);
        textDayFri                  = findViewById(R.id.textDayFri);
        textDaySat                  = findViewById(R.id.textDaySat);

        layoutCalendarMenu          = findViewById(R.id.layoutCalendarMenu);
        layoutMemoMenu              = findViewById(R.id.layoutMemoMenu);
        textCalendar                = findViewById(R.id.textCalendar);
        textMemo                    = findViewById(R.id.textMemo);
        textGuide                   = findViewById(R.id.textGuide);
        indiCalendar                = findViewById(R.id.indiCalendar);
        indiMemo                    = findViewById(R.id.indiMemo);

        // Applies the app's normal font to every text view on the screen in one call.
        MApp.getMAppContext().setNormalFontToView(textMonthLabel, textHabit, textCategory, textGuideComplete, textGuideInComplete, textGuideFail,
                textCalendar, textMemo, textGuide, textDaySun, textDayMon, textDayTue, textDayWed, textDayThi, textDayFri, textDaySat,
                textMonthRecord, textMonthRecordLabel, textMonthRate, textMonthRateLabel);

        baseCalendar    = new BaseCalendar();
        // Prepares the month grid before setMonthLabel and loadCalendar read it.
        baseCalendar.initBaseCalendar();

        listCalendar	= findViewById(R.id.listCalendar);
        // Seven columns, one per weekday, so that the cell index i gives weekday i % 7 in
        // loadCalendar and lines up under textDaySun to textDaySat.
        gridLayoutManager = new GridLayoutManager(this, 7);
        listCalendar.setLayoutManager(gridLayoutManager);
        calendarAdapter = new PCalendarAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Taps on a calendar cell only log the position and change nothing.
                UtilManager.ELog("PCalendarAdapter", "Position:"+position);
            }
        });
        listCalendar.setAdapter(calendarAdapter);
        listCalendar.setHasFixedSize(true);

        listMemo	= findViewById(R.id.listMemo);
        linearLayoutManager = new LinearLayoutManager(this);
        listMemo.setLayoutManager(linearLayoutManager);
        memoListAdapter = new MemoListAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                UtilManager.ELog("MemoListAdapter", "Position:"+position);
                // The tapped memo is put in DataManager.memoData before PopupMemoEdit starts. Its
                // result comes back through onActivityResult with REQ_POPUP_MEMO_EDIT.
                DataManager.memoData = memoListAdapter.getItem(position);
                moveToActivityForResult(PopupMemoEdit.class, Definition.REQ_POPUP_MEMO_EDIT);
            }
        });
        listMemo.setAdapter(memoListAdapter);
        listMemo.setHasFixedSize(true);
    }

    private void setBtnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through exitHabitDetails so the result code is set before finishing.
                exitHabitDetails();
            }
        });

        layoutCalendarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already active does nothing, which avoids a needless
                // reload.
                if(menu == MENU_CALENDAR) return;
                menu = MENU_CALENDAR;
                indiCalendar.setVisibility(View.VISIBLE);
                indiMemo.setVisibility(View.INVISIBLE);
                textCalendar.setTextColor(UtilManager.getColor(HabitDetailActivity.this, R.color.color_category_red));
                textMemo.setTextColor(UtilManager.getColor(HabitDetailActivity.this, R.color.color_dark_gray2));

                scrollCalendar.setVisibility(View.VISIBLE);
                listMemo.setVisibility(View.GONE);
                // The guide text only belongs to the memo list (loadMemoData decides when it
                // shows), so it is hidden here.
                textGuide.setVisibility(View.GONE);

                // Zeroed because loadCalendar adds to these counters; without the reset, coming
                // back to this tab would double the month's totals.
                event_progress = 0;
                event_total_num = 0;
                loadCompleteData();
                loadCalendar();
            }
        });

        layoutMemoMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(menu == MENU_MEMO) return;
                menu = MENU_MEMO;
                indiCalendar.setVisibility(View.INVISIBLE);
                indiMemo.setVisibility(View.VISIBLE);
                textCalendar.setTextColor(UtilManager.getColor(HabitDetailActivity.this, R.color.color_dark_gray2));
                textMemo.setTextColor(UtilManager.getColor(HabitDetailActivity.this, R.color.color_category_red));

                // The memo tab leaves the counters alone. loadMemoData sets textGuide visibility
                // itself, based on whether any memo was found.
                scrollCalendar.setVisibility(View.GONE);
                listMemo.setVisibility(View.VISIBLE);

                loadMemoData();
            }
        });

        btnMonthLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month change: zero the counters, move the month, then refresh the header and
                // label. Only the active tab reloads. Both loaders read baseCalendar, so the other
                // tab reloads for the new month when it is chosen.
                event_progress = 0;
                event_total_num = 0;
                baseCalendar.changeToPrevMonth();
                setInitDate();
                setMonthLabel();
                if(menu == MENU_CALENDAR) {
                    loadCompleteData();
                    loadCalendar();
                }else if(menu == MENU_MEMO) {
                    loadMemoData();
                }
            }
        });

        btnMonthRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                event_progress = 0;
                event_total_num = 0;
                baseCalendar.changeToNextMonth();
                setInitDate();
                setMonthLabel();
                if(menu == MENU_CALENDAR) {
                    loadCompleteData();
                    loadCalendar();
                }else if(menu == MENU_MEMO) {
                    loadMemoData();
                }
            }
        });
    }

    @Override
    public void finish() {
        // Every exit, including exitHabitDetails, uses no enter animation and a fade-out for this
        // screen.
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the window's root view to RecycleUtils.recursiveRecycle after the activity is
        // destroyed, then asks the runtime for a garbage collection.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        System.gc();
    }

    /**
     * Fills the header from DataManager.eventData: the name, the category name looked up by
     * categoryID, and the category swatch in its selected form (type 1). The legend entry for
     * partly done days is shown only when more than one repetition per day is expected (repeatNum
     * > 1); the complete-label wording changes with it.
     */
    public void setInitDate() {
        textHabit.setText(DataManager.eventData.eventName);
        textCategory.setText(MApp.getMAppContext().getDatabase().getCategoryName(DataManager.eventData.categoryID));
        changeColor(imgCategoryColor, DataManager.eventData.categoryColor, 1);
        if(DataManager.eventData.repeatNum > 1) {
            imgGuideInComplete.setVisibility(View.VISIBLE);
            textGuideInComplete.setVisibility(View.VISIBLE);
            textGuideComplete.setText(R.string.habit_details_guide_complete_all);
        }else {
            imgGuideInComplete.setVisibility(View.GONE);
            textGuideInComplete.setVisibility(View.GONE);
            textGuideComplete.setText(R.string.habit_details_guide_complete);
        }
    }

    public void setMonthLabel() {
        // The default pattern gives, for example, "Mar, 2024". When the resource configuration's
        // language is Korean, "2024년 3월" is used instead. The formatter itself uses
        // Locale.getDefault(), which is read separately from that configuration check.
        String dateFormat = "MMM, yyyy";
        if(getApplicationContext().getResources().getConfiguration().locale.getLanguage().contentEquals("ko")) {
            dateFormat = "yyyy년 M월";
        }
        SimpleDateFormat df = new SimpleDateFormat(dateFormat, Locale.getDefault());
        textMonthLabel.setText(df.format(baseCalendar.calendar.getTime()));
    }

    public void loadCompleteData() {
        // Clears dayDataList, then refills it below with zeroed slots.
        dayDataList.clear();

        // 31 slots cover the longest month, so indexing by day minus one stays in range for any
        // day of any month.
        for(int i=0; i<31; i++) {
            DayData dayData     = new DayData();
            dayData.progress    = 0;
            dayData.repeat_num  = 0;
            dayData.is_selected = false;
            dayData.is_today    = false;
            dayData.state       = 0;
            dayDataList.add(dayData);
        }

        Calendar startCal = Calendar.getInstance();
        // Builds the month key with a zero-padded month, for example "2024-03" for March 2024.
        // Calendar.MONTH is zero-based, hence the +1.
        String startDate = baseCalendar.calendar.get(Calendar.YEAR)+"-"+String.format(Locale.getDefault(), "%02d", baseCalendar.calendar.get(Calendar.MONTH)+1);
        Cursor cursor = MApp.getMAppContext().getDatabase().fetchCompleteEventForMonth(DataManager.eventData.eventID, startDate);
        // Walks the rows by count. The cursor starts before the first row, so the first moveToNext
        // lands on row 0. Column 0 is a "yyyy-MM-dd" date and column 1 a progress count.
        int count = cursor.getCount();
        for(int i=0; i<count; i++) {
            cursor.moveToNext();
            String createDate = cursor.getString(0);
            int progress = cursor.getInt(1);

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = null;
            try {
                date = df.parse(createDate);
                startCal.setTime(date);
                // The day of month picks the slot, so "2024-03-05" adds to index 4. Several rows
                // on the same date are summed. A date that fails to parse is skipped after
                // printing the stack trace.
                dayDataList.get(startCal.get(Calendar.DATE)-1).progress += progress;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Closed after all rows are read.
        cursor.close();
    }

    /**
     * Builds one DayData per grid cell in baseCalendar.data. Cells from prevMonthTailOffset up to
     * prevMonthTailOffset + currentMonthMaxDate are days of the displayed month; all others are
     * padding. For example, with offset 5 and 31 days, cells 5 to 35 hold days 1 to 31, and cell 5
     * gets weekday 5. It then writes the month's totals and rate to the header.
     */
    public void loadCalendar() {
        calendarAdapter.clear();

        int currentYear     = baseCalendar.calendar.get(Calendar.YEAR);
        int currentMonth    = baseCalendar.calendar.get(Calendar.MONTH) + 1;
        int todayYear       = todayCalendar.get(Calendar.YEAR);
        int todayMonth      = todayCalendar.get(Calendar.MONTH) + 1;
        int todayDate       = todayCalendar.get(Calendar.DATE);


        Calendar eventStart = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = null;
        try {
            // If the start date fails to parse, eventStart keeps the current time, so the habit
            // counts as starting today.
            date = df.parse(DataManager.eventData.startDate);
            eventStart.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int startYear   = eventStart.get(Calendar.YEAR);
        int startMonth  = eventStart.get(Calendar.MONTH) + 1;
        int startDate   = eventStart.get(Calendar.DATE);

        // Reused for each day. It is set to that date in the displayed month and passed to
        // checkEventFromDate.
        Calendar clickCalendar = Calendar.getInstance();
        for(int i=0; i<baseCalendar.data.size(); i++) {
            DayData dayData = new DayData();
            dayData.day_id = i;
            // Padding cells before and after the month fall to the else branch and get day -1 and
            // state -1.
            if(i >= baseCalendar.prevMonthTailOffset
                    && i < baseCalendar.prevMonthTailOffset + baseCalendar.currentMonthMaxDate) {
                int day = baseCalendar.data.get(i);
                dayData.day         = day;
                dayData.weekday     = i % 7;
                dayData.state       = 0;

                clickCalendar.set(baseCalendar.calendar.get(Calendar.YEAR)
                        , baseCalendar.calendar.get(Calendar.MONTH)
                        , day);
                // Reads the completions for this day from the slot loadCompleteData filled; the
                // expected count starts at repeatNum.
                int success_cnt = dayDataList.get(day-1).progress;
                int repeat_cnt = DataManager.eventData.repeatNum;

                // Builds a single integer per date so dates can be compared with plain < and >.
                // For example, 2024-03-05 gives 2024*372 + 3*31 + 5 = 753026. A year weighs 372
                // (12*31), more than any month and day part of the year before. The same formula
                // must be used for all three values, or the comparisons below mean nothing.
                int eventStartState = startYear*372 + startMonth*31 + startDate;
                int thisMonthState = currentYear*372 + currentMonth*31 + day;
                int todayState = todayYear*372 + todayMonth*31 + todayDate;

                // Only dates after today are future; today itself is not.
                if(thisMonthState > todayState) {
                    dayData.is_future = true;
                }else {
                    dayData.is_future = false;
                }
                // Days before the habit's start, or for which checkEventFromDate returns false,
                // expect 0 repetitions, so they add nothing to event_total_num.
                if(thisMonthState < eventStartState
                        || !MApp.getMAppContext().getDatabase().checkEventFromDate(DataManager.eventData.eventID, clickCalendar.getTime())) {
                    repeat_cnt = 0;
                }

                dayData.progress    = success_cnt;
                dayData.repeat_num 	= repeat_cnt;
                // Both counters grow here for each day of the month; padding cells never reach
                // this point.
                event_progress += success_cnt;
                event_total_num += repeat_cnt;
                // state: 0 none, 1 fail, 2 incomplete, 3 complete
                if(success_cnt == 0) {
                    if(repeat_cnt > 0)
                        dayData.state = 1;
                    else
                        dayData.state = 0;
                }else if(success_cnt == repeat_cnt) {
                    dayData.state = 3;
                }else {
                    dayData.state = 2;
                }

                // Today is marked only when year, month and day all match, so months other than
                // the current one have no today cell.
                if(currentYear == todayYear && currentMonth == todayMonth && day == todayDate) {
                    dayData.is_today = true;
                }else {
                    dayData.is_today = false;
                }
            }else {
                dayData.day         = -1;
                dayData.state       = -1;
            }
            calendarAdapter.addData(dayData);
        } // loop

        // One notify after all cells are added, rather than one per cell.
        calendarAdapter.notifyDataSetChanged();
        // For example, 12 done out of 20 gives "12 / 20" and "60.00 %". The decimal separator
        // follows the default locale. With no expected repetitions the rate stays "0%", which
        // avoids dividing by zero.
        String progress_text = event_progress + " / " + event_total_num;
        String rate_text = "0%";
        if(event_total_num > 0) {
            float progress = (float)event_progress/(float)event_total_num * 100;
            rate_text = String.format(Locale.getDefault(), "%.2f", progress) + " %";
        }

        textMonthRecord.setText(progress_text);
        textMonthRate.setText(rate_text);
    }

    /**
     * Rebuilds the memo list for the displayed month. Rows come from fetchMemoEventForMonth with
     * the same "yyyy-MM" key as loadCompleteData, and columns 0, 1 and 2 are id, text and creation
     * date. Each memo gets the colour looked up for DataManager.categoryData.category_id.
     */
    public void loadMemoData() {
        memoListAdapter.clear();

        int color = MApp.getMAppContext().getDatabase().getCategoryColor(DataManager.categoryData.category_id);

        String startDate = baseCalendar.calendar.get(Calendar.YEAR)+"-"+String.format(Locale.getDefault(), "%02d", baseCalendar.calendar.get(Calendar.MONTH)+1);
        Cursor cursor = MApp.getMAppContext().getDatabase().fetchMemoEventForMonth(DataManager.eventData.eventID, startDate);
        int count = cursor.getCount();

        for(int i=0; i<count; i++) {
            cursor.moveToNext();
            int id = cursor.getInt(0);
            String memo = cursor.getString(1);
            String createDate = cursor.getString(2);

            MemoData memoData   = new MemoData();
            memoData.memoID     = id;
            memoData.categoryColor = color;
            memoData.memo       = memo;
            memoData.createDate = createDate;

            memoListAdapter.addData(memoData);
        }
        cursor.close();
        memoListAdapter.notifyDataSetChanged();
        // Scrolls to the last row. The guide text below shows only when the list is empty.
        listMemo.scrollToPosition(count-1);

        if(memoListAdapter.getItemCount() > 0) {
            textGuide.setVisibility(View.GONE);
        }else {
            textGuide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets a category colour background on the view. Type 0 uses the plain small drawable and any
     * other type the selected one. A colour that matches no case leaves the background unchanged.
     * The only call here passes type 1.
     */
    private void changeColor(View btn, int color, int type) {
        if(type == 0) {
            switch (color) {
                case Definition.COLOR_CATEGORY_RED:
                    btn.setBackgroundResource(R.drawable.category_btn_red_small);
                    break;
                case Definition.COLOR_CATEGORY_YELLOW:
                    btn.setBackgroundResource(R.drawable.category_btn_yellow_small);
                    break;
                case Definition.COLOR_CATEGORY_GREEN:
                    btn.setBackgroundResource(R.drawable.category_btn_green_small);
                    break;
                case Definition.COLOR_CATEGORY_BLUE:
                    btn.setBackgroundResource(R.drawable.category_btn_blue_small);
                    break;
                case Definition.COLOR_CATEGORY_GRAY:
                    btn.setBackgroundResource(R.drawable.category_btn_gray_small);
                    break;
                case Definition.COLOR_CATEGORY_DARK_PINK:
                    btn.setBackgroundResource(R.drawable.category_btn_dark_pink_small);
                    break;
                case Definition.COLOR_CATEGORY_ORANGE:
                    btn.setBackgroundResource(R.drawable.category_btn_orange_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                    btn.setBackgroundResource(R.drawable.category_btn_light_green_small);
                    break;
                case Definition.COLOR_CATEGORY_PURPLE:
                    btn.setBackgroundResource(R.drawable.category_btn_purple_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                    btn.setBackgroundResource(R.drawable.category_btn_light_gray_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_RED:
                    btn.setBackgroundResource(R.drawable.category_btn_light_red_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                    btn.setBackgroundResource(R.drawable.category_btn_light_yellow_small);
                    break;
                case Definition.COLOR_CATEGORY_PINK:
                    btn.setBackgroundResource(R.drawable.category_btn_pink_small);
                    break;
                case Definition.COLOR_CATEGORY_SKY:
                    btn.setBackgroundResource(R.drawable.category_btn_sky_small);
                    break;
                case Definition.COLOR_CATEGORY_WHITE:
                    btn.setBackgroundResource(R.drawable.category_btn_white_small);
                    break;
            }
        }else {
            switch (color) {
                case Definition.COLOR_CATEGORY_RED:
                    btn.setBackgroundResource(R.drawable.category_btn_red_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_YELLOW:
                    btn.setBackgroundResource(R.drawable.category_btn_yellow_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_GREEN:
                    btn.setBackgroundResource(R.drawable.category_btn_green_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_BLUE:
                    btn.setBackgroundResource(R.drawable.category_btn_blue_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_GRAY:
                    btn.setBackgroundResource(R.drawable.category_btn_gray_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_DARK_PINK:
                    btn.setBackgroundResource(R.drawable.category_btn_dark_pink_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_ORANGE:
                    btn.setBackgroundResource(R.drawable.category_btn_orange_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                    btn.setBackgroundResource(R.drawable.category_btn_light_green_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_PURPLE:
                    btn.setBackgroundResource(R.drawable.category_btn_purple_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                    btn.setBackgroundResource(R.drawable.category_btn_light_gray_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_RED:
                    btn.setBackgroundResource(R.drawable.category_btn_light_red_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                    btn.setBackgroundResource(R.drawable.category_btn_light_yellow_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_PINK:
                    btn.setBackgroundResource(R.drawable.category_btn_pink_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_SKY:
                    btn.setBackgroundResource(R.drawable.category_btn_sky_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_WHITE:
                    btn.setBackgroundResource(R.drawable.category_btn_white_small_selected);
                    break;
            }
        }
    }

    public void exitHabitDetails() {
        // RESULT_OK tells the caller a memo was edited during this visit; otherwise it gets
        // RESULT_CANCELED. finish() then runs the fade-out.
        if(is_refresh) {
            setResult(RESULT_OK);
        }else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    public void moveToActivityForResult(Class destClass, int requestCode) {
        Intent intent = new Intent(this, destClass);
        // With CLEAR_TOP and SINGLE_TOP, if the target activity is already in the task, the
        // activities above it are cleared and that instance is reused instead of a new one being
        // stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, requestCode);
        // Fades the popup in and gives this screen no exit animation.
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including a cancelled memo edit, so
        // is_refresh and the list stay as they were.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // REQ_POPUP_MEMO_EDIT is the request code used when a memo row is tapped. After an edit, the list
            // reloads and is_refresh is set so the caller gets RESULT_OK on exit.
            case Definition.REQ_POPUP_MEMO_EDIT:
                is_refresh = true;
                loadMemoData();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is caught on key down and sent through exitHabitDetails. Returning true
        // consumes it so the default back handling does not also finish the activity. Other keys
        // go to the superclass.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch(keyCode){
                case KeyEvent.KEYCODE_BACK:
                    exitHabitDetails();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
