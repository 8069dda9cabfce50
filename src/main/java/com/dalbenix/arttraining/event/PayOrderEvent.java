package com.dalbenix.arttraining.event;

/**
 * 微信支付完成event
 */
public class PayOrderEvent {

}
