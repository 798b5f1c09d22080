/*
 * Keeps the day strip's DayData in order and binds each day to a cell. onCreateViewHolder inflates
 * a cell with the shared clickListener. onBindViewHolder passes the day at that position, along
 * with the stored context, to the holder's setData. To replace the strip, call clear, then addData
 * for each day, then a notify method such as notifyDataSetChanged, in that order.
 */
package com.h2m.habit.container.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.R;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.model.Common.DayData;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the main screen's day strip. Every row uses the listview_hcalendar layout and an
 * HCalendarViewHolder. The list mutators do not notify: the caller does.
 */
public class HCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Adapter position i is index i here, so the order of addData calls is the order shown.
     */
    List<DayData> dayDataList = new ArrayList<>();

    public MainListClickListener clickListener;

    Context mContext;

    /**
     * The context is kept only for binding. Each holder receives clickListener when created, so
     * later changes to the public field reach only new holders.
     */
    public HCalendarAdapter(Context context, MainListClickListener clickListener) {
        this.clickListener = clickListener;
        this.mContext = context;
    }

    public void addData(DayData dayData) {
        dayDataList.add(dayData);
    }

    /**
     * RecyclerView keeps the old item count until it is notified, so a bind before then would read
     * past the emptied list.
     */
    public void clear() { dayDataList.clear(); }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0 to size - 1, including -1.
     */
    public DayData getItem(int position) {
        return dayDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return dayDataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_hcalendar, viewGroup, false);
        return new HCalendarViewHolder(view, clickListener);
    }

    /**
     * The cast holds because onCreateViewHolder creates only HCalendarViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((HCalendarViewHolder) viewHolder).setData(dayDataList.get(i), mContext);
    }
}
