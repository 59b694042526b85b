// Stand-in for the Facebook SDK's Graph request. In place of Facebook's servers it answers from a
// small in-memory Graph, on the main looper: GET "me" (the signed-in user), GET "me/friends"
// ({"data":[friends]}), POST to any path (stores the parameters as a new object and answers its
// {"id"}), GET of a posted id (that object), DELETE of a posted id ({"success":true}). Without an
// open session, or for any other path, it answers an error and no graph object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	private static final String USER_ID = "1000";
	private static final String USER_NAME = "Stand-in User";
	private static final String[][] FRIENDS = {
		{ "1001", "Friend One" }, { "1002", "Friend Two" }, { "1003", "Friend Three" } };

	private static final Map<String, JSONObject> posted = new HashMap<String, JSONObject>();
	private static int postCount;

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCompleted(answer());
			}
		});
	}

	private Response answer() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("An open session is required to query the Graph."));
		}
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		try {
			if (httpMethod == HttpMethod.POST) {
				String id = USER_ID + "_" + (++postCount);
				JSONObject object = new JSONObject();
				if (parameters != null) {
					for (String key : parameters.keySet()) {
						object.put(key, String.valueOf(parameters.get(key)));
					}
				}
				object.put("id", id);
				posted.put(id, object);
				return new Response(new GraphObject(new JSONObject().put("id", id)), null);
			}
			if (httpMethod == HttpMethod.DELETE) {
				if (posted.remove(path) == null) {
					return new Response(null, new FacebookRequestError("Unsupported delete request: " + path));
				}
				return new Response(new GraphObject(new JSONObject().put("success", true)), null);
			}
			if (path.equals("me")) {
				return new Response(new GraphObject(user(USER_ID, USER_NAME)), null);
			}
			if (path.equals("me/friends")) {
				JSONArray data = new JSONArray();
				for (String[] friend : FRIENDS) {
					data.put(user(friend[0], friend[1]));
				}
				return new Response(new GraphObject(new JSONObject().put("data", data)), null);
			}
			if (posted.containsKey(path)) {
				return new Response(new GraphObject(posted.get(path)), null);
			}
			return new Response(null, new FacebookRequestError("Unsupported get request: " + path));
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
	}

	private static JSONObject user(String id, String name) throws JSONException {
		return new JSONObject().put("id", id).put("name", name);
	}
}
