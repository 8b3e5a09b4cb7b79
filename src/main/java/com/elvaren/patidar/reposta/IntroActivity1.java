/*
 * Shows a four-page intro in a ViewPager with a circle indicator. Back steps to the previous page
 * and leaves the screen only from the first page. A page transformer shrinks and fades the title
 * and description views while pages slide. It picks the view ids from the pager's current item, so
 * only the page that contains those ids changes. A boolean flag is written to and read from the
 * saved instance state.
 */
package com.elvaren.patidar.reposta;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elvaren.patidar.reposta.intro.IntroPageFour;
import com.elvaren.patidar.reposta.intro.IntroPageOne;
import com.elvaren.patidar.reposta.intro.IntroPageThree;
import com.elvaren.patidar.reposta.intro.IntroPageTwo;

import me.relex.circleindicator.CircleIndicator;

public class IntroActivity1 extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Shared by onBackPressed and the page transformer, which both read its current item.
     */
    private ViewPager viewPager;
    /**
     * Written to the saved state and read back under the key "SliderAnimationSavingState".
     */
    private boolean savedSliderState = false;
    TextView doneButton;
    Typeface typeface;

    @Override
    public void onBackPressed() {
        // On page 0 the activity closes as usual; from any later page Back moves one page left,
        // for example from 3 to 2.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();

        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        // A translucent status bar lets the intro layout draw behind the status bar.
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.intro_activity);

        viewPager = findViewById(R.id.pager);
        doneButton = findViewById(R.id.done);
        doneButton.setTypeface(typeface);
        // The support FragmentManager is passed to the adapter.
        IntroPagerAdapter adapter = new IntroPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 3 on each side keeps all four fragments created, so the transformer can find
        // views on every page.
        viewPager.setOffscreenPageLimit(3);

        CircleIndicator indicator = findViewById(R.id.indicator);

        // Linked after setAdapter, so the pager already has its adapter when the indicator
        // attaches.
        indicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        // false keeps the normal drawing order of pages.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View pager, float position) {
                int pageWidth = pager.getWidth();
                // position is the page's offset from the center: 0 when centered, -1 or 1 when a
                // full page away. The sign is dropped, so left and right swipes animate alike.
                float normalizedposition = Math.abs(position);


                // Only pages partly on screen are scaled and faded.
                if (position <= -1.0f || position >= 1.0f) {
                } else if (position == 0.0f) {
                } else {
                    // The ids are chosen by the current item, not by the page being transformed.
                    // findViewById returns null on pages without those ids, hence the null checks.
                    // As a worked example, a page at position 0.25 gives a factor of 1 - 0.25 * 2
                    // = 0.5. At 0.5 the factor is 0, and at 0.75 it is -0.5.
                    if (viewPager.getCurrentItem() == 0) {
                        View llTitle = pager.findViewById(R.id.llTitle1);

                        View llDescription = pager.findViewById(R.id.llDescription1);

                        if (llTitle != null) {
                            llTitle.setScaleX(1 - normalizedposition * 2);
                            llTitle.setScaleY(1 - normalizedposition * 2);
                            llTitle.setAlpha(1 - normalizedposition * 2);
                        }


                        // Returning here skips only the description; the title, if found, has
                        // already been updated.
                        if (llDescription == null) return;

                        llDescription.setScaleX(1 - normalizedposition * 2);
                        llDescription.setScaleY(1 - normalizedposition * 2);
                        llDescription.setAlpha(1 - normalizedposition * 2);

                    } else if (viewPager.getCurrentItem() == 1) {
                        // Same scaling as above, using the second page's view ids.
                        View llTitle = pager.findViewById(R.id.llTitle2);

                        View llDescription = pager.findViewById(R.id.llDescription2);

                        if (llTitle != null) {
                            llTitle.setScaleX(1 - normalizedposition * 2);
                            llTitle.setScaleY(1 - normalizedposition * 2);
                            llTitle.setAlpha(1 - normalizedposition * 2);
                        }


                        if (llDescription == null) return;

                        llDescription.setScaleX(1 - normalizedposition * 2);
                        llDescription.setScaleY(1 - normalizedposition * 2);
                        llDescription.setAlpha(1 - normalizedposition * 2);

                    } else if (viewPager.getCurrentItem() == 2) {
                        // Same scaling, using the third page's view ids.
                        View llTitle = pager.findViewById(R.id.llTitle3);

                        View llDescription = pager.findViewById(R.id.llDescription3);

                        if (llTitle != null) {
                            llTitle.setScaleX(1 - normalizedposition * 2);
                            llTitle.setScaleY(1 - normalizedposition * 2);
                            llTitle.setAlpha(1 - normalizedposition * 2);
                        }


                        if (llDescription == null) return;

                        llDescription.setScaleX(1 - normalizedposition * 2);
                        llDescription.setScaleY(1 - normalizedposition * 2);
                        llDescription.setAlpha(1 - normalizedposition * 2);

                    } else if (viewPager.getCurrentItem() == 3) {
                        // Same scaling, using the fourth page's view ids.
                        View llTitle = pager.findViewById(R.id.llTitle4);

                        View llDescription = pager.findViewById(R.id.llDescription4);

                        if (llTitle != null) {
                            llTitle.setScaleX(1 - normalizedposition * 2);
                            llTitle.setScaleY(1 - normalizedposition * 2);
                            llTitle.setAlpha(1 - normalizedposition * 2);
                        }


                        if (llDescription == null) return;

                        llDescription.setScaleX(1 - normalizedposition * 2);
                        llDescription.setScaleY(1 - normalizedposition * 2);
                        llDescription.setAlpha(1 - normalizedposition * 2);

                    }
                }

            }
        });
    }


    // Adapter
    public class IntroPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        /**
         * FragmentPagerAdapter keeps created fragments in this manager and calls getItem only for
         * positions it does not already hold.
         */
        public IntroPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must match the branches of getItem(); any position from 4 upward returns null.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a fresh fragment; the position maps one to one onto the four intro
            // pages.
            if (position == 0) {
                return new IntroPageOne();
            } else if (position == 1) {
                return new IntroPageTwo();
            } else if (position == 2) {
                return new IntroPageThree();
            } else if (position == 3) {
                return new IntroPageFour();
            } else {
                return null;
            }
        }


    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        // Falls back to false when the bundle lacks the key.
        if (savedInstanceState != null) {
            savedSliderState = savedInstanceState.getBoolean("SliderAnimationSavingState", false);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The flag is stored before super so it is part of the bundle the framework saves.
        if (outState != null) {
            outState.putBoolean("SliderAnimationSavingState", savedSliderState);
        }

        super.onSaveInstanceState(outState);
    }
}
