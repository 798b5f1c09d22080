/*
 * Drives the side menu and each screen it opens through Robolectric, starting MainActivity as the
 * app does and checking what every step leaves in the database, the preferences and the on-screen
 * lists. Each test opens the menu with openSideMenu and reaches a child screen with openFrom. It
 * taps the child's views, then calls back with parent and child before reading the parent's views
 * again. The main and request fields carry the running main screen and the last intercepted start
 * request between these helpers. Data checks go through the same app-wide DBManager and preference
 * store the screens write to.
 */
package com.h2m.habit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.h2m.habit.manager.DBManager;
import com.h2m.habit.manager.UtilManager;
import com.h2m.habit.view.activity.BackgroundActivity;
import com.h2m.habit.view.activity.MainActivity;
import com.h2m.habit.view.activity.RestoreActivity;
import com.h2m.habit.view.popup.PopupCategoryAdd;
import com.h2m.habit.view.popup.PopupCategoryManage;
import com.h2m.habit.view.popup.PopupSelection;
import com.h2m.habit.view.popup.PopupSettingDisplay;
import com.h2m.habit.view.popup.PopupSettingSystem;
import com.h2m.habit.view.popup.PopupSideMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.h2m.habit.Screens.answer;
import static com.h2m.habit.Screens.back;
import static com.h2m.habit.Screens.idle;
import static com.h2m.habit.Screens.launch;
import static com.h2m.habit.Screens.row;
import static com.h2m.habit.Screens.started;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10 to 13: the side menu, opened from the main screen's menu button, and the screens it
 * starts, each run as the app starts it and fed back its result.
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    /**
     * Gives each test its own folder for the gallery image file; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The app-wide database the screens under test also write to, so checks see their changes
     * directly.
     */
    private static DBManager db() {
        return MApp.getMAppContext().getDatabase();
    }

    /**
     * Reads a string preference with null as the default, so an unset key fails any equality check
     * against a real value.
     */
    private static String pref(String key) {
        return MApp.getMAppContext().getDataManager().getPrefString(key, null);
    }

    /**
     * Callers pass the opposite of the expected value as def, so a passing check proves the value
     * was actually stored.
     */
    private static boolean flag(String key, boolean def) {
        return MApp.getMAppContext().getDataManager().getPrefBoolean(key, def);
    }

    /**
     * Item count of the adapter behind the RecyclerView with listId, which is how every list size
     * here is read.
     */
    private static int count(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Scans every category row and returns column 0 of the last row whose column 1 equals name, or
     * -1 when none matches; the cursor is closed before returning.
     */
    private static int categoryId(String name) {
        Cursor c = db().fetchAllCategory();
        int id = -1;
        while (c.moveToNext())
            if (c.getString(1).equals(name))
                id = c.getInt(0);
        c.close();
        return id;
    }

    /**
     * The running main screen, set by openSideMenu so tests can read its views after the side menu
     * returns.
     */
    private MainActivity main;
    /**
     * Start request of the screen most recently opened by openFrom; a test copies it before
     * another openFrom call overwrites it.
     */
    private ShadowActivity.IntentForResult request;

    /** Starts the app and opens the side menu with the main screen's menu button. */
    private PopupSideMenu openSideMenu() {
        // setup takes the screen through its start-up, and idle is called before the tap so the
        // button acts on a fully started screen with the seeded habits.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.btnMenu).performClick();
        // The menu button must have started PopupSideMenu with request code 1061; that request is
        // then launched as the side menu.
        return launch(PopupSideMenu.class, started(main, PopupSideMenu.class, 1061));
    }

    /** Taps a view of parent and starts the screen it asks for. */
    private <T extends Activity> T openFrom(Activity parent, View tapped, Class<T> cls, int requestCode) {
        // The request is stored in the field so a test can launch the same screen again from it,
        // as the background test does.
        tapped.performClick();
        request = started(parent, cls, requestCode);
        return launch(cls, request);
    }

    /**
     * Same as the view overload, looking the tapped view up in parent by id.
     */
    private <T extends Activity> T openFrom(Activity parent, int viewId, Class<T> cls, int requestCode) {
        return openFrom(parent, parent.findViewById(viewId), cls, requestCode);
    }

    @Test
    public void sideMenuListsCategoriesAndPicksOne() {
        PopupSideMenu side = openSideMenu();
        // The decor view lets text look up views anywhere in the side menu's window.
        View sideView = side.getWindow().getDecorView();

        // Five guide habits of target 1 are left for today; the seeded categories are listed.
        assertEquals("5", text(sideView, R.id.textNum));
        assertEquals(2, count(side, R.id.listEdit));
        // Row 0 is the first guide category, so row 1, tapped next, is the second one.
        assertEquals(side.getString(R.string.guide_habit_category), text(row(side, R.id.listEdit, 0).itemView, R.id.textCategory));

        row(side, R.id.listEdit, 1).itemView.performClick();
        // Picking a category puts SIDE_MENU_REFRESH_DATA in the result; the default of 0 makes a
        // missing extra fail.
        assertEquals(PopupSideMenu.SIDE_MENU_REFRESH_DATA, shadowOf(side).getResultIntent().getIntExtra("SideMenuResult", 0));
        back(main, side);
        // The main screen now shows the second guide category, which holds none of the five guide
        // habits, so its list count is 0.
        assertEquals(main.getString(R.string.guide_habit_category2), text(main.getWindow().getDecorView(), R.id.textCategory));
        assertEquals(0, count(main, R.id.listHabit));

        // "All habits" shows the habits of every category.
        main.findViewById(R.id.btnMenu).performClick();
        // A new side menu instance is launched for the second trip, since the first one has
        // already returned.
        side = launch(PopupSideMenu.class, started(main, PopupSideMenu.class, 1061));
        side.findViewById(R.id.layoutTotalCategory).performClick();
        back(main, side);
        assertEquals(main.getString(R.string.side_menu_total_category), text(main.getWindow().getDecorView(), R.id.textCategory));
        // All five guide habits come back once the total entry is picked.
        assertEquals(5, count(main, R.id.listHabit));
    }

    @Test
    public void addCategoryRefusesEmptyNameAndAppendsIt() {
        PopupSideMenu side = openSideMenu();
        PopupCategoryAdd add = openFrom(side, R.id.btnAdd, PopupCategoryAdd.class, 1049);

        // Confirming with an empty name leaves the add screen open and only shows the empty-name
        // toast.
        add.findViewById(R.id.btnConfirm).performClick();
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.category_add_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.editCategory)).setText("Reading");
        add.findViewById(R.id.btnColor3).performClick();
        add.findViewById(R.id.btnConfirm).performClick();
        back(side, add);

        // Appended after the two seeded categories, with its colour and the next order.
        assertEquals(3, count(side, R.id.listEdit));
        assertEquals("Reading", text(row(side, R.id.listEdit, 2).itemView, R.id.textCategory));
        // The new category is the last row: column 1 is its name, column 2 is colour 3 from
        // btnColor3 and column 3 is order 3, one after the two seeded categories.
        Cursor c = db().fetchAllCategory();
        c.moveToLast();
        assertEquals("Reading", c.getString(1));
        assertEquals(3, c.getInt(2));
        assertEquals(3, c.getInt(3));
        c.close();
    }

    @Test
    public void manageRenamesRecoloursAndDeletesCategories() {
        PopupSideMenu side = openSideMenu();
        PopupCategoryManage manage = openFrom(side, R.id.btnManage, PopupCategoryManage.class, 1050);
        // The id is read before the rename, since categoryId matches by name.
        int guideId = categoryId(side.getString(R.string.guide_habit_category));
        assertEquals(2, count(manage, R.id.listCategory));

        // Edit opens the add screen filled with the category.
        PopupCategoryAdd edit = openFrom(manage, row(manage, R.id.listCategory, 0).itemView.findViewById(R.id.btnModify),
                PopupCategoryAdd.class, 1064);
        // The edit path uses request code 1064, where the add button used 1049, and the name field
        // starts with the category's name.
        EditText name = edit.findViewById(R.id.editCategory);
        assertEquals(side.getString(R.string.guide_habit_category), name.getText().toString());
        name.setText("Morning");
        edit.findViewById(R.id.btnColor7).performClick();
        edit.findViewById(R.id.btnConfirm).performClick();
        back(manage, edit);
        // The new name and colour 7 are written to the same id rather than to a new category, and
        // row 0 shows the new name.
        assertEquals("Morning", db().getCategoryName(guideId));
        assertEquals(7, db().getCategoryColor(guideId));
        assertEquals("Morning", text(row(manage, R.id.listCategory, 0).itemView, R.id.textCategory));

        // Delete asks first: "no" keeps the category, "yes" deletes it with its habits.
        row(manage, R.id.listCategory, 0).itemView.findViewById(R.id.btnDelete).performClick();
        // On the PopupSelection started with request 1063, btnPopupSecond is the "no" answer and
        // btnPopupFirst the "yes" answer.
        answer(manage, PopupSelection.class, 1063, R.id.btnPopupSecond);
        assertEquals(2, count(manage, R.id.listCategory));
        row(manage, R.id.listCategory, 0).itemView.findViewById(R.id.btnDelete).performClick();
        answer(manage, PopupSelection.class, 1063, R.id.btnPopupFirst);
        assertEquals(1, count(manage, R.id.listCategory));
        // The deleted category keeps its row with state 9, and its five guide habits are listed
        // among the deleted events.
        assertEquals(9, db().getCategoryState(guideId));
        Cursor deleted = db().fetchDeletedEvent();
        assertEquals(5, deleted.getCount());
        deleted.close();

        // Back from managing, the side menu lists one category, and its count falls from 5 to 0
        // because every guide habit was in the deleted category.
        manage.findViewById(R.id.btnBack).performClick();
        back(side, manage);
        assertEquals(1, count(side, R.id.listEdit));
        assertEquals("0", text(side.getWindow().getDecorView(), R.id.textNum));
    }

    @Test
    public void systemSettingsAndRemoveAdsStayUnpaid() {
        PopupSideMenu side = openSideMenu();
        // The settings entry starts the system settings screen with request code 2060.
        PopupSettingSystem system = openFrom(side, R.id.layoutSetting, PopupSettingSystem.class, 2060);
        system.findViewById(R.id.layoutLockscreen).performClick();
        // The def of true makes this pass only if the tap stored false.
        assertFalse(flag("lockscreen", true));
        // Showing over the lock screen turns the lock screen back on.
        system.findViewById(R.id.layoutFront).performClick();
        assertTrue(flag("lockscreen_front", false));
        assertTrue(flag("lockscreen", false));
        system.findViewById(R.id.btnBack).performClick();
        // Backing out of system settings returns RESULT_OK to the side menu.
        assertEquals(Activity.RESULT_OK, shadowOf(system).getResultCode());
        back(side, system);

        // The remove-ads entry is shown; tapping it shows the inapp_failed toast and leaves
        // inapp_purchased false.
        assertEquals(View.VISIBLE, side.findViewById(R.id.layoutRemoveAds).getVisibility());
        side.findViewById(R.id.layoutRemoveAds).performClick();
        assertEquals(side.getString(R.string.inapp_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(flag("inapp_purchased", false));
    }

    @Test
    public void restoreBringsBackAHabitWithItsCategoryAndDeletesTheRest() {
        PopupSideMenu side = openSideMenu();
        int guideId = categoryId(side.getString(R.string.guide_habit_category));
        Cursor events = db().fetchAllEvent(guideId);
        events.moveToFirst();
        int eventId = events.getInt(0);
        events.close();
        // Changes the first guide habit, passing 3 as the only argument that is not -1 or null;
        // deleting the category next sends all five habits to the deleted list.
        db().updateEvent(eventId, -1, null, -1, null, null, null, -1, 3, -1, null, null, -1);
        db().deleteCategory(guideId);

        RestoreActivity restore = openFrom(side, R.id.layoutRestore, RestoreActivity.class, 1010);
        // All five deleted habits are listed; row 0 is the changed one, shown under its deleted
        // category with progress 0/3.
        assertEquals(5, count(restore, R.id.listHabit));
        View first = row(restore, R.id.listHabit, 0).itemView;
        assertEquals(side.getString(R.string.guide_habit_category), text(first, R.id.textCategory));
        assertEquals("0/3", text(first, R.id.textProgress));

        // Restoring removes the row, sets the category's state back from 9 to 1 and makes the
        // habit due today in that category again.
        first.findViewById(R.id.btnRestore).performClick();
        assertEquals(4, count(restore, R.id.listHabit));
        assertEquals(1, db().getCategoryState(guideId));
        Cursor today = db().fetchEventFromDate(guideId, new Date());
        assertEquals(1, today.getCount());
        today.close();

        // "Delete all" asks first; "yes" removes the rest for good.
        restore.findViewById(R.id.btnDelete).performClick();
        // After "yes", the other four are gone: the list is empty, the guide text shows and
        // fetchDeletedEvent returns no rows.
        answer(restore, PopupSelection.class, 1063, R.id.btnPopupFirst);
        assertEquals(0, count(restore, R.id.listHabit));
        assertEquals(View.VISIBLE, restore.findViewById(R.id.textGuide).getVisibility());
        Cursor deleted = db().fetchDeletedEvent();
        assertEquals(0, deleted.getCount());
        deleted.close();

        restore.findViewById(R.id.btnBack).performClick();
        back(side, restore);
        // The restored category is listed again beside the second one, and the count reads 3, the
        // target of the single restored habit.
        assertEquals(2, count(side, R.id.listEdit));
        assertEquals("3", text(side.getWindow().getDecorView(), R.id.textNum));
    }

    @Test
    public void displaySettingsCycleAndChangeTheHabitRows() {
        PopupSideMenu side = openSideMenu();
        // Row text size is taken before any display change, for the comparison at the end.
        float before = ((TextView) row(main, R.id.listHabit, 0).itemView.findViewById(R.id.textContents)).getTextSize();
        PopupSettingDisplay display = openFrom(side, R.id.layoutDisplay, PopupSettingDisplay.class, 1066);

        // Each tap moves one display setting on: font to 1, font size to 2, summary to 1 and
        // details on. Each default differs from the expected value, so each check needs a stored
        // value.
        display.findViewById(R.id.btnFont).performClick();
        assertEquals(1, MApp.getMAppContext().getDataManager().getPrefInteger("selected_font", 0));
        assertEquals(display.getString(R.string.display_menu_font_gungseo), text(display.getWindow().getDecorView(), R.id.btnFont));
        display.findViewById(R.id.btnFontSize).performClick();
        assertEquals(2, MApp.getMAppContext().getDataManager().getPrefInteger("selected_font_size", 1));
        display.findViewById(R.id.btnSummary).performClick();
        assertEquals(1, MApp.getMAppContext().getDataManager().getPrefInteger("memo_summary", 0));
        display.findViewById(R.id.layoutDetails).performClick();
        assertTrue(flag("view_details", false));
        display.findViewById(R.id.btnBack).performClick();
        back(side, display);

        // The side menu now reports a data refresh, and the main screen's rows grow.
        side.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs any main-looper work queued within the next two seconds after the back key, before
        // the side menu's result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(PopupSideMenu.SIDE_MENU_REFRESH_DATA, shadowOf(side).getResultIntent().getIntExtra("SideMenuResult", 0));
        back(main, side);
        // The larger font size setting gives the main screen's first row larger text than before
        // the change.
        assertTrue(((TextView) row(main, R.id.listHabit, 0).itemView.findViewById(R.id.textContents)).getTextSize() > before);
    }

    @Test
    public void backgroundIsRandomNumberedOrAGalleryCopy() throws Exception {
        PopupSideMenu side = openSideMenu();
        PopupSettingDisplay display = openFrom(side, R.id.layoutDisplay, PopupSettingDisplay.class, 1066);
        BackgroundActivity background = openFrom(display, R.id.layoutBackground, BackgroundActivity.class, 1011);
        // Kept because each background choice finishes the screen, and two more instances are
        // launched from this same request.
        ShadowActivity.IntentForResult backgroundRequest = request;
        // There are 74 backgrounds; the row at zero-based position 11 stores #BG12, one above its
        // position.
        assertEquals(74, count(background, R.id.listBackground));
        row(background, R.id.listBackground, 11).itemView.performClick();
        assertEquals("#BG12", pref("background_bg"));
        assertEquals(Activity.RESULT_OK, shadowOf(background).getResultCode());

        // A new instance is launched from the saved request, since the previous choice finished
        // the screen with RESULT_OK.
        background = launch(BackgroundActivity.class, backgroundRequest);
        background.findViewById(R.id.btnRandom).performClick();
        assertEquals("#BG_RANDOM", pref("background_bg"));

        background = launch(BackgroundActivity.class, backgroundRequest);
        background.findViewById(R.id.btnGallery).performClick();
        // The gallery button starts an ACTION_PICK request; receiveResult answers it with a file
        // Uri as a gallery app would.
        ShadowActivity.IntentForResult pick = shadowOf(background).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = tmp.newFile("picked.png");
        // Bytes written to the picked file and compared byte for byte with the app's copy below.
        byte[] image = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3 };
        Files.write(picked.toPath(), image);
        shadowOf(background).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The picked image is copied to getBGFilePath's path, that path replaces the #BG-style
        // value in the preference, and the copy holds the same bytes.
        String path = UtilManager.getInstance().getBGFilePath(background);
        assertEquals(path, pref("background_bg"));
        assertFalse(pref("background_bg").contains("#BG"));
        assertArrayEquals(image, Files.readAllBytes(new File(path).toPath()));
        // Handling the gallery result also finishes the background screen.
        assertTrue(background.isFinishing());
    }

    @Test
    public void deletedCategoriesKeepOtherHabitsAndLeaveTheOrder() {
        // Only the seeded data and main are needed; the side menu returned here is not used.
        openSideMenu();
        int guideId = categoryId(main.getString(R.string.guide_habit_category));
        int secondId = categoryId(main.getString(R.string.guide_habit_category2));
        String now = "2024-01-01";
        // A habit of the second category, so deleting that category has exactly one habit to move
        // to the deleted list.
        int own = (int) db().createEvent(secondId, "Walk", 0, now, null, null, 0, 1, db().getNextEventOrder(), now);

        db().deleteCategory(secondId);
        Cursor deleted = db().fetchDeletedEvent();
        // Only that habit is listed as deleted, with column 11 set, while all five guide habits
        // stay with their category.
        assertEquals(1, deleted.getCount());
        deleted.moveToFirst();
        assertEquals(own, deleted.getInt(0));
        assertNotNull(deleted.getString(11));
        deleted.close();
        Cursor guide = db().fetchAllEvent(guideId);
        assertEquals(5, guide.getCount());
        guide.close();

        // A deleted category holds no place: the next one follows the last active category.
        assertEquals(2, db().getNextCategoryOrder());
        // The add test got order 3 with both seeded categories active; here it is 2, and
        // fetchAllCategory leaves out the deleted category.
        Cursor listed = db().fetchAllCategory();
        assertEquals(1, listed.getCount());
        listed.close();
    }
}
