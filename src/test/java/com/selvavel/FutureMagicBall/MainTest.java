/*
 * Tests the question screen reached from the start screen: its prompt, text size and ad request,
 * and the start-screen choices carried into it. It also tests how the listening loop reacts to
 * microphone loudness, where recordings go, and that the listening thread ends and its recorder is
 * released when the screen is recreated, destroyed or exited. Loudness is set with
 * Microphone.setLevel, which MediaRecorder.getMaxAmplitude then reports. The listening thread runs
 * in real time, so await sleeps and drains the main looper between checks. The level is static and
 * survives between tests, so silence() puts it back to 0 after each one.
 */
package com.selvavel.FutureMagicBall;

import static com.selvavel.FutureMagicBall.FutureMagicBallTest.choose;
import static com.selvavel.FutureMagicBall.FutureMagicBallTest.dialog;
import static com.selvavel.FutureMagicBall.FutureMagicBallTest.launch;
import static com.selvavel.FutureMagicBall.FutureMagicBallTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import phone.Microphone;
import phone.Start;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	static final String QUESTION = "What do you want to know?";

	/** Reaches the question screen as the user does: Start on the start screen. */
	static Main open(FutureMagicBall start) {
		start.findViewById(R.id.textView2).performClick();
		// Main is built from the intent the Start tap recorded, so whatever the start screen put
		// in that intent reaches it.
		return Robolectric.buildActivity(Main.class, shadowOf(start).getNextStartedActivity()).setup().get();
	}

	static TextView text(Main screen) {
		return (TextView) screen.findViewById(R.id.textoView);
	}

	static Drawable background(Main screen) {
		return screen.findViewById(R.id.mainLayout).getBackground();
	}

	static boolean shows(Main screen, int drawable) {
		// Compares the drawable resource the background was created from, which tells which
		// picture is set.
		return shadowOf(background(screen)).getCreatedFromResId() == drawable;
	}

	/** Waits in real time for the listening thread, running what it posts to the screen. */
	static void await(BooleanSupplier shown) throws InterruptedException {
		// Up to 100 tries of 50 ms each (about 5 seconds) before the final assertion fails.
		for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shown.getAsBoolean());
	}

	static boolean animating(Main screen) {
		// Both checks are needed: a stopped AnimationDrawable does not count as animating.
		return background(screen) instanceof AnimationDrawable && ((AnimationDrawable) background(screen)).isRunning();
	}

	@After
	public void silence() {
		// Without this, a loud level left by one test would set off the next screen's listening at
		// once.
		Microphone.setLevel(0);
	}

	@Test
	public void openShowsQuestionAndAsksForAd() {
		Main screen = open(launch());
		assertEquals(QUESTION, text(screen).getText().toString());
		// The prompt's default size is 40 pixels.
		assertEquals(40f, text(screen).getTextSize(), 0);
		assertNotNull(((AdView) screen.findViewById(R.id.adView)).getRequest());
	}

	@Test
	public void openCarriesOverStartScreenChoices() {
		FutureMagicBall start = launch();
		choose(start, R.id.Spanish);
		choose(start, R.id.extralarge);
		Main screen = open(start);
		assertEquals("¿Que quieres saber?", text(screen).getText().toString());
		// Extra large on the start screen gives 100 pixels here.
		assertEquals(100f, text(screen).getTextSize(), 0);
	}

	@Test
	public void listeningAnimatesAsksCloserAndScreams() throws InterruptedException {
		Main screen = open(launch());
		// The sequence is loud then animation, quiet then the ask-closer message, loud again then
		// miedo, and after a second the prompt returns.
		Microphone.setLevel(16001);
		await(() -> animating(screen));
		assertEquals("", text(screen).getText().toString());

		Microphone.setLevel(12999);
		await(() -> shows(screen, R.drawable.fondo));
		assertEquals("I have not heard it, you get close to the microphone...", text(screen).getText().toString());

		Microphone.setLevel(16001);
		await(() -> shows(screen, R.drawable.miedo));
		assertEquals("", text(screen).getText().toString());

		// idleFor moves the looper's clock one second without real waiting, running the delayed
		// posts that restore the prompt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shows(screen, R.drawable.fondo));
		assertEquals(QUESTION, text(screen).getText().toString());
	}

	@Test
	public void recordsIntoTheAppsOwnFolder() throws InterruptedException {
		// Taken before opening, so await can tell when a new recorder has been given an output
		// file.
		Microphone before = Microphone.last();
		Main screen = open(launch());
		await(() -> Microphone.last() != before);
		assertTrue(Microphone.last().getOutputPath().startsWith(screen.getCacheDir().getPath()));
	}

	@Test
	public void turningOrLeavingTheScreenStopsListening() throws Exception {
		Microphone before = Microphone.last();
		ActivityController<Main> turned = Robolectric.buildActivity(Main.class).setup();
		await(() -> Microphone.last() != before);
		Microphone first = Microphone.last();
		// Read before recreate, because the recreated instance holds a new thread.
		Thread listening = listening(turned.get());
		// Recreate destroys this instance; its thread must end within 3 seconds and its recorder
		// must be released.
		turned.recreate();
		listening.join(3000);
		assertFalse(listening.isAlive());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, first.getState());

		// The recreated instance must start listening with a recorder of its own.
		await(() -> Microphone.last() != first);
		Microphone second = Microphone.last();
		listening = listening(turned.get());
		turned.pause().stop().destroy();
		listening.join(3000);
		assertFalse(listening.isAlive());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, second.getState());
	}

	static Thread listening(Main screen) throws ReflectiveOperationException {
		// Read by reflection from the private field th, so renaming that field breaks these tests.
		Field th = Main.class.getDeclaredField("th");
		th.setAccessible(true);
		return (Thread) th.get(screen);
	}

	@Test
	public void backAsksBeforeExitAndStopsListening() throws Throwable {
		Main screen = open(launch());
		screen.onBackPressed();
		assertEquals("Do you want to exit?", shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		Microphone.setLevel(20000);
		// The loud level shows that listening still runs after No.
		await(() -> animating(screen));

		Thread listening = listening(screen);
		screen.onBackPressed();
		// The exit must go through System.exit, caught by endsProcess, and leave the screen
		// finishing.
		assertTrue(Start.endsProcess(() -> press(DialogInterface.BUTTON_POSITIVE)));
		assertTrue(screen.isFinishing());
		Microphone.setLevel(0);
		// With the microphone silent again, the listening thread must end within 3 seconds of the
		// exit.
		listening.join(3000);
		assertFalse(listening.isAlive());
	}
}
