/*
 * Singleton queue of orders whose payment is unconfirmed, rechecked on the main looper once
 * started. start schedules a runnable that takes a snapshot of the list, queries each order and
 * reposts itself. addOrder can be called from any thread because list access is synchronized.
 */
package com.mz.sdk.tools;

import android.os.Handler;
import android.os.Looper;

import com.mz.libcommon.interfaces.CallBack;
import com.mz.sdk.SDKManager;
import com.mz.sdk.bean.CheckOrderBean;
import com.mz.sdk.bean.OrderBean;
import com.mz.sdk.constants.SDKConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 未确认支付成功的订单: 每30秒重新查询一次, 查到已支付则回调并移出队列
 */
public class FailedOrderManagement {

    /**
     * In milliseconds: 30 * 1000 = 30000.
     */
    private static final long CHECK_INTERVAL = 30 * 1000;

    private static FailedOrderManagement instance;

    private final List<OrderBean> orders = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stops a second start call from posting a parallel checking loop.
     */
    private boolean started = false;

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkOrders();
            // The runnable reposts itself, so checks repeat every interval while the main looper
            // runs; nothing here removes the callback.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public static synchronized FailedOrderManagement getInstance() {
        if (instance == null) {
            instance = new FailedOrderManagement();
        }
        return instance;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // The first check comes one interval after start, not immediately.
        handler.postDelayed(checkRunnable, CHECK_INTERVAL);
    }

    public synchronized void addOrder(OrderBean order) {
        // Null is ignored. The same order added twice is kept twice and checked twice.
        if (order == null) {
            return;
        }
        orders.add(order);
    }

    private synchronized void removeOrder(OrderBean order) {
        orders.remove(order);
    }

    private void checkOrders() {
        List<OrderBean> pending;
        synchronized (this) {
            // Copying under the lock lets callbacks remove orders while this loop iterates over
            // the copy.
            pending = new ArrayList<>(orders);
        }
        for (final OrderBean order : pending) {
            HttpApi.checkOrder(new CallBack<CheckOrderBean>() {
                @Override
                public void onSuccess(CheckOrderBean check) {
                    // An order is removed only when the query succeeds and play equals 1; any
                    // other result, or an error, keeps it for the next round.
                    if (check != null && check.code == SDKConstants.Codes.success && check.data.play == 1) {
                        // The order is removed before the pay callback, so a later round cannot
                        // report it again.
                        removeOrder(order);
                        SDKManager.getInstance().handlePayCallBack(check, order);
                    }
                }

                @Override
                public void onError(String error) {

                }
            }, order.data.my_order_no);
        }
    }
}
