/*
 * Builds the recharge screen: a fixed grid of amounts that writes into an editable amount field, a
 * choice between the logged-in account and a typed other account, and a collapsible grid of pay
 * types loaded from the server. initFragment sets up views, then listeners, then the presenter,
 * and then registers a payment-result listener with PayManager, which onDestroy removes. The
 * confirm button sends payType, amount, accountType and username to the presenter. Those four
 * fields are updated by the listeners. A returned order is passed to PayManager.pay, and after a
 * reported success the platform-coin balance is fetched again.
 */
package com.telmeno.sdk.ui.pay;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.sdk.base.BaseFirstFragment;
import com.telmeno.sdk.UserManager;
import com.telmeno.sdk.bean.pay.PayBean;
import com.telmeno.sdk.bean.pay.PayTypeBean;
import com.telmeno.sdk.bean.pay.PlatformBean;
import com.telmeno.sdk.dialog.NormalDialog;
import com.telmeno.sdk.listener.OnInterfaceCalledData;
import com.telmeno.sdk.listener.OnPayResultListenter;
import com.telmeno.sdk.mvp.presenter2.pay.PlatformMoneyPresenter;
import com.telmeno.sdk.ui.FloatActivity;
import com.telmeno.sdk.util.MResource;
import com.telmeno.sdk.view.OnClick;
import com.telmeno.sdk.widget.recyclerview.itemDecoration.decorations.GridLayoutDivider;
import com.w58.sdk.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class PayCenterFragment extends BaseFirstFragment {
    private PlatformMoneyPresenter presenter;
    private RecyclerView recyclerView;
    private PayMoneyAdapter adapter;
    private TextView platformMoneyView;
    private EditText payMoneyView;
    /**
     * Default pay type until the server list arrives; setupPayTypeData replaces it with the first
     * entry, and a tap in the pay-type grid replaces it with the tapped one.
     */
    private String payType = "wx-wap";
    /**
     * Matches the "10" that initListener writes into the amount field, so an untouched field and
     * this value agree; the amount watcher overwrites it with the trimmed field text on each edit.
     */
    private String amount = "10";
    private String username = "";
    /**
     * Sent to the presenter as "1" for the logged-in account or "2" for the typed account; the
     * confirm handler also uses it to decide whether to show a confirmation dialog.
     */
    private String accountType = CURRENT_ACCOUNT;
    private RecyclerView payTypeRecyclerView;
    private TextView payTypeArrowView;
    private EditText otherAccountView;
    /**
     * Whether the pay-type grid is expanded to its full height; it starts collapsed at 55dp.
     */
    private boolean isOpen = false;
    private static final String CURRENT_ACCOUNT = "1";
    private static final String OTHER_ACCOUNT = "2";
    private NestedScrollView scrollView;
    private TextView confirmPayView;
    private ImageView currentAccountBgView;
    private RelativeLayout currentAccountRlView;
    private ImageView otherAccountBgView;
    private RelativeLayout otherAccountRlView;
    /**
     * Set by the amount grid just before it writes the field, so the next text change is known to
     * come from the grid and its highlight is kept; the watcher resets it at once.
     */
    private boolean isSelect = false;

    @Override
    public View getContentView() {
        return LayoutInflater.from(getActivity()).inflate(MResource.getIdByName(getActivity(), "layout", "wan58_layout_fragment_pay_center"), null);
    }

    @Override
    public void firstLoadData() {

    }

    @Override
    public void closePageFragment() {

    }

    @Override
    public void initFragment() {
        // initView must run first because the listeners and callbacks use the views it looks up;
        // initListener creates the amount adapter that the amount watcher clears, and initData
        // creates the presenter used by pay() and the success callback below.
        initView();
        initListener();
        initData();

        // Payment results are shown as a toast; the listener is registered for the host activity
        // and removed in onDestroy.
        PayManager.getInstance().registerPayCallback(getActivity(), new OnPayResultListenter() {
            @Override
            public void onError(int code, String msg) {
                showToast("支付失败：" + msg);
            }

            @Override
            public void onSuccess(int code, String orderId) {
                showToast("支付成功：" + orderId);
                // Here the balance string is shown as received, unlike initData which parses it,
                // so "100" shows as "100" here but "100.0" on first load.
                presenter.platformMoney(new OnInterfaceCalledData() {
                    @Override
                    public void onCall(boolean isSuccess, Object data) {
                        if (isSuccess) {
                            PlatformBean bean = (PlatformBean) data;
                            platformMoneyView.setText(String.format("平台币余额：%s", bean.amount));
                        }
                    }
                });
            }
        });
    }

    private void initData() {
        presenter = new PlatformMoneyPresenter();
        presenter.attachView(this);
        presenter.platformMoney(new OnInterfaceCalledData() {
            @Override
            public void onCall(boolean isSuccess, Object data) {
                if (isSuccess) {
                    PlatformBean bean = (PlatformBean) data;
                    // Formatting a parsed double turns "100" into "100.0"; a non-numeric amount
                    // throws NumberFormatException inside this callback.
                    platformMoneyView.setText(String.format("平台币余额：%s", Double.parseDouble(bean.amount)));
                }
            }
        });

        // The pay-type grid is built only on success; on failure payType keeps its default and the
        // grid has no adapter.
        presenter.payTypeList(new OnInterfaceCalledData() {
            @Override
            public void onCall(boolean isSuccess, Object data) {
                if (isSuccess) {
                    List<PayTypeBean> list = (List<PayTypeBean>) data;
                    setupPayTypeData(list);
                }
            }
        });
    }

    private void initListener() {
        initRecyclerView();

        currentAccountRlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCurrentAccount();
            }
        });

        otherAccountRlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOtherAccount();
            }
        });
        otherAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectOtherAccount();
            }
        });
        // Touching the field selects the other account; returning false leaves the event
        // unconsumed, so the field still handles the touch itself, placing the cursor and opening
        // the keyboard.
        otherAccountView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    otherAccountView.requestFocus();
                    selectOtherAccount();
                }
                return false;
            }
        });
        otherAccountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-reads username through selectOtherAccount; confirm then needs both
                // an amount and typed account text, e.g. amount "10" with an empty account field
                // leaves it disabled.
                selectOtherAccount();
                confirmPayView.setEnabled(checkPayEnabled() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //默认充值金额
        payMoneyView.setText("10");

        // Added after the default "10" is written, so that initial text does not run this watcher
        // or clear the amount grid.
        payMoneyView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set from the amount grid keeps its selection; typed text clears it
                if (isSelect) {
                    isSelect = false;
                } else {
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                }

                confirmPayView.setEnabled(checkPayEnabled());
                // An empty or blank field gives "" here and has already disabled confirm.
                amount = payMoneyView.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Collapsed state: the pay-type list is clipped to a fixed 55dp height; the arrow toggles
        // between this and WRAP_CONTENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(getContext(), 55));
        payTypeArrowView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(getContext(), "drawable", "wan58_ic_arrow_down"), 0);
        payTypeArrowView.setText("更多支付方式");
        payTypeRecyclerView.setLayoutParams(params);
        payTypeArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isOpen = !isOpen;
                LinearLayout.LayoutParams params = null;
                if (isOpen) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    payTypeArrowView.setText("收起支付方式");
                    payTypeArrowView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(view.getContext(), "drawable", "wan58_ic_arrow_up"), 0);
                    // The scroll is posted so it runs later, after the new layout params below are
                    // applied, letting fullScroll reach the newly shown rows.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                        }
                    });
                } else {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(getContext(), 55));
                    payTypeArrowView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, MResource.getIdByName(view.getContext(), "drawable", "wan58_ic_arrow_down"), 0);
                    payTypeArrowView.setText("更多支付方式");
                }
                payTypeRecyclerView.setLayoutParams(params);
            }
        });

        confirmPayView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logged-in account pays at once; a typed account must be non-empty and is
                // shown in a dialog, and pay() runs only from its confirm button.
                if (accountType.equals(CURRENT_ACCOUNT)) {
                    pay();
                } else {
                    // username holds the trimmed text from the last selectOtherAccount call, which
                    // each edit of the account field triggers.
                    if (TextUtils.isEmpty(username)) {
                        showToast("请输入要充值的账号");
                        return;
                    }
                    NormalDialog dialog = new NormalDialog(getContext(), true, "提示", "请确认当前充值账号是否为：" + username, "", "取消", "确认",
                            new NormalDialog.Callback() {
                                @Override
                                public void confirm() {
                                    pay();
                                }
                            });
                    dialog.show();
                }
            }
        }));

        // Initial state from the default "10", which enables confirm.
        confirmPayView.setEnabled(checkPayEnabled());
    }

    /**
     * True when the trimmed amount is non-empty; the text is not checked further, so any non-blank
     * text such as "0" counts.
     */
    private boolean checkPayEnabled() {
        String payMoney = payMoneyView.getText().toString().trim();
        if (payMoney.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Switches to the logged-in account, re-reads its name, and swaps the four backgrounds so this
     * side shows as selected.
     */
    private void selectCurrentAccount() {
        accountType = CURRENT_ACCOUNT;
        username = UserManager.getInstance().getUsername(getContext());
        // The other account's empty name may have disabled confirm; the current account needs only an amount.
        confirmPayView.setEnabled(checkPayEnabled());

        currentAccountRlView.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "wan58_drawable_account_pay"));
        currentAccountBgView.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "wan58_bg_pay_selected"));
        otherAccountRlView.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "wan58_drawable_account_pay_other"));
        otherAccountBgView.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "wan58_drawable_account_unselected"));
    }

    /**
     * Leaves confirm's enabled state alone; the account field's watcher sets it when the text
     * changes.
     */
    private void selectOtherAccount() {
        accountType = OTHER_ACCOUNT;
        username = otherAccountView.getText().toString().trim();

        otherAccountRlView.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "wan58_drawable_account_pay"));
        otherAccountBgView.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "wan58_bg_pay_selected"));
        currentAccountRlView.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "wan58_drawable_account_pay_other"));
        currentAccountBgView.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "wan58_drawable_account_unselected"));
    }

    /**
     * Takes the first server pay type as the default selection; list.get(0) throws
     * IndexOutOfBoundsException on an empty list.
     */
    private void setupPayTypeData(List<PayTypeBean> list) {
        payType = list.get(0).payType;
        initPayTypeRecyclerView(list);
    }

    private void initPayTypeRecyclerView(List<PayTypeBean> list) {
        GridLayoutDivider divider = new GridLayoutDivider.Builder().setOrientation(GridLayoutManager.VERTICAL)
                .drawTopEdgeDivider(true).drawBottomEdgeDivider(true)
                .drawLREdgesDivider(true).setDividerColor(Color.TRANSPARENT)
                .setSideDividerColor(Color.TRANSPARENT)
                .setDividerThickness(DisplayUtil.dp2px(getContext(), 12))
                .setSideDividerThickness(DisplayUtil.dp2px(getContext(), 14)).build();

        // This local adapter is separate from the amount grid's adapter field; taps only update
        // payType, which pay() reads later.
        PayTypeAdapter adapter = new PayTypeAdapter(list, new PayTypeAdapter.Callback() {
            @Override
            public void callback(PayTypeBean item) {
                payType = item.payType;
            }
        });
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        payTypeRecyclerView.setAdapter(adapter);
        payTypeRecyclerView.setLayoutManager(manager);
        payTypeRecyclerView.addItemDecoration(divider);
    }

    /**
     * Builds a four-column grid of eight preset amounts, so two rows; its side gaps are 12dp,
     * where the pay-type grid uses 14dp.
     */
    private void initRecyclerView() {
        GridLayoutDivider divider = new GridLayoutDivider.Builder().setOrientation(GridLayoutManager.VERTICAL)
                .drawTopEdgeDivider(true).drawBottomEdgeDivider(true)
                .drawLREdgesDivider(true).setDividerColor(Color.TRANSPARENT)
                .setSideDividerColor(Color.TRANSPARENT)
                .setDividerThickness(DisplayUtil.dp2px(getContext(), 12))
                .setSideDividerThickness(DisplayUtil.dp2px(getContext(), 12)).build();
        List<String> list = new ArrayList<>();
        list.add("10");
        list.add("20");
        list.add("50");
        list.add("100");
        list.add("200");
        list.add("500");
        list.add("1000");
        list.add("2000");

        adapter = new PayMoneyAdapter(list, new PayMoneyAdapter.Callback() {
            @Override
            public void callback(String money) {
                // isSelect is set before setText so the watcher run by this write keeps the
                // highlight; the cursor then moves to the end, e.g. position 3 after "500".
                isSelect = true;
                amount = money;
                payMoneyView.setText(money);
                payMoneyView.setSelection(money.length());
            }
        });
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(divider);
    }

    /**
     * Resolves each view by resource name through MResource against mContentView, so it needs the
     * inflated content view and must precede listener setup.
     */
    private void initView() {
        platformMoneyView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_platform_money"));
        TextView payDetailsView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_pay_details"));
        payMoneyView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_input_pay_money"));
        // The details link needs the host activity to be a FloatActivity; any other host makes the
        // cast throw ClassCastException.
        payDetailsView.setOnClickListener(OnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FloatActivity) getContext()).goChildFragmentForWord(new PayDetailsFragment());
            }
        }));

        TextView currentAccountView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_current_account"));
        currentAccountBgView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_current_account_bg"));
        currentAccountRlView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_current_account_rl"));
        currentAccountView.setText(UserManager.getInstance().getUsername(getContext()));
        // Matches the default accountType CURRENT_ACCOUNT.
        username = UserManager.getInstance().getUsername(getContext());

        otherAccountView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_other_account"));

        otherAccountBgView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_other_account_bg"));
        otherAccountRlView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_other_account_rl"));

        recyclerView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_recyclerView"));
        payTypeRecyclerView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_recyclerView_pay_type"));
        payTypeArrowView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_pay_type_arrow"));
        scrollView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_scrollView"));
        confirmPayView = mContentView.findViewById(MResource.getIdByName(mContentView.getContext(),
                "id", "wan58_confirm"));
    }

    private void pay() {
        // Sends the current field values; only on success is the returned PayBean handed to
        // PayManager with the same payType, and a failure here shows nothing.
        presenter.pay(payType, amount, accountType, username, new OnInterfaceCalledData() {
            @Override
            public void onCall(boolean isSuccess, Object data) {
                if (isSuccess) {
                    PayBean bean = (PayBean) data;
                    PayManager.getInstance().pay(getActivity(), payType, bean);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in initFragment and detaches the presenter attached in
        // initData.
        PayManager.getInstance().unregisterPayCallback(getActivity());
        presenter.detachView();
    }
}
