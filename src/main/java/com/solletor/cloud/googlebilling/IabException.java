/*
 * Checked exception for billing failures that wraps an IabResult and an optional cause. The three
 * convenience constructors all funnel into the last one.
 */
package com.solletor.cloud.googlebilling;

/**
 * billing 操作出错时抛出的异常。带有一个 IabResult 结果，
 * 以及可选的原因异常（例如 IOException）。
 */
public class IabException extends Exception {
    IabResult result;

    public IabException(final int response, final String message) {
        this(new IabResult(response, message));
    }

    public IabException(final int response, final String message, final Exception ex) {
        this(new IabResult(response, message), ex);
    }

    public IabException(final IabResult result) {
        this(result, null);
    }

    /**
     * The exception message is taken from the result, and the result stays available through
     * getResult.
     */
    public IabException(final IabResult result, final Exception ex) {
        super(result.getMessage(), ex);
        this.result = result;
    }

    public IabResult getResult() {
        return this.result;
    }
}
