package com.syvitia.sdk.unity;

import java.util.List;

/**
 * One push rule as RuleParser keeps it in "<rule>.json": the rule id and its entries.
 */
public class RuleData {
	public String rule;
	public List<DataInfo> datalist;

	/**
	 * Removes and returns the first entry that is due: one marked forceShow, or one whose
	 * updateTime (seconds) lies diffTime or more in the past. Null when none is.
	 */
	public DataInfo removeConditionMetDataInfo() {
		if (datalist == null) {
			return null;
		}
		long now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < datalist.size(); i++) {
			DataInfo info = datalist.get(i);
			if (info.getForceShow() || (info.getUpdateTime() >= 0 && now - info.getUpdateTime() >= info.getDiffTime())) {
				return datalist.remove(i);
			}
		}
		return null;
	}
}
