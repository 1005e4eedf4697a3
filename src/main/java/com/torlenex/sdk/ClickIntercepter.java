/*
 * Records click events automatically by intercepting the main-thread messages that run view
 * clicks. intercept polls until the decor view is attached, then swaps the attach info's Handler
 * for one that, on seeing a queued PerformClick, walks the whole view tree and wraps each listener
 * in a ListenerProxy before the original handler runs the click. Each wrapper calls the original
 * listener and then EventFactory.createClickEvent, so even the click that triggered the walk is
 * reported. All of this runs on the main thread through sHandler.
 */
package com.torlenex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

class ClickIntercepter {
    /**
     * Bound to the main looper, so the polling runnable and the replacement Handler it creates
     * both run on the UI thread.
     */
    private static final Handler sHandler;


    static {
        sHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 等待DecorView的AttachInfo就绪后，替换其Handler，在点击分发时挂钩点击监听
     *
     * @param activity
     */
    public static void intercept(final Activity activity) {
        // Polls every 10 ms while the decor view's mAttachInfo is still null and the activity is
        // not finishing.
        sHandler.postDelayed(new Runnable() {
            @SuppressLint("HandlerLeak")
            @Override
            public void run() {
                try {
                    // mAttachInfo stays null until the decor view is attached to a window, which
                    // is why the lookup is retried rather than done once.
                    Field mAttachInfo = View.class.getDeclaredField("mAttachInfo");
                    mAttachInfo.setAccessible(true);
                    Object mAttachInfoValue = mAttachInfo.get(activity.getWindow().getDecorView());
                    if (mAttachInfoValue == null) {
                        if (!activity.isFinishing()) {
                            sHandler.postDelayed(this, 10);
                        }
                        // A finishing activity stops the polling, so a window that never attaches
                        // does not keep posting forever.
                        return;
                    }
                    Class clazz = Class.forName("android.view.View$AttachInfo");
                    final Field mHandler = clazz.getDeclaredField("mHandler");
                    mHandler.setAccessible(true);
                    final Handler originHandler = (Handler) mHandler.get(mAttachInfoValue);
                    // The no-argument Handler binds to the current looper, which is the main
                    // looper because this runnable was posted through sHandler.
                    mHandler.set(mAttachInfoValue, new Handler() {
                        @Override
                        public void dispatchMessage(Message msg) {
                            // Clicks are posted as PerformClick runnables; wrapping listeners
                            // here, before originHandler runs the message, makes this very click
                            // reach the proxy.
                            if (msg.getCallback() != null) {
                                if ("android.view.View$PerformClick".equals(msg.getCallback().getClass().getName())) {
                                    hookClickListener(activity);
                                }
                            }
                            // Every message, clicks included, is still executed by the view's
                            // original handler.
                            originHandler.dispatchMessage(msg);
                        }

                        @Override
                        public String getMessageName(Message message) {
                            return originHandler.getMessageName(message);
                        }
                    });
                } catch (NoSuchFieldException e) {
                    // Reflection failures are only printed; the activity keeps its original
                    // handler and no clicks are recorded for it.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, 10);

    }

    @RequiresApi(api = 15)
    private static void hookClickListener(Activity activity) {
        //遍历View的Activity，并依次赋予ClickListener
        try {
            // The fields are looked up again on every click.
            Field mListenerInfo = View.class.getDeclaredField("mListenerInfo");
            mListenerInfo.setAccessible(true);
            Class listenerInfoZzz = Class.forName("android.view.View$ListenerInfo");
            Field mOnClickListenerMember = listenerInfoZzz.getField("mOnClickListener");
            mOnClickListenerMember.setAccessible(true);
            if (activity != null) {
                delegateView(mListenerInfo, mOnClickListenerMember, activity.getWindow().getDecorView());
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Visits view and its descendants depth first, replacing each visible, clickable view's click
     * listener with a proxy.
     */
    private static void delegateView(Field mListenerInfoField, Field mOnClickListenerField, View view) {
        try {
            if (view.isClickable()
                    && view.getVisibility() == View.VISIBLE
                    && view.hasOnClickListeners()) {
                Class<ListenerProxy> cls = ListenerProxy.class;
                Object mListenerInfo = mListenerInfoField.get(view);
                final View.OnClickListener listener = (View.OnClickListener) mOnClickListenerField.get(mListenerInfo);
                // A listener that is already a ListenerProxy is left alone, so repeated clicks
                // never wrap a listener twice or report one click more than once.
                if (!cls.isAssignableFrom(listener.getClass())) {
                    mOnClickListenerField.set(mListenerInfo, new ListenerProxy() {
                        @Override
                        public void onClick(View v) {
                            listener.onClick(v);
                            EventFactory.createClickEvent(v);
                        }
                    });
                }
            }

            //不可见或尺寸为0的View不遍历
            if ((view instanceof ViewGroup)
                    && view.getVisibility() == View.VISIBLE
                    && (view.getWidth() * view.getHeight() != 0)) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View childView = viewGroup.getChildAt(i);
                    delegateView(mListenerInfoField, mOnClickListenerField, childView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
