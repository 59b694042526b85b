package com.solletor.cloud.googlebilling;

import com.solletor.cloud.GoogleBillingManager;

    class GoogleBillingUtil$4$1 implements Runnable {
        final GoogleBillingUtil$4 owner;
        private final com.solletor.cloud.googlebilling.IabResult result;

        GoogleBillingUtil$4$1(final GoogleBillingUtil$4 googleBillingUtil$4, final IabResult result) {
            this.owner = googleBillingUtil$4;
            this.result = result;
        }

        @Override
        public void run() {
            GoogleBillingManager.GetInstance().nativeInitResult(owner.owner.publicKey, this.result.isSuccess());
        }
    }
