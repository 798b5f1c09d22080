/*
 * Lists EventData rows that can be restored, inflating listview_restore for each row and binding
 * it through RestoreListViewHolder. The listener given here goes to every holder and receives
 * restore-button taps. The caller changes the list through the add, prepend, replace, delete and
 * clear methods. None of them notify the RecyclerView, so a notify call must follow each change
 * before it shows.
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
import com.h2m.habit.model.Common.EventData;

import java.util.ArrayList;
import java.util.List;

public class RestoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Backing list; getAllData hands out this same object, so outside edits change what the
     * adapter shows.
     */
    List<EventData> eventDataList = new ArrayList<>();

    public MainListClickListener clickListener;

    Context mContext;

    public RestoreListAdapter(Context context, MainListClickListener mainListClickListener) {
        this.clickListener = mainListClickListener;
        this.mContext = context;
    }

    public void addList(List<EventData> eventList) {
        eventDataList.addAll(eventList);
    }

    public void addListAtFirst(List<EventData> eventList) {

        // Prepends the given events in their own order, before the existing rows.
        eventDataList.addAll(0, eventList);

    }

    public List<EventData> getAllData() {

        return eventDataList;

    }

    public void addData(EventData eventData) {
        eventDataList.add(eventData);
    }

    public void delData(EventData eventData) {
        // Removes the first element equal to the argument according to EventData.equals; nothing
        // happens if absent.
        eventDataList.remove(eventData);
    }

    public void clear() {
        eventDataList.clear();
    }

    public EventData getItem(int position) {
        return eventDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the event's eventID, which stays with the event when rows move.
        return eventDataList.get(position).eventID;
    }

    @Override
    public int getItemCount() {
        return eventDataList.size();
    }

    /**
     * position must be within the current list bounds, or remove throws IndexOutOfBoundsException
     * before anything is added.
     */
    public void addDataReplace(EventData eventData, int position) {
        eventDataList.remove(position);
        eventDataList.add(position, eventData);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        RecyclerView.ViewHolder viewHolder;

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_restore, viewGroup, false);
        viewHolder = new RestoreListViewHolder(view, clickListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast is sound because onCreateViewHolder creates only RestoreListViewHolder objects.
        if (eventDataList.size() > 0) {
            ((RestoreListViewHolder)viewHolder).setData(eventDataList.get(i), mContext);
        }
    }
}
