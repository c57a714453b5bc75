/*
 * The states a single ad source moves through while loading; LoadTimeoutTask reads them to decide
 * whether a timeout applies.
 */
package app.adaction;

public enum LoadState {
    /**
     * 还未请求
     */
    NOT_LOAD,
    /**
     * 加载中，等待加载结果
     */
    LOAD_PENDING,
    /**
     * 广告源加载失败
     */
    LOAD_FAILED,
    /**
     * 广告源加载成功
     */
    LOAD_SUCCESS,
}
