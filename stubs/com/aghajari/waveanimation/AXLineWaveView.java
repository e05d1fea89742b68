// Stand-in for the wave animation library's AXLineWaveView: draws a wavy line in the current
// state's shader, after letting the state move its wave (updateTargets()), and redraws while shown.
package com.aghajari.waveanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class AXLineWaveView extends View {
    private final Map<Integer, AXLineWeavingState> states = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private AXLineWeavingState currentState;

    public AXLineWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
    }

    public void addState(int key, AXLineWeavingState state) {
        states.put(key, state);
    }

    public void setState(int key) {
        currentState = states.get(key);
        invalidate();
    }

    public AXLineWeavingState getCurrentState() {
        return currentState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentState == null) {
            return;
        }
        currentState.updateTargets();
        paint.setShader(currentState.createShader());
        float middle = getHeight() / 2f;
        float amplitude = middle * currentState.targetX;
        float wavelength = Math.max(1f, getWidth() * (1f - currentState.targetY));
        path.reset();
        path.moveTo(0, middle);
        for (int x = 0; x <= getWidth(); x += 4) {
            path.lineTo(x, middle + amplitude * (float) Math.sin(2 * Math.PI * x / wavelength));
        }
        canvas.drawPath(path, paint);
        postInvalidateDelayed(50);
    }
}
