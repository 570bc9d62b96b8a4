/*
 * Checks the how-to walkthrough end to end. The drawer's how_to item ends first run and starts
 * HowToActivity, whose Next button moves through three pages and updates the dot indicators. On
 * the last page Next becomes a smaller Done button, Skip is hidden, and a further click finishes
 * the activity. A fresh copy started with the same intent begins on page one, and Skip finishes it
 * at once.
 */
package com.selrotia.covermylie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrotia.covermylie.howto.HowToActivity;
import com.selrotia.covermylie.main.MainActivity;
import com.selrotia.covermylie.models.App;
import com.selrotia.covermylie.models.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HowToActivityTest {

    @Test
    public void howToFromTheDrawerWalksThreePagesThenLeaves() {
        // App.currentActivity is static, so it is reset before the activity is built rather than
        // carried over from an earlier test.
        App.currentActivity = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.how_to).performClick();
        assertFalse(Data.firstRun);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HowToActivity.class.getName(), intent.getComponent().getClassName());

        HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class, intent).setup().get();
        TextView next = howTo.findViewById(R.id.how_to_btn_next);
        View skip = howTo.findViewById(R.id.how_to_btn_skip);
        // Two clicks from the first page reach the third and last one.
        next.performClick();
        next.performClick();
        assertEquals(R.drawable.dot_off, dot(howTo, R.id.how_to_dot_1));
        assertEquals(R.drawable.dot_on, dot(howTo, R.id.how_to_dot_3));
        assertEquals(howTo.getString(R.string.how_to_ctrl_done), next.getText().toString());
        assertEquals(howTo.getResources().getDimension(R.dimen.how_to_ctrl_text_small), next.getTextSize(), 0.01);
        assertEquals(View.INVISIBLE, skip.getVisibility());
        next.performClick();
        assertTrue(howTo.isFinishing());

        HowToActivity skipped = Robolectric.buildActivity(HowToActivity.class, intent).setup().get();
        assertEquals(R.drawable.dot_on, dot(skipped, R.id.how_to_dot_1));
        skipped.findViewById(R.id.how_to_btn_skip).performClick();
        assertTrue(skipped.isFinishing());
    }

    /**
     * Reads which drawable resource the dot ImageView was created from, so the on and off states
     * can be compared by resource id.
     */
    private static int dot(HowToActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
