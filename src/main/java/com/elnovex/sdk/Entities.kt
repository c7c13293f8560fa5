/*
 * Declares the SDK's top-level constants: string type codes for game, device, photo, analytics and
 * RTC actions, preference key strings, and two Int request codes. Codes of one family share a
 * numeric prefix, such as 400xx for GRAVITY and 300xx for RTC. As const vals, their values are
 * inlined where used, so changing one means rebuilding the code that reads it.
 */
package com.elnovex.sdk

/**
 * 启动游戏
 */
const val START_GAME_TYPE = "1002"
/**
 * 登录游戏
 */
const val LOGIN_CODE = "2008"
/**
 * 网络状态
 */
const val NETWORK_STATUS_TYPE = "1005"
/**
 * 电池信息
 */
const val POWER_STATUS_TYPE = "1006"
/**
 * 振动
 */
const val VIBRATOR_TYPE = "1007"
/**
 * 复制剪切板
 */
const val CLIPBOARD_INFO_TYPE = "1010"
/**
 * 屏幕方向
 */
const val SCREEN_INFO_TYPE = "1011"
/**
 * 获取链接参数
 */
const val URL_GET_TYPE = "1022"

/**
 * 拍照
 */
const val TAKE_PHOTO_CODE = "10002"
/**
 * 清理图片缓存
 */
const val CLEAR_PHOTO_CODE = "10003"


/**
 * GRAVITY codes run from 40001 to 40026 in declaration order with no gaps, and GRAVITY_CLIENT_ID
 * takes the last number even though it lacks the _CODE suffix.
 */
const val GRAVITY_INIT_CODE = "40001"
const val GRAVITY_REGISTER_CODE = "40002"
const val GRAVITY_PAY_CODE = "40003"
const val GRAVITY_AD_LOAD_CODE = "40004"
const val GRAVITY_AD_SHOW_CODE = "40005"
const val GRAVITY_AD_CLICK_CODE = "40006"
const val GRAVITY_AD_PLAY_START_CODE = "40007"
const val GRAVITY_AD_PLAY_END_CODE = "40008"
const val GRAVITY_TRACK_CODE = "40009"
const val GRAVITY_SET_SUPER_CODE= "40010"
const val GRAVITY_UNSET_SUPER_CODE = "40011"
const val GRAVITY_CLEAR_SUPER_CODE = "40012"
const val GRAVITY_GET_SUPER_CODE = "40013"
const val GRAVITY_TIME_CODE = "40014"
const val GRAVITY_FLUSH_CODE = "40015"
const val GRAVITY_USER_SET_CODE = "40016"
const val GRAVITY_USER_SET_ONCE_CODE = "40017"
const val GRAVITY_USER_INCREMENT_CODE = "40018"
const val GRAVITY_USER_MAX_CODE = "40019"
const val GRAVITY_USER_MIN_CODE = "40020"
const val GRAVITY_USER_APPEND_CODE= "40021"
const val GRAVITY_USER_UNIQ_APPEND_CODE= "40022"
const val GRAVITY_USER_DELETE_CODE= "40023"
const val GRAVITY_USER_UNSET_CODE= "40024"
const val GRAVITY_USER_CALIBRATE_TIME_CODE= "40025"
const val GRAVITY_CLIENT_ID= "40026"

/**
 * 权限第一次申请
 */
const val IS_FIRST = "is_first"
/**
 * 权限显示在第一个页面
 */
const val IS_PERMISSION_FIRST = "is_permission_first"


/**
 * 请求码
 */
const val REQUEST_VIDEO_PERMISSION = 1002
/**
 * Request codes are Int, not String, so 1002 here has a different type from the string "1002"
 * above, and the two request codes differ from each other.
 */
const val REQUEST_PICK_IMAGE = 1003

/**
 * rtc类型
 */
const val RTC_HANDLE = "30000"
/**
 * RTC type strings count up from RTC_HANDLE's base of 30000, and every value in this 300xx series
 * is distinct.
 */
const val RTC_INIT_TYPE = "30001"
const val RTC_JOIN_ROOM_TYPE = "30002"
const val RTC_SUBSCRIBE_STREAM_TYPE = "30003"
const val RTC_UNSUBSCRIBE_STREAM_TYPE = "30004"
const val RTC_LEAVE_ROOM_TYPE = "30005"
const val RTC_DESTROY_ENGINE_TYPE = "30006"
const val RTC_DESTROY_ROOM_TYPE = "30007"
const val RTC_MUTE_MICROPHONE_TYPE = "30008"
const val RTC_MUTE_ALL_TYPE = "30009"
const val RTC_MICROPHONE_STATE_TYPE = "30010"
const val RTC_START_AUDIO_TYPE = "30011"
const val RTC_STOP_AUDIO_TYPE = "30012"
const val RTC_PUBLISH_AUDIO_TYPE = "30013"
const val RTC_UNPUBLISH_AUDIO_TYPE = "30014"
const val RTC_UPDATE_TOKEN_TYPE = "30015"
const val RTC_CHECK_MEDIA_PERMISSION_TYPE = "30016"
const val RTC_SDK_VER_TYPE = "30017"
/**
 * The numbering skips 30018 and 30019, and 30020 is declared after 30021 and 30022, so the values
 * are not in line order.
 */
const val RTC_START_RECORDING_TYPE = "30021"
const val RTC_STOP_RECORDING_TYPE = "30022"
const val RTC_LOG_CONFIG_TYPE = "30020"
const val RTC_SEND_USER_BINARY_TYPE = "30023"
const val RTC_SEND_ROOM_BINARY_TYPE = "30024"

/**
 * The series continues with 30025 to 30027, so the next unused value above the series is 30028.
 */
const val RTC_SAVE_USER_BINARY_TYPE = "30025"
const val RTC_SAVE_ROOM_BINARY_TYPE = "30026"
const val RTC_PLAY_AUDIO_TYPE = "30027"
