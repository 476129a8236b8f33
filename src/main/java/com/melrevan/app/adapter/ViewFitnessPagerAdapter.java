/*
 * A Fragment, despite its name, that inflates a ViewPager and gives it an inline
 * FragmentPagerAdapter. The adapter has exactly two pages: graphs, then images.
 */
package com.melrevan.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrevan.app.R;
import com.melrevan.app.fragments.ViewGraphFragment;
import com.melrevan.app.fragments.ViewImagesFragment;

/**
 * The fitness assessment screen, opened from Home like the other tiles: its graphs and its images
 * as the two pages of a ViewPager.
 */
public class ViewFitnessPagerAdapter extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fitness_pager, container, false);
        ViewPager pager = (ViewPager) mView.findViewById(R.id.pager);
        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than the activity.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it has no fragment for that page
                // yet. Position 0 gets graphs and any other position gets images.
                return position == 0 ? new ViewGraphFragment() : new ViewImagesFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the same position test as getItem, so each tab's label matches its
                // page.
                return getString(position == 0 ? R.string.graphs : R.string.images);
            }
        });
        return mView;
    }
}
