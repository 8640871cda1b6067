// Stand-in for the fdzq quote SDK's CxResult (the SDK can't be had): an answer of its five-day
// minute line service.
package com.fdzq.data.result;

public class CxResult<T> {
    public int code;
    public T data;
}
