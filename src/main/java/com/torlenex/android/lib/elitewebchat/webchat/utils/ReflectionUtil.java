/*
 * Creates a host-supplied customisation object from a name. WebChatBinder maps the name to a class
 * name, and that class is loaded and built through its no-argument constructor.
 */
package com.torlenex.android.lib.elitewebchat.webchat.utils;

import android.text.TextUtils;

import com.torlenex.android.lib.elitewebchat.webchat.Interface.IBaseBinder;
import com.torlenex.android.lib.elitewebchat.webchat.WebChatBinder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ReflectionUtil {

    public static IBaseBinder initBinderClass(String name) {
        IBaseBinder iBaseBinder = null;
        String rufen = WebChatBinder.getCustomByName(name);
        Object obj = null;
        // TextUtils.isEmpty is true for both null and empty, so an unmapped name returns null
        // before any reflection runs.
        if (TextUtils.isEmpty(rufen))
            return null;
        try {
            Class mClass = Class.forName(rufen);
            Constructor mConstructor = mClass.getDeclaredConstructor();
            // Allows a non-public no-argument constructor to be invoked as well.
            mConstructor.setAccessible(true);
            obj = mConstructor.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Any reflection failure leaves obj null, and an object that does not implement
        // IBaseBinder is discarded, so both cases return null.
        if (obj instanceof IBaseBinder)
            iBaseBinder = (IBaseBinder) obj;

        return iBaseBinder;
    }
}
