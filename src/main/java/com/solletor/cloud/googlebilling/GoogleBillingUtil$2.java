package com.solletor.cloud.googlebilling;

import android.util.Log;

    class GoogleBillingUtil$2 implements IabHelper.OnIabPurchaseFinishedListener {
        final GoogleBillingUtil owner;

        GoogleBillingUtil$2(final GoogleBillingUtil googleBillingUtil) {
            this.owner = googleBillingUtil;
        }

        @Override
        public void onPurchaseFinished(final IabResult result, final Purchase purchase, final int mRequestCode) {
            if (this.owner.iabHelper == null) {
                return;
            }

            if (purchase != null) {
                Log.e("mytest", "PurchaseFinished result: " + result.isSuccess() + " json: " + purchase.getJson().toString());
            } else {
                Log.e("mytest", "PurchaseFinished result: " + false);
            }
            this.owner.activity.runOnGLThread(new GoogleBillingUtil$2$1(this, purchase, mRequestCode, result));
        }
    }
