/*
 * Runs the app's single screen. onCreate applies the theme and wires two toolbar icons. It then
 * builds a one-row grid of main-menu entries, attaches a page adapter to a ViewPager2 that cannot
 * be swiped, optionally loads one banner ad, and finally starts data downloads and analytics. The
 * menu grid and the pager share the adapter position as their common index, so tapping entry N
 * shows page N and stores that entry's uid as the selection. Banner containers become visible only
 * from the ad load callbacks and are all hidden on any load failure.
 */
package org.ralvalix.musicplayer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.ralvalix.musicplayer.BdNewspaper.BdNewspaperFragment;
import org.ralvalix.musicplayer.BdTv.BdTvFragment;

public class MainActivity extends AppCompatActivity {
    /**
     * Background image and its overlay; setThemeStyle styles both through Utils.setBackground.
     */
    ImageView background;
    ImageView backgroundOverlay;
    /**
     * Theme icon, hidden at startup in onCreate but still given a click handler that requests the
     * ad-network file.
     */
    ImageView actionMainMenuTheme;
    ImageView actionMainMenuSettings;
    /**
     * The settings popup anchors to this layout, not to the settings icon itself.
     */
    LinearLayout mainMenuAnchor;
    /**
     * Page index i matches main-menu entry i; the menu adapter uses its own row position as the
     * page to show.
     */
    ViewPager2 viewPager;
    SharedPreferences defaultPreferences;
    private FirebaseAnalytics mFirebaseAnalytics;

    // Ads
    public boolean showAd;
    /**
     * Resolved from the menuTextColor theme attribute and used to tint both toolbar icons.
     */
    private int menuTextColor;
    /**
     * Created in code only when the banner network is "facebook"; otherwise it stays null.
     */
    private AdView facebookAdView;
    /**
     * Outer ad container, looked up only when ads are enabled; every ad callback changes its
     * visibility.
     */
    private LinearLayout adContainer;
    /**
     * Bound from the layout only when the banner network is "admob".
     */
    private com.google.android.gms.ads.AdView googleAdView;

    protected RecyclerView mRecyclerViewMainMenu;
    protected MainMenuAdapter mMainMenuAdapter;
    /**
     * Menu entries as ordered string maps whose "title" and "uid" keys are read. The list size
     * also sets the grid's span count.
     */
    protected ArrayList<LinkedHashMap<String, String>> mDatasetMainMenu;

    /**
     * Lifecycle method onCreate
     */
    protected void onCreate(Bundle savedInstanceState) {
        // Standard logic.
        super.onCreate(savedInstanceState);
        // Read before the ad block, which takes PREF_SHOW_ADS from it.
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Set theme
        Utils.setTheme(this, "");
        // Utils.setTheme runs before the layout is inflated here, so any theme it sets is already
        // in place.
        setContentView(R.layout.activity_main);

        // Binding components to view objects.
        background = findViewById(R.id.background);
        backgroundOverlay = findViewById(R.id.backgroundOverlay);
        actionMainMenuTheme = findViewById(R.id.actionMainMenuTheme);
        actionMainMenuSettings = findViewById(R.id.actionMainMenuSettings);
        mainMenuAnchor = findViewById(R.id.mainMenuAnchor);

        // Get default color.
        menuTextColor = Utils.getThemeAttrColorValue(this, R.attr.menuTextColor);

        // Set theme selection menu click listener.
        actionMainMenuTheme.setVisibility(View.GONE);
        actionMainMenuTheme.setImageResource(R.drawable.ic_shirt);
        actionMainMenuTheme.setColorFilter(menuTextColor);
        actionMainMenuTheme.setOnClickListener(new View.OnClickListener() {
            /**
             * Fetches the latest ad network data via DownloadFile.
             */
            @Override
            public void onClick(View view) {
                // Same request as the first step of downloadLatestData, except the last argument
                // is empty instead of "NoMessage".
                DownloadFile downloadFileInstance = new DownloadFile(
                    MainActivity.this,
                    MainActivity.this.getString(R.string.data_endpoint) + "AD_NETWORK.json",
                    "AD_NETWORK.json",
                    "",
                    ""
                );
                downloadFileInstance.execute();
            }
        });

        // Set settings menu click listener.
        actionMainMenuSettings.setImageResource(R.drawable.ic_settings);
        actionMainMenuSettings.setColorFilter(menuTextColor);
        actionMainMenuSettings.setOnClickListener(new View.OnClickListener() {
            /**
             * Settings menu.
             */
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap, so its items are added again every time.
                PopupMenu popupMenu = new PopupMenu(MainActivity.this, mainMenuAnchor);
                // Item ids double as the order value (30, 50, 70, 90), and the listener below
                // switches on these same ids, so a changed id must change in both places.
                popupMenu.getMenu().add(Menu.NONE, 30, 30, MainActivity.this.getString(R.string.main_menu_action_rate_app_positive));
                popupMenu.getMenu().add(Menu.NONE, 50, 50, MainActivity.this.getString(R.string.main_menu_action_send_feedback));
                popupMenu.getMenu().add(Menu.NONE, 70, 70, MainActivity.this.getString(R.string.main_menu_action_privacy));
                popupMenu.getMenu().add(Menu.NONE, 90, 90, MainActivity.this.getString(R.string.main_menu_action_more_apps));
                popupMenu.show();
                // The listener is set right after show() in the same click handler, before the
                // user can choose any item.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Routes by id: 30 opens the store listing, 50 the feedback mail, 70 the
                        // privacy page and 90 the developer page.
                        switch (menuItem.getItemId()) {
                            case 30:
                            case 40:
                                GoToGooglePlayStore();
                                break;
                                
                            case 50:
                                sendFeedback();
                                break;
                            case 70:
                                AppPrivacyPolicy();
                                break;
                                
                            case 90:
                                GoToGooglePlayDeveloperPage();
                                break;
                        }
                        // Returns false even though the chosen action has already been started.
                        return false;
                    }
                });
            }
        });

        // This code is the main menu definitions.
        mDatasetMainMenu = Utils.getMainMenu(this, this.getString(R.string.app_uid));

        // Setup main menu recycler view.
        mRecyclerViewMainMenu = findViewById(R.id.recyclerViewMainMenu);
        // The span count equals the number of entries, so with the default vertical orientation
        // all entries share a single row. Example: three entries give three columns. An empty list
        // would be rejected here, because the span count must be at least 1.
        mRecyclerViewMainMenu.setLayoutManager(new GridLayoutManager(this, mDatasetMainMenu.size()));
        // The entry highlighted at start comes from a string resource, not from the
        // MAIN_MENU_ITEM_SELECTED preference that menu taps write.
        String menuItemSelected = this.getString(R.string.default_main_menu_item_selected);
        mMainMenuAdapter = new MainMenuAdapter(this, mDatasetMainMenu, menuItemSelected);
        mRecyclerViewMainMenu.setAdapter(mMainMenuAdapter);

        // Setup data and views.
        viewPager = findViewById(R.id.mainViewPager2);
        // An adapter is attached only for the "main_menu_bd_tv" uid, on a fresh start and after
        // recreation alike. Other uids leave the pager without one.
        switch (this.getString(R.string.app_uid)) {
            case "main_menu_bd_tv":
                viewPager.setAdapter(new BdTvAppViewPagerAdapter(this));
                break;
        }
        // With swiping off, pages change only through setCurrentItem in the menu click handler.
        viewPager.setUserInputEnabled(false);

        // Initialize ad SDK and load ads.
        showAd = defaultPreferences.getBoolean(Constants.PREF_SHOW_ADS, Constants.ADS_VISIBILITY_DEFAULT_VALUE);
        // When this is false, neither SDK is initialized here, and adContainer and both ad view
        // fields stay unassigned.
        if (showAd) {
            // The completion callback is empty, and the banner request below is issued without
            // waiting for it.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) { }
            });

            adContainer = findViewById(R.id.mainAd);
            LinearLayout googleAdContainer = findViewById(R.id.googleAdContainer);
            LinearLayout facebookAdContainer = findViewById(R.id.facebookAdContainer);

            // Utils.getAdNetwork picks the banner network. Any value other than "admob" or
            // "facebook" loads no banner and leaves the containers as the layout declares them.
            String adNetwork = Utils.getAdNetwork(this, "BANNER");
            switch (adNetwork) {
                case "admob":
                    /* Google Ad setting */
                    googleAdView = findViewById(R.id.googleAdView);
                    googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClicked() {
                            // Code to be executed when the user clicks on an ad.
                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when the user is about to return
                            // to the app after tapping on an ad.
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            // A failed load hides the outer container and both network containers,
                            // so no empty ad strip is left on screen.
                            adContainer.setVisibility(View.GONE);
                            facebookAdContainer.setVisibility(View.GONE);
                            googleAdContainer.setVisibility(View.GONE);
                            // Code to be executed when an ad request fails.
                        }

                        @Override
                        public void onAdLoaded() {
                            // Only the outer and Google containers are shown here; the Facebook
                            // container keeps its layout visibility.
                            adContainer.setVisibility(View.VISIBLE);
                            googleAdContainer.setVisibility(View.VISIBLE);
                            // Code to be executed when an ad finishes loading.
                        }

                        @Override
                        public void onAdOpened() {
                            // Code to be executed when an ad opens an overlay that
                            // covers the screen.
                        }

                        private void showToast(String message) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    });
                    // A default request with no extras.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    googleAdView.loadAd(adRequest);
                    break;
                case "facebook":
                    // The Facebook banner is built in code at the 50-high banner size and added to
                    // its container, while the Google view comes from the layout.
                    facebookAdView = new AdView(this, getString(R.string.FACEBOOK_BANNER_AD_PLACEMENT_ID), AdSize.BANNER_HEIGHT_50);
                    facebookAdContainer.addView(facebookAdView);
                    AdListener adListener = new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Same hiding as the Google failure path: the outer container and both
                            // network containers.
                            adContainer.setVisibility(View.GONE);
                            facebookAdContainer.setVisibility(View.GONE);
                            googleAdContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Shows the outer and Facebook containers; the Google container is
                            // left as it is.
                            adContainer.setVisibility(View.VISIBLE);
                            facebookAdContainer.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    };
                    // The listener travels inside a load config built from this view, and loading
                    // starts with this call.
                    facebookAdView.loadAd(facebookAdView.buildLoadAdConfig().withAdListener(adListener).build());
                    break;
            }
        }

        // Runs after the ad block and touches only the background views and the menu container.
        setThemeStyle();
        downloadLatestData();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Downloads the latest ad network data and, depending on the app, one additional
     * app-specific data file from the data endpoint.
     */
    private void downloadLatestData() {
        // 1. Always fetch the latest ad networks at start.
        DownloadFile downloadFileInstance = new DownloadFile(
                MainActivity.this,
                MainActivity.this.getString(R.string.data_endpoint) + "AD_NETWORK.json",
                "AD_NETWORK.json",
                "",
                "NoMessage"
        );
        // The ad-network file is requested every time onCreate runs, whatever the app uid is.
        downloadFileInstance.execute();

        // 2. Fetch any additional application-specific file.
        String seedFileName = "";
        // The data file name depends on the app_uid resource. An uid with no case here leaves the
        // name empty, and step 2 is skipped.
        switch (this.getString(R.string.app_uid)) {
            case "main_menu_bd_tv":
                seedFileName = this.getString(R.string.channel_filename);
                break;

            case "main_menu_bd_newspaper":
                seedFileName = this.getString(R.string.newspaper_filename);
                break;

            case "main_menu_us_ib":
                seedFileName = this.getString(R.string.us_ib_filename);
                break;
        }

        // trim() makes a name of only spaces count as empty too. Example: app_uid
        // "main_menu_bd_newspaper" selects the newspaper_filename resource, which becomes both the
        // suffix appended to data_endpoint and the second constructor argument.
        if (!seedFileName.trim().isEmpty()) {
            downloadFileInstance = new DownloadFile(
                MainActivity.this,
                MainActivity.this.getString(R.string.data_endpoint) + seedFileName,
                seedFileName,
                "",
                "NoMessage"
            );
            downloadFileInstance.execute();
        }
    }

    /**
     * Supplies the two pages used by the "main_menu_bd_tv" app: a BdTvFragment at position 0 and a
     * BdNewspaperFragment at position 1. Each createFragment call builds a new instance when the
     * pager asks for a page.
     */
    public class BdTvAppViewPagerAdapter extends FragmentStateAdapter {
        public BdTvAppViewPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            // Positions line up with main-menu row indices, because a menu tap passes its row
            // position to setCurrentItem.
            switch (position) {
                case 0:
                    fragment = new BdTvFragment();
                    break;
                case 1:
                    fragment = new BdNewspaperFragment();
                    break;
                default:
                    fragment = null;
            }
            return fragment;
        }

        @Override
        public int getItemCount() {
            // Must stay in step with the cases in createFragment.
            return 2;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Delegates all styling to Utils, for the background pair and for the main-menu container
     * background.
     */
    private void setThemeStyle() {
        // Set button style.
        Utils.getThemeAttrColorValue(this, R.attr.menuIconColor);
        Utils.setBackground(this, background, backgroundOverlay);
        ImageView mainMenuContainerBackground = findViewById(R.id.mainMenuContainerBackground);
        Utils.setMainMenuContainerStyle(this, mainMenuContainerBackground);
    }

    /**
     * Acts only when the Play Store package has a launch intent. That intent is reused with its
     * action and data replaced, so without the store installed the tap does nothing.
     */
    private void GoToGooglePlayDeveloperPage() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.android.vending");
        if (intent != null) {
            String id = "0000000000000000000";
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=" + id));
            startActivity(intent);
        }
    }

    /**
     * Opens the privacy page inside the app's BrowserActivity, which receives the address in the
     * "URL" extra.
     */
    private void AppPrivacyPolicy() {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("URL", "https://musicapp.example/privacy/");
        startActivity(intent);
    }

    /**
     * Tries the market: scheme first. If no activity handles it, the same listing is opened as an
     * https address. Both forms use this app's package name.
     */
    private void GoToGooglePlayStore() {
        String applicationID = getApplicationContext().getPackageName();
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationID));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + applicationID));
            startActivity(intent);
        }
    }

    private void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // setType clears data set earlier, so the chooser matches on the message/rfc822 type, not
        // on the mailto: data.
        intent.setData(Uri.parse("mailto:"));
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
        // The subject ends with whole seconds since the epoch; for example, 1700000000123 ms
        // becomes 1700000000.
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback | " + getString(R.string.app_name) + " | " + System.currentTimeMillis() / 1000);
        intent.putExtra(Intent.EXTRA_TEXT, "Message: " + System.getProperty("line.separator"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // With no app able to send, the chooser start throws, and a short toast is shown
            // instead.
            startActivity(Intent.createChooser(intent, "Send mail via"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds each entry's title and icon and tints it according to whether its uid equals
     * menuItemSelected. On a tap, the adapter moves the pager to that row's position, stores the
     * uid and rebinds all rows, so the highlight moves to the tapped entry.
     */
    public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.ViewHolder> {

        /* A ViewHolder describes an item view and metadata about its place
         * within the RecyclerView
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView mainMenuItemTitle;
            private final ImageView mainMenuItemImage;
            private final FrameLayout mainMenuItemWrapper;

            public ViewHolder(View view) {
                super(view);
                mainMenuItemTitle = view.findViewById(R.id.mainMenuItemTitle);
                mainMenuItemImage = view.findViewById(R.id.mainMenuItemImage);
                mainMenuItemWrapper = view.findViewById(R.id.mainMenuItemWrapper);
            }

            public TextView getMainMenuItemTitle() {
                return mainMenuItemTitle;
            }

            public ImageView getMainMenuItemImage() {
                return mainMenuItemImage;
            }

            public FrameLayout getMainMenuItemWrapper() {
                return mainMenuItemWrapper;
            }
        }

        /**
         * Held by reference, so it is the same list object as the activity's mDatasetMainMenu.
         */
        private ArrayList<LinkedHashMap<String, String>> localDataSet;
        private Context  mContext;
        /**
         * Uid of the highlighted entry; compared in onBindViewHolder and replaced by refresh.
         */
        private String   menuItemSelected;
        private SharedPreferences   defaultPreferences;
        private int menuTextColor;
        private int menuSelectedTextColor;

        public MainMenuAdapter(Context context, ArrayList<LinkedHashMap<String, String>> dataSet, String menuItemSelected) {
            localDataSet = dataSet;
            mContext = context;
            this.menuItemSelected = menuItemSelected;
            defaultPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

            // Get default color.
            menuTextColor = Utils.getThemeAttrColorValue(mContext, R.attr.menuTextColor);
            // Both tint colors are resolved once here, so later theme changes are not seen by this
            // adapter instance.
            menuSelectedTextColor = Utils.getThemeAttrColorValue(mContext, R.attr.menuSelectedTextColor);
        }

        // Create new views (invoked by the layout manager)
        @Override
        public MainMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Create a new view, which defines the UI of the list item
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.listview_main_menu, viewGroup, false);
            return new ViewHolder(view);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(MainMenuAdapter.ViewHolder viewHolder, final int position) {
            // Get element from your dataset at this position and replace the
            // contents of the view with that element
            final LinkedHashMap<String, String> item = localDataSet.get(position);

            // Reads the "title" key; a missing "uid" key below would give null, and switching on a
            // null String throws NullPointerException.
            viewHolder.getMainMenuItemTitle().setText(item.get("title"));

            // Only these two uids set an icon and a tint. Any other uid leaves the image and
            // colors already on the view, including those from a recycled row.
            switch (item.get("uid")) {
                case "main_menu_bd_tv":
                    viewHolder.getMainMenuItemImage().setImageResource(R.drawable.ic_baseline_live_tv_24);
                    if (menuItemSelected.equals("main_menu_bd_tv")) {
                        viewHolder.getMainMenuItemTitle().setTextColor(menuSelectedTextColor);
                        viewHolder.getMainMenuItemImage().setColorFilter(menuSelectedTextColor);
                    } else {
                        viewHolder.getMainMenuItemTitle().setTextColor(menuTextColor);
                        viewHolder.getMainMenuItemImage().setColorFilter(menuTextColor);
                    }
                    break;
                case "main_menu_bd_newspaper":
                    viewHolder.getMainMenuItemImage().setImageResource(R.drawable.ic_baseline_list_alt_24);
                    if (menuItemSelected.equals("main_menu_bd_newspaper")) {
                        viewHolder.getMainMenuItemTitle().setTextColor(menuSelectedTextColor);
                        viewHolder.getMainMenuItemImage().setColorFilter(menuSelectedTextColor);
                    } else {
                        viewHolder.getMainMenuItemTitle().setTextColor(menuTextColor);
                        viewHolder.getMainMenuItemImage().setColorFilter(menuTextColor);
                    }
                    break;
                default:
                    break;
            }

            // A one-element array lets the anonymous listener update the timestamp; a new one
            // starting at zero is made on each bind.
            final long[] mLastClickTime = {0};
            viewHolder.getMainMenuItemWrapper().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Avoids double-clicking
                    if ((SystemClock.elapsedRealtime() - mLastClickTime[0]) < 900){
                        return;
                    }
                    mLastClickTime[0] = SystemClock.elapsedRealtime();

                    // The row position is used directly as the page index.
                    viewPager.setCurrentItem(position);
                    // The selection is saved under MAIN_MENU_ITEM_SELECTED, a key the shown
                    // onCreate never reads back.
                    Utils.setPrefString(mContext, "MAIN_MENU_ITEM_SELECTED", item.get("uid"));
                    MainMenuAdapter.this.refresh(item.get("uid"));
                }
            });
        }

        // Refresh the items in view.
        public void refresh(String menuItemSelected) {
            this.menuItemSelected = menuItemSelected;
            // Rebinds every row, so each one is recolored against the new selection.
            notifyDataSetChanged();
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return localDataSet.size();
        }
    }
}
