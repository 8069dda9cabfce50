/*
 * Lets the user write a comment on one purchased class order and post it to the server. initView
 * reads the bundle that VideoPurchasedFra builds. It fills the header card from the passed bean
 * and wires the commit button. commit sends the user id, order id and text as JSON. On success it
 * posts a ClassCommendEvent carrying the list position back to the open lists, then closes the
 * hosting activity.
 */
package com.dalbenix.arttraining.ui.fragment.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.ClassListBean;
import com.dalbenix.arttraining.event.ClassCommendEvent;

import java.util.HashMap;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class OrderCommentFra extends TitleFragment {

    private CardView cardCurriculumPic;
    private ImageView ivCurriculumPic;
    private TextView tvCurriculumTitle;
    private TextView tvCurriculumContent;
    private TextView tvCurriculumCommt;
    private TextView tvCurriculumPlayCount;
    private EditText etClassCommend;
    private TextView tvCommit;
    /**
     * Row index in the list that opened this screen, returned unchanged inside ClassCommendEvent
     * so that list can update the same row.
     */
    private int position;
    private String kechengId,orderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_class_commend, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        // The bundle keys read here must match the ones VideoPurchasedFra puts in its
        // comment-click listener; a renamed key on either side yields 0 or null.
        position = getArguments().getInt("position");
        kechengId = getArguments().getString("kechengId");
        orderId = getArguments().getString("orderId");
        // The row object is only used to fill the header card below; it is not sent with the
        // comment.
        ClassListBean.DataListBean bean = (ClassListBean.DataListBean) getArguments().getSerializable("bean");
        cardCurriculumPic = rootView.findViewById(R.id.card_curriculum_pic);
        ivCurriculumPic = rootView.findViewById(R.id.iv_curriculum_pic);
        tvCurriculumTitle = rootView.findViewById(R.id.tv_curriculum_title);
        tvCurriculumContent = rootView.findViewById(R.id.tv_curriculum_content);
        tvCurriculumCommt = rootView.findViewById(R.id.tv_curriculum_commt);
        tvCurriculumPlayCount = rootView.findViewById(R.id.tv_curriculum_play_count);
        etClassCommend = rootView.findViewById(R.id.et_class_commend);
        tvCommit = rootView.findViewById(R.id.tvCommit);

        GlideUtil.setImag(getActivity(), bean.getThumbnail(), ivCurriculumPic);
        tvCurriculumTitle.setText(bean.getTitle());
        tvCurriculumContent.setText(bean.getContent());
        tvCurriculumPlayCount.setText("播放次数："+bean.getBofang());
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = etClassCommend.getText().toString();
                // TextUtils.isEmpty only rejects null or zero-length text, so a comment made of
                // spaces still reaches commit.
                if(TextUtils.isEmpty(comment)){
                    ToastUtil.show("请输入评论内容");
                    return;
                }
                commit(comment);
            }
        });
    }

    /**
     * Only orderId identifies what is being commented on; uid comes from the inherited userId.
     */
    private void commit(String comment) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("orderId", orderId);
        params.put("content", comment);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_CLASSCOMMEND, params, new SpotsCallBack<BaseBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // The event goes out before the activity closes so both subscribers react while
                // this screen finishes. VideoPurchasedFra updates the row at position, and
                // VideoCommentFra reloads its list from page 1.
                EventBus.getDefault().post(new ClassCommendEvent(position));
                act.finishSelf();
            }

            // Nothing happens on failure, so the screen stays open with the typed text kept and
            // the user can tap commit again.
            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }

    @Override
    public String getTitleName() {
        return "视频评论";
    }
}
