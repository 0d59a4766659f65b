package com.priralio.AsyncProcess;

import android.content.DialogInterface;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.PopupDialog;

public class EventListGet$1 implements PopupDialog.onButtonClickListener {

    public final EventListGet task;

    public EventListGet$1(EventListGet task){
        this.task = task;
    }

    @Override
    public void Positive(DialogInterface dialog, int which) {
        new EventListGet(task.mListener).execute();
    }

    @Override
    public void Negative(DialogInterface dialog, int which) {
        MainActivity.mContext.finish();
    }
}
