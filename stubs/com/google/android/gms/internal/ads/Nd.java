// Stand-in for a Google Mobile Ads internal class (not served here): the owner of a settings-derived
// value: h its Context, p the xp naming the setting, o the vE fallback; j takes the new value.
package com.google.android.gms.internal.ads;

public final class Nd {

    public Object h;
    public Object p;
    public Object o;
    public int value;

    public void j(int newValue) {
        this.value = newValue;
    }
}
