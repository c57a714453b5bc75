/*
 * Holds one process-wide mutable flag, which is off until something sets it.
 */
package app.ads.lifecycle;

public class GlobalFlags {

    public static boolean enabled = false;

}
