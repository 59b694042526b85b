/*
 * Runnable that adds TelphoneManage.pendingAccount to the account map, keyed by phone number, then
 * saves the map.
 */
package com.solletor.cloud.usercenter;

class AccountAddTask implements Runnable {
	
	final TelphoneResponseListener outer;
	
	AccountAddTask (TelphoneResponseListener outerthis)
	{
		outer = outerthis;
	}
	@Override
	public void run() {
		TelphoneManage.accounts.put(TelphoneManage.pendingAccount.phoneNumber, TelphoneManage.pendingAccount);
		TelphoneManage.saveAccounts();
	}
}
