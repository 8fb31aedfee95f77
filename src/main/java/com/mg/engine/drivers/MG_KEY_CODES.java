package com.mg.engine.drivers;

/**
 * Marker for the key handling of the renderers. The engine key codes MG_RENDERER.convertKey
 * produces are 19 (back), 21 (volume up) and 22 (volume down).
 */
public interface MG_KEY_CODES
{
}
