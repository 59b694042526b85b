package com.solletor.cloud.googlebilling;

import android.util.Log;

    class GoogleBillingUtil$4 implements IabHelper.OnIabSetupFinishedListener {
        final GoogleBillingUtil owner;

        GoogleBillingUtil$4(final GoogleBillingUtil googleBillingUtil) {
            this.owner = googleBillingUtil;
        }

        @Override
        public void onSetupFinished(final com.solletor.cloud.googlebilling.IabResult result) {
            Log.d("mytest", "Setup finished.");
            // 在GL线程返回初始化结果
            this.owner.activity.runOnGLThread(new GoogleBillingUtil$4$1(this, result));
            if (!result.isSuccess()) {
                this.owner.logError("Problem setting up in-app billing: " + result);
                return;
            }
        }
    }
