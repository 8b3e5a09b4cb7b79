/*
 * Tests the intro reached on a first start: the intent that the splash starts is used to build
 * IntroActivity1, then its pager, indicator, back handling and final start button are checked.
 */
package com.elvaren.patidar.reposta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.relex.circleindicator.CircleIndicator;

public class IntroTest extends AppTest {

    private IntroActivity1 intro() throws Exception {
        Intent intent = startFromSplash();
        return Robolectric.buildActivity(IntroActivity1.class, intent).setup().get();
    }

    @Test
    public void fourPagesWithIndicatorAndBackGoesBackOnePage() throws Exception {
        IntroActivity1 intro = intro();
        ViewPager pager = intro.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((CircleIndicator) intro.findViewById(R.id.indicator)).getChildCount());
        // Back from page 2 steps to page 1 without finishing; back from page 0 finishes the
        // activity.
        pager.setCurrentItem(2);
        intro.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(intro.isFinishing());
        pager.setCurrentItem(0);
        intro.onBackPressed();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void lastPageButtonOpensTheMainScreenNowAndOnTheNextStart() throws Exception {
        IntroActivity1 intro = intro();
        ((ViewPager) intro.findViewById(R.id.pager)).setCurrentItem(3);
        intro.findViewById(R.id.start).performClick();
        // The start button must set the intro-seen flag in the downloaderPref file and the login
        // flag, then open the main screen. On the next start, the splash must go straight to the
        // main screen.
        assertTrue(app.getSharedPreferences("downloaderPref", 0).getBoolean("isIntroScreenSeenPref", false));
        assertTrue(LoginPrefs.isLoggedIn(app));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertEquals(MainActivity.class.getName(), startFromSplash().getComponent().getClassName());
    }
}
