/*
 * Derives several display forms of an SDK version string that is given without its build number,
 * plus a separate build id. Parts are found by splitting on dots and on the markers " with SU",
 * "-alpha" and "-beta". Every getter except getGeneralName returns an empty string unless the
 * version has at least two dot-separated parts. Nothing is cached, so each call splits the stored
 * string again.
 */
package com.syvitia.sdk;

import android.text.TextUtils;

import java.util.Locale;

/**
 * <p>
 *     {@link IGGVersion} 用于生成基于 semantic versioning 2.0.0 的版本号。
 * </p>
 */
public class IGGVersion {
    private static final String AGENT_NAME = "IGGSDK/";
    /**
     * Stored as passed; the constructor does no checks, so a null or malformed value shows up only
     * as empty results.
     */
    private String version;
    private int buildId;
    private static final String ALPHA = "-alpha";
    private static final String BETA = "-beta";
    private static final String QUALIFIED_WITH = " with Supplemental Update ";
    private static final String WITH = " with SU";
    private static final String ORIGINAL_RELEASE = "Original Release";
    private static final String RELEASE_WITH = "Release with Supplemental Update ";

    /**
     * 传入的版本号应该是还没包含 buildId 的内部版本号。
     *
     * @param version version 传递的是项目的内部版本号。
     * @param buildId 构建号。
     */
    public IGGVersion(String version, int buildId) {
        this.version = version;
        this.buildId = buildId;
    }

    /** version 必须包含至少 MAJOR 和 MINOR 两个部分。
     * @return 格式是否正确。
     */
    private boolean isCorrectVersionName() {
        // "1.2" passes while "1" and "" fail. split drops trailing empty strings, so "1." gives
        // one part and also fails.
        boolean result = !TextUtils.isEmpty(version) && version.split("\\.").length >= 2;
        return result;
    }

    /**
     * 1.x.x with SUn => IGGSDK/1.x.x ( with SUn).
     *
     * @return 返回生成的扩展信息。
     */
    public String getExtraInfo() {
        String agentVersion = AGENT_NAME;

        if (isCorrectVersionName()) {
            // "1.2.3 with SU4" becomes "IGGSDK/1.2.3 ( with SU4)", while "1.2.3" becomes
            // "IGGSDK/1.2.3".
            if (version.contains(WITH)) {
                agentVersion += version.split(WITH)[0] + " ( with SU" + version.split(WITH)[1] + ")";
            } else {
                agentVersion += version;
            }
            return agentVersion;
        }

        return "";
    }

    /**
     * 常规版本号 (用做用户可读版本显示).
     *
     *  1.x.x-alpha.yyy => 1.x.x-alpha.yyy+567
     * @return 返回常用的版本号。
     */
    public String getGeneralName() {
        // Only null is rejected here; the two-part format check is not applied.
        if (version == null) return "";

        String lastName = version;
        String suffix = "";

        // With "1.2.3 with SU4", lastName is "1.2.3" and suffix is " with SU4", which ends up
        // after the build id.
        if (version.contains(WITH)) {
            lastName = version.split(WITH)[0];
            suffix = WITH + version.split(WITH)[1];
        }

        if (!lastName.contains("beta") && !version.contains("alpha")) {
            return String.format(Locale.US, "%s.%d%s", lastName, buildId, suffix);
        }
        return String.format(Locale.US, "%s+%d%s", lastName, buildId, suffix);
    }

    /**
     * 获取 MAJOR 版本号。version 格式是非法的话，或者无法识别 MAJOR 版本号的话则会返回空字符串。
     *
     * @return 返回 MAJOR 版本号。
     */
    public String getMajor() {
        if (isCorrectVersionName()) {
            return version.split("\\.")[0];
        }
        return "";
    }

    /**
     * 获取 MINOR 版本号。version 格式是非法的话，或者无法识别 MINOR 版本号的话则会返回空字符串。
     *
     * @return 返回 MINOR 版本号。
     */
    public String getMinor() {
        if (isCorrectVersionName()) {
            return version.split("\\.")[1];
        }
        return "";
    }

    /**
     * 获取 PATCH 版本号。version 格式是非法的话，或者无法识别 PATCH 版本号的话则会返回空字符串。
     *
     * @return  返回 PATCH 版本号。
     */
    public String getPatch() {
        if(isCorrectVersionName()) {
            // Two-part versions such as "1.2" have no patch.
            if(version.split("\\.").length < 3) {
                return "";
            }
            // The third dot part can carry a marker: "1.2.3 with SU4" gives "3", and
            // "1.2.3-alpha.9" gives the third part "3-alpha", which becomes "3". The > 0 test does
            // not count a marker at position zero.
            if(version.indexOf(WITH) > 0) {
                return version.split("\\.")[2].split(WITH)[0];
            } else if(version.indexOf(ALPHA) > 0) {
                return version.split("\\.")[2].split(ALPHA)[0];
            } else if(version.indexOf(BETA) > 0) {
                return version.split("\\.")[2].split(BETA)[0];
            }
            return version.split("\\.")[2];
        }
        return "";
    }

    /**
     * version = 1.0.0 with SU1, qualified_name = 1.0.0 with Supplemental Update 1
     *
     * @return 限定版本号 (用做报表显示分析).
     */
    public String getQualifiedName() {
        if (isCorrectVersionName()) {
            // "1.0.0 with SU1" becomes "1.0.0 with Supplemental Update 1"; every other valid
            // version, alpha and beta included, gets " Original Release" added to the full string.
            if (version.indexOf(WITH) > 0) {
                return version.split(WITH)[0] + QUALIFIED_WITH + version.split(WITH)[1];
            } else if (version.indexOf(ALPHA) > 0) {
                return version + " " +ORIGINAL_RELEASE;
            } else if (version.indexOf(BETA) > 0) {
                return version + " " +ORIGINAL_RELEASE;
            }
            return version + " " + ORIGINAL_RELEASE;
        }
        return "";
    }

    /**
     * 1.x.x-alpha.yyy => alpha yyy
     *
     * @return 非限定版本号
     */
    public String getUnqualifiedName() {
        if (isCorrectVersionName()) {
            if (version.indexOf(WITH) > 0) {
                // For "1.0.0 with SU1" the third dot part is "0 with SU1", and its piece after "
                // with SU" is "1", so the result is "Release with Supplemental Update 1".
                return RELEASE_WITH + version.split("\\.")[2].split(WITH)[1];
            } else if (version.indexOf(ALPHA) > 0) {

                // split takes a regex, so the dot after the marker matches any character.
                // "1.2.3-alpha.9" splits into "1.2.3" and "9" and gives "alpha 9"; with nothing
                // after the marker the result is just "alpha".
                String[] alphaParts = version.split("-alpha.");
                return ALPHA.replace("-","") + (alphaParts.length > 1 ? " " + alphaParts[1] : "");
            } else if (version.indexOf(BETA) > 0) {

                String[] betaParts = version.split("-beta.");
                return BETA.replace("-","") + (betaParts.length > 1 ? " " + betaParts[1] : "");
            }
            // A valid version with no marker counts as the original release.
            return ORIGINAL_RELEASE;
        }
        return "";
    }
}
