// Stand-in for Google+'s entry class: the Plus API and login scope, the people and account APIs.
// Holds the device account's profile (a test sets it with setPerson; null means no profile).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.a.b.a_2;

public class d {
	/** The Plus API. */
	public static final Api c = new Api("plus-api");
	/** The login scope. */
	public static final Scope d = new Scope("plus-login-scope");
	public static final People g = new People();
	public static final Account h = new Account();

	static final a_2 DEFAULT_PERSON = new a_2("person-1", "Player One");
	static a_2 person = DEFAULT_PERSON;
	static int accountClears = 0;

	/** Test control: the profile of the account on this device, or null for none. */
	public static void setPerson(a_2 p) {
		person = p;
	}

	/** Test read: how many times the app's default account was cleared. */
	public static int accountClearCount() {
		return accountClears;
	}

	public static void reset() {
		person = DEFAULT_PERSON;
		accountClears = 0;
	}
}
