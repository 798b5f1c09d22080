/*
 * Supplies the rows of the home-screen widget's habit list for today. loadHabitData queries
 * today's events from the app database. It joins each one with today's progress, its category
 * color and today's memo, and keeps only the unfinished ones in eventDataList. The host calls
 * loadHabitData on onCreate and again on each onDataSetChanged. getCount and getViewAt then read
 * that shared list to build one RemoteViews row per entry. Each row carries a fill-in intent with
 * the event's ID, repeat count and progress, which HabitWidget's LIST_ACTION broadcast handles.
 */
package com.h2m.habit.view.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.UtilManager;
import com.h2m.habit.model.Common.EventData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HabitRemoteViewFactory implements RemoteViewsService.RemoteViewsFactory {
    public Context mContext;
    /**
     * Cleared and refilled by loadHabitData; getCount and getViewAt read positions 0 to size-1 of
     * it.
     */
    List<EventData> eventDataList;
    public static final String WIDGET_MEMO_ID = "WidgetMemoID";
    public static final String WIDGET_MEMO_COMPLETE = "WidgetMemoComplete";

    /**
     * Only stores the context; no data is read until the host calls onCreate.
     */
    public HabitRemoteViewFactory(Context context){
        eventDataList = new ArrayList<>();
        this.mContext = context;
    }

    @Override
    public void onCreate() {
        // Fills the list once when the factory is first created, before the host asks for
        // getCount.
        loadHabitData();
    }

    /**
     * Rebuilds eventDataList from the database for today's date. Each cursor row is copied into an
     * EventData together with three per-event lookups: progress for today, category color and
     * today's memo. The entry is kept only while its progress is below its repeat count.
     */
    private void loadHabitData() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        // Keeps the current year, month and day but sets hour and minute to zero, so every lookup
        // below uses the same start-of-day value.
        mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get( Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), 0, 0);
        Date today = mCalendar.getTime();
        // Cleared before refilling so a reload after onDataSetChanged does not append copies of
        // rows already listed.
        eventDataList.clear();

        Cursor cursor = MApp.getMAppContext().getDatabase().fetchEventFromDate(0, today);
        int cursorLength = cursor.getCount();
        // Loops getCount times, moving one row each pass; the column indexes 0 to 11 below must
        // match the column order of the query result.
        for(int i=0;i<cursorLength; i++) {
            cursor.moveToNext();
            int nEventID = cursor.getInt(0);
            int nCategoryID = cursor.getInt(1);
            String getEventName = cursor.getString(2);
            int nEventType = cursor.getInt(3);
            String getStartDate = cursor.getString(4);
            String getEndDate = cursor.getString(5);
            String getEventTime = cursor.getString(6);
            int nEventRepeat = cursor.getInt(7);
            int nEventAlarm = cursor.getInt(8);
            int nEventOrder = cursor.getInt(9);
            String getCreateDate = cursor.getString(10);
            String getDeleteDate = cursor.getString(11);
            // Progress is looked up per event for today, one extra query for each row.
            int nEventProgress = MApp.getMAppContext().getDatabase().progressComplete(nEventID, today);
            int nCategoryColor = MApp.getMAppContext().getDatabase().getCategoryColor(nCategoryID);

            EventData eventData = new EventData();
            eventData.eventID = nEventID;
            eventData.categoryID = nCategoryID;
            eventData.eventName = getEventName;
            eventData.eventType = nEventType;
            eventData.startDate = getStartDate;
            eventData.endDate = getEndDate;
            eventData.eventTime = getEventTime;
            eventData.repeatNum = nEventRepeat;
            eventData.alarmFlag = nEventAlarm;
            eventData.eventOrder = nEventOrder;
            eventData.createDate = getCreateDate;
            eventData.deleteDate = getDeleteDate;
            eventData.categoryColor = nCategoryColor;
            eventData.progress = nEventProgress;

            // The memo is keyed by date text in yyyy-MM-dd form, formatted from the same
            // start-of-day value.
            SimpleDateFormat getDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String todayDateString = getDateFormat.format(today);

            eventData.memo = MApp.getMAppContext().getDatabase().getMemo(nEventID, todayDateString);

            UtilManager.ELog("HabitWidget", "Widget:" + getEventName);

            // Finished events are dropped: with a repeat count of 3, progress 2 is kept and
            // progress 3 is left out, so the list shows only what is still open today.
            if(nEventProgress < nEventRepeat)
                eventDataList.add(eventData);
        }

        // Closed after the loop so the cursor is released before the host starts reading rows.
        cursor.close();

    }

    /**
     * Runs when HabitWidget calls notifyAppWidgetViewDataChanged for the list view, for example
     * after a tap records progress; the reload makes the next getViewAt calls see the new progress
     * and drop finished events.
     */
    @Override
    public void onDataSetChanged() {
        UtilManager.ELog("WIDGET", "onDataSetChanged");
        // 갱신 처리
        // 데이터를 다시 로드
        loadHabitData();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * The host asks for this many rows and calls getViewAt with positions from 0 to one less.
     */
    @Override
    public int getCount() {
        return eventDataList.size();
    }

    /**
     * Builds one row from eventDataList at position: name, optional memo, optional time, optional
     * progress counter, category dot and text color by completion, and the fill-in intent for
     * taps. Each optional view gets an explicit VISIBLE or GONE in both branches.
     */
    @Override
    public RemoteViews getViewAt(int position) {

        // position에 해당하는 데이터를 받아옵니다.
        RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.widget_listview_habit);
        views.setTextViewText(R.id.textContents, eventDataList.get(position).eventName);

        // A null or empty memo hides the memo view instead of leaving blank space.
        if(eventDataList.get(position).memo != null && eventDataList.get(position).memo.length() > 0) {
            views.setViewVisibility(R.id.textMemo, View.VISIBLE);
            views.setTextViewText(R.id.textMemo, eventDataList.get(position).memo);
        }
        else {
            views.setViewVisibility(R.id.textMemo, View.GONE);
        }

        if(eventDataList.get(position).eventTime != null && eventDataList.get(position).eventTime.length() > 0) {
            views.setViewVisibility(R.id.textTime, View.VISIBLE);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat dateNewFormat = new SimpleDateFormat("hh:mm aaa", Locale.getDefault());
            try {
                // The stored time is parsed as yyyy-MM-dd HH:mm:ss and shown as a 12-hour clock; a
                // time part of 14:05:00 shows as 02:05 PM in an English locale. A value that fails
                // to parse hides the time view rather than showing raw text.
                Date date = dateFormat.parse(eventDataList.get(position).eventTime);
                views.setTextViewText(R.id.textTime, dateNewFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                views.setViewVisibility(R.id.textTime, View.GONE);
            }
        }
        else {
            views.setViewVisibility(R.id.textTime, View.GONE);
        }

        // The counter appears only for events repeated more than once; repeat 3 with progress 1
        // shows 1/3, while an event with repeat 1 shows no counter.
        if(eventDataList.get(position).repeatNum > 1) {
            views.setViewVisibility(R.id.textProgress, View.VISIBLE);
            views.setTextViewText(R.id.textProgress, eventDataList.get(position).progress + "/" + eventDataList.get(position).repeatNum);
        }
        else {
            views.setViewVisibility(R.id.textProgress, View.GONE);
        }

        // 미완료 완료에 따라 다른 디자인
        if(eventDataList.get(position).progress >= eventDataList.get(position).repeatNum) {
            // 완료
            changeColor(views, eventDataList.get(position).categoryColor, 1);
            // Dark gray text marks a completed row, paired with the selected drawable chosen just
            // above; the open branch below uses white text with the plain drawable.
            views.setTextColor(R.id.textContents, UtilManager.getColor(mContext, R.color.color_dark_gray));
        }
        else
        {
            // 미완료
            changeColor(views, eventDataList.get(position).categoryColor, 0);
            views.setTextColor(R.id.textContents, UtilManager.getColor(mContext, R.color.color_white));
        }

        // 각 아이템 영역 클릭 시 이벤트 정보를 넘김
        Bundle extras = new Bundle();
        // These three extras are merged into the LIST_ACTION broadcast template that HabitWidget
        // sets on the list; its onReceive reads them back under the same keys to advance the
        // event's progress.
        extras.putInt(HabitWidget.LIST_EVENT_ID, eventDataList.get(position).eventID);
        extras.putInt(HabitWidget.LIST_EVENT_REPEAT, eventDataList.get(position).repeatNum);
        extras.putInt(HabitWidget.LIST_EVENT_PROGRESS, eventDataList.get(position).progress);
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(extras);
        // Make it possible to distinguish the individual on-click
        // action of a given item
        views.setOnClickFillInIntent(R.id.layoutTodo, fillInIntent);

        return views;
    }

    /**
     * Sets the category dot from a color constant: checked 0 picks the plain small drawable, any
     * other value picks the matching _selected drawable. A color with no matching case leaves the
     * image as the layout defines it.
     */
    private void changeColor(RemoteViews views, int color, int checked) {

        if(checked == 0) {
            switch(color){
                case Definition.COLOR_CATEGORY_RED:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_red_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_RED:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_light_red_small);
                    break;
                case Definition.COLOR_CATEGORY_PINK:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_pink_small);
                    break;
                case Definition.COLOR_CATEGORY_DARK_PINK:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_dark_pink_small);
                    break;
                case Definition.COLOR_CATEGORY_PURPLE:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_purple_small);
                    break;
                case Definition.COLOR_CATEGORY_BLUE:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_blue_small);
                    break;
                case Definition.COLOR_CATEGORY_SKY:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_sky_small);
                    break;
                case Definition.COLOR_CATEGORY_GREEN:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_green_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_light_green_small);
                    break;
                case Definition.COLOR_CATEGORY_YELLOW:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_yellow_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_light_yellow_small);
                    break;
                case Definition.COLOR_CATEGORY_ORANGE:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_orange_small);
                    break;
                case Definition.COLOR_CATEGORY_GRAY:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_gray_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_light_gray_small);
                    break;
                case Definition.COLOR_CATEGORY_WHITE:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_white_small);
                    break;
            }
        }
        else
        {
            switch(color){
                case Definition.COLOR_CATEGORY_RED:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_red_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_RED:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_light_red_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_PINK:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_pink_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_DARK_PINK:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_dark_pink_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_PURPLE:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_purple_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_BLUE:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_blue_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_SKY:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_sky_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_GREEN:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_green_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_light_green_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_YELLOW:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_yellow_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_light_yellow_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_ORANGE:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_orange_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_GRAY:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_gray_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_light_gray_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_WHITE:
                    views.setImageViewResource(R.id.imgCategoryColor, R.drawable.category_btn_white_small_selected);
                    break;
            }
        }

    }


    @Override
    public RemoteViews getLoadingView() {
        // Treat as null to use the default loading view
        return null;
    }
    @Override
    public int getViewTypeCount() {
        // Treat all items in the ListView the same
        return 1;
    }
    /**
     * Every row reports ID 0; hasStableIds below returns false, so the host is told these IDs are
     * not stable.
     */
    @Override
    public long getItemId(int position) {
        return 0L;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }
}
