/*
 * Adds nothing to BaseBean; only code and message are read from this reply.
 */
package com.mz.sdk.bean;

public class DurationBean extends BaseBean {
}
