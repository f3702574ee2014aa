/*
 * Formats numbers with thousands separators and two decimals, and maps bank names to drawable
 * icons with a default fallback.
 */
package com.quanotix.utils;

import com.quanotix.lechuang.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class T {

    private static DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.00");
    private static Map<String, Integer> bankIcons = new HashMap<>();

    /**
     * A non-numeric string throws NumberFormatException; e.g. "1234567" gives "1,234,567.00".
     */
    public static String parseLong(String value){
        return parseLong(Long.parseLong(value));
    }

    public static String parseLong(long value){
        return decimalFormat.format(value);
    }

    public static String parseDouble(String value){
        return parseDouble(Double.parseDouble(value));
    }

    public static String parseDouble(double value){
        return decimalFormat.format(value);
    }

    public static Integer getBankIcon(String bankName){
        Integer id = bankIcons.get(bankName);
        // Names missing from the map, or mapped to null, get the default icon.
        return id == null ? R.drawable.bank_default : id;
    }

    static{
        // Names here are paired with icons by index.
        String[] banks = { "中国农业发展银行", "中信银行", "交通银行", "华夏银行", "中国光大银行", "农村商业银行",
                "中国民生银行", "招商银行", "平安银行", "长安银行", "上海浦发银行", "兴业银行", "中国人民银行",
                "信用合作社","中国建设银行",  "中国邮政储蓄银行", "中国银行", "中国农业银行", "农村信用合作社","中国工商银行" };

        // The array's 20 slots match the 20 names; slots never assigned stay null, so those banks,
        // e.g. index 0, fall back to the default icon in getBankIcon.
        Integer[] icons = new Integer[20];
        icons[ 1] = R.drawable.bank_zxyh;
        icons[ 2] = R.drawable.bank_jt;
        icons[ 3] = R.drawable.bank_hx;
        icons[ 4] = R.drawable.bank_gd;
        icons[ 6] = R.drawable.bank_zgms;
        icons[ 7] = R.drawable.bank_zs;
        icons[ 8] = R.drawable.bank_pa;
        icons[10] = R.drawable.bank_shpf;
        icons[11] = R.drawable.bank_xy;
        icons[14] = R.drawable.bank_js;
        icons[15] = R.drawable.bank_yzcx;
        icons[16] = R.drawable.bank_zgyh;
        icons[17] = R.drawable.bank_ny;
        icons[18] = R.drawable.bank_ncxyhcs;
        icons[19] = R.drawable.bank_icbc;

        for(int i = 0; i < banks.length; i++){
            bankIcons.put(banks[i], icons[i]);
        }
    }
}
