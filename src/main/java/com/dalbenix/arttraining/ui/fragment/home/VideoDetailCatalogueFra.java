/*
 * Lists the lessons of a course from a list handed in through the constructor, with a header
 * giving the lesson count. CachableFrg takes its layout from rootLayout and binds views in
 * initView. The list is shown through ClassCatalogueAdapter, and a tap on an item is passed on,
 * with the item id and position, to the listener the host set.
 */
package com.dalbenix.arttraining.ui.fragment.home;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.fragment.CachableFrg;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ClassDetailBean;
import com.dalbenix.arttraining.ui.adapter.ClassCatalogueAdapter;

import java.util.List;

/*
视频详情目录页面
 */
public class VideoDetailCatalogueFra extends CachableFrg {
    private RecyclerView rvVideoCatalogue;
    private ClassCatalogueAdapter mClassCatalogueAdapter;
    private TextView tvCatalogue;
    private final List<ClassDetailBean.DataListBean> list;

    public VideoDetailCatalogueFra(List<ClassDetailBean.DataListBean> list) {
        this.list = list;
    }

    @Override
    protected int rootLayout() {
        return R.layout.fragment_video_catalogue;
    }

    @Override
    protected void initView() {
        tvCatalogue = rootView.findViewById(R.id.tv_catalogue);
        rvVideoCatalogue = rootView.findViewById(R.id.rv_video_catalogue);
        // Text reads 总共N节 with N the list size, so 12 lessons give 总共12节; the list is used as
        // given and must not be null.
        tvCatalogue.setText("总共" + list.size() + "节");

        initRecyclerView();
    }

    private void initRecyclerView() {
        rvVideoCatalogue.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mClassCatalogueAdapter = new ClassCatalogueAdapter(getContext(), list);
        rvVideoCatalogue.setAdapter(mClassCatalogueAdapter);

        mClassCatalogueAdapter.setOnCatalogueClickListener(new ClassCatalogueAdapter.onCatalogueClickListener() {
            @Override
            public void OnCatalogueClick(String id, int position) {
                // Called with no null check, so the host must call setOnCatalogueItemClickListener
                // before the user can tap an item.
                mOnCatalogueItemClickListener.onCatalogueItemClick(id, position);
            }
        });
    }


    private onCatalogueItemClickListener mOnCatalogueItemClickListener;

    public void setOnCatalogueItemClickListener(onCatalogueItemClickListener onCatalogueItemClickListener) {
        mOnCatalogueItemClickListener = onCatalogueItemClickListener;
    }

    public interface onCatalogueItemClickListener {
        void onCatalogueItemClick(String id, int position);
    }
}
