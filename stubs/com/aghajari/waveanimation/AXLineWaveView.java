// Stand-in for the wave animation library's AXLineWaveView: draws a wavy line in the current
// state's shader, after letting the state move its wave (d()), and redraws while shown.
package com.aghajari.waveanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import c.a.a.f;

public class AXLineWaveView extends View {
    public final Map<Integer, f> z = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int state;

    public AXLineWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        f current = z.get(state);
        if (current == null) {
            return;
        }
        current.d();
        paint.setShader(current.a());
        float middle = getHeight() / 2f;
        float amplitude = middle * current.a;
        float wavelength = Math.max(1f, getWidth() * (1f - current.b));
        path.reset();
        path.moveTo(0, middle);
        for (int x = 0; x <= getWidth(); x += 4) {
            path.lineTo(x, middle + amplitude * (float) Math.sin(2 * Math.PI * x / wavelength));
        }
        canvas.drawPath(path, paint);
        postInvalidateDelayed(50);
    }
}
