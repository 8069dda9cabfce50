/*
 * Lets the user apply to become a creator and, once approved, shows the creator login details. The
 * arguments must carry phone, which fills the read-only phone field, and state. Only state 2
 * triggers a fetch of creator info, and the detail panel replaces the form only if the server also
 * reports state 2. Submitting checks that name and ID number are filled and that the number passes
 * PhoneAndPwdUtil.isIdCard, then posts the application; success posts a UserInfoEvent and closes
 * the screen. Tapping the login address copies it to the clipboard.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.PhoneAndPwdUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.CreatorInfoBean;
import com.dalbenix.arttraining.event.UserInfoEvent;

import java.util.HashMap;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/*
申请创作者页面
 */
public class ApplyCreatorFra extends TitleFragment {
    private LinearLayout llApplyCreator, llDetailCreator;
    private EditText etCreatorName, etCreatorCard;
    private TextView tvCreatorPhone, tvCommit, tvDetailCard, tvDetailUser, tvDetailPsw;

    @Override
    public String getTitleName() {
        return "申请创作者";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_apply_creator, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        // getArguments must not be null and state must be present, since state.equals is called on
        // it below.
        String phone = getArguments().getString("phone");
        String state = getArguments().getString("state");
        llApplyCreator = rootView.findViewById(R.id.ll_apply_creator);
        etCreatorName = rootView.findViewById(R.id.et_creator_name);
        etCreatorCard = rootView.findViewById(R.id.et_creator_card);
        tvCreatorPhone = rootView.findViewById(R.id.tv_creator_phone);
        tvCommit = rootView.findViewById(R.id.tvCommit);

        llDetailCreator = rootView.findViewById(R.id.ll_detail_creator);
        tvDetailCard = rootView.findViewById(R.id.et_detail_card);
        tvDetailUser = rootView.findViewById(R.id.tv_detail_user);
        tvDetailPsw = rootView.findViewById(R.id.tv_detail_psw);
        tvCreatorPhone.setText(phone);

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etCreatorName.getText().toString();
                String card = etCreatorCard.getText().toString();
                // Phone is read back from the label, which is only ever set from the phone
                // argument.
                String phone = tvCreatorPhone.getText().toString();
                // Checks run in order and stop at the first failure, so one toast shows at a time:
                // empty name, then empty number, then a number isIdCard rejects.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("请输入申请人姓名");
                    return;
                }
                if (TextUtils.isEmpty(card)) {
                    ToastUtil.show("请输入申请人证件号码");
                    return;
                }
                if (!PhoneAndPwdUtil.isIdCard(card)) {
                    ToastUtil.show("请输入正确的证件号码");
                    return;
                }
                commit(name, card, phone);
            }
        });
        tvDetailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyStr(tvDetailCard.getText().toString());
            }
        });
        // Any other state leaves the empty application form showing without contacting the server.
        if (state.equals("2")) {
            initData();
        }
    }

    private void initData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_GETCREATORINFO, map,
                new SpotsCallBack<CreatorInfoBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response response, CreatorInfoBean creatorInfoBean) {
                        // The panel switch depends on the server's state, not the argument; if the
                        // server reports anything other than 2 the form stays.
                        if (creatorInfoBean.getState().equals("2")) {
                            llApplyCreator.setVisibility(View.GONE);
                            llDetailCreator.setVisibility(View.VISIBLE);
                            // The field named for a card holds the login address here, and it is
                            // the one that copies on tap.
                            tvDetailCard.setText(creatorInfoBean.getLoginUrl());
                            tvDetailUser.setText(creatorInfoBean.getLoginAccount());
                            tvDetailPsw.setText(creatorInfoBean.getLoginPassword());
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {

                    }
                });
    }

    private void commit(String name, String card, String phone) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("name", name);
        map.put("phone", phone);
        // The document type is fixed, so every submitted number is sent as this one kind, matching
        // the isIdCard check above.
        map.put("zhengjianType", "身份证");
        map.put("idcard", card);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_APPLYCREATOR, map,
                new SpotsCallBack<BaseBean>(getActivity()) {
                    @Override
                    public void onSuccess(Response response, BaseBean baseBean) {
                        ToastUtil.show("提交成功，等待审核");
                        // Lets subscribers to UserInfoEvent reload user data before this screen
                        // closes.
                        EventBus.getDefault().post(new UserInfoEvent());
                        act.finishSelf();
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {

                    }
                });
    }

    /**
     * Returns false if any step throws, such as a missing clipboard service, and true after the
     * toast; the text is stored under a fixed label.
     */
    private boolean copyStr(String copyStr) {
        //获取剪贴板管理器：
        try {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", copyStr);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            ToastUtil.show("复制成功");
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
