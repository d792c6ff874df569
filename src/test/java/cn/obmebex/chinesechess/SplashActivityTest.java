package cn.obmebex.chinesechess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.zuozhan.zhongguoxiangqisag.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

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
}
