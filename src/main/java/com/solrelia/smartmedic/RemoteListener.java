package com.solrelia.smartmedic;

/**
 * Listener held by {@link ManagerController}; nothing calls it.
 */
public interface RemoteListener {
}
