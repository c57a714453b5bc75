package com.zenderel;

/**
 * This is a compile-time constant inlined into callers, so changing it needs a rebuild.
 */
public class FlagConfig {
    public static final boolean gzipDisabled = false; // 为 true 时不发送 Content-Encoding: gzip 头
}
