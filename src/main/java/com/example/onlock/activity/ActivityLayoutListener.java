/*
 * Waits for the view pager's first global layout, then stores its measured height in the
 * activity's menuHeight and unregisters itself, so this runs only once.
 */
package com.example.onlock.activity;

import android.view.ViewTreeObserver;

class ActivityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity owner;

    ActivityLayoutListener(MainActivity owner2) {
        owner = owner2;
    }

    @Override
    // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        owner.viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        owner.menuHeight = owner.viewPager.getHeight();
        owner.viewPager.getWidth();
    }
}
