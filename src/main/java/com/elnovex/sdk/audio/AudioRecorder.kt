/*
 * Records microphone audio at 16 kHz, mono, 16-bit PCM on its own thread and streams it through
 * the native MP3 encoder into a file. startRecording checks for the IDLE state, builds the
 * AudioRecord and starts the thread. recordAudio then reads, encodes and writes until
 * stopRecording sets STOPPING, a read fails, or five minutes pass. The volatile state field is the
 * only signal between the caller and the recording thread. recordAudio's finally block closes the
 * encoder, releases the AudioRecord, returns to IDLE and then reports success, the file and the
 * duration in seconds.
 */
package com.elnovex.sdk.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import com.elnovex.sdk.utils.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.math.RoundingMode

class AudioRecorder {

    companion object {
        private const val TAG = "AudioRecorder"

        // 录音参数
        private const val SAMPLE_RATE = 16000  // 16kHz
        private const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO  // 单声道
        private const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT  // 16位PCM

        // MP3编码参数
        private const val BIT_RATE = 128  // 比特率 128kbps
        private const val QUALITY = 7  // 质量等级 (0-9, 0最好, 9最差)

        // 最大录音时长 (毫秒)
        private const val MAX_RECORD_DURATION_MS = 5 * 60 * 1000L  // 5分钟
    }

    // 录音状态
    private enum class State {
        IDLE,           // 空闲
        RECORDING,      // 录音中
        STOPPING        // 停止中
    }

    /**
     * One encoder serves every recording of this instance: recordAudio calls init on it each time
     * and cleanupResources closes it afterwards.
     */
    private val encoder = Mp3Encoder()

    private var audioRecord: AudioRecord? = null

    /**
     * Written by the caller thread in startRecording and stopRecording and read by the recording
     * loop, so it is volatile; recordAudio's finally block sets it back to IDLE.
     */
    @Volatile
    private var state = State.IDLE

    @Volatile
    private var recordingThread: Thread? = null

    /**
     * Failures found before the thread starts are reported on the caller's thread, while a
     * confirmed start is reported from the recording thread.
     */
    private var onStartCallback: ((Boolean) -> Unit)? = null
    private var onCompleteCallback: ((Boolean, File, Float) -> Unit)? = null  // 成功/失败, 文件路径, 时长(秒)
    private var duration = 0f

    /**
     * 开始录音
     * @param outputFile 输出MP3文件
     * @param onStartCallback 录音开始回调 (成功/失败)
     * @param onCompleteCallback 录音完成回调 (是否成功, 最终文件路径, 音频时长[秒])
     */
    fun startRecording(
        outputFile: File,
        onStartCallback: (Boolean) -> Unit,
        onCompleteCallback: ((Boolean, File, Float) -> Unit)? = null
    ) {
        // Only one recording runs at a time: while RECORDING or STOPPING, including the time
        // before the previous thread's finally block resets the state, a new start is refused.
        if (state != State.IDLE) {
            if (LogUtils.shouldLog()) {
                Log.w("ZxSDK=> $TAG", "Cannot start recording, current state: $state")
            }
            onStartCallback(false)
            return
        }

        this.onStartCallback = onStartCallback
        this.onCompleteCallback = onCompleteCallback

        // 计算最小缓冲区大小
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT)
        // getMinBufferSize returns a negative error code when the platform rejects these
        // parameters; otherwise the value is also used as the read buffer length.
        if (bufferSize == AudioRecord.ERROR || bufferSize == AudioRecord.ERROR_BAD_VALUE) {
            if (LogUtils.shouldLog()) {
                Log.e("ZxSDK=> $TAG", "Invalid buffer size: $bufferSize")
            }
            onStartCallback(false)
            return
        }

        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            SAMPLE_RATE,
            CHANNEL_CONFIG,
            AUDIO_FORMAT,
            bufferSize
        )

        // A constructed AudioRecord can still be uninitialized, so it is released here; state
        // stays IDLE and no thread starts, so the completion callback never fires.
        if (audioRecord?.state != AudioRecord.STATE_INITIALIZED) {
            if (LogUtils.shouldLog()) {
                Log.e("ZxSDK=> $TAG", "AudioRecord initialization failed")
            }
            audioRecord?.release()
            audioRecord = null
            onStartCallback(false)
            return
        }

        // State is set before the thread starts, so the loop condition already holds when
        // recordAudio runs.
        state = State.RECORDING

        // 启动录音线程
        recordingThread = Thread({
            recordAudio(outputFile, bufferSize)
        }, "AudioRecorder-Thread").apply {
            isDaemon = true
            start()
        }
    }

    /**
     * 录音主循环 - 在独立线程中执行
     */
    private fun recordAudio(
        outputFile: File,
        bufferSize: Int
    ) {
        var totalBytesRead = 0L
        var success = true
        var fos: FileOutputStream? = null

        try {
            // If init or opening the file throws, the catch reports failure through the completion
            // callback and onStartCallback is not called.
            encoder.init(SAMPLE_RATE, 1, SAMPLE_RATE, BIT_RATE, QUALITY)

            fos = FileOutputStream(outputFile)
            val buffer = ShortArray(bufferSize)
            // The read buffer holds bufferSize samples, and the MP3 buffer allows 1.25 bytes per
            // sample plus 7200; for example, 1280 samples give 7200 + 1600 = 8800 bytes.
            val encodedBuffer = ByteArray((7200 + (bufferSize * 1.25)).toInt())

            audioRecord?.startRecording()

            // 检查是否真正开始录音
            if (audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                success = true
                onStartCallback?.invoke(true)
            } else {
                if (LogUtils.shouldLog()) {
                    Log.e("ZxSDK=> $TAG", "AudioRecord failed to start recording")
                }
                onStartCallback?.invoke(false)
                success = false
                // 启动失败时不触发完成回调
                onCompleteCallback = null
                // Returning inside try still runs the finally block, which releases resources and
                // resets the state; because the callback is cleared, only onStartCallback(false)
                // reaches the caller.
                return
            }

            var shouldStop = false
            val startTime = System.currentTimeMillis()

            // The loop ends when stopRecording changes the state, when a read returns a negative
            // value, or when the time limit passes; a read of zero simply loops again.
            while (!shouldStop && state == State.RECORDING) {
                val readSize = audioRecord?.read(buffer, 0, buffer.size) ?: -1

                if (readSize > 0) {
                    // read into a ShortArray returns a count of samples, so this total counts
                    // samples, and the duration is total / 16000 rounded to two decimals; for
                    // example, 48000 samples give 3.00 seconds.
                    totalBytesRead += readSize

                    // 编码并写入MP3文件
                    val encodedSize = encoder.encode(buffer, buffer, readSize, encodedBuffer)
                    // A zero result writes nothing, and data the encoder still holds is emitted by
                    // flush after the loop.
                    if (encodedSize > 0) {
                        fos.write(encodedBuffer, 0, encodedSize)
                    }
                } else if (readSize < 0) {
                    if (LogUtils.shouldLog()) {
                        Log.e("ZxSDK=> $TAG", "Error reading audio data: $readSize")
                    }
                    success = false
                    break
                }

                // 检查是否达到最大录音时长
                if (System.currentTimeMillis() - startTime > MAX_RECORD_DURATION_MS) {
                    if (LogUtils.shouldLog()) {
                        Log.w("ZxSDK=> $TAG", "Max recording duration exceeded, stopping")
                    }
                    // The limit is checked after each read, so recording ends on the first read
                    // past 300000 ms, for example at 300001 ms elapsed.
                    shouldStop = true
                }
            }

            // 计算实际录音时长（秒）
            duration =
                BigDecimal.valueOf(totalBytesRead.toDouble() / SAMPLE_RATE).setScale(
                    2,
                    RoundingMode.HALF_UP
                )
                    .toFloat()

            // 刷新编码器
            val finalSize = encoder.flush(encodedBuffer)
            // flush must come after the last encode and before the stream is closed in the finally
            // block, or the trailing frames are lost.
            if (finalSize > 0) {
                fos.write(encodedBuffer, 0, finalSize)
            }

            fos.flush()

            if (LogUtils.shouldLog()) {
                Log.d("ZxSDK=> $TAG", "Recording completed successfully: ${outputFile.absolutePath}")
            }
        } catch (e: Exception) {
            if (LogUtils.shouldLog()) {
                Log.e("ZxSDK=> $TAG", "Recording error", e)
            }
            success = false
        } finally {
            if (LogUtils.shouldLog()) {
                Log.d("ZxSDK=> $TAG", "Finally block executed")
            }
            try {
                // The stream is closed before cleanup and before the callback, so the file is
                // complete when the caller receives it.
                fos?.close()
            } catch (e: Exception) {
                if (LogUtils.shouldLog()) {
                    Log.e("ZxSDK=> $TAG", "Error closing file", e)
                }
            }

            // 清理资源
            cleanupResources()
            // The callback is read before the state returns to IDLE, so a new recording started
            // at once cannot take this recording's completion.
            val completeCallback = onCompleteCallback
            state = State.IDLE

            // State is already IDLE here, so the callback may start another recording directly.
            completeCallback?.invoke(success, outputFile, duration)
        }
    }

    /**
     * 停止录音
     */
    fun stopRecording() {
        // Only a running recording can be stopped; a repeated call while STOPPING is ignored.
        if (state != State.RECORDING) {
            if (LogUtils.shouldLog()) {
                Log.w("ZxSDK=> $TAG", "Cannot stop recording, current state: $state")
            }
            return
        }

        // This only signals the loop: the thread finishes on its own and the result arrives
        // through the completion callback, so the file is not ready when this returns.
        state = State.STOPPING
        if (LogUtils.shouldLog()) {
            Log.d("ZxSDK=> $TAG", "Stopping recording...")
        }
    }

    /**
     * 清理资源
     */
    private fun cleanupResources() {
        try {
            encoder.close()
        } catch (e: Exception) {
            if (LogUtils.shouldLog()) {
                Log.e("ZxSDK=> $TAG", "Error closing encoder", e)
            }
        }

        try {
            audioRecord?.apply {
                // stop() is called only while the recorder is actually recording, for example not
                // after a start that failed.
                if (recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    stop()
                }
                release()
            }
        } catch (e: Exception) {
            if (LogUtils.shouldLog()) {
                Log.e("ZxSDK=> $TAG", "Error releasing AudioRecord", e)
            }
        } finally {
            // Clearing the references in finally lets the next startRecording create a fresh
            // AudioRecord even if release threw.
            audioRecord = null
            recordingThread = null
        }
    }
}
