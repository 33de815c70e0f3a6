// Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class; on sdk 35 it is missing and
// WallpaperManager fails to load. This empty class fills that gap of Robolectric's, for tests only.
package android.app.wallpaper;

public final class WallpaperDescription {
}
