/*
 * Holds the SDK's runtime settings as plain mutable fields with getters and setters, with no
 * validation or copying. IGGConfigurationBuilder.build fills an existing instance field by field,
 * and IGGConfigurationManager creates and hands out the shared instance that the rest of the SDK
 * reads. Whether compliance review is active is not stored separately; it is derived from whether
 * a ComplianceReviewConfiguration object is present.
 */
package com.syvitia.sdk;

import com.syvitia.sdk.IGGSDKConstant.IGGFamily;
import com.syvitia.sdk.IGGSDKConstant.IGGIDC;
import com.syvitia.sdk.bean.ComplianceReviewConfiguration;

public class IGGConfiguration {
	private String appId;
	private IGGIDC regionalCenter;
	private IGGIDC dataCenter;
	private String secretKey;
	private String gameId;
	private String paymentKey;
	/**
	 * Starts as IGG, but IGGConfigurationBuilder.build always overwrites it with the builder's
	 * family, which is null unless setFamily was called on the builder.
	 */
	private IGGFamily family = IGGFamily.IGG;
	private String enhancedSecretKey;
	private IGGGameDelegate gameDelegate;
	private boolean switchHttps;
	private boolean UMSTransportSecurityEnabled = false;
	private boolean chinaMainland;
	/**
	 * Null means compliance review is off; inComplianceReview reads only this reference.
	 */
	private ComplianceReviewConfiguration complianceReviewConfiguration = null;
	@Deprecated
	private String GCMSenderId;

	/**
	 * Protected, so instances come from this package (IGGConfigurationManager) or subclasses
	 * rather than from game code.
	 */
	protected IGGConfiguration() {
	}

	public String getAppId() {
		return this.appId;
	}

	public ComplianceReviewConfiguration getComplianceReviewConfiguration() {
		return this.complianceReviewConfiguration;
	}

	public IGGIDC getDataCenter() {
		return this.dataCenter;
	}

	public String getEnhancedSecretKey() {
		return this.enhancedSecretKey;
	}

	public IGGFamily getFamily() {
		return this.family;
	}

	public String getGCMSenderId() {
		return this.GCMSenderId;
	}

	public IGGGameDelegate getGameDelegate() {
		return this.gameDelegate;
	}

	public String getGameId() {
		return this.gameId;
	}

	public String getPaymentKey() {
		return this.paymentKey;
	}

	public IGGIDC getRegionalCenter() {
		return this.regionalCenter;
	}

	public String getSecretKey() {
		return this.secretKey;
	}

	/**
	 * True exactly when a ComplianceReviewConfiguration has been set; passing null to
	 * setComplianceReviewConfiguration turns review mode off again.
	 */
	public boolean inComplianceReview() {
		return this.complianceReviewConfiguration != null;
	}

	public boolean isChinaMainland() {
		return this.chinaMainland;
	}

	public boolean isSwitchHttps() {
		return this.switchHttps;
	}

	public boolean isUMSTransportSecurityEnabled() {
		return this.UMSTransportSecurityEnabled;
	}

	/**
	 * IGGConfigurationManager.onPreInit writes the package name here, and a later build from a
	 * builder replaces it with the builder's value, even when that value is null.
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setChinaMainland(boolean chinaMainland) {
		this.chinaMainland = chinaMainland;
	}

	public void setComplianceReviewConfiguration(ComplianceReviewConfiguration complianceReviewConfiguration) {
		this.complianceReviewConfiguration = complianceReviewConfiguration;
	}

	public void setDataCenter(IGGIDC dataCenter) {
		this.dataCenter = dataCenter;
	}

	public void setEnhancedSecretKey(String enhancedSecretKey) {
		this.enhancedSecretKey = enhancedSecretKey;
	}

	public void setFamily(IGGFamily family) {
		this.family = family;
	}

	@Deprecated
	public void setGCMSenderId(String gCMSenderId) {
		this.GCMSenderId = gCMSenderId;
	}

	public void setGameDelegate(IGGGameDelegate gameDelegate) {
		this.gameDelegate = gameDelegate;
	}

	/**
	 * Also written after startup by IGGSDKFundamental.setGameId, which reads the previous value
	 * first so it can report the change.
	 */
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setPaymentKey(String paymentKey) {
		this.paymentKey = paymentKey;
	}

	public void setRegionalCenter(IGGIDC regionalCenter) {
		this.regionalCenter = regionalCenter;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public void setSwitchHttps(boolean switchHttps) {
		this.switchHttps = switchHttps;
	}

	public void setUMSTransportSecurityEnabled(boolean UMSTransportSecurityEnabled) {
		this.UMSTransportSecurityEnabled = UMSTransportSecurityEnabled;
	}

}
