/*
 * Turns a String array into a resizable ArrayList, not a fixed-size view.
 */
package util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayUtil {
    public static List<String> asList(String[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }
}
