package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.time.Duration;

/**
 * Stand-in for the phone, which is not rebuilt: it starts the app under Robolectric from its
 * manifest's launcher, as the home screen does, and prints what the screen shows. The user's taps
 * come comma separated in -Dtaps: a word that a view, a dialog button or a menu item shows touches
 * it, Back presses the back key, loud or quiet makes that sound at the microphone for a second,
 * and wait lets a second pass.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private Activity screen;

	@Test
	public void start() throws Throwable {
		Context phone = RuntimeEnvironment.getApplication();
		open(phone.getPackageManager().getLaunchIntentForPackage(phone.getPackageName()));
		if (endsProcess(() -> {
			for (String tap : System.getProperty("taps", "").split(",")) {
				if (!tap.isBlank()) {
					System.out.println("> " + tap.trim());
					touch(tap.trim());
				}
			}
		})) {
			System.out.println("The app ended its process.");
		}
	}

	/** Runs the taps with the app's System.exit ending them instead of this JVM; answers whether it did. */
	public static boolean endsProcess(ThrowingRunnable taps) throws Throwable {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			taps.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			System.setSecurityManager(null);
		}
	}

	/** The screen's options menu, as its action bar holds it. */
	public static Menu menu(View view) {
		if (view instanceof ActionMenuView) {
			return ((ActionMenuView) view).getMenu();
		}
		Menu menu = null;
		for (int i = 0; menu == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			menu = menu(((ViewGroup) view).getChildAt(i));
		}
		return menu;
	}

	private void open(Intent intent) throws Exception {
		screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		print();
	}

	private void touch(String word) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (word.equals("loud") || word.equals("quiet")) {
			Microphone.setLevel(word.equals("loud") ? 20000 : 0);
			Thread.sleep(1000);
		} else if (word.equals("wait")) {
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		} else if (word.equals("Back")) {
			screen.onBackPressed();
		} else if (dialog != null && dialog.isShowing()) {
			for (int button = -1; button >= -3; button--) {
				if (dialog.getButton(button) != null && word.equals(dialog.getButton(button).getText().toString())) {
					dialog.getButton(button).performClick();
				}
			}
		} else if (!click(screen.getWindow().getDecorView(), word)) {
			choose(menu(screen.getWindow().getDecorView()), word);
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			open(next);
		} else {
			if (next != null) {
				System.out.println("Asks to view " + next.getData());
			}
			print();
		}
	}

	private static boolean click(View view, String word) {
		if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), word)) {
				return true;
			}
		}
		return false;
	}

	/** Chooses the menu item that shows the word, or with no word prints the checked items. */
	private static void choose(Menu menu, String word) {
		for (int i = 0; menu != null && i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (word == null && item.isChecked()) {
				System.out.println("menu: " + item.getTitle() + " checked");
			} else if (word != null && word.equals(item.getTitle().toString())) {
				menu.performIdentifierAction(item.getItemId(), 0);
			} else if (item.hasSubMenu()) {
				choose(item.getSubMenu(), word);
			}
		}
	}

	private void print() {
		System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : ""));
		print(screen.findViewById(android.R.id.content));
		choose(menu(screen.getWindow().getDecorView()), null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getMessage());
		}
	}

	private void print(View view) {
		int background = view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
		if (background > 0 && screen.getPackageName().equals(screen.getResources().getResourcePackageName(background))) {
			System.out.println("background: " + screen.getResources().getResourceEntryName(background));
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("text: " + text.getText() + " (size " + Math.round(text.getTextSize() / screen.getResources().getDisplayMetrics().scaledDensity) + ")");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
