package com.syvitia.wrapper.sdk.general_payment;

import com.syvitia.wrapper.sdk.error.IGGWrapperException;

/**
 * Gets the end of a WeChat payment started by {@link WechatPayHelper#pay}: noneException when
 * WeChat reports it paid, else the error. The helper always passes null as the result.
 */
public interface IGGPayResultListener {
    void onPayFinish(IGGWrapperException exception, Object result);
}
