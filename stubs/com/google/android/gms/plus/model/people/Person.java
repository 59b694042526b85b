// Stand-in for Google+'s person: the signed-in account's profile id and display name.
package com.google.android.gms.plus.model.people;

public class Person {
	private final String id;
	private final String displayName;

	public Person(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return "Person{" + id + ", " + displayName + "}";
	}
}
