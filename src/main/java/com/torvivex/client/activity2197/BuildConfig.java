package com.torvivex.client.activity2197;

/**
 *@Description: 构建配置信息类
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
