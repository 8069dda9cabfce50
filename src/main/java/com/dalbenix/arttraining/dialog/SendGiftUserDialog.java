/*
 * Shows a half-screen bottom sheet listing, in a three-column grid, the gifts a given video has
 * received, plus the user's balance as a link to the wallet. The video id is stored in the
 * fragment arguments, and initGiftList reads it from there, so a sheet the system recreates still
 * requests the same video. initView wires the views and starts the list request, while onResume
 * refetches the balance each time the fragment resumes. The balance field is shared between that
 * request and the wallet click handler.
 */
package com.dalbenix.arttraining.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.OtherGiftBean;
import com.dalbenix.arttraining.entry.UserInfoBean;
import com.dalbenix.arttraining.ui.adapter.ReciverGiftAdapter;
import com.dalbenix.arttraining.ui.fragment.mine.WalletActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class SendGiftUserDialog extends BottomSheetDialogFragment {
    private TextView tvSendGift;
    private RecyclerView rvSendGift;
    /**
     * page is only read here and stays 1, so every response goes through setData and replaces the
     * grid.
     */
    private int page = 1;
    private ReciverGiftAdapter mReciverGiftAdapter;
    private int pageSize = 20;
    private String userId;
    private String balance;
    private final String mVideoId;

    /**
     * For the system, which recreates a showing sheet after a rotation or a restored process; the
     * video id comes back with the arguments.
     */
    public SendGiftUserDialog() {
        // Passing null still stores a "videoId" argument, so getArguments is non-null for every
        // instance.
        this(null);
    }

    /**
     * mVideoId selects which video's received gifts are listed. It is kept in the arguments too,
     * so that a recreated sheet lists the same video.
     */
    public SendGiftUserDialog(String mVideoId) {
        super();
        this.mVideoId = mVideoId;
        Bundle args = new Bundle();
        args.putString("videoId", mVideoId);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // initView, and with it the list request, runs only when an activity is attached.
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetStyle);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.BottomSheetStyle);
            }
            //此处可使用自定义View即可
            initView(dialog);
            return dialog;
        }
    }

    private void initView(BottomSheetDialog dialog) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_user_gift_layout, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The content is half the screen height, for example 1000 px on a 2000 px display.
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);
        view.setLayoutParams(layoutParams);
        tvSendGift = view.findViewById(R.id.tv_send_gift);
        rvSendGift = view.findViewById(R.id.rv_send_gift);

        // The stored uid, or an empty string when none is stored; only the balance request uses
        // it.
        userId = SharePrefUtil.getString(getContext(), "uid", "");
        initRecyclerView();

        initGiftList();

        tvSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WalletActivity.class);
                intent.putExtra("balance", balance);
                ActivitySwitcher.start(getActivity(), intent);
                // The sheet closes once the wallet starts.
                dismiss();
            }
        });


    }

    private void initRecyclerView() {
        // The adapter starts with an empty local list. Later data reaches it only through setData
        // or addData, so this fragment keeps no reference to the items.
        ArrayList<OtherGiftBean.DataListBean> dataListBeans = new ArrayList<>();
        rvSendGift.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mReciverGiftAdapter = new ReciverGiftAdapter(getActivity(), dataListBeans);
        rvSendGift.setAdapter(mReciverGiftAdapter);
    }


    private void initGiftList() {
        Map<String, Object> params = new HashMap<>();
        // The id is read from the arguments rather than the mVideoId field, because the arguments
        // survive recreation.
        params.put("videoId", getArguments().getString("videoId"));
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_RECIVERGIFTLIST, params, new SpotsCallBack<OtherGiftBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, OtherGiftBean otherGiftBean) {
                if (page == 1) {
                    mReciverGiftAdapter.setData(otherGiftBean.getDataList());
                } else {
                    mReciverGiftAdapter.addData(otherGiftBean.getDataList());
                }
            }

            // Errors are ignored and the grid stays as it was.
            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });

    }

    private void initBlance() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        // The balance response sets the field used as the wallet extra and updates the label text.
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_USERINFO, params, new SpotsCallBack<UserInfoBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, UserInfoBean userInfoBean) {
                balance = userInfoBean.getBalance();
                tvSendGift.setText("秀豆：" + userInfoBean.getBalance());
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        initBlance();
    }
}
