// Stand-in for the fdzq quote SDK's FdResult (the SDK can't be had): an answer of its stock
// services, code 0 when it succeeded.
package com.fdzq.data.result;

public class FdResult<T> {
    public int code = -1;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
