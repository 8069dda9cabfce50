package com.dalbenix.arttraining.event;

/**
 * 分享event
 */
public class ShareEvent {

}
