/*
 * Shows a list of pay detail records filtered by a month and a type code, and lets the user change
 * either filter through a dialog picker. initFragment sets up the views, then the list and refresh
 * layout, then the presenter, and then asks for the first page. Pull-to-refresh, load-more and
 * each picker confirmation all call presenter.platformPayDetails with the current month and type
 * fields. The presenter answers through platformPayList, which ends the running refresh or
 * load-more animation and replaces the list contents, and through enableNoMore, which turns
 * load-more off. The isDismiss flag is shared by both pickers, and the other filter label stays
 * disabled while a picker is showing.
 */
package com.telmeno.sdk.ui.pay;

import android.app.Dialog;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.bean.pay.PayDetailsItem;
import com.telmeno.sdk.entity.PayTypeItem;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.presenter2.pay.PlatformMoneyPresenter;
import com.telmeno.sdk.ui.FloatActivity;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;
import com.telmeno.sdk.weiget.pickerview.builder.OptionsPickerBuilder;
import com.telmeno.sdk.weiget.pickerview.builder.TimePickerBuilder;
import com.telmeno.sdk.weiget.pickerview.listener.CustomListener;
import com.telmeno.sdk.weiget.pickerview.listener.OnDismissListener;
import com.telmeno.sdk.weiget.pickerview.listener.OnOptionsSelectListener;
import com.telmeno.sdk.weiget.pickerview.listener.OnTimeSelectListener;
import com.telmeno.sdk.weiget.pickerview.view.OptionsPickerView;
import com.telmeno.sdk.weiget.pickerview.view.TimePickerView;
import com.telmeno.sdk.weiget.scwang.refresh.footer.ThreeClassicsFooter;
import com.telmeno.sdk.weiget.scwang.refresh.header.ThreeClassicsHeader;
import com.telmeno.sdk.weiget.scwang.refresh.layout.SmartRefreshLayout;
import com.telmeno.sdk.weiget.scwang.refresh.layout.api.RefreshLayout;
import com.telmeno.sdk.weiget.scwang.refresh.layout.listener.OnLoadMoreListener;
import com.telmeno.sdk.weiget.scwang.refresh.layout.listener.OnRefreshListener;
import com.telmeno.sdk.widget.recyclerview.itemDecoration.decorations.GridLayoutDivider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PayDetailsFragment extends BaseFirstFragment implements IViewContract.IPlatformPayView {

    //列表相关
    private PayDetailsAdapter adapter;
    /**
     * The adapter is built from this instance, and platformPayList changes its contents in place
     * instead of assigning a new list.
     */
    public List<PayDetailsItem> list = new ArrayList<>();

    //布局
    private FrameLayout frameLayout;
    private TextView monthView, typeView;  //月份、充值类型
    private SmartRefreshLayout refreshLayout;  // 刷新布局
    private RecyclerView recyclerView; // 列表控件

    //页面所需参数
    private String month = "";
    /**
     * Type code "0" is the first entry ("全部") built in showTypePicker(). It must stay in step
     * with selectedTypeIndex and the initial label.
     */
    private String type = "0";
    /**
     * Passed to setSelectOptions so the type picker reopens on the row chosen last time.
     */
    private int selectedTypeIndex = 0; //默认选中全部
    private OptionsPickerView pvOptions;
    private TimePickerView pvTime;

    private PlatformMoneyPresenter presenter;
    /**
     * True while no picker is showing; each show method sets it false before building its picker,
     * and each picker's dismiss listener sets it back to true.
     */
    private Boolean isDismiss = true;

    @Override
    public View getContentView() {
        // The layout is looked up by name through MResource at runtime and inflated without a
        // parent.
        mContentView = LayoutInflater.from(getActivity()).inflate(
                MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_pay_details"), null);
        return mContentView;
    }

    @Override
    public void initFragment() {
        // The order matters: initListener uses the views found in initView, and initData's first
        // request can call back into platformPayList, which needs the adapter and refresh layout
        // to exist already.
        initView();
        initListener();
        initData();
    }

    @Override
    public void firstLoadData() {

    }

    @Override
    public void closePageFragment() {

    }

    private void initView() {
        mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_pay_details_back"))
                .setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FloatActivity) getContext()).goChildFragmentBack();
                    }
                }));

        refreshLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_refresh_layout"));
        recyclerView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_recyclerView"));
        monthView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_month"));
        typeView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_type"));
        frameLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "wan58_frameLayout"));
        //月份点击
        monthView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type label is disabled while the month picker is open and re-enabled by that
                // picker's dismiss listener.
                typeView.setEnabled(false);
                // The arrow points up while the picker is open; the dismiss listener puts the down
                // arrow back.
                monthView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(v.getContext(), "drawable", "wan58_ic_triangle_up"), 0);
                showMonthPicker();
            }
        }));
        //类型点击
        typeView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthView.setEnabled(false);
                typeView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(v.getContext(), "drawable", "wan58_ic_triangle_up"), 0);
                showTypePicker();
            }
        }));
        // The starting label matches the default type "0", which is row 0 of the type picker.
        typeView.setText("全部");
    }

    private void initListener() {

        //recyclerview绘制分割线
        GridLayoutDivider divider = new GridLayoutDivider.Builder()
                .setOrientation(LinearLayoutManager.VERTICAL)
                .drawTopEdgeDivider(true)
                .drawBottomEdgeDivider(true)
                .drawLREdgesDivider(true)
                .setDividerColor(Color.TRANSPARENT)
                .setSideDividerColor(Color.TRANSPARENT)
                .build();

        // 数据
        adapter = new PayDetailsAdapter(list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(divider);

        //刷新样式
        refreshLayout.setRefreshHeader(new ThreeClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ThreeClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // A pull-to-refresh passes true, like refresh(); load-more below passes false, and
                // both send the current month and type filters.
                presenter.platformPayDetails(true,month,type);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                presenter.platformPayDetails(false,month,type);
            }
        });
    }


    @Override
    public void enableNoMore(boolean isNoMore) {
        // When the presenter reports there is no more data, the load-more footer is turned off, so
        // further pulls do not reach the presenter.
        refreshLayout.setEnableLoadMore(!isNoMore);
    }


    private void initData() {
        presenter = new PlatformMoneyPresenter();
        // Attached before refresh() so the first result can be delivered to this view; it is
        // detached in onDestroy.
        presenter.attachView(this);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching stops the presenter from calling back into views that are being destroyed.
        presenter.detachView();
    }

    @Override
    public void platformPayList(List<PayDetailsItem> payOrderListBeans) {
        // Whichever animation is running gets finished: a pull-to-refresh ends the header, and any
        // other request, such as load-more, ends the footer.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        // The incoming list replaces the current contents on both refresh and load-more, and
        // nothing here appends; an empty result clears the screen.
        list.clear();
        list.addAll(payOrderListBeans);
        adapter.notifyDataSetChanged();


    }


    //刷新列表
    private void refresh() {
        // Used for the first load and after each picker choice, always with the current month and
        // type.
        presenter.platformPayDetails(true,month,type);
    }


    @Override
    public void showLoading() {
        // The base loading indicator is skipped when the refresh header or the load-more footer is
        // already showing progress.
        if(!refreshLayout.isRefreshing() && !refreshLayout.isLoading()){
            super.showLoading();
        }
    }

    private void showMonthPicker() {
        // 控制时间范围（起始、结束）
        //获取系统时间
        Date date = new Date(System.currentTimeMillis());
        // Each pattern ends with a space, and Double.parseDouble ignores surrounding whitespace,
        // so "MM " yields the two-digit month as a number that is then cast to int.
        int currentYear = (int) Double.parseDouble(new SimpleDateFormat("yyyy ").format(date));
        int currentMonth = (int) Double.parseDouble(new SimpleDateFormat("MM ").format(date));
        int currentDay = (int) Double.parseDouble(new SimpleDateFormat("dd ").format(date));
        // Defaults to now, so the picker opens on the current month, not on the month chosen
        // before.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, hence currentMonth - 1; ending the range on today keeps
        // future months from being chosen.
        endDate.set(currentYear, currentMonth - 1, currentDay);

        // The date values are computed first, but nothing is built if another picker is already
        // open.
        if(!isDismiss){
            return;
        }else{
            isDismiss=false;
        }
        pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date becomes a "yyyy-MM" string used both as the label and as the
                // month filter; the local name shadows the field, hence
                // PayDetailsFragment.this.month.
                String month = DateFormat.format("yyyy-MM", date).toString();
                monthView.setText(month);
                PayDetailsFragment.this.month = month;
                refresh();
            }
        })
                .setContentTextSize(16)
                .setTextColorCenter(Color.parseColor("#ff333333"))
                .setLineSpacingMultiplier(2.4f)
                .isCenterLabel(false)
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年、月
                .setLabel("年", "月", "", "", "", "")
                .isDialog(true)//是否显示为对话框样式
                .setLayoutRes(MResource.getIdByName(getContext(), "layout", "wan58_pickerview_time"), new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The buttons come from the custom layout, and their ids are resolved with
                        // the fragment view's context.
                        final TextView tvCancel = v.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "btnCancel"));
                        final TextView tvSubmit = v.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "btnSubmit"));
                        final TextView tvTitle = v.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "tvTitle"));
                        tvTitle.setText("选择日期");
                        // Submit must call returnData so onTimeSelect fires before the dialog
                        // closes; cancel only dismisses, so the filter stays as it was.
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvTime.returnData();
                                pvTime.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvTime.dismiss();
                            }
                        });
                    }
                })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setOutSideCancelable(false)//点击外部不可dismiss
                .build();
        // Runs for both submit and cancel, releasing the isDismiss guard, re-enabling the type
        // label and restoring the down arrow.
        pvTime.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        isDismiss = true;
                        typeView.setEnabled(true);
                        monthView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(getContext(), "drawable", "wan58_ic_triangle_down"), 0);
                    }
                });
        // The dialog can be null, so the rounded background and half-strength dim are applied only
        // when both the dialog and its window exist.
        Dialog dialog = pvTime.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(MResource.getIdByName(getContext(), "drawable", "wan58_drawable_white_round_small"));
                window.setDimAmount(0.5f);
            }
        }

        // The picker is shown only after the dismiss listener and window styling are in place.
        pvTime.show();
    }

    private void showTypePicker() {
        // Row order must match the type codes. selectedTypeIndex indexes this list, and row 0
        // matches the default type "0".
        final List<PayTypeItem> payTypeList = new ArrayList<>();
        final List<String> nameList = new ArrayList<>();
        payTypeList.add(new PayTypeItem("全部", "0"));
        payTypeList.add(new PayTypeItem("充值", "1"));
        payTypeList.add(new PayTypeItem("消费", "2"));
        payTypeList.add(new PayTypeItem("回退", "3"));
        // Names are copied in the same order, so a row index in the picker is also an index into
        // payTypeList.
        for (PayTypeItem payTypeItem : payTypeList) {
            nameList.add(payTypeItem.name);
        }
        // Same guard as the month picker: the lists are built, but no second picker opens while
        // one is showing.
        if(!isDismiss){
            return;
        }else{
            isDismiss=false;
        }
        pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                selectedTypeIndex = options1;
                // options1 indexes payTypeList; for example, choosing the third row gives options1
                // = 2, so type becomes "2" and the label comes from the same item.
                type = payTypeList.get(options1).type;
                typeView.setText(payTypeList.get(options1).name);
                refresh();
            }
        })
                .setLayoutRes(MResource.getIdByName(getContext(), "layout", "wan58_pickerview_options"), new CustomListener() {
                    @Override
                    public void customLayout(View view) {
                        final TextView tvCancel = view.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "btnCancel"));
                        final TextView tvSubmit = view.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "btnSubmit"));
                        final TextView tvTitle = view.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "tvTitle"));
                        tvTitle.setText("选择充值类型");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData triggers onOptionsSelect before dismissing; cancel
                                // below only closes the dialog.
                                pvOptions.returnData();
                                pvOptions.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvOptions.dismiss();
                            }
                        });

                    }
                })
                .setTitleText("选择充值类型")
                .setSubmitText("确认")
                .setCancelText("取消")
                .setSubCalSize(14)
                .setTitleSize(14)
                .setCancelColor(Color.parseColor("#ff999999"))
                .setSubmitColor(Color.parseColor("#ffF3B65C"))
                .setTitleColor(Color.parseColor("#ff323233"))
                .setTitleBgColor(Color.WHITE)
                .setContentTextSize(16)
                .setTextColorCenter(Color.parseColor("#ff333333"))
                .setLineSpacingMultiplier(2.4f)
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(selectedTypeIndex)
                .isDialog(true)
                .setOutSideCancelable(false)//点击外部不可dismiss
                .build();
        // Only one column of names is set, so option2 and options3 in the select callback are not
        // used.
        pvOptions.setPicker(nameList);
        // Mirrors the month picker's listener, but re-enables the month label and resets the type
        // arrow.
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                isDismiss = true;
                monthView.setEnabled(true);
                typeView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(getContext(), "drawable", "wan58_ic_triangle_down"), 0);
            }
        });
        // The same null checks and styling as the month picker's dialog.
        Dialog dialog = pvOptions.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(MResource.getIdByName(getContext(), "drawable", "wan58_drawable_white_round_small"));
                window.setDimAmount(0.5f);
            }
        }

        pvOptions.show();
    }
}
