/*
 * Holds four fixed int constants, two of which share the same value.
 */
package eher.edu.c.utils;

public class GlideLoadingBGUtils {
    public static final int bg_banner = 2130903050;
    public static final int bg_product_list = 2130903050;
    public static final int bg_search_list = 2130903051;
    public static final int bg_circle = 2130903080;
}
