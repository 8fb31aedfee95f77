/*
 * Holds one shared string constant used as a navigation tag.
 */
package ru.evtatia.sdk.kassa.payments.navigation;

public final class NavigationConstants {

    public static final String TAG = "a";
}
