/*
 * Launches WallActivity under Robolectric and drives it as a user would, with grid item clicks,
 * synthetic drags on the full-size image, button clicks and back presses. Expected images are
 * resolved by drawable name and compared with the resource ID the full-size drawable was created
 * from. Ad behaviour is checked only through lines the ad classes log under the InterstitialAd and
 * AdView tags, so those tags and message endings are part of what the tests rely on. Each test
 * starts from its own launch().
 */
package com.bridenor.beautifulpomeranianimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallActivityTest {

    /**
     * The launch intent starts the activity as the launcher would, and setup() takes it through
     * create, start, resume and visible, so the views found later exist and are laid out.
     */
    private WallActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(WallActivity.class, intent).setup().get();
    }

    private static int wallpaper(Context context, int index) {
        // Wallpapers are named w plus 1506836 + index, so index 3 resolves w1506839, the name the
        // set-wallpaper test looks for; getIdentifier returns 0 for a name that does not exist.
        return context.getResources().getIdentifier("w" + (1506836 + index), "drawable", context.getPackageName());
    }

    private static GridView grid(WallActivity activity) {
        return activity.findViewById(R.id.gridView);
    }

    private static ImageView full(WallActivity activity) {
        return activity.findViewById(R.id.fullImageView);
    }

    private static void tap(WallActivity activity, int position) {
        GridView gridView = grid(activity);
        // Passes the cell view, its position and the adapter's item ID, the same values a real tap
        // hands to the grid's item click listener.
        gridView.performItemClick(gridView.getChildAt(position), position, gridView.getItemIdAtPosition(position));
    }

    private static int shownWallpaper(WallActivity activity) {
        // The shadow remembers the resource ID the drawable was decoded from, giving a value
        // directly comparable with wallpaper().
        return shadowOf(full(activity).getDrawable()).getCreatedFromResId();
    }

    /**
     * Down at (300, 600), five moves 10 ms apart each adding a fifth of the offset, then up at 50
     * ms; for dx = -400 the x values run 220, 140, 60, -20, -100. Spreading the motion over time
     * gives GestureDetector a velocity to judge a fling, and dx = dy = 0 yields a plain tap.
     */
    private static void drag(View view, float dx, float dy) {
        long start = SystemClock.uptimeMillis();
        float x = 300, y = 600;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * step, MotionEvent.ACTION_MOVE,
                    x + dx * step / 5, y + dy * step / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static int interstitialsShown() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            // Only messages ending in shown are counted, so the loaded messages under the same tag
            // are skipped.
            if (item.msg.endsWith(" shown")) shown++;
        }
        return shown;
    }

    @Test
    public void startShowsHeaderGridOfWallpapersAndBanner() {
        WallActivity activity = launch();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.headerImageView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        GridView gridView = grid(activity);
        assertEquals(33, gridView.getAdapter().getCount());
        for (int i = 0; i < 33; i++) {
            assertEquals(wallpaper(activity, i), gridView.getAdapter().getItemId(i));
        }
        // The 70x128 placeholders: the longer side becomes 400, the other 400*70/128 truncated.
        View cell = gridView.getAdapter().getView(0, null, gridView);
        Bitmap picture = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.picture)).getDrawable()).getBitmap();
        assertEquals(218, picture.getWidth());
        assertEquals(400, picture.getHeight());
    }

    @Test
    public void tapOnCellShowsThatWallpaperFullSize() {
        WallActivity activity = launch();
        tap(activity, 4);
        assertEquals(View.GONE, activity.findViewById(R.id.headerImageView).getVisibility());
        assertEquals(View.GONE, grid(activity).getVisibility());
        assertEquals(View.VISIBLE, full(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonLinearLayout).getVisibility());
        assertEquals(wallpaper(activity, 4), shownWallpaper(activity));
    }

    @Test
    public void swipesBrowseAndWrapAtBothEnds() {
        WallActivity activity = launch();
        tap(activity, 31);
        // From 31 a left drag moves to 32 and a second wraps to 0; the right drags then go back
        // through 32 to 31. The 20 px vertical drift stays below the 400 px horizontal move, so
        // each still counts as a swipe.
        drag(full(activity), -400, 20);
        assertEquals(wallpaper(activity, 32), shownWallpaper(activity));
        drag(full(activity), -400, 20);
        assertEquals(wallpaper(activity, 0), shownWallpaper(activity));
        drag(full(activity), 400, -20);
        assertEquals(wallpaper(activity, 32), shownWallpaper(activity));
        drag(full(activity), 400, 0);
        assertEquals(wallpaper(activity, 31), shownWallpaper(activity));
        // A tap and a mostly vertical drag are no swipes.
        drag(full(activity), 0, 0);
        drag(full(activity), 200, 500);
        assertEquals(wallpaper(activity, 31), shownWallpaper(activity));
    }

    @Test
    public void setButtonAppliesWallpaperOnScreenStretchedToScreen() throws InterruptedException {
        WallActivity activity = launch();
        tap(activity, 2);
        // Cell 2 plus a left swipe shows index 3, which is w1506839, the name the bitmap
        // description must contain below.
        drag(full(activity), -400, 0);
        ViewGroup buttons = activity.findViewById(R.id.buttonLinearLayout);
        assertTrue(buttons.getChildAt(1).performClick());
        // The toast is not there right after the click, so the loop sleeps 20 ms and drains the
        // main looper, up to 100 rounds, stopping once any toast text exists.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        // The shadow keeps the bitmap last set for FLAG_SYSTEM; it must match the display's pixel
        // size, and its description names the drawable it came from.
        Bitmap set = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels, set.getWidth());
        assertEquals(dm.heightPixels, set.getHeight());
        assertTrue(shadowOf(set).getDescription(), shadowOf(set).getDescription().contains("w1506839"));
    }

    @Test
    public void backReturnsToGridThenLeaves() {
        WallActivity activity = launch();
        tap(activity, 0);
        activity.findViewById(R.id.undoButton).performClick();
        assertEquals(View.VISIBLE, grid(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.headerImageView).getVisibility());
        assertEquals(View.GONE, full(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonLinearLayout).getVisibility());

        tap(activity, 0);
        // With the full image open, the first back press only returns to the grid and keeps the
        // activity alive; the second, from the grid, finishes it.
        pressBack(activity);
        assertEquals(View.VISIBLE, grid(activity).getVisibility());
        assertEquals(View.GONE, full(activity).getVisibility());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(WallActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void interstitialShowsOnThirdActionAndEveryEighthAfter() {
        WallActivity activity = launch();
        tap(activity, 0);
        // Entry i is the expected total after drag i + 1: the count reaches 1 on the third drag
        // and 2 on the eleventh, eight drags later. Alternating ±400 px drags with no vertical
        // drift keep every drag a real swipe.
        int[] shownAfter = {0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2};
        for (int action = 0; action < shownAfter.length; action++) {
            drag(full(activity), action % 2 == 0 ? -400 : 400, 0);
            assertEquals("after action " + (action + 1), shownAfter[action], interstitialsShown());
        }
        // Only the banner request marks the emulator as a test device.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            assertFalse(item.msg, item.msg.contains("emulator"));
        }
        // The banner's log line prints its test-device list, which must hold the emulator ID added
        // to its request.
        assertTrue(ShadowLog.getLogsForTag("AdView").get(0).msg.contains("emulator"));
    }
}
