// Stand-in for the wave animation library's AXLineWeavingState: a wave state's id, the shader it
// draws in, and the two fractions (targetX, targetY) that updateTargets() moves between frames to
// make the line wave.
package com.aghajari.waveanimation;

import android.graphics.Shader;

import java.util.Random;

public abstract class AXLineWeavingState {
    public float targetX = 0.25f;
    public float targetY = 0.75f;
    protected final Random random = new Random();
    private final int state;

    public AXLineWeavingState(int state) {
        this.state = state;
    }

    public abstract Shader createShader();

    protected void updateTargets() {
    }

    public int getState() {
        return state;
    }

    public static AXLineWeavingState create(int state, final Shader shader) {
        return new AXLineWeavingState(state) {
            @Override
            public Shader createShader() {
                return shader;
            }
        };
    }
}
