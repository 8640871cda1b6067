/*
 * Keeps one shared websocket subscription to a list of quote topics and passes each incoming
 * packet to the registered listeners. The topic list starts with the trading-status key. subscribe
 * resends the joined list at once when a topic is new. unsubscribe removes topics and posts a
 * resend about a second later on the handler, so a burst of removals ends in one packet. Callers
 * reach the single instance through canReconnect.
 */
package com.nortevio.ngt.quotation.socket;

import android.os.Handler;
import android.text.TextUtils;

import com.nortevio.domain.StandInServer;
import com.nortevio.websocket.core.MessageListener2;
import com.nortevio.websocket.core.SocketListener;
import com.nortevio.websocket.core.WebSocketManager;
import com.google.common.base.Joiner;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Shared socket: every connect, reconnects included, resends the whole topic list, and listeners
 * hear of each received packet.
 */
public class QuotationSocket extends WebSocketManager<QuotationPacket> {

	/**
	 * Copy-on-write set: no duplicates, and iteration in notifyListeners walks a snapshot, so a
	 * listener may add or remove itself during a callback.
	 */
	private CopyOnWriteArraySet<QuotationListener> listeners = new CopyOnWriteArraySet<>();
	/**
	 * Sent instead of the joined list when topics is empty, and by removeMessageListener.
	 */
	private QuotationPacket defaultSubscription = QuotationPacket.create("=s_sh600000");
	/**
	 * Insertion order becomes the order of topics in the outgoing packet.
	 */
	public CopyOnWriteArrayList<String> topics = new CopyOnWriteArrayList();
	/**
	 * Bound to the Looper of the thread that builds the singleton, which is the first caller of
	 * canReconnect; refreshTask runs on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Delayed resend posted by unsubscribe; resubscribe removes pending copies first, so at most
	 * one is queued.
	 */
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			resubscribe();
		}
	};

	/**
	 * Registers statusListener and messageListener so that connects resend the list and received
	 * packets reach notifyListeners. Seeding the status topic keeps topics non-empty until that
	 * key is unsubscribed.
	 */
	public QuotationSocket(String url) {
		super(url);
		setTimeoutEnabled(true);
		setClientFactory(new QuotationClientFactory());
		setConfig(new QuotationConfig());
		addConnectionListener(statusListener);
		addMessageListener(messageListener);
		setMaxReconnectCount(10);
		topics.add(QuoteKeys.TZYMSG_STATUS);
	}

	/**
	 * Drops every listener; the connection and the topic list are left as they are.
	 */
	public void canConnect(){
		listeners.clear();
	}

	public void addListener(QuotationListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void removeListener(QuotationListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Holder idiom: the JVM initializes this class on the first canReconnect call, so exactly one
	 * instance is created, lazily and once.
	 */
	private static final class InstanceHolder {
		private static final QuotationSocket instance = new QuotationSocket(StandInServer.url("ws://hq.sinajs.cn/wskt?list=sh600000"));
	}

	public static QuotationSocket canReconnect() {
		return InstanceHolder.instance;
	}

	@Override
	public void send(final QuotationPacket packet) {
		super.send(packet);
	}

	// 开始订阅
	public synchronized void subscribe(String... topic) {
		// Only a topic not already listed sets changed, so a call with only known topics sends
		// nothing, while one new topic resends the whole list.
		if (topic != null && topic.length > 0) {
			boolean changed = false;
			for (String item : topic) {
				if (topics.contains(item)) {
					topics.add(item);
				} else {
					topics.add(item);
					changed = true;
				}
			}
			if (changed) {
				resubscribe();
			}
		}
	}

	/**
	 * Cancels any delayed refresh first, because this send already carries the current list.
	 * Example: topics [tzymsg_status, sh600000] give the packet "=tzymsg_status,sh600000".
	 */
	private synchronized void resubscribe() {
		handler.removeCallbacks(refreshTask);
		if (!topics.isEmpty()) {
			QuotationPacket packet = QuotationPacket.create("=" + Joiner.on(",").join(topics));
			sendPacket(packet);
		} else {
			sendPacket(defaultSubscription);
		}
	}

	private void sendPacket(final QuotationPacket packet) {
		send(packet);
	}

	// 取消订阅
	public synchronized void unsubscribe(String... topic) {
		if (topic != null && topic.length > 0) {
			boolean changed = false;
			for (String item : topic) {
				// Once changed is true it stays true; each remove call drops a single occurrence.
				if (topics.remove(item) || changed) {
					changed = true;
				}
			}
			if (changed) {
				boolean flag = false;
				// Each removal reschedules the refresh 1000 ms out, so several unsubscribes within
				// a second produce a single resend.
				try {
					handler.removeCallbacks(refreshTask);
					flag = handler.postDelayed(refreshTask, 1000);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// If posting returned false or threw, resend at once so the server still learns
				// the reduced list.
				if (!flag) {
					resubscribe();
				}
			}
		}
	}

	/**
	 * Sends the default subscription whenever the given packet has non-empty content; the listener
	 * set is not changed, and a null argument throws.
	 */
	public void removeMessageListener(final QuotationPacket listener) {
		if (!TextUtils.isEmpty(listener.content)) {
			send(defaultSubscription);
		}
	}

	private SocketListener statusListener = new SocketListener() {
		@Override
		public void onConnected() {
			resubscribe();
		}

		@Override
		public void onConnecting() {

		}

		@Override
		public void onReconnecting(int remainingCount) {

		}

		@Override
		public void onDisconnected(boolean canReconnect) {

		}

		@Override
		public void onConnectFailed() {

		}
	};

	private MessageListener2<QuotationPacket> messageListener = new MessageListener2<QuotationPacket>() {
		@Override
		public void onSend(QuotationPacket packet) {
		}

		@Override
		public void onMessage(QuotationPacket packet) {
			notifyListeners(packet);
		}
	};

	/**
	 * Called from onMessage; each listener receives the same packet object, in insertion order.
	 */
	void notifyListeners(QuotationPacket packet) {
		for (QuotationListener listener : listeners) {
			listener.onQuotation(packet);
		}
	}
}
