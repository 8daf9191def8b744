/*
 * Overrides the getItems hook that BdTvFragment's onCreateView calls, so the grid, the adapter and
 * the taps that open BrowserActivity all come from the parent unchanged and only the source of
 * rows differs.
 */
package org.ralvalix.musicplayer.BdNewspaper;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.ralvalix.musicplayer.BdTv.BdTvFragment;

/**
 * Pager page 1: the TV page's grid over one newspaper category of the data file.
 */
public class BdNewspaperFragment extends BdTvFragment {
    public static final String CATEGORY = "newspaper";

    @Override
    protected ArrayList<LinkedHashMap<String, String>> getItems(Context context) {
        return Data.getItems(context, CATEGORY);
    }
}
