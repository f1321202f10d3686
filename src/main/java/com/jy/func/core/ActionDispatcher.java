/*
 * Carries out the SDK's requests in one switch: dispatch picks a branch from the page number and,
 * for pages 1 to 3, from the step in args[0]. It then builds the list page, builds the detail
 * page, stores a download, or asks the server for points. Server replies reach a JsonAnswer, which
 * turns them into onJson or onError. The list page sets the static sShowing flag and its step 1
 * clears it. The single INSTANCE holds the sign-out listener that page 6 sets and step 1 calls.
 */
package com.jy.func.core;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.func.JYOfferActivity;
import com.jy.func.JYOfferDetail;
import com.jy.func.JYService;
import com.jy.func.lner.CheckPointListener;
import com.jy.func.lner.SignOutListener;
import com.jy.func.net.NetParams;
import com.jy.func.net.NetResponseHandler;
import com.jy.func.tool.PrefStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the SDK's jobs by page: 0 show the wall, 1 list page, 2 detail page, 3 service, 4 check
 * points, 5 consume points, 6 set the sign-out listener. Pages 1 to 3 get their step first.
 */
public enum ActionDispatcher {
	INSTANCE;

	/**
	 * The detail page shows only the first three of these, so name, desc and points must stay at
	 * the front.
	 */
	private static final String[] OFFER_KEYS = {"name", "desc", "points", "id", "url"};

	private static boolean sShowing = false;

	private SignOutListener mSignOutListener = null;

	/**
	 * The context is not read; the flag is static, so every caller sees the same value.
	 */
	public static boolean isShowing(Context context) {
		return sShowing;
	}

	public Object dispatch(Context context, int page, Object... args) {
		// args must hold at least one element, or this line throws; a first argument that is not
		// an Integer gives step -1, which matches no step branch, so pages 1 to 3 then do nothing.
		int step = args[0] instanceof Integer ? (Integer) args[0] : -1;
		if (page == 0) {
			// When no name is stored under this preferences key, JYOfferActivity opens.
			Intent wall = component(context, "0x111160", JYOfferActivity.class);
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK, or Android refuses the start; from an Activity the page
			// joins that activity's task.
			if (!(context instanceof Activity)) {
				wall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(wall);
		} else if (page == 1 && step == 0) {
			// Steps 0 and 2 cast the context, so they need an Activity.
			createList((Activity) context);
		} else if (page == 1 && step == 1) {
			// The flag is cleared before the listener runs, so the listener already sees isShowing
			// false.
			sShowing = false;
			if (mSignOutListener != null) {
				mSignOutListener.onSignOut();
			}
		} else if (page == 1 && step == 2) {
			((Activity) context).finish();
		} else if (page == 2 && step == 0) {
			createDetail((Activity) context);
		} else if (page == 3 && step == 1 && args[1] != null) {
			// A null intent is a restart by the system. Bind (step 3) returns null.
			download((Service) context, (Intent) args[1], (Integer) args[3]);
		} else if (page == 4) {
			// Pages 4 and 5 ignore args[0]; the listener is args[1] for a check and args[2] for a
			// consume, whose amount in args[1] is sent as text, e.g. 30 becomes points=30.
			points(context, "points", SdkEnvironment.requestParams(), (CheckPointListener) args[1]);
		} else if (page == 5) {
			NetParams params = SdkEnvironment.requestParams();
			params.put("points", String.valueOf(args[1]));
			points(context, "consume", params, (CheckPointListener) args[2]);
		} else if (page == 6) {
			// A later call replaces the listener; passing null removes it.
			mSignOutListener = (SignOutListener) args[1];
		}
		return null;
	}

	/** The component setActivityName stored under the key, else the SDK's own. */
	private static Intent component(Context context, String key, Class<?> def) {
		// An empty stored name, or none, falls back to def's class name.
		String name = PrefStore.getString(context, key, "");
		return new Intent().setClassName(context, name.isEmpty() ? def.getName() : name);
	}

	private static void createList(final Activity activity) {
		sShowing = true;
		String title = PrefStore.getString(activity, "JYTitle", "");
		if (!title.isEmpty()) {
			activity.setTitle(title);
		}
		// offers and the adapter's rows are filled in the same order, so a clicked position
		// indexes the matching JSON object.
		final List<JSONObject> offers = new ArrayList<JSONObject>();
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> {
			Intent detail = component(activity, "0x111161", JYOfferDetail.class);
			for (String key : OFFER_KEYS) {
				// optString gives "" for a missing key, so every extra is present on the detail
				// intent.
				detail.putExtra(key, offers.get(position).optString(key));
			}
			activity.startActivity(detail);
		});
		activity.setContentView(list);
		new JsonAnswer() {
			void onJson(String json) throws JSONException {
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					offers.add(array.getJSONObject(i));
					// Indexing by i works because offers starts empty. A row reads like "Puzzle
					// Garden  +50". An offer without a name or an int points throws JSONException,
					// which onSuccess turns into an onError toast, and rows already added stay.
					adapter.add(offers.get(i).getString("name") + "  +" + offers.get(i).getInt("points"));
				}
			}

			void onError(String message) {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		}.ask(activity, "offers", SdkEnvironment.requestParams());
	}

	private static void createDetail(final Activity activity) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Shows name, desc and points in that order, so the Download button becomes the layout's
		// fourth child.
		for (int i = 0; i < 3; i++) {
			TextView text = new TextView(activity);
			text.setText(activity.getIntent().getStringExtra(OFFER_KEYS[i]));
			layout.addView(text);
		}
		Button download = new Button(activity);
		download.setText("Download");
		// putExtras copies all the detail intent's extras, so the service gets url and id as well.
		download.setOnClickListener(v -> activity.startService(
				component(activity, "0x111159", JYService.class).putExtras(activity.getIntent())));
		layout.addView(download);
		activity.setContentView(layout);
	}

	/** The service stops also when the download failed. */
	private static void download(final Service service, final Intent intent, final int startId) {
		// Null params add no query, so the url is fetched as given.
		RequestHandle.execute(service, intent.getStringExtra("url"), null, new NetResponseHandler() {
			public void onSuccess(int statusCode, byte[] body) {
				// The body is stored in the cache folder under the offer id as its file name.
				FileCache.get(service).put(intent.getStringExtra("id"), body);
				// stopSelf with this start id stops the service only if no later start has
				// arrived, so overlapping downloads are not cut short.
				service.stopSelf(startId);
			}

			public void onFailure(int statusCode, byte[] body, Throwable error) {
				service.stopSelf(startId);
			}
		});
	}

	private static void points(Context context, String path, NetParams params, final CheckPointListener listener) {
		new JsonAnswer() {
			void onJson(String json) throws JSONException {
				// A reply without an int points field throws, and the exception text reaches
				// onFailure.
				listener.onSuccess(new JSONObject(json).getInt("points"));
			}

			void onError(String message) {
				listener.onFailure(message);
			}
		}.ask(context, path, params);
	}

	/** Asks the server; a failure gives its error text, else the status or the I/O error. */
	private abstract static class JsonAnswer implements NetResponseHandler {

		void ask(Context context, String path, NetParams params) {
			RequestHandle.execute(context, SdkEnvironment.INSTANCE.getServerUrl() + path, params, this);
		}

		abstract void onJson(String json) throws JSONException;

		abstract void onError(String message);

		/**
		 * Runs for 2xx answers only; the body is read as UTF-8, and a parse failure goes to
		 * onError.
		 */
		public void onSuccess(int statusCode, byte[] body) {
			try {
				onJson(new String(body, StandardCharsets.UTF_8));
			} catch (JSONException e) {
				onError(e.toString());
			}
		}

		public void onFailure(int statusCode, byte[] body, Throwable error) {
			// The message comes from the I/O error's text first, then the body's error field, then
			// the status. A 400 with {"error":"cannot consume 60 of 50 points"} gives that text; a
			// 404 whose body is not JSON keeps "HTTP 404".
			String message = "HTTP " + statusCode;
			try {
				message = error != null ? error.toString() : new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("error");
			} catch (JSONException e) {
				// No error text in the answer: its status is the message.
			}
			onError(message);
		}
	}
}
