/*
 * Quote socket client on top of AbstractBizSocket that plugs in QuotePacketFactory and
 * QuoteRequestQueue. Connecting is wrapped in RxJava Observables that connect on the io scheduler
 * and report on the Android main thread. They only complete or fail and never emit a value.
 * ResponseObserver handlers get this client's Handler before they are registered. Subscription
 * calls are passed to CommQuoteHelper, and received packets go to QuoteDataManager. Outgoing
 * packets are written as protobuf BaseMsg, and a write failure triggers doReconnect.
 */
package com.nortevio.quotation;

import android.content.Context;
import android.os.Handler;

import bizsocket.core.AbstractBizSocket;
import bizsocket.core.Configuration;
import bizsocket.core.RequestContext;
import bizsocket.core.RequestQueue;
import bizsocket.core.ResponseHandler;
import bizsocket.tcp.Packet;
import bizsocket.tcp.PacketFactory;
import bizsocket.tcp.Request;

import com.nortevio.logutil.YtxLog;
import com.dx168.framework.dxrpc.ResponseObserver;
import com.google.protobuf.InvalidProtocolBufferException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import quote.Service;

public class QuoteSocketClient extends AbstractBizSocket {

  public static final String TAG = QuoteSocketClient.class.getSimpleName();
  private Context context;
  private QuoteDataManager dataManager;
  private int type;
  private CommQuoteHelper quoteHelper;
  /**
   * A no-argument Handler binds to the Looper of the constructing thread, so the client must be
   * built on a thread that has one.
   */
  private Handler handler = new Handler();
  private boolean fromreconnect;

  public QuoteSocketClient() {
    this(null, null);
  }

  public QuoteSocketClient(Context context, Configuration configuration) {
    super(configuration);
    getSocketConnection().setCachePacket(true);
    this.context = context;
    dataManager = new QuoteDataManager(this);
    // The helper comes from the data manager, which was just created with this client.
    quoteHelper = dataManager.getCommQuoteHelper();
  }

  public QuoteDataManager getDataManager() {
    return dataManager;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  /**
   * subscribeOn(io) runs the blocking connect off the main thread, and observeOn delivers
   * completion or error on the main thread.
   */
  public Observable<QuoteSocketBean> connect(int type) {
    return connect(type, false)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io());
  }

  /**
   * Same as connect(type), but with reconnect true: the reconnection manager is bound before
   * connecting, and a failure triggers a reconnect.
   */
  public Observable<QuoteSocketBean> connectAndStartWatch(int type) {
    return connect(type, true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io());
  }

  /**
   * Steps run in order. If fromreconnect is set and this is not a reconnect, the reconnection
   * manager is unbound. A reconnect binds it. A successful connect always binds it before
   * completing. A failure triggers a reconnect only when reconnect is true, then reports the
   * error.
   */
  private Observable<QuoteSocketBean> connect(final int type, final boolean reconnect) {
    return Observable.create(new ObservableOnSubscribe<QuoteSocketBean>() {
      @Override
      public void subscribe(ObservableEmitter<QuoteSocketBean> e) throws Exception {
        if (QuoteSocketClient.this.fromreconnect && !reconnect) {
          QuoteSocketClient.this.getSocketConnection().unbindReconnectionManager();
        }

        if (reconnect) {
          QuoteSocketClient.this.getSocketConnection().bindReconnectionManager();
        }

        try {
          QuoteSocketClient.this.connect();
          QuoteSocketClient.this.getSocketConnection().bindReconnectionManager();
          e.onComplete();
        } catch (Exception ex) {
          ex.printStackTrace();
          if (reconnect) {
            QuoteSocketClient.this.getSocketConnection().triggerReconnect();
          }
          e.onError(ex);
        }
      }
    });
  }

  @Override
  public void doReconnect() {
    // No schedulers are applied here, so the connect runs synchronously on the calling thread.
    // Each terminal callback disposes the subscription; onNext is never reached because the source
    // only completes or errors.
    connect(type, true).subscribe(new Observer<QuoteSocketBean>() {
      private Disposable disposable;

      @Override
      public void onSubscribe(Disposable d) {
        this.disposable = d;
      }

      @Override
      public void onNext(QuoteSocketBean bean) {
        YtxLog.debugWithTag(TAG, "reconnect success: " + bean);
        this.disposable.dispose();
      }

      @Override
      public void onError(Throwable e) {
        YtxLog.debugWithTag(TAG, "reconnect fail");
        this.disposable.dispose();
      }

      @Override
      public void onComplete() {
        YtxLog.debugWithTag(TAG, "reconnect success");
        this.disposable.dispose();
      }
    });
  }

  @Override
  public void subscribe(Object src, int command, ResponseHandler handler) {
    if (handler != null && handler instanceof ResponseObserver) {
      ResponseObserver observer = (ResponseObserver) handler;
      // Hands the observer this client's Handler before the subscription is registered with the
      // base class.
      observer.setHandler(this.handler);
    }
    super.subscribe(src, command, handler);
  }

  /**
   * Does nothing for a null or empty list. Otherwise it normalises both times and dispatches on
   * the command value: 1 requests K-lines per contract, 5 static data, 3 and 9 ticks, 6 mmp, 7 and
   * 8 instrument status, and 0 the whole list at once. Other values do nothing. Each try wraps the
   * whole loop, so an IOException stops the remaining contracts. Only case 1 passes the error to
   * the emitter.
   */
  public void subscribeInfos(QuoteCmd cmd, String source, Service.SubType subType, List<ContractVO> contractVOs, Service.PeriodType periodType, long startTime, long endTime, final ObservableEmitter emitter) {
    if (contractVOs == null || contractVOs.isEmpty()) {
      return;
    }
    long start = checkTime(startTime);
    long end = checkTime(endTime);
    switch (cmd.getValue()) {
      case 1:
        try {
          for (ContractVO contractVO : contractVOs) {
            Service.FrequencyType frequencyType = Service.FrequencyType.FreqDefault;
            quoteHelper.sendRequestKlineInfo(source, contractVO, periodType, start, end, subType, 0L, frequencyType, emitter);
          }
        } catch (IOException e) {
          e.printStackTrace();
          if (emitter != null) {
            emitter.onError(e);
          }
        }
        break;
      case 5:
        try {
          for (ContractVO contractVO : contractVOs) {
            quoteHelper.subscribeStatic(source, subType, contractVO.getMarket(), contractVO.getCode());
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        break;
      case 3:
        try {
          for (ContractVO contractVO : contractVOs) {
            quoteHelper.subscribeTick(source, subType, contractVO.getMarket(), contractVO.getCode());
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        break;
      case 9:
        try {
          for (ContractVO contractVO : contractVOs) {
            quoteHelper.subscribeTick(source, subType, contractVO.getMarket(), contractVO.getCode());
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        break;
      case 6:
        try {
          for (ContractVO contractVO : contractVOs) {
            quoteHelper.subscribeMmp(source, subType, contractVO.getMarket(), contractVO.getCode());
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        break;
      case 7:
        try {
          for (ContractVO contractVO : contractVOs) {
            quoteHelper.subscribeInstrumentStatus(source, subType, contractVO.getMarket(), contractVO.getCode());
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        break;
      case 8:
        try {
          for (ContractVO contractVO : contractVOs) {
            quoteHelper.subscribeInstrumentStatus(source, subType, contractVO.getMarket(), contractVO.getCode());
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        break;
      case 0:
        try {
          quoteHelper.subscribeDynaList(source, subType, contractVOs);
        } catch (IOException e) {
          e.printStackTrace();
        }
        break;
    }
  }

  /**
   * Divides by 1000 when the decimal text is longer than 10 characters, turning millisecond values
   * into seconds. For example, 1234567890123 (13 digits) becomes 1234567890, and 1234567890 is
   * left as it is.
   */
  private long checkTime(long endTime) {
    long end = endTime;
    int i = String.valueOf(endTime).length();
    if (i > 10) {
      end /= 1000;
    }
    return end;
  }


  @Override
  public Object request(Request request, ResponseHandler handler) {
    if (handler != null && handler instanceof ResponseObserver) {
      ResponseObserver observer = (ResponseObserver) handler;
      // Same Handler hand-off as in subscribe, done for one-off requests.
      observer.setHandler(this.handler);
    }
    return super.request(request, handler);
  }

  @Override
  protected PacketFactory createPacketFactory() {
    // The factory gets this client so it can read frames from the socket connection's input
    // stream.
    return new QuotePacketFactory(this);
  }

  @Override
  public RequestQueue createRequestQueue(AbstractBizSocket bizSocket) {
    return new QuoteRequestQueue(bizSocket);
  }

  @Override
  public Configuration getConfiguration() {
    return super.getConfiguration();
  }

  @Override
  protected RequestContext buildRequestContext(Request request, ResponseHandler handler) {
    return super.buildRequestContext(request, handler);
  }

  public void handReceiveMsg(Packet msg) {
    try {
      // Parse failures from the data manager are printed and the packet is dropped.
      dataManager.handleEnumMsg(msg);
    } catch (InvalidProtocolBufferException e) {
      e.printStackTrace();
    }
  }

  public void resendPackets() {
    if (isConnected()) {
      // Only asks the connection to resend while connected.
      getSocketConnection().resendPackets();
    }
  }

  @Override
  public void sendData(OutputStream outputStream, Packet packet) {
    try {
      YtxLog.debugWithTag(TAG, "---send data:" + packet.getBaseMsg().getHead().getReqID());
      // The packet's BaseMsg is written with ProtocolBufferUtils. On an IOException, doReconnect
      // runs synchronously on this writing thread before the error is logged.
      ProtocolBufferUtils.writeTo(outputStream, packet.getBaseMsg());
    } catch (IOException e) {
      doReconnect();
      YtxLog.error(e.getMessage());
    }
  }

  @Override
  public void processReceivePacket(Packet packet) {
    // End of the receive path: QuoteRequestQueue.processPacket calls this, and it hands the packet
    // to the data manager.
    handReceiveMsg(packet);
  }

}
