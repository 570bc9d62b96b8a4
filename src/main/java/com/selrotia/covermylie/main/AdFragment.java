package com.selrotia.covermylie.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrotia.covermylie.R;

/**
 * The ad banner at the bottom of the main content. The ad service is not part of this source, so
 * the banner is a plain placeholder.
 */
public class AdFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_ad, container, false);
    }
}
