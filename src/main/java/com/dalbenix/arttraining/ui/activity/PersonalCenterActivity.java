/*
 * Shows a user's profile page, which may be the viewer's own. The "userId" intent extra (uid) is
 * posted with the inherited userId to the other-info endpoint. The success callback fills the
 * header and only then calls initTabLayout to build the tabs and pages. Ownership is decided
 * everywhere by comparing uid with userId. The owner sees an extra 隐私 tab and keeps locked follows
 * and fans rows clickable. Header taps open fragments through ActivitySwitcher with uid in the
 * bundle.
 */
package com.dalbenix.arttraining.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.dorrivik.baselibrary.act.BaseFragAct;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.StringUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.dialog.ShowLikesDialog;
import com.dalbenix.arttraining.entry.OtherInfoBean;
import com.dalbenix.arttraining.personal.PersonalClassFragment;
import com.dalbenix.arttraining.personal.PersonalFansFragment;
import com.dalbenix.arttraining.personal.PersonalFollowsFragment;
import com.dalbenix.arttraining.personal.PersonalGiftFragment;
import com.dalbenix.arttraining.personal.PersonalLikeFragment;
import com.dalbenix.arttraining.personal.PersonalWorksFragment;
import com.dalbenix.arttraining.personal.PersonalYinsiFragment;
import com.dalbenix.arttraining.ui.adapter.TabFragmentPagerAdapter;
import com.dalbenix.arttraining.ui.fragment.mine.UserInfoDetailFra;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Response;

/*个人中心*/
public class PersonalCenterActivity extends BaseFragAct {

    /**
     * imGuanzhuSuo and imFensiSuo are the lock icons beside the follows and fans rows. They are
     * shown when the matching state from the server is not "1".
     */
    private ImageView
            ivRetrunPersonal,
            ivPersonalHeadimg,
            ivPersonalAuthentication,//vip标注
            imGuanzhuSuo,
            imFensiSuo;

    private TextView
            tvPersonalNickname,
            tvPersonalDescribe,
            tvPersonalLikes,
            tvPersonalFollows,
            tvPersonalFans;

    private LinearLayout
            llGuanzhu,
            llFensi;

    private RelativeLayout rlUserHeart;

    private TabLayout tabPersonal;
    private ViewPager vpPersonal;

    private ImageView ivUserSex;

    /**
     * uid is the profile being shown, read from the intent. hongxinNum keeps the like count from
     * the last successful load. It stays null until then, so tapping the likes text before the
     * response arrives hands null to the dialog.
     */
    private String uid;
    private String hongxinNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // The status bar is made transparent so the header can draw under it. init applies the
        // settings.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar();
        mImmersionBar.init();
        initView();
    }

    private void initView() {
        // uid must be present in the intent, since uid.equals is called once the response arrives
        // and again while the tabs are built.
        uid = getIntent().getStringExtra("userId");
        ivRetrunPersonal = findViewById(R.id.iv_retrun_personal);
        ivPersonalHeadimg = findViewById(R.id.iv_personal_headimg);
        tvPersonalNickname = findViewById(R.id.tv_personal_nickname);
        tvPersonalDescribe = findViewById(R.id.tv_personal_describe);
        ivPersonalAuthentication = findViewById(R.id.iv_personal_authentication);
        imGuanzhuSuo = findViewById(R.id.imGuanzhuSuo);
        imFensiSuo = findViewById(R.id.imFensiSuo);
        tvPersonalLikes = findViewById(R.id.tv_personal_likes);
        tvPersonalFollows = findViewById(R.id.tv_personal_follows);
        tvPersonalFans = findViewById(R.id.tv_personal_fans);
        tabPersonal = findViewById(R.id.tab_personal);
        vpPersonal = findViewById(R.id.vp_personal);
        llGuanzhu = findViewById(R.id.llGuanzhu);
        llFensi = findViewById(R.id.llFensi);
        rlUserHeart = findViewById(R.id.rl_user_heart);
        ivUserSex = findViewById(R.id.iv_user_sex);


        // Tapping the avatar opens the detail fragment for uid. The bundle also carries
        // "otherUser" under a key of the same text.
        ivPersonalHeadimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putString("otherUser", "otherUser");
                ActivitySwitcher.startFragment(PersonalCenterActivity.this, UserInfoDetailFra.class, bundle);
            }
        });
        ivRetrunPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvPersonalLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShowLikesDialog(PersonalCenterActivity.this,hongxinNum).show();
            }
        });
        // Both rows pass uid as "otherId". A row disabled by the lock logic in initUserInfo is
        // still drawn, but a disabled view does not deliver these clicks.
        llGuanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("otherId", uid);
                ActivitySwitcher.startFragment(PersonalCenterActivity.this, PersonalFollowsFragment.class, bundle);
            }
        });
        llFensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("otherId", uid);
                ActivitySwitcher.startFragment(PersonalCenterActivity.this, PersonalFansFragment.class, bundle);
            }
        });
        // The request is sent last, after every view is found and every listener is set, so the
        // callback may touch any of them.
        initUserInfo();
    }

    private void initUserInfo() {
        HashMap<String, Object> params = new HashMap<>();
        // The inherited userId is sent as "uid" and the profile owner as "otherId". SpotsCallBack
        // parses the reply into an OtherInfoBean.
        params.put("uid", userId);
        params.put("otherId", uid);
        String netUrl = Url.URL_OTHERINFO;
        OkHttpHelper.getInstance().post_json(this, netUrl, params, new SpotsCallBack<OtherInfoBean>(this) {
            @Override
            public void onSuccess(Response response, OtherInfoBean otherInfoBean) {
                // Counts are shown by appending a suffix to the raw string, so a null count reads
                // as "null" followed by the suffix.
                GlideUtil.setImag(PersonalCenterActivity.this, otherInfoBean.getHeadimg(), ivPersonalHeadimg);
                tvPersonalNickname.setText(otherInfoBean.getNickname());
                hongxinNum = otherInfoBean.getHongxinNum();
                tvPersonalLikes.setText(otherInfoBean.getHongxinNum() + "获赞");
                tvPersonalFollows.setText(otherInfoBean.getGuanzhuNum() + "关注");
                tvPersonalFans.setText(otherInfoBean.getFensiNum() + "粉丝");
                tvPersonalDescribe.setText(otherInfoBean.getJianjie());//简介
                //关注
                if (StringUtil.isEmpty(otherInfoBean.zuopinState)) {
                    // An empty zuopinState counts as open: the lock is hidden and the follows row
                    // stays enabled.
                    imGuanzhuSuo.setVisibility(View.GONE);
                    llGuanzhu.setEnabled(true);
                } else {
                    if (otherInfoBean.zuopinState.equals("1")) {// 0是锁起来，1是开着
                        imGuanzhuSuo.setVisibility(View.GONE);
                        llGuanzhu.setEnabled(true);
                    } else {
                        // Any value other than "1", not only "0", shows the lock. The owner keeps
                        // the row enabled and everyone else gets it disabled.
                        imGuanzhuSuo.setVisibility(View.VISIBLE);
                        if (uid.equals(userId)) {
                            llGuanzhu.setEnabled(true);
                        } else {
                            llGuanzhu.setEnabled(false);
                        }
                    }
                }
                //粉丝
                if (StringUtil.isEmpty(otherInfoBean.kechengState)) {
                    // kechengState drives the fans row's lock the same way zuopinState drives the
                    // follows row.
                    imFensiSuo.setVisibility(View.GONE);
                    llFensi.setEnabled(true);
                } else {
                    if (otherInfoBean.kechengState.equals("1")) {// 0是锁起来，1是开着
                        imFensiSuo.setVisibility(View.GONE);
                    } else {
                        imFensiSuo.setVisibility(View.VISIBLE);
                        if (uid.equals(userId)) {
                            llFensi.setEnabled(true);
                        } else {
                            llFensi.setEnabled(false);
                        }
                    }
                }

                // "男" and an empty sex both give the boy background and icon. Any other non-empty
                // value gives the girl ones.
                if (!StringUtil.isEmpty(otherInfoBean.getSex())) { //性别
                    if (otherInfoBean.getSex().equals("男")) {
                        rlUserHeart.setBackgroundResource(R.drawable.bg_video_user_heart);//爱心背景
                        ivUserSex.setImageResource(R.mipmap.icon_user_heart_boy);//用户性别
                    } else {
                        rlUserHeart.setBackgroundResource(R.drawable.bg_video_user_heart_girl);//爱心背景
                        ivUserSex.setImageResource(R.mipmap.icon_user_heart_girl);//用户性别
                    }
                } else {
                    rlUserHeart.setBackgroundResource(R.drawable.bg_video_user_heart);//爱心背景
                    ivUserSex.setImageResource(R.mipmap.icon_user_heart_boy);//用户性别
                }

                // The badge is shown only when getIfVip is "1". An empty or any other value hides
                // it.
                if (!StringUtil.isEmpty(otherInfoBean.getIfVip())) {
                    if (otherInfoBean.getIfVip().equals("1")) {//1是会员
                        // Once visible, the badge image is picked by sort from "1" to "10". Any
                        // other sort keeps the image the layout set. A null sort throws, because a
                        // String switch calls hashCode on its value.
                        ivPersonalAuthentication.setVisibility(View.VISIBLE);
                        //判断等级
                        switch (otherInfoBean.sort) {
                            case "1":
                                ivPersonalAuthentication.setImageResource(R.mipmap.ic_vip1);
                                break;
                            case "2":
                                ivPersonalAuthentication.setImageResource(R.mipmap.ic_vip2);
                                break;
                            case "3":
                                ivPersonalAuthentication.setImageResource(R.mipmap.ic_vip3);
                                break;
                            case "4":
                                ivPersonalAuthentication.setImageResource(R.mipmap.ic_vip4);
                                break;
                            case "5":
                                ivPersonalAuthentication.setImageResource(R.mipmap.ic_vip5);
                                break;
                            case "6":
                                ivPersonalAuthentication.setImageResource(R.mipmap.ic_vip6);
                                break;
                            case "7":
                                ivPersonalAuthentication.setImageResource(R.mipmap.ic_vip7);
                                break;
                            case "8":
                                ivPersonalAuthentication.setImageResource(R.mipmap.ic_vip8);
                                break;
                            case "9":
                                ivPersonalAuthentication.setImageResource(R.mipmap.ic_vip9);
                                break;
                            case "10":
                                ivPersonalAuthentication.setImageResource(R.mipmap.ic_vip10);
                                break;
                        }
                    } else {
                        ivPersonalAuthentication.setVisibility(View.GONE);
                    }
                } else {
                    ivPersonalAuthentication.setVisibility(View.GONE);
                }

                // Tabs and pages are built only after a successful load. giftState and likeState must be non-null,
                // since equals is called on them.
                initTabLayout(otherInfoBean.giftState, otherInfoBean.likeState);
            }

            // On failure nothing is updated and no tabs or pages are created, because
            // initTabLayout is reached only from onSuccess.
            @Override
            public void onError(Response response, int code, Exception e) {

            }

        });
    }

    /**
     * Meant to run once per successful load; addTab appends, so a second call would add a second
     * set of tabs and listeners. For the owner with giftState "0" and likeState "0", titles become
     * 作品, 隐私, 视频, 礼物, 喜欢, and the last two tabs show the lock.
     */
    private void initTabLayout(String giftState, final String likeState) {//giftState是隐私礼物状态1开着0锁着， likeState是隐私喜欢状态1开着0锁着
        // Titles here and fragments in frgs are matched by index, so both lists must be built with
        // the same conditions in the same order. For example, another user with giftState "0" and likeState "1"
        // gets 作品, 视频, 喜欢 and three matching fragments.
        ArrayList<String> titles = new ArrayList<>();
        titles.add("作品");
        // 隐私 is added only for the owner and always sits in second place.
        if (uid.equals(userId)) {
            titles.add("隐私");
        }
        titles.add("视频");

        // 礼物 is added when the gift state is "1" or the viewer is the owner. 喜欢 below follows the
        // same rule with likeState.
        if (giftState.equals("1")) {
            titles.add("礼物");
        } else {
            if (uid.equals(userId)) {
                titles.add("礼物");
            }
        }
        if (likeState.equals("1")) {
            titles.add("喜欢");
        } else {
            if (uid.equals(userId)) {
                titles.add("喜欢");
            }
        }

        //创建表头标签
        for (int i = 0; i < titles.size(); i++) {
            // Every tab uses the item_tab_suo custom view. The next loop finds the title text and
            // the lock icon inside it.
            tabPersonal.addTab(tabPersonal.newTab().setCustomView(R.layout.item_tab_suo)
            );
        }
        for (int i = 0; i < titles.size(); i++) {
            TextView tabView = tabPersonal.getTabAt(i).getCustomView().findViewById(R.id.tvTitle);
            ImageView suo = tabPersonal.getTabAt(i).getCustomView().findViewById(R.id.imSuo);
            tabView.setText(titles.get(i));
            // TabLayout selects the first tab added, so index 0 starts white and the rest grey.
            // The selection listener is registered only after the tabs exist, so that first
            // selection fires no callback, which is why these colors are set by hand.
            if (i == 0) {
                tabView.setTextColor(getResources().getColor(R.color.white));
            } else {
                tabView.setTextColor(getResources().getColor(R.color.txt_99));
            }
            // Only 礼物 and 喜欢 can carry a lock, shown when their state is not "1". Given the title
            // rules above, this happens only on the owner's own page.
            switch (titles.get(i)) {
                case "礼物":
                    if (giftState.equals("1")) {// 0是锁起来，1是开着
                        suo.setVisibility(View.GONE);
                    } else {
                        suo.setVisibility(View.VISIBLE);
                    }
                    break;
                case "喜欢":
                    if (likeState.equals("1")) {// 0是锁起来，1是开着
                        suo.setVisibility(View.GONE);
                    } else {
                        suo.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
        tabPersonal.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs built above always have a custom view. The check covers a tab without one,
                // so findViewById below has a view to search.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.item_tab_suo);
                }
                TextView tabSelect = tab.getCustomView().findViewById(R.id.tvTitle);
                tabSelect.setTextColor(getResources().getColor(R.color.white));
                // The pager is moved to the tab's index with animation. This matches the right
                // page only because titles and frgs share indices.
                vpPersonal.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.item_tab_suo);
                }
                TextView tabUnSelect = tab.getCustomView().findViewById(R.id.tvTitle);
                tabUnSelect.setTextColor(getResources().getColor(R.color.txt_99));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.e("TAG", "onTabReselected: " + tab.getPosition());
            }
        });

        // Must mirror titles exactly. A missing or extra fragment shifts every title after it onto
        // the wrong page.
        ArrayList<Fragment> frgs = new ArrayList<>();
        // Each fragment receives uid through its constructor.
        frgs.add(new PersonalWorksFragment(uid));
        if (uid.equals(userId)) {
            frgs.add(new PersonalYinsiFragment(uid));//隐私
        }
        frgs.add(new PersonalClassFragment(uid));//视频

        if (giftState.equals("1")) {//礼物
            frgs.add(new PersonalGiftFragment(uid));
        } else {
            if (uid.equals(userId)) {
                frgs.add(new PersonalGiftFragment(uid));
            }
        }
        if (likeState.equals("1")) {//喜欢
            frgs.add(new PersonalLikeFragment(uid));
        } else {
            if (uid.equals(userId)) {
                frgs.add(new PersonalLikeFragment(uid));
            }
        }

        // The adapter takes the fragments and titles as two lists. onPageSelected below calls
        // getTabAt(position).select(), which needs a tab at every page index.
        TabFragmentPagerAdapter pagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), frgs, titles);
        vpPersonal.setAdapter(pagerAdapter);

        vpPersonal.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Dragging the pager moves the tab indicator with the finger's offset.
                // onPageSelected then selects the tab, which fires onTabSelected and updates the
                // text colors.
                tabPersonal.setScrollPosition(position, positionOffset, true, true);
            }

            @Override
            public void onPageSelected(int position) {
                tabPersonal.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }
}
