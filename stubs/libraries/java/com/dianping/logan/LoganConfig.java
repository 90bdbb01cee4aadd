// Stand-in for Logan 1.2.4 (com.dianping.android.sdk:logan), not served by any registry: only the members
// the app calls.
package com.dianping.logan;

public final class LoganConfig {
    String cachePath;
    String path;
    long maxFile;
    byte[] encryptKey16;
    byte[] encryptIv16;

    private LoganConfig() {
    }

    public static final class Builder {
        private final LoganConfig config = new LoganConfig();

        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        /** Largest log file size in MB, as in Logan. */
        public Builder setMaxFile(long maxFile) {
            config.maxFile = maxFile * 1024 * 1024;
            return this;
        }

        public Builder setEncryptKey16(byte[] key) {
            config.encryptKey16 = key;
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            config.encryptIv16 = iv;
            return this;
        }

        public LoganConfig build() {
            return config;
        }
    }
}
