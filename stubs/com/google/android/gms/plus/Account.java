// Stand-in for Google+'s account API.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public class Account {
	/** Clears the account chosen for this app. */
	public void clearDefaultAccount(GoogleApiClient client) {
		client.checkConnected();
		Plus.accountClears++;
	}
}
