/*
 * Success and failure callbacks, each given the result map and a PopupDialog.
 */
package com.priralio.newNetwork;

import com.priralio.utils.PopupDialog;

import java.util.Map;

public interface OnAsynTaskNewResult {

    public void onTaskCompleted(Map<String, Object> _menuList, PopupDialog dialog);

    public void onTaskFail(Map<String, Object> _menuList, PopupDialog dialog);

}
