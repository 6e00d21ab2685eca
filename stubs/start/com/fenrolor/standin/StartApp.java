package com.fenrolor.standin;

import android.widget.ListView;

import com.fenrolor.queryTicket.R;
import com.fenrolor.queryTicket.UserSteps;
import com.fenrolor.queryTicket.view.MainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the Android host (the launcher): starts the stand-in server, launches SplashView as
 * the launcher does, lets it load, follows it to MainView and prints what that screen shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		MainView main = UserSteps.mainView();
		System.out.println("== " + main.getTitle());
		ListView list = (ListView) main.findViewById(R.id.lv_main);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println((i + 1) + ". " + list.getAdapter().getItem(i));
		}
	}
}
