/*
 * Binds one event row in a restore list: event name, category name looked up from the app
 * database, optional time of day, progress for repeated events and a category color icon. Unlike
 * the other row holders, the row itself is not clickable; only btnRestore reports taps, with the
 * adapter position and the button view. The constructor finds the views, sets the font and wires
 * the button once, and setData refreshes the content on every bind. changeColor is static and
 * package-private so it needs no instance of this holder.
 */
package com.h2m.habit.container.list;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.model.Common.EventData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class RestoreListViewHolder extends RecyclerView.ViewHolder {

    public MainListClickListener clickListener;

    ImageView imgCategoryColor;
    TextView textContents;
    TextView textProgress;
    TextView textTime;
    TextView textCategory;
    Button btnRestore;
    View viewDivider;

    public RestoreListViewHolder(@NonNull View itemView, MainListClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        initView(itemView);
        setBtnClickListener();
    }

    public void initView(View view) {
        imgCategoryColor = view.findViewById(R.id.imgCategoryColor);
        textContents = view.findViewById(R.id.textContents);
        textProgress = view.findViewById(R.id.textProgress);
        textTime = view.findViewById(R.id.textTime);
        textCategory = view.findViewById(R.id.textCategory);
        btnRestore = view.findViewById(R.id.btnRestore);
        viewDivider = view.findViewById(R.id.viewDivider);

        MApp.getMAppContext().setNormalFontToView(textContents, textProgress, textTime, textCategory);
    }

    public void setBtnClickListener() {
        // The button listener is attached once per holder, not per bind; getAdapterPosition read
        // at click time gives the row currently shown.
        btnRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(getAdapterPosition(), view);
            }
        });
    }

    public void setData(EventData data, Context mContext) {
        textContents.setText(data.eventName);

        // The category name is looked up in the database on every bind, on whatever thread binds
        // the row.
        textCategory.setText(MApp.getMAppContext().getDatabase().getCategoryName(data.categoryID));
        // Visibility is set in every branch, because a recycled holder may still carry the
        // previous row's state.
        if (data.eventTime != null && data.eventTime.length() > 0) {
            textTime.setVisibility(View.VISIBLE);

            // eventTime is parsed as date plus 24-hour time and shown as 12-hour time with a
            // marker, e.g. a stored 14:05:00 shows as 02:05 PM in an English locale.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aaa", Locale.getDefault());
            try {
                textTime.setText(sdf2.format(sdf1.parse(data.eventTime)));
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparsable time hides the field, so no old text from a recycled row stays
                // visible.
                textTime.setVisibility(View.GONE);
            }
        } else {
            textTime.setVisibility(View.GONE);
        }

        // Progress appears only when repeatNum exceeds 1; e.g. progress 2 with repeatNum 5 shows
        // "2/5", while repeatNum 1 hides it.
        if (data.repeatNum > 1) {
            textProgress.setVisibility(View.VISIBLE);
            textProgress.setText(data.progress + "/" + data.repeatNum);
        } else {
            textProgress.setVisibility(View.GONE);
        }

        changeColor(imgCategoryColor, data.categoryColor);

    }

    /**
     * It sets the image on the view passed in, so it keeps no state of its own; a color that
     * matches no case leaves the view's current image.
     */
    static void changeColor(ImageView imgCategoryColor, int colorNum) {
        switch (colorNum) {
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
