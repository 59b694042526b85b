package com.solletor.cloud;

// Passes a payment result to the native side
class UserCenterPayTask implements Runnable {
	UserCenter userCenter;
	private int payCode;
	private String payOrder;
	private int payState;
	private String payMessage;

	@Override
	public void run() {
		// userCenter must be set before run, or this throws NullPointerException.
		userCenter.nativePayResponse(payCode, payOrder, payState, payMessage);
	}
}
