/*
 * Runs the phone-and-password login screen and its WeChat login entry. onCreateView inflates the
 * layout, then initView finds each view, registers the fragment with EventBus and routes clicks to
 * onClick, which branches on the view id. A phone login needs the agreement icon ticked and both
 * fields filled before login posts them; a success reply saves uid and token, opens MainActivity
 * and closes this screen. A WeChat login ends when a WxLoginEvent reaches onEvent, so the EventBus
 * registration made in initView must last until onDestroy.
 */
package com.dalbenix.arttraining.ui.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivik.baselibrary.AppConsts;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.LoginBean;
import com.dalbenix.arttraining.event.WxLoginEvent;
import com.dalbenix.arttraining.ui.MainActivity;
import com.dalbenix.arttraining.util.WxLoginUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginFragment extends TitleFragment implements View.OnClickListener {

    private EditText editInputPhone;
    private EditText editInputPsw;
    private ImageView ivCheckPsw;
    private ImageView ivSelectAgreement;
    private TextView tvUserAgreement;
    private TextView tvPrivateAgreement;
    private TextView tvArtAgreement;
    private TextView tvSelectLogin;
    private TextView tvGoregister;
    private TextView tvForgetPsw;
    /**
     * 是否已选择协议
     */
    private boolean isSelectAgreement = false;
    /**
     * 是否选择查看密码
     */
    private boolean isCheckPsw = false;

    private RelativeLayout rlLoginWechat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before initView runs, because every lookup there goes through it.
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        // Registration happens when the view is created and is undone in onDestroy, so onEvent can
        // fire at any point between the two.
        EventBus.getDefault().register(this);
        editInputPhone = rootView.findViewById(R.id.edit_input_phone);
        editInputPsw = rootView.findViewById(R.id.edit_input_psw);
        ivCheckPsw = rootView.findViewById(R.id.iv_check_psw);
        ivSelectAgreement = rootView.findViewById(R.id.iv_select_agreement);
        tvUserAgreement = rootView.findViewById(R.id.tv_user_agreement);
        tvPrivateAgreement = rootView.findViewById(R.id.tv_private_agreement);
        tvArtAgreement = rootView.findViewById(R.id.tv_art_agreement);
        tvSelectLogin = rootView.findViewById(R.id.tv_select_login);
        tvGoregister = rootView.findViewById(R.id.tv_goregister);
        tvForgetPsw = rootView.findViewById(R.id.tv_forget_psw);
        rlLoginWechat = rootView.findViewById(R.id.rl_login_wechat);
        // initListener runs last because it needs all the view fields already set.
        initListener();
    }

    private void initListener() {
        // The fragment itself is the one listener for all nine clickable views, and onClick tells
        // them apart by id.
        tvGoregister.setOnClickListener(this);
        ivSelectAgreement.setOnClickListener(this);
        tvSelectLogin.setOnClickListener(this);
        tvForgetPsw.setOnClickListener(this);
        ivCheckPsw.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
        tvPrivateAgreement.setOnClickListener(this);
        tvArtAgreement.setOnClickListener(this);
        rlLoginWechat.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_check_psw:
                //检查密码
                if (isCheckPsw) {
                    editInputPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivCheckPsw.setImageResource(R.mipmap.icon_login_psw_check);
                    isCheckPsw = false;
                } else {
                    editInputPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivCheckPsw.setImageResource(R.mipmap.icon_login_psw_show_check);
                    isCheckPsw = true;
                }
                // Changing the input type can move the cursor, so it is put back after the last
                // character.
                refreshSelection(editInputPsw);
                break;
            case R.id.iv_select_agreement:
                //已选择协议
                if (isSelectAgreement) {
                    isSelectAgreement = false;
                    ivSelectAgreement.setImageResource(R.mipmap.icon_login_noselect_agreement);
                } else {
                    isSelectAgreement = true;
                    ivSelectAgreement.setImageResource(R.mipmap.icon_login_select_agreement);
                }
                break;
            case R.id.tv_select_login:
                //登录

                if (!isSelectAgreement) {
                    ToastUtil.show("请先同意用户协议");
                    return;
                }

                String phone = editInputPhone.getText().toString();
                String password = editInputPsw.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("手机号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show("请输入密码");
                    return;
                }

                login(phone, password);
                break;
            case R.id.tv_forget_psw:
                //忘记密码
                ActivitySwitcher.startFragment(getActivity(), ForgetPswFragment.class);
                // The host activity is finished right after the new screen starts, so pressing
                // back there does not return to this form.
                getActivity().finish();
                break;
            case R.id.tv_goregister:
                //去注册
                ActivitySwitcher.startFragment(getActivity(), RegisterFragment.class);
                getActivity().finish();
                break;

            case R.id.tv_user_agreement:
                //用户协议

                Bundle bundle = new Bundle();
                // Each agreement link opens WebFragment with a Bundle holding the page url and its
                // title text. The host is not finished, so back returns to this form with its
                // input intact.
                bundle.putString("url", Url.USERAGREEMENT);
                bundle.putString("title", "用户协议");
                ActivitySwitcher.startFragment(act, WebFragment.class, bundle);
                break;

            case R.id.tv_private_agreement:
                //隐私协议

                bundle = new Bundle();
                bundle.putString("url", Url.PRIVATEAGREEMENT);
                bundle.putString("title", "隐私协议");
                ActivitySwitcher.startFragment(act, WebFragment.class, bundle);
                break;
            case R.id.tv_art_agreement:
                //艺术协议

                bundle = new Bundle();
                bundle.putString("url", Url.ARTAGREEMENT);
                bundle.putString("title", "艺术协议");
                ActivitySwitcher.startFragment(act, WebFragment.class, bundle);
                break;

            // Wechat_login is reset before loginWx starts the WeChat flow. This screen closes
            // when a WxLoginEvent is posted, see onEvent.
            case R.id.rl_login_wechat:
                //微信登录

                AppConsts.Wechat_login = "";
                WxLoginUtil.loginWx();

                break;

        }
    }


    /**
     * 手机号登录
     *
     * @param phone
     * @param password
     */
    private void login(String phone, String password) {


        // The JSON body has two keys, phone and password, sent as typed with no trimming.
        Map<String, Object> map = new HashMap();
        map.put("phone", phone);
        map.put("password", password);


        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_PHONELOGIN, map, new SpotsCallBack<LoginBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, LoginBean result) {
                // uid and token are stored under exactly these keys before MainActivity is
                // started.
                SharePrefUtil.saveString(getActivity(), "uid", result.getUid());
                SharePrefUtil.saveString(getActivity(), "token", result.getToken());

                ActivitySwitcher.start(getActivity(), MainActivity.class);
                ToastUtil.show("登录成功");
                // finishSelf is called only after MainActivity has been started and the toast
                // shown.
                act.finishSelf();
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });

    }


    /**
     * Delivered on the main thread because the handler touches the activity. Only the event's
     * arrival matters; its contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WxLoginEvent event) {
        act.finishSelf();
    }

    public void refreshSelection(EditText edit) {
        // For the text "abc" the length is 3, so the cursor lands after "c"; empty text gives 0.
        edit.setSelection(edit.getText().toString().length());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in initView, so a later WxLoginEvent no longer reaches
        // onEvent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getTitleName() {
        // The title text this fragment supplies as a TitleFragment.
        return "登录";
    }
}
