/*
 * startSetup must run first: it binds to the service, and setupDone becomes true only when
 * isBillingSupported answers OK, which every later operation checks through checkSetupDone. A
 * purchase spans two calls: launchPurchaseFlow stores requestCode and purchaseListener, and
 * handleActivityResult, fed from the activity's result, matches and clears them.
 * queryInventoryAsync and consumeAsync call the service on the caller's thread and post only the
 * listener call to the main looper.
 */
package com.solletor.cloud.googlebilling;

import java.util.ArrayList;

import org.json.JSONException;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

/**
 * Talks to Google Play's in-app billing service (API version 3) for in-app products: binds to
 * the service, checks billing support, runs the purchase flow through the caller's activity
 * result, lists the owned purchases and consumes them. Listeners are told on the main thread.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	/** The helper's own result codes. */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;

	/**
	 * Keys of the Bundles that the service returns and of the Intent extras that the purchase
	 * screen returns.
	 */
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

	/**
	 * Every service call here passes this item type, so only one-off in-app products are set up,
	 * bought, listed or consumed.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";
	static final int API_VERSION = 3;

	Context context;
	Handler handler;
	boolean debugLog = false;
	/**
	 * Set to true only in onServiceConnected when isBillingSupported answers OK; checkSetupDone
	 * throws while it is false.
	 */
	boolean setupDone = false;
	IInAppBillingService service;
	ServiceConnection serviceConnection;

	/** The purchase flow waiting for its activity result. */
	int requestCode;
	/**
	 * Non-null only between starting a buy intent and its matching activity result.
	 */
	OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context ctx) {
		// Keeps the application context, so the helper does not hold the activity it was created
		// from.
		this.context = ctx.getApplicationContext();
		// Whatever thread calls post, the runnable and so the listener callback run on the main
		// thread.
		this.handler = new Handler(ctx.getMainLooper());
	}

	public void enableDebugLogging(boolean enable) {
		this.debugLog = enable;
	}

	/**
	 * Binds to the billing service and checks that it supports in-app products. Without a billing
	 * service on the device the listener is told BILLING_UNAVAILABLE.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		// The platform calls these callbacks on the main thread, so onSetupFinished from a bound
		// service arrives there too.
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				service = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				logDebug("Billing service connected.");
				service = IInAppBillingService.Stub.asInterface(binder);
				IabResult result;
				try {
					// Any answer other than 0, such as 3 (BILLING_UNAVAILABLE), leaves setupDone
					// false and reaches the listener as the result code.
					int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
					if (response == BILLING_RESPONSE_RESULT_OK) {
						setupDone = true;
						result = new IabResult(response, "Setup successful.");
					} else {
						result = new IabResult(response, "Error checking for billing v3 support.");
					}
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				listener.onSetupFinished(result);
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The package is set because bindService refuses implicit service intents from Android 5.0
		// on.
		serviceIntent.setPackage("com.android.vending");
		// An empty match list means there is no billing service to bind; the failure is posted
		// rather than called directly, so the listener is reached on the main thread as in the
		// bound case.
		if (!context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
							"Billing service unavailable on device."));
				}
			});
		}
	}

	/**
	 * Asks the service for a buy intent and starts it for a result with requestCode; the result
	 * must be handed to handleActivityResult, which tells the listener. extraData travels with the
	 * purchase as its developer payload.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		logDebug("Constructing buy intent for " + sku);
		IabResult result;
		try {
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// Bundle.getInt returns 0 for a missing key, so a bundle without RESPONSE_CODE counts
			// as OK.
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Unable to buy item");
			} else {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
				logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
				// Stored before the buy screen starts, because handleActivityResult matches
				// against these two fields.
				this.requestCode = requestCode;
				this.purchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		} catch (IntentSender.SendIntentException e) {
			// The listener was already stored above, so clearing it stops a later activity result
			// from completing a flow that never started.
			this.purchaseListener = null;
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		// Reached only when no purchase screen was started; the listener is then called directly
		// on the caller's thread, not posted.
		logError("Purchase flow not started: " + result);
		if (listener != null) {
			listener.onPurchaseFinished(result, null, requestCode);
		}
	}

	/**
	 * Ends the purchase flow started with this request code. Returns false for any other request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, or any result once the flow has ended, return false and
		// are left to the caller.
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// Cleared before the listener runs, so a repeated result for the same code is ignored and
		// a new flow started from inside the listener is not wiped out afterwards.
		purchaseListener = null;

		// No data counts as USER_CANCELED; data without a RESPONSE_CODE extra counts as OK.
		int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED
				: data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data == null ? null : data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		logDebug("Purchase result: " + resultCode + ", response: " + response);

		// Success needs all three: the activity returned RESULT_OK, the service code is OK and
		// purchase data is present; the signature may still be null.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
			Purchase purchase;
			try {
				purchase = new Purchase(purchaseData, dataSignature);
			} catch (JSONException e) {
				logError("Failed to parse purchase data: " + purchaseData);
				listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."),
						null, requestCode);
				return true;
			}
			listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase, requestCode);
		} else {
			// A failure the service itself called OK is remapped: resultCode RESULT_CANCELED with
			// response 0 becomes 1 (USER_CANCELED), any other resultCode becomes -1002
			// (IABHELPER_BAD_RESPONSE); a non-zero service code is passed on unchanged.
			if (response == BILLING_RESPONSE_RESULT_OK) {
				response = resultCode == Activity.RESULT_CANCELED ? BILLING_RESPONSE_RESULT_USER_CANCELED : IABHELPER_BAD_RESPONSE;
			}
			listener.onPurchaseFinished(new IabResult(response, "Purchase not completed."), null, requestCode);
		}
		return true;
	}

	/** Lists the owned in-app purchases and tells the listener (on the main thread). */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		Inventory inventory = null;
		IabResult result;
		try {
			// The service is queried here on the calling thread; only the listener call is posted.
			inventory = queryInventory();
			result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		} catch (IabException e) {
			result = e.getResult();
		}
		final Inventory inv = inventory;
		final IabResult res = result;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onQueryInventoryFinished(res, inv);
			}
		});
	}

	Inventory queryInventory() throws IabException {
		Inventory inventory = new Inventory();
		// A null token asks for the first page; each answer may carry a token for the next one.
		String continueToken = null;
		try {
			do {
				Bundle ownedItems = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
				int response = ownedItems.getInt(RESPONSE_CODE);
				if (response != BILLING_RESPONSE_RESULT_OK) {
					// A failing page ends the whole query, and the purchases already gathered are
					// dropped.
					throw new IabException(response, "Error refreshing inventory (querying owned items).");
				}
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
				for (int i = 0; i < purchaseDataList.size(); i++) {
					// A missing signature list, or one shorter than the data list, gives those
					// purchases a null signature.
					String signature = signatureList == null || i >= signatureList.size() ? null : signatureList.get(i);
					inventory.addPurchase(new Purchase(purchaseDataList.get(i), signature));
				}
				// Paging stops on a missing or empty token; for example, two pages mean two
				// getPurchases calls, the second carrying the first page's token.
				continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
			} while (continueToken != null && continueToken.length() > 0);
		} catch (RemoteException e) {
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
		} catch (JSONException e) {
			// One purchase whose JSON cannot be parsed fails the entire query.
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
		}
		return inventory;
	}

	/** Consumes the owned purchase with this token and tells the listener (on the main thread). */
	public void consumeAsync(final String token, final OnConsumeFinishedTokenListener listener) {
		checkSetupDone("consume");
		IabResult result;
		try {
			logDebug("Consuming token: " + token);
			// Runs on the caller's thread; a response of 0 means the purchase is consumed and the
			// product can be bought again.
			int response = service.consumePurchase(API_VERSION, context.getPackageName(), token);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Successfully consumed token " + token);
			} else {
				result = new IabResult(response, "Error consuming token " + token);
			}
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming token " + token);
		}
		final IabResult res = result;
		post(new Runnable() {
			@Override
			public void run() {
				// The token is handed back so one listener can tell several consumptions apart.
				listener.onConsumeFinished(token, res);
			}
		});
	}

	/**
	 * Throws instead of reporting a result, so callers may use the helper only after a successful
	 * setup.
	 */
	void checkSetupDone(String operation) {
		if (!setupDone) {
			logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	void post(Runnable runnable) {
		handler.post(runnable);
	}

	void logDebug(String msg) {
		// Debug messages appear only after enableDebugLogging(true), while logError always logs.
		if (debugLog) {
			Log.d("IabHelper", msg);
		}
	}

	void logError(String msg) {
		Log.e("IabHelper", "In-app billing error: " + msg);
	}

	/** Told once how IabHelper.startSetup ended. */
	public interface OnIabSetupFinishedListener {
		void onSetupFinished(IabResult result);
	}

	/** Told how a purchase flow ended: purchase is null unless it was paid; requestCode is the flow's. */
	public interface OnIabPurchaseFinishedListener {
		void onPurchaseFinished(IabResult result, Purchase purchase, int requestCode);
	}

	/** Told the owned purchases that IabHelper.queryInventoryAsync found (inventory is null on failure). */
	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	/** Told how consuming the purchase with this token ended. */
	public interface OnConsumeFinishedTokenListener {
		void onConsumeFinished(String token, IabResult result);
	}
}
