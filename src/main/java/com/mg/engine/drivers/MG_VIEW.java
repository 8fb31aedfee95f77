package com.mg.engine.drivers;

/**
 * The game's main view. MG_HCVIEW already is that view (sizes, lifecycle hooks with their default
 * bodies, startApplication), so this class only gives it the name the game extends.
 */
public abstract class MG_VIEW extends MG_HCVIEW
{
}
