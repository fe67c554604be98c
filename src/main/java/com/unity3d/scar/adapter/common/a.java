package com.unity3d.scar.adapter.common;

/**
 * Count guarded by this object's lock in a(); the fields are public and can be reached without it.
 */
public class a {

    /**
     * Count, changed only under the lock.
     */
    public int a = 0;
    public Runnable b;

    /**
     * Starts the count at zero.
     */
    public a() {
        a = 0;
    }

    /**
     * Increments the count.
     */
    public synchronized void a() {
        // The lock makes the read-add-write atomic, so concurrent increments are not lost.
        ++a;
    }
}
