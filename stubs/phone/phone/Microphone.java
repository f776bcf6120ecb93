package phone;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Stand-in for the phone's microphone under Robolectric, registered in robolectric.properties:
 * MediaRecorder.getMaxAmplitude answers the loudness that the caller last set, as the peak of a
 * sound that loud would. Silence (0) until then; Robolectric does not reset it between tests.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
	private static volatile int level;

	public static void setLevel(int loudness) {
		level = loudness;
	}

	@Implementation
	protected int getMaxAmplitude() {
		return level;
	}
}
