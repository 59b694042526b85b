package com.solletor.cloud.googlebilling;

import com.solletor.cloud.GoogleBillingManager;

    class GoogleBillingUtil$1$1 implements Runnable {
        final GoogleBillingUtil$1 owner;
        private final Inventory inventory;

        GoogleBillingUtil$1$1(final GoogleBillingUtil$1 googleBillingUtil$1, final Inventory inventory) {
            this.owner = googleBillingUtil$1;
            this.inventory = inventory;
        }

        @Override
        public void run() {
            GoogleBillingManager.GetInstance().nativeGetPurchasedResult(owner.owner.userId,
                    this.inventory.toJson().toString());
        }
    }
