/*
 * Shows the details of one order. The two-argument constructor stores type and orderId in the
 * arguments bundle, and initFragment reads them back, binds the views and asks an OrderPresenter
 * for the order. The presenter answers through waterDetails, which fills the text views, loads the
 * logo as a circle with a fallback drawable, and colors the two status lines by status. Every
 * view, layout and drawable is found by resource name through MResource at run time. The presenter
 * is attached in initData and detached in onDestroy.
 */
package com.telmeno.sdk.ui.water;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.sdk.base.BaseFirstFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telmeno.sdk.bean.water.OrderInfoBean;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.presenter2.water.OrderPresenter;
import com.telmeno.sdk.ui.FloatActivity;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;

public class WaterDetailsFragment extends BaseFirstFragment implements IViewContract.IWaterDetailsView {
    /**
     * Order kind and id, copied out of the arguments in initFragment and passed unchanged to the
     * presenter.
     */
    private String type;
    private String orderId;

    /**
     * Created and attached in initData and detached in onDestroy, so its lifetime follows the
     * fragment's.
     */
    private OrderPresenter presenter;
    private TextView payTypeView;
    private TextView payStatusView;
    private TextView orderTimeView;
    private TextView orderCodeView;
    private TextView shipmentsStatusView;
    private TextView gameNameView;
    private TextView moneyView;
    private ImageView logoView;

    /**
     * The system makes the page again with this one when the menu is recreated; type and orderId
     * come back from the arguments.
     */
    public WaterDetailsFragment() {
    }

    /**
     * The bundle keys "type" and "orderId" must match the keys read back in initFragment; null
     * values are stored as given and reach the presenter unchanged.
     */
    public WaterDetailsFragment(String type, String orderId) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("orderId", orderId);
        setArguments(args);
    }

    @Override
    public void firstLoadData() {

    }

    @Override
    public void initFragment() {
        type = getArguments().getString("type");
        orderId = getArguments().getString("orderId");
        // initView must run before initData, because the presenter's answer is written into the
        // view fields that initView fills. Those fields come from mContentView, which
        // getContentView must already have inflated.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        presenter = new OrderPresenter();
        presenter.attachView(this);
        presenter.orderInfo(type, orderId);
    }

    private void initListener() {

    }

    private void initView() {
        // The back control asks the hosting activity to pop the child fragment; the cast means the
        // host must be a FloatActivity, or the click throws ClassCastException.
        mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_water_back")).setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FloatActivity) getContext()).goChildFragmentBack();
            }
        }));
        logoView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_logo"));
        gameNameView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_game_name"));
        moneyView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_money"));
        payTypeView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_pay_type"));
        payStatusView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_pay_status"));
        shipmentsStatusView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_shipments_status"));
        orderTimeView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_order_time"));
        orderCodeView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_order_code"));
    }

    @Override
    public View getContentView() {
        // Inflates with a null parent, so no container layout params are applied to the root; the
        // view is kept in mContentView, which initView and setupData read.
        mContentView = LayoutInflater.from(getActivity()).inflate(
                MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_water_details"),
                null);
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initData.
        presenter.detachView();
    }

    /**
     * Callback from the presenter with the loaded order; it only forwards to setupData.
     */
    @Override
    public void waterDetails(OrderInfoBean orderInfoBean) {
        setupData(orderInfoBean);
    }

    @Override
    public void closePageFragment() {

    }

    private void setupData(OrderInfoBean orderInfoBean) {
        gameNameView.setText(orderInfoBean.gameName);
        // The amount is concatenated with 元 directly, so an amount of 6 shows as 6元.
        moneyView.setText(orderInfoBean.amount + "元");
        payTypeView.setText(orderInfoBean.payTypeStr);
        payStatusView.setText(orderInfoBean.statusStr);
        shipmentsStatusView.setText(orderInfoBean.cpStatusStr);
        orderTimeView.setText(orderInfoBean.createTime);
        orderCodeView.setText(orderInfoBean.orderId);
        // The same drawable serves as the placeholder while loading and as the image when loading
        // fails.
        RequestOptions options = new RequestOptions()
                .placeholder(MResource.getIdByName(mContentView.getContext(), "drawable", "wan58_ic_defaule_head"))
                .error(MResource.getIdByName(mContentView.getContext(), "drawable", "wan58_ic_defaule_head"));
        // The circle crop is applied first and the placeholder options are merged on top, so both
        // end up in one request.
        RequestOptions requestOptionsTransform = RequestOptions.circleCropTransform();
        Glide.with(getContext())
                .asBitmap()
                .load(orderInfoBean.logo)
                .apply(requestOptionsTransform)
                .apply(options)
                .into(logoView);
        // Only status 0 and status 1 change the colors, and both status lines get the same color.
        // Any other status keeps whatever color the views already had, including a color set by an
        // earlier call.
        if (orderInfoBean.status==0){
            payStatusView.setTextColor(Color.parseColor("#F15847"));
            shipmentsStatusView.setTextColor(Color.parseColor("#F15847"));
        }else if(orderInfoBean.status==1){
            payStatusView.setTextColor(Color.parseColor("#333333"));
            shipmentsStatusView.setTextColor(Color.parseColor("#333333"));
        }
    }
}
