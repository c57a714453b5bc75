/*
 * Holds an integer code and an integer errorMsg, both package-private, with no constructor or
 * accessors.
 */
package com.jalvator.ads.admanager.listener;

public class ManagerError {
    int code;
    int errorMsg;
}
