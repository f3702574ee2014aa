package com.quanotix.bus;

/**
 * EventBus event: a repayment finished (BillActivity reloads its loans).
 */
public class BusRepayment {
}
