/*
 * Drives the SDK end to end under Robolectric against a local OfferServer. Each test resets
 * JYOfferWall's singleton, points the app's meta-data at the server and inits the wall. Replies
 * are posted to the main looper, so await idles that looper until a result appears. Other tests
 * call NetClient and FileCache directly to check answers, cancellation and eviction.
 */
package com.jy.func.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jy.func.JYOfferActivity;
import com.jy.func.JYOfferDetail;
import com.jy.func.JYOfferWall;
import com.jy.func.JYService;
import com.jy.func.lner.CheckPointListener;
import com.jy.func.net.NetClient;
import com.jy.func.net.NetParams;
import com.jy.func.net.NetResponseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.OfferServer;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

	private OfferServer server;
	private Application app = RuntimeEnvironment.getApplication();
	private JYOfferWall wall;

	/** Inits the SDK as a host app does, its manifest pointing at the stand-in server. */
	@Before
	public void init() throws Exception {
		// Port 0 lets the system pick a free port, and baseUrl reports the one chosen.
		server = new OfferServer(0);
		Bundle metaData = new Bundle();
		metaData.putString("JY_SERVER_URL", server.baseUrl());
		// Sets the meta-data the SDK reads as its server URL, as a host manifest would.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		Field instance = JYOfferWall.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clears the static singleton so that getInstance builds a fresh wall for this test.
		instance.set(null, null);
		wall = JYOfferWall.getInstance(app);
		wall.init(app, "u1", "app", "key");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Checks the points, or consumes n of them. */
	private String points(int n) throws InterruptedException {
		String[] got = {null};
		CheckPointListener listener = new CheckPointListener() {
			public void onSuccess(int points) {
				// Both outcomes become text, so one string comparison checks either.
				got[0] = "" + points;
			}

			public void onFailure(String message) {
				got[0] = "failure " + message;
			}
		};
		if (n == 0) {
			wall.checkPoints(listener);
		} else {
			wall.consumePoints(n, listener);
		}
		await(() -> got[0] != null);
		return got[0];
	}

	private static ViewGroup content(Activity activity) {
		// The content frame's first child is the view the page passed to setContentView.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private String nextActivity() {
		Intent next = shadowOf(app).getNextStartedActivity();
		// Adds the flags to the class name so a test can see whether FLAG_ACTIVITY_NEW_TASK was
		// set.
		return next == null ? null : next.getComponent().getClassName() + " " + next.getFlags();
	}

	/** Runs the main looper until the condition holds, for 10 seconds at most. */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Idling runs the callbacks posted to the main looper; the sleep gives pool threads time
		// to answer.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static class Answer implements NetResponseHandler {
		volatile String got;

		public void onSuccess(int statusCode, byte[] body) {
			got = "success " + statusCode + " " + new String(body);
		}

		public void onFailure(int statusCode, byte[] body, Throwable error) {
			got = "failure " + statusCode;
		}
	}

	private RequestHandle get(String path, Answer answer) {
		NetClient client = new NetClient();
		client.applyDefaults();
		NetParams params = new NetParams();
		// The space checks encoding: the query becomes uid=u+1.
		params.put("uid", "u 1");
		return client.get(null, server.baseUrl() + path, params, answer);
	}

	@Test
	public void pointsAreCheckedAndConsumedAndNoServerGivesTheError() throws Exception {
		// A new uid starts at 0. The direct download of offer 3 credits 80, and consuming 30
		// leaves 50. Asking for 60 then fails with the server's error text and leaves the balance
		// at 50.
		assertEquals("0", points(0));
		new URL(server.baseUrl() + "download?offer=3&uid=u1").openStream().close();
		assertEquals("80", points(0));
		assertEquals("50", points(30));
		assertEquals("failure cannot consume 60 of 50 points", points(60));
		assertEquals("50", points(0));
		server.stop();
		// With the server stopped, the failure text is the I/O error's toString.
		assertTrue(points(0).startsWith("failure java.net.ConnectException"));
		Robolectric.buildActivity(JYOfferActivity.class).setup();
		// The list page reports the failed offer request with a toast.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void serviceStoresThePackageAndTheServerCreditsThePoints() throws Exception {
		Intent intent = new Intent().putExtra("id", "1").putExtra("url", server.baseUrl() + "download?offer=1&uid=u1");
		// Start id 7 is the id the service passes to stopSelf, so the service stops itself after
		// the download.
		ServiceController<JYService> service = Robolectric.buildService(JYService.class, intent).create().startCommand(0, 7);
		await(() -> shadowOf(service.get()).isStoppedBySelf());
		// The package lands under the offer id in the jy_func cache folder, and the download
		// credits offer 1's 50 points.
		byte[] stored = Files.readAllBytes(new File(app.getCacheDir(), "jy_func/1").toPath());
		assertTrue(new String(stored).startsWith("stand-in package of offer 1"));
		assertEquals("50", points(0));
	}

	@Test
	public void wallOpensOnceWithTheStoredNames() throws Exception {
		String newTask = " " + Intent.FLAG_ACTIVITY_NEW_TASK;
		wall.showOfferWall(app);
		ActivityController<JYOfferActivity> list = Robolectric.buildActivity(JYOfferActivity.class).setup();
		// Opened from the application context, so the new-task flag is added.
		assertEquals(JYOfferActivity.class.getName() + newTask, nextActivity());
		wall.showOfferWall(app);
		// While the list page is showing, a second call starts nothing.
		assertNull(nextActivity());
		list.destroy();
		// With an empty detail name, the stored names are not used and the SDK's own page opens.
		wall.setActivityName("a.List", "", "a.Service");
		wall.showOfferWall(app);
		assertEquals(JYOfferActivity.class.getName() + newTask, nextActivity());
		wall.setActivityName("a.List", "a.Detail", "a.Service");
		wall.showOfferWall(app);
		assertEquals("a.List" + newTask, nextActivity());
	}

	@Test
	public void listPageOpensTheDetailPageWhoseButtonStartsTheService() throws Exception {
		wall.setTitle("Earn points");
		boolean[] signedOut = {false};
		wall.setOnSignOutListener(() -> signedOut[0] = true);
		ActivityController<JYOfferActivity> controller = Robolectric.buildActivity(JYOfferActivity.class).setup();
		ListView list = (ListView) content(controller.get());
		// The offers arrive asynchronously; the three rows appear once the reply is handled.
		await(() -> list.getCount() == 3);
		assertEquals("Earn points", controller.get().getTitle());
		assertEquals("Puzzle Garden  +50", list.getItemAtPosition(0));

		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(app).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(JYOfferDetail.class, detail).setup().get();
		assertEquals("Puzzle Garden", ((TextView) content(page).getChildAt(0)).getText().toString());
		// Child 3 is the Download button that follows the three text views.
		content(page).getChildAt(3).performClick();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(JYOfferDetail.class.getName() + " " + JYService.class.getName(),
				detail.getComponent().getClassName() + " " + service.getComponent().getClassName());
		// The service intent carries the url and id copied from the detail extras.
		assertEquals(server.baseUrl() + "download?offer=1&uid=u1 1", service.getStringExtra("url") + " " + service.getStringExtra("id"));

		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		controller.destroy();
		// Going back finishes the list page, and destroying it runs the sign-out listener.
		assertTrue(signedOut[0]);
	}
	@Test
	public void requestsAreAnsweredUnlessCancelled() throws Exception {
		Answer points = new Answer(), missing = new Answer(), cancelled = new Answer();
		RequestHandle handle = get("points", points);
		get("nothing", missing);
		RequestHandle cancel = get("points", cancelled);
		// Cancelled before it answered, the handle reports both cancelled and finished.
		assertTrue(cancel.cancel(true) && cancel.isCancelled() && cancel.isFinished());
		await(() -> points.got != null && missing.got != null);
		// The server answers /points with 0 for uid "u 1" and answers /nothing with 404.
		assertEquals("success 200 {\"points\":0}", points.got);
		assertEquals("failure 404", missing.got);
		// The cancelled request never calls back.
		assertNull(cancelled.got);
		assertTrue(handle.clearIfDone());
		// Once the request is done, clearIfDone drops the handle's request reference.
		assertNull(handle.request.get());
	}

	@Test
	public void cacheCountsFilesOnDiskAndDropsTheLeastRecentlyUsed() throws Exception {
		File dir = Files.createTempDirectory("cache").toFile();
		File old = new File(dir, "old");
		File recent = new File(dir, "recent");
		Files.write(old.toPath(), new byte[3]);
		Files.write(recent.toPath(), new byte[4]);
		// old gets the earlier time, and the test expects it to be evicted first.
		old.setLastModified(1000000000000L);
		FileCache cache = new FileCache(dir, 1000, 2);
		// The scan runs on its own thread; the wait lasts until it has counted 2 files of 3 + 4
		// bytes.
		await(() -> cache.manager.cacheCount.get() == 2 && cache.manager.cacheSize.get() == 7);
		// A third file exceeds the count limit of 2, so the oldest goes, leaving 2 files of 4 + 5
		// = 9 bytes.
		cache.put("new", new byte[5]);
		assertFalse(old.exists());
		assertTrue(recent.exists() && new File(dir, "new").length() == 5);
		assertEquals(2, cache.manager.cacheCount.get());
		assertEquals(9, cache.manager.cacheSize.get());
	}

	@Test
	public void encodersGiveKnownOutput() {
		// Both helpers give null for null input.
		assertNull(new ByteEncoder().encode(null));
		// "A" and seven spaces of padding; the last byte is XORed with 0x1a.
		assertEquals("ebcacacacacacadk", new ByteEncoder().encode("A"));
		assertEquals("\\u00b41\\uae9", UnicodeHelper.toUnicodeEscape("A\u00e9"));
		assertNull(UnicodeHelper.toUnicodeEscape(null));
		assertEquals("41:42:", UnicodeHelper.toHexColonString("AB"));
	}
}
