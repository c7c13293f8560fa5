/*
 * Shared log message texts for SDK core code. These are constants only, with no behavior.
 */
package com.elnovex.sdk.core

/**
 * SDK中用到的常量
 */
internal const val LOG_STRING_EMPTY = "String is empty"

internal const val LOG_FILE_NO_VALID = "File is no valid"
internal const val LOG_FILE_NO_VALID_OR_WRITE = "File is no valid or can not write"
internal const val LOG_CONTEXT_NULL = "context can't be null."
