package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DebugLogger;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.belnorex.resolver.ValueResolver;

import java.util.List;
import java.util.Map;

public final class ResultLogAdapter extends ArrayAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List items;
    public int layoutResId;
    public final ResultLogActivity activity;

    public ResultLogAdapter(final ResultLogActivity activity, final Context context, final int layoutResourceid, final List items) {
        super(context, layoutResourceid);

        this.activity = activity;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(DebugLogger.decodeLabel(""));
        this.items = items;
        this.layoutResId = layoutResourceid;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Map getItem(final int position) {
        return (Map) this.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            view = this.inflater.inflate(this.layoutResId, parent, false);
        }
        else {
            view = convertView;
        }

        final Map item = this.getItem(position);
        try {
            ((ImageView) view.findViewById(activity.getResourceId(ValueResolver.resolveKey(""), DebugLogger.decodeLabel("")))).setBackgroundDrawable(activity.getApplicationContext().getPackageManager()
                    .getPackageInfo((String) item.get(ValueResolver.resolveKey("")), 0).applicationInfo.loadIcon(activity.getApplicationContext().getPackageManager()));
            ((TextView) view.findViewById(activity.getResourceId(DebugLogger.decodeLabel(""), ValueResolver.resolveKey("")))).setText(position + 1 + DebugLogger.decodeLabel("") + ((String) item.get(ValueResolver.resolveKey(""))));

            final String status = (String) item.get(DebugLogger.decodeLabel(""));

            if (Global.debug) {
                String message = ResultLogActivity.statusText;
                message = new StringBuilder().append(ValueResolver.resolveKey("")).append(status).toString();
            }
            if ("".equals(status)) {
                ((ImageView) view.findViewById(activity.getResourceId(DebugLogger.decodeLabel(""), ValueResolver.resolveKey("")))).setBackgroundDrawable(ResultLogActivity.getDrawableByName(this.getClass(), DebugLogger.decodeLabel("")));
                final String target = (String) item.get(ValueResolver.resolveKey(""));

                if (!target.equals("")) {
                    if (Global.debug) {
                        String message = ResultLogActivity.statusText;
                        message = new StringBuilder().append(DebugLogger.decodeLabel("")).append(target).toString();
                    }
                    ((TextView) view.findViewById(activity.getResourceId(ValueResolver.resolveKey(""), DebugLogger.decodeLabel("")))).setText(new StringBuilder().append(activity.getString(activity.getResourceId(ValueResolver.resolveKey(""), DebugLogger.decodeLabel("")))).append(CommonUtil.convertVirusName(target)).toString());
                }
            }
            else {
                ((ImageView) view.findViewById(activity.getResourceId(DebugLogger.decodeLabel(""), ValueResolver.resolveKey("")))).setBackgroundDrawable(ResultLogActivity.getDrawableByName(this.getClass(), ValueResolver.resolveKey("")));
                ((TextView) view.findViewById(activity.getResourceId(DebugLogger.decodeLabel(""), ValueResolver.resolveKey(""))))
                        .setText(activity.getString(activity.getResourceId(DebugLogger.decodeLabel(""), ValueResolver.resolveKey(""))));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        final ImageButton imageButton = (ImageButton) view.findViewById(activity.getResourceId(DebugLogger.decodeLabel(""), ValueResolver.resolveKey("")));
        imageButton.setTag(new Integer(position));
        imageButton.setOnClickListener(new ItemSelectClickListener(this));

        if (item.get(DebugLogger.decodeLabel("")) == null) {
            item.put(ValueResolver.resolveKey(""), DebugLogger.decodeLabel(""));
        }
        imageButton.setSelected(((String) item.get(ValueResolver.resolveKey(""))).equals(""));
        return view;
    }
}
