package com.h2m.habit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps the screen tests share: running the main looper, following a started screen, and
 * touching the rows of a list as a user does.
 */
public class Screens {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen that parent started for a result, skipping others, checked for its request code. */
    public static ShadowActivity.IntentForResult started(Activity parent, Class<?> cls, int requestCode) {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(parent).getNextStartedActivityForResult();
        } while (next != null && !cls.getName().equals(next.intent.getComponent().getClassName()));
        assertNotNull(cls.getSimpleName() + " not started", next);
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    public static <T extends Activity> T launch(Class<T> cls, ShadowActivity.IntentForResult request) {
        T activity = Robolectric.buildActivity(cls, request.intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that parent asked for, taps one of its buttons and hands its own result back. */
    public static void answer(Activity parent, Class<? extends Activity> cls, int requestCode, int buttonId) {
        Activity child = launch(cls, started(parent, cls, requestCode));
        assertTrue(child.findViewById(buttonId).performClick());
        back(parent, child);
    }

    /** Hands the finished child's own result back to the screen that started it. */
    public static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The row at position, after the list has laid out its rows on a tall screen. */
    public static RecyclerView.ViewHolder row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Swipes the row at position across the list with a finger, to the right (toEnd) or to the left. */
    public static void swipe(Activity activity, int listId, int position, boolean toEnd) {
        View view = row(activity, listId, position).itemView;
        float y = view.getTop() + view.getHeight() / 2f;
        touch(activity.findViewById(listId), toEnd ? 100 : 980, y, toEnd ? 980 : 100, y, 0);
    }

    /** Holds the row at from until the long press picks it up, then drags it down past the row at to. */
    public static void dragDown(Activity activity, int listId, int from, int to) {
        View start = row(activity, listId, from).itemView;
        View end = row(activity, listId, to).itemView;
        float y = start.getTop() + start.getHeight() / 2f;
        touch(activity.findViewById(listId), 540, y, 540, y + end.getBottom() - start.getBottom() + 10, 1000);
    }

    /**
     * A finger put down, held for holdMillis, moved in ten steps and lifted. The list is drawn
     * after each move and while the row settles, as a phone draws its frames.
     */
    private static void touch(RecyclerView list, float fromX, float fromY, float toX, float toY, long holdMillis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
            list.draw(canvas);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            list.draw(canvas);
        }
    }

    /** Lays the list out again and draws it, then gives the row's sideways offset. */
    public static float drawnOffset(Activity activity, int listId, int position) {
        View view = row(activity, listId, position).itemView;
        RecyclerView list = activity.findViewById(listId);
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        return view.getTranslationX();
    }
}
