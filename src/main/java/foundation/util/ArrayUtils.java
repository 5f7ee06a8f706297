package foundation.util;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {

    /**
     * A new list with the same items, which the caller may change; empty for null.
     */
    public static <T> ArrayList<T> getCloneList(List<T> src) {
        return src == null ? new ArrayList<T>() : new ArrayList<T>(src);
    }
}
