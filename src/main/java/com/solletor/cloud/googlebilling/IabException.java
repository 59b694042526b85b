package com.solletor.cloud.googlebilling;

/**
 * billing 操作出错时抛出的异常。带有一个 IabResult 结果，
 * 以及可选的原因异常（例如 IOException）。
 */
public class IabException extends Exception {
    IabResult control;

    public IabException(final int n, final String s) {
        this(new IabResult(n, s));
    }

    public IabException(final int n, final String s, final Exception ex) {
        this(new IabResult(n, s), ex);
    }

    public IabException(final IabResult result) {
        this(result, null);
    }

    public IabException(final IabResult result, final Exception ex) {
        super(result.getMessage(), ex);
        this.control = result;
    }

    public IabResult getResult() {
        return this.control;
    }
}
