/*
 * Robolectric tests drive the start screen through its buttons, dialogs and back key, and check
 * what it shows and what it keeps in GameSettings. Each test writes settings on the application
 * context before setupActivity, because the screen reads them when it is created. The settings
 * outlive one activity within a test, so a second setupActivity sees the earlier choices. Helpers
 * read the sound button's icon, read dialog text, send the back key, feed the level wheel a drag,
 * and step the main looper with the clock until animations end.
 */
package cn.obmebex.chinesechess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obmebex.ui.wheel.WheelView;

import com.zuozhan.zhongguoxiangqisag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Compares icons by the drawable resource id the image was created from, so assertions use
	 * R.drawable ids rather than bitmaps.
	 */
	private static int iconOf(splashActivity activity) {
		ImageView sound = (ImageView) activity.findViewById(R.id.soundbtn);
		return shadowOf(sound.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensWithFiveControlsAndTheStoredSoundIcon() {
		new GameSettings(RuntimeEnvironment.getApplication()).setSoundState(1);
		splashActivity activity = Robolectric.setupActivity(splashActivity.class);
		for (int id : new int[] {R.id.start_btn, R.id.double_btn, R.id.levelset_btn,
				R.id.matchRecord_btn, R.id.soundbtn}) {
			assertTrue(activity.findViewById(id).isShown());
		}
		assertEquals(R.drawable.sound_on, iconOf(activity));
	}

	@Test
	public void theSoundIconCyclesAndTheChoiceIsKept() {
		splashActivity activity = Robolectric.setupActivity(splashActivity.class);
		// With no stored state the icon starts at soundmusic_on; four clicks run sound_on,
		// sound_off, soundmusic_on, sound_on and end on state 1, which a freshly created screen
		// also shows.
		assertEquals(R.drawable.soundmusic_on, iconOf(activity));
		int[] icons = {R.drawable.sound_on, R.drawable.sound_off, R.drawable.soundmusic_on, R.drawable.sound_on};
		for (int icon : icons) {
			activity.findViewById(R.id.soundbtn).performClick();
			assertEquals(icon, iconOf(activity));
		}
		assertEquals(1, splashActivity.soundState);
		assertEquals(R.drawable.sound_on, iconOf(Robolectric.setupActivity(splashActivity.class)));
	}

	/**
	 * Advances the clock 16 ms per task so time-based animations move; the cap of 2000 steps is
	 * about 32 simulated seconds, after which the idle check fails the test.
	 */
	private static void runAnimation() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 2000 && !looper.isIdle(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			looper.runOneTask();
		}
		assertTrue(looper.isIdle());
	}

	/**
	 * Sends a down, four evenly spaced moves and an up; millis sets the speed, e.g. 2.6 items over
	 * 2000 ms moves 0.65 items every 500 ms, while 160 pixels in 40 ms is a fast flick.
	 */
	private static void drag(WheelView wheel, float fromY, float toY, long millis) {
		long t = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			wheel.onTouchEvent(MotionEvent.obtain(t, t + millis * i / 4, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 4, 0));
		}
		wheel.onTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void theLevelWheelDragsFlingsSnapsWrapsAndStoresOnlyUnlockedLevels() {
		GameSettings settings = new GameSettings(RuntimeEnvironment.getApplication());
		settings.saveLevel(3);
		settings.setUnlockedLevel(4);
		splashActivity activity = Robolectric.setupActivity(splashActivity.class);
		activity.findViewById(R.id.levelset_btn).performClick();
		// Running pending tasks lets the dialog lay out, so the wheel has a height before item
		// sizes are derived from it.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) dialog.findViewById(R.id.level_wheel);
		assertEquals(3, wheel.getCurrentItem());
		assertTrue(wheel.getHeight() > 0);

		// A slow drag up by 2.6 items snaps on to the third item, wrapping past the last level.
		int itemHeight = (wheel.getHeight() + 21) / 5;
		drag(wheel, 150, 150 - 2.6F * itemHeight, 2000);
		runAnimation();
		// From item 3, 2.6 items rounds to three steps, 3 to 4 to 0 to 1, so the wheel has five
		// items and wraps.
		assertEquals(1, wheel.getCurrentItem());

		// A fast flick down moves the wheel further and it still stops on an item.
		drag(wheel, 20, 180, 40);
		// Read before the animation runs, so it records where the finger let go rather than where
		// the fling stopped.
		int released = wheel.getCurrentItem();
		runAnimation();
		// Released 3.2 items down at item 3; a snap alone would stay there, the fling goes on.
		assertEquals(3, released);
		assertTrue(wheel.getCurrentItem() != 3);
		// Setting the item directly makes the stored level independent of where the fling landed;
		// 2 is within the unlocked 4, so OK saves it and closes.
		wheel.setCurrentItem(2);
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals(2, settings.getLevel());
		assertFalse(dialog.isShowing());

		// A locked level is refused and the stored one stays.
		settings.setUnlockedLevel(1);
		// With only level 1 unlocked, item 4 is refused: a level_locked toast, the level stays 2,
		// yet the dialog still closes.
		activity.findViewById(R.id.levelset_btn).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.level_wheel)).setCurrentItem(4);
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals(2, settings.getLevel());
		assertEquals(activity.getString(R.string.level_locked), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		// Cancel closes the dialog without storing anything.
		activity.findViewById(R.id.levelset_btn).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_button_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theMatchRecordShowsWinsLossesPercentAndUnlockedLevels() {
		GameSettings settings = new GameSettings(RuntimeEnvironment.getApplication());
		// One win and two losses on level 1 give 1 of 3 games, shown as 33.3%; level 0 has no
		// games and shows 0%, not a division by zero.
		settings.recordIntermediate();
		settings.recordLoss(1);
		settings.recordLoss(1);
		settings.setUnlockedLevel(2);
		splashActivity activity = Robolectric.setupActivity(splashActivity.class);
		activity.findViewById(R.id.matchRecord_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1", text(dialog, R.id.level1win_tv));
		assertEquals("2", text(dialog, R.id.level1lose_tv));
		assertEquals("33.3%", text(dialog, R.id.level1percent_tv));
		assertEquals("0%", text(dialog, R.id.level0percent_tv));
		String unlock = activity.getString(R.string.unlock);
		// Levels up to the unlocked 2 read as unlocked; level 3 is blank.
		assertEquals(unlock, text(dialog, R.id.level2state_tv));
		assertEquals(unlock, text(dialog, R.id.level1state_tv));
		assertEquals("", text(dialog, R.id.level3state_tv));
		dialog.findViewById(R.id.dialog_button_close).performClick();
		assertFalse(dialog.isShowing());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Calls onKeyDown directly and returns whatever dialog was shown last.
	 */
	private static Dialog back(splashActivity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void backShowsTheRatePromptUntilItIsAnswered() {
		GameSettings settings = new GameSettings(RuntimeEnvironment.getApplication());
		splashActivity activity = Robolectric.setupActivity(splashActivity.class);
		// The first back raises the count to 1 and shows the rate prompt.
		Dialog dialog = back(activity);
		assertEquals(1, settings.getCommentCount());
		assertEquals(activity.getString(R.string.comment_title), text(dialog, R.id.title));
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=cn.obmebex.chinesechess", store.getDataString());
		assertFalse(settings.isCommentEnabled());
		assertFalse(activity.isFinishing());
		// With the prompt answered, back shows no new dialog and finishes the screen.
		assertTrue(back(activity) == dialog);
		assertTrue(activity.isFinishing());

		// Cancel closes the screen and turns the prompt off as well.
		settings.setCommentEnabled(true);
		// A new screen with the prompt turned back on checks the cancel path separately.
		activity = Robolectric.setupActivity(splashActivity.class);
		back(activity).findViewById(R.id.dialog_button_cancel).performClick();
		assertTrue(activity.isFinishing());
		assertFalse(settings.isCommentEnabled());
	}
}
