/*
 * Reads a whole file or an asset into a UTF-8 string, and copies an input stream into a
 * destination file, using Okio buffered sources and sinks. Both read methods return an empty
 * string when validation fails or a caught exception occurs, so that result cannot be told apart
 * from a failure. copyFile first checks the destination with validCanWrite, which may create it.
 * It then passes both buffered ends to okioWriteAll, which owns and closes them. Caught exceptions
 * go to printDebugStackTrace rather than being thrown.
 */
package com.elnovex.sdk.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import okio.BufferedSink
import okio.BufferedSource
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.io.IOException
import java.io.InputStream

object FileUtils {
    private const val TAG = "FileUtils# "

    /**
     * 文件是否有效
     */
    private fun isFileValid(file: File): Boolean {
        // All four checks must pass, and a zero-length file counts as invalid, so readFile returns
        // "" for it without opening it.
        return file.exists() && file.isFile && file.length() > 0 && file.canRead()
    }

    /**
     * 文件是否可写
     */
    private fun validCanWrite(file: File): Boolean {
        // A missing file is created here and createNewFile's result is returned directly, skipping
        // the checks below. If creation throws, control falls through to isFile, which is false
        // for a file that still does not exist.
        if (!file.exists()) {
            try {
                return file.createNewFile()
            } catch (e: IOException) {
                printDebugStackTrace(e)
            } catch (e: Exception) {
                printDebugStackTrace(e)
            }
        }
        // An existing directory or other non-regular entry is rejected even if it is writable.
        if (!file.isFile) return false
        return file.canWrite()
    }

    /**
     * 读取文件
     * @param file 文件
     * @return 文件内容
     */
    fun readFile(file: File): String {
        // Stays "" when validation fails or reading throws, so every failure path returns the
        // empty string.
        var data = ""
        if (!isFileValid(file)) {
            if (LogUtils.shouldLog()) {
                Log.d("ZxSDK=> $TAG", "File is no valid")
            }
            return data
        }

        try {
            val source: BufferedSource = file.source().buffer()
            // use closes the source even when readUtf8 throws; the whole file is loaded into
            // memory as one string.
            data = source.use { it.readUtf8() }
        } catch (e: IOException) {
            printDebugStackTrace(e)
        } catch (e: Exception) {
            printDebugStackTrace(e)
        }
        return data
    }

    /**
     * 读取assets文件
     */
    fun readFileFromAssets(context: Context, assetFileName: String): String {
        var data = ""
        if (!context.checkNotNull(true)) {
            if (LogUtils.shouldLog()) {
                Log.d("ZxSDK=> $TAG", "context can't be null.")
            }
            return data
        }

        // TextUtils.isEmpty treats both null and "" as empty, so AssetManager is never asked for a
        // blank name.
        if (TextUtils.isEmpty(assetFileName)) {
            if (LogUtils.shouldLog()) {
                Log.d("ZxSDK=> $TAG", "String is empty")
            }
            return data
        }

        try {
            // AssetManager.open throws IOException for a missing asset, which is caught below and
            // leaves data as "".
            val inputStream = context.assets.open(assetFileName)
            val source: BufferedSource = inputStream.source().buffer()
            // The Okio source wraps the asset stream, so closing the source through use also
            // closes that stream.
            data = source.use { it.readUtf8() }
        } catch (e: IOException) {
            printDebugStackTrace(e)
        } catch (e: Exception) {
            printDebugStackTrace(e)
        }
        return data
    }

    /**
     * 复制文件
     */
    fun copyFile(inputStream: InputStream, destFile: File, append: Boolean = false) {
        // validCanWrite may create an empty destFile as a side effect before any bytes are copied.
        if (!validCanWrite(destFile)) {
            if (LogUtils.shouldLog()) {
                Log.d("ZxSDK=> $TAG", "File is no valid or can not write")
            }
            return
        }

        // With append=false the sink replaces existing content; with true the bytes go after it.
        // Closing the wrapped source inside okioWriteAll also closes inputStream.
        okioWriteAll(source = inputStream.source().buffer(), sink = destFile.sink(append).buffer())
    }

    /**
     * 删除文件和目录
     */
    private fun deleteFileOrDir(file: File) {
        // Depth-first: children are removed before their directory, since File.delete fails on a
        // non-empty directory. listFiles returns null on an I/O error, in which case no recursion
        // happens.
        if (file.exists()) {
            if (file.isDirectory) {
                val files = file.listFiles()
                if (files != null) {
                    for (file in files) {
                        deleteFileOrDir(file)
                    }
                }
            }
            file.delete()
        }
    }

    /**
     * 关闭流
     */
    private fun close(closeable: BufferedSource?) {
        // Called from okioWriteAll right after writeAll; a failure while closing is logged rather
        // than thrown.
        try {
            closeable?.close()
        } catch (e: Exception) {
            printDebugStackTrace(e)
        } catch (e: Throwable) {
            printDebugStackTrace(e)
        } finally {
            try {
                closeable?.close()
            } catch (e: Exception) {
                printDebugStackTrace(e)
            }
        }
    }

    /**
     * Same pattern as the BufferedSource overload, applied to the sink side.
     */
    private fun close(closeable: BufferedSink?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            printDebugStackTrace(e)
        } catch (e: Throwable) {
            printDebugStackTrace(e)
        } finally {
            try {
                closeable?.close()
            } catch (e: Exception) {
                printDebugStackTrace(e)
            }
        }
    }

    /**
     * Copy全部字节到另一个流中
     */
    private fun okioWriteAll(source: BufferedSource, sink: BufferedSink) {
        // The nested use blocks close both ends even if writeAll throws. writeAll reads the source
        // until it is exhausted, and closing the sink flushes its buffer to the file.
        source.use {
            sink.use {
                try {
                    sink.writeAll(source)
                    close(source)
                    close(sink)
                } catch (e: IOException) {
                    printDebugStackTrace(e)
                } catch (e: Exception) {
                    printDebugStackTrace(e)
                }
            }
        }
    }

}
