package phone;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Stand-in for the phone's microphone under Robolectric, registered in robolectric.properties:
 * MediaRecorder.getMaxAmplitude answers the loudness that the caller last set, as the peak of a
 * sound that loud would. Silence (0) until then; Robolectric does not reset it between tests.
 * The recorder last told where to write stays at hand, for a look at its file and state.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
	private static volatile int level;
	private static volatile Microphone last;

	public static void setLevel(int loudness) {
		level = loudness;
	}

	public static Microphone last() {
		return last;
	}

	@Override
	@Implementation
	protected void setOutputFile(String path) {
		last = this;
		super.setOutputFile(path);
	}

	@Implementation
	protected int getMaxAmplitude() {
		return level;
	}
}
