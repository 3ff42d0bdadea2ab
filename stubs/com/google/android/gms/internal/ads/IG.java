// Stand-in for a Google Mobile Ads internal class (not served here): a supplier of a value made on
// demand.
package com.google.android.gms.internal.ads;

public interface IG {

    Object zzb();
}
