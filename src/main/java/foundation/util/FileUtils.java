package foundation.util;

/**
 * File facts; handed on to utilcode.
 */
public class FileUtils {

    /**
     * The size in bytes of the file (or folder) at path; 0 when there is none.
     */
    public static long getFileSize(String path) {
        return Math.max(0, com.blankj.utilcode.util.FileUtils.getLength(path));
    }
}
