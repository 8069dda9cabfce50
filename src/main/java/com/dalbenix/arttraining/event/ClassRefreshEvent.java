package com.dalbenix.arttraining.event;

/**
 * 课程刷新event
 */
public class ClassRefreshEvent {

}
