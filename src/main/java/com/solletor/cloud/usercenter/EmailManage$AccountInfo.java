package com.solletor.cloud.usercenter;

class EmailManage$AccountInfo {
	public String email;
	
	public EmailManage$AccountInfo()
	{
		this.email = null;
	}
}
