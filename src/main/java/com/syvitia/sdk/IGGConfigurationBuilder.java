/*
 * Collects SDK settings through chained setters, each storing one value and returning the builder
 * itself. build then copies the collected values into an existing IGGConfiguration rather than
 * creating a new one. The copy is unconditional: every copied field is written even when it was
 * never set, so an unset String, enum or delegate clears the target's value, such as its default
 * family or a previously written app id. The external storage flag is not copied and stays
 * readable only from the builder.
 */
package com.syvitia.sdk;

import com.syvitia.sdk.IGGSDKConstant.IGGFamily;
import com.syvitia.sdk.IGGSDKConstant.IGGIDC;
import com.syvitia.sdk.bean.ComplianceReviewConfiguration;

public class IGGConfigurationBuilder {
	private String appId;
	private IGGIDC regionalCenter;
	private IGGIDC dataCenter;
	private String secretKey;
	private String gameId;
	private String paymentKey;
	/**
	 * No default here, unlike IGGConfiguration's IGG, so build passes null unless setFamily was
	 * called.
	 */
	private IGGFamily family;
	private String enhancedSecretKey;
	private boolean switchHttps;
	/**
	 * Not copied by build; only isUseExternalStorage exposes it.
	 */
	private boolean useExternalStorage;
	private IGGGameDelegate gameDelegate;
	private boolean UMSTransportSecurityEnabled = false;
	private boolean chinaMainland;
	private ComplianceReviewConfiguration complianceReviewConfiguration = null;
	@Deprecated
	private String GCMSenderId;

	/**
	 * Mutates the given configuration in place; IGGConfigurationManager.generatorConfiguration
	 * passes its shared instance, so the new values are visible to every holder of that object.
	 * Calling build twice with changed builder state overwrites all copied fields with the latest
	 * values, and the gameDelegate reference is shared, not duplicated.
	 */
	public void build(IGGConfiguration config) {
		config.setAppId(this.getAppId());
		config.setGameId(this.getGameId());
		config.setSecretKey(this.getSecretKey());
		// The deprecated GCM sender id is still carried over, so setting it on the builder still
		// reaches the configuration.
		config.setGCMSenderId(this.getGCMSenderId());
		config.setPaymentKey(this.getPaymentKey());
		config.setDataCenter(this.getDataCenter());
		config.setRegionalCenter(this.getRegionalCenter());
		config.setFamily(this.getFamily());
		config.setSwitchHttps(this.isSwitchHttps());
		config.setUMSTransportSecurityEnabled(this.isUMSTransportSecurityEnabled());
		config.setEnhancedSecretKey(this.getEnhancedSecretKey());
		config.setChinaMainland(this.isChinaMainland());
		// Whether this is null decides IGGConfiguration.inComplianceReview after the build.
		config.setComplianceReviewConfiguration(this.getComplianceReviewConfiguration());
		config.setGameDelegate(this.getGameDelegate());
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

	public boolean isChinaMainland() {
		return this.chinaMainland;
	}

	public boolean isSwitchHttps() {
		return this.switchHttps;
	}

	public boolean isUMSTransportSecurityEnabled() {
		return this.UMSTransportSecurityEnabled;
	}

	public boolean isUseExternalStorage() {
		return this.useExternalStorage;
	}

	/**
	 * Returns this so calls chain, for example new
	 * IGGConfigurationBuilder().setAppId(a).setGameId(g) ends with a builder holding both values.
	 */
	public IGGConfigurationBuilder setAppId(String appId) {
		this.appId = appId;
		return this;
	}

	public IGGConfigurationBuilder setChinaMainland(boolean chinaMainland) {
		this.chinaMainland = chinaMainland;
		return this;
	}

	public IGGConfigurationBuilder setComplianceReviewConfiguration(
			ComplianceReviewConfiguration complianceReviewConfiguration) {
		this.complianceReviewConfiguration = complianceReviewConfiguration;
		return this;
	}

	public IGGConfigurationBuilder setDataCenter(IGGIDC dataCenter) {
		this.dataCenter = dataCenter;
		return this;
	}

	public IGGConfigurationBuilder setEnhancedSecretKey(String enhancedSecretKey) {
		this.enhancedSecretKey = enhancedSecretKey;
		return this;
	}

	public IGGConfigurationBuilder setFamily(IGGFamily family) {
		this.family = family;
		return this;
	}

	public IGGConfigurationBuilder setGCMSenderId(String gCMSenderId) {
		this.GCMSenderId = gCMSenderId;
		return this;
	}

	public IGGConfigurationBuilder setGameDelegate(IGGGameDelegate gameDelegate) {
		this.gameDelegate = gameDelegate;
		return this;
	}

	public IGGConfigurationBuilder setGameId(String gameId) {
		this.gameId = gameId;
		return this;
	}

	public IGGConfigurationBuilder setPaymentKey(String paymentKey) {
		this.paymentKey = paymentKey;
		return this;
	}

	public IGGConfigurationBuilder setRegionalCenter(IGGIDC regionalCenter) {
		this.regionalCenter = regionalCenter;
		return this;
	}

	public IGGConfigurationBuilder setSecretKey(String secretKey) {
		this.secretKey = secretKey;
		return this;
	}

	public IGGConfigurationBuilder setSwitchHttps(boolean switchHttps) {
		this.switchHttps = switchHttps;
		return this;
	}

	public IGGConfigurationBuilder setUMSTransportSecurityEnabled(boolean UMSTransportSecurityEnabled) {
		this.UMSTransportSecurityEnabled = UMSTransportSecurityEnabled;
		return this;
	}

	/**
	 * Only kept on the builder; build ignores this flag.
	 */
	public IGGConfigurationBuilder setUseExternalStorage(boolean useExternalStorage) {
		this.useExternalStorage = useExternalStorage;
		return this;
	}
}
