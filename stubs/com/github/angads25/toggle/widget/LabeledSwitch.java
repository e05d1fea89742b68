// Stand-in for the labeled switch library's LabeledSwitch: shows its state as a green "ON" or a
// grey "OFF".
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.angads25.toggle.model.ToggleableView;

public class LabeledSwitch extends ToggleableView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(isOn ? Color.rgb(0x66, 0x99, 0x00) : Color.GRAY);
        paint.setColor(Color.WHITE);
        paint.setTextSize(getHeight() / 2f);
        canvas.drawText(isOn ? "ON" : "OFF", getWidth() / 2f, getHeight() * 0.65f, paint);
    }
}
