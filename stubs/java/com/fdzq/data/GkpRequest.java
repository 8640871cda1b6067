// Stand-in for the fdzq quote SDK's GkpRequest (the SDK can't be had): which code's channel and
// cost lines, from and to which time (seconds; 0 for no bound).
package com.fdzq.data;

public class GkpRequest {
    public final String code;
    public final long startTime;
    public final long endTime;
    public final int count;

    public GkpRequest(String code, long startTime, long endTime, int count) {
        this.code = code;
        this.startTime = startTime;
        this.endTime = endTime;
        this.count = count;
    }
}
