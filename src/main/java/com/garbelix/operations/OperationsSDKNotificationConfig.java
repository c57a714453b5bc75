package com.garbelix.operations;

import com.garbelix.operations.notification.NotificationConfig;

/**
 * The notification look that the app hands to OperationsSDK with each remote message.
 */
public class OperationsSDKNotificationConfig extends NotificationConfig {
}
