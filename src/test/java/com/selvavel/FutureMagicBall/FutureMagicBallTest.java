/*
 * Drives the start screen under Robolectric as a user would, and checks its default labels and
 * sizes. It also checks the volume and keep-screen-on settings made at launch, the Start and
 * instructions actions, the market link, and the language and text-size menu choices. The helpers
 * build the activity and drain the main looper, so posted work has run before any assertion. Menu
 * items are chosen through the action menu found in the decor view. Dialog buttons are pressed on
 * the latest AlertDialog. The language and size tests then launch a second screen to check that
 * the choice is still in force.
 */
package com.selvavel.FutureMagicBall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import phone.Start;

@RunWith(RobolectricTestRunner.class)
public class FutureMagicBallTest {
	static FutureMagicBall launch() {
		// setup() takes the activity through create, start and resume; idling the main looper
		// afterwards runs anything it posted, so tests see the settled screen.
		FutureMagicBall screen = Robolectric.buildActivity(FutureMagicBall.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	static TextView label(FutureMagicBall screen, int id) {
		return (TextView) screen.findViewById(id);
	}

	static Menu menu(FutureMagicBall screen) {
		// Start.menu returns the first ActionMenuView's menu found in the view tree, or null if
		// there is none.
		return Start.menu(screen.getWindow().getDecorView());
	}

	/** Chooses a menu item as the user does, through the window's own menu. */
	static void choose(FutureMagicBall screen, int id) {
		// Flag 0 sends the choice through the menu's callback, the same path a tap takes, so the
		// activity's own item handler runs.
		menu(screen).performIdentifierAction(id, 0);
	}

	static AlertDialog dialog() {
		// Only the most recently created dialog is returned, so press and dialog() act on
		// whichever dialog the last action opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		// Idling after the click lets the button's handler and the dismissal finish before the
		// caller checks isShowing.
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchShowsDefaultsRaisesVolumeAndKeepsScreenOn() {
		FutureMagicBall screen = launch();
		assertEquals("Instructions", label(screen, R.id.TextView01).getText().toString());
		assertEquals("Start", label(screen, R.id.textView2).getText().toString());
		// getTextSize is in pixels, so 30f is the pixel size on Robolectric's default display.
		assertEquals(30f, label(screen, R.id.TextView01).getTextSize(), 0);
		assertEquals(30f, label(screen, R.id.textView2).getTextSize(), 0);
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		// At launch the music stream must sit at its maximum volume.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void startOpensQuestionScreenAndFinishes() {
		FutureMagicBall screen = launch();
		label(screen, R.id.textView2).performClick();
		// The shadow records started intents instead of launching them; this pops the one the
		// Start tap produced.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void instructionsShowUntilOk() {
		FutureMagicBall screen = launch();
		label(screen, R.id.TextView01).performClick();
		assertEquals("Make your question aloud, the ball will recognize your question and answer about your future.",
				shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog().isShowing());
	}

	@Test
	public void otherAppsAsksTheMarket() {
		FutureMagicBall screen = launch();
		// The button is found by position, as the third child of entradaLayout, so reordering that
		// layout changes what this test clicks.
		Button otherApps = (Button) ((android.view.ViewGroup) screen.findViewById(R.id.entradaLayout)).getChildAt(2);
		otherApps.performClick();
		Intent market = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Only the intent is checked; no store is opened.
		assertEquals("market://details?id=com.example.littlejungle", market.getDataString());
	}

	@Test
	public void languageChoiceRelabelsAndIsKept() {
		FutureMagicBall screen = launch();
		assertTrue(menu(screen).findItem(R.id.English).isChecked());
		choose(screen, R.id.Spanish);
		// Right after the menu choice the labels are expected in upper case.
		assertEquals("INSTRUCCIONES", label(screen, R.id.TextView01).getText().toString());
		assertEquals("EMPEZAR", label(screen, R.id.textView2).getText().toString());
		assertTrue(menu(screen).findItem(R.id.Spanish).isChecked());
		assertFalse(menu(screen).findItem(R.id.English).isChecked());
		label(screen, R.id.TextView01).performClick();
		assertEquals("Realiza tu pregunta en voz alta, la bola reconocera tu pregunta y contestará sobre tu futuro.",
				shadowOf(dialog()).getMessage().toString());

		// A fresh instance expects title-case labels, so the stored choice is checked on startup
		// separately from the relabel done on the first screen.
		FutureMagicBall again = launch();
		assertEquals("Instrucciones", label(again, R.id.TextView01).getText().toString());
		assertEquals("Empezar", label(again, R.id.textView2).getText().toString());
		assertTrue(menu(again).findItem(R.id.Spanish).isChecked());
	}

	@Test
	public void textSizeChoiceResizesAndIsKept() {
		FutureMagicBall screen = launch();
		assertTrue(menu(screen).findItem(R.id.medium).isChecked());
		choose(screen, R.id.large);
		// Large gives 55 pixels on both labels.
		assertEquals(55f, label(screen, R.id.TextView01).getTextSize(), 0);
		assertEquals(55f, label(screen, R.id.textView2).getTextSize(), 0);
		assertTrue(menu(screen).findItem(R.id.large).isChecked());

		FutureMagicBall again = launch();
		assertEquals(55f, label(again, R.id.TextView01).getTextSize(), 0);
		assertEquals(55f, label(again, R.id.textView2).getTextSize(), 0);
		assertTrue(menu(again).findItem(R.id.large).isChecked());
		// Only one size item may be checked, so medium must be cleared.
		assertFalse(menu(again).findItem(R.id.medium).isChecked());
	}

	@Test
	public void backAsksBeforeExit() throws Throwable {
		FutureMagicBall screen = launch();
		screen.onBackPressed();
		assertEquals("Do you want to exit?", shadowOf(dialog()).getMessage().toString());
		// The negative button must dismiss the dialog and leave the screen running.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertFalse(screen.isFinishing());

		screen.onBackPressed();
		// The positive button calls System.exit; endsProcess turns that into a SecurityException
		// and returns true, so the test JVM survives to check isFinishing.
		assertTrue(Start.endsProcess(() -> press(DialogInterface.BUTTON_POSITIVE)));
		assertTrue(screen.isFinishing());
	}
}
