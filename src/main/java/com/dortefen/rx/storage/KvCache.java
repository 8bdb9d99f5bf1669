/*
 * Wraps a Persistent text store in typed get and put methods. Values are written as String.valueOf
 * text and parsed on read, with a default when the key is missing or the text won't parse. Each
 * async method is Observable.fromCallable around the matching sync call, so storage is touched
 * only on subscription, on the subscriber's scheduler, and again on every subscription. Types are
 * not recorded, so a key written as one type can be read as another.
 */
package com.dortefen.rx.storage;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Key-value storage over a {@link Persistent} (SharedPreferences or files): sync calls for the
 * calling thread, async ones as Observables that do the work when subscribed.
 */
public class KvCache {

    /**
     * Where the values are kept, as text.
     */
    public interface Persistent {
        /**
         * The engine treats null from here as a missing key.
         */
        String get(String key);

        boolean put(String key, String value);

        boolean remove(String key);

        boolean contains(String key);
    }

    public static KvCacheEngine prepareEngine(Persistent persistent) {
        // Each call makes a new engine; engines over the same store see the same data.
        return new KvCacheEngine(persistent);
    }

    public static class KvCacheEngine {
        /**
         * Every read and write goes straight to the store; the engine keeps no copy.
         */
        private final Persistent mPersistent;

        KvCacheEngine(Persistent persistent) {
            mPersistent = persistent;
        }

        // ---- sync ----

        public String getStringSync(String key) {
            // Null when the key is missing.
            return mPersistent.get(key);
        }

        public String getStringSync(String key, String def) {
            String v = mPersistent.get(key);
            return v == null ? def : v;
        }

        public boolean putStringSync(String key, String value) {
            return mPersistent.put(key, value);
        }

        public boolean getBooleanSync(String key) {
            return getBooleanSync(key, false);
        }

        public boolean getBooleanSync(String key, boolean def) {
            String v = mPersistent.get(key);
            // parseBoolean is true only for "true" in any case; stored text such as "1" or "yes"
            // reads as false, not as the default.
            return v == null ? def : Boolean.parseBoolean(v);
        }

        public boolean putBooleanSync(String key, boolean value) {
            return mPersistent.put(key, String.valueOf(value));
        }

        public int getIntSync(String key, int def) {
            String v = mPersistent.get(key);
            if (v == null) {
                return def;
            }
            try {
                // Example: "42" gives 42, while "4.2" or "9999999999" throws NumberFormatException
                // and gives def.
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public boolean putIntSync(String key, int value) {
            return mPersistent.put(key, String.valueOf(value));
        }

        public long getLongSync(String key) {
            // A missing or unparsable value reads as 0.
            return getLongSync(key, 0L);
        }

        public long getLongSync(String key, long def) {
            String v = mPersistent.get(key);
            if (v == null) {
                return def;
            }
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public boolean putLongSync(String key, long value) {
            return mPersistent.put(key, String.valueOf(value));
        }

        public boolean containSync(String key) {
            return mPersistent.contains(key);
        }

        public boolean deleteStringSync(String key) {
            return mPersistent.remove(key);
        }

        // ---- async ----

        public Observable<String> getStringAsync(final String key) {
            return Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() {
                    // Emits whatever getStringSync returns, which is null for a missing key.
                    return getStringSync(key);
                }
            });
        }

        public Observable<String> getStringAsync(final String key, final String def) {
            return Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() {
                    return getStringSync(key, def);
                }
            });
        }

        public Observable<Boolean> putStringAsync(final String key, final String value) {
            return Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return putStringSync(key, value);
                }
            });
        }

        public Observable<Boolean> putBooleanAsync(final String key, final boolean value) {
            return Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return putBooleanSync(key, value);
                }
            });
        }

        public Observable<Boolean> putIntAsync(final String key, final int value) {
            return Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return putIntSync(key, value);
                }
            });
        }

        /**
         * The stored int, -1 when none.
         */
        public Observable<Integer> getIntAsync(final String key) {
            return Observable.fromCallable(new Callable<Integer>() {
                @Override
                public Integer call() {
                    // Because -1 is the default, a stored -1 looks the same as a missing or
                    // unparsable value.
                    return getIntSync(key, -1);
                }
            });
        }

        public Observable<Boolean> containAsync(final String key) {
            return Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return containSync(key);
                }
            });
        }

        public Observable<Boolean> deleteStringAsync(final String key) {
            return Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return deleteStringSync(key);
                }
            });
        }
    }
}
