/*
 * Declares one callback that receives an integer state code.
 */
package com.priralio.lgpaynowfinger;

public interface FPStateChangeListener
{
    void onChangeState(int state);
}
