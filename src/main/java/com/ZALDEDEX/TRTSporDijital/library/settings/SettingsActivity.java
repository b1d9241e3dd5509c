/*
 * Shows a single switch that mirrors the tracker service's enabled flag and writes each toggle
 * back to it. The service is injected from the application graph in the constructor, so it is set
 * before onCreate reads it.
 */
package com.ZALDEDEX.TRTSporDijital.library.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.ZALDEDEX.TRTSporDijital.MainApplication;
import com.ZALDEDEX.TRTSporDijital.R;
import com.ZALDEDEX.TRTSporDijital.analytics.TrackerService;

import javax.inject.Inject;

/**
 * The settings: one switch that turns analytics tracking on and off.
 */
public class SettingsActivity extends Activity
{
    @Inject TrackerService _trackerService;

    public SettingsActivity()
    {
        super();
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_title);
        setContentView(R.layout.settings_layout);

        CompoundButton analyticsSwitch = findViewById(R.id.settings_analytics);
        // The switch gets its initial state before the listener is attached, so opening the screen
        // does not write the stored value back as a change.
        analyticsSwitch.setChecked(_trackerService.getTrackerEnabled());
        // TrackerService keeps the flag and dispatches the change.
        analyticsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked)
            {
                _trackerService.setTrackerEnabled(isChecked);
            }
        });
    }
}
