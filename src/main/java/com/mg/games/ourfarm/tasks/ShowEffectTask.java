/*
 * Runs a particle emitter as a task: init places it at args[0], args[1], each tick advances it by
 * delta and returns its live particle count, and draw renders it.
 */
package com.mg.games.ourfarm.tasks;

import com.mg.games.ourfarm.Emitter;
import com.mg.games.ourfarm.Task;

public class ShowEffectTask implements Task {

    private Emitter emitter;
    
    public ShowEffectTask(Emitter emitter) {
        this.emitter = emitter;
    }


    public void initTask(int[] args) {
        emitter.setXY(args[0], args[1]);
    }

    public int executeTask(int delta, int[] args) {
        emitter.update(delta);
        return emitter.getAliveCount();
    }

    public void drawTask(int[] args) {
        emitter.draw();
    }

    public void stopTask(int[] params) {
    }

}
