/*
 * Binds one memo row in a list: the memo text, a weekday-and-date label rebuilt from the stored
 * creation date in a pattern chosen by the context's language, and a small category color icon.
 * The constructor looks up the child views once, applies the app's normal font and makes the whole
 * row the click target. Then setData fills the views from a MemoData each time the holder is
 * bound. A tap reports the holder's current adapter position and the tapped view to the listener
 * passed in.
 */
package com.h2m.habit.container.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.model.Common.MemoData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own click listener, so taps anywhere on itemView arrive in onClick below.
 */
public class MemoListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public MainListClickListener clickListener;

    TextView textDate;
    TextView textMemo;
    ImageView imgRecordIcon;

    public MemoListViewHolder(@NonNull View itemView, MainListClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        // The whole row is registered rather than a child view, so every tap on the row reports
        // this holder's position.
        itemView.setOnClickListener(this);
        initView(itemView);
        setBtnClickListener();
    }

    public void initView(View view) {
        textDate = view.findViewById(R.id.textDate);
        textMemo = view.findViewById(R.id.textMemo);
        imgRecordIcon = view.findViewById(R.id.imgRecordIcon);

        // The font is applied once per holder, not per bind, because the same views are reused for
        // many rows.
        MApp.getMAppContext().setNormalFontToView(textDate, textMemo);
    }

    /**
     * Left empty because the row itself is the only click target here; child buttons would get
     * their listeners in this hook.
     */
    public void setBtnClickListener() {

    }

    public void setData(MemoData memoData, Context mContext) {
        textMemo.setText(memoData.memo);

        // createDate is expected as a four-digit year, two-digit month and two-digit day joined by
        // dashes; any other shape throws ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date date = simpleDateFormat.parse(memoData.createDate);
            // The language that picks the pattern comes from the context's configuration locale,
            // while both formatters use Locale.getDefault(); these are read separately and may
            // differ.
            Locale locale = mContext.getResources().getConfiguration().locale;

            // Fallback for any language other than English or Korean: full weekday name, day
            // number, then short month name.
            String dateFormat = "EEEE, d MMM"; // 기본: 요일, 일 월
            if (locale.getLanguage().contentEquals("en")) {
                dateFormat = "EEEE, MMM d"; // 영어: 요일, 월 일
            } else if (locale.getLanguage().contentEquals("ko")) {
                // Korean keeps the month-day-weekday order and adds the literal unit characters
                // around the numbers and the short weekday name.
                dateFormat = "M월 d일 EE요일"; // 한국어: 월 일 요일
            }
            SimpleDateFormat displayFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
            textDate.setText(displayFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        changeColor(memoData.categoryColor);
    }

    /**
     * Maps a category color constant to its small selected drawable; a value matching no case
     * leaves the icon's previous image in place.
     */
    private void changeColor(int colorNum) {
        switch (colorNum) {
            case Definition.COLOR_CATEGORY_RED:
                imgRecordIcon.setImageResource(R.drawable.category_btn_red_small_selected);
                break;
            case Definition.COLOR_CATEGORY_YELLOW:
                imgRecordIcon.setImageResource(R.drawable.category_btn_yellow_small_selected);
                break;
            case Definition.COLOR_CATEGORY_GREEN:
                imgRecordIcon.setImageResource(R.drawable.category_btn_green_small_selected);
                break;
            case Definition.COLOR_CATEGORY_BLUE:
                imgRecordIcon.setImageResource(R.drawable.category_btn_blue_small_selected);
                break;
            case Definition.COLOR_CATEGORY_GRAY:
                imgRecordIcon.setImageResource(R.drawable.category_btn_gray_small_selected);
                break;
            case Definition.COLOR_CATEGORY_DARK_PINK:
                imgRecordIcon.setImageResource(R.drawable.category_btn_dark_pink_small_selected);
                break;
            case Definition.COLOR_CATEGORY_ORANGE:
                imgRecordIcon.setImageResource(R.drawable.category_btn_orange_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_GREEN:
                imgRecordIcon.setImageResource(R.drawable.category_btn_light_green_small_selected);
                break;
            case Definition.COLOR_CATEGORY_PURPLE:
                imgRecordIcon.setImageResource(R.drawable.category_btn_purple_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_GRAY:
                imgRecordIcon.setImageResource(R.drawable.category_btn_light_gray_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_RED:
                imgRecordIcon.setImageResource(R.drawable.category_btn_light_red_small_selected);
                break;
            case Definition.COLOR_CATEGORY_LIGHT_YELLOW:
                imgRecordIcon.setImageResource(R.drawable.category_btn_light_yellow_small_selected);
                break;
            case Definition.COLOR_CATEGORY_PINK:
                imgRecordIcon.setImageResource(R.drawable.category_btn_pink_small_selected);
                break;
            case Definition.COLOR_CATEGORY_SKY:
                imgRecordIcon.setImageResource(R.drawable.category_btn_sky_small_selected);
                break;
            case Definition.COLOR_CATEGORY_WHITE:
                imgRecordIcon.setImageResource(R.drawable.category_btn_white_small_selected);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition is read at tap time, so it reflects inserts or removals made after
        // this row was bound.
        clickListener.onItemClick(getAdapterPosition(), view);
    }
}
