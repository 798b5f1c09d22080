/*
 * Shows one habit row. The row has a name, an optional memo, an optional reminder time, a progress
 * counter and a small category colour badge. A tap reports the row's adapter position to the
 * HabitClickListener. Views are looked up once in the constructor. setData runs on every bind, and
 * its output depends on the EventData and on two shared preferences read through MApp's data
 * manager, one for font size and one for memo line limit. Completion (progress at or above
 * repeatNum) switches the badge to its selected drawable and greys and strikes through the text.
 */
package com.h2m.habit.container.list;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.listener.HabitClickListener;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.UtilManager;
import com.h2m.habit.model.Common.EventData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HabitListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public HabitClickListener clickListener;

    /**
     * layoutHabitList is public to the adapter through package access; the adapter sets the
     * long-press listener that starts a drag on it.
     */
    RelativeLayout layoutHabitList, layoutHabit;
    ImageView imgCategoryColor;
    TextView textContents, textProgress;
    TextView textTime, textMemo;

    View viewDivider;

    public HabitListViewHolder(View itemView, HabitClickListener itemClickListener) {
        super(itemView);

        clickListener = itemClickListener;
        itemView.setOnClickListener(this);

        initView(itemView);
        setBtnClickListener();
    }

    public void initView(View itemView) {
        imgCategoryColor = itemView.findViewById(R.id.imgCategoryColor);
        textContents = itemView.findViewById(R.id.textContents);
        textProgress = itemView.findViewById(R.id.textProgress);
        textTime = itemView.findViewById(R.id.textTime);
        textMemo = itemView.findViewById(R.id.textMemo);

        layoutHabitList = itemView.findViewById(R.id.layoutHabitList);
        layoutHabit = itemView.findViewById(R.id.layoutHabit);
        viewDivider = itemView.findViewById(R.id.viewDivider);

        // Sets the normal app font once per holder. setData later changes the text size but never
        // the typeface.
        MApp.getMAppContext().setNormalFontToView(textContents, textProgress, textTime, textMemo);
    }

    public void setBtnClickListener() {

    }

    /**
     * Every branch below sets visibility, colour or paint flags both ways, so a recycled row drops
     * the look of the habit it showed before. The last argument is not read here.
     */
    public void setData(EventData data, int last, Context context) {
        textContents.setText(data.eventName);

        // A null or empty memo hides the view with GONE, so it takes no space.
        if(data.memo != null && data.memo.length() > 0) {
            textMemo.setVisibility(View.VISIBLE);
            textMemo.setText(data.memo);
        } else textMemo.setVisibility(View.GONE);

        if(data.eventTime != null && data.eventTime.length() > 0) {
            textTime.setVisibility(View.VISIBLE);
            // The stored time is parsed as a full date-time and shown as a 12-hour clock with an
            // AM/PM marker in the device locale. For example, a stored time part of 13:05:00 shows
            // as 01:05 PM in an English locale.
            SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat toFormat = new SimpleDateFormat("hh:mm aaa", Locale.getDefault());
            try {
                Date date = fromFormat.parse(data.eventTime);
                String converted = toFormat.format(date);
                textTime.setText(converted);
            } catch (ParseException e) {
                e.printStackTrace();
                textTime.setVisibility(View.GONE);
            }
        } else textTime.setVisibility(View.GONE);

        // repeatNum이 1보다 크면 progress 노출
        if(data.repeatNum > 1) {
            textProgress.setVisibility(View.VISIBLE);
            // Shown as progress/repeatNum, for example 2/3. Habits with repeatNum 0 or 1 show no
            // counter.
            textProgress.setText(data.progress + "/" + data.repeatNum);
        } else textProgress.setVisibility(View.GONE);

        UtilManager.ELog("HabitListViewHolder", "Progress:" + data.progress + ", RepeatNum:" + data.repeatNum);

        // 완료했을 때와 안됐을 때 색 변경
        if(data.progress >= data.repeatNum) {
            changeColor(data.categoryColor, 1);
            textContents.setTextColor(UtilManager.getColor(context, R.color.color_gray));
            // OR-ing and AND-NOT-ing only the strike-through bit keeps the view's other paint
            // flags intact.
            textContents.setPaintFlags(textContents.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            textMemo.setTextColor(UtilManager.getColor(context, R.color.color_gray));
        } else {
            changeColor(data.categoryColor, 0);
            textContents.setTextColor(UtilManager.getColor(context, R.color.color_black_text));
            textContents.setPaintFlags(textContents.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            textMemo.setTextColor(UtilManager.getColor(context, R.color.color_dark_gray));
        }

        // The default of 1 gives the middle sizes. setTextSize with one argument uses sp: 0 gives
        // 14/12, 1 gives 16/14, and any other value gives 18/16 for name and memo.
        int fontSize = MApp.getMAppContext().getDataManager().getPrefInteger("selected_font_size", 1);

        if(fontSize == 0) {
            textContents.setTextSize(14);
            textMemo.setTextSize(12);
        } else if(fontSize == 1) {
            textContents.setTextSize(16);
            textMemo.setTextSize(14);
        } else {
            textContents.setTextSize(18);
            textMemo.setTextSize(16);
        }

        // memo summary
        int memoSum = MApp.getMAppContext().getDataManager().getPrefInteger("memo_summary", 0);
        if(memoSum == 0) textMemo.setMaxLines(Integer.MAX_VALUE);
        else if(memoSum == 1) textMemo.setMaxLines(2);
        else if(memoSum == 2) textMemo.setMaxLines(5);
        else textMemo.setVisibility(View.GONE);
    }

    /**
     * selected 0 picks the small plain badge and any other value picks the small _selected badge.
     * An index that matches no Definition constant leaves the badge image as it was.
     */
    private void changeColor(int index, int selected) {
        if (selected == 0) {
            switch (index) {
                case Definition.COLOR_CATEGORY_RED:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_red_small);
                    break;
                case Definition.COLOR_CATEGORY_YELLOW:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_yellow_small);
                    break;
                case Definition.COLOR_CATEGORY_GREEN:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_green_small);
                    break;
                case Definition.COLOR_CATEGORY_BLUE:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_blue_small);
                    break;
                case Definition.COLOR_CATEGORY_GRAY:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_gray_small);
                    break;
                case Definition.COLOR_CATEGORY_DARK_PINK:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_dark_pink_small);
                    break;
                case Definition.COLOR_CATEGORY_ORANGE:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_orange_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_light_green_small);
                    break;
                case Definition.COLOR_CATEGORY_PURPLE:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_purple_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_light_gray_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_RED:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_light_red_small);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_light_yellow_small);
                    break;
                case Definition.COLOR_CATEGORY_PINK:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_pink_small);
                    break;
                case Definition.COLOR_CATEGORY_SKY:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_sky_small);
                    break;
                case Definition.COLOR_CATEGORY_WHITE:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_white_small);
                    break;
            }

        } else {
            switch (index) {
                case Definition.COLOR_CATEGORY_RED:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_red_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_YELLOW:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_yellow_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_GREEN:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_green_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_BLUE:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_blue_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_GRAY:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_gray_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_DARK_PINK:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_dark_pink_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_ORANGE:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_orange_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_light_green_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_PURPLE:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_purple_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_light_gray_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_RED:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_light_red_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_light_yellow_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_PINK:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_pink_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_SKY:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_sky_small_selected);
                    break;
                case Definition.COLOR_CATEGORY_WHITE:
                    imgCategoryColor.setImageResource(R.drawable.category_btn_white_small_selected);
                    break;
            }
        }


    }

    @Override
    public void onClick(View view) {
        // Only the position is passed, not the view. It is read at tap time and is NO_POSITION
        // (-1) while the holder is not bound to a position.
        clickListener.onItemClick(getAdapterPosition());
    }

}
