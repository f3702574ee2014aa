/*
 * Estimates the interest on a principal from an annual rate, a term and a term unit, and formats
 * it with thousands separators and two decimals.
 */
package com.quanotix.utils;

import java.text.DecimalFormat;

public class Calculator {

    private static DecimalFormat df = new DecimalFormat("###,###,##0.00");

    //回款方式
    public final static int EQUIVALENT_PRINCIPAL = 1;
    public final static int PAY_MONTHLY = 2;
    public final static int ONE_OFF = 3;

    /**
     * 回款额度
     * @param unit -1表示年,0表示月,1表示天
     */
    public static double getRate(double principal, int repayWay, float apr, int period, int unit){
        double rate = 0;
        // This is the monthly rate as a fraction, e.g. apr 12 gives 0.01.
        double aperMonth = apr / 12.0 / 100;
        int aperPeriod = 0;
        // Simple interest is computed first; day terms use a 360-day year. E.g. 10000 at 12% for 3
        // months gives 0.01 × 3 × 10000 = 300.
        switch (unit){
            case -1:
                rate = (apr/100) *period*principal;
                aperPeriod = period*12;
                break;
            case 0:
                rate = (apr/12f/100)*period*principal;
                aperPeriod = period;
                break;
            case 1:
                rate = (apr/360f/100)*period*principal;
                aperPeriod = 1;
                break;
            default:
                break;
        }

        switch (repayWay){
            // This case replaces the simple interest with annuity interest: the fixed monthly
            // payment times the number of months, minus the principal. Day terms count as a single
            // month.
            case EQUIVALENT_PRINCIPAL://等额本息
                double aperMoney = principal*aperMonth* Math.pow(1+aperMonth, aperPeriod)/(Math.pow(1+aperMonth, aperPeriod)-1);//每期还款额
                rate = aperMoney*aperPeriod - principal;
                break;
            case PAY_MONTHLY://按月付息
                break;
            case ONE_OFF://一次性还本付息
                break;
        }
        return rate;
    }

    public static String getFormattedRate(int principal, int repayWay, float apr, int period, int unit){
        // The int principal is widened to double before the calculation.
        return df.format(getRate(principal, repayWay, apr, period, unit));
    }
}
