/*
 * On every change notification from the observed content, builds a value with jI.b from three
 * fields of the held Nd and hands it to that Nd's j method.
 */
package com.google.android.gms.internal.ads;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public final class lI extends ContentObserver {

    public final Nd c;
    public final ContentResolver a;
    public final Uri b;

    public lI(Nd nd, Handler handler, ContentResolver contentResolver, Uri uri) {
        super(handler);
        this.c = nd;
        this.a = contentResolver;
        this.b = uri;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // selfChange is ignored, so each notification triggers the same refresh.
        Nd nd = this.c;
        nd.j(jI.b((Context) nd.h, (xp) nd.p, (vE) nd.o));
    }
}
