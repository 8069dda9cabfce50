/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.dalbenix.arttraining.event;

public class WxLoginEvent {

}
