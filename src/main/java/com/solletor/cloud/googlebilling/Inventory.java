/*
 * Holds product details keyed by product id and purchases keyed by purchase token. Package-private
 * add methods fill it in; toJson exports only the purchases, never the details.
 */
package com.solletor.cloud.googlebilling;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * 商品库存：商品详情和购买记录。
 */
public class Inventory {
	/** 商品详情，键为商品号。 */
	Map skuDetailsMap;
	/** 购买记录。 */
	Map purchaseMap;

	Inventory() {
		this.skuDetailsMap = new HashMap();
		this.purchaseMap = new HashMap();
	}

	/**
	 * 返回与给定商品号相符的购买记录的 token。
	 * 
	 * @param sku 商品号
	 */
	List getPurchasesBySku(final String sku) {
		// Returns tokens rather than Purchase objects; an unmatched sku gives an empty list.
		final List list = new ArrayList();
		for (final Purchase purchase : (Collection<Purchase>) this.purchaseMap.values()) {
			if (purchase.getSku().equals(sku)) {
				list.add(purchase.getToken());
			}
		}
		return list;
	}

	public JSONArray toJson() {
		final ArrayList list = new ArrayList();
		// HashMap iteration order is unspecified, so the array order may differ between runs.
		for (final Map.Entry entry : (Set<Map.Entry>) this.purchaseMap.entrySet()) {
			// Each array element is the purchase's JSON as a string, not a nested JSON object.
			list.add(((Purchase) entry.getValue()).getJson().toString());
		}
		return new JSONArray(list);
	}

	/**
	 * 添加购买记录（内部使用）。
	 * 
	 * @param purchase
	 *            购买记录
	 */
	void addPurchase(final Purchase purchase) {
		// Keyed by token, so adding a purchase whose token is already present replaces the earlier
		// entry.
		this.purchaseMap.put(purchase.getToken(), purchase);
	}

	/**
	 * 添加商品详情（内部使用）。
	 * 
	 * @param skuDetails
	 *            商品详情
	 */
	void addSkuDetails(final SkuDetails skuDetails) {
		this.skuDetailsMap.put(skuDetails.getProductId(), skuDetails);
	}
}
