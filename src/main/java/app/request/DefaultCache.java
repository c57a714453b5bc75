/*
 * Holds one static mutable String shared by all code that references it.
 */
package app.request;

public class DefaultCache {

    public static String value = "";
}
