/*
 * Shows the events that fetchDeletedEvent returns and lets the user restore them one at a time or
 * erase them all. loadHabitData fills RestoreListAdapter from the cursor. Tapping a row writes the
 * restore to the database and removes the row from the adapter. The delete button opens
 * PopupSelection, and onActivityResult then erases every listed event and reloads. The is_refresh
 * flag, set by either action, decides in exitRestore whether the caller gets RESULT_OK or
 * RESULT_CANCELED. Both the on-screen back button and the hardware back key finish through
 * exitRestore.
 */
package com.h2m.habit.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.MApp;
import com.h2m.habit.R;
import com.h2m.habit.container.list.RestoreListAdapter;
import com.h2m.habit.container.listener.MainListClickListener;
import com.h2m.habit.manager.Definition;
import com.h2m.habit.manager.RecycleUtils;
import com.h2m.habit.model.Common.EventData;
import com.h2m.habit.view.popup.PopupSelection;

public class RestoreActivity extends BaseActivity {
    Button btnBack;
    Button btnDelete;

    TextView textTitle;
    TextView textGuide;

    RecyclerView listHabit;
    LinearLayoutManager linearLayoutManager;
    RestoreListAdapter restoreListAdapter;

    /**
     * Set once the user restores a row or opens the delete popup. It is never reset, so any such
     * action makes exitRestore report RESULT_OK.
     */
    boolean is_refresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the lockscreen_front preference is true, the window is shown over the lock screen
        // and the keyguard is dismissed.
        if (MApp.getMAppContext().getDataManager().getPrefBoolean("lockscreen_front", false)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        setContentView(R.layout.activity_restore);

        // The order matters: initView creates restoreListAdapter and finds textGuide, and
        // loadHabitData uses both.
        initView();
        setBtnClickListener();
        loadHabitData();
    }

    @Override
    public void finish() {
        super.finish();

        // Passing 0 as the enter animation and fade_out as the exit animation makes this screen
        // fade away, and the call comes right after finish so it applies to this close.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RecycleUtils.recursiveRecycle(getWindow().getDecorView());

        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        btnBack = findViewById(R.id.btnBack);
        btnDelete = findViewById(R.id.btnDelete);

        textTitle = findViewById(R.id.textTitle);
        textGuide = findViewById(R.id.textGuide);

        MApp.getMAppContext().setNormalFontToView(textTitle, btnDelete, textGuide);

        listHabit = findViewById(R.id.listHabit);
        linearLayoutManager = new LinearLayoutManager(this);
        listHabit.setLayoutManager(linearLayoutManager);

        // The adapter's click listener performs the restore for the tapped row.
        restoreListAdapter = new RestoreListAdapter(this, new MainListClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                is_refresh = true;

                EventData eventData = restoreListAdapter.getItem(position);
                // The category is written first, with 1 as its last argument, only when
                // getCategoryState reports something other than 1. An event whose category already
                // has state 1 skips this write.
                if (MApp.getMAppContext().getDatabase().getCategoryState(eventData.categoryID) != 1) {
                    MApp.getMAppContext().getDatabase().updateCategory(eventData.categoryID, null, -1, -1, 1);
                }

                // The event is updated with -1 or null in every slot except the last, which is 1,
                // the same value given to the category above.
                MApp.getMAppContext().getDatabase().updateEvent(eventData.eventID, -1, null, -1, null, null, null, -1, -1, -1, null, null, 1);

                // The row is removed from the adapter directly instead of re-querying the
                // database, and notifyDataSetChanged redraws the whole list.
                restoreListAdapter.delData(eventData);
                restoreListAdapter.notifyDataSetChanged();

                // textGuide shows only once the list is empty, for example right after the last
                // remaining row is restored.
                if (restoreListAdapter.getItemCount() == 0)
                    textGuide.setVisibility(View.VISIBLE);
                else
                    textGuide.setVisibility(View.GONE);

                Toast.makeText(RestoreActivity.this, getString(R.string.restore_complete), Toast.LENGTH_SHORT).show();
            }
        });
        listHabit.setAdapter(restoreListAdapter);
    }

    private void setBtnClickListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitRestore();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the user answers, so even a popup that is closed without
                // deleting makes exitRestore return RESULT_OK.
                is_refresh = true;

                String popTitle = getString(R.string.restore_delete);
                String popMessage = getString(R.string.restore_delete_guide);
                String btnOK = getString(R.string.ok);
                String btnCancel = getString(R.string.close);
                // REQ_POPUP_DELETE is the request code matched in onActivityResult.
                moveToPopupActivity(popTitle, popMessage, btnOK, btnCancel, Definition.REQ_POPUP_DELETE);
            }
        });
    }

    public void exitRestore() {
        if (is_refresh)
            setResult(RESULT_OK);
        else
            setResult(RESULT_CANCELED);

        finish();
    }

    public void loadHabitData() {
        // Clearing first makes repeated calls, such as the one after a bulk delete, replace the
        // list rather than append to it.
        restoreListAdapter.clear();

        final Cursor cursor = MApp.getMAppContext().getDatabase().fetchDeletedEvent();
        // The loop reads count rows with moveToNext from the starting position. An empty cursor
        // adds nothing and leaves textGuide visible.
        final int count = cursor.getCount();

        for (int i = 0 ; i < count ; i++) {
            cursor.moveToNext();

            // Columns are read by position, 0 to 11, so the query behind fetchDeletedEvent has to
            // keep this column order.
            int eventID = cursor.getInt(0);
            int categoryID = cursor.getInt(1);
            String eventName = cursor.getString(2);
            int eventType = cursor.getInt(3);
            String startDate = cursor.getString(4);
            String endDate = cursor.getString(5);
            String eventTime = cursor.getString(6);
            int repeatNum = cursor.getInt(7);
            int alarmFlag= cursor.getInt(8);
            int eventOrder = cursor.getInt(9);
            String createDate = cursor.getString(10);
            String deleteDate = cursor.getString(11);

            // The color is not among the cursor columns, so each row costs one extra
            // getCategoryColor query.
            int categoryColor = MApp.getMAppContext().getDatabase().getCategoryColor(categoryID);

            EventData eventData = new EventData();
            eventData.eventID = eventID;
            eventData.categoryID = categoryID;
            eventData.eventName = eventName;
            eventData.eventType = eventType;
            eventData.startDate = startDate;
            eventData.endDate = endDate;
            eventData.eventTime = eventTime;
            eventData.repeatNum = repeatNum;
            eventData.alarmFlag = alarmFlag;
            eventData.eventOrder = eventOrder;
            eventData.createDate = createDate;
            eventData.deleteDate = deleteDate;
            eventData.categoryColor = categoryColor;

            restoreListAdapter.addData(eventData);
        }
        cursor.close();

        restoreListAdapter.notifyDataSetChanged();

        if (restoreListAdapter.getItemCount() == 0)
            textGuide.setVisibility(View.VISIBLE);
        else
            textGuide.setVisibility(View.GONE);
    }

    /**
     * With SINGLE_TOP and CLEAR_TOP, an existing PopupSelection in the task is brought to the top
     * and reused instead of a second one being created. The four texts travel as extras, and the
     * request code comes back to onActivityResult.
     */
    public void moveToPopupActivity(String popupTitle, String popupMessage, String btnFirst, String btnSecond, int resultRequestCode) {
        Intent intent = new Intent(this, PopupSelection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PopupTitle", popupTitle);
        intent.putExtra("PopupMessage", popupMessage);
        intent.putExtra("PopupFirstButton", btnFirst);
        intent.putExtra("PopupSecondButton", btnSecond);
        startActivityForResult(intent, resultRequestCode);
        // fade_in as the enter animation and 0 as the exit animation, so only the popup animates
        // in.
        overridePendingTransition(R.anim.fade_in, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the list and the database untouched.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case Definition.REQ_POPUP_DELETE:
                // When PopupSelectResult is true, every event still in the adapter is deleted by
                // ID. Rows restored earlier in this visit have already left the adapter, so they
                // are not touched.
                if (data.getBooleanExtra("PopupSelectResult", true)) {
                    for (int i = 0 ; i < restoreListAdapter.getItemCount() ; i++) {
                        EventData eventData = restoreListAdapter.getItem(i);

                        MApp.getMAppContext().getDatabase().deleteEventCompletely(eventData.eventID);
                    }

                    // Reloading from the database, rather than just clearing the adapter, shows
                    // whatever fetchDeletedEvent still returns and updates textGuide to match.
                    loadHabitData();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is consumed. Returning true skips the default back
        // handling so the result code is set through exitRestore, and other keys go to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    exitRestore();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
