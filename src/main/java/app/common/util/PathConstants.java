/*
 * Names of folders, relative either to the app's cache folder or to external storage.
 */
package app.common.util;

/**
 * 文件夹名称
 */
public final class PathConstants {

    /** The app's cache folder for copied picks; cacheDir is the same folder. */
    public static final String CACHE_DIR = "fileCache";
    public static final String cacheDir = CACHE_DIR;
    /** Folders in external storage for taken photos and videos, and for saved video copies. */
    public static final String MEDIA_DIR = "FunctionModule/media";
    public static final String SAVE_DIR = "FunctionModule/save";

    private PathConstants() {
    }
}
