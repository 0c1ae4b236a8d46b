package com.seldara.android.internal;

import android.app.Activity;

/**
 * The base class of the SDK's full-screen activities.
 */
public class BaseActivity extends Activity {
}
