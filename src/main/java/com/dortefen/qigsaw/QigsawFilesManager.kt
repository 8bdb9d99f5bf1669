/*
 * Renames or deletes batches of temporary files during incremental updates. Each path is built
 * from parentPaths[i], the separator and fileNames[i], so fileNames needs at least as many entries
 * as parentPaths. Both methods return Observables that do the file work only when subscribed, then
 * emit true or an error.
 */
package com.dortefen.qigsaw

import java.io.File
import rx.Observable
import rx.Subscriber

/**
 *
 * 工具类
 *
 */

object QigsawFilesManager {

    /**
     * getTmpFileName appends this suffix and convertTmpToOfficial strips it, so "a.apk" becomes
     * "a.apk.tmp" and back.
     */
    private const val SUFFIX_TMP = ".tmp"

    @JvmStatic
    fun getTmpFileName(fileName: String): String {
        return "$fileName$SUFFIX_TMP"
    }

    /**
     * 增量更新过程中，针对临时文件进行改名
     * @param parentPaths FilePaths
     * @param fileNames FileNames
     * @return Observable<Boolean>
     */
    @JvmStatic
    fun convertTmpToOfficial(parentPaths: Array<String>,fileNames: Array<String>): Observable<Boolean?> {
        return Observable.create(object : Observable.OnSubscribe<Boolean?> {
            override fun call(subscriber: Subscriber<in Boolean?>) {
                val buffer = StringBuffer()
                var result = false

                val length = parentPaths.size
                for (i in 0..<length) {
                    // The buffer is cleared and reused for each file path.
                    buffer.delete(0, buffer.length)
                    buffer.append(parentPaths[i])
                    buffer.append(File.separator)
                    buffer.append(fileNames[i])
                    val tmpFile = File(buffer.toString())
                    // renameTo runs before the && check, so later files are still renamed after a
                    // failure. For outcomes true, false, true, result is false after i = 1 and
                    // stays false. A path without ".tmp" is renamed to itself.
                    result = tmpFile.renameTo(File(buffer.toString().removeSuffix(SUFFIX_TMP))) && (i == 0 || result)
                }

                // Every rename's outcome is checked. Empty arrays leave result false and
                // emit an error.
                if (result) {
                    subscriber.onNext(true)
                } else {
                    subscriber.onError(Throwable("process tmp file failed"))
                }
            }
        })
    }

    /**
     * 增量更新过程中，针对临时文件进行删除
     * @param parentPaths FilePaths
     * @param fileNames FileNames
     * @return Observable<Boolean>
     */
    @JvmStatic
    fun delTmpFiles(parentPaths: Array<String>,fileNames: Array<String>): Observable<Boolean?> {
        return Observable.create(object : Observable.OnSubscribe<Boolean?> {
            override fun call(subscriber: Subscriber<in Boolean?>) {
                val buffer = StringBuffer()
                var result = false

                val length = parentPaths.size
                for (i in 0..<length) {
                    buffer.delete(0, buffer.length)
                    buffer.append(parentPaths[i])
                    buffer.append(File.separator)
                    buffer.append(fileNames[i])

                    val tmpFile = File(buffer.toString())
                    // Each existing file's delete overwrites result, so only the last existing
                    // file counts. Deletions true then a missing file give true. If no file
                    // exists, result stays false and an error is emitted.
                    if (tmpFile.exists()) result = tmpFile.delete()
                }

                if (result) {
                    subscriber.onNext(true)
                } else {
                    subscriber.onError(Throwable("delete tmp file failed"))
                }
            }
        })
    }
}
