/*
 * Carries out UI operations for the other controllers: adding or removing the ad fragment, showing
 * or hiding the remove-ads drawer items, driving the WebView, URL field and drawer, and running
 * the How To highlight animation. View lookups start from the root of a passed view, so any view
 * in the same window can serve as the handle. The ad methods act on App.currentActivity and do
 * nothing unless it is a MainActivity. The single animator field is shared between starting and
 * stopping the animation.
 */
package com.selrotia.covermylie.main.controllers;

import android.animation.AnimatorInflater;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selrotia.covermylie.R;
import com.selrotia.covermylie.main.AdFragment;
import com.selrotia.covermylie.main.MainActivity;
import com.selrotia.covermylie.models.App;
import com.selrotia.covermylie.models.Data;

public class GuiCtrl {

    @SuppressWarnings("FieldCanBeLocal")
    private final String JS_INJECTOR = "javascript:%s";
    private static final String AD_FRAG_TAG = "adFrag";
    /**
     * Null until startHowToAnim runs; stopHowToAnim does nothing while it is null.
     */
    private ObjectAnimator howToAnim;

    public GuiCtrl() {}

    /**
     * Show the advertising at the bottom of the activity
     */
    public void showAds() {
        if (App.currentActivity instanceof MainActivity) {
            FragmentActivity fragActivity = (FragmentActivity) App.currentActivity;

            FragmentManager fragMgr = fragActivity.getSupportFragmentManager();
            // Looking the fragment up by tag means repeated calls add at most one ad fragment.
            Fragment adFrag = fragMgr.findFragmentByTag(AD_FRAG_TAG);
            if (adFrag == null) {
                FragmentTransaction fragTrans = fragMgr.beginTransaction();
                adFrag = new AdFragment();
                fragTrans.add(R.id.main_content, adFrag, AD_FRAG_TAG);
                fragTrans.commit();
                // Runs the committed add right away, so the fragment is attached before this
                // method returns.
                fragMgr.executePendingTransactions();
            }

            // show the remove ad items if in-app billing is available
            if (Data.hasInAppBilling) {
                TextView removeAds = (TextView) fragActivity.findViewById(R.id.remove_ads);
                removeAds.setVisibility(TextView.VISIBLE);
                View line = fragActivity.findViewById(R.id.remove_ads_line);
                line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Remove all advertising present in the activity
     */
    public void removeAds() {
        if (App.currentActivity instanceof MainActivity) {
            FragmentActivity fragActivity = (FragmentActivity) App.currentActivity;

            FragmentManager fragMgr = fragActivity.getSupportFragmentManager();
            // The transaction is begun before the lookup but committed only when an ad fragment is
            // found.
            FragmentTransaction fragTrans = fragMgr.beginTransaction();
            Fragment adFrag = fragMgr.findFragmentByTag(AD_FRAG_TAG);
            if (null != adFrag) {
                fragTrans.remove(adFrag);
                fragTrans.commit();
                fragMgr.executePendingTransactions();
            }

            // hide the remove ads UI
            TextView removeAds = (TextView) fragActivity.findViewById(R.id.remove_ads);
            // The null checks let this run even when the remove-ads views are not in the current
            // layout.
            if (removeAds != null) { removeAds.setVisibility(TextView.GONE); }
            View line = fragActivity.findViewById(R.id.remove_ads_line);
            if (line != null) { line.setVisibility(View.GONE); }
        }
    }

    public void injectJs(View v, String js) {
        WebView webView = (WebView) v.getRootView().findViewById(R.id.webview);
        // For example, injectJs(v, "cml.closeEditor();") loads "javascript:cml.closeEditor();".
        webView.loadUrl(String.format(JS_INJECTOR, js));
    }

    public void loadUrl(View v, String url) {
        WebView webView = (WebView) v.getRootView().findViewById(R.id.webview);
        webView.loadUrl(url);
    }

    public void setUrl(View v, String url) {
        EditText urlText = (EditText) v.getRootView().findViewById(R.id.urlText);
        urlText.setText(url);
    }

    public void openDrawer(View v) {
        DrawerLayout layout = (DrawerLayout) v.getRootView().findViewById(R.id.main_layout);
        View drawer = v.getRootView().findViewById(R.id.nav_drawer);
        layout.openDrawer(drawer);
    }

    public void closeDrawer(View v) {
        DrawerLayout layout = (DrawerLayout) v.getRootView().findViewById(R.id.main_layout);
        View drawer = v.getRootView().findViewById(R.id.nav_drawer);
        layout.closeDrawer(drawer);
    }

    public void startHowToAnim(View v) {
        TextView howTo = (TextView) v.getRootView().findViewById(R.id.how_to);
        // Each call loads a new animator and replaces the field, so stopHowToAnim only reaches the
        // most recent one.
        howToAnim = (ObjectAnimator)
                AnimatorInflater.loadAnimator(v.getContext(), R.animator.how_to_hightlight);
        // ArgbEvaluator interpolates each color channel separately instead of treating the colors
        // as plain integers.
        howToAnim.setEvaluator(new ArgbEvaluator());
        howToAnim.setTarget(howTo);
        howToAnim.start();
    }

    public void stopHowToAnim(View v) {
        // cancel HowTo animation
        if (howToAnim != null) {
            int newColor = v.getResources().getColor(R.color.drawer_background);
            // Setting both ends to the drawer background and then calling end() jumps to that end
            // value, so the item is left at the background color rather than the animation's own
            // final color.
            howToAnim.setIntValues(newColor, newColor);
            howToAnim.end();
        }
    }
}
