/*
 * Shows the status notice after a creator application. The layout's default icon and text stay
 * unless the server's creator info reports state 3, in which case both switch to the rejection
 * message. The request is sent from initView as soon as the view is built.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.CreatorInfoBean;

import java.util.HashMap;

import okhttp3.Response;

/*
申请创作者提示页面
 */
public class ApplyCreatorHiteFra extends TitleFragment {
    private ImageView ivCreatorHite;
    private TextView tvCreatorHite;

    @Override
    public String getTitleName() {
        return "申请创作者";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_apply_creator_hite, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        ivCreatorHite = rootView.findViewById(R.id.iv_creator_hite);
        tvCreatorHite = rootView.findViewById(R.id.tv_creator_hite);
        initData();

    }

    private void initData() {
        HashMap<String, Object> map = new HashMap<>();
        // Creator info is looked up by the base fragment's userId, the same request the apply
        // screen makes.
        map.put("uid", userId);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_GETCREATORINFO, map,
                new SpotsCallBack<CreatorInfoBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response response, CreatorInfoBean creatorInfoBean) {
                        // Only state 3 changes the screen; any other state, and any failed
                        // request, leaves the defaults in place.
                        if (creatorInfoBean.getState().equals("3")) {
                            ivCreatorHite.setImageResource(R.mipmap.icon_creator_pass);
                            tvCreatorHite.setText("申请被驳回，您暂时不满足申请创作者条件!");
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {

                    }
                });

    }
}
