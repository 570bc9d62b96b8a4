/*
 * Runs a three-page how-to walkthrough in a swipeable pager, where each page is a fragment showing
 * one layout. Three dot images and the next and skip text buttons show the current page through a
 * page-change listener. Next moves one page forward or leaves the walkthrough on the last page,
 * and skip always leaves it. On resume and pause the screen view is reported and app-event logging
 * is switched on and off.
 */
package com.selrotia.covermylie.howto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.selrotia.covermylie.R;
import com.selrotia.covermylie.models.Data;
import com.selrotia.covermylie.utils.AssetUtils;
import com.selrotia.covermylie.utils.ServerRelay;

import java.util.ArrayList;

public class HowToActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to);

        // Add order is page order, so index 0 to 2 here must match the cases in onPageSelected
        // below.
        ArrayList<Fragment> howToFrags = new ArrayList<>(3);
        howToFrags.add(HowToFragment.newInstance(R.layout.how_to_1));
        howToFrags.add(HowToFragment.newInstance(R.layout.how_to_2));
        howToFrags.add(HowToFragment.newInstance(R.layout.how_to_3));

        // The adapter's count is the page count the next button checks to tell if it is on the
        // last page.
        HowToPagerAdapter pagerAdapter = new HowToPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(howToFrags);
        // Declared final so the anonymous click and page listeners below can capture it.
        final ViewPager viewPager = (ViewPager) findViewById(R.id.how_to_view_pager);
        viewPager.setAdapter(pagerAdapter);

        // apply Roboto Light to all text views
        AssetUtils.applyFont(viewPager.getRootView(), 1);

        final ImageView dot1 = (ImageView) findViewById(R.id.how_to_dot_1);
        final ImageView dot2 = (ImageView) findViewById(R.id.how_to_dot_2);
        final ImageView dot3 = (ImageView) findViewById(R.id.how_to_dot_3);
        final TextView next = (TextView) findViewById(R.id.how_to_btn_next);
        final TextView skip = (TextView) findViewById(R.id.how_to_btn_skip);

        // Skip leaves the walkthrough through the activity's default back handling.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three pages the count is 3, so on index 2 next leaves, while on index 0 it
                // moves to 1.
                int currentItem = viewPager.getCurrentItem();
                if (currentItem == viewPager.getAdapter().getCount() - 1) {
                    onBackPressed();
                } else {
                    viewPager.setCurrentItem(currentItem + 1);
                }
            }
        });

        // The listener runs only when the page changes, not for the page first shown.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // getDimension returns pixels, so setTextSize below is given COMPLEX_UNIT_PX to
                // keep the value from being scaled a second time.
                float smallFontSize = getResources().getDimension(R.dimen.how_to_ctrl_text_small);
                float largeFontSize = getResources().getDimension(R.dimen.how_to_ctrl_text_large);

                // Only positions 0 to 2 are handled, so adding a page needs a new case, dot and
                // layout, or the controls keep their last state.
                switch (position) {

                    // first page
                    case 0:
                        dot1.setImageResource(R.drawable.dot_on);
                        dot2.setImageResource(R.drawable.dot_off);
                        dot3.setImageResource(R.drawable.dot_off);
                        next.setText(R.string.how_to_ctrl_next);
                        next.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeFontSize);
                        skip.setVisibility(View.VISIBLE);
                        break;

                    // middle page
                    case 1:
                        dot1.setImageResource(R.drawable.dot_off);
                        dot2.setImageResource(R.drawable.dot_on);
                        dot3.setImageResource(R.drawable.dot_off);
                        next.setText(R.string.how_to_ctrl_next);
                        next.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeFontSize);
                        skip.setVisibility(View.VISIBLE);
                        break;

                    // final page
                    case 2:
                        dot1.setImageResource(R.drawable.dot_off);
                        dot2.setImageResource(R.drawable.dot_off);
                        dot3.setImageResource(R.drawable.dot_on);
                        // The final page swaps in the done label at the smaller size, and
                        // INVISIBLE hides skip but keeps its space so the layout does not shift.
                        next.setText(R.string.how_to_ctrl_done);
                        next.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
                        skip.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view under the device ID kept in Data, with the class name as the screen
        // label.
        ServerRelay.addEvent(Data.deviceId, "sv", HowToActivity.class.getSimpleName());
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with activateApp in onResume so logging is on only while this screen is in front.
        AppEventsLogger.deactivateApp(this);
    }
}
