/*
 * Gives static access to the shared hybrid-page and hybrid-dialog singletons and builds the
 * appearance object that configures their header bar.
 */
package com.syvitia.wrapper.sdk.tsh;

import android.text.TextUtils;

import com.syvitia.tsh.IGGTSHybrid;
import com.syvitia.tsh.base.IGGTSHybridDialog;
import com.syvitia.tsh.bean.IGGTSHybridAppearance;

public class TSHHelper {
    /**
     * domain and tag are ignored, so every call returns the same shared instance whatever is
     * passed; the dialog getter below behaves the same way.
     */
    public static IGGTSHybrid getTSHybridInstance(String domain, String tag) {
        return IGGTSHybrid.Companion.sharedInstance();
    }

    public static IGGTSHybridDialog getTSHybridDialogInstance(String domain, String tag) {
        return IGGTSHybridDialog.Companion.sharedInstance();
    }

    /**
     * Icon arguments are resource ids written as decimal strings; empty or "0" keeps the default
     * icon, and a non-numeric string makes parseInt throw NumberFormatException. A non-empty
     * colour string is passed through unchanged.
     */
    public static IGGTSHybridAppearance createTSHybridAppearance(String backButtonIcon, String exitBtnIcon, String headerBackgroundColor) {
        IGGTSHybridAppearance iggtsHybridAppearance = new IGGTSHybridAppearance();
        // 设置默认返回按钮（不需要设置该方法，则使用默认ICON）
        if (!TextUtils.isEmpty(backButtonIcon) && !TextUtils.equals("0", backButtonIcon)) {
            iggtsHybridAppearance.setBackBtnIcon(Integer.parseInt(backButtonIcon));
        }
        // 设置默认关闭按钮（不需要设置该方法，则使用默认ICON）
        if (!TextUtils.isEmpty(exitBtnIcon) && !TextUtils.equals("0", exitBtnIcon)) {
            iggtsHybridAppearance.setExitBtnIcon(Integer.parseInt(exitBtnIcon));
        }
        // 设置默认标题栏背景颜色
        if (!TextUtils.isEmpty(headerBackgroundColor)) {
            iggtsHybridAppearance.setHeaderBackgroundColor(headerBackgroundColor);
        }
        return iggtsHybridAppearance;
    }
}
