// Stand-in for Google+'s entry class: the Plus API and login scope, the people and account APIs.
// Holds the device account's profile (a test sets it with setPerson; null means no profile).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public class Plus {
	/** The Plus API. */
	public static final Api API = new Api("plus-api");
	/** The login scope. */
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("plus-login-scope");
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	static final Person DEFAULT_PERSON = new Person("person-1", "Player One");
	static Person person = DEFAULT_PERSON;
	static int accountClears = 0;

	/** Test control: the profile of the account on this device, or null for none. */
	public static void setPerson(Person p) {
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
