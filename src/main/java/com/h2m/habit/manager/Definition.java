/*
 * Gathers the app's shared constants as static fields in one class. These cover preference and
 * record key strings, request codes, animation, list, view, ad, post, font and category-color
 * codes, error codes, notification ids, and database and table names. The class runs no logic;
 * other code reads these values so that every part agrees on the same keys and numbers. Most
 * fields are static final primitives or strings, which Java inlines into the classes that use
 * them, so changing one needs those classes recompiled. A few fields are not final and can be
 * reassigned at runtime, which changes the value for every later reader.
 */
package com.h2m.habit.manager;

import android.content.Intent;

public class Definition {
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Common
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public static boolean DEBUG_MODE;

	/**
	 * Two base addresses that differ in scheme, one plain HTTP and one HTTPS, so the caller
	 * chooses the scheme by choosing the field.
	 */
	public static final String COMMON_URL	= "http://app.example/";
	public static final String SSL_URL 		= "https://app.example/";

	/**
	 * Every REQ_ code in this class has a distinct value between 1000 and 5003, so a handler
	 * switching on them can tell each apart. A new code must avoid all the existing values,
	 * including these four at 5000 through 5003.
	 */
	public static final int REQ_H2M_AD				= 5000;
	public static final int REQ_H2M_AD_CONFIRM		= 5001;
	public static final int REQ_H2M_AD_INSTALL		= 5002;
	public static final int REQ_H2M_AD_AGREEMENT	= 5003;

	/**
	 * Animation flags run 0 through 3, and ANI_FLAG_NOANIM takes 0, the same as an int field that
	 * was never set.
	 */
	public static final int ANI_FLAG_NOANIM = 0;
	public static final int ANI_FLAG_FADEIN = 1;
	public static final int ANI_FLAG_SIDE_ENTER = 2;
	public static final int ANI_FLAG_SIDE_ENTER_LEFT = 3;

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Notification
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final int NOTIFICATION_ID 			= 55555;
	/**
	 * The two notification ids differ. NotificationManager replaces a shown notification when
	 * another is posted under the same id, so keeping them apart lets both show at once.
	 */
	public static final int NOTIFICATION_SERVICE_ID 	= 55556;
	/**
	 * Android keeps a channel's user settings under its id string, so changing this value creates
	 * a separate channel rather than altering the existing one.
	 */
	public static final String NOTIFICATION_CHANNEL 	= "notification_channel_new";

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Admin Mode
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public static boolean ADMIN_MODE = false;

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Key
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// General Key
	public static final String USER_ID 							= "user_id";
	/**
	 * Keys are matched as exact strings, so changing a value strands anything already stored under
	 * the old text, even though the field name stays the same.
	 */
	public static final String NICKNAME							= "nickname";
	public static final String LOG_IN_STATE 					= "login_state";
	public static final String BACKGROUND 						= "background_bg";
	public static final String UPDATE_URL 						= "update_url";
	public static final String SHORTCUT_ICON 					= "shortcut_icon";
	/**
	 * CLEAR_TOP finishes every activity above an existing instance of the target in the task.
	 * SINGLE_TOP then hands the intent to that instance's onNewIntent instead of recreating it;
	 * without SINGLE_TOP the target itself would be finished and started again.
	 */
	public static final int INTENT_FLAG 						= Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
	public static final String ALIGNMENT_CHANGE 				= "alignment_changed";
	public static final String FONT_CHANGE 						= "font_changed";
	public static final String BACKGROUND_CHANGE 				= "background_change";
	public static final String H2M_REWARD_AGREEMENT 			= "h2m_reward_agreement";
	public static final String UPDATE_VERSION 					= "update_version";
	public static final String UPDATE_MESSAGE 					= "update_message";
	public static final String REVIEW_COUNT 					= "review_count";

	public static final int LISTTYPE_KEYWORD 		= 0;
	public static final int LISTTYPE_SCRAP 			= 1;

	/**
	 * The destinations are numbered 0 through 6 with no gaps, seven in all.
	 */
	public static final int MOVE_TO_URL 			= 0;
	public static final int MOVE_TO_MYPAGE 			= 1;
	public static final int MOVE_TO_POST 			= 2;
	public static final int MOVE_TO_FRIEND_INVITE 	= 3;
	public static final int MOVE_TO_RANKING 		= 4;
	public static final int MOVE_TO_REWARD 			= 5;
	public static final int MOVE_TO_MISSION 		= 6;

	/**
	 * Its value, 1008, fills the gap in the backup and restore codes below, which with it cover
	 * 1005 through 1010, and it clashes with none of them.
	 */
	public static final int REQ_BACKUP_DB_ACTIVITY		 	= 1008;

	public static final int BG_COLOR_NUM 		= 10;
	public static final int BG_IMAGE_NUM 		= 74;
	/**
	 * Font indices run 0 through 8, nine in all, while the path list below has ten entries because
	 * Noto has both a regular and a bold file. Nothing in this class maps an index to a path, so
	 * the pairing rests on the field names alone.
	 */
	public static final int FONT_NOTO 			= 0;
	public static final int FONT_MYUNGJO 		= 1;
	public static final int FONT_HANNA 			= 2;
	public static final int FONT_YEONSUNG 		= 3;
	public static final int FONT_JUA 			= 4;
	public static final int FONT_DOHYUN 		= 5;
	public static final int FONT_GODO 			= 6;
	public static final int FONT_JALNAN 		= 7;
	public static final int FONT_ONGOTHIC 		= 8;

	/**
	 * Every path sits under fonts/ and ends in .otf except FONT_JALNAN_REGULAR, which ends in
	 * .ttf, so a loader must not assume one extension.
	 */
	public static final String FONT_NOTO_REGULAR 			= "fonts/NotoSans-Regular.otf";
	public static final String FONT_NOTO_BOLD 				= "fonts/NotoSans-Bold.otf";
	public static final String FONT_NANUMMYUNGJO_REGULAR 	= "fonts/NanumMyeongjo.otf";
	public static final String FONT_HANNA_REGULAR 			= "fonts/hanna.otf";
	public static final String FONT_YEONSUNG_REGULAR 		= "fonts/yeonsung.otf";
	public static final String FONT_JUA_REGULAR 			= "fonts/jua.otf";
	public static final String FONT_DOHYUN_REGULAR 			= "fonts/dohyun.otf";
	public static final String FONT_GODO_REGULAR 			= "fonts/godom.otf";
	public static final String FONT_JALNAN_REGULAR 			= "fonts/jalnan.ttf";
	public static final String FONT_ONGOTHIC_REGULAR 		= "fonts/ongothic.otf";

	/**
	 * These date keys are capitalised like the KEY_ record fields further down, not lowercase like
	 * the preference keys.
	 */
	public static final String KEY_CREATE_DATE 				= "CreateDate";
	public static final String KEY_END_DATE 				= "EndDate";
	public static final String KEY_START_DATE 				= "StartDate";
	public static final String KEY_DELETE_DATE 				= "DeleteDate";
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Preference
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final String TUTORIAL_INTRO					= "tutorial_intro";
	/**
	 * Each string here is a key. DataManager's getters return the caller's default for it until a
	 * matching setter has stored something under it.
	 */
	public static final String AD_ENABLE						= "ad_enable";
	public static final String COIN_GET_STAR					= "coin_get_star";
	public static final String STAR_POST						= "star_post";
	public static final String COIN_POST						= "coin_post";
	public static final String OPEN_NUM							= "app_open_num";
	public static final String FCM_VALUE 						= "fcm_value";
	public static final String FCM_REGISTRATION			 		= "fcm_registration";
	public static final String LOCKSCREEN 						= "lockscreen";
	public static final String LOCKSCREEN_TMP 					= "lockscreen_tmp";
	public static final String LOCKSCREEN_GUIDE 				= "lockscreen_guide";
	public static final String ACCESS_DATE 						= "access_date";
	public static final String GUIDE_HOME 						= "guide_home";
	public static final String NOTICE_LATEST					= "notice_latest";
	public static final String NOTICE_ALARM_FLAG 				= "notice_alarm_flag";
	public static final String TEST_2020 						= "test_2020";
	public static final String TEST_2021 						= "test_2021";
	public static final String VIBRATION 						= "vibration";
	public static final String VIDEO_MULTIPLE 					= "video_multiple";
	public static final String FIRST_GUIDE_LOCALIZATION			= "first_guide_localization";
	public static final String POPUP_SETTING 					= "popup_setting";
	/**
	 * The three ints after the POPUP_SETTING key take the distinct values 0, 1 and 2.
	 */
	public static final int POPUP_SETTING_GET_PROCESS 			= 0;
	public static final int POPUP_SETTING_USER_STATS 			= 1;
	public static final int POPUP_SETTING_GET_PROC	 			= 2;
	public static final String COIN_FUN							= "coin_fun";
	public static final String STAR_FUN							= "star_fun";
	/**
	 * Each value in this repeat group starts with Repeat, and most event, category, completion and
	 * memo values likewise start with their own group's word.
	 */
	public static final String KEY_REPEAT_ID 					= "RepeatID";
	public static final String KEY_REPEAT_START 				= "RepeatStart";
	public static final String KEY_REPEAT_INTERVAL 				= "RepeatInterval";
	public static final String KEY_REPEAT_WEEKDAY 				= "RepeatWeekday";
	public static final String KEY_REPEAT_WEEK 					= "RepeatWeek";
	public static final String KEY_REPEAT_DAY 					= "RepeatDay";
	public static final String KEY_REPEAT_MONTH 				= "RepeatMonth";
	public static final String KEY_REPEAT_YEAR 					= "RepeatYear";
	/**
	 * AlarmFlag breaks the Event prefix. The same group's KEY_EVENT_REPEAT reads RepeatNum, a
	 * value that matches none of the KEY_REPEAT_ strings above.
	 */
	public static final String KEY_EVENT_ALARM 					= "AlarmFlag";
	public static final String KEY_EVENT_ID 					= "EventID";
	public static final String KEY_EVENT_TYPE 					= "EventType";
	public static final String KEY_EVENT_TIME 					= "EventTime";
	public static final String KEY_EVENT_ORDER 					= "EventOrder";
	public static final String KEY_EVENT_REPEAT					= "RepeatNum";
	public static final String KEY_EVENT_NAME 					= "EventName";
	/**
	 * KEY_EVENT_STATE and KEY_COMPLETE_STATE both equal State, so code keyed by the string alone
	 * cannot tell an event state from a completion state. They stay apart only through the record
	 * or table they are read from.
	 */
	public static final String KEY_EVENT_STATE 					= "State";
	public static final String KEY_CATEGORY_ID 				= "CategoryID";
	public static final String KEY_CATEGORY_ORDER 				= "CategoryOrder";
	public static final String KEY_CATEGORY_NAME 				= "CategoryName";
	public static final String KEY_CATEGORY_COLOR 				= "CategoryColor";
	public static final String KEY_CATEGORY_STATE 				= "CategoryState";
	public static final String KEY_COMPLETE_ID 					= "CompleteID";
	public static final String KEY_COMPLETE_DATE 				= "CompleteDate";
	public static final String KEY_COMPLETE_STATE 				= "State";
	/**
	 * TotalNum and Progress lack the Complete prefix that CompleteID and CompleteDate carry.
	 */
	public static final String KEY_COMPLETE_TOTAL 				= "TotalNum";
	public static final String KEY_COMPLETE_PROGRESS 			= "Progress";
	public static final String KEY_MEMO_ID 						= "MemoID";
	public static final String KEY_MEMO_MEMO 					= "Memo";

	/**
	 * These keys are lowercase like the preference block above, but they are kept in a separate
	 * group.
	 */
	public static final String SAVE_COUNT 		= "save_count";
	public static final String MEMO_SUMMARY 	= "memo_summary";
	public static final String VIEW_DETAILS 	= "view_details";
	public static final String VIEW_DIVIDER 	= "view_divider";
	public static final String TEST_TIME 		= "test_time";
	public static final String TEST_WHAT 		= "test_what";
	public static final String TEST_NAME 		= "test_name";
	public static final String INAPP_PURCHASED 	= "inapp_purchased";
	public static final String LOCKSCREEN_FRONT = "lockscreen_front";
	public static final String SELECTED_CATEGORY 	= "selected_category";
	public static final String SELECTED_FONT 		= "selected_font";
	public static final String SELECTED_FONT_SIZE 	= "selected_font_size";
	public static final String GOOD_WORD 			= "good_word";

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Request Code
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final int REQ_LOGIN_ACTIVITY 					= 1000;
	/**
	 * These codes sit in the 3000s, apart from the 1000s used by most screens and popups.
	 */
	public static final int REQ_GOOGLE_LOGIN 					= 3020;
	public static final int REQ_GOOGLE_OPEN_DOCUMENT 			= 3030;
	public static final int REQ_SHOP_PURCHASE_RECASH 			= 3040;


	/**
	 * With REQ_BACKUP_DB_ACTIVITY at 1008, these five fill 1005 through 1010, listed here out of
	 * numeric order.
	 */
	public static final int REQ_CALENDAR_ACTIVITY 				= 1005;
	public static final int REQ_RESTORE_DB_ACTIVITY 			= 1006;
	public static final int REQ_RESTORE_CONFIRM_ACTIVITY 		= 1007;
	public static final int REQ_RESTORE_ACTIVITY 				= 1010;
	public static final int REQ_BACKUP_CONFIRM_ACTIVITY 		= 1009;

	// Main
	public static final int REQ_HABIT_TOTAL_ACTIVITY 			= 1003;
	/**
	 * This group skips 1014 and runs through 1019, clear of the 1005 to 1010 block.
	 */
	public static final int REQ_BACKGROUND_ACTIVITY 			= 1011;
	public static final int REQ_STATICS_CATEGORY_ACTIVITY 		= 1012;
	public static final int REQ_HABIT_ADD_ACTIVITY 				= 1013;
	public static final int REQ_HABIT_DETAIL_ACTIVITY 			= 1015;
	public static final int REQ_HABIT_MODIFY_ACTIVITY 			= 1016;
	public static final int REQ_SIDE_MENU 						= 1017;
	public static final int REQ_TAG_SIDE_MENU 					= 1018;
	public static final int REQ_IMAGE_PICKER 					= 1019;


	// Post Editor
	public static final int REQ_EDITOR_TEXT 			= 1020;
	public static final int REQ_EDITOR_GIF 				= 1021;
	public static final int REQ_EDITOR_LINK 			= 1022;
	public static final int REQ_EDITOR_TAG	 			= 1023;
	public static final int REQ_POPUP_SIDE 				= 1061;
	public static final int REQ_POPUP_HABIT_MENU 		= 1062;
	public static final int REQ_POPUP_DELETE 			= 1063;
	public static final int REQ_POPUP_CATEGORY_NAME_MODIFY 	= 1064;
	/**
	 * REQ_POPUP_SETTING_SYSTEM is 2060 and REQ_POPUP_HABIT_SAVE below is 3010. Both lie outside
	 * the 1060s run their neighbours use, yet neither repeats another code.
	 */
	public static final int REQ_POPUP_SETTING_SYSTEM 	= 2060;
	public static final int REQ_POPUP_SETTING_DISPLAY 	= 1066;
	public static final int REQ_POPUP_BACK 				= 1067;
	public static final int REQ_POPUP_HABIT_SAVE 		= 3010;
	public static final int REQ_POPUP_MEMO_ADD 			= 1068;

	public static final int REQ_POPUP_HABIT_MODIFIED 	= 1071;
	public static final int REQ_POPUP_MENU 		= 1072;
	public static final int REQ_POPUP_HABIT_DELETE 		= 1073;
	public static final int REQ_POPUP_MEMO_EDIT 		= 1074;
	/**
	 * REQ_POPUP_MEMO_DELETE is listed last but holds the lowest value here. Together with the four
	 * above it, it fills 1070 through 1074.
	 */
	public static final int REQ_POPUP_MEMO_DELETE 		= 1070;

	/**
	 * These four are listed out of numeric order and together fill 1053 through 1056.
	 */
	public static final int REQ_POPUP_REVIEW 			= 1054;
	public static final int REQ_POPUP_UPDATE 			= 1053;
	public static final int REQ_POPUP_FRIEND 			= 1055;
	public static final int REQ_POPUP_COMPLETE 			= 1056;


	/**
	 * This group covers 1049 through 1051, and no code in this class takes 1052.
	 */
	public static final int REQ_POPUP_CATEGORY_ADD 		= 1049;
	public static final int REQ_POPUP_CATEGORY_MANAGE 	= 1050;
	public static final int REQ_POPUP_CATEGORY_SELECT 	= 1051;


	/**
	 * The number-pad and day-selection codes count downward from 1998 to 1994.
	 */
	public static final int REQ_POPUP_NUMBERPAD = 1998;
	public static final int REQ_POPUP_NUMBERPAD_DAILY 	= 1997;
	public static final int REQ_POPUP_NUMBERPAD_WEEKLY 	= 1996;
	public static final int REQ_POPUP_NUMBERPAD_MONTHLY = 1995;
	public static final int REQ_POPUP_SELECT_DAY = 1994;

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Ad Type
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final int ADTYPE_LINEAR	= 3;
	/**
	 * Each ADTYPE_ value is the matching VIEWTYPE_ value plus 3: linear is 0 and 3, grid 1 and 4,
	 * list 2 and 5. The two sets never overlap, so one int can carry either kind, and subtracting
	 * 3 turns an ad type back into its view type.
	 */
	public static final int ADTYPE_GRID		= 4;
	public static final int ADTYPE_LIST		= 5;

	public static final int VIEWTYPE_LINEAR = 0;
	public static final int VIEWTYPE_GRID	= 1;
	public static final int VIEWTYPE_LIST	= 2;


	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Post
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final int POST_TYPE_TEXT 	= 0;
	/**
	 * Post types run 0 through 3 with no gaps.
	 */
	public static final int POST_TYPE_IMAGE = 1;
	public static final int POST_TYPE_LINK 	= 2;
	public static final int POST_TYPE_VIDEO = 3;

	/**
	 * SUBJECT_MAIN and SUBJECT_SUB take 0 and 1.
	 */
	public static final int SUBJECT_MAIN	= 0;
	public static final int SUBJECT_SUB		= 1;

	/**
	 * Posts and talk each get their own size and quality pair, 1024 with 80 and 600 with 70, so
	 * either kind can be tuned without touching the other.
	 */
	public static final int POST_RESIZE 	= 1024;
	public static final int TALK_RESIZE 	= 600;
	public static final int POST_QUALITY 	= 80;
	public static final int TALK_QUALITY 	= 70;


	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Category Color
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final int COLOR_CATEGORY_RED 			= 0;
	/**
	 * The fifteen color codes run 0 through 14 with no gaps, so a color value can index a
	 * fifteen-entry array directly. A new color given the value 15 keeps that property.
	 */
	public static final int COLOR_CATEGORY_YELLOW 		= 1;
	public static final int COLOR_CATEGORY_GREEN 		= 2;
	public static final int COLOR_CATEGORY_BLUE 		= 3;
	public static final int COLOR_CATEGORY_GRAY 		= 4;
	public static final int COLOR_CATEGORY_DARK_PINK 	= 5;
	public static final int COLOR_CATEGORY_ORANGE 		= 6;
	public static final int COLOR_CATEGORY_LIGHT_GREEN 	= 7;
	public static final int COLOR_CATEGORY_PURPLE 		= 8;
	public static final int COLOR_CATEGORY_LIGHT_GRAY 	= 9;
	public static final int COLOR_CATEGORY_LIGHT_RED	= 10;
	public static final int COLOR_CATEGORY_LIGHT_YELLOW = 11;
	public static final int COLOR_CATEGORY_PINK 		= 12;
	public static final int COLOR_CATEGORY_SKY 			= 13;
	public static final int COLOR_CATEGORY_WHITE 		= 14;


	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// ErrorCode
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final int ERR_SUCCESS 		= 0;
	/**
	 * ERR_SUCCESS is 0 and every failure code is nonzero, so a zero test alone separates success
	 * from failure.
	 */
	public static final int ERR_MISSING_PARAMETER 		= 1000;
	public static final int ERR_INVALID_PARAMETER 		= 1001;
	public static final int ERR_FAILED 					= 9900;

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	// Database
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public static final int DB_VERSION = 1;
	/**
	 * DB_NAME, the table names and DATABASE_VERSION are not final, so an assignment anywhere at
	 * runtime changes them for every later reader. The final constants elsewhere in this class are
	 * instead inlined at compile time.
	 */
	public static String DB_NAME 		= "apps.sqlite";

	public static String DATABASE_EVENT_TABLE 		= "Event";
	public static String DATABASE_REPEAT_TABLE 		= "Repeat";
	public static String DATABASE_CATEGORY_TABLE 	= "Category";
	public static String DATABASE_COMPLETE_TABLE 	= "Complete";
	public static String DATABASE_MEMO_TABLE 		= "Memo";
	/**
	 * DB_VERSION and DATABASE_VERSION both equal 1 but are separate fields. Raising one leaves the
	 * other unchanged, so code that reads different ones would then see different versions.
	 */
	public static int DATABASE_VERSION = 1;
}
