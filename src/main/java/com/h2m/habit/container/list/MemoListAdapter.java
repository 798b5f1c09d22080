/*
 * Holds MemoData items for a RecyclerView and binds each to a MemoListViewHolder built from
 * listview_memo, sharing one MainListClickListener across all holders. Data changes go through
 * addList, addListAtFirst, addData, delData, modifiedData and clear, and none of them calls a
 * notify method, so the caller must refresh the RecyclerView afterwards.
 */
package com.h2m.habit.container.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.R;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.model.Common.MemoData;

import java.util.ArrayList;
import java.util.List;

public class MemoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public MainListClickListener clickListener;
    Context mContext;

    List<MemoData> memoDataList = new ArrayList<>();

    public MemoListAdapter(Context context, MainListClickListener itemClickListener) {
        clickListener = itemClickListener;
        mContext = context;
    }

    public void addList(List<MemoData> list) {
        this.memoDataList.addAll(list);
    }

    public void addListAtFirst(List<MemoData> list) {
        this.memoDataList.addAll(0, list);
    }

    public void addData(MemoData data) {
        memoDataList.add(data);
    }

    public void delData(MemoData data) { memoDataList.remove(data); }

    /**
     * Replaces the memo at position in place. An index outside the list throws before the new data
     * is added.
     */
    public void modifiedData(int position, MemoData data) {
        memoDataList.remove(position);
        memoDataList.add(position, data);
    }

    /**
     * Uses indexOf, so the match follows MemoData's equals and returns -1 when the memo is not in
     * the list.
     */
    public int getPosition(MemoData data) {
        return memoDataList.indexOf(data);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the memo's id, not its position.
        return memoDataList.get(position).memoID;
    }

    public void clear() {
        memoDataList.clear();
    }

    public MemoData getItem(int position) {
        return memoDataList.get(position);
    }

    @Override
    public int getItemCount() {
        return memoDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View mLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_memo, parent, false);
        return new MemoListViewHolder(mLayout, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final MemoListViewHolder memoListViewHolder = ((MemoListViewHolder) holder);

        // Binding is skipped while the list is empty; otherwise the memo at index i is passed to
        // the holder with the adapter's Context.
        if(memoDataList.size() > 0) {
            memoListViewHolder.setData(memoDataList.get(i), mContext);
        }
    }
}
