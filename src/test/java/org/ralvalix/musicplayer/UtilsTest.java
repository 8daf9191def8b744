/*
 * Tests Utils' theme-driven styling, main-menu rows and ad-slot arithmetic against the shipped
 * resources. Theme cases set the THEME preference first because Utils reads it on each call.
 */
package org.ralvalix.musicplayer;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the background view first and the overlay second, in the order setBackground takes
     * them.
     */
    ImageView[] background(String theme) {
        Utils.setPrefString(context, "THEME", theme);
        ImageView[] views = {new ImageView(context), new ImageView(context)};
        Utils.setBackground(context, views[0], views[1]);
        return views;
    }

    @Test
    public void backgroundAndOverlayFollowTheTheme() {
        ImageView[] dark = background("DARK");
        assertEquals(0xFF0C1216, ((ColorDrawable) dark[0].getBackground()).getColor());
        assertEquals(1f, dark[1].getAlpha(), 0f);
        assertEquals(0xFFF9FAFB, ((ColorDrawable) background("LIGHT")[0].getBackground()).getColor());
        ImageView[] black = background("BLACK");
        // BLACK leaves no background drawable and dims the overlay to 0.7.
        assertNull(black[0].getBackground());
        assertEquals(0.7f, black[1].getAlpha(), 0f);
        // A theme name outside the known three falls through to an image background.
        assertTrue(background("OTHER")[0].getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void mainMenuRowsDependOnTheUid() {
        ArrayList<LinkedHashMap<String, String>> rows = Utils.getMainMenu(context, "main_menu_bd_tv");
        assertEquals(2, rows.size());
        assertEquals("main_menu_bd_tv", rows.get(0).get("uid"));
        assertEquals("main_menu_bd_newspaper", rows.get(1).get("uid"));
        assertEquals("1", rows.get(1).get("index"));
        // Any uid that is not the TV one gives a menu that starts with music.
        assertEquals("main_menu_music", Utils.getMainMenu(context, "anything else").get(0).get("uid"));
    }

    @Test
    public void adSlotsComeEverySeventhRow() {
        // Pairs of content rows and total rows. One ad comes before each run of up to six rows, so
        // 6 rows give 8 (ads at 0 and 7) and 7 rows give 9.
        int[][] counts = {{0, 0}, {5, 6}, {6, 8}, {7, 9}, {12, 15}};
        for (int[] count : counts) {
            assertEquals(count[1], Utils.AdsRegularIntervalSix.getItemCount(count[0]));
        }
        // An ad appears at every multiple of seven, and the view type is 1 for an ad and 0 for
        // content.
        int[] adRows = {0, 7, 14, 21};
        for (int row : adRows) {
            assertEquals(1, Utils.AdsRegularIntervalSix.getItemViewType(row));
        }
        assertEquals(0, Utils.AdsRegularIntervalSix.getItemViewType(8));
        // getPosition subtracts the ads before a row. For row 3, one ad (at 0) gives 2. For row
        // 15, three ads (0, 7, 14) give 12.
        assertEquals(2, Utils.AdsRegularIntervalSix.getPosition(3));
        assertEquals(12, Utils.AdsRegularIntervalSix.getPosition(15));
    }

    @Test
    public void stylingHelpersRunOnTheShippedDrawables() {
        Utils.setPrefString(context, "THEME", "BLACK");
        ImageView view = new ImageView(context);
        Utils.setTabContainerStyle(context, view);
        Utils.setSearchBoxStyle(context, view);
        Utils.setMusicControlBoxStyle(context, view);
        // The three calls share one view, so the alpha checked is whatever the last call to set it
        // left under BLACK.
        assertEquals(0.2f, view.getAlpha(), 0f);
    }
}
