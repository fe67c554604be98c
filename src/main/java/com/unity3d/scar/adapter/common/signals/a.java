package com.unity3d.scar.adapter.common.signals;

/**
 * Signals of the adapter, kept by h.
 */
public class a {
}
