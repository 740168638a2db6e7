/*
 * Empty listener type that declares no callbacks, so implementing it requires no methods.
 */
package com.mz.libcommon.listener;

public interface ISwitchAccountListener {
}
