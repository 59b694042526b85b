package com.solletor.cloud.googlebilling;

import android.content.Intent;
import android.util.Log;

import com.solletor.cloud.IGoogleBillingListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GoogleBillingUtil implements IGoogleBillingListener {

    IabHelper iabHelper;
    Cocos2dxActivity activity;
    String userId;
    String userSign;
    String publicKey;

    public GoogleBillingUtil(final Cocos2dxActivity activity) {
        this.activity = activity;
    }

    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        Log.d("mytest", "onActivityResult(" + requestCode + "," + resultCode
                + "," + data);
        if (iabHelper == null)
            return;

        // Pass on the activity result to the helper for handling
        if (iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d("mytest", "onActivityResult handled by IABUtil.");
        }
    }

    // 查询购买记录的回调
    IabHelper.QueryInventoryFinishedListener queryInventoryListener = new GoogleBillingUtil$1(this);

    // 购买完成的回调
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new GoogleBillingUtil$2(this);

    @Override
    public void onInit(String public_Key) {
        Log.d("mytest", "Creating IAB helper.");
        this.publicKey = public_Key;
        iabHelper = new IabHelper(activity);
        iabHelper.enableDebugLogging(true);

        // GOOGLE BILLING异步初始化，回调init结果
        Log.d("mytest", "Starting setup.");
        iabHelper.startSetup(new GoogleBillingUtil$4(this));
    }

    @Override
    public void onBuyProduct(String productId, String user_defined_data,
                             String user_sign) {

        this.userSign = user_sign;
        Log.e("mytest", "user_sign: " + user_sign + " product_id: " + productId
                + " user_defined_data:  " + user_defined_data);
        try {
            {
                iabHelper.launchPurchaseFlow(this.activity, productId, 10001, purchaseFinishedListener,
                        user_defined_data);

            }
        } catch (IllegalStateException e) {
            Log.e("mytest", e.getMessage());
        }
    }

    @Override
    public boolean isStoreExist() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        return !(activity.getPackageManager().
                queryIntentServices(intent, 0) == null || activity.
                getPackageManager().queryIntentServices(intent, 0).
                isEmpty());
    }

    @Override
    public void onPurchased(String userId) {
        this.userId = userId;

        if (iabHelper == null)
            return;
        Log.d("mytest", "Setup successful. Querying inventory.");
        // GOOGLE BILLING异步获取购买记录，回调queryInventory结果
        try {
            iabHelper
                    .queryInventoryAsync(queryInventoryListener);
        } catch (IllegalStateException e) {
            Log.e("mytest", e.getMessage());
        }
    }

    // 消耗完成的回调
    IabHelper.OnConsumeFinishedTokenListener consumeFinishedListener = new GoogleBillingUtil$3(this);

    @Override
    public void onConsumed(String token) {
        if (iabHelper == null|| token.isEmpty())
            return;
		Log.e("mytest", "ConsumePorduct: " + token);

        try {
            iabHelper.consumeAsync(token,
                    consumeFinishedListener);
        } catch (IllegalStateException e) {
            Log.e("mytest", e.getMessage());
        }
    }

    void logError(String msg) {
        Log.e("mytest", "**** TrivialDrive Error: " + msg);
    }
}
