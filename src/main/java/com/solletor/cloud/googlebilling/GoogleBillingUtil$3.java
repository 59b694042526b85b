package com.solletor.cloud.googlebilling;

import android.util.Log;

    class GoogleBillingUtil$3 implements IabHelper.OnConsumeFinishedTokenListener {
        final GoogleBillingUtil owner;

        GoogleBillingUtil$3(final GoogleBillingUtil googleBillingUtil) {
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
