package com.solletor.cloud.googlebilling;

import android.util.Log;

    class GoogleBillingUtil$1 implements IabHelper.QueryInventoryFinishedListener {
        final GoogleBillingUtil owner;

        GoogleBillingUtil$1(final com.solletor.cloud.googlebilling.GoogleBillingUtil googleBillingUtil) {
            this.owner = googleBillingUtil;
        }

        @Override
        public void onQueryInventoryFinished(final IabResult result, final Inventory i) {
            Log.d("mytest", "Query inventory finished.");
            if (this.owner.iabHelper == null) {
                return;
            }
            if (result.isFailure()) {
                this.owner.logError("Failed to query inventory: " + result);
                return;
            }
            Log.d("mytest", "Query inventory was successful.");
            Log.e("mytest", "QueryInventory " + i.toJson().toString());
            // 在GL线程返回购买记录
            this.owner.activity.runOnGLThread(new GoogleBillingUtil$1$1(this, i));
        }
    }
