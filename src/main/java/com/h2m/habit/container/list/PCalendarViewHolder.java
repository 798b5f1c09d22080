/*
 * Draws one calendar day cell from a DayData. A state of -1 hides all of the cell's views. Any
 * other state shows the day number, colored by weekday, with a background for the selected and
 * today flags and a check icon chosen by state and is_future. Tapping the cell reports the current
 * adapter position to the listener.
 */
package com.h2m.habit.container.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.manager.UtilManager;
import com.h2m.habit.model.Common.DayData;

public class PCalendarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public MainListClickListener clickListener;

    RelativeLayout layoutDate;
    TextView textDate;
    ImageView imgCheck;

    public PCalendarViewHolder(@NonNull View itemView, MainListClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
        initView(itemView);
        setBtnClickListener();
    }

    public void initView(View view) {
        layoutDate = view.findViewById(R.id.layoutDate);
        textDate = view.findViewById(R.id.textDate);
        imgCheck = view.findViewById(R.id.imgCheck);

        MApp.getMAppContext().setNormalFontToView(textDate);
    }

    public void setBtnClickListener() {

    }

    public void setData(DayData dayData, Context mContext) {
        // Views are hidden for -1 and shown again in the else branch, so a recycled holder that
        // last showed a hidden cell becomes visible again.
        if (dayData.state == -1) {
            layoutDate.setVisibility(View.GONE);
            textDate.setVisibility(View.GONE);
            imgCheck.setVisibility(View.GONE);
        } else {
            layoutDate.setVisibility(View.VISIBLE);
            textDate.setVisibility(View.VISIBLE);
            imgCheck.setVisibility(View.VISIBLE);

            textDate.setText(String.valueOf(dayData.day));

            // Weekday 0 is drawn pink and 6 blue; every other value, e.g. 3, uses the normal black
            // text color.
            if (dayData.weekday == 0) {
                textDate.setTextColor(UtilManager.getColor(mContext, R.color.color_pink));
            } else if (dayData.weekday == 6) {
                textDate.setTextColor(UtilManager.getColor(mContext, R.color.color_blue));
            } else {
                textDate.setTextColor(UtilManager.getColor(mContext, R.color.color_black_text));
            }

            // The combined case is tested first; checked alone, is_selected would match and hide
            // the today marker.
            if (dayData.is_selected && dayData.is_today) {
                textDate.setBackgroundResource(R.drawable.today_selected);
            } else if (dayData.is_selected) {
                textDate.setBackgroundResource(R.drawable.only_selected);
            } else if (dayData.is_today) {
                textDate.setBackgroundResource(R.drawable.only_today);
            } else {
                // The background is cleared explicitly so a recycled holder does not keep the
                // previous cell's selection drawable.
                textDate.setBackground(null);
            }

            // State 0 uses INVISIBLE instead of GONE, so the icon keeps its space and the cells
            // stay aligned; a state outside -1 to 3 leaves the icon visible with its previous
            // image.
            if (dayData.state == 0) {
                imgCheck.setVisibility(View.INVISIBLE);
            }  else if (dayData.state == 1) {
                imgCheck.setVisibility(View.VISIBLE);
                // Only state 1 looks at is_future, choosing failed_future over failed.
                if (dayData.is_future) {
                    imgCheck.setImageResource(R.drawable.failed_future);
                } else {
                    imgCheck.setImageResource(R.drawable.failed);
                }
            } else if (dayData.state == 2) {
                imgCheck.setVisibility(View.VISIBLE);
                imgCheck.setImageResource(R.drawable.incomplete);
            } else if (dayData.state == 3) {
                imgCheck.setVisibility(View.VISIBLE);
                imgCheck.setImageResource(R.drawable.complete);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The position is read when tapped, so it matches the cell's current place in the adapter.
        clickListener.onItemClick(getAdapterPosition(), view);
    }
}
