// Stand-in for the fdzq quote SDK's socket connection (the SDK and its socket can't be had): the
// listeners of pushed messages; SocketApi's subscriptions push what they get from the stand-in
// server through it, on the main thread.
package com.fdzq.socketprovider;

import android.os.Handler;
import android.os.Looper;

import com.fdzq.app.stock.protobuf.BaseProto;
import com.fdzq.app.stock.protobuf.MsgIDProto;
import com.fdzq.app.stock.protobuf.quote.Service;
import com.fdzq.data.Stock;
import com.fdzq.socketprovider.listener.MessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocketConnection {
    private static final SocketConnection INSTANCE = new SocketConnection();
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static SocketConnection getInstance() {
        return INSTANCE;
    }

    public void addMessageListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    void push(Stock stock, MsgIDProto.EnumMsgID id, Object body, Service.PeriodType periodType) {
        final FdzqPackage fdzqPackage = new FdzqPackage(stock, body, periodType);
        final BaseProto.BaseMsg msg = new BaseProto.BaseMsg(id);
        main.post(new Runnable() {
            @Override
            public void run() {
                for (MessageListener listener : listeners) {
                    if (listener.isRelevant(fdzqPackage, msg)) {
                        listener.onMessage(fdzqPackage, msg);
                    }
                }
            }
        });
    }
}
