// Stand-in for the fdzq quote SDK's subscription of several feeds of a stock (the SDK can't be
// had): ends them together.
package com.fdzq.socketprovider;

import java.util.ArrayList;
import java.util.List;

public class SocketCombineSubscription extends SocketSubscription {
    private final List<SocketSubscription> parts = new ArrayList<>();

    void add(SocketSubscription part) {
        parts.add(part);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        for (SocketSubscription part : parts) {
            part.unsubscribe();
        }
    }
}
