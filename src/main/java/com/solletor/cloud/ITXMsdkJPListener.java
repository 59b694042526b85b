/*
 * Callback interface the host implements, made up mostly of void notifications. Only seven methods
 * return a value: getUserId, isCodeValid, getMessageByCode, setEnabled, getChannelId, getVersion
 * and getConfig. Many methods come in families whose parameter lists grow by appending fields, so
 * handling for a longer variant can share the shorter one's fields. Prices, amounts, counts and
 * balances are passed as strings, not numbers, so implementations must parse them.
 */
package com.solletor.cloud;

public interface ITXMsdkJPListener{

	public void onInitDone();
	public String getUserId();
	public void onErrorCode(int code);
	public void onCodeMessage(int message, String errorcode);
	public void onCodeDetails(int code, String test1,String test2,String test3,String test4);
	public void reportPurchaseEvent(int test1,int test2,String appid,String appname,String tradeno,String tradename,String currencytype,String payamount ,String paytype);
	/**
	 * Six methods start with (int modeResId, String channelId). Each later one appends its own
	 * fields: two for onDetailedStatus, one for onTaggedMessage, three for onExtendedMessage, five
	 * role fields for onRoleInfo and six server fields for onServerInfo.
	 */
	public void onStatusChanged(int modeResId,String channelId);
	public void onDetailedStatus(int modeResId,String channelId,int appResId, String appTip);
	public void onTaggedMessage(int modeResId, String channelId, String retcode);
	public void onExtendedMessage(int modeResId, String channelId,String appPng, String appJpg, String appMessage);
	public void onRoleInfo(int modeResId, String channelId, String roleId, String roleName, String rolePic, String roleLevel, String vipInfo);
	public void onServerInfo(int modeResId, String channelId, String zoneId, String zoneName, String serverId, String serverName, String serverState, String gameVersion);
	public void onLogin(String userId);
	public void onLogout();
	/**
	 * These type-plus-message callbacks take only strings. onCheck, onCompare, onPairEvent and
	 * onPairResult take two, and onTripleResult takes three. The quad, quint and sext results add
	 * count and level, then one or two balance fields.
	 */
	public void onCheck(String checkType, String checkStr);
	public void onCompare(String compareType, String compareStr);
	public void onPairEvent(String pairType, String pairStr);
	public void onTripleResult(String tripleType, String tripleMessage,String tripleCount);
	public void onPairResult(String pairType, String pairMessage);
	public void onOctetEvent(String product_id,String product_name,String amount,String location_char,String post_check,String replace_info,String reserve_data,String platform_info);
	public void onQuadResult(String quadType,String quadMessage,String quadCount,String quadLevel);
	public void onQuintResult(String quintType,String quintMessage,String quintCount,String quintLevel,String quintBalacne);
	public void onSextResult(String sextType,String sextMessage,String sextCount,String sextLevel,String sextBalance,String giftBalacne);
	/**
	 * These eight order fields reappear in the same order at the head of onFullPurchase and
	 * onFullPurchaseExt.
	 */
	public void onOrderInfo(String productId, String productName, String price,String roleId, String roleName, String productNum,String currencyCode, String exInfo);
	/**
	 * Appends purchaseStatus, msg, orderId and platform after the order fields. onFullPurchaseExt
	 * is identical except that costItemId sits just before platform.
	 */
	public void onFullPurchase(String productId, String productName, String price,
			String roleId, String roleName, String productNum,
			String currencyCode, String exInfo, String purchaseStatus,
			String msg, String orderId, String platform);
	public void onFullPurchaseExt(String productId, String productName, String price,
			String roleId, String roleName, String productNum,
			String currencyCode, String exInfo, String purchaseStatus,
			String msg, String orderId, String costItemId, String platform);
	public void onPurchaseWithFlag(String purchasetype,String productId, String productName, String price,String productNum,
			String currency, String purchaseStatus,String msg,String orderId,String marker,String channel,boolean isuserpurchase,String extpparam);
	/**
	 * onPayFlagExt takes these same ten arguments in the same order, plus a trailing channel.
	 */
	public void onPayFlag(String orderId, String productId, String productName, String price,String productNum,String currency,String stutas,
			String message,String extparams,boolean isuserpurchase);
	public void onPayFlagExt(String orderId, String productId, String productName, String price, String productNum,
									  String currency, String stutas, String message, String extparams, boolean isuserpurchase,String channel);
	/**
	 * The only purchase callback that carries an int seqno and a second boolean, istranspay,
	 * besides isuserpurchase.
	 */
	public void onFullCallback(String retcode, String purchasetype, String productId, String productName, String price, String productnum,
							   String orderId, String ext, String gwCode,boolean isuserpurchase,String marker,int seqno,boolean istranspay,String paytype,String costid);

	public void onCode(int code);
	public void onExit(String channelId);
	public boolean isCodeValid(int message);
	public String getMessageByCode(int code, String message);

	/**
	 * Lifecycle-style notifications: onResume, onStart, onDestroy and onReset take no arguments,
	 * while onPause, onFocus, onStop, onRestart and onUpdate take the channel id.
	 */
	public void onResume();
	public void onPause(String channelId);
	public void onFocus(String channelId);
	public void onStart();
	public void onStop(String channelId);
	public void onDestroy();
	public void onRestart(String channelId);
	public void onReset();
	public void onUpdate(String channelId);

	public boolean setEnabled(boolean enabled);
	public String getChannelId();
	public void onMessageReceived(String keyword);
	public void onNotify(String fileurl);
	public void onShow(String channelId);
	public void onHide();

	public String getVersion();
	public String getConfig(String key);
}
