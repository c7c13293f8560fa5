/*
 * Configuration that adds a maximum count, built from a string by the native parse. maxCount has
 * no public setter.
 */
package com.anythink.core.common.data;

/**
 * <h2>缓存配置</h2>
 * <p>
 * 可由字符串解析得到。
 *
 */
public final class CacheConfig extends BaseConfig {

    protected int maxCount;

    public final int getMaxCount() {
        return maxCount;
    }

    private void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public static native CacheConfig parse(String apiJson);

}
