/*
 * Holds one saved image's file path, pixel dimensions and byte size.
 */
package com.elnovex.sdk.photo

data class ImageProcessResult(
    val path: String,
    val width: Int = 0,
    val height: Int = 0,
    val sizeInBytes: Long = 0
)
