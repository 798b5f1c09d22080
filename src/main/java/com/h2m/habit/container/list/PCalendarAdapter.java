/*
 * Feeds a grid of calendar day cells to a RecyclerView, inflating listview_pcalendar for each cell
 * and binding it through PCalendarViewHolder. The caller fills and changes the backing list with
 * the add, prepend, replace, delete and clear methods. None of these call a notify method, so the
 * RecyclerView sees the change only after the caller notifies it. Each cell's item id is its
 * day_id.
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

public class PCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list; getAllData returns this same object, so edits through that reference change
     * the adapter's contents directly.
     */
    List<DayData> dayDataList = new ArrayList<>();

    public MainListClickListener clickListener;

    Context mContext;

    public PCalendarAdapter(Context context, MainListClickListener clickListener) {
        this.clickListener = clickListener;
        this.mContext = context;
    }

    public void addList(List<DayData> dayList) {
        dayDataList.addAll(dayList);
    }

    /**
     * Inserts the whole given list at the front, keeping its order, ahead of the existing cells.
     */
    public void addListAtFirst(List<DayData> dayList) { dayDataList.addAll(0, dayList);}

    public List<DayData> getAllData() { return dayDataList; }

    public void addData(DayData dayData) {
        dayDataList.add(dayData);
    }

    /**
     * Removes the first element that DayData.equals matches; nothing happens if none matches.
     */
    public void delData(DayData dayData) {
        dayDataList.remove(dayData);
    }

    public void clear() { dayDataList.clear(); }

    public DayData getItem(int position) {
        return dayDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the cell's day_id rather than its position, so it follows the data when the
        // list shifts.
        return dayDataList.get(position).day_id;
    }

    @Override
    public int getItemCount() {
        return dayDataList.size();
    }

    /**
     * Swaps the cell at position in place; position must lie within 0 to size minus one, or an
     * IndexOutOfBoundsException is thrown.
     */
    public void addDataReplace(DayData dayData, int position) {
        dayDataList.remove(position);
        dayDataList.add(position, dayData);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_pcalendar, viewGroup, false);
        viewHolder = new PCalendarViewHolder(view, clickListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates PCalendarViewHolder
        // instances.
        if (dayDataList.size() > 0) {
            ((PCalendarViewHolder)viewHolder).setData(dayDataList.get(i), mContext);
        }
    }
}
