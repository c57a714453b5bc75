package com.garbelix.tsh.bean;

/**
 * How a support panel's header looks: back and exit icons (resource ids; 0 keeps the default)
 * and its background colour.
 */
public class TSHybridAppearance {
    private int backBtnIcon;
    private int exitBtnIcon;
    private String headerBackgroundColor;

    public int getBackBtnIcon() {
        return backBtnIcon;
    }

    public void setBackBtnIcon(int backBtnIcon) {
        this.backBtnIcon = backBtnIcon;
    }

    public int getExitBtnIcon() {
        return exitBtnIcon;
    }

    public void setExitBtnIcon(int exitBtnIcon) {
        this.exitBtnIcon = exitBtnIcon;
    }

    public String getHeaderBackgroundColor() {
        return headerBackgroundColor;
    }

    public void setHeaderBackgroundColor(String headerBackgroundColor) {
        this.headerBackgroundColor = headerBackgroundColor;
    }
}
