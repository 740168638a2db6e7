/*
 * Real-name policy reply: three flags (need_auth, enter_game, heartbeat), an int delay and a
 * message text.
 */
package com.mz.sdk.bean;

public class RealnameConfigBean extends BaseBean {
    public Data data;

    public static class Data {
        public boolean need_auth;
        public boolean enter_game;
        public boolean heartbeat;
        public int delay;
        public String msg;
    }
}
