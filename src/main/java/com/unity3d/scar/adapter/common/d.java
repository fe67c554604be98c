package com.unity3d.scar.adapter.common;

/**
 * Callback that the caller hands to an adapter (h).
 */
public interface d {
}
