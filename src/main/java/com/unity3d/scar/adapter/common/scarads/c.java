package com.unity3d.scar.adapter.common.scarads;

/**
 * The two ids of an ad.
 */
public class c {
    public String a;
    public String b;

    public c(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
