/*
 * Builds a grid page from whatever rows getItems returns and turns a tap on a tile into a
 * BrowserActivity start. Subclasses change only getItems. The same list feeds both the Adapter and
 * the click listener, so a tapped position always indexes the row that the tile was drawn from.
 */
package org.ralvalix.musicplayer.BdTv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.ralvalix.musicplayer.BdNewspaper.Adapter;
import org.ralvalix.musicplayer.BrowserActivity;
import org.ralvalix.musicplayer.R;

/**
 * Pager page 0: one tile per channel. A tap opens the channel's "url" in BrowserActivity.
 */
public class BdTvFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid, container, false);
        // Read once each time the view is created. A newly created view picks up a data file that
        // changed since the last one.
        final ArrayList<LinkedHashMap<String, String>> items = getItems(requireContext());
        GridView gridView = view.findViewById(R.id.gridView);
        gridView.setAdapter(new Adapter(requireContext(), items));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                // The row's "url" value is sent under the extra key "URL". A row without "url"
                // sends a null extra rather than failing here.
                Intent intent = new Intent(requireContext(), BrowserActivity.class);
                intent.putExtra("URL", items.get(position).get("url"));
                startActivity(intent);
            }
        });
        return view;
    }

    // The rows shown, with the keys that Adapter reads.
    protected ArrayList<LinkedHashMap<String, String>> getItems(Context context) {
        // Default source. BdNewspaperFragment overrides this to read one category through Data
        // instead.
        return Channel.getItems(context);
    }
}
