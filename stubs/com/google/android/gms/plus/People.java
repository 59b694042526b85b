// Stand-in for Google+'s people API: the profile of the account signed in on this device.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public class People {
	/** The current person, or null when the account has no profile. */
	public Person getCurrentPerson(GoogleApiClient client) {
		client.checkConnected();
		return Plus.person;
	}
}
