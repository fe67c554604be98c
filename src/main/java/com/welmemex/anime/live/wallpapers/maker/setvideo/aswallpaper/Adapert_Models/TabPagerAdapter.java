/*
 * Feeds a view pager with fragments and their tab titles, kept in two parallel lists so that one
 * position index reads both.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.Adapert_Models;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> arrayList = new ArrayList<>( );
    private final List<String> title_list = new ArrayList<>( );
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to both lists together, which keeps each title at the same index as its fragment;
     * pages appear in call order.
     */
    public void addFragment(Fragment fragment, String title) {
        arrayList.add(fragment);
        title_list.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return title_list.get(position);
    }
}
