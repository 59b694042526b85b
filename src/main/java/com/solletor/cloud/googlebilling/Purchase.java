package com.solletor.cloud.googlebilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned in-app purchase, as the billing service describes it in JSON (INAPP_PURCHASE_DATA).
 */
public class Purchase {
	/** The purchase data exactly as the service sent it. */
	String json;
	String signature;
	String sku;
	String token;

	public Purchase(String json, String signature) throws JSONException {
		this.json = json;
		this.signature = signature;
		final JSONObject jsonObject = new JSONObject(json);
		this.sku = jsonObject.optString("productId");
		this.token = jsonObject.optString("purchaseToken");
	}

	/** 商品号。 */
	public String getSku() {
		return this.sku;
	}

	/** 购买记录的 token，消耗时使用。 */
	public String getToken() {
		return this.token;
	}

	/** 服务返回的原始 JSON。 */
	public String getJson() {
		return this.json;
	}
}
