// Stand-in for com.roughike.bottombar.OnTabSelectListener (the BottomBar library, which no
// Maven registry serves): told the view id of the tab that was selected.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
