// Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which Android 15's
// android-all lacks; without it WallpaperManager can't load on SDK 35. Nothing uses its members.
package android.app.wallpaper;

/**
 * Holds no members; only its fully qualified name has to resolve.
 */
public final class WallpaperDescription {
}
