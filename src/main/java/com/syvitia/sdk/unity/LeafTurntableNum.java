package com.syvitia.sdk.unity;

/**
 * The push-data server's count of leaf turntable spins.
 */
public class LeafTurntableNum {
	public int leaf_turntable_num;
}
