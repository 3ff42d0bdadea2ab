/*
 * A queued image load; path is both the decode source and the cache key.
 */
package app.solitaire;

public final class ImageRequest {
		public String path;
		public int hash;
	}
