/*
 * Reuses the main screen's habit adapter and changes only the holder type. Every row it creates is
 * an FHabitListViewHolder. The drag callback handed to the parent narrows each holder back to that
 * type before passing it to the first screen's FHabitDragListener.
 */
package com.h2m.habit.container.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.R;
import com.h2m.habit.container.listener.FHabitDragListener;
import com.h2m.habit.container.listener.HabitClickListener;
import com.h2m.habit.container.listener.HabitDragListener;

/**
 * The first screen's habit list: the main screen's adapter with FHabitListViewHolder rows and an
 * FHabitDragListener.
 */
public class FHabitListAdapter extends HabitListAdapter {

    public FHabitListAdapter(Context context, HabitClickListener itemClickListener, final FHabitDragListener listener) {
        // The parent accepts only a HabitDragListener, so an anonymous one forwards to the FHabit
        // listener. listener is final so this inner class can capture it.
        super(context, itemClickListener, new HabitDragListener() {
            @Override
            public void onStartDrag(HabitListViewHolder viewHolder) {
                // The cast holds as long as every holder comes from onCreateViewHolder below,
                // which creates only FHabitListViewHolder.
                listener.onStartDrag((FHabitListViewHolder) viewHolder);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View mLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_habit, parent, false);
        return new FHabitListViewHolder(mLayout, clickListener);
    }
}
