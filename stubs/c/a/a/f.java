// Stand-in for the wave view library's wave state: the shader a state draws in, and the two
// fractions (a, b) that d() moves between frames to make the line wave.
package c.a.a;

import android.graphics.Shader;

import java.util.Random;

public abstract class f {
    public float a = 0.25f;
    public float b = 0.75f;
    public final Random l = new Random();

    public f(int state) {
    }

    public abstract Shader a();

    public void d() {
    }
}
