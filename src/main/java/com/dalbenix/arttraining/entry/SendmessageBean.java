/*
 * The public type string is the event's only payload, so subscribers branch on it.
 */
package com.dalbenix.arttraining.entry;

/**
 * 评论/支付完成event
 */
public class SendmessageBean {
    public String type;
}
