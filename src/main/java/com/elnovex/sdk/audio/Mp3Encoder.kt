package com.elnovex.sdk.audio

/**
 * MP3编码器 - Kotlin封装
 */
class Mp3Encoder {
    companion object {
        /**
         * Loads the native LAME library when Mp3Encoder is first initialized, before any external
         * method can run. A missing library fails here with UnsatisfiedLinkError.
         */
        init {
            System.loadLibrary("lame")
        }
    }

    /**
     * 初始化编码器
     * @param inSampleRate 输入采样率
     * @param outChannel 输出声道数 (1=单声道, 2=立体声)
     * @param outSampleRate 输出采样率
     * @param outBitrate 比特率 (kbps)
     * @param quality 质量 (0=最好, 9=最差)
     */
    external fun init(
        inSampleRate: Int,
        outChannel: Int,
        outSampleRate: Int,
        outBitrate: Int,
        quality: Int
    )

    /**
     * 编码音频数据
     * @param bufferLeft 左声道数据 (单声道时，左右声道相同)
     * @param bufferRight 右声道数据
     * @param samples 采样点数
     * @param mp3Buffer 输出MP3数据缓冲区
     * @return 编码后数据长度
     */
    external fun encode(
        bufferLeft: ShortArray,
        bufferRight: ShortArray,
        samples: Int,
        mp3Buffer: ByteArray
    ): Int

    /**
     * 刷新编码器 (写入剩余数据)
     * @param mp3Buffer 输出MP3数据缓冲区
     * @return 剩余数据长度
     */
    external fun flush(mp3Buffer: ByteArray): Int

    /**
     * 关闭编码器
     */
    external fun close()
}
