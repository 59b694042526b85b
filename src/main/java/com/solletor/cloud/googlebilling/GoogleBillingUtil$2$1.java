package com.solletor.cloud.googlebilling;

import android.util.Log;

import com.solletor.cloud.GoogleBillingManager;

    class GoogleBillingUtil$2$1 implements Runnable {
        final GoogleBillingUtil$2 owner;
        private final Purchase purchase;
        private final int requestCode;
        private final com.solletor.cloud.googlebilling.IabResult result;

        GoogleBillingUtil$2$1(final GoogleBillingUtil$2 googleBillingUtil$2, final Purchase purchase, final int requestCode, final IabResult result) {
            this.owner = googleBillingUtil$2;
            this.purchase = purchase;
            this.requestCode = requestCode;
            this.result = result;
        }

        @Override
        public void run() {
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
