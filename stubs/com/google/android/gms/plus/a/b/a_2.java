// Stand-in for Google+'s person: the signed-in account's profile id and display name.
package com.google.android.gms.plus.a.b;

public class a_2 {
	private final String id;
	private final String displayName;

	public a_2(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	/** Display name. */
	public String f() {
		return displayName;
	}

	/** Id. */
	public String g() {
		return id;
	}

	@Override
	public String toString() {
		return "Person{" + id + ", " + displayName + "}";
	}
}
