// Stand-in for a Play services API or scope that a client is built with (Games, Plus and their scopes).
package com.google.android.gms.common.api;

public class a {
	private final String name;

	public a(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
