package com.unity3d.scar.adapter.common;

/**
 * Type of an adapter; h is its base.
 */
public interface e {
}
