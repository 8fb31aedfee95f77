/*
 * Base for particle effects: reset clears state, and apply transforms a Particle.
 */
package com.mg.games.ourfarm;

public abstract class Modifier {

    public abstract void reset();
    public abstract Particle apply( Particle p );

}
