/*
 * Supplies the fragments for a profile tab pager. Whenever the primary page changes, it asks the
 * WrapContentHeightViewPager to measure that page's view, so the pager's height follows the
 * visible content. The page count comes from the constructor, and only position 0 creates a
 * fragment.
 */
package com.eltatro.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.eltatro.MyProfileInfoFragNew;
import com.eltatro.ui.WrapContentHeightViewPager;

public class TabPagerAdapterMyProfile extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    /**
     * Starts at -1 so the first primary page always triggers a measurement.
     */
    private int mCurrentPosition = -1;

    public TabPagerAdapterMyProfile(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // remeasure the pager when the primary page changes
        if (position != mCurrentPosition) {
            // The container must be a WrapContentHeightViewPager, or the cast fails. If the
            // fragment has no view yet, the position is not recorded, so a later call for the same
            // position tries again.
            Fragment fragment = (Fragment) object;
            WrapContentHeightViewPager pager = (WrapContentHeightViewPager) container;
            if (fragment != null && fragment.getView() != null) {
                mCurrentPosition = position;
                pager.measureCurrentView(fragment.getView());
            }
        }
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {

        switch (position) {
            case 0:

                return new MyProfileInfoFragNew();

            default:
                // Positions other than 0 return null.
                return null;
        }
    }
    @Override
    public int getCount() {
        // Returns the constructor's count unchanged, independent of which positions getItem can
        // build.
        return mNumOfTabs;
    }

}
