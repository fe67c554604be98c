package com.unity3d.scar.adapter.common;

/**
 * Error codes of the adapter's errors.
 */
public enum c {
    AD_NOT_LOADED_ERROR,
    QUERY_NOT_FOUND_ERROR
}
