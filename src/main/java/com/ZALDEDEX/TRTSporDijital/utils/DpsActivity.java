package com.ZALDEDEX.TRTSporDijital.utils;

import android.app.Activity;

/**
 * Base class of the app's full-screen reading activities.
 */
public class DpsActivity extends Activity
{
}
