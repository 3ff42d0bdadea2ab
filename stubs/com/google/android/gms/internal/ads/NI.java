// Stand-in for a Google Mobile Ads internal class (not served here): one input buffer record of a
// codec: index, size, crypto info, presentation time and flags.
package com.google.android.gms.internal.ads;

import android.media.MediaCodec;

public final class NI {

    public int a;
    public int b;
    public MediaCodec.CryptoInfo c;
    public long d;
    public int e;
}
