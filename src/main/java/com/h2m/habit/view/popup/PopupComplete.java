package com.h2m.habit.view.popup;

import android.os.Bundle;

import com.h2m.habit.R;
import com.h2m.habit.manager.DataManager;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Tells that every habit of the day in DataManager.selectedDate is done and asks whether to hide
 * the lock screen for the rest of today. It is a PopupSelection with these texts, so it answers
 * like one: RESULT_OK with "PopupSelectResult" true for yes and false for no, RESULT_CANCELED on
 * back.
 */
public class PopupComplete extends PopupSelection {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(POPUP_SELECTION_TITLE, DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(DataManager.selectedDate))
				.putExtra(POPUP_SELECTION_MESSAGE, getString(R.string.popup_complete_message))
				.putExtra(POPUP_SELECTION_BUTTON1, getString(R.string.yes))
				.putExtra(POPUP_SELECTION_BUTTON2, getString(R.string.no));
		super.onCreate(savedInstanceState);
	}
}
