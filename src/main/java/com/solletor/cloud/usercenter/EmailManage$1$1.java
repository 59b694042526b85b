package com.solletor.cloud.usercenter;

class EmailManage$1$1 implements Runnable
{
	final EmailManage$1 outer;

	EmailManage$1$1(final EmailManage$1 outer)
	{
		this.outer = outer;
	}

	@Override
	public void run()
	{
		EmailManage.accounts.put(EmailManage.pendingAccount.email, EmailManage.pendingAccount);
		EmailManage.saveAccounts();
	}
}
