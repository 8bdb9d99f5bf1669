/*
 * Runs the system ping binary as a child process and parses its text output. ping makes one
 * blocking probe and fills a PingResult; pingByRuntime streams every output line through an
 * Observable. Both destroy the process in finally.
 */
package com.dortefen.commons.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;

/**
 * Network diagnosis through the system ping.
 */
public class PingUtil {
    /**
     * Finds a dotted IPv4 address in a line, with or without parentheses around it; group 1 is the
     * bare address.
     */
    private static final Pattern IP = Pattern.compile("\\(?(\\d{1,3}(?:\\.\\d{1,3}){3})\\)?");
    /**
     * Matches both "time=12.3 ms" and "time<1 ms"; group 1 is the number.
     */
    private static final Pattern TIME = Pattern.compile("time[=<]([\\d.]+)\\s*ms");

    /**
     * One ping: the address answered from, the round trip in ms, or the error.
     */
    public static class PingResult {
        public String ip;
        public long time;
        public String err;
    }

    /**
     * Pings the host once (5 s at most).
     */
    public static PingResult ping(String host) {
        PingResult result = new PingResult();
        Process process = null;
        try {
            // The arguments are passed as an array, so the host string is never split by a shell.
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "5", host});
            BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = r.readLine()) != null) {
                // Only the first line holding an address sets ip; later lines do not overwrite it.
                if (result.ip == null) {
                    Matcher ip = IP.matcher(line);
                    if (ip.find()) {
                        result.ip = ip.group(1);
                    }
                }
                Matcher t = TIME.matcher(line);
                if (t.find()) {
                    // "time=12.6 ms" becomes 13. A later matching line replaces an earlier time.
                    result.time = Math.round(Double.parseDouble(t.group(1)));
                }
            }
            // An error is set only when ping exits non-zero and no time was parsed, so a parsed
            // reply wins over a failing exit code.
            if (process.waitFor() != 0 && result.time == 0) {
                result.err = "no reply from " + host;
            }
        } catch (IOException e) {
            result.err = e.getMessage() == null ? e.toString() : e.getMessage();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack still sees it.
            Thread.currentThread().interrupt();
            result.err = "interrupted";
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Runs "ping -c count host" and emits its output line by line, after a line naming the DNS
     * server in use.
     */
    public static Observable<String> pingByRuntime(final String host, final String dnsIP, final int count) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Process process = null;
                try {
                    // The DNS line is always emitted first, with "" for a null dnsIP, before the
                    // process starts.
                    subscriber.onNext("DNS: " + (dnsIP == null ? "" : dnsIP));
                    process = Runtime.getRuntime().exec(new String[]{"ping", "-c", String.valueOf(count), host});
                    BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    // Reading stops as soon as the subscriber unsubscribes.
                    while ((line = r.readLine()) != null && !subscriber.isUnsubscribed()) {
                        subscriber.onNext(line);
                    }
                    process.waitFor();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (IOException | InterruptedException e) {
                    // An error is passed on only to a subscriber that is still subscribed.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                } finally {
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        });
    }
}
