package com.bradetro.battery.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the main screen's tabs. The main screen calls the page hooks when a tab is shown or
 * hidden; a tab overrides those it needs.
 */
public class BaseFragment extends Fragment {

    protected Context context;
    protected Context hostContext;
    protected Activity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.hostContext = context;
        this.hostActivity = getActivity();
    }

    /**
     * The main screen's call when the tab is shown or hidden: runs the page hooks, and for a shown
     * tab also its statistics and entry animation.
     */
    public void dispatchPageShown(boolean shown, boolean reverse) {
        onVisibilityChanged(shown);
        if (shown) {
            onFragmentShow();
            trackPageView();
            startEntryAnimation(reverse);
        }
    }

    /**
     * Called each time the tab is shown.
     */
    protected void onFragmentShow() {
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    /**
     * @param reverse true when the tab comes in from the left
     */
    public void startEntryAnimation(boolean reverse) {
    }

    protected void trackPageView() {
    }

    public void onPanelStateChanged(int state, boolean fromArrowView) {
    }

    public void onSelectedPage(PageInfoBean bean) {
    }

    public int getDarkColor() {
        return 0;
    }

    public int getLightColor() {
        return 0;
    }
}
