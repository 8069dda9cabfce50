package com.dalbenix.arttraining.event;

/**
 * 更新个人信息event
 */
public class UserInfoEvent {

}
