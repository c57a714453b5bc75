package com.zenderel.gamesdk;

/**
 * 设备ID初始化结果回调
 */
public interface IDuidInitCallback {

	/**
	 * 设备ID初始化结果回调
	 *
	 * @param duid    设备ID
	 * @param initMsg 初始化结果信息
	 */
	void onInited(String duid, String initMsg);
}
