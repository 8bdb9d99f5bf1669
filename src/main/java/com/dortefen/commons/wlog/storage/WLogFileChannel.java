/*
 * Appends log bytes to a file through memory-mapped regions of a FileChannel. The first write
 * creates or reopens writing.wlog under root/processName/date, and each later write maps a new
 * region at mCurrentPosition and then moves that position forward. mStart keeps the logName of the
 * first successful write. renameAndClose closes the channel and renames the file to that name or
 * to a given one. crashRecord writes one last record and renames the file with a "-crash" suffix.
 */
package com.dortefen.commons.wlog.storage;

import android.text.TextUtils;
import android.util.Log;

import com.dortefen.commons.wlog.utils.FormatUtil;
import com.dortefen.commons.wlog.utils.WLogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * @description 通道文件, 负责日志写入, 最初的写入文件以 writing命名, 之后调用renameAndClose重命名文件
 */
public class WLogFileChannel {

    // 重命名之前使用此文件写入
    private static final String NAME_WRITING_FILE = "writing";

    // 当前可读写的文件
    private File mFile;

    /**
     * Stays null until the first write opens the file; write treats null as "not opened yet".
     */
    private FileChannel mFileChannel;

    // 内存映射的当前可写文件
    private MappedByteBuffer mMappedByteBuffer;

    // 第一条内容
    private String mStart;

    // 当前可写的文件内末尾写入的位置
    private long mCurrentPosition = 0;

    private String mProcessName;

    /**
     * processName becomes a directory level under StorageConfig.STORAGE_ROOT_PATH.
     */
    public WLogFileChannel(String processName) {
        mProcessName = processName;
    }

    /**
     * If the write leaves mStart empty, renameAndClose only closes the channel and nothing is
     * renamed.
     */
    public void crashRecord(byte[] bytes, String logName) {
        write(bytes, logName);
        renameAndClose(mStart + "-crash");
    }

    public void write(byte[] bytes, String logName) {
        if (bytes == null) {
            return;
        }

        if (mFileChannel == null) {
            // The date in the path is taken when the file is opened, so later writes go to that
            // same directory.
            mFile = buildFile(NAME_WRITING_FILE);

            try {

                if (!mFile.exists()) {
                    try {
                        if (!mFile.getParentFile().exists()) {
                            mFile.getParentFile().mkdirs();
                        }
                        if (!mFile.getParentFile().exists()) {
                            Log.e("wlog", mFile.getParentFile().getAbsolutePath() + " not exists");
                            return;
                        }
                        // A newly created file starts with a line break, and mCurrentPosition
                        // moves past it so the first record comes after it.
                        if (mFile.createNewFile()) {
                            mFileChannel = new RandomAccessFile(mFile, "rw").getChannel();
                            mFileChannel.force(true);
                            mMappedByteBuffer = mFileChannel.map(FileChannel.MapMode.READ_WRITE, 0, bytes.length);
                            mMappedByteBuffer.load();

                            // 新建文件
                            mMappedByteBuffer.put(WLogUtil.newLine().getBytes());
                            mCurrentPosition += WLogUtil.newLine().getBytes().length;

                        } else {
                            Log.e("wlog", mFile.getAbsolutePath() + " create failed");
                            return;
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An existing file is reopened, and appending resumes at its current length.
                    // The check on mCurrentPosition being 0 limits this to the first open by this
                    // object.
                    if (mCurrentPosition == 0) {
                        // 文件已存在, 从末尾继续写入
                        mCurrentPosition = mFile.length();
                        mFileChannel = new RandomAccessFile(mFile, "rw").getChannel();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (mFileChannel != null) {
            try {
                // Mapping a READ_WRITE region past the end of the file grows the file. For
                // example, after an n-byte newline, a 100-byte record maps [n, n+100) and
                // mCurrentPosition becomes n+100.
                mMappedByteBuffer = mFileChannel.map(FileChannel.MapMode.READ_WRITE, mCurrentPosition, bytes.length);
                mMappedByteBuffer.load();
                mMappedByteBuffer.put(bytes);
                ((Buffer) mMappedByteBuffer).flip();

                // Set only once, from the first record that is written successfully.
                if (TextUtils.isEmpty(mStart)) {
                    // 第一条文字
                    mStart = logName;
                }

                mCurrentPosition += bytes.length;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Counts the bytes written, including the leading newline, or starts from the file's earlier
     * length when the file was reopened.
     */
    public long size() {
        return mCurrentPosition;
    }

    public File file() {
        return mFile;
    }

    /**
     * 重命名并关闭
     */
    public File renameAndClose(String logName) {
        // With no record written, only the channel is closed and null is returned, so the file
        // keeps the name writing.wlog.
        if (TextUtils.isEmpty(mStart)) {
            if (mFileChannel != null) {
                // 文件未写成功
                try {
                    mFileChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        ((Buffer) mMappedByteBuffer).flip();
        ((Buffer) mMappedByteBuffer).clear();

        try {
            mFileChannel.close();
            // An empty logName falls back to mStart, giving "<first logName>.wlog" in the same
            // dated directory.
            String name = TextUtils.isEmpty(logName) ? mStart + "" : logName;
            File newFile = new File(mFile.getParentFile(), name + ".wlog");
            // If renameTo fails, mFile still points at writing.wlog, and that file is returned.
            if (mFile.renameTo(newFile)) {
                mFile.delete();
                mFile = newFile;
            }

        } catch (IOException e) {
            Log.e("wlog", e.getLocalizedMessage());
        }

        return mFile;
    }


    private File buildFile(String name) {
        // Produces root/processName/<formatted current date>/<name>.wlog.
        String fileName = String.format("%s/%s/%s.wlog", getLogStoragePath(), FormatUtil.formatDate(System.currentTimeMillis()), name);
        File file = new File(fileName);
        return file;
    }

    public String getLogStoragePath() {
        return String.format("%s/%s", StorageConfig.STORAGE_ROOT_PATH, mProcessName);
    }
}
