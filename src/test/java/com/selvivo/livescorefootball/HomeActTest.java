/*
 * Builds the home activity under Robolectric against StubServer and checks, in one pass, the
 * starting tab and title. It then checks that each other tab swaps the fragment, the title and the
 * selected tab, and that a tab listener is told of every tap, even on the tab already chosen.
 * Last, it checks that the menu button opens and closes the sliding menu. The main looper is
 * drained after each tap so posted work runs before the asserts.
 */
package com.selvivo.livescorefootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selvivo.livescorefootball.ui.FragHighlightMatches;
import com.selvivo.livescorefootball.ui.FragLiveMatches;
import com.selvivo.livescorefootball.ui.FragNews;
import com.selvivo.livescorefootball.ui.FragVideoList;
import com.selvivo.livescorefootball.ui.HomeAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.server.StubServer;

/**
 * Job 1: the home screen starts with its tabs and the sliding menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActTest {
    /**
     * StubServer is started once for the whole class, before any activity makes a network call.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void startsWithTabsAndTogglesMenu() {
        HomeAct home = Robolectric.buildActivity(HomeAct.class).setup().get();
        // setup() runs the activity through resume, but work posted to the main looper, such as
        // fragment commits, only runs once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Upcoming", home.tvActionBarTitle.getText().toString());
        assertEquals(Arrays.asList("Upcoming", "Highlights", "Videos", "News"), TestSupport.texts(home.tabBar));
        assertTrue(home.tabBar.getChildAt(0).isSelected());
        assertTrue(shown(home) instanceof FragLiveMatches);
        // Remote config is readable at start and gives the fanpage value that the menu's fanpage
        // row opens in ScreensTest.
        assertEquals("https://www.facebook.com/groups/livescorefootball",
                FirebaseRemoteConfig.getInstance().getString("fanpage"));

        // Index i pairs tab i+1 with the fragment and title it must show; tab 0 is skipped because
        // it is already selected at start.
        Class<?>[] fragments = {FragHighlightMatches.class, FragVideoList.class, FragNews.class};
        String[] titles = {"Highlights", "Videos", "News"};
        for (int i = 0; i < 3; i++) {
            ((ViewGroup) home.tabBar).getChildAt(i + 1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragments[i].isInstance(shown(home)));
            assertEquals(titles[i], home.tvActionBarTitle.getText().toString());
            assertTrue(home.tabBar.getChildAt(i + 1).isSelected());
            // Choosing another tab must also clear the first tab's selected state, not only set
            // the new one.
            assertFalse(home.tabBar.getChildAt(0).isSelected());
        }

        int[] told = {0};
        // Replaces the tab listener with a counter; two taps on the same tab raise it to 1, then
        // 2, so a repeated tap on the chosen tab still notifies.
        home.tabBar.setOnTabSelectListener(index -> told[0]++);
        ((ViewGroup) home.tabBar).getChildAt(0).performClick();
        assertEquals(1, told[0]);
        ((ViewGroup) home.tabBar).getChildAt(0).performClick();
        assertEquals(2, told[0]);

        assertFalse(home.getSlidingMenu().isMenuShowing());
        // The same button toggles: the first tap opens the menu and the second closes it, each
        // checked after the looper has run.
        home.findViewById(R.id.btnMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSlidingMenu().isMenuShowing());
        home.findViewById(R.id.btnMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.getSlidingMenu().isMenuShowing());
    }

    /**
     * The fragment now in the content frame, which the tab bar replaces on each selection.
     */
    private static Fragment shown(HomeAct home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }
}
