/*
 * Declares only signatures: every operation returns a boolean except onSubmitExtendInfo, and what
 * true or false means is left to each implementation.
 */
package com.solletor.cloud;

/**
 * Host-implemented channel SDK calls that SdkManager forwards to.
 */
public interface ISdkListener {
	public void onSubmitExtendInfo(String jsonString);
	public boolean logout();
	public boolean payment(int price, String productId, String productName, String productDesc,
			String callbackInfo, String callbackURL, String billNo, String gameOrderId,
			String roleId, String serverId, String extraInfo);
	/**
	 * Takes a boxed Boolean, so null can be passed.
	 */
	public boolean login(Boolean result);
	public boolean queryAddiction(String function, String jsonString);
	public boolean openUserCenter();
	public boolean realNameRegister(String value);
	public boolean switchAccount();
}
