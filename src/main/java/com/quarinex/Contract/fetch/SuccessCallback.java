package com.quarinex.Contract.fetch;

public interface SuccessCallback {
    /**
     * The flag reports whether the operation succeeded.
     */
    void onSuccess(boolean success);
}
