/*
 * Feeds a list view with newspaper rows, each a map of strings, and draws only the row's image.
 * The map's imageLocation decides how imageFilename is used: Glide loads it as a URL, or it is
 * decoded as a local file path.
 */
package org.ralvalix.musicplayer.BdNewspaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.ralvalix.musicplayer.R;

public class Adapter extends BaseAdapter {

    private Context mContext;
    /**
     * Rows in the shape built by Data.getItems; getCount, getItem and getView all index into this
     * same list.
     */
    private ArrayList<LinkedHashMap<String, String>> dataSet;

    public Adapter(Context context, ArrayList<LinkedHashMap<String, String>> list) {
        mContext = context;
        dataSet = list;
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int i) {
        return dataSet.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LinkedHashMap<String, String> data = dataSet.get(i);
        // A recycled row view is reused as it is; only a null one is inflated, and no parent is
        // attached.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_bdnewspaper, null);
        }

        ImageView item_image = view.findViewById(R.id.bdNewspaperItemImage);

        // "remote" and any unrecognised value take the Glide path with a cross-fade; Data.getItems
        // always sets "remote".
        switch (data.get("imageLocation")) {
            case "remote":
            default:
                Glide.with(mContext).load(data.get("imageFilename")).transition(DrawableTransitionOptions.withCrossFade()).into(item_image);
                break;
            case "local":
                // Decodes the file synchronously on the calling thread.
                item_image.setImageBitmap(BitmapFactory.decodeFile(data.get("imageFilename")));
                break;
        }

        return view;
    }

}
