package com.zenderel

/**
 * 无内容的标记类
 */
class NfEmptyMarker
