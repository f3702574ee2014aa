package com.quanotix.entity;

/**
 * 银行卡 (银行卡更改页只声明, 未使用)
 */
public class CreditCard {

}
