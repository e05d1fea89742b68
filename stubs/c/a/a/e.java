// Stand-in for the wave view library's wave state with a fixed shader.
package c.a.a;

import android.graphics.Shader;

public class e extends f {
    private final Shader shader;

    public e(int state, Shader shader) {
        super(state);
        this.shader = shader;
    }

    @Override
    public Shader a() {
        return shader;
    }
}
