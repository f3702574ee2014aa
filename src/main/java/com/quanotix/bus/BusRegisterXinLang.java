package com.quanotix.bus;

/**
 * EventBus event: the payment account (新浪支付) opening finished.
 */
public class BusRegisterXinLang {
}
