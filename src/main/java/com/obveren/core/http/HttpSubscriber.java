/*
 * Subscribes RxJava request Observables and turns their outcome into callback calls. Single
 * requests run on the io pool and deliver on the main thread or the computation pool. The zip
 * methods wait for one emission from each of two to five requests, pack them into an Object array
 * and unpack it into one typed onSuccess on the main thread. Each failure is logged through
 * logRequestError, an HTTP 401 is then offered to a public no-argument on401 found by reflection,
 * and the rest becomes onError with an ErrorConvertor result. Exceptions go to CrashReporter
 * instead of escaping the callbacks.
 */
package com.obveren.core.http;

import io.reactivex.Observable;

import java.lang.reflect.Method;

import com.torlenex.android.common.crash.CrashReporter;
import retrofit2.HttpException;

public class HttpSubscriber {

    /**
     * Zero-length argument array passed to Method.invoke for the no-argument on401; one shared
     * instance means nothing is allocated per 401.
     */
    private static final Object[] EMPTY_ARGS = new Object[]{};
    private static final io.reactivex.functions.Consumer NOOP_CONSUMER = new io.reactivex.functions.Consumer() {
        @Override
        public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
        }
    };

    /**
     * 单个异步请求订阅,线程转向：请求->结果处理
     */
    public static <T> io.reactivex.disposables.Disposable subscribeIoThenMain(Observable<T> request, final HttpCallback<T> callback) {
        // Any exception while building or subscribing the chain, such as a NullPointerException
        // from a null request, is reported below, and the method then returns null instead of a
        // Disposable.
        try {
            // The request is subscribed on the io pool, so blocking network work stays off the
            // caller's thread, and each result and error is handed to the main thread before
            // either consumer runs; only onNext and onError are observed, so completion is ignored
            // and an Observable that emits several items calls onSuccess once per item.
            return request.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<T>() {
                                   @Override
                                   public void accept(@io.reactivex.annotations.NonNull T responseBody) throws Exception {
                                       // A throw from onSuccess is reported and swallowed here;
                                       // unlike the zip methods it does not lead to onError, and
                                       // it never reaches the error consumer, which RxJava would
                                       // otherwise call after disposing the subscription.
                                       try {
                                           callback.onSuccess(responseBody);
                                       } catch (Throwable t) {
                                           CrashReporter.report(t);
                                       }

                                   }
                               },
                            new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                    // Becomes true once some callback has taken the failure; while
                                    // it stays false the generic onError(code, message) at the end
                                    // runs, so normally exactly one handler is reached per error.
                                    boolean isHandled = false;
                                    try {
                                        // Logging runs before any dispatch and for every error,
                                        // including ones a callback then handles, and it also
                                        // closes an HttpException's raw response.
                                        logRequestError(throwable);
                                        // A callback implementing ErrorCallback receives the raw
                                        // Throwable instead and never gets onError(code, message)
                                        // or on401, even for a 401.
                                        if (callback instanceof ErrorCallback) {
                                            isHandled = true;
                                            ((ErrorCallback) callback).onError(throwable);
                                        } else {
                                            //登录过期
                                            if (throwable instanceof HttpException && ((HttpException) throwable).code() == 401) {
                                                // Only a retrofit HttpException with status 401
                                                // takes this path; any other status, or any other
                                                // exception type, goes straight to the conversion
                                                // below.
                                                try {
                                                    // getMethod searches public methods only, inherited
                                                    // ones included, and needs an exact no-argument
                                                    // on401; a private or protected on401, or one with
                                                    // parameters, is not found and NoSuchMethodException
                                                    // is thrown.
                                                    Method on401Method = callback.getClass().getMethod("on401");
                                                    //调用重载on401
                                                    if (on401Method != null) {
                                                        // Even for a public method, invoke can refuse access
                                                        // when the callback's class itself is not public,
                                                        // such as an anonymous subclass declared in another
                                                        // package; setAccessible lifts that check.
                                                        on401Method.setAccessible(true);
                                                        on401Method.invoke(callback, EMPTY_ARGS);
                                                        // Set only after invoke returns normally; if on401
                                                        // throws, invoke wraps it in
                                                        // InvocationTargetException, this line is skipped,
                                                        // the exception is reported below, and the callback
                                                        // still receives onError.
                                                        isHandled = true;
                                                    }
                                                } catch (Throwable ignore) {
                                                    // NoSuchMethodException is the expected result for
                                                    // callbacks without on401 and is dropped silently;
                                                    // any other reflection failure is reported, and both
                                                    // cases fall through to onError.
                                                    if (!(ignore instanceof NoSuchMethodException)) {
                                                        CrashReporter.report(ignore);
                                                    }
                                                }
                                            }
                                        }
                                        //其他异常返回
                                        if (!isHandled) {
                                            // Example: a 500 HttpException, or a 401 on a callback
                                            // without a public on401, arrives here with isHandled
                                            // false and is converted to a code and message for
                                            // onError.
                                            ErrorConvertor.ErrorResult error = ErrorConvertor.convert(throwable);
                                            callback.onError(error.code, error.message);
                                        }
                                    } catch (Throwable t) {
                                        // Catches whatever the logging, on401 or the callback's
                                        // own onError throws, so nothing reaches RxJava's global
                                        // error handler.
                                        CrashReporter.report(t);
                                    }
                                }
                            });
        } catch (Throwable t) {
            CrashReporter.report(t);
        }

        // A null return means no subscription was made, so callers must check for null before
        // calling dispose.
        return null;
    }

    /**
     * 单个异步请求订阅,线程转向：请求->结果处理
     */
    public static <T> io.reactivex.disposables.Disposable subscribeIoThenCompute(Observable<T> request, final HttpCallback<T> callback) {
        // Same flow as subscribeIoThenMain, but results are observed on the computation pool, so
        // onSuccess and onError run off the main thread and must not touch views or block for
        // long.
        try {
            return request.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribe(new io.reactivex.functions.Consumer<T>() {
                                   @Override
                                   public void accept(@io.reactivex.annotations.NonNull T responseBody) throws Exception {
                                       try {
                                           // A throw from onSuccess is only reported, as in the
                                           // main-thread variant, with no onError afterwards.
                                           callback.onSuccess(responseBody);
                                       } catch (Throwable t) {
                                           CrashReporter.report(t);
                                       }

                                   }
                               },
                            new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                    // The error path mirrors subscribeIoThenMain: log, then
                                    // ErrorCallback, then a reflective on401 for HTTP 401, and
                                    // otherwise onError from ErrorConvertor, all on a computation
                                    // thread.
                                    boolean isHandled = false;
                                    try {
                                        logRequestError(throwable);
                                        if (callback instanceof ErrorCallback) {
                                            isHandled = true;
                                            ((ErrorCallback) callback).onError(throwable);
                                        } else {
                                            //登录过期
                                            if (throwable instanceof HttpException && ((HttpException) throwable).code() == 401) {
                                                try {
                                                    Method on401Method = callback.getClass().getMethod("on401");
                                                    //调用重载on401
                                                    if (on401Method != null) {
                                                        on401Method.setAccessible(true);
                                                        // on401 runs on the computation thread here, so an
                                                        // on401 that needs the main thread must switch to it
                                                        // itself.
                                                        on401Method.invoke(callback, EMPTY_ARGS);
                                                        isHandled = true;
                                                    }
                                                } catch (Throwable ignore) {
                                                    if (!(ignore instanceof NoSuchMethodException)) {
                                                        CrashReporter.report(ignore);
                                                    }
                                                }
                                            }
                                        }
                                        //其他异常返回
                                        if (!isHandled) {
                                            ErrorConvertor.ErrorResult error = ErrorConvertor.convert(throwable);
                                            callback.onError(error.code, error.message);
                                        }
                                    } catch (Throwable t) {
                                        CrashReporter.report(t);
                                    }
                                }
                            });
        } catch (Throwable t) {
            CrashReporter.report(t);
        }

        // Null here too when building or subscribing the chain throws.
        return null;
    }

    /**
     * Builds one text report per failure and sends it to CrashReporter; it does not notify
     * callbacks, and its own failures are reported instead of thrown so the dispatch that follows
     * still runs.
     */
    private static void logRequestError(@io.reactivex.annotations.NonNull Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        // The report starts with a fixed prefix and the throwable's class name, followed by a
        // newline.
        builder.append("请求异常：");
        builder.append(throwable.getClass().getName());
        builder.append('\n');

        try {
            //HTTP异常状态
            if (throwable instanceof HttpException) {
                final HttpException httpException = (HttpException) throwable;
                // For an HTTP failure the report holds the request line, the response headers and
                // the response summary, each read from the underlying OkHttp response.
                builder.append("Request:").append(httpException.response().raw().request().toString()).append('\n');
                builder.append("Headers:").append(httpException.response().raw().headers().toString()).append('\n');
                builder.append("Response:").append(httpException.response().toString()).append('\n');
                // The raw response is closed here, before any callback or ErrorConvertor sees the
                // same exception.
                httpException.response().raw().close();
                // The status code becomes the first argument as a string, so a 404 is reported as
                // "404".
                CrashReporter.report(new HttpErrorException("" + httpException.code(), builder.toString()));
            } else {
                //其他错误
                builder.append(throwable.getMessage());
                // For other failures the message is appended as it is; a null message is appended
                // as the text "null".
                CrashReporter.report(new HttpLogInfoException(builder.toString()));
            }
        } catch (Exception e) {
            // Any exception while reading the HTTP details is reported in place of the detailed
            // report, so logging never stops the dispatch after it.
            CrashReporter.report(e);
        }
    }

    /**
     * 双请求合并成对返回并订阅,线程转向：(请求1,请求2)->结果处理
     */
    public static <X, Y> io.reactivex.disposables.Disposable zipPair(Observable<X> req1, Observable<Y> req2, final PairCallback<X, Y> callback) {
        // Zip pairs the first emission of req1 with the first of req2, the second with the second,
        // and so on; nothing is delivered until both have produced a value, and an error from
        // either request cancels the other and reaches the error consumer once.
        try {
            // subscribeOn applies to the zip, so sources without their own scheduler are
            // subscribed from a computation thread in argument order; results are then observed on
            // the main thread.
            return io.reactivex.Observable.zip(req1, req2,
                    new io.reactivex.functions.BiFunction<X, Y, Object>() {
                        @Override
                        public Object apply(@io.reactivex.annotations.NonNull X x, @io.reactivex.annotations.NonNull Y y) throws Exception {
                            // Zip needs one combined value, so both results travel as a
                            // two-element array that the success consumer unpacks by position,
                            // which is why the combiner's result type is Object.
                            return new Object[]{x, y};
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Object>() {
                                   @Override
                                   public void accept(@io.reactivex.annotations.NonNull Object value) throws Exception {
                                       try {
                                           Object[] results = (Object[]) value;
                                           // Index 0 holds req1's value and index 1 req2's,
                                           // matching the order they were packed; the casts are
                                           // unchecked.
                                           callback.onSuccess((X) results[0], (Y) results[1]);
                                       } catch (Throwable t) {
                                           // Unlike the single-request methods, a throw from
                                           // onSuccess also produces onError(UNKNOWN_ERROR,
                                           // "Unknown Error"), so a callback can see both calls
                                           // for one result; a throw from that onError is only
                                           // reported.
                                           CrashReporter.report(t);
                                           try {
                                               callback.onError(ServerResultCode.UNKNOWN_ERROR, "Unknown Error");
                                           } catch (Throwable ignore) {
                                               CrashReporter.report(ignore);
                                           }
                                       }
                                   }
                               },
                            new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                    try {
                                        // There is no ErrorCallback branch here; a pair callback
                                        // gets either on401 or onError(code, message).
                                        logRequestError(throwable);
                                        //登录过期
                                        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 401) {
                                            try {
                                                Method on401Method = callback.getClass().getMethod("on401");
                                                //调用重载on401
                                                if (on401Method != null) {
                                                    on401Method.setAccessible(true);
                                                    on401Method.invoke(callback, EMPTY_ARGS);
                                                    // Returning ends the handler once on401 has run, so
                                                    // no onError follows; if on401 throws, the exception
                                                    // is reported below and the code falls through to
                                                    // onError.
                                                    return;
                                                }
                                            } catch (Throwable ignore) {
                                                if (!(ignore instanceof NoSuchMethodException)) {
                                                    CrashReporter.report(ignore);
                                                }
                                            }
                                        }
                                        //其他异常返回
                                        ErrorConvertor.ErrorResult error = ErrorConvertor.convert(throwable);
                                        // Reached for every non-401 error, for a 401 without a
                                        // public on401, and after an on401 invocation that failed.
                                        callback.onError(error.code, error.message);
                                    } catch (Throwable t) {
                                        CrashReporter.report(t);
                                    }
                                }
                            });
        } catch (Throwable t) {
            CrashReporter.report(t);
        }
        // Null when the zip or subscribe throws, for example on a null request; callers must check
        // before disposing.
        return null;
    }

    /**
     * 三请求合并返回并订阅,线程转向：(请求1,请求2,请求3)->结果处理
     */
    public static <X, Y, Z> io.reactivex.disposables.Disposable zipTriple(Observable<X> req1, Observable<Y> req2, Observable<Z> req3,
                                                                 final TripleCallback<X, Y, Z> callback) {
        try {
            // Same as zipPair with three sources: nothing is delivered until each request has
            // emitted, and the triple is packed in argument order.
            return io.reactivex.Observable.zip(req1, req2, req3,
                    new io.reactivex.functions.Function3<X, Y, Z, Object>() {
                        @Override
                        public Object apply(@io.reactivex.annotations.NonNull X x, @io.reactivex.annotations.NonNull Y y, @io.reactivex.annotations.NonNull Z z) throws Exception {
                            return new Object[]{x, y, z};
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Object>() {
                                   @Override
                                   public void accept(@io.reactivex.annotations.NonNull Object value) throws Exception {
                                       try {
                                           Object[] results = (Object[]) value;
                                           // Positions 0, 1 and 2 hold the values of req1, req2
                                           // and req3.
                                           callback.onSuccess((X) results[0], (Y) results[1], (Z) results[2]);
                                       } catch (Throwable t) {
                                           CrashReporter.report(t);
                                           try {
                                               // A failing onSuccess is followed by onError with
                                               // UNKNOWN_ERROR, as in zipPair.
                                               callback.onError(ServerResultCode.UNKNOWN_ERROR, "Unknown Error");
                                           } catch (Throwable ignore) {
                                               CrashReporter.report(ignore);
                                           }
                                       }
                                   }
                               },
                            new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                    try {
                                        logRequestError(throwable);
                                        //登录过期
                                        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 401) {
                                            try {
                                                Method on401Method = callback.getClass().getMethod("on401");
                                                //调用重载on401
                                                if (on401Method != null) {
                                                    on401Method.setAccessible(true);
                                                    on401Method.invoke(callback, EMPTY_ARGS);
                                                    // Skips the generic onError only after on401 returns
                                                    // normally.
                                                    return;
                                                }
                                            } catch (Throwable ignore) {
                                                if (!(ignore instanceof NoSuchMethodException)) {
                                                    CrashReporter.report(ignore);
                                                }
                                            }
                                        }
                                        //其他异常返回
                                        ErrorConvertor.ErrorResult error = ErrorConvertor.convert(throwable);
                                        // Reached for every error that on401 did not take,
                                        // including a 401 on a callback without on401.
                                        callback.onError(error.code, error.message);
                                    } catch (Throwable t) {
                                        CrashReporter.report(t);
                                    }
                                }
                            });
        } catch (Throwable t) {
            CrashReporter.report(t);
        }
        return null;
    }

    /**
     * 四请求合并返回并订阅,线程转向：(请求1,请求2,请求3,请求4)->结果处理
     */
    public static <X, Y, Z, T> io.reactivex.disposables.Disposable zipQuad(Observable<X> req1, Observable<Y> req2, Observable<Z> req3, Observable<T> req4,
                                                                  final QuadCallback<X, Y, Z, T> callback) {
        try {
            // Four sources; behaviour matches zipPair apart from the array length of four.
            return io.reactivex.Observable.zip(req1, req2, req3, req4,
                    new io.reactivex.functions.Function4<X, Y, Z, T, Object>() {
                        @Override
                        public Object apply(@io.reactivex.annotations.NonNull Object x, @io.reactivex.annotations.NonNull Object y, @io.reactivex.annotations.NonNull Object z, @io.reactivex.annotations.NonNull Object t) throws Exception {
                            // apply declares Object parameters, the erased form of Function4's
                            // signature, which still overrides it; the unchecked casts back to X,
                            // Y, Z and T do nothing at run time and only let pack take typed
                            // arguments.
                            return pack((X) x, (Y) y, (Z) z, (T) t);
                        }

                        public Object[] pack(@io.reactivex.annotations.NonNull X x, @io.reactivex.annotations.NonNull Y y, @io.reactivex.annotations.NonNull Z z, @io.reactivex.annotations.NonNull T t) throws Exception {
                            // Packs in argument order, so index 3 holds req4's value.
                            return new Object[]{x, y, z, t};
                        }
                    }
            ).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Object>() {
                                   @Override
                                   public void accept(@io.reactivex.annotations.NonNull Object value) throws Exception {
                                       try {
                                           Object[] results = (Object[]) value;
                                           // Unpacks the four positions in the order pack wrote
                                           // them.
                                           callback.onSuccess((X) results[0], (Y) results[1], (Z) results[2], (T) results[3]);
                                       } catch (Throwable t) {
                                           CrashReporter.report(t);
                                           try {
                                               // A failing onSuccess is followed by onError with
                                               // UNKNOWN_ERROR, so a callback can see both for one
                                               // result.
                                               callback.onError(ServerResultCode.UNKNOWN_ERROR, "Unknown Error");
                                           } catch (Throwable ignore) {
                                               CrashReporter.report(ignore);
                                           }
                                       }
                                   }
                               },
                            new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                    try {
                                        logRequestError(throwable);
                                        //登录过期
                                        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 401) {
                                            try {
                                                Method on401Method = callback.getClass().getMethod("on401");
                                                //调用重载on401
                                                if (on401Method != null) {
                                                    on401Method.setAccessible(true);
                                                    on401Method.invoke(callback, EMPTY_ARGS);
                                                    return;
                                                }
                                            } catch (Throwable ignore) {
                                                if (!(ignore instanceof NoSuchMethodException)) {
                                                    CrashReporter.report(ignore);
                                                }
                                            }
                                        }
                                        //其他异常返回
                                        ErrorConvertor.ErrorResult error = ErrorConvertor.convert(throwable);
                                        callback.onError(error.code, error.message);
                                    } catch (Throwable t) {
                                        CrashReporter.report(t);
                                    }
                                }
                            });
        } catch (Throwable t) {
            CrashReporter.report(t);
        }
        return null;
    }

    /**
     * 五请求合并返回并订阅,线程转向：(请求1,请求2,请求3,请求4,请求5)->结果处理
     */
    public static <X, Y, Z, T, B> io.reactivex.disposables.Disposable zipQuint(Observable<X> req1, Observable<Y> req2, Observable<Z> req3, Observable<T> req4, Observable<B> req5,
                                                                      final QuintCallback<X, Y, Z, T, B> callback) {
        try {
            // Five sources, again the zipPair flow; the fifth value lands at index 4.
            return io.reactivex.Observable.zip(req1, req2, req3, req4, req5,
                    new io.reactivex.functions.Function5<X, Y, Z, T, B, Object>() {
                        @Override
                        public Object apply(@io.reactivex.annotations.NonNull Object x, @io.reactivex.annotations.NonNull Object y,
                                        @io.reactivex.annotations.NonNull Object z, @io.reactivex.annotations.NonNull Object t,
                                        @io.reactivex.annotations.NonNull Object b) throws Exception {
                            // As in zipQuad, the Object parameters match Function5's erased
                            // signature and pack restores the five type parameters through
                            // unchecked casts.
                            return pack((X) x, (Y) y, (Z) z, (T) t, (B) b);
                        }

                        public Object[] pack(@io.reactivex.annotations.NonNull X x, @io.reactivex.annotations.NonNull Y y,
                                             @io.reactivex.annotations.NonNull Z z, @io.reactivex.annotations.NonNull T t,
                                             @io.reactivex.annotations.NonNull B b) throws Exception {
                            return new Object[]{x, y, z, t, b};
                        }
                    }
            ).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Object>() {
                                   @Override
                                   public void accept(@io.reactivex.annotations.NonNull Object value) throws Exception {
                                       try {
                                           Object[] results = (Object[]) value;
                                           // Positions 0 to 4 map to req1 through req5 in the
                                           // order pack wrote them.
                                           callback.onSuccess((X) results[0], (Y) results[1], (Z) results[2], (T) results[3], (B) results[4]);
                                       } catch (Throwable t) {
                                           CrashReporter.report(t);
                                           try {
                                               callback.onError(ServerResultCode.UNKNOWN_ERROR, "Unknown Error");
                                           } catch (Throwable ignore) {
                                               CrashReporter.report(ignore);
                                           }
                                       }
                                   }
                               },
                            new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                    try {
                                        logRequestError(throwable);
                                        //登录过期
                                        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 401) {
                                            try {
                                                Method on401Method = callback.getClass().getMethod("on401");
                                                //调用重载on401
                                                if (on401Method != null) {
                                                    on401Method.setAccessible(true);
                                                    on401Method.invoke(callback, EMPTY_ARGS);
                                                    // Returns only after on401 completes normally, so
                                                    // that 401 produces no onError.
                                                    return;
                                                }
                                            } catch (Throwable ignore) {
                                                if (!(ignore instanceof NoSuchMethodException)) {
                                                    CrashReporter.report(ignore);
                                                }
                                            }
                                        }
                                        //其他异常返回
                                        ErrorConvertor.ErrorResult error = ErrorConvertor.convert(throwable);
                                        // As in the other zip methods, only on401 or this onError
                                        // ever reaches the callback for a failed request.
                                        callback.onError(error.code, error.message);
                                    } catch (Throwable t) {
                                        CrashReporter.report(t);
                                    }
                                }
                            });
        } catch (Throwable t) {
            CrashReporter.report(t);
        }
        // Null only when building or subscribing the chain throws.
        return null;
    }

}
