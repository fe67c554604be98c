package com.unity3d.scar.adapter.common;

/**
 * Base of the adapter's errors: keeps the code, message and arguments it was built with.
 */
public abstract class i {
    public final c code;
    public final String message;
    public final Object[] args;

    public i(c code, String message, Object... args) {
        this.code = code;
        this.message = message;
        this.args = args;
    }

    /**
     * Names the source of the error.
     */
    public abstract String getDomain();
}
