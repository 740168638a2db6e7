/*
 * Carries only BaseBean's code and message; it declares no fields of its own.
 */
package com.mz.sdk.bean;

public class BallConfigBean extends BaseBean {
}
