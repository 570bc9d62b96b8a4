/*
 * Shows one walkthrough page whose layout resource is chosen when the fragment is made.
 * newInstance puts the layout ID in the arguments bundle, onCreate reads it back, and onCreateView
 * inflates that layout and applies the font to it.
 */
package com.selrotia.covermylie.howto;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrotia.covermylie.utils.AssetUtils;

public class HowToFragment extends Fragment {
    private final static String RESOURCE_ID_KEY = "resource_id";

    private int layoutResourceId;

    /**
     * Build pages through this factory, because onCreate reads the layout ID from the arguments
     * bundle it sets, and that bundle is restored when the framework recreates the fragment.
     */
    public static HowToFragment newInstance(@LayoutRes int resId) {
        HowToFragment howToFrag = new HowToFragment();

        Bundle args = new Bundle();
        args.putInt(RESOURCE_ID_KEY, resId);
        howToFrag.setArguments(args);

        return howToFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the key is absent the ID falls back to 0.
        layoutResourceId = getArguments().getInt(RESOURCE_ID_KEY, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the pager adds the returned view itself.
        View v = inflater.inflate(layoutResourceId, container, false);

        AssetUtils.applyFont(v, 1);

        return v;
    }
}
