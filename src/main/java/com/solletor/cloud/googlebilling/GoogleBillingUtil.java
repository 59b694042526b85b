/*
 * Bridges a Cocos2d-x game's native billing calls to an IabHelper and reports each asynchronous
 * outcome back through GoogleBillingManager on the GL thread. onInit must run first: it creates
 * the helper and starts setup, and the setup listener posts the init result. onBuyProduct launches
 * a purchase flow whose outcome returns through purchaseFinishedListener, onPurchased queries
 * owned items, and onConsumed consumes one purchase token. The fields userId, userSign and
 * publicKey are written by these entry calls and read later by the GL-thread tasks, so a second
 * entry call made before a callback's task runs makes that callback report the newer value.
 */
package com.solletor.cloud.googlebilling;

import android.content.Intent;
import android.util.Log;

import com.solletor.cloud.GoogleBillingManager;
import com.solletor.cloud.IGoogleBillingListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GoogleBillingUtil implements IGoogleBillingListener {

    /**
     * Null until onInit runs; handleActivityResult, onPurchased, onConsumed and every listener
     * return early while it is null, but onBuyProduct uses it directly, so onInit must come first.
     */
    IabHelper iabHelper;
    Cocos2dxActivity activity;
    /**
     * Written by onPurchased and read by PurchasedResultTask when it runs on the GL thread, not
     * when the query was started.
     */
    String userId;
    /**
     * Written by onBuyProduct and handed back unchanged with the purchase result in
     * BuyProductResultTask.
     */
    String userSign;
    /**
     * Stored by onInit only so that InitResultTask can echo it back with the setup outcome.
     */
    String publicKey;

    public GoogleBillingUtil(final Cocos2dxActivity activity) {
        this.activity = activity;
    }

    /**
     * Meant to be called from the activity's onActivityResult so the helper can see the result of
     * a purchase flow it launched; before onInit has created the helper, the result is dropped
     * here.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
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
    IabHelper.QueryInventoryFinishedListener queryInventoryListener = new QueryInventoryListener(this);

    // 购买完成的回调
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new PurchaseFinishedListener(this);

    /**
     * Setup is asynchronous: this returns at once, and SetupFinishedListener later posts success
     * or failure, so a purchase should wait for nativeInitResult. Calling it again replaces the
     * helper.
     */
    @Override
    public void onInit(String public_Key) {
        Log.d("mytest", "Creating IAB helper.");
        // Stored before setup starts so the value is already in place when InitResultTask reads
        // it.
        this.publicKey = public_Key;
        iabHelper = new IabHelper(activity);
        iabHelper.enableDebugLogging(true);

        // GOOGLE BILLING异步初始化，回调init结果
        Log.d("mytest", "Starting setup.");
        iabHelper.startSetup(new SetupFinishedListener(this));
    }

    @Override
    public void onBuyProduct(String productId, String user_defined_data,
                             String user_sign) {

        // Saved before the flow starts because BuyProductResultTask reads it from this object once
        // the purchase ends.
        this.userSign = user_sign;
        Log.e("mytest", "user_sign: " + user_sign + " product_id: " + productId
                + " user_defined_data:  " + user_defined_data);
        try {
            // The catch below only logs an IllegalStateException from the helper, so in that case
            // this call posts no purchase result to the native side.
            iabHelper.launchPurchaseFlow(this.activity, productId, 10001, purchaseFinishedListener,
                    user_defined_data);
        } catch (IllegalStateException e) {
            Log.e("mytest", e.getMessage());
        }
    }

    /**
     * True only when at least one service answers the billing bind action inside the
     * com.android.vending package; a null result and an empty list both count as no store.
     */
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
        // Recorded before the query starts so PurchasedResultTask can send it with the inventory.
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
    IabHelper.OnConsumeFinishedTokenListener consumeFinishedListener = new ConsumeFinishedListener(this);

    /**
     * An empty token returns without contacting the helper. Consumption outcomes are only logged
     * by ConsumeFinishedListener; nothing is reported to the native side.
     */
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

    /**
     * On success posts the whole inventory as JSON to the GL thread; on failure it only logs, and
     * the native side receives nothing for that query.
     */
    static class QueryInventoryListener implements IabHelper.QueryInventoryFinishedListener {
        final GoogleBillingUtil owner;

        QueryInventoryListener(final GoogleBillingUtil googleBillingUtil) {
            this.owner = googleBillingUtil;
        }

        @Override
        public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
            Log.d("mytest", "Query inventory finished.");
            // With no helper the callback ends without reporting anything.
            if (this.owner.iabHelper == null) {
                return;
            }
            if (result.isFailure()) {
                this.owner.logError("Failed to query inventory: " + result);
                return;
            }
            Log.d("mytest", "Query inventory was successful.");
            // The JSON is built here for the log and built again by PurchasedResultTask on the GL
            // thread.
            Log.e("mytest", "QueryInventory " + inventory.toJson().toString());
            // 在GL线程返回购买记录
            this.owner.activity.runOnGLThread(new PurchasedResultTask(this, inventory));
        }

        /**
         * Runs on the GL thread and sends owner's userId as it stands at run time, together with
         * the purchase list JSON.
         */
        static class PurchasedResultTask implements Runnable {
            final QueryInventoryListener owner;
            private final Inventory inventory;

            PurchasedResultTask(final QueryInventoryListener listener, final Inventory inventory) {
                this.owner = listener;
                this.inventory = inventory;
            }

            @Override
            public void run() {
                GoogleBillingManager.GetInstance().nativeGetPurchasedResult(owner.owner.userId,
                        this.inventory.toJson().toString());
            }
        }
    }

    /**
     * Every finished purchase, successful or not, is posted to the GL thread unless the helper is
     * gone.
     */
    static class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
        final GoogleBillingUtil owner;

        PurchaseFinishedListener(final GoogleBillingUtil googleBillingUtil) {
            this.owner = googleBillingUtil;
        }

        @Override
        public void onPurchaseFinished(final IabResult result, final Purchase purchase, final int requestCode) {
            if (this.owner.iabHelper == null) {
                return;
            }

            if (purchase != null) {
                Log.e("mytest", "PurchaseFinished result: " + result.isSuccess() + " json: " + purchase.getJson().toString());
            } else {
                Log.e("mytest", "PurchaseFinished result: " + false);
            }
            this.owner.activity.runOnGLThread(new BuyProductResultTask(this, purchase, requestCode, result));
        }

        static class BuyProductResultTask implements Runnable {
            final PurchaseFinishedListener owner;
            private final Purchase purchase;
            private final int requestCode;
            private final IabResult result;

            BuyProductResultTask(final PurchaseFinishedListener listener, final Purchase purchase, final int requestCode, final IabResult result) {
                this.owner = listener;
                this.purchase = purchase;
                this.requestCode = requestCode;
                this.result = result;
            }

            @Override
            public void run() {
                // A null purchase is always reported as failure with an empty JSON string;
                // otherwise the helper's success flag is forwarded with the purchase JSON, which
                // may still be false.
                if (this.purchase == null) {
                    Log.e("mytest", "BuyProductRespose: false");
                    GoogleBillingManager.GetInstance().nativeBuyProductResult(owner.owner.userSign, false,
                            requestCode, "");
                } else {
                    Log.e("mytest", "BuyProductRespose: true");
                    GoogleBillingManager.GetInstance().nativeBuyProductResult(owner.owner.userSign, result.isSuccess(), requestCode,
                            purchase.getJson().toString());
                }
            }
        }
    }

    /**
     * Only logs the outcome; a failed consumption is written to the error log and the native side
     * is not told either way.
     */
    static class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedTokenListener {
        final GoogleBillingUtil owner;

        ConsumeFinishedListener(final GoogleBillingUtil googleBillingUtil) {
            this.owner = googleBillingUtil;
        }

        @Override
        public void onConsumeFinished(final String token, final IabResult result) {
            Log.e("mytest", "Consumption finished. token: " + token + ", result: " + result);

            if (this.owner.iabHelper == null) {
                return;
            }
            if (!result.isSuccess()) {
                this.owner.logError("Error while consuming: " + result);
            }
            Log.d("mytest", "End consumption flow.");
        }
    }

    /**
     * The init result is posted to the GL thread whether setup succeeded or failed.
     */
    static class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {
        final GoogleBillingUtil owner;

        SetupFinishedListener(final GoogleBillingUtil googleBillingUtil) {
            this.owner = googleBillingUtil;
        }

        @Override
        public void onSetupFinished(final IabResult result) {
            Log.d("mytest", "Setup finished.");
            // 在GL线程返回初始化结果
            this.owner.activity.runOnGLThread(new InitResultTask(this, result));
            // The native side already got the result from the task posted just above, so this
            // branch only adds an error log.
            if (!result.isSuccess()) {
                this.owner.logError("Problem setting up in-app billing: " + result);
                return;
            }
        }

        static class InitResultTask implements Runnable {
            final SetupFinishedListener owner;
            private final IabResult result;

            InitResultTask(final SetupFinishedListener listener, final IabResult result) {
                this.owner = listener;
                this.result = result;
            }

            @Override
            public void run() {
                // Sends the stored public key with true only when setup reported success.
                GoogleBillingManager.GetInstance().nativeInitResult(owner.owner.publicKey, this.result.isSuccess());
            }
        }
    }
}
