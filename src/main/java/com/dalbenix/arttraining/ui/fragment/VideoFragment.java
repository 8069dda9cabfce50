/*
 * Hosts three child fragments (watch history, purchased and my comments) as swipeable pages with a
 * tab bar. rootLayout names the layout, and initView looks up the tab bar and pager on rootView
 * and then builds the pager.
 */
package com.dalbenix.arttraining.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorrivik.baselibrary.fragment.CachableFrg;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.ui.adapter.TabFragmentPagerAdapter;
import com.dalbenix.arttraining.ui.fragment.video.VideoCommentFra;
import com.dalbenix.arttraining.ui.fragment.video.VideoHistoryFra;
import com.dalbenix.arttraining.ui.fragment.video.VideoPurchasedFra;

import java.util.ArrayList;

public class VideoFragment extends CachableFrg {
    private TabLayout videoTablayout;
    private ViewPager videoViewpager;
    private ArrayList<Fragment> fragments;

    @Override
    protected void initView() {
        videoTablayout = rootView.findViewById(R.id.video_tablayout);
        videoViewpager = rootView.findViewById(R.id.video_viewpager);
        initFragment();
    }

    private void initFragment() {
        fragments = new ArrayList<>();

        // Fragment order must match the title order below, since the adapter receives both lists
        // and pairs them by index.
        fragments.add(new VideoHistoryFra());
        fragments.add(new VideoPurchasedFra());
        fragments.add(new VideoCommentFra());

        ArrayList<String> titles = new ArrayList<>();
        titles.add("观看历史");
        titles.add("已购买");
        titles.add("我的评论");

        // The child fragment manager is used because the pages are nested inside this fragment.
        TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        videoViewpager.setAdapter(tabFragmentPagerAdapter);
        // Links tabs and pager so that tapping a tab switches the page and swiping a page moves
        // the selected tab.
        videoTablayout.setupWithViewPager(videoViewpager);
    }

    @Override
    protected int rootLayout() {
        return R.layout.fragment_video;
    }
}
