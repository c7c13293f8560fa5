package com.elnovex.sdk.config

/**
 * 核心SDK配置文件
 */
internal const val PROJECT_CONFIG = "elnovex_config.json"
