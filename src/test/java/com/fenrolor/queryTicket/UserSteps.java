/*
 * Holds the steps the Robolectric tests share by extending this class. They start StandInServer
 * and drive the main looper by polling with real sleeps, because answers arrive on other threads.
 * Each screen is opened from the intent the previous one started, and getNextStartedActivity()
 * hands each intent out only once, so a helper that reads one takes it from its caller. All
 * helpers work on the one query state TicketEnv.getInstance() holds. The dialog helpers assume the
 * app's FenrolorDialog layout ids.
 */
package com.fenrolor.queryTicket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.queryTicket.config.TicketEnv;
import com.fenrolor.queryTicket.config.TicketQueryState;
import com.fenrolor.queryTicket.view.MainView;
import com.fenrolor.queryTicket.view.SplashView;
import com.fenrolor.standin.StandInServer;
import com.fenrolor.util.FenrolorDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The steps the tests share: the stand-in server, waiting on the main looper, the app's start, tapping
 * and reading screens and dialogs, answering pickers. The tests extend it; StartApp (stubs/start) calls
 * mainView().
 */
public class UserSteps {

	/** Starts the stand-in server (once for all tests). */
	@BeforeClass
	public static void server() {
		// start() returns at once when a server is already registered in the system properties, so
		// every test class may call it.
		StandInServer.start();
	}

	/** The stand-in answers again after a test made a path fail. */
	@After
	public void serveAgain() {
		// Runs after every test, passing or failing, so a test that set FAIL and stopped early
		// does not leave later tests with 503 answers.
		System.clearProperty(StandInServer.FAIL);
	}

	/** Runs the main looper until done holds, for at most 30 s: whether it held. */
	static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
		// 600 rounds of at least 50 ms give the 30 s, and the time spent idling adds to it. The
		// looper is idled before each check so that tasks posted by finished background work run
		// first.
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			// The sleep gives background threads, such as the app's HTTP calls, time to post their
			// results.
			Thread.sleep(50);
		}
		return false;
	}

	/** idleUntil, failing when done does not hold in time. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		assertTrue("timed out", idleUntil(done));
	}

	/** Runs the main looper until the activity starts another one, for at most 30 s: its intent, or null. */
	static Intent waitForNext(Activity activity) throws InterruptedException {
		// A one-element array carries the intent out of the lambda; it must be kept because
		// reading it consumes it.
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The launcher's start: SplashView loads the stand-in's stations and opens MainView; MainView's intent. */
	static Intent startApp() throws InterruptedException {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Null only when SplashView started nothing within the wait, which the assertion below
		// reports.
		Intent main = waitForNext(Robolectric.buildActivity(SplashView.class, launch).setup().get());
		assertNotNull("splash did not open MainView", main);
		return main;
	}

	/** The start, then MainView once it has the server's config (its time). */
	public static MainView mainView() throws InterruptedException {
		MainView main = Robolectric.buildActivity(MainView.class, startApp()).setup().get();
		// Fails after about 30 s when the config answer never sets the server time.
		waitFor(() -> session().getServerTime() != null);
		return main;
	}

	/** The app's query state. */
	static TicketQueryState session() {
		return TicketEnv.getInstance().getQueryState();
	}

	/** The maker's config shows the check code in a web page (timeout: the page's time in ms), or as an image (0). */
	static void webCheckCode(int timeout) {
		// The JSON goes through the app's own config parser. webCheckCode(1500) sends
		// randcodeWebViewOpenFlag 1 and randCodeTimeout 1500; webCheckCode(0) sends flag 0 with a
		// timeout of 120000.
		session().parseJsonConfig(RuntimeEnvironment.getApplication(), "{\"status\":1,\"data\":{\"props\":{\"randcodeWebViewOpenFlag\":"
				+ (timeout > 0 ? 1 : 0) + ",\"randCodeTimeout\":" + (timeout > 0 ? timeout : 120000) + "}}}");
	}

	/** Runs the main looper until ms have passed since start (System.currentTimeMillis). */
	static void idleTill(long start, long ms) throws InterruptedException {
		// Polls the wall clock, not the looper's clock, so the main looper keeps running its tasks
		// while the time passes.
		idleUntil(() -> System.currentTimeMillis() >= start + ms);
	}

	/**
	 * Plays the form's WebView on its check-code page (url), which may take 1.5 s (webCheckCode): the
	 * page starts, is redirected at 0.75 s and the new page finishes at 1.8 s, and no dialog shows
	 * up to 2.4 s. Then the page starts again and stalls: the message of the dialog that shows.
	 */
	static String codePageRedirectedThenStalled(Activity form, int page, String url) throws InterruptedException {
		WebView web = (WebView) form.findViewById(page);
		WebViewClient client = shadowOf(web).getWebViewClient();
		Dialog before = ShadowDialog.getLatestDialog();
		// All times are counted from just before the first page start, so the idle waits are
		// absolute marks, not gaps between steps.
		long start = System.currentTimeMillis();
		client.onPageStarted(web, url, null);
		idleTill(start, 750);
		// The redirect starts a second page before the first one finishes; the finish at 1.8 s is
		// for the redirected URL only.
		client.onPageStarted(web, url + "&redirected=1", null);
		idleTill(start, 1800);
		client.onPageFinished(web, url + "&redirected=1");
		idleTill(start, 2400);
		// Up to 2.4 s the newest dialog must still be the one from before, so no failure dialog
		// was shown for the page that finished.
		assertSame("a page that finished in time was reported as failed", before, ShadowDialog.getLatestDialog());
		// This start gets no finish, so the page runs out of time and nextDialogMessage() waits up
		// to 30 s for its dialog.
		client.onPageStarted(web, url, null);
		return nextDialogMessage(before);
	}

	/** Taps MainView's menu row (from 0): the intent it starts. */
	static Intent openRow(MainView main, int row) {
		tap((ListView) main.findViewById(R.id.lv_main), row);
		return shadowOf(main).getNextStartedActivity();
	}

	/** Taps the list's row. */
	static void tap(ListView list, int position) {
		// The row view comes fresh from the adapter, and the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The screen the intent opens, checked to be that screen, built and set up. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Taps the button, checks it opens the chooser screen, taps the row of its list there and hands
	 * the chooser's result back.
	 */
	static void choose(Activity opener, int button, Class<? extends Activity> chooser, int list, int row) {
		opener.findViewById(button).performClick();
		Intent pick = shadowOf(opener).getNextStartedActivity();
		Activity shown = open(chooser, pick);
		tap((ListView) shown.findViewById(list), row);
		// The chooser's own result code and intent are handed back, so the opener sees exactly
		// what the chooser set; pickStation() instead builds the answer itself.
		shadowOf(opener).receiveResult(pick, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
	}

	/** Taps the button that opens the station picker and hands its answer, the station, back: the picker's intent. */
	static Intent pickStation(Activity form, int button, String station) {
		form.findViewById(button).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		// The picker is never built; its answer carries the station name under the
		// "SelectedStation" extra.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("SelectedStation", station));
		return pick;
	}

	/** Types the text into the field and taps the button. */
	static void typeAndTap(Activity activity, int field, String text, int button) {
		((EditText) activity.findViewById(field)).setText(text);
		activity.findViewById(button).performClick();
	}

	/** Waits for the check-code image to show its drawing. */
	static void waitForCode(Activity activity, int image) throws InterruptedException {
		ImageView code = (ImageView) activity.findViewById(image);
		waitFor(() -> code.getVisibility() == View.VISIBLE && code.getDrawable() != null);
	}

	/** The text of the activity's TextView. */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of a view's visible TextViews, trimmed, the non-empty ones with between them. */
	static String texts(View view, String between) {
		if (view instanceof TextView) {
			// A hidden TextView gives "", so it adds neither text nor separator; the visibility of
			// groups themselves is not checked.
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString().trim() : "";
		}
		StringBuilder all = new StringBuilder();
		// A view that is neither a TextView nor a ViewGroup runs no rounds and yields "".
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String part = texts(((ViewGroup) view).getChildAt(i), between);
			// The separator goes in only between two non-empty parts: children "A", "" and "B"
			// joined by " " give "A B".
			all.append(all.length() == 0 || part.isEmpty() ? "" : between).append(part);
		}
		return all.toString();
	}

	/** The texts of each row of the list. */
	static List<String> rows(ListView list, String between) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Row views are built by the adapter, so rows that are off screen are read too.
			rows.add(texts(list.getAdapter().getView(i, null, list), between));
		}
		return rows;
	}

	/** The text of a view of the newest dialog (a FenrolorDialog: textView_msg_/textView_title_fenrolorDialog). */
	static String dialogText(int id) {
		// The newest dialog must hold a view with that id, or this throws a NullPointerException.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** The newest dialog's message. */
	static String dialogMessage() {
		return dialogText(R.id.textView_msg_fenrolorDialog);
	}

	/** Taps a button of the newest dialog (btn_left_/btn_right_fenrolorDialog). */
	static void tapDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** Waits for a FenrolorDialog other than before to show: its message. */
	static String nextDialogMessage(Dialog before) throws InterruptedException {
		// All three checks are needed: the dialog must be the app's own kind, not the one that was
		// newest before, and showing, so that an earlier or hidden dialog is not taken.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof FenrolorDialog && ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().isShowing());
		return dialogMessage();
	}
}
