/*
 * Exposes the app-specific C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.jalrorel.game.free.jollydaysfarm;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.jalrorel.game.free.jollydaysfarm.permission.C2D_MESSAGE";
    }
}
