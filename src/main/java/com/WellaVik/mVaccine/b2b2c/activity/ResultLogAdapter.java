/*
 * Renders each scan-result map in ResultLogActivity's list: the app icon from PackageManager, a
 * numbered name line, and a status icon and text picked by the map's status value. View, drawable
 * and string ids are looked up by name through activity.getResourceId. Each row also gets a
 * selection ImageButton whose position tag and ItemSelectClickListener let a tap change the row
 * map's selection entry, which getView fills with a default when absent. Rows live in the given
 * List rather than in ArrayAdapter's own storage, so getCount, getItem and getItemId read that
 * list.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.LogUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.belnorex.resolver.ValueResolver;

import java.util.List;
import java.util.Map;

public final class ResultLogAdapter extends ArrayAdapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Rows are Maps of string keys to string values; getView and ItemSelectClickListener read and
     * write them in place, so anyone else holding the list sees those changes.
     */
    public List items;
    public int layoutResId;
    public final ResultLogActivity activity;

    public ResultLogAdapter(final ResultLogActivity activity, final Context context, final int layoutResourceid, final List items) {
        super(context, layoutResourceid);

        this.activity = activity;
        this.context = context;
        // The inflater is fetched once, by a service name from LogUtil.xorDecode, and reused for
        // every newly inflated row.
        this.inflater = (LayoutInflater) this.context.getSystemService(LogUtil.xorDecode(""));
        this.items = items;
        this.layoutResId = layoutResourceid;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Map getItem(final int position) {
        // Throws if position is outside 0..size-1, and the cast requires every element to be a
        // Map.
        return (Map) this.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so a row's id changes if the list is reordered.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = null;
        // convertView is a recycled row that may still show another row's values, so every field
        // below is set again on each call.
        if (convertView == null) {
            view = this.inflater.inflate(this.layoutResId, parent, false);
        }
        else {
            view = convertView;
        }

        final Map item = this.getItem(position);
        // Any failure while filling icon, name or status (missing view, wrong cast, absent map
        // value) is printed and leaves that row partly filled; the selection button below is still
        // wired.
        try {
            ImageView icon = (ImageView) view.findViewById(activity.getResourceId(ValueResolver.anyValidIdentifierName(""), LogUtil.xorDecode("")));
            try {
                // Loads the icon of the installed package whose name is stored in the row map.
                icon.setBackgroundDrawable(activity.getApplicationContext().getPackageManager()
                        .getPackageInfo((String) item.get(ValueResolver.anyValidIdentifierName("")), 0).applicationInfo.loadIcon(activity.getApplicationContext().getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                // the app was removed since the scan: its row keeps its name and status, without an icon
                icon.setBackgroundDrawable(null);
            }
            ((TextView) view.findViewById(activity.getResourceId(LogUtil.xorDecode(""), ValueResolver.anyValidIdentifierName("")))).setText(position + 1 + LogUtil.xorDecode("") + ((String) item.get(ValueResolver.anyValidIdentifierName(""))));

            // The status string picks one of the two branches below; a null status is unequal to
            // the literal and takes the else branch.
            final String status = (String) item.get(LogUtil.xorDecode(""));

            if (Global.debug) {
                String message = ResultLogActivity.statusText;
                message = new StringBuilder().append(ValueResolver.anyValidIdentifierName("")).append(status).toString();
            }
            // In this branch the status image comes from a bundled drawable, and a target name
            // other than the literal adds a text line built from a string resource plus
            // CommonUtil.convertVirusName of that name.
            if ("".equals(status)) {
                ((ImageView) view.findViewById(activity.getResourceId(LogUtil.xorDecode(""), ValueResolver.anyValidIdentifierName("")))).setBackgroundDrawable(ResultLogActivity.loadDrawable(this.getClass(), LogUtil.xorDecode("")));
                final String target = (String) item.get(ValueResolver.anyValidIdentifierName(""));

                // A null target throws here and is caught by the outer handler, so the row's text
                // line is not written.
                if (!target.equals("")) {
                    if (Global.debug) {
                        String message = ResultLogActivity.statusText;
                        message = new StringBuilder().append(LogUtil.xorDecode("")).append(target).toString();
                    }
                    ((TextView) view.findViewById(activity.getResourceId(ValueResolver.anyValidIdentifierName(""), LogUtil.xorDecode("")))).setText(new StringBuilder().append(activity.getString(activity.getResourceId(ValueResolver.anyValidIdentifierName(""), LogUtil.xorDecode("")))).append(CommonUtil.convertVirusName(target)).toString());
                }
            }
            else {
                ((ImageView) view.findViewById(activity.getResourceId(LogUtil.xorDecode(""), ValueResolver.anyValidIdentifierName("")))).setBackgroundDrawable(ResultLogActivity.loadDrawable(this.getClass(), ValueResolver.anyValidIdentifierName("")));
                ((TextView) view.findViewById(activity.getResourceId(LogUtil.xorDecode(""), ValueResolver.anyValidIdentifierName(""))))
                        .setText(activity.getString(activity.getResourceId(LogUtil.xorDecode(""), ValueResolver.anyValidIdentifierName(""))));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Button setup sits outside the try so it runs even when filling the row failed; a missing
        // button view would still throw here.
        final ImageButton imageButton = (ImageButton) view.findViewById(activity.getResourceId(LogUtil.xorDecode(""), ValueResolver.anyValidIdentifierName("")));
        // Reset on every bind because a recycled button arrives with the previous row's position
        // in its tag.
        imageButton.setTag(new Integer(position));
        // The listener holds only this adapter and reads the row through getItem at click time.
        imageButton.setOnClickListener(new ItemSelectClickListener(this));

        // A row with no selection entry gets a default written into its map, so later binds and
        // clicks find a value.
        if (item.get(LogUtil.xorDecode("")) == null) {
            item.put(ValueResolver.anyValidIdentifierName(""), LogUtil.xorDecode(""));
        }
        // Recomputed from the map on every bind, so a recycled button never keeps another row's
        // selected state.
        imageButton.setSelected(((String) item.get(ValueResolver.anyValidIdentifierName(""))).equals(""));
        return view;
    }
}
