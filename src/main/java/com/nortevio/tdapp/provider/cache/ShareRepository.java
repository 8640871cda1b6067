/*
 * Starts a WeChat mini program share whose text comes from a remote request. Every public entry
 * point funnels into doShare with a channel, a title, a type code and two QR arguments. doShare
 * checks that WeChat is installed and requests the text through fetchRemote on an IO thread. Back
 * on the main thread it URL-encodes the text and launches the mini program. fetchRemote unwraps
 * the server Result, and a failed one becomes an NBException error that doShare shows as a toast.
 */
package com.nortevio.tdapp.provider.cache;

import android.text.TextUtils;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.application.FuturesApplication;
import com.nortevio.tdapp.http.config.FServerDomainType;
import com.nortevio.tdapp.module.framework.NBBaseActivity;
import com.nortevio.tdapp.module.wode.utils.UserHelper;
import com.nortevio.tdapp.support.utils.ToastUtil;
import com.nortevio.tdapp.support.utils.WeChatUtil;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.tdapp.http.common.PromotionService;
import com.belromex.loginprovider.data.Result;
import com.belromex.loginprovider.http.ErrorHandlingObserver;
import com.belromex.loginprovider.http.NBException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareRepository extends CacheRepository<String> {

    /**
     * These type codes are forwarded untouched as type; SHARE_FAVORITE and SHARE_FAVORITE_ALT are
     * both 12.
     */
    public static final int SHARE_SESSION = 1;
    public static final int SHARE_TIMELINE = 11;
    public static final int SHARE_FAVORITE_ALT = 12;
    public static final int SHARE_FAVORITE = 12;
    public static final int SHARE_MINI_PROGRAM = 13;
    public static final int SHARE_IMAGE = 14;
    public static final int SHARE_LINK = 15;
    public static final int SHARE_VIDEO = 16;
    public static final int SHARE_MUSIC = 17;
    public static final int SHARE_FILE = 18;
    public static final int SHARE_POSTER = 19;
    public static final int SHARE_QR = 22;

    public static final int SHARE_NONE = 0;

    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAILED = 1;

    /**
     * A channel marker of -1; doShare launches the mini program only when channel equals it.
     */
    private static final int NO_TARGET = -1;

    /**
     * Uses channel NO_TARGET and QR type SHARE_NONE; userName travels in doShare's String withQR
     * slot.
     */
    public static void share(final NBBaseActivity activity, int type, String userName) {
        shareWithScene(activity, NO_TARGET, type, userName, SHARE_NONE);
    }


    public static void shareWithType(final NBBaseActivity activity, int type, String userName, int withQR) {
        shareWithScene(activity, NO_TARGET, type, userName, withQR);
    }


    /**
     * The only path that supplies a title; the QR type is always SHARE_NONE here.
     */
    public static void shareWithTitle(final NBBaseActivity activity, String title, String userName, int type, String withQR) {
        doShare(activity, NO_TARGET, title, type, userName, SHARE_NONE);
    }

    /**
     * A channel other than NO_TARGET makes doShare hide loading without launching anything.
     */
    public static void shareWithScene(final NBBaseActivity activity, final int channel, int type, String userName, int withQR) {
        doShare(activity, channel, "", type, userName, withQR);
    }

    // Fetches the text remotely, URL-encodes it and hands it to WeChat when no channel is given
    public static void doShare(final NBBaseActivity activity, final int channel, String title, int type, String withQR, int withQRType) {

        // Returns before any request or loading indicator when WeChat is absent.
        if (!WeChatUtil.isWeChatInstalled(activity)) {
            ToastUtil.showToast(activity.getString(R.string.wechat_not_install));
            return;
        }

        ShareRepository shareRepository = RepositoryHolder.getInstance().getShareRepository();
        // Loading shows only when the shared repository holds no cached value; both outcomes hide
        // it if the activity is still alive.
        if (!shareRepository.hasValue()) {
            activity.showLoading();
        }

        // Requests fresh text on every call through fetchRemote rather than getData, so nothing is
        // written to the cache from here.
        shareRepository.fetchRemote()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingObserver<String>() {
                    @Override
                    public void onRequestError(NBException ex) {
                        super.onRequestError(ex);
                        // Callbacks run on the main thread but may arrive after the activity is
                        // gone, and then the UI calls are skipped.
                        if (!activity.isActivityDestroyed()) {
                            activity.hideLoading();
                            if (ex.errorResult != null && !TextUtils.isEmpty(ex.errorResult.message)) {
                                ToastUtil.showToast(ex.errorResult.message);
                            } else {
                                ToastUtil.showToast(activity.getString(R.string.request_error));
                            }
                        }
                    }

                    @Override
                    public void onNext(String response) {
                        handleShareText(response);
                    }

                    public void handleShareText(String response) {
                        if (!activity.isActivityDestroyed()) {
                            activity.hideLoading();
                            if (!TextUtils.isEmpty(response)) {
                                try {
                                    // Null or empty text is passed on as is; if encoding fails,
                                    // the raw text is used.
                                    response = URLEncoder.encode(response, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (channel == NO_TARGET) {

                                WeChatUtil.launchMiniProgram(activity, response, title, type, withQR, withQRType);

                            }
                        }
                    }

                });
    }

    @Override
    protected Observable<String> fetchRemote() {
        // The request carries the session token, the install channel read from the application,
        // the platform string android and two nulls.
        return RetrofitManager.getInstance()
                .createService(FServerDomainType.OUTERSPACE, PromotionService.class)
                .getExternalContactQrCode(UserHelper.getInstance().getSessionToken(), fc.multi.channel.library.ChannelReader.getChannel(FuturesApplication.from()),"android",null,null)
                .flatMap(new Function<Result<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Result<String> stringResult) throws Exception {
                        return toObservable(stringResult);
                    }

                    protected Observable<String> toObservable(Result<String> result) {
                        // A failed result becomes an NBException built with the Result. A null
                        // data value makes Observable.just throw, which reaches subscribers as an
                        // error.
                        if (result.isSuccess()) {
                            return Observable.just(result.data);
                        } else {
                            return Observable.error(new NBException(new Throwable(), result));
                        }
                    }
                });
    }
}
