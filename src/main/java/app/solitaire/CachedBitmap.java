/*
 * Wraps one decoded bitmap as a cache entry; it is null when decoding failed.
 */
package app.solitaire;

import android.graphics.Bitmap;

public final class CachedBitmap { 
		public final Bitmap bitmap;
		
		public CachedBitmap(Bitmap b) {
    		this.bitmap = b;
    	}
	}
