/*
 * Hosts a screen of three swipeable tabs (HomeFollowFra, HomeRecommendFra, HomeActivityFra) plus a
 * message button with a count badge. initView binds the views, makes the message icon open
 * MessageFra, then builds the tabs: a ViewPager linked to a TabLayout whose tabs get custom views
 * holding the title and an underline. Each page change posts a VideoPlayEvent numbered 1 to 3 on
 * the default EventBus and switches the status bar mode, while tab selection restyles text size,
 * underline and colours. Every onResume requests user info again to refresh the badge.
 */
package com.dalbenix.arttraining.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaeger.library.StatusBarUtil;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.fragment.CachableFrg;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.StringUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.UserInfoBean;
import com.dalbenix.arttraining.event.VideoPlayEvent;
import com.dalbenix.arttraining.ui.adapter.TabFragmentPagerAdapter;
import com.dalbenix.arttraining.ui.fragment.home.HomeActivityFra;
import com.dalbenix.arttraining.ui.fragment.home.HomeFollowFra;
import com.dalbenix.arttraining.ui.fragment.home.HomeRecommendFra;
import com.dalbenix.arttraining.ui.fragment.home.MessageFra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class HomeFragment extends CachableFrg {

    private ViewPager vpHome;
    private TabLayout tabHome;
    /**
     * Tab titles in page order; getTabView reads this list by index, so it must be filled before
     * the custom tab views are built.
     */
    private ArrayList<String> titleList;
    private ImageView ivHomeMessage;
    private TextView tvXitongNum;

    @Override
    protected int rootLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        vpHome = rootView.findViewById(R.id.vp_home);
        tabHome = rootView.findViewById(R.id.tab_home);
        ivHomeMessage = rootView.findViewById(R.id.iv_home_message);
        // Badge for the count returned by the user-info request; initData hides it when that count
        // is empty or "0".
        tvXitongNum = rootView.findViewById(R.id.tvXitongNum);
        ivHomeMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitcher.startFragment(getActivity(), MessageFra.class);
            }
        });
        initTab();
    }

    /**
     * Order matters here: the adapter is set and setupWithViewPager is called before the
     * custom-view loop, because that call creates the tabs the loop decorates; both listeners are
     * attached next, and setCurrentItem(1) runs last, after everything is in place.
     */
    private void initTab() {
        titleList = new ArrayList<>();
        titleList.add("关注");
        titleList.add("推荐");
        titleList.add("活动");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFollowFra());
        fragments.add(new HomeRecommendFra());
        fragments.add(new HomeActivityFra());
        // Titles and fragments are paired by index, so the two lists must keep the same length and
        // order.
        TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, titleList);
        vpHome.setAdapter(tabFragmentPagerAdapter);
        tabHome.setupWithViewPager(vpHome);
        vpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages 0 and 1 use dark status bar mode and any later page uses light mode. The
                // posted number works out to position plus one for these three pages: swiping to
                // page 2 posts VideoPlayEvent(3).
                if (position == 0) {
                    StatusBarUtil.setDarkMode(getActivity());
                    EventBus.getDefault().post(new VideoPlayEvent(1));
                } else if (position == 1) {
                    StatusBarUtil.setDarkMode(getActivity());
                    EventBus.getDefault().post(new VideoPlayEvent(2));
                } else {
                    StatusBarUtil.setLightMode(getActivity());
                    EventBus.getDefault().post(new VideoPlayEvent(3));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //添加自定义view
        for (int i = 0; i < tabHome.getTabCount(); i++) {
            // getTabAt may return null, so only non-null tabs get the view built by getTabView.
            TabLayout.Tab tab = tabHome.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i));
            }
        }
        tabHome.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab also moves the pager to that page.
                vpHome.setCurrentItem(tab.getPosition());
                View select = tab.getCustomView();
                // A selected tab grows to 17sp with its underline shown; onTabUnselected reverses
                // this to 14sp with the underline hidden.
                if (select != null && select instanceof LinearLayout) {
                    TextView textView = select.findViewById(R.id.tab_item_textview);
                    View viewline = select.findViewById(R.id.tab_item_viewline);
                    textView.setTextSize(17);
                    viewline.setVisibility(View.VISIBLE);
                    // Selecting tab 2 turns every tab's text and underline black, and any other
                    // tab turns them white, so all tabs always share one colour. Both loops
                    // dereference each tab's custom view without a null check, so they rely on the
                    // loop above having given every tab one.
                    if (tab.getPosition() == 2) {
                        for (int i = 0; i < tabHome.getTabCount(); i++) {
                            TextView textView1 = tabHome.getTabAt(i).getCustomView().findViewById(R.id.tab_item_textview);
                            View view1 = tabHome.getTabAt(i).getCustomView().findViewById(R.id.tab_item_viewline);
                            textView1.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                            view1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
                        }
                    } else {
                        for (int i = 0; i < tabHome.getTabCount(); i++) {
                            TextView textView1 = tabHome.getTabAt(i).getCustomView().findViewById(R.id.tab_item_textview);
                            View view1 = tabHome.getTabAt(i).getCustomView().findViewById(R.id.tab_item_viewline);
                            textView1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            view1.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                        }
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View select = tab.getCustomView();
                if (select != null && select instanceof LinearLayout) {
                    TextView textView = select.findViewById(R.id.tab_item_textview);
                    View view = select.findViewById(R.id.tab_item_viewline);
                    view.setVisibility(View.GONE);
                    textView.setTextSize(14);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Opens on the middle page, after the tab views and both listeners are in place.
        vpHome.setCurrentItem(1);
    }

    //加载tab的自定义view
    private View getTabView(int position) {
        // Builds one tab's view from layout_home_tab with that position's title; only position 0
        // starts with its underline visible.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_tab, null);
        TextView tvMain = view.findViewById(R.id.tab_item_textview);
        View viewline = view.findViewById(R.id.tab_item_viewline);
        tvMain.setText(titleList.get(position));
        if (position == 0) {
            viewline.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Posts userId to the user-info endpoint and updates the badge: an empty count or "0" hides
     * it, and any other value is shown as it is, so "5" displays 5. onError is empty, so a failure
     * leaves the badge unchanged.
     */
    private void initData() {
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("uid", userId);
        String infoUrl = Url.URL_USERINFO;
        OkHttpHelper.getInstance().post_json(getActivity(), infoUrl, infoMap, new SpotsCallBack<UserInfoBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, UserInfoBean data) {
                if (StringUtil.isEmpty(data.videoMessageNum)) {
                    tvXitongNum.setVisibility(View.GONE);
                } else {
                    if (data.videoMessageNum.equals("0")) {
                        tvXitongNum.setVisibility(View.GONE);
                    } else {
                        tvXitongNum.setText(data.videoMessageNum);
                        tvXitongNum.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * initData runs here rather than in initView, so the badge is refreshed each time the fragment
     * resumes, for example after returning from the message screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
}
