package com.solletor.cloud.googlebilling;

/** Told how a purchase flow ended: purchase is null unless it was paid; requestCode is the flow's. */
public interface IabHelper$OnIabPurchaseFinishedListener {
	void onPurchaseFinished(IabResult result, Purchase purchase, int requestCode);
}
