/*
 * One screen with a seek bar bound to the stored sensitivity and a back control; the value is read
 * once on creation and written back on every change, with no separate save step.
 */
package com.calritor.findertool.clapphonefinder.phonelocator.find;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows and stores the clap sensitivity that FinderServices reads: preferences "sensitivity",
 * int "sensitivity_value", 5 until set.
 */
public class SettingsActivity extends AppCompatActivity {
    public SeekBar sensitivityBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        final SharedPreferences sharedPrefs = getSharedPreferences("sensitivity", Context.MODE_PRIVATE);
        sensitivityBar = findViewById(R.id.sensitivity);
        // Progress is set before the listener is attached, so showing the stored value does not
        // write it back.
        sensitivityBar.setProgress(sharedPrefs.getInt("sensitivity_value", 5));
        sensitivityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so a setProgress from code is stored exactly like a drag.
                sharedPrefs.edit().putInt("sensitivity_value", progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.onBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The back control acts as the system back key.
                onBackPressed();
            }
        });
    }
}
