/*
 * Constants for showing ads: a preference key and its default value, type codes 0 and 1, and an
 * interval of six.
 */
package org.ralvalix.musicplayer;

public class Constants {

    public static final boolean TRUE = true;
    public static final String PREF_SHOW_ADS = "show_ads";
    public static final boolean ADS_VISIBILITY_DEFAULT_VALUE = TRUE;
    public static final int CONTENT = 0;
    public static final int AD = 1;
    public static final int AD_INTERVAL_SIX = 6;
}
