package com.solletor.cloud.googlebilling;

/** Told the owned purchases that IabHelper.queryInventoryAsync found (inventory is null on failure). */
public interface IabHelper$QueryInventoryFinishedListener {
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
