package com.dalbenix.arttraining.event;

/**
 * 发布event
 */
public class PulishEvent {

}
