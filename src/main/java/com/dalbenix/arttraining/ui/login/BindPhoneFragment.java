/*
 * Links a phone number to the account described by a WxLoginBean passed in the fragment arguments.
 * The get-code button requests an SMS code for the entered number. The submit button posts uid,
 * phone, code, nickname, head image and unionId to Url.URL_WXBINDPHONE. On success it saves the
 * returned uid under "uid" in shared preferences, opens MainActivity, posts a WxLoginEvent on the
 * default EventBus and finishes the host activity.
 */
package com.dalbenix.arttraining.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.dorrivik.baselibrary.utils.StringUtils;
import com.dorrivik.baselibrary.utils.TimerUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.LoginBean;
import com.dalbenix.arttraining.entry.WxLoginBean;
import com.dalbenix.arttraining.event.WxLoginEvent;
import com.dalbenix.arttraining.ui.MainActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneFragment extends TitleFragment {
    private TextView tvForgetCommit;
    private TextView tvBindGetCode;
    private EditText editBindInputPhone;
    private EditText editBindInputVertry;
    /**
     * Filled from the arguments in initView before any click listener exists. commit reads uid and
     * unionId from it.
     */
    private WxLoginBean bean;
    private String nickname;
    private String imgUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bind_phone, container, false);
        initView();





        return rootView;
    }

    private void initView() {
        // The caller must put a WxLoginBean under "bean", because commit dereferences it.
        // "nickname" and "imgUrl" may be missing; they are then null and go into the request map
        // as null values, which HashMap allows.
        bean = (WxLoginBean) getArguments().getSerializable("bean");
        nickname = getArguments().getString("nickname");
        imgUrl = getArguments().getString("imgUrl");

        editBindInputPhone = rootView.findViewById(R.id.edit_bind_input_phone);
        editBindInputVertry =  rootView.findViewById(R.id.edit_bind_input_vertry);
        tvBindGetCode = rootView.findViewById(R.id.tv_bind_get_code);

        tvForgetCommit = rootView.findViewById(R.id.tv_forget_commit);
        tvForgetCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here, and the text is not trimmed. The phone format
                // check happens only in getCode, so a badly formatted number can still be
                // submitted with a code.
                String phone = editBindInputPhone.getText().toString();
                String code = editBindInputVertry.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("手机号不能为空");
                    return;
                }

                if (TextUtils.isEmpty(code)){
                    ToastUtil.show("验证码不能为空");
                    return;
                }
                commit(phone,code);

            }
        });

        tvBindGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });

    }

    private void commit(String phone, String code) {

        Map<String, Object> params = new HashMap<>();
        // uid and unionId come from the bean passed in the arguments, while nickname and headimg
        // come from the separate string arguments.
        params.put("uid", bean.getUid());
        params.put("phone", phone);
        params.put("code", code);
        params.put("nickname", nickname);
        params.put("headimg", imgUrl);
        params.put("unionId", bean.getUnionId());



        // Uses the OkHttpHelper singleton, while getCode uses the inherited mOkHttpHelper field.
        // Both post the map as JSON.
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_WXBINDPHONE, params, new SpotsCallBack<LoginBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, LoginBean bean) {
                // The callback parameter named bean shadows the field. The uid saved here is the
                // one from the server's LoginBean, not the one that was sent.
                SharePrefUtil.saveString(getActivity(), "uid", bean.getUid());
                ActivitySwitcher.start(getActivity(), MainActivity.class);
                ToastUtil.show("登录成功");
                EventBus.getDefault().post(new WxLoginEvent());
                // MainActivity is started before the host finishes, so the user lands on the main
                // screen rather than the previous one.
                act.finishSelf();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });
    }
    private void getCode() {
        // The number is trimmed before it is checked and sent, so " 13800000000 " is sent without
        // the spaces.
        final String strMobile = editBindInputPhone.getText().toString().trim();
        if (TextUtils.isEmpty(strMobile)) {
            ToastUtil.show("请输入手机号");
            return;
        }

        // Rejects any number that StringUtils.isMobile does not accept, before any request is
        // made.
        if (!StringUtils.isMobile(strMobile)) {
            ToastUtil.show("输入的手机号格式不正确");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("phone", strMobile);

        mOkHttpHelper.post_json(getActivity(), Url.URL_SENDSMS, params, new SpotsCallBack<BaseBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                //开启定时任务
                // The countdown on the get-code button starts only after the server accepts the
                // request. A failed request leaves the button as it was.
                new TimerUtil(tvBindGetCode).timers();
                ToastUtil.show("验证码已发送，请注意查收");
            }

            @Override
            public void onError(Response response, int errorNum, Exception e) {
                ToastUtil.show(getString(R.string.httperror));
            }
        });

    }


    @Override
    public String getTitleName() {
        // Title shown by TitleFragment for this screen.
        return "绑定手机号";
    }
}
