/*
 * Shows the user's order list filtered by a month and a recharge type, with pull-to-refresh,
 * load-more and two dialog pickers for changing the filters. initFragment wires everything up in
 * order: it finds the views, attaches the adapter and refresh listeners, then attaches the
 * OrderPresenter and requests the first load. Every request goes through presenter.order with the
 * current month and type fields. Results come back through orderList, enableNoMore and
 * showLoading. The shared isDismiss flag, together with disabling the opposite filter view, keeps
 * at most one picker open at a time.
 */
package com.telmeno.sdk.ui.water;

import android.app.Dialog;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.bean.water.OrderItem;
import com.telmeno.sdk.entity.PayTypeItem;
import com.telmeno.sdk.listener.OnInterfaceCalled;
import com.telmeno.sdk.mvp.IViewContract;
import com.telmeno.sdk.mvp.presenter2.water.OrderPresenter;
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
import com.w58.sdk.utils.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WaterCenterFragment extends BaseFirstFragment implements IViewContract.IOrderView {
    /**
     * The same list object is handed to WaterAdapter. orderList replaces its contents in place, so
     * the adapter sees the new rows.
     */
    public List<OrderItem> list = new ArrayList<>();
    private WaterAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private OrderPresenter presenter;
    private TextView monthView;
    private TextView gamePayView;
    /**
     * Month filter in yyyy-MM form. initView sets it to the current month before the first
     * request, and the month picker overwrites it.
     */
    private String month = "";
    /**
     * Recharge type code sent with every list request, with cancel calls and to the details page.
     * "1" matches the first option of the type picker and "2" the second.
     */
    private String type = "1";
    private FrameLayout frameLayout;
    private OptionsPickerView pvOptions;
    private TimePickerView pvTime;
    /**
     * Index of the last chosen type, so the type picker reopens on that option.
     */
    private int selectedTypeIndex = 0;
    /**
     * True while no picker is open. Each show method sets it false and each picker's dismiss
     * listener sets it back, so a second tap while a dialog is up does nothing.
     */
    private Boolean isDismiss = true;

    /**
     * Opens a year-and-month picker preselected on now and bounded from a fixed start year up to
     * today. A submitted choice updates month and reloads the list.
     */
    private void showMonthPicker() {
        Date nowDate = new Date(System.currentTimeMillis());

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy ");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM ");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd ");

        //格式末尾带空格，Double.parseDouble 解析时会忽略空格
        int currentYear = (int) Double.parseDouble(yearFormat.format(nowDate));
        // Each field is parsed from the date formatted with a trailing space, so a month formatted
        // as "03 " becomes 3.
        int currentMonth = (int) Double.parseDouble(monthFormat.format(nowDate));
        int currentDay = (int) Double.parseDouble(dayFormat.format(nowDate));
        //获取当前日期
        Calendar selectedDate = Calendar.getInstance();
        //起始日期
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        //结束日期为今天
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 3 is set as index 2. The end bound is today, so
        // no future month can be picked.
        endDate.set(currentYear, currentMonth - 1, currentDay);
        // The guard runs only after the range is built. If a picker is already showing, it stops a
        // second one from being created.
        if (!isDismiss) {
            return;
        }
        isDismiss = false;
        //只选择年和月
        pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the year and month columns are enabled by setType, so the chosen Date is
                // reduced to yyyy-MM, the same form initView uses.
                CharSequence yearMonth = DateFormat.format("yyyy-MM", date);
                monthView.setText(yearMonth.toString());
                month = yearMonth.toString();

                // Reloads from the first request with the new month and the unchanged type.
                refresh();
            }
        })
                .setContentTextSize(16)
                .setTextColorCenter(Color.parseColor("#ff333333"))
                .setLineSpacingMultiplier(2.4f)
                .isCenterLabel(false)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("年", "月", "", "", "", "")
                .isDialog(true)
                .setLayoutRes(MResource.getIdByName(getContext(), "layout", "wan58_pickerview_time"), new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own buttons, so submit and cancel are
                        // wired here. Submit calls returnData before dismissing; cancel only
                        // dismisses.
                        final TextView tvCancel = v.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "btnCancel"));

                        final TextView btnSubmit = v.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "btnSubmit"));
                        TextView tvTitle = v.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "tvTitle"));
                        tvTitle.setText("选择日期");
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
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
                .setOutSideCancelable(false)
                .build();
        // Undoes what the monthView click did: it re-enables the type view, turns the arrow back
        // down and clears the open-picker flag, whether the dialog closed by submit or by cancel.
        pvTime.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                isDismiss = true;
                gamePayView.setEnabled(true);
                monthView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(getContext(), "drawable", "wan58_ic_triangle_down"), 0);

            }
        });
        // The dialog window is styled after build and before show, with a rounded background
        // drawable and the content behind it dimmed by half.
        Dialog dialog = pvTime.getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawableResource(MResource.getIdByName(getContext(), "drawable", "wan58_drawable_white_round_small"));//圆角白色背景
                dialogWindow.setDimAmount(0.5f);
            }
        }
        pvTime.show();
    }

    /**
     * Runs last in initFragment, so the presenter is attached only after the views, adapter and
     * listeners exist and its first result has somewhere to go.
     */
    private void initData() {
        presenter = new OrderPresenter();
        presenter.attachView(this);

        refresh();
    }

    private void initListener() {

        // Transparent 12dp gaps above, below and beside the rows.
        GridLayoutDivider divider = new GridLayoutDivider.Builder()
                .setOrientation(RecyclerView.VERTICAL)
                .drawTopEdgeDivider(true)
                .drawBottomEdgeDivider(true)
                .drawLREdgesDivider(true)
                .setDividerColor(Color.TRANSPARENT)
                .setSideDividerColor(Color.TRANSPARENT)
                .setDividerThickness(DisplayUtil.dp2px(getContext(), 12))
                .build();

        adapter = new WaterAdapter(list, new WaterAdapter.Callback() {
            // A row tap opens the details fragment through FloatActivity, passing the current type
            // and the item's orderId as a string. The cast requires the hosting context to be a
            // FloatActivity.
            @Override
            public void callback(OrderItem item) {
                ((FloatActivity) getContext()).goChildFragmentForWord(new WaterDetailsFragment(type, item.orderId + ""));
            }

            @Override
            public void cancelOrder(String orderId) {
                // Cancels under the current type. On success it shows a toast and reloads the
                // list; on failure nothing changes here.
                presenter.cancelOrder(type, orderId, new OnInterfaceCalled() {
                    @Override
                    public void onCall(boolean isSuccess) {
                        if (isSuccess) {
                            showToast("取消成功");
                            refresh();
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(divider);


        //下拉刷新与上拉加载
        refreshLayout.setRefreshHeader(new ThreeClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ThreeClassicsFooter(getContext()));
        // Pull-to-refresh and load-more both send the current month and type, differing only in
        // the first argument: true to refresh, false to load more.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                presenter.order(true, month, type);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                presenter.order(false, month, type);
            }
        });
    }

    private void initView() {
        // Reads mContentView, which getContentView assigns, so the layout must be inflated before
        // initFragment runs.
        refreshLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_refresh_layout"));
        recyclerView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_recyclerView"));
        monthView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_month"));
        gamePayView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_game_pay"));
        frameLayout = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_frameLayout"));

        // Opening a picker disables the other filter view and turns this view's arrow up. The
        // picker's dismiss listener reverses both.
        monthView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gamePayView.setEnabled(false);
                monthView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(v.getContext(), "drawable", "wan58_ic_triangle_up"), 0);
                showMonthPicker();

            }
        }));
        gamePayView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthView.setEnabled(false);
                gamePayView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(v.getContext(), "drawable", "wan58_ic_triangle_up"), 0);
                showTypePicker();

            }
        }));
        // The default month filter is the current month. It is set here, before initData, so the
        // first request already carries it.
        CharSequence yearMonth = DateFormat.format("yyyy-MM", new Date());

        monthView.setText(yearMonth.toString());
        month = yearMonth.toString();
        // This label matches the default type "1".
        gamePayView.setText("游戏充值");
    }

    /**
     * Opens a one-column picker with the two recharge types. A submitted choice updates type, the
     * remembered index and the label, then reloads the list.
     */
    private void showTypePicker() {
        //选项选择器
        final List<PayTypeItem> payTypeList = new ArrayList<>();
        final List<String> optionList = new ArrayList<>();
        payTypeList.add(new PayTypeItem("游戏充值", "1"));
        payTypeList.add(new PayTypeItem("平台币充值", "2"));

        // optionList keeps payTypeList's order, so the picker's selected index maps straight back
        // to a PayTypeItem.
        for (PayTypeItem payTypeItem : payTypeList) {
            optionList.add(payTypeItem.name);
        }
        if (!isDismiss) {
            return;
        }
        isDismiss = false;
        pvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                selectedTypeIndex = options1;
                // Only the first-level index matters in this one-column picker; for example, index
                // 1 gives type "2".
                type = payTypeList.get(options1).type;
                gamePayView.setText(payTypeList.get(options1).name);

                refresh();
            }
        })
                .setLayoutRes(MResource.getIdByName(getContext(), "layout", "wan58_pickerview_options"), new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        // As in the month picker, submit calls returnData before dismissing, and
                        // cancel only dismisses.
                        final TextView tvCancel = v.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "btnCancel"));
                        final TextView btnSubmit = v.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "btnSubmit"));
                        TextView tvTitle = v.findViewById(MResource.getIdByName(mContentView.getContext(), "id", "tvTitle"));
                        tvTitle.setText("选择充值类型");
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                .setTitleBgColor(Color.parseColor("#ffffffff"))
                .setContentTextSize(16)
                .setTextColorCenter(Color.parseColor("#ff333333"))
                .setLineSpacingMultiplier(2.4f)
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(selectedTypeIndex)
                .isDialog(true)
                .setOutSideCancelable(false)
                .build();

        pvOptions.setPicker(optionList);//一级选择器
        // Clears the open-picker flag, re-enables the month view and turns this arrow back down,
        // reversing the gamePayView click.
        pvOptions.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                isDismiss = true;
                monthView.setEnabled(true);
                gamePayView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(getContext(), "drawable", "wan58_ic_triangle_down"), 0);

            }
        });
        Dialog dialog = pvOptions.getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawableResource(MResource.getIdByName(getContext(), "drawable", "wan58_drawable_white_round_small"));//圆角白色背景
                dialogWindow.setDimAmount(0.5f);
            }
        }
        pvOptions.show();
    }

    /**
     * Reloads from the first request with the current filters. It is used at startup, after either
     * picker makes a choice and after a successful cancel.
     */
    private void refresh() {
        presenter.order(true, month, type);
    }

    @Override
    public void closePageFragment() {

    }

    @Override
    public void enableNoMore(boolean isNoMore) {
        // Load-more is switched off when the presenter reports no more data and back on when it
        // reports more.
        refreshLayout.setEnableLoadMore(!isNoMore);
    }

    @Override
    public void firstLoadData() {

    }

    @Override
    public View getContentView() {
        // Inflated without a parent. mContentView must be set here because initView and both
        // pickers look up ids through its context.
        mContentView = LayoutInflater.from(getActivity()).inflate(
                MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_water_center"), null);
        return mContentView;
    }

    @Override
    public void initFragment() {
        initView();
        initListener();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created in initData, so this call relies on initFragment having run.
        presenter.detachView();
    }

    @Override
    public void orderList(List<OrderItem> listTemp) {
        // Stops whichever indicator started the request: the header if refreshing, otherwise the
        // footer. The footer branch also covers requests made through refresh() with no gesture.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
        // Contents are replaced, not appended, so whatever list the presenter delivers is exactly
        // what is shown, for both refresh and load-more.
        list.clear();
        list.addAll(listTemp);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        // The base loading view appears only for requests not started by a gesture, such as the
        // first load and filter changes, because a pull or load-more already shows its own
        // indicator.
        if (!refreshLayout.isRefreshing() && !refreshLayout.isLoading()) {
            super.showLoading();
        }
    }
}
