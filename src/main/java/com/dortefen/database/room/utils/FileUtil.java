/*
 * Copies everything readable from a byte channel into a file channel, forces the written content
 * to storage and closes both channels, whether or not the copy succeeds.
 */
package com.dortefen.database.room.utils;

import android.os.Build;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

public class FileUtil {
    /**
     * 将输入通道的内容复制到输出文件通道，完成后关闭两个通道。
     * API 23 及以下通过流逐块复制，更高版本使用 transferFrom。
     */
    public static void copy(@NonNull ReadableByteChannel inChannel, @NonNull FileChannel outChannel) throws IOException {
        try {
            // On API 23 and below, bytes pass through stream wrappers in 4096-byte chunks until
            // read returns -1 at end of input.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                InputStream inputStream = Channels.newInputStream(inChannel);

                OutputStream outputStream = Channels.newOutputStream(outChannel);

                byte[] buffer = new byte[4096];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            } else {
                // Writes starting at file position 0; Long.MAX_VALUE means no size limit is set on
                // the transfer.
                outChannel.transferFrom(inChannel, 0, Long.MAX_VALUE);
            }

            // false flushes file content only, not metadata such as modification time.
            outChannel.force(false);
        } finally {
            inChannel.close();
            outChannel.close();
        }
    }


    private FileUtil() {
    }
}
