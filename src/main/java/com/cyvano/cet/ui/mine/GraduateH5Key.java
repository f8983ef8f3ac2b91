/*
 * Two key strings, one for a URL to load and one for a title.
 */
package com.cyvano.cet.ui.mine;

public class GraduateH5Key {
    public static String LOAD_URL_KEY = "load_url";
    public static String TITLE_KEY = "title";
}
