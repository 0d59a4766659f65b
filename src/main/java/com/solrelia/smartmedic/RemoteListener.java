package com.solrelia.smartmedic;

/** Listener held by {@link ManagerController}. */
public interface RemoteListener {
}
