// Stand-in for the Google Play store's in-app billing service: answers unpaid unless a test calls setPaid(true).
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The store, one per host. It is the binder that IabHelper binds to; nothing on this machine
 * installs it by itself. The host (a Robolectric test or the start) installs it so:
 *
 * <pre>
 * InAppBillingService store = new InAppBillingService(application);
 * ShadowPackageManager pm = shadowOf(application.getPackageManager());
 * pm.addServiceIfNotPresent(InAppBillingService.COMPONENT);
 * pm.addIntentFilterForService(InAppBillingService.COMPONENT, new IntentFilter(InAppBillingService.ACTION));
 * shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
 *         InAppBillingService.bindIntent(), InAppBillingService.COMPONENT, store);
 * </pre>
 *
 * The package manager entry makes the service found (is_exist_store, IabHelper setup); the binder
 * entry is what bindService connects to. Without them, setup reports BILLING_UNAVAILABLE.
 *
 * A purchase: getBuyIntent hands out a PendingIntent for the store's purchase screen, which the
 * app starts for a result. The host plays that screen: finishPurchase(data) fills the result
 * data and returns the result code, which go back to the activity that started it:
 *
 * <pre>
 * ShadowActivity.IntentSenderRequest request = shadowOf(gameActivity).getLastIntentSenderRequest();
 * Intent data = new Intent();
 * int resultCode = store.finishPurchase(data);
 * shadowOf(gameActivity).callOnActivityResult(request.requestCode, resultCode, data);
 * </pre>
 *
 * Unpaid (the default) the screen comes back RESULT_CANCELED with RESPONSE_CODE 1 (user
 * cancelled) and nothing is owned. After setPaid(true) it comes back RESULT_OK with the purchase
 * (INAPP_PURCHASE_DATA: orderId, packageName, productId, purchaseTime, purchaseState,
 * developerPayload, purchaseToken; INAPP_DATA_SIGNATURE is empty, the stand-in signs nothing),
 * and the purchase is owned until consumed: getPurchases lists it, consumePurchase removes it.
 */
public class InAppBillingService extends IInAppBillingService.Stub {
	public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String PACKAGE = "com.android.vending";
	public static final ComponentName COMPONENT = new ComponentName(PACKAGE, InAppBillingService.class.getName());

	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_DEVELOPER_ERROR = 5;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	private final Context context;
	private boolean paid = false;
	/** The purchase screen handed out by the last getBuyIntent, until finishPurchase. */
	private Intent pendingPurchase;
	/** Owned purchases, as their JSON. */
	private final ArrayList<JSONObject> owned = new ArrayList<JSONObject>();

	public InAppBillingService(Context context) {
		this.context = context;
	}

	/** The intent an app binds the billing service with. */
	public static Intent bindIntent() {
		Intent intent = new Intent(ACTION);
		intent.setPackage(PACKAGE);
		return intent;
	}

	/** Only a test calls this: from then on the purchase screen comes back paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** Plays the purchase screen last handed out: fills data and returns the activity result code. */
	public int finishPurchase(Intent data) {
		Intent request = pendingPurchase;
		pendingPurchase = null;
		if (request == null || !paid) {
			data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
			return Activity.RESULT_CANCELED;
		}
		JSONObject purchase = new JSONObject();
		try {
			purchase.put("orderId", "GPA." + UUID.randomUUID());
			purchase.put("packageName", request.getStringExtra("packageName"));
			purchase.put("productId", request.getStringExtra("productId"));
			purchase.put("purchaseTime", System.currentTimeMillis());
			purchase.put("purchaseState", 0);
			purchase.put("developerPayload", request.getStringExtra("developerPayload"));
			purchase.put("purchaseToken", UUID.randomUUID().toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		owned.add(purchase);
		data.putExtra("RESPONSE_CODE", RESULT_OK);
		data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
		data.putExtra("INAPP_DATA_SIGNATURE", "");
		return Activity.RESULT_OK;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		if (apiVersion != 3 || !"inapp".equals(type)) {
			bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
		} else if (sku == null || sku.length() == 0) {
			bundle.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
		} else if (find(packageName, "productId", sku) != null) {
			bundle.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
		} else {
			Intent screen = new Intent("com.android.vending.billing.PURCHASE");
			screen.setPackage(PACKAGE);
			screen.putExtra("packageName", packageName);
			screen.putExtra("productId", sku);
			screen.putExtra("developerPayload", developerPayload);
			pendingPurchase = screen;
			bundle.putInt("RESPONSE_CODE", RESULT_OK);
			bundle.putParcelable("BUY_INTENT",
					PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		if (apiVersion != 3 || !"inapp".equals(type)) {
			bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
			return bundle;
		}
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (JSONObject purchase : owned) {
			if (purchase.optString("packageName").equals(packageName)) {
				data.add(purchase.toString());
				signatures.add("");
			}
		}
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		if (apiVersion != 3) {
			return RESULT_BILLING_UNAVAILABLE;
		}
		JSONObject purchase = find(packageName, "purchaseToken", purchaseToken);
		if (purchase == null) {
			return RESULT_ITEM_NOT_OWNED;
		}
		owned.remove(purchase);
		return RESULT_OK;
	}

	private JSONObject find(String packageName, String key, String value) {
		for (JSONObject purchase : owned) {
			if (purchase.optString("packageName").equals(packageName) && purchase.optString(key).equals(value)) {
				return purchase;
			}
		}
		return null;
	}
}
