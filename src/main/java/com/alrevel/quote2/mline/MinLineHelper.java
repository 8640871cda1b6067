/*
 * Builds minute-line quote requests, sends them, and turns minute responses into TimeData series
 * for charting. Socket requests are written by writeMinSubscribe or writeMinRequest through
 * QuoteConnection and registered in RequestManager, so onMinResponse can find the request and post
 * a MinLineEvent on RxBus. HTTP requests go through fetchMin, which posts a MinHistoryEvent. The
 * compute methods merge a response into an existing list. They derive per-point volume, amount,
 * mean line, change and percent change against the code's pre value. They then store a price range
 * on the event that is centred on that reference price.
 */
package com.alrevel.quote2.mline;

import static com.jincetrade.tradecommon.proto.JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqMin;
import static quote.Service.FrequencyType.FreqDefault;

import com.google.protobuf.InvalidProtocolBufferException;
import com.alrevel.common.core.base.BaseApplication;
import com.alrevel.common.core.rxbus.RxBus;
import com.alrevel.common.data.DataHelper;
import com.alrevel.common.retrofit.RetrofitHelper;
import com.alrevel.common.utils.DateUtils;
import com.alrevel.common.utils.LogUtils;
import com.alrevel.common.utils.NumberFormatUtils;
import com.alrevel.quote2.ControllerGuideHelper;
import com.alrevel.quote2.QuoteConnection;
import com.alrevel.quote2.RequestManager;
import com.alrevel.quote2.api.QuoteApi;
import com.alrevel.quote2.config.QuoteConfig;
import com.alrevel.quote2.event.MinHistoryEvent;
import com.alrevel.quote2.event.MinLineEvent;
import com.alrevel.quote2.model.StaticCodeVo;
import com.alrevel.quote2.model.TimeData;
import com.alrevel.quote2.utils.ProtoUtils;
import com.jincetrade.tradecommon.proto.JinceBaseProto.BaseBody;
import com.jincetrade.tradecommon.proto.JinceBaseProto.BaseHead;
import com.jincetrade.tradecommon.proto.JinceBaseProto.BaseMsg;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import quote.MinOuterClass.Min;
import quote.Service.RequestMin;
import quote.Service.ResponseMin;
import quote.Service.SubType;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MinLineHelper {

    /**
     * Tag passed to LogUtils for the debug lines written by onMinResponse and writeMinSubscribe.
     */
    private String logTag = "MlineHelper";
    private DataHelper dataHelper = DataHelper.getInstance(BaseApplication.getContext());
    /**
     * Sent as limits when writeMinSubscribe has no earlier points, and always by writeMinRequest.
     */
    public static final long DEFAULT_LIMIT = 0;
    public static final long MAX_WAIT = 6000000000L;

    /**
     * Handles a socket reply. It parses the body as ResponseMin and looks up the original
     * RequestMin by the head's request id. A MinLineEvent is posted only when that request is
     * found and the reply holds at least one point; otherwise the reply is logged and dropped. A
     * body that is not a valid ResponseMin throws InvalidProtocolBufferException to the caller.
     */
    public void onMinResponse(BaseHead head, BaseMsg msg) throws InvalidProtocolBufferException {
        ResponseMin response = ResponseMin.parseFrom(msg.getBody().getMsgData());
        RequestMin request = (RequestMin) RequestManager.getInstance().getRequest(head.getReqID());
        if(request!=null && response.getMinDataCount()>0){
            // The event key has the form instrument.market. For example, instrument "ABC" and
            // market "M1" give "ABC.M1", the same form fetchMin uses for its events.
            String key = request.getInstrument() + "." + request.getMarket();

            MinLineEvent wl =new MinLineEvent(key);
            wl.setResponse(response);
            RxBus.getInstance().post(wl);

        }else{
            if(request ==null){
                LogUtils.d(logTag,"request is null,"+response.toString());
            }else{
                LogUtils.d(logTag,request.toString()+","+response.toString());
            }
        }
    }
    /**
     * Does the same merge and derivation as computeMinLines. It also folds cachelineList into the
     * price and volume range and puts the cached points ahead of the merged points in the event's
     * list, with one date label per part. The returned list holds only the merged current points,
     * not the cached ones. An exception is printed and swallowed, so the event may be left partly
     * updated.
     */
    public ArrayList<TimeData> computeMinLinesWithHistory(ResponseMin response, List<TimeData> dataList, StaticCodeVo code, MinLineEvent multi, List<TimeData> cachelineList) {
        ArrayList<TimeData> multiData = null;
        List<TimeData> list = new ArrayList<>(1000);
        try {
            NumberFormatUtils fm = NumberFormatUtils.getInstance();
            multiData = new ArrayList<>(1000);
            // Reference price for change and up/down. When it is 0 it is replaced by the midpoint
            // of the range only after the loop, so changes and percentages in the loop are
            // computed against 0.
            double lineContext = code.getPre();
            double tradingUnit = code.getTradingUnit();
            int datasize = response.getMinDataCount();
            List<Min> l = response.getMinDataList();
            if (dataList != null) {
                multiData.addAll(dataList);
            }
            // With no existing points, every response point is converted in response order, with
            // no time filtering.
            if (multiData.size() == 0) {
                for (int j = 0; j < datasize; j++) {
                    Min min = l.get(j);
                    long time = min.getTime();
                    double k = min.getPrice();
                    double v = min.getVolume();
                    double o = min.getAmount();
                    TimeData data = new TimeData(time, k, v, o);
                    // Both sides are rounded with the "#.##" pattern before comparing, so a price
                    // equal to the reference after rounding counts as up (1). For example, 10.004
                    // against 10.00 gives up.
                    if (fm.formatToDouble(k, "#.##") < fm.formatToDouble(lineContext, "#.##")) {
                        data.setUpOrDown(-1);
                    } else {
                        data.setUpOrDown(1);
                    }
                    multiData.add(data);

                }
            } else {
                // Merge rule. Response points older than the last existing point are skipped, a
                // point at the same time replaces that last point, and a later point is appended.
                // Index and lasttime stay fixed for the whole loop, so every same-time point
                // overwrites the original last slot.
                int index = multiData.size() - 1;
                long lasttime = multiData.get(index).getTime();
                for (int j = 0; j < datasize; j++) {
                    Min min = l.get(j);
                    long time = min.getTime();
                    if (time >= lasttime) {
                        double k = min.getPrice();
                        double v = min.getVolume();
                        double o = min.getAmount();
                        TimeData data = new TimeData(time, k, v, o);
                        if (fm.formatToDouble(k, "#.##") < fm.formatToDouble(lineContext, "#.##")) {//setUpdown
                            data.setUpOrDown(-1);
                        } else {
                            data.setUpOrDown(1);
                        }
                        if (lasttime == time) {
                            multiData.set(index, data);
                        } else if (time > lasttime) {
                            multiData.add(data);
                        }
                    }
                }
            }


            // The range starts from the event's stored values. It is reset to the first point's
            // close when the event has no range yet, and a NaN bound is also replaced by that
            // close.
            float maxValue = multi.getMaxPrice();
            float minValue = multi.getMinPrice();
            double maxCjl = 0;
            if (multiData.size() > 0) {
                double nowd = multiData.get(0).getClose();
                if (!multi.hasPriceRange()) {
                    maxValue = (float) nowd;
                    minValue = (float) nowd;
                }
                if (Float.isNaN(maxValue)) {
                    maxValue = (float) nowd;
                }
                if (Float.isNaN(minValue)) {
                    minValue = (float) nowd;
                }
                multi.isShowVolume();
            }
            for (int i = 0; i < multiData.size(); i++) {
                TimeData data = multiData.get(i);
                double close = data.getClose();
                double cjl = data.getCjlYS();
                double cje = data.getCjeYS();
                // Mean line is getCjeYS divided by getCjlYS and tradingUnit. For example,
                // 1,000,000 / 10,000 / 100 gives 1.0. A zero getCjlYS yields NaN or infinity, and
                // a result of exactly 0 is turned into NaN.
                double pjj = cje / cjl / tradingUnit;
                if (pjj == 0) {
                    pjj = Double.NaN;
                }
                data.setStockMeanLine(pjj);
                // getCjlYS and getCjeYS are treated as running totals. From the second point on,
                // the previous point's total is subtracted, so totals of 500 then 800 give 300 for
                // the second point. The first point keeps its own total.
                if (i != 0) {
                    cjl = (cjl - multiData.get(i - 1).getCjlYS());
                }
                if (i != 0) {
                    cje = (cje - multiData.get(i - 1).getCjeYS());
                }
                double floatprice = data.getClose();
                double zde = floatprice - lineContext;
                data.setCjl(cjl);
                data.setCje(cje);
                data.setZde(zde);
                // Change is close minus reference, and the percentage is that change over the
                // reference times 100. For example, close 10.5 with reference 10 gives 0.5 and 5.
                data.setZdf(zde / lineContext * 100);

                {//otherlogic  setUpOrdown
                    // Up/down is recomputed here for every point, including points carried over
                    // from dataList, so it overrides the flag set during the merge.
                    if (fm.formatToDouble(data.getClose(), "#.##") < fm.formatToDouble(lineContext, "#.##")) {
                        data.setUpOrDown(-1);
                    } else {
                        data.setUpOrDown(1);
                    }
                }

                // Only positive closes widen the price range, so zero-priced points cannot pull
                // the minimum to 0.
                if (close > 0) {
                    maxValue = (float) Math.max(maxValue, close);
                    minValue = (float) Math.min(minValue, close);
                }

                // The volume maximum is tracked only while the event shows volume; otherwise it
                // stays 0.
                if (multi.isShowVolume()) {
                    maxCjl = Math.max(maxCjl, cjl);

                }


            }
            // one label per day: empty for the cached history, date of the last point for the current data
            List<String> dateList = new ArrayList<>();
            // Cached points widen the same range, using their stored getCjl values as they are
            // rather than recomputing them from running totals.
            if (cachelineList != null && cachelineList.size() > 0) {
                double nowd = cachelineList.get(0).getClose();
                if (Float.isNaN(maxValue)) {
                    maxValue = (float) nowd;
                }
                if (Float.isNaN(minValue)) {
                    minValue = (float) nowd;
                }

                for (int i = 0; i < cachelineList.size(); i++) {
                    TimeData cachelinedata = cachelineList.get(i);
                    double close = cachelinedata.getClose();
                    double cjl = cachelinedata.getCjl();
                    if (close > 0) {
                        maxValue = (float) Math.max(maxValue, close);
                        minValue = (float) Math.min(minValue, close);
                    }
                    if (multi.isShowVolume()) {
                        maxCjl = Math.max(maxCjl, cjl);
                    }
                }
                list.addAll(cachelineList);
                dateList.add("");

            }
            if (multiData.size() > 0) {

                list.addAll(multiData);
                // The last current point's time is scaled by 1000 before it is formatted as
                // yyyy/MM/dd.
                dateList.add(DateUtils.getInstance().format("yyyy/MM/dd", multiData.get(multiData.size() - 1).getTime() * 1000L));

            }
            multi.setDateLabels(dateList);
            multi.setTimeDataList(list);
            multi.setMultiDay(true);
            // With no reference price, the midpoint of the collected range serves as the centre.
            if (lineContext == 0) {
                lineContext = (maxValue + minValue) / 2.0F;
            }
            // The range is made symmetric around the reference by extending the shorter side. With
            // reference 10, max 10.6 and min 9.8, buff1 0.6 ≥ buff2 0.2, so min becomes 9.4.
            if (maxValue >= lineContext && minValue <= lineContext) {
                double buff1 = maxValue - lineContext;
                double buff2 = lineContext - minValue;
                if (buff1 >= buff2) {
                    minValue = (float) (lineContext - buff1);
                } else {
                    maxValue = (float) (lineContext + buff2);
                }
            } else if (maxValue >= lineContext && minValue >= lineContext) {

                minValue = (float) (lineContext - (maxValue - lineContext));
            } else {
                // Remaining case, range below the reference: the maximum is mirrored. Max 9.9 and
                // min 9.5 with reference 10 give max 10.5.
                maxValue = (float) (lineContext + (lineContext - minValue));
            }
            multi.setPreClose((float) lineContext);
            multi.setMaxPrice(maxValue);
            multi.setMinPrice(minValue);
            multi.setMaxVolume((float) maxCjl);
            // The volume axis always starts at 0.
            multi.setMinVolume(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return multiData;

    }

    /**
     * 本地做昨结计算
     */
    public List<TimeData> computeMinLines(ResponseMin response, List<TimeData> dataList, StaticCodeVo code, MinLineEvent multi) {
        // Single-day form of computeMinLinesWithHistory. It sets no date labels and no multi-day
        // flag, and the event receives the same list object that is returned. If an exception
        // occurs before the list is created, null is returned.
        ArrayList<TimeData> multiData = null;
        try {
            NumberFormatUtils fm = NumberFormatUtils.getInstance();
            multiData = new ArrayList<>(1000);
            double lineContext = code.getPre();
            double tradingUnit = code.getTradingUnit();
            int datasize = response.getMinDataCount();
            List<Min> l = response.getMinDataList();
            if (dataList != null) {
                multiData.addAll(dataList);
            }
            // First fill: no existing points, so the whole response is taken as it is.
            if (multiData.size() == 0) {//首次加入
                for (int j = 0; j < datasize; j++) {
                    Min min = l.get(j);
                    long time = min.getTime();
                    double k = min.getPrice();
                    double v = min.getVolume();
                    double o = min.getAmount();
                    TimeData data = new TimeData(time, k, v, o);
                    if (fm.formatToDouble(k, "#.##") < fm.formatToDouble(lineContext, "#.##")) {
                        data.setUpOrDown(-1);
                    } else {
                        data.setUpOrDown(1);
                    }
                    multiData.add(data);
                }
            } else {
                // Same merge rule as the multi-day method: older points are skipped, a same-time
                // point replaces the original last slot, and later points are appended.
                int index = multiData.size() - 1;
                long lasttime = multiData.get(index).getTime();
                for (int j = 0; j < datasize; j++) {
                    Min min = l.get(j);
                    long time = min.getTime();
                    if (time >= lasttime) {
                        double k = min.getPrice();
                        double v = min.getVolume();
                        double o = min.getAmount();
                        TimeData data = new TimeData(time, k, v, o);
                        if (fm.formatToDouble(k, "#.##") < fm.formatToDouble(lineContext, "#.##")) {//setUpdown
                            data.setUpOrDown(-1);
                        } else {
                            data.setUpOrDown(1);
                        }
                        if (lasttime == time) {
                            multiData.set(index, data);
                        } else if (time > lasttime) {
                            multiData.add(data);
                        }
                    }
                }
            }
            // The range starts from the event's values, or from the first close when the event has
            // no range or a bound is NaN.
            float maxValue = multi.getMaxPrice();
            float minValue = multi.getMinPrice();
            double maxCjl = 0;
            if (multiData.size() > 0) {
                double nowd = multiData.get(0).getClose();
                if (!multi.hasPriceRange()) {
                    maxValue = (float) nowd;
                    minValue = (float) nowd;
                }
                if (Float.isNaN(maxValue)) {
                    maxValue = (float) nowd;
                }
                if (Float.isNaN(minValue)) {
                    minValue = (float) nowd;
                }
                multi.isShowVolume();
            }
            // Per-point derivation as in the multi-day method. Running totals are differenced
            // against the previous point, and up/down is recomputed on the rounded close.
            for (int i = 0; i < multiData.size(); i++) {
                TimeData data = multiData.get(i);
                double close = data.getClose();
                double cjl = data.getCjlYS();
                double cje = data.getCjeYS();
                double pjj = cje / cjl / tradingUnit;
                if (pjj == 0) {
                    pjj = Double.NaN;
                }
                data.setStockMeanLine(pjj);
                if (i != 0) {
                    cjl = (cjl - multiData.get(i - 1).getCjlYS());
                }
                if (i != 0) {
                    cje = (cje - multiData.get(i - 1).getCjeYS());
                }
                double floatprice = data.getClose();
                double zde = floatprice - lineContext;
                data.setCjl(cjl);
                data.setCje(cje);
                data.setZde(zde);
                data.setZdf(zde / lineContext * 100);
                {//otherlogic  setUpOrdown
                    if (fm.formatToDouble(data.getClose(), "#.##") < fm.formatToDouble(lineContext, "#.##")) {
                        data.setUpOrDown(-1);
                    } else {
                        data.setUpOrDown(1);
                    }
                }

                if (close > 0) {
                    maxValue = (float) Math.max(maxValue, close);
                    minValue = (float) Math.min(minValue, close);
                }

                if (multi.isShowVolume()) {
                    maxCjl = Math.max(maxCjl, cjl);
                }
            }

            // The reference is replaced by the range midpoint only after the loop, so points
            // already hold changes computed against the original pre value.
            if (lineContext == 0) {
                lineContext = (maxValue + minValue) / 2.0F;
            }
            // Symmetric range around the reference, using the same three cases as the multi-day
            // method.
            if (maxValue >= lineContext && minValue <= lineContext) {
                double buff1 = maxValue - lineContext;
                double buff2 = lineContext - minValue;
                if (buff1 >= buff2) {
                    minValue = (float) (lineContext - buff1);
                } else {
                    maxValue = (float) (lineContext + buff2);
                }
            } else if (maxValue >= lineContext && minValue >= lineContext) {
                minValue = (float) (lineContext - (maxValue - lineContext));
            } else {

                maxValue = (float) (lineContext + (lineContext - minValue));
            }
            multi.setPreClose((float) lineContext);
            multi.setMaxPrice(maxValue);
            multi.setMinPrice(minValue);
            multi.setMaxVolume((float) maxCjl);
            multi.setMinVolume(0);
            // The event holds the returned list itself, so later changes made by the caller are
            // visible through the event.
            multi.setTimeDataList(multiData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return multiData;

    }


    /**
     * Converts one response into a fresh list with the same derived fields. It does no merging,
     * takes no event and computes no price range. Null is returned if an exception occurs before
     * the list is created; a later exception returns the points built so far.
     */
    public List<TimeData> buildMinLines(ResponseMin response, StaticCodeVo code) {
        ArrayList<TimeData> multiData = null;
        try {
            NumberFormatUtils fm = NumberFormatUtils.getInstance();
            double lineContext = code.getPre();
            double tradingUnit = code.getTradingUnit();
            int datasize = response.getMinDataCount();
            List<Min> l = response.getMinDataList();
            multiData = new ArrayList<>(1000);
            for (int j = 0; j < datasize; j++) {
                Min min = l.get(j);
                long time = min.getTime();
                double k = min.getPrice();
                double v = min.getVolume();
                double o = min.getAmount();
                TimeData dd = new TimeData(time, k, v, o);
                if (fm.formatToDouble(k, "#.##") < fm.formatToDouble(lineContext, "#.##")) {//setUpdown
                    dd.setUpOrDown(-1);
                } else {
                    dd.setUpOrDown(1);
                }
                multiData.add(dd);
            }

            for (int i = 0; i < multiData.size(); i++) {
                TimeData data = multiData.get(i);
                double cjl = data.getCjlYS();
                double cje = data.getCjeYS();
                double pjj = cje / cjl / tradingUnit;
                if (pjj == 0) {
                    pjj = Double.NaN;
                }
                data.setStockMeanLine(pjj);
                // The else branch re-reads the first point's own totals, giving the same result as
                // the other compute methods, which leave them unchanged.
                if (i != 0) {
                    cjl = (cjl - multiData.get(i - 1).getCjlYS());
                } else {
                    cjl = data.getCjlYS();
                }
                if (i != 0) {
                    cje = (cje - multiData.get(i - 1).getCjeYS());
                } else {
                    cje = data.getCjeYS();
                }

                double floatprice = data.getClose();
                double zde = floatprice - lineContext;
                data.setCjl(cjl);
                data.setCje(cje);
                data.setZde(zde);
                data.setZdf(zde / lineContext * 100);

                {//otherlogic
                    if (fm.formatToDouble(data.getClose(), "#.##") < fm.formatToDouble(lineContext, "#.##")) {
                        data.setUpOrDown(-1);
                    } else {
                        data.setUpOrDown(1);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return multiData;
    }

    /**
     * 分时请求(实时数据(最新一分钟数据))
     */
    public void writeMinSubscribe(String key, OutputStream outputStream, SubType subType, String market, String instrument, List<TimeData> lineList) throws IOException {
        // Builds a subscribing request. When lineList has points, the begin time is the last
        // point's time, so that minute comes back and the merge in the compute methods replaces
        // it. Otherwise only DEFAULT_LIMIT is set.
        RequestMin request = null;
        // The registry key joins instrument, market, the message id's constant name and the
        // caller's key. For example, "ABC", "M1" and "k" give "ABC.M1Msg_Quotation_ReqMink".
        String reqKey = instrument + "." + market + Msg_Quotation_ReqMin.name() + key;
        if (lineList != null && lineList.size() > 0) {
            long starttime = lineList.get(lineList.size() - 1).getTime();
            LogUtils.d(logTag, "subcribeMin starttime=" + starttime);
            request = RequestMin.newBuilder().setFrequency(FreqDefault).setInstrument(instrument).setBegintime(starttime).setMarket(market).setSub(subType).build();
        } else {
            request = RequestMin.newBuilder().setFrequency(FreqDefault).setInstrument(instrument).setLimits(DEFAULT_LIMIT).setMarket(market).setSub(subType).build();

        }
        // The id and the stored request share reqKey, and both are registered before the message
        // is written, so onMinResponse can resolve the reply's request id through RequestManager.
        long reqId = RequestManager.getInstance().generateRequestId(reqKey);
        RequestManager.getInstance().putRequest(reqKey, request);
        BaseHead head = ProtoUtils.buildHead(reqId, Msg_Quotation_ReqMin);
        BaseBody body = BaseBody.newBuilder().setMsgData(request.toByteString()).build();
        // Frames the head carrying the request id and the serialized request as one BaseMsg on the
        // given stream.
        ProtoUtils.writeMessage(outputStream, BaseMsg.newBuilder().setHead(head).setBody(body).build());
    }
    /**
     * 分时请求 (指定结束时间)
     */
    public void writeMinRequest(String key, OutputStream outputStream, SubType subType, String market, String instrument,long endtime) throws IOException {
        // Same framing and registration as writeMinSubscribe, but asks for data up to a fixed end
        // time with DEFAULT_LIMIT and no begin time.
        RequestMin request = null;
        String reqKey = instrument + "." + market + Msg_Quotation_ReqMin.name() + key;

            request = RequestMin.newBuilder().setFrequency(FreqDefault).setInstrument(instrument).setMarket(market).setLimits(DEFAULT_LIMIT).setEndtime(endtime).setSub(subType).build();


        long reqId = RequestManager.getInstance().generateRequestId(reqKey);
        RequestManager.getInstance().putRequest(reqKey, request);
        BaseHead head = ProtoUtils.buildHead(reqId, Msg_Quotation_ReqMin);
        BaseBody body = BaseBody.newBuilder().setMsgData(request.toByteString()).build();
        ProtoUtils.writeMessage(outputStream, BaseMsg.newBuilder().setHead(head).setBody(body).build());
    }
    /**
     * 分时请求 (指定结束时间)
     */
    public void subscribeMinByEndTime(final String key, final SubType subType, final String market, final String instrument, final long endtime) {
        // The request is built and written only when the connection calls write with its stream,
        // not during this call.
        QuoteConnection.getInstance().send(new ControllerGuideHelper.OutputWriter() {
            @Override
            public void write(OutputStream outputStream) throws IOException {
                writeMinRequest(key, outputStream, subType, market, instrument, endtime);
            }
        });
    }
    /**
     * 分时订阅请求
     */
    public void subscribeMinWithHistory(final String key, final SubType subType, final String market, final String instrument, final List<TimeData> lineList) {
        // lineList is captured by reference, so its last point is read when write runs, not when
        // this method is called.
        QuoteConnection.getInstance().send(new ControllerGuideHelper.OutputWriter() {
            @Override
            public void write(OutputStream outputStream) throws IOException {
                writeMinSubscribe(key, outputStream, subType, market, instrument, lineList);
            }
        });
    }
    /**
     * HTTP request with begin time 0, the given end time and limit. No frequency or sub type is
     * set here. An encoding failure from fetchMin is printed and otherwise ignored.
     */
    public void requestMin(final String market, final String instrument, final long endtime, final int limit) {
        try {
            RequestMin reqore = RequestMin.newBuilder().setBegintime(0).setEndtime(endtime).setLimits(limit).setMarket(market).setInstrument(instrument).build();
            fetchMin(reqore);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     *  网络请求分时
     * @param request
     * @throws UnsupportedEncodingException
     */
    public void fetchMin(final RequestMin request) throws UnsupportedEncodingException {
        // A new API service is created on every call from the configured base URL.
        RetrofitHelper<QuoteApi> re = new RetrofitHelper<QuoteApi>();
        QuoteApi service = re.create(QuoteApi.class, QuoteConfig.getBaseUrl());
        // Market, instrument and limit are URL-encoded as UTF-8. The begin and end times are sent
        // as plain decimal strings.
        String market = URLEncoder.encode(request.getMarket(), "UTF-8");
        String code = URLEncoder.encode(request.getInstrument(), "UTF-8");
        String beginTime = String.valueOf(request.getBegintime());
        String endTime = String.valueOf(request.getEndtime());
        String limits = URLEncoder.encode(String.valueOf(request.getLimits()),"UTF-8");
        // observeOn moves onNext onto an io scheduler, so parsing and the RxBus post happen off
        // the subscribing thread.
        service.getHistoryData(market, code, "MIN",beginTime,endTime,limits).observeOn(Schedulers.io()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Network errors are only printed, so no event is posted and the caller gets no
                // signal.
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                // Each emission is expected to be the raw ResponseBody.
                handleBody((ResponseBody) o);
            }

            private void handleBody(ResponseBody body) {
                try {
                    // The event is posted only when at least one point came back. Its trading day
                    // comes from the first point, and its limits are copied from the request. The
                    // body is closed in finally even when parsing fails.
                    ResponseMin response = ResponseMin.parseFrom(body.byteStream());
                    String key = request.getInstrument() + "." + request.getMarket();
                    if (response.getMinDataList().size() > 0) {
                        MinHistoryEvent wl = new MinHistoryEvent(key);
                        wl.setResponse(response);
                        wl.setTradingDay(response.getMinData(0).getTradingDay());
                        wl.setLimits(request.getLimits());
                        RxBus.getInstance().post(wl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    body.close();
                }
            }


            @Override
            public void onStart() {
                super.onStart();
            }
        });

    }


}
