/*
 * Host side of GoogleBillingManager: each notify call lands on one of these methods, and
 * isStoreExist answers is_exist_store.
 */
package com.solletor.cloud;

public interface IGoogleBillingListener {

	public void onInit(String desc);
	public void onBuyProduct(String productId, String developerPayload, String extra);
	public boolean isStoreExist();
	public void onPurchased(String extra);
	public void onConsumed(String receipt);

}
