/*
 * Renders one day cell of a horizontal calendar strip and reports taps on it. The constructor
 * looks up the date, weekday and check views once and applies the app's normal font to the two
 * text views. The adapter then calls setData on every bind. setData sets the text colour, the
 * background and the check icon in each branch it takes, so a recycled holder does not keep the
 * previous day's look. A tap anywhere on the item sends the holder's adapter position and the
 * tapped view to the MainListClickListener passed in at construction.
 */
package com.h2m.habit.container.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.UtilManager;
import com.h2m.habit.model.Common.DayData;

public class HCalendarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Receives every tap on this cell through onClick; it is public, so the adapter or owner can
     * swap it after construction.
     */
    public MainListClickListener clickListener;

    /**
     * Looked up once in initView and reused on every bind, so setData never searches the view
     * tree.
     */
    TextView textDate, textWeekday;
    ImageView imgCheck;

    /**
     * The whole item view is the click target, not just the date text, and the listener is stored
     * before the click handler is registered.
     */
    public HCalendarViewHolder(View itemView, MainListClickListener itemClickListener) {
        super(itemView);

        clickListener = itemClickListener;
        itemView.setOnClickListener(this);

        initView(itemView);
        setBtnClickListener();
    }

    public void initView(View itemView) {
        textDate = itemView.findViewById(R.id.textDate);
        textWeekday = itemView.findViewById(R.id.textWeekday);
        imgCheck = itemView.findViewById(R.id.imgCheck);

        // The font is set once per holder, not per bind, and setData never changes the typeface,
        // so it stays in place when the holder is recycled.
        MApp.getMAppContext().setNormalFontToView(textDate, textWeekday);
    }

    public void setBtnClickListener() {

    }

    /**
     * Reads day, weekday, is_selected, is_today, is_future and state from the DayData. The Context
     * is used only to resolve colours and strings.
     */
    public void setData(DayData data, Context mContext) {
        textDate.setText(String.valueOf(data.day));
        textWeekday.setText(getWeekday(mContext, data.weekday));

        // Weekday numbering matches getWeekday, where 0 is the Sunday label and 6 the Saturday
        // label. So 0 gives pink, 6 gives blue and 1 to 5 give the normal text colour.
        if(data.weekday == 0) {
            textDate.setTextColor(UtilManager.getColor(mContext, R.color.color_pink));
        } else if(data.weekday == 6) {
            textDate.setTextColor(UtilManager.getColor(mContext, R.color.color_blue));
        } else {
            textDate.setTextColor(UtilManager.getColor(mContext, R.color.color_black_text));
        }

        // The combined case must be tested first. If is_selected were tested alone first, a day
        // that is both selected and today would get only_selected instead of today_selected.
        if(data.is_selected && data.is_today) {
            textDate.setBackgroundResource(R.drawable.today_selected);
        } else if(data.is_selected) {
            textDate.setBackgroundResource(R.drawable.only_selected);
        } else if(data.is_today) {
            textDate.setBackgroundResource(R.drawable.only_today);
        } else {
            // Clearing the background stops a recycled cell from keeping the selection or today
            // marker of the day it showed before.
            textDate.setBackground(null);
        }

        // State 0 hides the icon with INVISIBLE, not GONE, so the cell keeps its layout size.
        // States 1, 2 and 3 show the failed, incomplete and complete drawables. Any other value
        // leaves the icon as the earlier bind left it.
        if(data.state == 0) {
            imgCheck.setVisibility(View.INVISIBLE);
        } else if(data.state == 1) {
            imgCheck.setVisibility(View.VISIBLE);

            // For state 1 only, is_future switches between failed_future and failed. States 2 and
            // 3 ignore is_future.
            if(data.is_future) {
                imgCheck.setImageResource(R.drawable.failed_future);
            } else {
                imgCheck.setImageResource(R.drawable.failed);
            }
        } else if(data.state == 2) {
            imgCheck.setVisibility(View.VISIBLE);
            imgCheck.setImageResource(R.drawable.incomplete);
        } else if(data.state == 3) {
            imgCheck.setVisibility(View.VISIBLE);
            imgCheck.setImageResource(R.drawable.complete);
        }
    }

    /**
     * Maps weekday 0 to 6 onto the Sunday through Saturday strings. The initial value means any
     * number outside 0 to 6, such as 7 or -1, returns the Sunday label.
     */
    private String getWeekday(Context mContext, int weekday) {
        String weekdayString = mContext.getString(R.string.home_date_sun);

        switch(weekday) {
            case 0:
                weekdayString = mContext.getString(R.string.home_date_sun);
                break;
            case 1:
                weekdayString = mContext.getString(R.string.home_date_mon);
                break;
            case 2:
                weekdayString = mContext.getString(R.string.home_date_tue);
                break;
            case 3:
                weekdayString = mContext.getString(R.string.home_date_wed);
                break;
            case 4:
                weekdayString = mContext.getString(R.string.home_date_thi);
                break;
            case 5:
                weekdayString = mContext.getString(R.string.home_date_fri);
                break;
            case 6:
                weekdayString = mContext.getString(R.string.home_date_sat);
                break;
        }
        return weekdayString;
    }

    /**
     * Sets a large category background for a Definition colour constant. A selected value of 0
     * picks the plain drawable and any other value picks the _selected drawable. An index that
     * matches no case leaves the background unchanged.
     */
    private void changeColor(View view, int index, int selected) {
        if (selected == 0) {
            switch (index) {
                case Definition.COLOR_CATEGORY_RED:
                    view.setBackgroundResource(R.drawable.category_btn_red_large);
                    break;
                case Definition.COLOR_CATEGORY_YELLOW:
                    view.setBackgroundResource(R.drawable.category_btn_yellow_large);
                    break;
                case Definition.COLOR_CATEGORY_GREEN:
                    view.setBackgroundResource(R.drawable.category_btn_green_large);
                    break;
                case Definition.COLOR_CATEGORY_BLUE:
                    view.setBackgroundResource(R.drawable.category_btn_blue_large);
                    break;
                case Definition.COLOR_CATEGORY_GRAY:
                    view.setBackgroundResource(R.drawable.category_btn_gray_large);
                    break;
                case Definition.COLOR_CATEGORY_DARK_PINK:
                    view.setBackgroundResource(R.drawable.category_btn_dark_pink_large);
                    break;
                case Definition.COLOR_CATEGORY_ORANGE:
                    view.setBackgroundResource(R.drawable.category_btn_orange_large);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                    view.setBackgroundResource(R.drawable.category_btn_light_green_large);
                    break;
                case Definition.COLOR_CATEGORY_PURPLE:
                    view.setBackgroundResource(R.drawable.category_btn_purple_large);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                    view.setBackgroundResource(R.drawable.category_btn_light_gray_large);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_RED:
                    view.setBackgroundResource(R.drawable.category_btn_light_red_large);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                    view.setBackgroundResource(R.drawable.category_btn_light_yellow_large);
                    break;
                case Definition.COLOR_CATEGORY_PINK:
                    view.setBackgroundResource(R.drawable.category_btn_pink_large);
                    break;
                case Definition.COLOR_CATEGORY_SKY:
                    view.setBackgroundResource(R.drawable.category_btn_sky_large);
                    break;
                case Definition.COLOR_CATEGORY_WHITE:
                    view.setBackgroundResource(R.drawable.category_btn_white_large);
                    break;
            }

        } else {
            switch (index) {
                case Definition.COLOR_CATEGORY_RED:
                    view.setBackgroundResource(R.drawable.category_btn_red_large_selected);
                    break;
                case Definition.COLOR_CATEGORY_YELLOW:
                    view.setBackgroundResource(R.drawable.category_btn_yellow_large_selected);
                    break;
                case Definition.COLOR_CATEGORY_GREEN:
                    view.setBackgroundResource(R.drawable.category_btn_green_large_selected);
                    break;
                case Definition.COLOR_CATEGORY_BLUE:
                    view.setBackgroundResource(R.drawable.category_btn_blue_large_selected);
                    break;
                case Definition.COLOR_CATEGORY_GRAY:
                    view.setBackgroundResource(R.drawable.category_btn_gray_large_selected);
                    break;
                case Definition.COLOR_CATEGORY_DARK_PINK:
                    view.setBackgroundResource(R.drawable.category_btn_dark_pink_large_selected);
                    break;
                case Definition.COLOR_CATEGORY_ORANGE:
                    view.setBackgroundResource(R.drawable.category_btn_orange_large_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                    view.setBackgroundResource(R.drawable.category_btn_light_green_large_selected);
                    break;
                case Definition.COLOR_CATEGORY_PURPLE:
                    view.setBackgroundResource(R.drawable.category_btn_purple_large_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                    view.setBackgroundResource(R.drawable.category_btn_light_gray_large_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_RED:
                    view.setBackgroundResource(R.drawable.category_btn_light_red_large_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                    view.setBackgroundResource(R.drawable.category_btn_light_yellow_large_selected);
                    break;
                case Definition.COLOR_CATEGORY_PINK:
                    view.setBackgroundResource(R.drawable.category_btn_pink_large_selected);
                    break;
                case Definition.COLOR_CATEGORY_SKY:
                    view.setBackgroundResource(R.drawable.category_btn_sky_large_selected);
                    break;
                case Definition.COLOR_CATEGORY_WHITE:
                    view.setBackgroundResource(R.drawable.category_btn_white_large_selected);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition is read at tap time, so the listener gets the item's current place in
        // the adapter. While the holder is not bound to a position, RecyclerView reports
        // NO_POSITION (-1).
        clickListener.onItemClick(getAdapterPosition(), view);
    }
}
