/*
 * Parses one product's JSON into plain string fields and keeps the raw text for toString. The item
 * type comes from the caller, not from the JSON.
 */
package com.solletor.cloud.googlebilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对商品的详细信息的登记。
 * 
 * */
public class SkuDetails {
	/** json string . */
	String json;

	String productId;
	String type;
	String price;
	String title;
	String description;
	/** skuType. */
	String itemType;

	/** 商品号。 */
	public String getProductId() {
		return this.productId;
	}

	/** 由 JSON 创建商品详情。 */
	public SkuDetails(String itemType, String json) throws JSONException {
		this.itemType = itemType;
		this.json = json;
		// Malformed JSON makes the constructor throw JSONException; a missing key instead yields
		// an empty string through optString.
		final JSONObject jsonObject = new JSONObject(this.json);
		this.productId = jsonObject.optString("productId");
		this.type = jsonObject.optString("type");
		this.price = jsonObject.optString("price");
		this.title = jsonObject.optString("title");
		this.description = jsonObject.optString("description");
	}

	@Override
	public String toString() {
		return "SkuDetails:" + this.json;
	}
}
