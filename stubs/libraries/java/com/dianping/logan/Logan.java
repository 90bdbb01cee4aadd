// Stand-in for Logan 1.2.4 (com.dianping.android.sdk:logan), not served by any registry: only the members
// the app calls. Appends each log line, with its type and time, to a plain file in the configured path
// (the real library encrypts and compresses them).
package com.dianping.logan;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class Logan {
    private static LoganConfig config;
    private static boolean debug;

    private Logan() {
    }

    public static void init(LoganConfig loganConfig) {
        config = loganConfig;
        new File(loganConfig.path).mkdirs();
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** Writes one log line of the given type. */
    public static synchronized void w(String log, int type) {
        if (config == null) {
            return;
        }
        if (debug) {
            Log.d("Logan", type + " " + log);
        }
        File file = new File(config.path, "logan.log");
        if (file.length() > config.maxFile) {
            file.delete();
        }
        try (FileWriter out = new FileWriter(file, true)) {
            out.write(System.currentTimeMillis() + "\t" + type + "\t" + log + "\n");
        } catch (IOException ignored) {
            // Logging never fails the caller.
        }
    }
}
