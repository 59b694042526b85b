/*
 * Carries billing requests from static entry points to the one registered IGoogleBillingListener,
 * through a lazily created singleton. The listener reports outcomes back through the public
 * native*Result wrappers, which call JNI methods and return whatever the native side answers. With
 * no listener set, requests are silently dropped and is_exist_store answers false. Requests and
 * results are not matched up here; that pairing is left to the listener and the native code.
 */
package com.solletor.cloud;

public class GoogleBillingManager {

	private static GoogleBillingManager instance = null;

	private  IGoogleBillingListener listener = null;

	private GoogleBillingManager(){
	}

	public static GoogleBillingManager GetInstance() {
		if (instance == null){
			instance = new GoogleBillingManager();
		}
		return instance;
	}

	/**
	 * Each static entry point resolves the singleton on every call, so a listener set at any time
	 * before the call receives it.
	 */
	public  static void init(String desc){
		GetInstance().notifyInit(desc);
	}

	public static void buy_product(String productId, String developerPayload, String extra){
		GetInstance().notifyBuyProduct(productId,developerPayload, extra);
	}

	public static boolean is_exist_store(){
		return GetInstance().isStoreExist();
	}

	/**
	 * The purchaseData string is passed unchanged as the receipt argument of onConsumed.
	 */
	public static void consume_porduct(String purchaseData){
		GetInstance().notifyConsumed(purchaseData);
	}

	public static void getPurchased(String extra) {
		GetInstance().notifyPurchased(extra);
	}

	public void setListener(IGoogleBillingListener listener){
		this.listener = listener;
	}

	/**
	 * Every notify method checks for a listener first, so a call with none set is a silent no-op
	 * rather than a NullPointerException.
	 */
	public void notifyInit(String desc){
		if(listener != null) listener.onInit(desc);
	}

	public void notifyBuyProduct(String productId, String developerPayload, String extra) {
		if(listener != null) listener.onBuyProduct(productId, developerPayload, extra);
	}

	public boolean isStoreExist(){
		// Without a listener the store is reported as absent, so callers see false rather than an
		// error.
		return listener ==null ? false : listener.isStoreExist();
	}

	/**
	 * These three public wrappers exist because the native methods are private; their boolean
	 * comes straight from the native code.
	 */
	public boolean nativeGetPurchasedResult(String extra, String purchaseData){
		return nativeGetPurchasedResponse(extra, purchaseData);
	}

	public boolean nativeInitResult(String inventory, boolean exist){
		return nativeInitResponse(inventory,exist);
	}
	public boolean nativeBuyProductResult(String orderId, boolean success, int code, String message){
		return nativeBuyProductResponse(orderId, success, code, message);
	}

	public void notifyPurchased(String extra){
		if(listener != null) listener.onPurchased(extra);
	}

	public void notifyConsumed(String receipt){
		if(listener != null) listener.onConsumed(receipt);
	}

	/**
	 * Bound by name through JNI. Calling any of these before the native library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	private native boolean nativeInitResponse(String inventory, boolean exist);

	private native boolean nativeBuyProductResponse(String orderId, boolean success, int code, String message);

	private native boolean nativeGetPurchasedResponse(String extra, String purchaseData);
}
