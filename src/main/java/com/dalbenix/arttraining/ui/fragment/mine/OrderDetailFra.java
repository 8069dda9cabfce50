/*
 * Shows one record fetched from URL_ORDERDETAIL using the id argument: a thumbnail, title,
 * content, count, two prices, a number, a date and a payment method. initView finds the views and
 * calls initDetail. initDetail sends the request and then attaches the thumbnail click. The
 * success callback saves kechengId, and the click handler reads that field to open
 * VideoDetailActivity.
 */
package com.dalbenix.arttraining.ui.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dorrivik.baselibrary.biz.ActivitySwitcher;
import com.dorrivik.baselibrary.fragment.TitleFragment;
import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.http.SpotsCallBack;
import com.dorrivik.baselibrary.http.Url;
import com.dorrivik.baselibrary.utils.GlideUtil;
import com.dalbenix.arttraining.R;
import com.dalbenix.arttraining.entry.OrderDetailBean;
import com.dalbenix.arttraining.ui.activity.VideoDetailActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class OrderDetailFra extends TitleFragment {

    private String id;
    /**
     * Null until the detail request succeeds; a thumbnail click before then passes null as the id
     * extra.
     */
    private String kechengId;
    private ImageView ivMineOrder;
    private TextView orderDetailNum, orderDetailTime, orderDetailPayway, orderDetailStatu,
            orderDetailRemark, orderDetailPrice, tvOrderDetailTitle, tvOrderDetailContent,
            tvOrderDetailLink, tvOrderDetailPrice;
    private CardView cardMineOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_detail, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        // The id argument is required here; initDetail sends it as orderId.
        id = getArguments().getString("id");
        ivMineOrder = rootView.findViewById(R.id.iv_mine_order);
        tvOrderDetailTitle = rootView.findViewById(R.id.tv_order_detail_title);
        tvOrderDetailContent = rootView.findViewById(R.id.tv_order_detail_content);
        tvOrderDetailLink = rootView.findViewById(R.id.tv_order_detail_link);
        tvOrderDetailPrice = rootView.findViewById(R.id.tv_order_detail_price);
        orderDetailNum = rootView.findViewById(R.id.order_detail_num);
        orderDetailTime = rootView.findViewById(R.id.order_detail_time);
        orderDetailPayway = rootView.findViewById(R.id.order_detail_payway);
        orderDetailStatu = rootView.findViewById(R.id.order_detail_statu);
        orderDetailRemark = rootView.findViewById(R.id.order_detail_remark);
        orderDetailPrice = rootView.findViewById(R.id.order_detail_price);
        initDetail();
    }

    private void initDetail() {
        Map<String, Object> param = new HashMap<>();
        param.put("orderId", id);
        OkHttpHelper.getInstance().post_json(getActivity(), Url.URL_ORDERDETAIL, param, new SpotsCallBack<OrderDetailBean>(getActivity()) {
            @Override
            public void onSuccess(Response response, OrderDetailBean orderDetailBean) {
                kechengId = orderDetailBean.getKechengId();
                GlideUtil.setImag(mContext, orderDetailBean.getThumbnail(), ivMineOrder);
                tvOrderDetailTitle.setText(orderDetailBean.getTitle());
                tvOrderDetailContent.setText(orderDetailBean.getContent());
                // The count is shown with the 节 suffix appended.
                tvOrderDetailLink.setText(orderDetailBean.getZhangjie() + "节");
                // These are two different values: getPrice goes to the header price and getMoney
                // to the payment price below it, both prefixed with ¥.
                tvOrderDetailPrice.setText("¥" + orderDetailBean.getPrice());
                orderDetailNum.setText(orderDetailBean.getOrderNumber());
                orderDetailTime.setText(orderDetailBean.getPayDate());
                // A switch on a String throws if getPayType returns null; codes other than 1, 2
                // and 3 leave the pay-way view with its layout text.
                switch (orderDetailBean.getPayType()) {
                    case "1":
                        orderDetailPayway.setText("钱包余额支付");
                        break;
                    case "2":
                        orderDetailPayway.setText("微信支付");
                        break;
                    case "3":
                        orderDetailPayway.setText("支付宝支付");
                        break;
                }
                orderDetailPrice.setText("¥" + orderDetailBean.getMoney());
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }
        });

        // Attached right after the request is sent, not in the callback, so it is live before
        // kechengId is set.
        ivMineOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                // The course id is passed under the key id.
                intent.putExtra("id", kechengId);
                ActivitySwitcher.start(getActivity(), intent);
            }
        });
    }

    @Override
    public String getTitleName() {
        return "订单详情";
    }
}
