/*
 * Keeps one process-wide Context in a lazily created singleton, so code without a Context of its
 * own can fetch it statically; init must run before any getContext call.
 */
package com.ralvonia.core.context;

import android.content.Context;

public class ContextManager {
    private Context context;

    private static ContextManager instance;

    private ContextManager(Context context) {
        if (instance != null) {
            throw new IllegalStateException("ContextManager can not be init more than once!");
        }
        this.context = context;
    }

    /**
     * Only the first call stores its context; later calls return the existing instance and ignore
     * the argument.
     */
    public static ContextManager init(Context context)
    {
        if (instance == null)
        {
            synchronized (ContextManager.class)
            {
                if (instance == null)
                {
                    instance = new ContextManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Throws IllegalStateException while init has not yet been called.
     */
    public static Context getContext()
    {
        if (instance == null)
        {
            synchronized (ContextManager.class)
            {
                if (instance == null)
                {
                    throw new IllegalStateException(
                            "Method init() must invoke before Method getInstance()!");
                }
            }
        }
        return instance.context;
    }
}
