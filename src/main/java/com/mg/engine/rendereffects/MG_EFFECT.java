/*
 * Base class for screen effects: SetAction clears both completion flags and Prepare sets
 * PrepareCompleted. Animate, Draw and release do nothing, so subclasses override them. The
 * package-private constructor limits direct creation to this package.
 */
package com.mg.engine.rendereffects;

public class MG_EFFECT {
    boolean PrepareCompleted;
    boolean EffectComplete;

    MG_EFFECT() {
    }

    public boolean SetAction(int dir) {
        PrepareCompleted = false;
        EffectComplete = false;
        return true;
    }

    public boolean Prepare() {
        PrepareCompleted = true;
        return true;
    }

    public boolean isEffectComplete() {
        return EffectComplete;
    }
	
    public void setEffectComplete(boolean value) {
        EffectComplete = value;
    }

    public boolean isPrepareCompleted() {
        return PrepareCompleted;
    }
	
    public void setPrepareCompleted(boolean value) {
        PrepareCompleted = value;
    }

    public boolean Animate() {
        return true;
    }

    public boolean Draw() {
        return true;
    }

    public void release() {
    }
}
