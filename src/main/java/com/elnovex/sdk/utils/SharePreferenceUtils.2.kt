package com.elnovex.sdk.utils

/**
 * Renaming this file name leaves values stored under the old name unread, so every flag falls back
 * to its default.
 */
val SDK_DEFAULT_SP_ILE_NAME: String = "pref_elnovex_sdk_default"
