// Stand-in for the fdzq quote SDK's socket message listener (the SDK can't be had).
package com.fdzq.socketprovider.listener;

import com.fdzq.app.stock.protobuf.BaseProto;
import com.fdzq.socketprovider.FdzqPackage;

public interface MessageListener {
    /** Whether the message is one this listener takes. */
    boolean isRelevant(FdzqPackage fdzqPackage, BaseProto.BaseMsg baseMsg);

    void onMessage(FdzqPackage fdzqPackage, BaseProto.BaseMsg baseMsg);
}
