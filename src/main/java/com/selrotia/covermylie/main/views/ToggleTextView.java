package com.selrotia.covermylie.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selrotia.covermylie.R;

/**
 * A TextView that is on or off; it starts off and its text colour shows which.
 */
public class ToggleTextView extends TextView {

    /**
     * Starts false, so every new view begins off.
     */
    private boolean checked;

    public ToggleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours the text for the off state from the start, before any toggle.
        showState();
    }

    public void toggle() {
        checked = !checked;
        showState();
    }

    private void showState() {
        setTextColor(getResources().getColor(checked ? R.color.toggle_on : R.color.toggle_off));
    }

    public boolean getChecked() {
        return checked;
    }
}
