/*
 * Backs the habit list. It keeps EventData items in memory, inflates a HabitListViewHolder for
 * each row and binds the rows. The item-move, dismiss and complete callbacks come from a
 * touch-helper callback. Each bind adds a long-press listener that asks the HabitDragListener to
 * start dragging that row. A move swaps the two entries, then writes their swapped event orders to
 * the database and to the objects, so list order and stored order stay in step. The add, remove
 * and replace methods only change the list and call no notify method, so the caller must refresh
 * the view after using them.
 */
package com.h2m.habit.container.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.listener.HabitClickListener;
import com.h2m.habit.container.listener.HabitDragListener;
import com.h2m.habit.container.listener.HabitTouchHelperCallback;
import com.h2m.habit.model.Common.EventData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HabitListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HabitTouchHelperCallback.OnItemMoveListener {

    /**
     * Given to every holder this adapter creates. It also receives dismiss and complete events by
     * position.
     */
    public HabitClickListener clickListener;
    private final HabitDragListener dragListener;
    Context mContext;

    /**
     * This list is the live list that getAllData returns, so callers that change that list change
     * the adapter's data.
     */
    List<EventData> eventDataList = new ArrayList<>();

    public HabitListAdapter(Context context, HabitClickListener itemClickListener, HabitDragListener listener) {
        clickListener = itemClickListener;
        dragListener = listener;
        mContext = context;
    }

    public void addList(List<EventData> eventDataList) {
        this.eventDataList.addAll(eventDataList);
    }

    public void addListAtFirst(List<EventData> eventDataList) {
        this.eventDataList.addAll(0, eventDataList);
    }

    public List<EventData> getAllData() {
        return eventDataList;
    }

    public void addData(EventData data) {
        eventDataList.add(data);
    }

    public void delData(EventData eventData) { eventDataList.remove(eventData); }

    public void clear() {
        eventDataList.clear();
    }

    public EventData getItem(int position) {
        return eventDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the event's database id, so the same id follows the habit when it moves.
        return eventDataList.get(position).eventID;
    }

    @Override
    public int getItemCount() {
        return eventDataList.size();
    }

    /**
     * Replaces the element at position; an index outside the list throws before anything is added.
     */
    public void addDataReplace(EventData data, int position) {
        eventDataList.remove(position);
        eventDataList.add(position, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View mLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_habit, parent, false);
        return new HabitListViewHolder(mLayout, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final HabitListViewHolder habitListViewHolder = (HabitListViewHolder) holder;

        // The listener is set again on every bind, so a recycled holder always starts a drag for
        // itself. Returning false leaves the long click unconsumed.
        habitListViewHolder.layoutHabitList.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                dragListener.onStartDrag(habitListViewHolder);
                return false;
            }
        });

        // The holder also gets the last index, size minus 1.
        if(eventDataList.size() > 0) habitListViewHolder.setData(eventDataList.get(i), eventDataList.size()-1, mContext);
    }

    // 드래그
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // 순서 교체
        Collections.swap(eventDataList, fromPosition, toPosition);
        // notifyItemMoved only animates; after the swap, the element at fromPosition is the one
        // that was at toPosition.
        notifyItemMoved(fromPosition, toPosition);

        // 두 아이템의 event order 교환 후 DB update
        EventData fromData = eventDataList.get(fromPosition);
        EventData toData = eventDataList.get(toPosition);

        // Only the order argument carries a value here; the others are -1 or null. Example:
        // dragged A (order 5) from 0 to 1 past B (order 7). After the swap, fromData is B and
        // toData is A, so B is stored with 5 and A with 7.
        MApp.getMAppContext().getDatabase().updateEvent(fromData.eventID, -1, null, -1,
                null, null, null, -1, -1, toData.eventOrder, null, null, -1);

        MApp.getMAppContext().getDatabase().updateEvent(toData.eventID, -1, null, -1,
                null, null, null, -1, -1, fromData.eventOrder, null, null, -1);

        // Swaps the in-memory orders to match what was just written, so a second move in the same
        // drag reads current values.
        int temp = fromData.eventOrder;
        fromData.eventOrder = toData.eventOrder;
        toData.eventOrder = temp;

        // 제일 끝 아이템이 관련되면 두 아이템 갱신
        if (toPosition == eventDataList.size()-1 || fromPosition == eventDataList.size()-1) {
            // These two positions are rebound because setData gets the last index, and the row
            // entering or leaving the last slot must be drawn again.
            notifyItemChanged(fromPosition);
            notifyItemChanged(toPosition);
        }

        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // A swipe-dismiss is passed on by position as onItemUndo; this adapter does not remove the
        // item itself.
        clickListener.onItemUndo(position);
    }

    @Override
    public void onItemComplete(int position) {
        clickListener.onItemComplete(position);
    }
}
