package com.fenrolor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.SplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the Android host (the launcher): starts the stand-in server, launches SplashView as
 * the launcher does, lets it load, follows it to MainView and prints what that screen shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Runs the main looper until the activity starts another one, for at most 30 s. */
	static Intent waitForNext(android.app.Activity activity) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void start() throws Exception {
		StandInServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashView splash = Robolectric.buildActivity(SplashView.class, launch).setup().get();
		Intent next = waitForNext(splash);
		MainView main = Robolectric.buildActivity(MainView.class, next).setup().get();
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("== " + main.getTitle());
		ListView list = (ListView) main.findViewById(R.id.lv_main);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println((i + 1) + ". " + list.getAdapter().getItem(i));
		}
	}
}
