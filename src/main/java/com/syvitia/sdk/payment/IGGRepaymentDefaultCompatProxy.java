/*
 * Supplies the IGGID of the session manager's current session, or an empty string when there is no
 * session.
 */
package com.syvitia.sdk.payment;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.IGGSessionManager;

/** The signed-in user of the platform SDK's session. */
public class IGGRepaymentDefaultCompatProxy implements IGGRepaymentCompatProxy {
    @Override
    public String getIGGID() {
        IGGSession session = IGGSessionManager.sharedInstance().currentSession();
        return session == null ? "" : session.getIGGId();
    }
}
