// Stand-in for a Play services API that a client is built with (Games, Plus).
package com.google.android.gms.common.api;

public class Api {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
