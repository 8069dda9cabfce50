/*
 * Builds a course-browsing screen from three lists: a banner carousel, a five-column category grid
 * and a vertical course list, each filled by its own JSON POST request. initView binds the views
 * and hands off to initRv, which installs both adapters with empty lists before any request
 * starts, so the success callbacks only hand new data to an adapter that already exists. The
 * category response is kept in dataList, and the screening button reads it later. Tapping a course
 * saves it to the local history store, replacing any earlier row for the same id, then opens
 * VideoDetailActivity with the course id. The search, category-shortcut and member buttons open
 * other fragments through ActivitySwitcher.
 */
package com.dalbenix.arttraining.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.fragment.CachableFrg;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.BannerListBean;
import com.dalbenix.arttraining.entry.ClassHistoryBean;
import com.dalbenix.arttraining.entry.ClassListBean;
import com.dalbenix.arttraining.entry.ClassTypeListBean;
import com.dalbenix.arttraining.entry.DaoSession;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dalbenix.arttraining.ui.activity.VideoDetailActivity;
import com.dalbenix.arttraining.ui.adapter.ClassSortListAdapter;
import com.dalbenix.arttraining.ui.adapter.CurriculumAdapter;
import com.dalbenix.arttraining.ui.fragment.curriculum.SearchFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class ClassFragment extends CachableFrg implements View.OnClickListener {

    private TextView tvClassLiveing;
    private Banner banner;
    private LinearLayout llClassSearch;
    private RecyclerView rvClassSort;
    private TextView tvClassOptionPhotography;
    private TextView tvClassOptionPainting;
    private TextView tvClassOptionSculpture;
    private TextView tvClassOptionCalligraphy;
    private TextView tvClassOptionBallet;
    private TextView tvClassScreening;
    private RecyclerView rvClassCurriculum;
    private ClassSortListAdapter classSortListAdapter;
    private CurriculumAdapter curriculumAdapter;
    /**
     * Category items from the last successful type-list response; this stays null until that
     * request succeeds, which is why the screening case checks it before reading index 0.
     */
    private List<ClassTypeListBean.DataListBean> dataList;
    /**
     * page and pageSize are sent as pageNo and pageSize by both the type-list and the course-list
     * requests, and nothing in this class changes them, so each request asks for page 1 of 10
     * items.
     */
    private int page = 1;
    private int pageSize = 10;
    private ImageView ivClassVipSort;

    /**
     * Layout id handed to the base class; initView looks up every child view through rootView, so
     * ids used there must exist in this layout.
     */
    @Override
    protected int rootLayout() {
        return R.layout.fragment_class;
    }

    /**
     * All views are bound before initRv runs, because initRv and the listeners it registers
     * dereference these fields; calling it earlier would hit null views.
     */
    @Override
    protected void initView() {
        tvClassLiveing = rootView.findViewById(R.id.tv_class_liveing);
        banner = rootView.findViewById(R.id.banner_class);
        llClassSearch = rootView.findViewById(R.id.ll_class_search);
        rvClassSort = rootView.findViewById(R.id.rv_class_sort);
        ivClassVipSort = rootView.findViewById(R.id.iv_class_vip_sort);
        tvClassOptionPhotography = rootView.findViewById(R.id.tv_class_option_photography);
        tvClassOptionPainting = rootView.findViewById(R.id.tv_class_option_painting);
        tvClassOptionSculpture = rootView.findViewById(R.id.tv_class_option_sculpture);
        tvClassOptionCalligraphy = rootView.findViewById(R.id.tv_class_option_calligraphy);
        tvClassOptionBallet = rootView.findViewById(R.id.tv_class_option_ballet);
        tvClassScreening = rootView.findViewById(R.id.tv_class_screening);
        rvClassCurriculum = rootView.findViewById(R.id.rv_class_curriculum);
        initRv();
    }

    /**
     * Both adapters start on empty lists so the lists can render before any response arrives; the
     * three loads then run independently, and their callbacks may finish in any order.
     */
    private void initRv() {
        //分类列表
        rvClassSort.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        List<ClassTypeListBean.DataListBean> list = new ArrayList<>();
        classSortListAdapter = new ClassSortListAdapter(getActivity(), list);
        rvClassSort.setAdapter(classSortListAdapter);
        //课程列表
        rvClassCurriculum.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        List<ClassListBean.DataListBean> listBeans = new ArrayList<>();
        curriculumAdapter = new CurriculumAdapter(getActivity(), listBeans, 2);
        rvClassCurriculum.setAdapter(curriculumAdapter);
        //点击事件
        curriculumAdapter.setOnItemClickListener(new CurriculumAdapter.onItemClickListener() {
            @Override
            public void onItemClick(String classId, ClassListBean.DataListBean dataListBean) {
                // The history row is written before the detail screen opens, and the detail screen
                // receives only the id string under the "id" extra.
                initHistory(classId, dataListBean);
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                intent.putExtra("id", classId);
                ActivitySwitcher.start(getActivity(), intent);
            }
        });
        initBanner();
        initTypeList();
        initClassList();
        initListener();
    }

    /**
     * Keeps one history row per course id for taps from this list: it loads every
     * ClassHistoryBean, deletes the first row whose classId equals classId, then inserts a fresh
     * row built from dataListBean. Example: with rows for ids A and B, tapping B deletes the old B
     * row and inserts a new one, leaving A and the new B.
     */
    private void initHistory(String classId, ClassListBean.DataListBean dataListBean) {
        DaoSession daoSession = MainActivity.getDaoSession();
        List<ClassHistoryBean> list = daoSession.queryBuilder(ClassHistoryBean.class).list();
        if (list.size() > 0) {
            for (ClassHistoryBean bean : list) {
                // Rows without a classId are skipped, so equals is never called on null.
                if (bean.getClassId() != null) {
                    if (bean.getClassId().equals(classId)) {
                        daoSession.delete(bean);
                        // The loop stops at the first match, so only one existing row for this id
                        // is removed per tap.
                        break;
                    }
                }
            }
        }
        // The new row copies its fields from the tapped list item, so dataListBean must be
        // non-null here.
        ClassHistoryBean classHistoryBean = new ClassHistoryBean();
        classHistoryBean.setTitle(dataListBean.getTitle());
        classHistoryBean.setClassId(dataListBean.getId());
        classHistoryBean.setContent(dataListBean.getContent());
        classHistoryBean.setImg(dataListBean.getThumbnail());
        classHistoryBean.setFollowNum(dataListBean.getGuanzhu());
        classHistoryBean.setLink(dataListBean.getZhangjie());
        classHistoryBean.setPlayNum(dataListBean.getBofang());
        classHistoryBean.setIsFree(dataListBean.getIfMianfei());
        daoSession.insert(classHistoryBean);
    }

    /**
     * Requests one page of courses and, on success, gives the returned list to curriculumAdapter.
     * onError is empty, so a failed request leaves the list unchanged, which on first load means
     * empty.
     */
    private void initClassList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_CLASSLIST, map, new SpotsCallBack<ClassListBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, ClassListBean data) {
                List<ClassListBean.DataListBean> list = data.getDataList();
                curriculumAdapter.setData(list);
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Sets up the banner's style, loader, timing and indicator before any data arrives, then
     * requests the banner list with an empty body. Images, the click handler and start() are
     * applied only inside the success callback, so on failure the carousel is never started here.
     */
    private void initBanner() {
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Glide is told to cache with DiskCacheStrategy.ALL, so carousel images that cycle
                // back can come from the disk cache instead of being fetched again.
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(path).apply(options).into(imageView);
            }
        });
        // With auto-play on, the carousel moves to the next image every 2000 ms.
        banner.setDelayTime(2000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6);
        Map<String, Object> bannerMap = new HashMap<>();
        String bannerurl = Url.URL_BANNERLIST;
        OkHttpHelper.getInstance().post_json(getActivity(), bannerurl, bannerMap, new SpotsCallBack<BannerListBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, BannerListBean data) {
                // Only the image paths are collected, in the same order as dataList, so a carousel
                // position also indexes the matching banner item.
                ArrayList<String> list = new ArrayList<>();
                List<BannerListBean.DataListBean> dataList = data.getDataList();
                for (BannerListBean.DataListBean bean : dataList) {
                    list.add(bean.getImg());
                }
                banner.setImages(list);
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        // position indexes the dataList captured from this response, which lines
                        // up with the images list built above; the detail screen is opened with
                        // that item's getKechengId value.
                        intent.putExtra("id", dataList.get(position).getKechengId());
                        ActivitySwitcher.start(getActivity(), intent);
                    }
                });
                // start() runs only after the images and the click listener are set, so the
                // carousel begins with both in place.
                banner.start();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Loads the categories using the same page and pageSize as the course list. On success the
     * response list is stored in the dataList field for the screening button and given to the sort
     * adapter; onError is empty, so a failure leaves dataList null.
     */
    private void initTypeList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", page);
        map.put("pageSize", pageSize);
        String sortUrl = Url.URL_CLASSSORTLIST;
        OkHttpHelper.getInstance().post_json(getActivity(), sortUrl, map, new SpotsCallBack<ClassTypeListBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, ClassTypeListBean data) {
                dataList = data.getDataList();
                classSortListAdapter.setData(dataList);
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    /**
     * Sends clicks from all eight interactive views to this fragment's onClick, which tells them
     * apart by view id.
     */
    private void initListener() {
        llClassSearch.setOnClickListener(this);
        tvClassOptionPhotography.setOnClickListener(this);
        tvClassOptionPainting.setOnClickListener(this);
        tvClassOptionSculpture.setOnClickListener(this);
        tvClassOptionCalligraphy.setOnClickListener(this);
        tvClassOptionBallet.setOnClickListener(this);
        tvClassScreening.setOnClickListener(this);
        ivClassVipSort.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. Each of the five category shortcuts opens
     * ScreenFragment with only a localized sortName, the screening button also sends the first
     * category's id, and the member button sends isPay "1" with a fixed title and no sortId.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_class_search:
                ActivitySwitcher.startFragment(getActivity(), SearchFragment.class);
                break;
            case R.id.tv_class_option_photography:
                Bundle photographyBundle = new Bundle();
                photographyBundle.putString("sortName", getString(R.string.photography));
                ActivitySwitcher.startFragment(getActivity(), ScreenFragment.class, photographyBundle);
                break;
            case R.id.tv_class_option_painting:
                Bundle paintingBundle = new Bundle();
                paintingBundle.putString("sortName", getString(R.string.painting));
                ActivitySwitcher.startFragment(getActivity(), ScreenFragment.class, paintingBundle);
                break;
            case R.id.tv_class_option_sculpture:
                Bundle sculptureBundle = new Bundle();
                sculptureBundle.putString("sortName", getString(R.string.sculpture));
                ActivitySwitcher.startFragment(getActivity(), ScreenFragment.class, sculptureBundle);
                break;
            case R.id.tv_class_option_calligraphy:
                Bundle calligraphyBundle = new Bundle();
                calligraphyBundle.putString("sortName", getString(R.string.calligraphy));
                ActivitySwitcher.startFragment(getActivity(), ScreenFragment.class, calligraphyBundle);
                break;
            case R.id.tv_class_option_ballet:
                Bundle balletBundle = new Bundle();
                balletBundle.putString("sortName", getString(R.string.ballet));
                ActivitySwitcher.startFragment(getActivity(), ScreenFragment.class, balletBundle);
                break;
            case R.id.tv_class_screening:
                // the category list may not have loaded yet
                if (dataList == null || dataList.isEmpty()) {
                    break;
                }
                // The first loaded category becomes the default filter; its id and name go to
                // ScreenFragment as sortId and sortName.
                ClassTypeListBean.DataListBean bean = dataList.get(0);
                Bundle screenBundle = new Bundle();
                screenBundle.putString("sortId", bean.getId());
                screenBundle.putString("sortName", bean.getName());
                ActivitySwitcher.startFragment(getActivity(), ScreenFragment.class, screenBundle);
                break;
            case R.id.iv_class_vip_sort:
                Bundle vipBundle = new Bundle();
                vipBundle.putString("isPay", "1");
                vipBundle.putString("sortName","会员专区");
                ActivitySwitcher.startFragment(getActivity(), ScreenFragment.class, vipBundle);
                break;
        }
    }
}
