package com.unity3d.scar.adapter.common.scarads;

import android.app.Activity;

/**
 * An ad of the adapter; a(activity) shows it.
 */
public interface a {
    void a(Activity activity);
}
