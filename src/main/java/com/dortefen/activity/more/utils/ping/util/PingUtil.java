/*
 * Runs the system ping in a child process and emits its output as one string from a cold
 * Observable, so the blocking run happens on the subscriber's thread. Failures to start or wait go
 * to onError.
 */
package com.dortefen.activity.more.utils.ping.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import rx.Observable;
import rx.Subscriber;

/**
 * Pings a host with the system ping command.
 */
public class PingUtil {

    /**
     * The whole output of "ping -c count host" (its error output when it fails to run); an empty
     * host gives an empty text at once.
     */
    public static Observable<String> pingByRuntimeForAllResult(final String host, final int count) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // An empty host completes with "" without starting a process.
                if (TextUtils.isEmpty(host)) {
                    subscriber.onNext("");
                    subscriber.onCompleted();
                    return;
                }
                StringBuilder out = new StringBuilder();
                Process process = null;
                try {
                    // An argument array keeps the host as one argument. A count below 1 becomes 1,
                    // e.g. 0 gives "ping -c 1 host".
                    process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(Math.max(1, count)), host});
                    // Standard output is drained before waitFor, so the process cannot stall on a
                    // full pipe while this thread waits.
                    read(new BufferedReader(new InputStreamReader(process.getInputStream())), out);
                    // On a non-zero exit the error output is appended after standard output, so
                    // the text also holds the reason.
                    if (process.waitFor() != 0) {
                        read(new BufferedReader(new InputStreamReader(process.getErrorStream())), out);
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(out.toString());
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        });
    }

    /**
     * Each line gets a trailing '\n', and the reader is closed even when reading throws.
     */
    private static void read(BufferedReader reader, StringBuilder out) throws Exception {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
    }
}
