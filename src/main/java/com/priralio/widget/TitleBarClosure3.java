/*
 * A Runnable whose run method throws a NullPointerException whenever it is called.
 */
package com.priralio.widget;

public class TitleBarClosure3 implements Runnable {
    @Override
    public void run() {
        throw null;
    }
}
