package com.quarinex.Contract.fetch;

public interface SuccessCallback {
    /**
     * ContractCustomUtil passes whether the contract is now in the own list; OptionalSync passes
     * whether the sync succeeded.
     */
    void onResult(boolean result);
}
