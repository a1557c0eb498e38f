package android.app.wallpaper;

/**
 * Host fix for Robolectric 4.18.1 on SDK 35: its ShadowWallpaperManager names this API 36 class in
 * method signatures, so WallpaperManager cannot load without it. Nothing constructs it here.
 */
public final class WallpaperDescription {
}
