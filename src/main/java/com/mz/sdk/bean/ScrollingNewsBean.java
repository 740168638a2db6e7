/*
 * Carries only BaseBean's code and message; no data fields are declared.
 */
package com.mz.sdk.bean;

public class ScrollingNewsBean extends BaseBean {
}
