/*
 * Robolectric tests for MainActivity's start-up, pages, menu, banner choice and settings popup.
 * Helpers reach into the view tree the way a user would: the menu RecyclerView's rows, the
 * ViewPager2's inner RecyclerView for the current grid, and the popup's own window for its
 * ListView. Starts are read back from the shadow activity's queue of started intents. Data files
 * are written before start so that the activity reads them instead of its bundled ones.
 */
package org.ralvalix.musicplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Every one of the six BANNER slots under bd_tv names admob. DownloadTest serves the same
     * text.
     */
    static final String ALL_ADMOB = "{\"bd_tv\":{\"BANNER\":{\"1\":\"admob\",\"2\":\"admob\",\"3\":\"admob\",\"4\":\"admob\",\"5\":\"admob\",\"6\":\"admob\"}}}";

    static MainActivity start() {
        // setup() runs create, start and resume. Idling then runs work that start-up posted, such
        // as the page fragments.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void writeDataFile(String name, String text) throws Exception {
        // Relies on "data" being the folder the app reads, which DownloadTest takes from
        // R.string.device_data_dir.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data");
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
    }

    static TextView menuTitle(MainActivity activity, int position) {
        RecyclerView menu = activity.findViewById(R.id.recyclerViewMainMenu);
        // A holder exists only for rows that are laid out. start() has already run a layout pass.
        return menu.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mainMenuItemTitle);
    }

    static GridView page(MainActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.mainViewPager2);
        // ViewPager2 keeps its pages in one inner RecyclerView, its first child.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // The current page's holder holds the fragment view that contains the grid.
        return pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView.findViewById(R.id.gridView);
    }

    static String tapTile(Activity activity, GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, 0);
        // Takes the intent off the queue, so each tap is read once. If the tap started nothing,
        // this is null and the next line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("URL");
    }

    @Test
    public void startShowsThemedMenuOnTheTvPage() {
        MainActivity activity = start();
        int selected = Utils.getThemeAttrColorValue(activity, R.attr.menuSelectedTextColor);
        // The theme's selected colour, which the first menu title should carry at start.
        assertEquals(0xFFFFC107, selected);
        assertEquals(0xFF0C1216, ((ColorDrawable) activity.findViewById(R.id.background).getBackground()).getColor());
        assertEquals(0xFF070B0E, ((ColorDrawable) activity.findViewById(R.id.mainMenuContainerBackground).getBackground()).getColor());
        assertEquals("TV", menuTitle(activity, 0).getText().toString());
        assertEquals(selected, menuTitle(activity, 0).getCurrentTextColor());
        assertEquals("Newspaper", menuTitle(activity, 1).getText().toString());
        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.mainViewPager2)).getCurrentItem());
        // start() alone marks onboarding as finished and records the TV item as selected.
        assertTrue(Utils.getPrefBool(activity, "ONBOARDING_FINISHED", false));
        assertEquals("main_menu_bd_tv", PreferenceManager.getDefaultSharedPreferences(activity).getString("MAIN_MENU_ITEM_SELECTED", ""));
    }

    @Test
    public void tvPageShowsBundledChannelsAndOpensTheTappedOne() {
        MainActivity activity = start();
        GridView grid = page(activity);
        // With no downloaded file, the grid shows the two bundled channels.
        assertEquals(2, grid.getCount());
        assertEquals("https://channel-two.example/live", tapTile(activity, grid, 1));
    }

    @Test
    public void tvPageReadsADownloadedChannelFile() throws Exception {
        writeDataFile("bd_channel.json", "{\"bd_channel_v4\":[{\"title\":\"T\",\"type\":\"x\",\"url\":\"https://t.example/\",\"image\":\"t.png\"}]}");
        // A downloaded file with one row replaces the two bundled channels.
        assertEquals(1, page(start()).getCount());
    }

    @Test
    public void recreatedActivityStillShowsItsPages() {
        // recreate() destroys and rebuilds the activity, and the pager must restore its page
        // fragments.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, page(activity).getCount());
    }

    @Test
    public void menuTapSwitchesToTheNewspaperPage() {
        MainActivity activity = start();
        // The menu ignores taps within 0.9 s of the clock's start, as it does double taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) menuTitle(activity, 1).getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.mainViewPager2)).getCurrentItem());
        assertEquals("main_menu_bd_newspaper", PreferenceManager.getDefaultSharedPreferences(activity).getString("MAIN_MENU_ITEM_SELECTED", ""));
        int selected = Utils.getThemeAttrColorValue(activity, R.attr.menuSelectedTextColor);
        assertEquals(selected, menuTitle(activity, 1).getCurrentTextColor());
        // Only one item carries the selected colour at a time.
        assertTrue(selected != menuTitle(activity, 0).getCurrentTextColor());
        GridView grid = page(activity);
        assertEquals(2, grid.getCount());
        // The newspaper page's tiles open through the same BrowserActivity path as the TV page.
        assertEquals("https://daily-one.example/", tapTile(activity, grid, 0));
    }

    @Test
    public void bannerComesFromTheChosenNetwork() throws Exception {
        MainActivity activity = start();
        // With no ad network file, the Facebook container is the default choice.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainAd).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.facebookAdContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.googleAdContainer).getVisibility());

        // Written between starts, so the next start() reads it and picks the Google container.
        writeDataFile("AD_NETWORK.json", ALL_ADMOB);
        activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.googleAdContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.facebookAdContainer).getVisibility());

        // Turning show_ads off hides the slot, and no AdView is added to the container.
        Utils.setPrefBool(activity, "show_ads", false);
        activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.mainAd).getVisibility());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.facebookAdContainer)).getChildCount());
    }

    static Intent tapPopupItem(MainActivity activity, int position) {
        // The popup opens in a window of its own, outside the activity's view tree.
        activity.findViewById(R.id.actionMainMenuSettings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        // The last root name is the newest window, which is the popup just opened.
        ListView list = findList(windows.getRootView(names[names.length - 1]));
        // Passing a null view is enough for the item listener, which here only uses the position.
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the item started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search, returning the first ListView found or null.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Registers a made-up activity so that the shadow package manager resolves the intent.
     */
    static void resolve(MainActivity activity, Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void settingsPopupItemsStartWhatTheySay() {
        MainActivity activity = start();
        // By default, Robolectric starts intents without checking for a handler, so the market
        // link is used as it is.
        assertEquals(Uri.parse("market://details?id=org.ralvalix.musicplayer"), tapPopupItem(activity, 0).getData());

        Intent feedback = tapPopupItem(activity, 1);
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@musicapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Example: "Feedback | BD TV | 7".
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).matches("Feedback \\| BD TV \\| \\d+"));

        Intent privacy = tapPopupItem(activity, 2);
        assertEquals(BrowserActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://musicapp.example/privacy/", privacy.getStringExtra("URL"));

        // With no store package installed, More apps starts nothing.
        assertNull(tapPopupItem(activity, 3));

        // Where nothing handles market: the https listing opens; where no mail app is, a toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent listing = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.ralvalix.musicplayer"));
        resolve(activity, listing, "browser");
        // The market link fails, so the https listing opens, because the fake "browser" resolves
        // it.
        assertEquals(listing.getData(), tapPopupItem(activity, 0).getData());
        assertNull(tapPopupItem(activity, 1));
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());

        // With the store app installed, More apps opens the developer page.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
        Intent storeLaunch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.android.vending");
        resolve(activity, storeLaunch, "com.android.vending");
        // Checks are turned off again, so the developer-page intent starts without its own resolve
        // entry.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertEquals(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"), tapPopupItem(activity, 3).getData());
    }
}
