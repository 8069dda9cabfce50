package com.dalbenix.arttraining.event;

/**
 * 关注event
 */
public class FollowEvent {

}
