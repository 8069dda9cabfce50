/*
 * Shows a titled screen with two tabs, each backed by its own child fragment in a swipeable pager.
 * The view is inflated first, then the pager gets an adapter built from parallel lists of
 * fragments and tab titles, and finally the tab strip is bound to that pager.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.ui.adapter.TabFragmentPagerAdapter;

import java.util.ArrayList;

public class SystemMessageFra extends TitleFragment {


    private TabLayout videoTablayout;
    private ViewPager videoViewpager;
    private ArrayList<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited rootView must be set before initView runs, because initView looks up the
        // tab and pager views inside it.
        rootView = inflater.inflate(R.layout.fragment_video, container, false);
        initView();
        return rootView;
    }

    @Override
    public String getTitleName() {
        return "系统消息";
    }

    private void initView() {
        videoTablayout = rootView.findViewById(R.id.video_tablayout);
        videoViewpager = rootView.findViewById(R.id.video_viewpager);
        initFragment();
    }

    private void initFragment() {
        fragments = new ArrayList<>();

        //系统通知
        fragments.add(new SystemMsgListFra());
         //系统提示
        fragments.add(new GiftMsgListFragment());
        // Titles are matched to fragments by index, so this order must follow the order of the
        // fragments list: the first tab labels the first fragment, and so on.
        ArrayList<String> titles = new ArrayList<>();

        titles.add("系统通知");
        titles.add("系统提示");
        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than hosted directly by the activity.
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        videoViewpager.setAdapter(adapter);
        // Binding happens after setAdapter so the tabs can be built from the adapter's page
        // titles.
        videoTablayout.setupWithViewPager(videoViewpager);
    }

}
