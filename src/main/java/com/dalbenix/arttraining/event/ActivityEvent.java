package com.dalbenix.arttraining.event;

/**
 * 活动event
 */
public class ActivityEvent {

}
