/*
 * Keeps the action logs that are not sent yet as UTF-8 lines in one file under the app's files
 * dir. append adds a line, readAll returns the non-empty lines in file order, and removeFirst
 * drops the leading lines once a send has used them. All three lock the instance, and removeFirst
 * re-enters readAll under that same lock, so an append cannot land in the middle of a rewrite.
 */
package com.dortefen.actionlog.client;

import android.content.Context;

import com.dortefen.commons.log.LOGGER;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The action logs not sent yet: one JSON object a line in a file of the app's private storage.
 */
class ActionLogStore {
    private static final String TAG = "ActionLogStore";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File mFile;

    /**
     * A dir that cannot be made is only logged; later opens of the file then throw an IOException,
     * which each method catches and logs.
     */
    ActionLogStore(Context context) {
        File dir = new File(context.getFilesDir(), "actionlog");
        if (!dir.exists() && !dir.mkdirs()) {
            LOGGER.w(TAG, "cannot create " + dir);
        }
        mFile = new File(dir, "pending.log");
    }

    synchronized void append(String line) {
        Writer w = null;
        try {
            // The second argument true opens in append mode, so earlier lines stay.
            w = new OutputStreamWriter(new FileOutputStream(mFile, true), UTF8);
            // Newlines become spaces so one log stays one line; readAll splits on line breaks and
            // would otherwise count one log as two.
            w.write(line.replace('\n', ' '));
            w.write('\n');
        } catch (IOException e) {
            LOGGER.e(TAG, "append", e);
        } finally {
            close(w);
        }
    }

    synchronized List<String> readAll() {
        List<String> lines = new ArrayList<>();
        if (!mFile.exists()) {
            return lines;
        }
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(new FileInputStream(mFile), UTF8));
            String line;
            while ((line = r.readLine()) != null) {
                // Blank lines are skipped, and removeFirst counts with this same method, so both
                // agree on which lines come first.
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            // On a read error, the lines read before it are still returned.
            LOGGER.e(TAG, "read", e);
        } finally {
            close(r);
        }
        return lines;
    }

    /**
     * Drops the first {@code count} lines (those that were sent).
     */
    synchronized void removeFirst(int count) {
        // count refers to lines that an earlier readAll returned; lines appended since then follow
        // them. Example: 5 read and sent, 2 appended meanwhile, so the file has 7 and the last 2
        // are written back.
        List<String> lines = readAll();
        // When every line was sent, the file is deleted rather than rewritten empty.
        if (count >= lines.size()) {
            if (mFile.exists() && !mFile.delete()) {
                LOGGER.w(TAG, "cannot delete " + mFile);
            }
            return;
        }
        Writer w = null;
        try {
            // false truncates the file before the kept lines are written back.
            w = new OutputStreamWriter(new FileOutputStream(mFile, false), UTF8);
            for (String line : lines.subList(count, lines.size())) {
                w.write(line);
                w.write('\n');
            }
        } catch (IOException e) {
            LOGGER.e(TAG, "rewrite", e);
        } finally {
            close(w);
        }
    }

    /**
     * Close errors are ignored, so they never hide the error caught in the calling method.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
