// Stand-in for Play services' client builder: collects callbacks and APIs, builds the client.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class o {
	private final Context context;
	private final List<q> callbacks = new ArrayList<q>();
	private final List<r> failureListeners = new ArrayList<r>();
	private final List<a> apis = new ArrayList<a>();

	public o(Context context) {
		this.context = context;
	}

	public o a(q callback) {
		callbacks.add(callback);
		return this;
	}

	public o a(r listener) {
		failureListeners.add(listener);
		return this;
	}

	/** Adds an API or scope. */
	public o a(a api) {
		apis.add(api);
		return this;
	}

	public n b() {
		return new n(context, callbacks, failureListeners, apis);
	}
}
