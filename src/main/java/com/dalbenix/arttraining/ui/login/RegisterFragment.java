/*
 * Runs the sign-up form: phone, SMS code, optional invite code, and a password entered twice.
 * onCreateView inflates the layout, initView finds the views, and initListener gives each
 * clickable view its own anonymous listener. Those listeners share the three flag fields: two
 * control whether each password field is shown, and one records agreement. getCode validates the
 * phone and requests an SMS, then starts a countdown on the button. The submit listener checks the
 * fields in a fixed order and calls commit, which posts the form and closes the screen on success.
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
import android.widget.TextView;

import com.dorrivik.baselibrary.bean.BaseBean;
import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.StringUtils;
import com.dorrivik.baselibrary.utils.TimerUtil;
import com.dorrivik.baselibrary.utils.ToastUtil;
import com.dalbenix.arttraining.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * 注册
 */
public class RegisterFragment extends TitleFragment {
    private EditText editRegisterInputPhone;
    private EditText editRegisterInputVertry;
    private TextView tvRegisterGetCode;
    private EditText editInputInvitationCode;
    private EditText editRegisterInputPsw;
    private ImageView ivCheckPsw;
    private EditText editRegisterInputSurePsw;
    private ImageView ivCheckSurePsw;
    private ImageView ivSelectAgreement;
    private TextView tvUserAgreement;
    private TextView tvPrivateAgreement;
    private TextView tvArtAgreement;
    private TextView tvRegisterCommit;

    /**
     * 是否选择查看密码
     */
    private boolean isCheckPsw = false;
    /**
     * 是否选择查看确认密码
     */
    private boolean isCheckSurePsw = false;
    /**
     * 是否已选择协议
     */
    private boolean isSelectAgreement = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView has to be set here first, since initView reads every view from it.
        rootView = inflater.inflate(R.layout.fragment_register, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        editRegisterInputPhone = rootView.findViewById(R.id.edit_register_input_phone);
        editRegisterInputVertry = rootView.findViewById(R.id.edit_register_input_vertry);
        tvRegisterGetCode = rootView.findViewById(R.id.tv_register_get_code);
        editInputInvitationCode = rootView.findViewById(R.id.edit_input_invitation_code);
        editRegisterInputPsw = rootView.findViewById(R.id.edit_register_input_psw);
        ivCheckPsw = rootView.findViewById(R.id.iv_check_psw);
        editRegisterInputSurePsw = rootView.findViewById(R.id.edit_register_input_sure_psw);
        ivCheckSurePsw = rootView.findViewById(R.id.iv_check_sure_psw);
        ivSelectAgreement = rootView.findViewById(R.id.iv_select_agreement);
        tvUserAgreement = rootView.findViewById(R.id.tv_user_agreement);
        tvPrivateAgreement = rootView.findViewById(R.id.tv_private_agreement);
        tvArtAgreement = rootView.findViewById(R.id.tv_art_agreement);
        tvRegisterCommit = rootView.findViewById(R.id.tv_register_commit);

        // Listeners are attached only after every view field has been assigned.
        initListener();
    }

    private void initListener() {
        // Tapping the get-code text only calls getCode; all phone checks are done there.
        tvRegisterGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码
                getCode();
            }
        });

        ivCheckPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查密码
                if (isCheckPsw) {
                    editRegisterInputPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivCheckPsw.setImageResource(R.mipmap.icon_login_psw_check);
                    isCheckPsw = false;
                } else {
                    editRegisterInputPsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivCheckPsw.setImageResource(R.mipmap.icon_login_psw_show_check);
                    isCheckPsw = true;
                }
                // Resetting the input type can move the cursor, so it is put back after the last
                // character.
                refreshSelection(editRegisterInputPsw);
            }
        });
        ivCheckSurePsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查密码
                if (isCheckSurePsw) {
                    editRegisterInputSurePsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivCheckSurePsw.setImageResource(R.mipmap.icon_login_psw_check);
                    isCheckSurePsw = false;
                } else {
                    editRegisterInputSurePsw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivCheckSurePsw.setImageResource(R.mipmap.icon_login_psw_show_check);
                    isCheckSurePsw = true;
                }
                refreshSelection(editRegisterInputSurePsw);
            }
        });
        ivSelectAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已选择协议
                if (isSelectAgreement) {
                    isSelectAgreement = false;
                    ivSelectAgreement.setImageResource(R.mipmap.icon_login_noselect_agreement);
                } else {
                    isSelectAgreement = true;
                    ivSelectAgreement.setImageResource(R.mipmap.icon_login_select_agreement);
                }
            }
        });

        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用户协议
                Bundle bundle = new Bundle();
                bundle.putString("url", Url.USERAGREEMENT);
                bundle.putString("title","用户协议");
                ActivitySwitcher.startFragment(act, WebFragment.class, bundle);
            }
        });
        tvPrivateAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐私协议

                Bundle bundle = new Bundle();
                bundle.putString("url", Url.PRIVATEAGREEMENT);
                bundle.putString("title","隐私协议");
                ActivitySwitcher.startFragment(act, WebFragment.class, bundle);
            }
        });
        tvArtAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //艺术协议

                Bundle bundle = new Bundle();
                bundle.putString("url", Url.ARTAGREEMENT);
                bundle.putString("title","艺术协议");

                ActivitySwitcher.startFragment(act, WebFragment.class, bundle);
            }
        });


        tvRegisterCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交注册信息

                //判断是否已选择协议
                if (!isSelectAgreement) {
                    ToastUtil.show("请先同意用户协议");
                    return;
                }

                // Unlike in getCode, none of these values are trimmed, so spaces typed around them
                // are kept.
                String phone = editRegisterInputPhone.getText().toString();
                String code = editRegisterInputVertry.getText().toString();
                String inviteCode = editInputInvitationCode.getText().toString();
                String password = editRegisterInputPsw.getText().toString();
                String surePassword = editRegisterInputSurePsw.getText().toString();

                //如果手机号为空则不执行并返回提示
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("手机号不能为空");
                    return;
                }
                //如果验证码为空则不执行并返回提示
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show("请输入验证码");
                    return;
                }
                //如果密码为空则不执行并返回提示
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show("请输入密码");
                    return;
                }

                //如果确认密码为空则不执行并返回提示
                if (TextUtils.isEmpty(surePassword)) {

                    ToastUtil.show("请确认密码");
                    return;
                }
                // When the two passwords differ, nothing is sent and a message is shown. The
                // comparison is exact and case-sensitive.
                if (password.equals(surePassword)){
                    commit(phone,code,inviteCode,password,surePassword);
                } else {
                    ToastUtil.show("两次输入的密码不一致");
                }


            }
        });

    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // The phone is trimmed before both checks. Empty input gets one message, and input that
        // StringUtils.isMobile rejects gets another.
        String phone = editRegisterInputPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号");
            return;
        }
        if (!StringUtils.isMobile(phone)) {
            ToastUtil.show("输入的手机号格式不正确");
            return;
        }
        Map<String, Object> map = new HashMap();
        map.put("phone", phone);
        // This request goes through the inherited mOkHttpHelper with only the phone in its body.
        mOkHttpHelper.post_json(getActivity(), Url.URL_SENDSMS, map, new SpotsCallBack<BaseBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, BaseBean baseBean) {
                // The countdown on the get-code text starts only after a successful reply. A
                // failure leaves the text as it is and shows the httperror string instead.
                new TimerUtil(tvRegisterGetCode).timers();
                ToastUtil.show("验证码已发送，请注意查收");
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                ToastUtil.show(getString(R.string.httperror));
            }
        });
    }


    /**
     * 注册
     *
     * @param phone
     * @param code
     * @param inviteCode
     * @param password
     * @param surePassword
     */
    private void commit(String phone, String code, String inviteCode, String password, String surePassword) {

        // surePassword is not sent. By the time commit runs it has already been found equal to
        // password, so one copy is enough.
        Map<String, Object> map = new HashMap();

        map.put("phone", phone);
        map.put("code", code);
        map.put("inviteCode", inviteCode);
        map.put("password", password);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_REGISTER, map, new SpotsCallBack<BaseBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, BaseBean result) {
                // On success a toast is shown and finishSelf closes this screen.
                ToastUtil.show("注册成功");
                act.finishSelf();

            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });

    }


    public void refreshSelection(EditText edit) {
        // For the text "abc" the cursor goes to position 3, after "c"; empty text gives 0.
        edit.setSelection(edit.getText().toString().length());
    }

    @Override
    public String getTitleName() {
        // The title text this fragment supplies as a TitleFragment.
        return "注册";
    }
}
