/*
 * Shows a half-screen bottom sheet where the user picks one gift from a four-column grid and sends
 * it to a video, then adds one to the caller's gift counter. onCreateDialog builds the sheet,
 * initView wires the views, reads the stored uid and starts the gift-list request, and onResume
 * fetches the balance each time the fragment resumes. The list, the selected gift id and the
 * balance are fields shared by the network callbacks and the click handlers. commit therefore
 * sends whichever gift was last selected, which is the first loaded gift until the user taps
 * another. A sheet the system recreates from saved state closes at once, because it no longer
 * holds the caller's TextView.
 */
package com.dalbenix.arttraining.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.http.BaseCallback;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.dorrivik.baselibrary.utils.StringUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.GiftListBean;
import com.dalbenix.arttraining.entry.UserInfoBean;
import com.dalbenix.arttraining.event.UserInfoEvent;
import com.dalbenix.arttraining.ui.adapter.SendGiftAdapter;
import com.dalbenix.arttraining.ui.fragment.mine.WalletActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class SendGiftBottomDialog extends BottomSheetDialogFragment {

    private SendGiftAdapter sendGiftAdapter;
    private TextView tvSendGift;
    private RecyclerView rvSendGift;
    /**
     * page is only read in this class and stays 1, so every successful load clears the list before
     * adding the new items.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * The adapter is given this same list instance, so changing it and then calling
     * notifyDataSetChanged is how the grid gets updated.
     */
    private ArrayList<GiftListBean.DataListBean> dataListBeans = new ArrayList<>();
    private ImageView ivSendSelectGift;
    private TextView tvSendSelectGift;
    private TextView tvSendGiftCommit;
    private String userId;
    /**
     * Set to the first gift when the list loads, or to a tapped gift; commit sends whatever it
     * holds at that moment.
     */
    private String selectGiftId;
    /**
     * Filled by initBlance and passed to WalletActivity as the "balance" extra; it stays null
     * until the first balance response arrives.
     */
    private String balance;
    /**
     * mVideoId and tvGiftNum live only in fields, not in arguments, so an instance built by the
     * no-arg constructor has neither.
     */
    private final String mVideoId;
    private TextView tvGiftNum;

    /**
     * For the system, which recreates a showing sheet after a rotation or a restored process; such
     * a sheet has lost the caller's TextView and closes (see onCreate).
     */
    public SendGiftBottomDialog() {
        this(null, null);
    }

    public SendGiftBottomDialog(String mVideoId, TextView tvGiftNum) {
        super();
        this.mVideoId = mVideoId;
        this.tvGiftNum = tvGiftNum;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the system rebuilt this sheet through the no-arg constructor,
        // with no video id and no counter view, so the sheet is closed rather than shown.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Only the else branch calls initView; without an activity, the default dialog comes back
        // with no content and no listeners.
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
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_send_gift_layout, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The content is fixed at half the screen height, for example 2000 px tall gives 1000 px.
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);
        view.setLayoutParams(layoutParams);
        tvSendGift = view.findViewById(R.id.tv_send_gift);
        rvSendGift = view.findViewById(R.id.rv_send_gift);
        ivSendSelectGift = view.findViewById(R.id.iv_send_select_gift);
        tvSendSelectGift = view.findViewById(R.id.tv_send_select_gift);
        tvSendGiftCommit = view.findViewById(R.id.tv_send_gift_commit);

        // The uid defaults to an empty string when none is stored; both the balance request and
        // the send request use it.
        userId = SharePrefUtil.getString(getContext(), "uid", "");
        initRecyclerView();

        // The gift list is requested here and the balance in onResume, so the two responses can
        // arrive in either order.
        initGiftList();

        tvSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WalletActivity.class);
                intent.putExtra("balance", balance);
                ActivitySwitcher.start(getActivity(), intent);
                // The sheet closes after the wallet starts, so the wallet is shown on its own.
                dismiss();
            }
        });

        tvSendGiftCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });
    }

    private void initRecyclerView() {
        rvSendGift.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        sendGiftAdapter = new SendGiftAdapter(getContext(), dataListBeans);
        rvSendGift.setAdapter(sendGiftAdapter);
        sendGiftAdapter.setOnItemClickListener(new SendGiftAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(int position) {
                // Every flag is cleared before the tapped item is set, which keeps exactly one
                // gift checked.
                for (int i = 0; i < dataListBeans.size(); i++) {
                    dataListBeans.get(i).setCheck(false);
                }
                dataListBeans.get(position).setCheck(true);
                sendGiftAdapter.notifyDataSetChanged();
                selectGiftId = dataListBeans.get(position).getId();
                tvSendSelectGift.setText(dataListBeans.get(position).getPrice() + "秀豆");
                if (!StringUtil.isEmpty(dataListBeans.get(position).getIcon())) {
                    // Icon URLs containing ".gif" load through Glide as animated GIFs, with the
                    // source data cached on disk. Any other URL, empty ones included, goes through
                    // GlideUtil.setImag.
                    if (dataListBeans.get(position).getIcon().contains(".gif")) {//gif使用Glide加载
                        RequestOptions options = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.DATA);
                        Glide.with(getContext()).asGif().load(dataListBeans.get(position).getIcon()).apply(options).into(ivSendSelectGift);
                    } else {
                        GlideUtil.setImag(getContext(), dataListBeans.get(position).getIcon(), ivSendSelectGift);
                    }
                } else {
                    GlideUtil.setImag(getContext(), dataListBeans.get(position).getIcon(), ivSendSelectGift);
                }
            }
        });
    }


    private void initGiftList() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_GIFTLIST, params, new SpotsCallBack<GiftListBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, GiftListBean giftListBean) {
                // Because page is 1, the list is replaced rather than added to, so a repeated load
                // shows no duplicates.
                if (page == 1) {
                    dataListBeans.clear();
                }
                dataListBeans.addAll(giftListBean.getDataList());
                // Flags from earlier items are reset, then the first gift is preselected. This
                // lets commit send a gift without a tap.
                for (int i = 0; i < dataListBeans.size(); i++) {
                    dataListBeans.get(i).setCheck(false);
                }
                // An empty response leaves selectGiftId, the price text and the preview image as
                // they were.
                if (dataListBeans.size() != 0) {
                    dataListBeans.get(0).setCheck(true);
                    selectGiftId = dataListBeans.get(0).getId();
                    tvSendSelectGift.setText(dataListBeans.get(0).getPrice() + "秀豆");
                    if (!StringUtil.isEmpty(dataListBeans.get(0).getIcon())) {
                        if (dataListBeans.get(0).getIcon().contains(".gif")) {//gif使用Glide加载
                            RequestOptions options = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.DATA);
                            Glide.with(getContext()).asGif().load(dataListBeans.get(0).getIcon()).apply(options).into(ivSendSelectGift);
                        } else {
                            GlideUtil.setImag(getContext(), dataListBeans.get(0).getIcon(), ivSendSelectGift);
                        }
                    } else {
                        GlideUtil.setImag(getContext(), dataListBeans.get(0).getIcon(), ivSendSelectGift);
                    }
                }
                sendGiftAdapter.notifyDataSetChanged();
            }

            // Errors are ignored, and the grid keeps whatever it showed before.
            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });

    }

    /**
     * Updates both the balance field used for the wallet extra and the balance label.
     */
    private void initBlance() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userId);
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

    public void commit() {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("videoId", mVideoId);
        params.put("giftId", selectGiftId);
        // Only onSuccess acts, so a failed send shows no message and leaves the counter unchanged.
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_SENDGIFT, params, new BaseCallback<BaseBean>() {
            @Override
            public void onBeforeRequest(Request request) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                ToastUtil.show("赠送成功");
                // After a successful send, UserInfoEvent tells subscribers to refresh, and
                // initBlance reloads the balance shown in this sheet.
                EventBus.getDefault().post(new UserInfoEvent());
                initBlance();
                // The caller's TextView must hold a plain integer; it is parsed and increased by
                // one, so "12" becomes "13".
                int giftNum = Integer.parseInt(tvGiftNum.getText().toString()) + 1;
                tvGiftNum.setText(String.valueOf(giftNum));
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
