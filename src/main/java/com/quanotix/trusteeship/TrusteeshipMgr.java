/*
 * Holds the fund-custody settings and the entry points for custody payment actions. The mutable
 * static platform decides the name returned by getPlatformName, which WebViewPaymentActivity uses
 * as its title. Each action method only forwards its parameters to PayManager.sendProcessToPay
 * with a fixed type label.
 */
package com.quanotix.trusteeship;

import android.app.Activity;

import com.android.volley.RequestQueue;

import java.util.Map;

public class TrusteeshipMgr {

    /**
     * 托管平台
     */
    public enum PayPlatform {
        CHINA_PNR, YEE_PAY, SINA
    }

    /**
     * 是否开启托管
     */
    private final static boolean ENABLE = true;

    /**
     * 默认托管平台
     */
    public static PayPlatform platform = PayPlatform.SINA;

    /**
     * 是否开启托管
     */
    public static boolean isEnable() {
        // ENABLE is a constant true, so this always returns true.
        return ENABLE;
    }

    public static String getPlatformName() {
        // The generic label is returned when platform matches none of the branches, for example
        // when it is set to null.
        String name = "资金托管";
        if (platform == PayPlatform.CHINA_PNR) {
            name = "汇付资金";
        } else if (platform == PayPlatform.YEE_PAY) {
            name = "易宝支付";
        } else if (platform == PayPlatform.SINA) {
            name = "新浪支付";
        }
        return name;
    }

    /**
     * 还款
     */
    public static void repayment(Activity activity, RequestQueue queue, Map<String, String> params) {
        PayManager.sendProcessToPay(activity, queue, params, "还款", false);
    }

    /**
     * 投标
     */
    public static void bidInvest(Activity activity, RequestQueue queue, Map<String, String> params) {
        // Bidding is the only action here that passes true as the last argument; the others pass
        // false.
        PayManager.sendProcessToPay(activity, queue, params, "投标", true);
    }

    /**
     * 债权竞拍
     */
    public static void debtTradeForAuction(Activity activity, RequestQueue queue, Map<String, String> params) {
        PayManager.sendProcessToPay(activity, queue, params, "债权竞拍", false);
    }

    /**
     * 债权成交
     */
    public static void debtTradeForDirect(Activity activity, RequestQueue queue, Map<String, String> params) {
        PayManager.sendProcessToPay(activity, queue, params, "债权成交", false);
    }

}
