/*
 * Interface that UPush uses to pass on each downloaded PushData and to announce a policy change.
 */
package kr.co.priralio.ypush.cs;

import kr.co.priralio.ypush.PushData;

public interface CSCallback {
    void onReceivedMessage(PushData pushData);
    void onChangedPolicy();
}
