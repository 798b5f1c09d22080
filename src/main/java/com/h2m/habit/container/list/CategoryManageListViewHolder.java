package com.h2m.habit.container.list;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.listener.MainListClickListener;

/**
 * Category row with an edit and a delete button. Each button reports its own view with the
 * position, so the caller tells them apart by the view's id; a tap on the row counts as edit.
 */
public class CategoryManageListViewHolder extends CategorySideListViewHolder {

    Button btnModify;
    Button btnDelete;

    public CategoryManageListViewHolder(@NonNull View itemView, MainListClickListener clickListener) {
        super(itemView, clickListener);

        btnModify = itemView.findViewById(R.id.btnModify);
        btnDelete = itemView.findViewById(R.id.btnDelete);
        btnModify.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        MApp.getMAppContext().setNormalFontToView(btnModify, btnDelete);
    }
}
