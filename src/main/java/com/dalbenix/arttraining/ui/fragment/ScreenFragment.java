/*
 * Shows a paged list of classes for one class type given in the fragment arguments, with a
 * dropdown popup for picking a type and an age filter. initView reads the arguments and views,
 * then initData wires the title tap, pull-to-refresh and load-more, builds the list, requests the
 * type and age options and loads page 1. The fields page, sortId, kechengAgeId and keyWord make up
 * each list request, and the success callback replaces the list on page 1 and appends to it on
 * later pages. Tapping a class writes it to a local history table through the DaoSession before
 * opening the detail screen. The popup is built from sortDataList and ageDataList as they stand
 * when it opens.
 */
package com.dalbenix.arttraining.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ClassAgeListBean;
import com.dalbenix.arttraining.entry.ClassHistoryBean;
import com.dalbenix.arttraining.entry.ClassListBean;
import com.dalbenix.arttraining.entry.ClassTypeListBean;
import com.dalbenix.arttraining.entry.DaoSession;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dalbenix.arttraining.ui.activity.VideoDetailActivity;
import com.dalbenix.arttraining.ui.adapter.CurriculumAdapter;
import com.dalbenix.arttraining.ui.adapter.SceenSortRvAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class ScreenFragment extends TitleFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvVideoScreen;
    private String isPay;
    private List<ClassTypeListBean.DataListBean> sortDataList;
    private String sortName;
    /**
     * Overwritten from the arguments in initView and later by a committed popup choice; sent as
     * kechengTypeId.
     */
    private String sortId = "";
    private LinearLayout llScreenTitle;
    private PopupWindow popWindow;
    private CurriculumAdapter curriculumAdapter;
    private TextView tvTabName;
    /**
     * One-based page of the next list request; 1 tells the success callback to replace the adapter
     * data rather than append.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Sent as kechengAgeId; stays empty until an age is committed from the popup.
     */
    private String kechengAgeId = "";
    private List<ClassAgeListBean.DataListBean> ageDataList;
    /**
     * Sent as keyWord with every list request; nothing in this class assigns it.
     */
    private String keyWord = "";
    /**
     * Picks made in the popup but not yet committed; null means nothing was picked, so the commit
     * keeps the current filter. They are not reset on dismiss, so a later commit reuses an earlier
     * pick.
     */
    private String selectTypeId;
    private String selectAgeId;
    private boolean isShowPopup = false;

    @Override
    public String getTitleName() {
        return sortName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be set before initView, because every view lookup there goes through it.
        rootView = inflater.inflate(R.layout.fragment_screen, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        // getArguments() is dereferenced directly, so the fragment has to be created with an
        // arguments bundle.
        isPay = getArguments().getString("isPay");
        sortId = getArguments().getString("sortId");
        sortName = getArguments().getString("sortName");
        setTitleName(sortName);

        llScreenTitle = rootView.findViewById(R.id.ll_screen_title);
        tvTabName = rootView.findViewById(R.id.tv_tab_name);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        rvVideoScreen = rootView.findViewById(R.id.rv_video_screen);

        initData();
    }

    private void initData() {
        tvTabName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShowPopup tracks whether the popup is visible. onDismiss also nulls popWindow,
                // so a tap after dismissal builds a fresh popup.
                if (popWindow != null) {
                    if (isShowPopup) {
                        popWindow.dismiss();
                    } else {
                        initPopWindow();
                    }
                } else {
                    initPopWindow();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes the success callback replace the list instead of
                // appending to it; a fresh first page may have further pages again.
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                loadClassList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                loadClassList();
            }
        });
        // The adapter has to exist before loadClassList, whose callback writes into
        // curriculumAdapter; the option requests and the list request run side by side.
        initRecyclerView();
        initFilter();
        loadClassList();
    }

    private void initFilter() {

        HashMap<String,Object> hashMap = new HashMap<>();

        // Both option requests ask only for the first 10 entries, so the popup can offer at most
        // 10 types and 10 ages.
        hashMap.put("pageNo",1);
        hashMap.put("pageSize",10);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_CLASSSORTLIST, hashMap, new SpotsCallBack<ClassTypeListBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, ClassTypeListBean classTypeListBean) {
                // On error this stays null, and a popup opened in that state gets a null list.
                sortDataList = classTypeListBean.getDataList();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });

        // The same map is reused for the age request; these puts overwrite the keys with identical
        // values.
        hashMap.put("pageNo",1);
        hashMap.put("pageSize",10);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_CLASSAGELIST, hashMap, new SpotsCallBack<ClassAgeListBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, ClassAgeListBean classAgeListBean) {
                ageDataList = classAgeListBean.getDataList();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });
    }

    private void loadClassList() {
        HashMap<String,Object> hashMap = new HashMap<>();

        hashMap.put("pageNo",page);
        hashMap.put("pageSize",pageSize);
        hashMap.put("kechengTypeId", sortId);
        hashMap.put("kechengAgeId", kechengAgeId);
        hashMap.put("keyWord", keyWord);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_CLASSLIST, hashMap, new SpotsCallBack<ClassListBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, ClassListBean classListBean) {
                if (page == 1) {
                    curriculumAdapter.setData(classListBean.getDataList());
                } else {
                    curriculumAdapter.addData(classListBean.getDataList());
                }
                // Load-more is switched off once the page just loaded equals the total; with a
                // total of 3 pages, loading page 3 disables it until a refresh or commit turns it
                // back on.
                if (classListBean.getTotalPage() == page) {
                    refreshLayout.setEnableLoadMore(false);
                }
                // Both spinners are stopped whichever gesture started the request, since one
                // callback serves refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Stops the spinners on failure; a failed next page is asked for again on the next
                // load-more.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void initRecyclerView() {
        // Single vertical column of classes.
        rvVideoScreen.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // Starts empty; the first successful page fills it through setData.
        ArrayList<ClassListBean.DataListBean> dataListBeans = new ArrayList<>();

        curriculumAdapter = new CurriculumAdapter(getActivity(), dataListBeans, 2);
        rvVideoScreen.setAdapter(curriculumAdapter);
        curriculumAdapter.setOnItemClickListener(new CurriculumAdapter.onItemClickListener() {
            @Override
            public void onItemClick(String id, ClassListBean.DataListBean itemBean) {
                // History is written before the detail screen starts, so the visit is recorded
                // even if that screen fails to open.
                initHistory(id, itemBean);
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                // The detail screen gets only the class id.
                intent.putExtra("id", id);
                ActivitySwitcher.start(getActivity(), intent);
            }
        });
    }

    private void initHistory(String id, ClassListBean.DataListBean itemBean) {
        DaoSession daoSession = MainActivity.getDaoSession();
        // Every history row is loaded and searched in memory for the clicked id.
        List<ClassHistoryBean> classHistoryBeans = daoSession.queryBuilder(ClassHistoryBean.class).list();

        // Drop an existing entry for this class so it is re-added as the latest
        if (classHistoryBeans.size() > 0) {
            for (ClassHistoryBean classHistoryBean : classHistoryBeans) {
                // Rows with no class id are skipped; break stops after deleting the first match,
                // so at most one older row goes.
                if (classHistoryBean.getClassId() != null && classHistoryBean.getClassId().equals(id)) {
                    daoSession.delete(classHistoryBean);
                    break;
                }
            }
        }

        ClassHistoryBean classHistoryBean = new ClassHistoryBean();
        classHistoryBean.setTitle(itemBean.getTitle());
        // The new row takes its id from itemBean, while the delete above matched on the id
        // argument.
        classHistoryBean.setClassId(itemBean.getId());
        classHistoryBean.setContent(itemBean.getContent());
        classHistoryBean.setImg(itemBean.getThumbnail());
        classHistoryBean.setFollowNum(itemBean.getGuanzhu());
        classHistoryBean.setLink(itemBean.getZhangjie());
        classHistoryBean.setPlayNum(itemBean.getBofang());
        classHistoryBean.setIsFree(itemBean.getIfMianfei());
        // Inserting last, after the delete, leaves one row for this class holding the current item
        // data.
        daoSession.insert(classHistoryBean);

    }

    private void initPopWindow() {
        // Views are inflated on every call, even though they are only used when a new popup is
        // built below.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_screen, null, false);
        RecyclerView rvScreenSort = contentView.findViewById(R.id.rv_screen_sort);
        RecyclerView rvScreenAge = contentView.findViewById(R.id.rv_screen_age);
        TextView tvScreenCommit = contentView.findViewById(R.id.tv_screen_commit);
        View viewBlack = contentView.findViewById(R.id.view_black);

        // onDismiss nulls popWindow, so each opening builds a fresh popup whose adapters read the
        // current option lists and filter ids.
        if (popWindow == null) {
            popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Overrides the focusable=true given to the constructor, leaving the popup
            // non-focusable.
            popWindow.setFocusable(false);
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popWindow.setTouchable(true);

            popWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    return false;
                }
            });

            rvScreenSort.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            rvScreenAge.setLayoutManager(new GridLayoutManager(getActivity(), 3));

            // The type grid receives the current sortId along with the options.
            SceenSortRvAdapter adapter = new SceenSortRvAdapter(getActivity(), sortDataList,0, sortId);
            rvScreenSort.setAdapter(adapter);
            adapter.setOnSceenTypeSelectListener(new SceenSortRvAdapter.onSceenTypeSelectListener() {
                @Override
                public void onSceenTypeSelect(String typeId) {
                    selectTypeId = typeId;
                }
            });
            tvScreenCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only non-null picks replace the active filters, so committing without a
                    // choice reloads with the filters unchanged.
                    if (selectTypeId != null) {
                        sortId = selectTypeId;
                    }
                    if (selectAgeId != null) {
                        kechengAgeId = selectAgeId;
                    }
                    // Same reset as pull-to-refresh: page 1 replaces the list, and load-more is
                    // re-enabled for the new filter.
                    page = 1;
                    refreshLayout.setEnableLoadMore(true);
                    loadClassList();
                    // Dismissing fires onDismiss, which clears popWindow and isShowPopup.
                    popWindow.dismiss();
                }
            });
            SceenSortRvAdapter adapterAge = new SceenSortRvAdapter(getActivity(), ageDataList, kechengAgeId);
            rvScreenAge.setAdapter(adapterAge);
            adapterAge.setOnSceenAgeSelectListener(new SceenSortRvAdapter.onSceenAgeSelectListener() {
                @Override
                public void onSceenAgeSelect(String ageId) {
                    selectAgeId = ageId;
                }
            });

            // The dimmed area inside the popup layout acts as a close button.
            viewBlack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });

            // Outside taps dismiss the popup; the background drawable set below goes with this, as
            // older platform versions need one for outside taps to register.
            popWindow.setOutsideTouchable(true);
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popWindow = null;
                    isShowPopup = false;
                }
            });

            popWindow.setBackgroundDrawable(new ColorDrawable(getActivity().getColor(R.color.white)));

            // Drops below the title row with a vertical offset of 20 pixels.
            popWindow.showAsDropDown(llScreenTitle, 0, 20);
            // Set only when a popup is actually shown, so the title tap knows to dismiss rather
            // than rebuild.
            isShowPopup = true;
        }
    }
}
