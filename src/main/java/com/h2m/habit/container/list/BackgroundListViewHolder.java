/*
 * Shows one background cell and passes its taps on. The constructor finds the image view and makes
 * the holder the row's click handler. setData resolves the drawable by name on every bind, and
 * onClick reports the current adapter position.
 */
package com.h2m.habit.container.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.R;
import com.h2m.habit.container.listener.MainListClickListener;

/**
 * Cell holder for one numbered background, shown from the drawable "bg_" + number as the first
 * screen looks it up.
 */
public class BackgroundListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public MainListClickListener clickListener;

    ImageView imgBackground;

    public BackgroundListViewHolder(@NonNull View itemView, MainListClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
        imgBackground = itemView.findViewById(R.id.imgBackground);
    }

    public void setData(int backgroundNum, Context mContext) {
        // getIdentifier returns 0 when no drawable with that name exists in this package.
        int resId = mContext.getResources().getIdentifier("bg_" + backgroundNum, "drawable", mContext.getPackageName());
        imgBackground.setImageResource(resId);
    }

    @Override
    public void onClick(View view) {
        // The position is read at tap time rather than stored at bind, so it stays correct after
        // inserts or moves. While the row is being removed it is -1 (NO_POSITION), and that value
        // is passed on as is.
        clickListener.onItemClick(getAdapterPosition(), view);
    }
}
