// Stand-in for the publisher SDK's login state (no registry serves it): a state code, 1 for
// success, and a message.
package com.quickgame.android.sdk.model;

public class QGUserHolder {

    private final int stateCode;
    private final String msg;

    public QGUserHolder(int stateCode, String msg) {
        this.stateCode = stateCode;
        this.msg = msg;
    }

    public int getStateCode() {
        return stateCode;
    }

    public String getMsg() {
        return msg;
    }
}
