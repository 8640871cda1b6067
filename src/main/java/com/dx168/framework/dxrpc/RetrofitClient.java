/*
 * Builds typed API clients. Each createService call makes a fresh OkHttp client with a logging
 * interceptor and a read timeout, plus a Retrofit instance that uses RxJava2 call adapters on the
 * io scheduler and the Gson converter factory. It then wraps the generated implementation in a
 * dynamic proxy. The proxy adds retrying and thread switching to every Observable a method
 * returns, so requests run on io threads and results arrive on the Android main thread. Subclasses
 * tune the behaviour through the protected hooks for logging, timeout, builders and a final
 * Observable transformation.
 */
package com.dx168.framework.dxrpc;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

@NBSInstrumented
public class RetrofitClient {
    /**
     * 请求服务器地址
     */
    protected String baseUrl;

    public RetrofitClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * 实现Retrofit自定义RePC实现
     *
     * @param service 接口类
     * @param <T>     接口类类型
     * @return
     */
    public <T> T createService(Class<T> service) {
        // The client and the Retrofit instance are built anew on every call and are reachable only
        // through the returned proxy.
        OkHttpClient client = createClientBuilder().build();
        T azApi = createRetrofitBuilder(client).build().create(service);
        ProxyHandler<T> azApiProxyHandler = new ProxyHandler<>(azApi);
        ClassLoader classLoader = service.getClassLoader();
        // The proxy implements only the given interface and forwards each call to the Retrofit
        // implementation through ProxyHandler.
        T proxy = (T) Proxy.newProxyInstance(classLoader, new Class[]{service}, azApiProxyHandler);
        return proxy;
    }

    /**
     * RetrofitX实现
     *
     * <ul>
     * <li> 使用 {@link RxJava2CallAdapterFactory} 作为请求适配器
     * <li> 使用 {@link com.dx168.framework.dxrpc.GsonConverterFactory2} 作为Json转换器
     * </ul>
     *
     * @param client
     * @return
     */
    protected Retrofit.Builder createRetrofitBuilder(OkHttpClient client) {
        return new Retrofit.Builder()
                // 加入 {@link RxJava2CallAdapterFactory.createWithScheduler()} 作为请求适配器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()))
                // 加入{@Link GsonConverterFactory2.create()} 作为Json转换器
                .addConverterFactory(GsonConverterFactory2.create())
                .client(client)
                .baseUrl(baseUrl);
    }

    /**
     * 创建OKHttpClient，并配置默认配置参数
     *
     * <ul>
     * <li> 当前实现LogInterceptor作为日志拦截器，开启时会打印日志输入输出日志
     * <li> 设置默认的读取超时时间： 40 秒
     * </ul>
     *
     * @return
     */
    protected OkHttpClient.Builder createClientBuilder() {
        OkHttpClient.Builder builder = NBSOkHttp3Instrumentation.builderInit();
        boolean logEnabled = isLoggingEnabled();
        // The timeout from getReadTimeout is in seconds, so the default of 40 gives a 40-second
        // read timeout; logging follows isLoggingEnabled, which is true unless overridden.
        return builder
                // Log输出日志拦截器
                .addInterceptor(new LogInterceptor(logEnabled))
                // 读取超时时间(默认40秒)
                .readTimeout(getReadTimeout(), TimeUnit.SECONDS);
    }

    /**
     * 使能否打印日志
     * @return
     */
    protected boolean isLoggingEnabled() {
        return true;
    }

    /**
     * 异步请求超时时间
     * @return
     */
    protected int getReadTimeout() {
        return 40;
    }

    /**
     * 对回调进行变换操作
     *
     * @param observable
     * @param <T>
     * @return
     */
    protected <T> Observable<T> transformObservable(Observable<T> observable) {
        return observable;
    }

    /**
     * 代理接口实现，使接口能自动切换执行流程，请求在后台线程进行，返回结果在主线程进行
     *
     * @param <T>
     */
    private final class ProxyHandler<T> implements InvocationHandler {
        private T target;

        public ProxyHandler(T target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            // The real Retrofit method runs first; only Observable results are decorated, and any
            // other result, including null, is returned unchanged.
            Object result = method.invoke(target, args);
            if (null != result && result instanceof Observable) {
                Observable observable = (Observable) result;
                // 加入重试拦截器
                RetryFunction retryFunction = new RetryFunction();
                // The retry policy lives in RetryFunction. subscribeOn(io) sends the request work
                // to io threads and observeOn delivers items on the main thread.
                // transformObservable then gets the last word on the stream.
                Observable observableRetyrWhen = observable.retryWhen(retryFunction);
                Observable dataObservable = observableRetyrWhen.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

                return transformObservable(dataObservable);
            }
            return result;
        }
    }

    /**
     * 日志拦截器，用于打印http输入，输出信息
     *
     */
    private static final class LogInterceptor implements Interceptor {
        private static final String TAG = "LogInterceptor";
        private boolean logEnabled;

        public LogInterceptor(boolean logEnabled) {
            this.logEnabled = logEnabled;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            okhttp3.Response response = null;
            Request request = chain.request();
            // With logging on, the body is read fully into a string for the log, which consumes
            // it. The response is therefore rebuilt below with a new body of the same content and
            // media type; without that, later readers such as the converters would find the body
            // already consumed.
            if (logEnabled) {
                long t1 = System.nanoTime();
                Log.d(TAG, String.format("Send request %s%n%s", request.url(), request.headers()));
                Log.d(TAG, String.format("Http method %s", request.method()));
                response = chain.proceed(request);
                MediaType mediaType = response.body().contentType();
                String content = response.body().string();
                // Elapsed time is reported in milliseconds: a difference of 12,500,000 ns prints
                // as 12.5ms.
                long t2 = System.nanoTime();
                Log.d(TAG, String.format("Receive response for %s in %.1fms%n%s%s",
                        response.request().url(), (t2 - t1) / 1e6d, response.headers(), content));
                Log.d(TAG, String.format("Http method: %s, status: %s", request.method(), response.code()));
                ResponseBody rsb = ResponseBody.create(mediaType, content);
                response = response.newBuilder().body(rsb).build();
            } else {
                // With logging off the response passes through untouched and its body is never
                // buffered.
                response = chain.proceed(request);
            }
            return response;
        }
    }
}
