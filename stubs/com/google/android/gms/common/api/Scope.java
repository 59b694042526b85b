// Stand-in for a Play services scope that a client is built with (the Games and Plus scopes).
package com.google.android.gms.common.api;

public class Scope {
	private final String name;

	public Scope(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
