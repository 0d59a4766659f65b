/*
 * Receives the result of an event-list request and publishes it. The list under "eventList" goes
 * into the shared MainActivity.mEventPageList, and then the whole result map is passed to the
 * FMMain fragment through setEventMainSet. A failed task is ignored.
 */
package com.priralio.AsyncProcess;

import com.priralio.fragmentview.FMMain;
import com.priralio.newNetwork.OnAsynTaskNewResult;
import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventListListener implements OnAsynTaskNewResult {
    public final FMMain main;

    public EventListListener(LoginProcess loginProcess, FMMain main) {
        this.main = main;
    }

    @Override
    public void onTaskCompleted(Map<String, Object> resultData, PopupDialog dialog) {
        List eventList = (List) resultData.get("eventList");
        // A missing or empty list is replaced by a new empty list, so mEventPageList is never null
        // after a completed task.
        if (eventList == null || eventList.size() <= 0) {
            MainActivity.mEventPageList = new ArrayList<>();
        } else {
            MainActivity.mEventPageList = eventList;
        }

        main.setEventMainSet(resultData);
    }

    @Override
    public void onTaskFail(Map<String, Object> resultData, PopupDialog dialog) {
    }
}
