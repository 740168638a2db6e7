/*
 * Payment confirmation dialog that shows the goods name and price of the order held by SDKManager
 * and places an order through the API when pay is pressed. A successful order closes this dialog
 * and opens the returned url in a WebDialog on the game activity. Closing this dialog reports a
 * cancel to the pay listener.
 */
package com.mz.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.libcommon.model.OrderInfo;
import com.mz.libcommon.tools.ResourcesUtil;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.CheckOrderBean;
import com.mz.sdk.bean.OrderBean;
import com.mz.sdk.constants.SDKConstants;
import com.mz.sdk.tools.HttpApi;

public class PayListDialog extends BaseDialog {

    private TextView tv_goods_name, tv_amount;
    private Button bt_pay;
    private int bt_pay_id;

    public PayListDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), "mz_dialog_pay_list");
    }

    @Override
    protected void initView() {
        tv_goods_name = findViewById(ResourcesUtil.getIdId(getContext(), "tv_goods_name"));
        tv_amount = findViewById(ResourcesUtil.getIdId(getContext(), "tv_amount"));
        bt_pay_id = ResourcesUtil.getIdId(getContext(), "bt_pay");
        bt_pay = findViewById(bt_pay_id);
        bt_pay.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Reads the order SDKManager stored before this dialog was shown; a null order throws
        // here.
        OrderInfo orderInfo = SDKManager.getInstance().getOrderInfo();
        tv_goods_name.setText(orderInfo.goodsName);
        tv_amount.setText(String.valueOf(orderInfo.price));
    }

    @Override
    public void onClick(View v) {
        // This runs before super.onClick, so the cancel reaches the listener before BaseDialog
        // handles the close click. Without a registered listener, closing reports nothing.
        if (v.getId() == mz_close_id && SDKManager.getInstance().getPayListener() != null) {
            //玩家放弃支付
            SDKManager.getInstance().getPayListener().onCancel("取消支付");
        }
        super.onClick(v);
        if (viewId == bt_pay_id) {
            doPay();
        }
    }

    private void doPay() {
        showLoading();
        //下单
        HttpApi.payOrder(new CallBack<OrderBean>() {

            @Override
            public void onSuccess(final OrderBean order) {
                dismissLoading();
                // Requires a success code, after which order.data must be non-null because its url
                // and order number are read.
                if (order != null && order.getCode() == SDKConstants.Codes.success) {
                    // This dialog closes first, and the WebDialog is built on the game activity
                    // rather than on this dialog's context.
                    dismissDialog();
                    //打开收银台，关闭后查询订单
                    WebDialog webDialog = new WebDialog(SDKManager.getInstance().getGameActivity()).setUrl(order.data.url);
                    webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The status query runs on every dismissal, whether the user paid or
                            // just closed the page; handlePayCallBack decides from the response.
                            HttpApi.checkOrder(new CallBack<CheckOrderBean>() {

                                @Override
                                public void onSuccess(CheckOrderBean response) {
                                    SDKManager.getInstance().handlePayCallBack(response, order);
                                }

                                @Override
                                public void onError(String response) {
                                    // On a network error the order is kept for later rechecks
                                    // instead of being dropped.
                                    SDKManager.getInstance().addFailedOrder(order);
                                }
                            }, order.data.my_order_no);
                        }
                    });
                    webDialog.showDialog();
                } else if (order != null) {
                    showShort(order.getMsg());
                }
            }

            @Override
            public void onError(String response) {
                dismissLoading();
                networkConnectionFailed();
            }
        });
    }
}
