/*
 * Turns deep-link urls into calls on this class's own private methods. A url is accepted only if
 * it starts with a fixed scheme-and-host prefix and its page query parameter names a method marked
 * with Page. The page-to-method map is built by reflection and held through a weak reference, so
 * the garbage collector may drop it and a later lookup rebuilds it. jump validates the url,
 * fetches the method, fills its arguments from parameter annotations and invokes it on the
 * singleton.
 */
package com.ralvonia.handhelddoctorMini.jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralvonia.core.context.ContextManager;
import com.ralvonia.handhelddoctorMini.ui.activity.orderdetail.MallOrderDetailsActivity;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.Logger;

public class PatientRouter {

    private static final PatientRouter instance = new PatientRouter();

    /**
     * Held only weakly, so the cached map can be collected; readers go through createReference or
     * referencedMethods, which rebuild it when needed.
     */
    private WeakReference<HashMap<String, Method>> weakReference;

    private PatientRouter() {

    }

    public static PatientRouter getInstance() {
        return instance;
    }

    /**
     * Returns true only when a registered method was invoked. Unsupported urls, unknown pages and
     * any exception, including one thrown inside the target method, give false.
     */
    public boolean jump(@NonNull String url) {

        if (!detectSupportUrl(url)){
            return false;
        }

        try {
            createReference();

            Map<String, String> parameters = parseParameters(url);

            String methodName = parameters.get("page");

            Method method = referencedMethods()
                    .get(methodName);

            if (method == null) {
                return false;
            }

            Object[] objs;

            method.setAccessible(true);

            // getParameterAnnotations has one entry per parameter, so a length of zero means a
            // no-argument method.
            if (method.getParameterAnnotations().length == 0) {
                method.invoke(this);
            } else {
                objs = parseParameters(url, parameters, method.getParameterAnnotations());
                method.invoke(this, objs);
            }

            return true;
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }

    }

    /**
     * Example: a url with the prefix and ?page=orderdetail&orderid=42 passes because orderdetail
     * is registered, while a missing or empty page fails.
     */
    boolean detectSupportUrl(@NonNull String url) {
        try {
            if (!url.startsWith("jkdoctormini://ralvonia.com")) {
                return false;
            }

            Map<String, String> parameters = parseParameters(url);

            String methodName = parameters.get("page");

            if (TextUtils.isEmpty(methodName)) {
                return false;
            }

            createReference();

            Method method = referencedMethods()
                    .get(methodName);

            return method != null;

        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }

    /**
     * Builds one argument per parameter from that parameter's first annotation. A Retrofit Query
     * takes the named query value, or null if it is absent, and URL takes the whole url. A
     * parameter with no annotation makes the indexing below throw.
     */
    private Object[] parseParameters(String url, Map<String, String> parameters,
                                     Annotation[][] objs) {
        if (objs == null) {
            return null;
        }

        Object[] values = new Object[objs.length];

        for (int i = 0; i < objs.length; i++) {

            Annotation annotation = objs[i][0];

            if (annotation instanceof retrofit2.http.Query) {
                values[i] = parameters.get(
                        ((retrofit2.http.Query) annotation).value());
            } else if (annotation instanceof URL) {
                values[i] = url;
            } else {
                throw new IllegalArgumentException("Can not support annotation what type is "
                        + annotation.getClass()
                                .getCanonicalName());
            }
        }

        return values;
    }

    private void createReference() {
        // Rebuilds only when the map was never made or has already been collected.
        if (weakReference == null || weakReference.get() == null) {
            HashMap<String, Method> methods = new HashMap<>();
            weakReference = new WeakReference<HashMap<String, Method>>(methods);

            Method[] methodArray = PatientRouter.class.getDeclaredMethods();

            if (methodArray.length == 0) {
                return;
            }

            for (Method m : methodArray) {

                Page page = m.getAnnotation(Page.class);

                if (page != null && !TextUtils.isEmpty(page.value())) {
                    methods.put(page.value(), m);
                }
            }
        }
    }

    /**
     * Loops because the freshly built map is reachable only through the weak reference and could
     * be collected before it is read back; the local variable keeps it alive once obtained.
     */
    private HashMap<String, Method> referencedMethods() {
        HashMap<String, Method> methods = weakReference == null ? null : weakReference.get();
        while (methods == null) {
            createReference();
            methods = weakReference.get();
        }
        return methods;
    }

    private Map<String, String> parseParameters(String url) {

        Uri uri = Uri.parse(url);

        Map<String, String> parameters = new HashMap<>();

        try {
            Set<String> keys = uri.getQueryParameterNames();
            parameters = new HashMap<>();
            if (keys != null) {
                for (String key : keys) {
                    String value = uri.getQueryParameter(key);
                    // Skips empty names and null values; for a repeated key, getQueryParameter
                    // yields the first value.
                    if (!TextUtils.isEmpty(key) && value != null) {
                        parameters.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return parameters;
    }

    /**
     * Registered as page orderdetail; orderId is null when the url has no orderid parameter.
     */
    @Page("orderdetail")
    private void startOrderSubmit(@retrofit2.http.Query("orderid") String orderId) {
        MallOrderDetailsActivity.Companion.start(ContextManager.getContext(), orderId);
    }

}
