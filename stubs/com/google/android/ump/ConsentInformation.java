/*
 * Stand-in for Google's User Messaging Platform consent state (a consent service, not rebuilt).
 * No consent server answers here, so privacy options are not required unless a test sets them.
 */
package com.google.android.ump;

public class ConsentInformation {
    public enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED, UNKNOWN }

    private PrivacyOptionsRequirementStatus status = PrivacyOptionsRequirementStatus.NOT_REQUIRED;

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return status;
    }

    public void setPrivacyOptionsRequirementStatus(PrivacyOptionsRequirementStatus status) {
        this.status = status;
    }
}
