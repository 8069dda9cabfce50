/*
 * Shows a video's comments in a bottom sheet, loaded page by page, and lets the user post a
 * comment or reply to an existing one. initList is the single loader: it sends videoId, page, uid
 * and pageSize, then either replaces or extends the adapter's data, and writes the total count
 * into the caller's TextView. The page field is shared by refresh, load-more and both post
 * callbacks. Each successful post resets page to 1 and reloads. Text is collected in an
 * InputContentDialog, whose callback passes it to comment or commentReply.
 */
package com.dalbenix.arttraining.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.VideoCommedBean;
import com.dalbenix.arttraining.ui.adapter.VideoCommendAdapter;
import com.dalbenix.arttraining.ui.adapter.VideoCommendLevelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class VideoCommedDialog extends BottomSheetDialogFragment {

    private View view;
    private RecyclerView rvCommendLevel;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvCommend;
    private TextView etCommendContent;
    private TextView tvCommendSend;
    /**
     * The page number is 1-based. Refresh and each successful post reset it to 1, load-more raises
     * it before the request, and a failed load-more lowers it again.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * This is set to 2 when a reply target is picked and back to 1 after a reply succeeds.
     */
    private int statu = 1;
    private Context mContext;
    /**
     * These hold the comment ids from the most recently picked reply action.
     */
    private String pinglunId;
    private String pinglunIdMain;
    /**
     * The video id is sent with every list request and every post.
     */
    private final String videoId;
    private VideoCommendAdapter videoCommendAdapter;
    /**
     * This is the caller's view, and it receives totalCount after every successful page load.
     */
    private TextView videoCommendNum;

    /**
     * For the system, which recreates a showing sheet after a rotation or a restored process; such
     * a sheet has lost the caller's TextView and closes (see onCreate).
     */
    public VideoCommedDialog() {
        this(null, null);
    }

    public VideoCommedDialog(String videoId, TextView videoCommendNum) {
        this.videoId = videoId;
        this.videoCommendNum = videoCommendNum;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        // ColorDrawable(0) is fully transparent, so the sheet container's default background no
        // longer covers the inflated layout's own look.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundDrawable(new ColorDrawable(0));
        FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        //获取到底部弹窗控件
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            //设置弹窗高度
            layoutParams.height = getPeekHeight();
            bottomSheet.setLayoutParams(layoutParams);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setPeekHeight(getPeekHeight());
            //初始为展开状态
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * A quarter of the height is subtracted using integer division. For example, 2340 gives 2340 -
     * 585 = 1755, and 2341 also subtracts 585, giving 1756.
     */
    protected int getPeekHeight() {
        // 获取屏幕高度
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // 显示部分占整个高度的3/4
        return screenHeight - screenHeight / 4;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is kept so that the click listeners can build an InputContentDialog later.
        mContext = getContext();
        view = inflater.inflate(R.layout.dialog_commed_video_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        rvCommendLevel = view.findViewById(R.id.rv_commend_level);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        rvCommend = view.findViewById(R.id.rv_commend);
        etCommendContent = view.findViewById(R.id.et_commend_content);
        tvCommendSend = view.findViewById(R.id.tv_commend_send);
        // This must run before initList, because the list callbacks write into
        // videoCommendAdapter, which is created there.
        initRecyclerView();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                // Load-more is re-enabled here because reaching the last page turns it off.
                refreshLayout.setEnableLoadMore(true);
                initList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is raised before the request goes out; onError steps it back if
                // the load fails.
                page++;
                initList();
            }
        });
        // The first page is requested as soon as the view is built.
        initList();

        etCommendContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出评论对话框
                InputContentDialog inputContentDialog = new InputContentDialog(mContext, "请输入评论内容");
                inputContentDialog.show();
                inputContentDialog.setOnInputCotentListener(new InputContentDialog.onInputContentListener() {
                    @Override
                    public void onInputContent(String commentContent) {
                        //评论内容参数 commentContent
                        comment(commentContent);
                    }
                });
            }
        });
    }

    private void comment(String commentContent) {
        // Posting uses an empty-string default for uid, while initList uses null.
        String uid = SharePrefUtil.getString(getContext(), "uid", "");

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", uid);
        paramsMap.put("videoId", videoId);
        paramsMap.put("content", commentContent);
        // The value 1 marks a top-level comment; commentReply sends 2 instead.
        paramsMap.put("type", 1);//指定评论或者追评

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_VIDEOCOMMENT, paramsMap, new SpotsCallBack<BaseBean>(getActivity()) {


            @Override
            public void onSuccess(Response response, BaseBean baseBean) {

                ToastUtil.show("评论成功");
                // Reloads the list and count from the first page.
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                initList();

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // A failed post only shows a toast, and the list and page are left as they were.
                ToastUtil.show("网络异常");

            }
        });
    }


    private void initList() {
        String uid = SharePrefUtil.getString(getContext(), "uid", null);

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("videoId", videoId);
        paramsMap.put("pageNo", page);
        paramsMap.put("uid", uid);
        paramsMap.put("pageSize", pageSize);


        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_VIDEOCOMMENDLIST, paramsMap, new SpotsCallBack<VideoCommedBean>(getActivity()) {


            @Override
            public void onSuccess(Response response, VideoCommedBean videoCommedBean) {
                // Page 1 replaces the adapter's data, which covers refresh and reloads after
                // posting, while any later page is appended.
                if (page == 1) {
                    videoCommendAdapter.setData(videoCommedBean.getDataList());
                } else {
                    videoCommendAdapter.addData(videoCommedBean.getDataList());
                }
                // Load-more is turned off only when the page loaded equals totalPage. With a
                // totalPage of 3, loading page 3 disables it until a refresh or a post turns it
                // back on.
                if (page == videoCommedBean.getTotalPage()) {
                    refreshLayout.setEnableLoadMore(false);
                }
                videoCommendNum.setText(String.valueOf(videoCommedBean.getTotalCount()));

                // The same callback serves both refresh and load-more, so both indicators are
                // stopped whichever one started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();


            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // A failed page is asked for again by the next load-more.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

            }
        });
    }

    private void initRecyclerView() {
        rvCommendLevel.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        VideoCommendLevelAdapter videoCommendLevelAdapter = new VideoCommendLevelAdapter(getActivity());
        rvCommendLevel.setAdapter(videoCommendLevelAdapter);

        List<VideoCommedBean.DataListBean> commendsList = new ArrayList<>();
        rvCommend.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts empty and is filled by initList.
        videoCommendAdapter = new VideoCommendAdapter(getActivity(), commendsList);

        rvCommend.setAdapter(videoCommendAdapter);

        videoCommendAdapter.setOnItemSelectReplyListener(new VideoCommendAdapter.onItemSelectReplyListener() {
            @Override
            public void onItemSelectReply(String nickname, String pinglunId, String pinglunIdMain) {
                // The picked comment's ids are stored before the input dialog is shown.
                VideoCommedDialog.this.pinglunId = pinglunId;
                VideoCommedDialog.this.pinglunIdMain = pinglunIdMain;
                statu = 2;///指定追评;

                //评论内容

                InputContentDialog inputContentDialog = new InputContentDialog(mContext, "回复：" + nickname);
                inputContentDialog.show();

                inputContentDialog.setOnInputCotentListener(new InputContentDialog.onInputContentListener() {
                    @Override
                    public void onInputContent(String commentReplyContent) {

                        // The values passed here are the listener's own parameters, not the fields
                        // set above.
                        commentReply(commentReplyContent, pinglunId, pinglunIdMain);
                    }
                });
            }
        });

    }

    /**
     * This posts a reply as type 2, together with the two comment ids that identify what it
     * answers.
     */
    private void commentReply(String commentReplyContent, String pinglunId, String pinglunIdMain) {
        String uid = SharePrefUtil.getString(getContext(), "uid", "");

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("uid", uid);
        paramsMap.put("videoId", videoId);
        paramsMap.put("content", commentReplyContent);
        paramsMap.put("type", 2);//指定评论或者追评
        paramsMap.put("pinglunId", pinglunId);
        paramsMap.put("pinglunIdMain", pinglunIdMain);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_VIDEOCOMMENT, paramsMap, new SpotsCallBack<BaseBean>(getActivity()) {


            @Override
            public void onSuccess(Response response, BaseBean baseBean) {

                // A successful reply resets statu, clears the input field, and then reloads the
                // list from page 1 just as a new comment does.
                statu = 1;
                etCommendContent.setText("");

                ToastUtil.show("回复成功");
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                initList();

            }

            @Override
            public void onError(Response response, int code, Exception e) {
                ToastUtil.show("网络异常");

            }
        });


    }
}
