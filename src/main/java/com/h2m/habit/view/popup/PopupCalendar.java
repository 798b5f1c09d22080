/*
 * Shows a month grid of habit completions for the selected category and returns a picked day
 * through the static DataManager.selectedDate. onCreate seeds today, the picked day and the
 * displayed month, then refreshData resolves the category from the selected_category preference.
 * loadCompleteData sums completions per day, and loadCalendar turns BaseCalendar's cells into
 * DayData for PCalendarAdapter. The month buttons and the today button rerun the label,
 * loadCompleteData and loadCalendar in that order. A day tap only moves flags through
 * refreshCalendar. Confirm writes the day back and finishes with RESULT_OK.
 */
package com.h2m.habit.view.popup;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.list.PCalendarAdapter;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.manager.BaseCalendar;
import com.h2m.habit.manager.DataManager;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.manager.UtilManager;
import com.h2m.habit.model.Common.CategoryData;
import com.h2m.habit.model.Common.DayData;
import com.h2m.habit.view.activity.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PopupCalendar extends BaseActivity
{
    Button btnBack;
    Button btnConfirm;

    Button btnToday;
    Button btnMonthLeft;
    Button btnMonthRight;
    TextView textMonthLabel;

    TextView textTitle;
    TextView textDaySun;
    TextView textDayMon;
    TextView textDayTue;
    TextView textDayWed;
    TextView textDayThi;
    TextView textDayFri;
    TextView textDaySat;


    BaseCalendar baseCalendar;
    /**
     * Holds 31 slots indexed by day of month minus one, each with the completion sum for the
     * displayed month. loadCompleteData rebuilds it and loadCalendar reads it.
     */
    List<DayData> dayDataList = new ArrayList<DayData>();

    RecyclerView listCalendar;
    GridLayoutManager gridLayoutManager;
    PCalendarAdapter calendarAdapter;

    /**
     * Set only by the confirm button, so exitDetails returns RESULT_OK only after a confirm.
     */
    boolean is_refresh = false;

    /**
     * -1 means there is no category, 0 is the category that loadCategoryData builds in memory, and
     * any other value is a database ID.
     */
    int selectedCategoryID = -1;
    CategoryData selectedCategoryData;

    /**
     * todayCalendar marks today's cell and selectedCalendar the picked day. baseCalendar.calendar
     * holds the displayed month, which can differ from both.
     */
    Calendar todayCalendar;
    Calendar selectedCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_calendar);

        // Here the lock-screen flags are added after setContentView, under the same
        // lockscreen_front preference.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        initView();
        setBtnClickListener();

        // DataManager.selectedDate must be set before this popup starts, because both
        // selectedCalendar and the displayed month come from it.
        todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date());
        selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTime(DataManager.selectedDate);
        baseCalendar.changeToSelectMonth(DataManager.selectedDate);

        setMonthLabel();

        // refreshData fills the grid. When no category row exists, it still draws an empty month
        // through loadFirstCategoryData.
        refreshData();
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RecycleUtils.recursiveRecycle(getWindow().getDecorView());

        System.gc();
    }

    private void initView() {
        btnBack = findViewById(R.id.btnBack);
        btnConfirm = findViewById(R.id.btnConfirm);

        btnToday = findViewById(R.id.btnToday);
        btnMonthLeft = findViewById(R.id.btnMonthLeft);
        btnMonthRight = findViewById(R.id.btnMonthRight);
        textMonthLabel = findViewById(R.id.textMonthLabel);
        textTitle = findViewById(R.id.textTitle);

        textDaySun = findViewById(R.id.textDaySun);
        textDayMon = findViewById(R.id.textDayMon);
        textDayTue = findViewById(R.id.textDayTue);
        textDayWed = findViewById(R.id.textDayWed);
        textDayThi = findViewById(R.id.textDayThi);
        textDayFri = findViewById(R.id.textDayFri);
        textDaySat = findViewById(R.id.textDaySat);

        MApp.getMAppContext().setNormalFontToView(btnToday,
                textDaySun,
                textDayMon,
                textDayTue,
                textDayWed,
                textDayThi,
                textDayFri,
                textDaySat);

        MApp.getMAppContext().setBoldFontToView(textMonthLabel, textTitle, btnConfirm);

        // initBaseCalendar runs before any month change.
        baseCalendar = new BaseCalendar();
        baseCalendar.initBaseCalendar();

        listCalendar = findViewById(R.id.listCalendar);
        // The grid has seven columns, so cell i sits in column i%7, the same weekday value
        // loadCalendar stores.
        gridLayoutManager = new GridLayoutManager(this, 7);
        listCalendar.setLayoutManager(gridLayoutManager);

        calendarAdapter = new PCalendarAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                UtilManager.ELog("Calendar", "onItemClick:" + position);

                DayData calendarDetails = calendarAdapter.getItem(position);

                try{

                    // The picked day takes the year and month of the displayed grid plus the
                    // tapped cell's day. Only the flags are redrawn, because the month's sums have
                    // not changed.
                    selectedCalendar.set(Calendar.YEAR, baseCalendar.calendar.get(Calendar.YEAR));
                    selectedCalendar.set(Calendar.MONTH, baseCalendar.calendar.get(Calendar.MONTH));
                    selectedCalendar.set(Calendar.DATE, calendarDetails.day);

                    refreshCalendar();

                } catch(NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        listCalendar.setAdapter(calendarAdapter);
        listCalendar.setHasFixedSize(true);
    }

    private void setBtnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDetails();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only confirm writes the selection back. Leaving any other way keeps
                // DataManager.selectedDate as it was.
                DataManager.selectedDate = selectedCalendar.getTime();

                is_refresh = true;
                exitDetails();
            }
        });

        btnToday.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Both calendars are rebuilt from the current time, so the today mark reflects the
                // clock at the moment of the tap.
                baseCalendar.currentMonth();
                todayCalendar = Calendar.getInstance();
                todayCalendar.setTime(new Date());

                selectedCalendar = Calendar.getInstance();
                selectedCalendar.setTime(new Date());

                setMonthLabel();

                // loadCompleteData has to run before loadCalendar, which reads dayDataList for the
                // newly displayed month.
                loadCompleteData();
                loadCalendar();
            }
        });

        btnMonthLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A month step redraws the label and rebuilds the sums and the grid, while the
                // picked day stays where it was and is marked only if it falls in the new month.
                baseCalendar.changeToPrevMonth();

                setMonthLabel();

                loadCompleteData();
                loadCalendar();
            }
        });

        btnMonthRight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                baseCalendar.changeToNextMonth();

                setMonthLabel();

                loadCompleteData();
                loadCalendar();
            }
        });
    }

    /**
     * The on-screen back button, the back key and confirm all end here, and is_refresh picks the
     * result code.
     */
    public void exitDetails() {
        if (is_refresh)
            setResult(RESULT_OK);
        else
            setResult(RESULT_CANCELED);

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is consumed, so the result code goes through
        // exitDetails. Other keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    exitDetails();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void refreshData() {
        // The preference is reread on each call. loadFirstCategoryData stores a real ID there, so
        // the recursive call below takes the else branch and recurses at most once.
        selectedCategoryID = MApp.getMAppContext().getDataManager().getPrefInteger("selected_category", -1);

        // 선택된 카테고리가 없는 상황(Category를 전부 삭제한 경우, 첫 실행인 경우 등)
        if (selectedCategoryID == -1)
        {
            // When no category exists, loadFirstCategoryData has already drawn an empty month and
            // left selectedCategoryData null, so nothing more happens here.
            loadFirstCategoryData();

            if (selectedCategoryData != null)
                refreshData();
        }
        else
        {
            // If the stored ID has no row, loadCategoryData resets the preference to -1 and draws
            // the empty month itself, so the draw below is skipped.
            loadCategoryData();

            if (selectedCategoryData != null)
            {
                loadCompleteData();
                loadCalendar();
            }
        }
    }

    public void setMonthLabel() {
        String dateFormat = "MMM, yyyy";
        // The language comes from the resources configuration, while the formatter uses the
        // default locale. For "ko" the pattern puts the year first; otherwise it is the
        // abbreviated month name, a comma and the four-digit year.
        String languageName = getApplicationContext().getResources().getConfiguration().locale.getLanguage();

        if (languageName.contentEquals("ko"))
            dateFormat = "yyyy년 M월";

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        textMonthLabel.setText(formatter.format(baseCalendar.calendar.getTime()));
    }

    public void loadFirstCategoryData()
    {
        // Only the first row of fetchAllCategory is used, read by column positions 0 to 3, and it
        // becomes the stored selection.
        Cursor cursor = MApp.getMAppContext().getDatabase().fetchAllCategory();
        if (cursor.getCount() > 0)
        {
            cursor.moveToNext();

            int categoryID = cursor.getInt(0);
            String categoryName = cursor.getString(1);
            int categoryColor = cursor.getInt(2);
            int categoryOrder = cursor.getInt(3);

            CategoryData categoryData = new CategoryData();
            categoryData.category_id = categoryID;
            categoryData.category_name = categoryName;
            categoryData.category_color = categoryColor;
            categoryData.category_order = categoryOrder;

            MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", categoryID);

            selectedCategoryData = categoryData;
            selectedCategoryID = categoryID;
        }
        else
        {
            // With no category, both the selection and the preference are reset to -1 and an empty
            // month is drawn directly.
            selectedCategoryData = null;
            selectedCategoryID = -1;

            MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", -1);

            loadCompleteData();
            loadCalendar();
        }
        cursor.close();
    }

    public void loadCategoryData()
    {
        // Category 0 has no database row. It is built in memory with a fixed name, the blue color
        // and order 0.
        if (selectedCategoryID == 0) // 0번 category = 해당 월에 달성한 모든 습관 보기.
        {
            CategoryData categoryData = new CategoryData();
            categoryData.category_id = 0;
            categoryData.category_name = getString(R.string.side_menu_total_category);
            categoryData.category_color = Definition.COLOR_CATEGORY_BLUE;
            categoryData.category_order = 0;

            selectedCategoryData = categoryData;
        }
        else
        {
            Cursor cursor = MApp.getMAppContext().getDatabase().fetchCategory(selectedCategoryID);
            if (cursor.getCount() > 0) {
                cursor.moveToNext();

                int categoryID = cursor.getInt(0);
                String categoryName = cursor.getString(1);
                int categoryColor = cursor.getInt(2);
                int categoryOrder = cursor.getInt(3);

                CategoryData categoryData = new CategoryData();
                categoryData.category_id = categoryID;
                categoryData.category_name = categoryName;
                categoryData.category_color = categoryColor;
                categoryData.category_order = categoryOrder;

                selectedCategoryData = categoryData;
            } else {
                selectedCategoryData = null;
                selectedCategoryID = -1;

                MApp.getMAppContext().getDataManager().setPrefInteger("selected_category", -1);

                loadCompleteData();
                loadCalendar();
            }
            cursor.close();
        }
    }

    public void loadCompleteData()
    {
        // The 31 slots are rebuilt even when there is no category, so loadCalendar's lookups by
        // day minus one stay in range for any month length.
        dayDataList.clear();
        for (int i = 0 ; i < 31 ; i++) // 기본 리셋해주고 시작
        {
            DayData dayData = new DayData();
            dayData.progress = 0;
            dayData.repeat_num = 0;
            dayData.is_selected = false;
            dayData.is_today = false;
            dayData.state = 0;

            dayDataList.add(dayData);
        }

        if (selectedCategoryData == null)
            return;

        Calendar cal = Calendar.getInstance();

        // The month key is the year, a dash and the zero-padded month number. Calendar.MONTH is
        // zero-based, so index 2 becomes "03".
        String yearMonth = baseCalendar.calendar.get(Calendar.YEAR) + "-" + String.format(Locale.getDefault(), "%02d", baseCalendar.calendar.get(Calendar.MONTH) + 1);

        // Each row is read as a yyyy-MM-dd date in column 0 and a count in column 1.
        Cursor cursorMonth = MApp.getMAppContext().getDatabase().fetchCompleteForMonth(selectedCategoryData.category_id, yearMonth);
        int completeMonthCount = cursorMonth.getCount();
        for (int i = 0 ; i < completeMonthCount ; i++) {
            cursorMonth.moveToNext();

            String completedDate = cursorMonth.getString(0);
            int repeatCount = cursorMonth.getInt(1);

            // The date's day of month picks the slot, so a row for day 5 with count 2 adds 2 to
            // slot 4. A date that fails to parse is logged and skipped.
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date date = transFormat.parse(completedDate);
                cal.setTime(date);

                dayDataList.get(cal.get(Calendar.DAY_OF_MONTH) - 1).progress+=repeatCount;  // 동일날짜에 여러 이벤트가 있을 경우 이 달성수들이 누적되어야 한다.

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        cursorMonth.close();
    }

    public void loadCalendar()
    {
        // The grid is rebuilt from scratch with one DayData per BaseCalendar cell, so each cell's
        // index and day_id match.
        calendarAdapter.clear();

        int tYear = todayCalendar.get(Calendar.YEAR);
        int tMonth = todayCalendar.get(Calendar.MONTH) + 1;
        int tDay = todayCalendar.get(Calendar.DATE);

        int sYear = selectedCalendar.get(Calendar.YEAR);
        int sMonth = selectedCalendar.get(Calendar.MONTH) + 1;
        int sDay = selectedCalendar.get(Calendar.DATE);

        int bYear = baseCalendar.calendar.get(Calendar.YEAR);
        int bMonth = baseCalendar.calendar.get(Calendar.MONTH) + 1;

        // The current category is stored in the static DataManager.categoryData on every rebuild,
        // even when it is null.
        DataManager.categoryData = selectedCategoryData;

        // One instance is reused for every day to build the date passed to
        // numTotalCompleteFromDate.
        Calendar calendarSquare = Calendar.getInstance();

        for(int i = 0 ; i < baseCalendar.data.size() ; i++)
        {
            DayData dayData = new DayData();
            dayData.day_id = i;

            // Only cells from prevMonthTailOffset up to, but not including, prevMonthTailOffset
            // plus currentMonthMaxDate get this month's days. For example, with an offset of 3 and
            // 30 days, cells 3 to 32 are filled and the rest take the else branch.
            if (i >= baseCalendar.prevMonthTailOffset && (i < (baseCalendar.prevMonthTailOffset + baseCalendar.currentMonthMaxDate)))
            {
                dayData.day = baseCalendar.data.get(i);
                dayData.weekday = i%7;
                dayData.state = 0;

                calendarSquare.set(baseCalendar.calendar.get(Calendar.YEAR), baseCalendar.calendar.get(Calendar.MONTH), dayData.day);

                int progress = 0;
                int repeatNum =0;

                if (selectedCategoryData != null)
                {
                    // progress is the month's summed completions for this day. repeatNum is a
                    // separate database count for this date, queried once per day cell.
                    progress = dayDataList.get(dayData.day-1).progress;
                    repeatNum = MApp.getMAppContext().getDatabase().numTotalCompleteFromDate(selectedCategoryData.category_id, calendarSquare.getTime());
                }

                dayData.progress = progress;
                dayData.repeat_num = repeatNum;

                // With progress 0, the state is 1 if repeatNum is above 0 and 0 otherwise. With
                // any progress, it is 3 when progress equals repeatNum and 2 otherwise. For
                // example, progress 2 with repeatNum 3 gives 2, and progress 3 with repeatNum 3
                // gives 3.
                if (progress == 0)
                {
                    if (repeatNum > 0)
                        dayData.state = 1;  // 반복만 강제된 경우
                    else
                        dayData.state = 0;  // 아무것도 없을 경우
                }
                else
                {
                    if (progress == repeatNum)
                        dayData.state = 3;  // 달성 완료의 경우
                    else
                        dayData.state = 2;  // 달성은 했지만, 아직 달성할 항목이 남아있는 경우
                }

                // Both marks compare against the displayed month, so they appear only while that
                // month is on screen.
                if ((bYear == sYear) && (bMonth == sMonth) && (dayData.day == sDay)) // 그리는 날짜와 클릭한 날짜가 동일한지 판별
                    dayData.is_selected = true;
                else
                    dayData.is_selected = false;

                if ((bYear == tYear) && (bMonth == tMonth) && (dayData.day == tDay)) // 그리는 날짜와 오늘 날짜가 동일한지 판별
                    dayData.is_today = true;
                else
                    dayData.is_today = false;

                // Year*372 + month*31 + day gives each date a plain number for a greater-than
                // test. For example, month 3 day 5 adds 3*31+5 = 98; a year weighs 372 (12*31), so
                // the order holds across New Year.
                int bDate = bYear * 372 + bMonth *31 + dayData.day;
                int tDate = tYear * 372 + tMonth * 31 + tDay;
                if (bDate > tDate) // 그리는 달력이 미래인경우 true
                    dayData.is_future = true;
                else
                    dayData.is_future = false;
            }
            else
            {
                // Cells outside the month get day -1 and state -1. Since a picked or current day
                // is never -1, refreshCalendar never marks these cells.
                dayData.day = -1;
                dayData.state = -1;
            }

            calendarAdapter.addData(dayData);
        }
        calendarAdapter.notifyDataSetChanged();
    }

    /**
     * Recomputes only is_selected and is_today on the items already in the adapter, without
     * touching the database. The displayed month must already have been loaded by loadCalendar.
     */
    public void refreshCalendar()
    {
        int tYear = todayCalendar.get(Calendar.YEAR);
        int tMonth = todayCalendar.get(Calendar.MONTH) + 1;
        int tDay = todayCalendar.get(Calendar.DATE);

        int sYear = selectedCalendar.get(Calendar.YEAR);
        int sMonth = selectedCalendar.get(Calendar.MONTH) + 1;
        int sDay = selectedCalendar.get(Calendar.DATE);

        int bYear = baseCalendar.calendar.get(Calendar.YEAR);
        int bMonth = baseCalendar.calendar.get(Calendar.MONTH) + 1;

        for(int i = 0 ; i < calendarAdapter.getItemCount() ; i++)
        {
            DayData dayData = calendarAdapter.getItem(i);

            if ((bYear == sYear) && (bMonth == sMonth) && (dayData.day == sDay))
                dayData.is_selected = true;
            else
                dayData.is_selected = false;

            if ((bYear == tYear) && (bMonth == tMonth) && (dayData.day == tDay))
                dayData.is_today = true;
            else
                dayData.is_today = false;

        }

        calendarAdapter.notifyDataSetChanged();
    }
}
