/*
 * Abstract base holding ads in a concurrent map keyed by string, a current-ad field c, a field a,
 * and the callback d given to the constructor.
 */
package com.unity3d.scar.adapter.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class h implements e {

    /**
     * Thread safe map of ads by key.
     */
    public Map<String, com.unity3d.scar.adapter.common.scarads.a> b = new ConcurrentHashMap<>();

    /**
     * Current ad.
     */
    public com.unity3d.scar.adapter.common.scarads.a c;

    public com.unity3d.scar.adapter.common.signals.a a;

    public d d;

    public h(d callback) {
        this.d = callback;
    }
}
