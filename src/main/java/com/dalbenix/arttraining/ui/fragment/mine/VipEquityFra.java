/*
 * Shows a membership screen with a list of benefits, three purchase cards (month, quarter, year)
 * and their prices. Creating the view wires up the views, starts two independent JSON POST
 * requests (one fills the benefit list, one fills the three price labels), and attaches tap
 * listeners to the cards. Three boolean flags record which card is selected, and exactly one is
 * true after any tap. The first tap on a card selects it; a tap on the card that is already
 * selected asks for confirmation and, on confirm, requests an order and opens VipPayOrderFra with
 * the order details.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.dialog.HintDialog;
import com.dalbenix.arttraining.entry.VipEquityBean;
import com.dalbenix.arttraining.entry.VipInfoBean;
import com.dalbenix.arttraining.ui.adapter.VipEquityAdapter;
import com.dalbenix.arttraining.ui.fragment.mine.entry.CreateVipOrderBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class VipEquityFra extends TitleFragment {

    private TextView tvVipEquityMouth, tvVipEquityContent, tvVipEquityPrice;
    private TextView tvVipEquityQuarter, tvVipQuarterPrice;
    private TextView tvVipEquityYear, tvVipYearPrice;
    private RelativeLayout rlVipMouth, rlVipQuarter, rlVipYear;
    private RecyclerView rvVipEquity;
    private TextView tvVipEquityMouthUse, tvVipEquityQuarterUse, tvVipEquityYearUse;
    /**
     * Filled from the price response. These are empty until that request succeeds.
     */
    private String yuekaPrice;
    private String niankaPrice;
    private VipEquityAdapter mVipEquityAdapter;
    /**
     * Selection flags. Each branch of the card listeners sets one to true and the other two to
     * false. Because the month flag starts true, the first tap on the month card goes straight to
     * the purchase dialog.
     */
    private boolean isSelectMouth = true;
    private boolean isSelectQuarter = false;
    private boolean isSelectYear = false;

    @Override
    public String getTitleName() {
        return "会员权益";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned to the framework, which attaches it.
        // initView reads rootView, so the assignment must come first.
        rootView = inflater.inflate(R.layout.fragment_vip_equity, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        tvVipEquityMouth = rootView.findViewById(R.id.tv_vip_equity_mouth);//月卡
        tvVipEquityContent = rootView.findViewById(R.id.tv_vip_equity_content);
        tvVipEquityPrice = rootView.findViewById(R.id.tv_vip_equity_price);//月会员价格
        tvVipEquityQuarter = rootView.findViewById(R.id.tv_vip_equity_quarter);//季卡
        tvVipQuarterPrice = rootView.findViewById(R.id.tv_vip_quarter_price);//季卡价格
        tvVipEquityYear = rootView.findViewById(R.id.tv_vip_equity_year);//年卡
        tvVipYearPrice = rootView.findViewById(R.id.tv_vip_year_price);//年卡价格

        rlVipMouth = rootView.findViewById(R.id.rl_vip_mouth);//月卡组件
        rlVipQuarter = rootView.findViewById(R.id.rl_vip_quarter);//季卡组件
        rlVipYear = rootView.findViewById(R.id.rl_vip_year);//年卡组件
        rvVipEquity = rootView.findViewById(R.id.rv_vip_equity);//权益recy

        tvVipEquityMouthUse = rootView.findViewById(R.id.tv_vip_equity_mouth_use);
        tvVipEquityQuarterUse = rootView.findViewById(R.id.tv_vip_equity_quarter_use);
        tvVipEquityYearUse = rootView.findViewById(R.id.tv_vip_equity_year_use);
        // The views must be looked up before these calls, because the request callbacks and click
        // listeners write to those view fields.
        initVipInfo();
        initListener();
    }


    //获取权益和价格
    private void initVipInfo() {
        List<VipEquityBean.DataListBean> vipEquityBeens = new ArrayList<>();
        // The adapter starts with an empty list and is attached at once. The list stays empty
        // until the benefits response replaces it through setData.
        rvVipEquity.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mVipEquityAdapter = new VipEquityAdapter(getContext(), vipEquityBeens);
        rvVipEquity.setAdapter(mVipEquityAdapter);

        /**
         * 获取会员权益
         */
        HashMap<String, Object> params01 = new HashMap<>();
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_GETVIPQUANYI, params01, new SpotsCallBack<VipEquityBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, VipEquityBean vipEquityBean) {
                // The whole response bean is handed to the adapter, which extracts the rows
                // itself.
                mVipEquityAdapter.setData(vipEquityBean);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });


        /**
         * 获取会员价格
         */
        HashMap<String, Object> params02 = new HashMap<>();
        // userId is not declared in this class; it is read from the inherited fragment state. The
        // benefits request above sends an empty map instead.
        params02.put("uid", userId);//用户ID
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_GETVIPPRICE, params02, new SpotsCallBack<VipInfoBean>(getActivity()) {
            // The quarter price is a field of this callback object rather than of the fragment, so
            // only the label keeps it after the response.
            private String jikaPrice;

            @Override
            public void onSuccess(Response response, VipInfoBean vipInfoBean) {
                yuekaPrice = vipInfoBean.getYuekaPrice();
                jikaPrice = vipInfoBean.getJikaPrice();
                niankaPrice = vipInfoBean.getNiankaPrice();
                // Each label is "$" plus the raw price string plus a unit suffix. For example, a
                // month price of "30" shows as "$30/月". No number formatting is applied.
                tvVipEquityPrice.setText("$" + yuekaPrice + "/月");
                tvVipQuarterPrice.setText("$" + jikaPrice + "/季");
                tvVipYearPrice.setText("$" + niankaPrice + "/年");
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });

    }

    private void initListener() {
        rlVipMouth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the already selected card leads to the purchase flow. Otherwise
                // the else branch only moves the selection here.
                if (isSelectMouth) {
                    new HintDialog(getActivity(), "确认要购买VIP月卡吗？", "取消", "确定", new HintDialog.OnClick() {
                        @Override
                        public void onLeftClickListener() {
                        }

                        @Override
                        public void onRightClickListener() {
                            // Month card orders use vipType "1". The cancel button does nothing,
                            // so the selection is kept.
                            createOrder("1");
                        }
                    }).show();
                } else {
                    // The selected card's text is white and the other cards' text is txt_33. Only
                    // the month card has a content line, so it is recoloured in every branch.
                    tvVipEquityMouth.setTextColor(getContext().getColor(R.color.white));
                    tvVipEquityPrice.setTextColor(getContext().getColor(R.color.white));
                    tvVipEquityContent.setTextColor(getContext().getColor(R.color.white));

                    tvVipEquityQuarter.setTextColor(getContext().getColor(R.color.txt_33));
                    tvVipQuarterPrice.setTextColor(getContext().getColor(R.color.txt_33));

                    tvVipEquityYear.setTextColor(getContext().getColor(R.color.txt_33));
                    tvVipYearPrice.setTextColor(getContext().getColor(R.color.txt_33));

                    isSelectMouth = true;
                    isSelectQuarter = false;
                    isSelectYear = false;
                    // The selected card's layout and its use label go first. The order of the
                    // arguments decides which card is highlighted.
                    setChangeColors(rlVipMouth, tvVipEquityMouthUse, rlVipQuarter, tvVipEquityQuarterUse, rlVipYear, tvVipEquityYearUse);
                }

            }
        });
        rlVipQuarter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectQuarter) {
                    new HintDialog(getActivity(), "确认要购买VIP季卡吗？", "取消", "确定", new HintDialog.OnClick() {
                        @Override
                        public void onLeftClickListener() {
                        }

                        @Override
                        public void onRightClickListener() {
                            // Quarter card orders use vipType "2".
                            createOrder("2");
                        }
                    }).show();
                } else {
                    tvVipEquityMouth.setTextColor(getContext().getColor(R.color.txt_33));
                    tvVipEquityPrice.setTextColor(getContext().getColor(R.color.txt_33));
                    tvVipEquityContent.setTextColor(getContext().getColor(R.color.txt_33));

                    tvVipEquityQuarter.setTextColor(getContext().getColor(R.color.white));
                    tvVipQuarterPrice.setTextColor(getContext().getColor(R.color.white));

                    tvVipEquityYear.setTextColor(getContext().getColor(R.color.txt_33));
                    tvVipYearPrice.setTextColor(getContext().getColor(R.color.txt_33));

                    isSelectMouth = false;
                    isSelectQuarter = true;
                    isSelectYear = false;
                    setChangeColors(rlVipQuarter, tvVipEquityQuarterUse, rlVipMouth, tvVipEquityMouthUse, rlVipYear, tvVipEquityYearUse);
                }

            }
        });
        rlVipYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelectYear) {
                    new HintDialog(getActivity(), "确认要购买VIP年卡吗？", "取消", "确定", new HintDialog.OnClick() {
                        @Override
                        public void onLeftClickListener() {
                        }

                        @Override
                        public void onRightClickListener() {
                            // Year card orders use vipType "3".
                            createOrder("3");
                        }
                    }).show();
                } else {
                    // Here the flags are set before the recolouring, unlike the other two
                    // branches. The order makes no difference because nothing in between reads the
                    // flags.
                    isSelectMouth = false;
                    isSelectQuarter = false;
                    isSelectYear = true;

                    tvVipEquityMouth.setTextColor(getContext().getColor(R.color.txt_33));
                    tvVipEquityPrice.setTextColor(getContext().getColor(R.color.txt_33));
                    tvVipEquityContent.setTextColor(getContext().getColor(R.color.txt_33));

                    tvVipEquityQuarter.setTextColor(getContext().getColor(R.color.txt_33));
                    tvVipQuarterPrice.setTextColor(getContext().getColor(R.color.txt_33));

                    tvVipEquityYear.setTextColor(getContext().getColor(R.color.white));
                    tvVipYearPrice.setTextColor(getContext().getColor(R.color.white));

                    // Year is passed first, so it gets the selected background and the only
                    // visible use label.
                    setChangeColors(rlVipYear, tvVipEquityYearUse, rlVipQuarter, tvVipEquityQuarterUse, rlVipMouth, tvVipEquityMouthUse);
                }

            }
        });
    }

    /**
     * Gives the first layout the selected background and shows its label. It gives the second and
     * third layouts the unselected background and hides their labels with GONE, so they take no
     * space.
     */
    public void setChangeColors(RelativeLayout rl1, TextView tv1, RelativeLayout rl2, TextView tv2, RelativeLayout rl3, TextView tv3) {
        rl1.setBackgroundResource(R.drawable.bg_vip_equity_select);
        tv1.setVisibility(View.VISIBLE);

        rl2.setBackgroundResource(R.drawable.bg_vip_equity_no_select);
        tv2.setVisibility(View.GONE);

        rl3.setBackgroundResource(R.drawable.bg_vip_equity_no_select);
        tv3.setVisibility(View.GONE);
    }

    /**
     * Posts the user id and the vipType code ("1", "2" or "3") to create an order. The confirm
     * buttons in the card dialogs are the only shown callers.
     */
    public void createOrder(String vipType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("vipType", vipType);

        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_CREATEVIPORDER, params, new SpotsCallBack<CreateVipOrderBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, CreateVipOrderBean vipInfoBean) {
                Bundle bundle = new Bundle();
                // The pay screen receives the server's orderId and money, plus the locally chosen
                // vipType, which is carried through unchanged from the tap.
                bundle.putString("orderId", vipInfoBean.getOrderId());
                bundle.putString("vipType", vipType);
                bundle.putString("money", vipInfoBean.getMoney());
                // Navigation happens only when the order request succeeds. On error the user stays
                // on this screen with the same selection.
                ActivitySwitcher.startFragment(getActivity(), VipPayOrderFra.class, bundle);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }
        });

    }
}
