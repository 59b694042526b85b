// Stand-in for Google+'s account API.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.n;

public class Account {
	/** Clears the account chosen for this app. */
	public void a(n client) {
		client.checkConnected();
		d.accountClears++;
	}
}
