/*
 * Shows certificates as rows with a subject, an issuer and an expiry date, all taken from
 * CertData. In certificate-center mode each row also gets delete and password-change buttons. Both
 * buttons report the row position and the tapped view to a single listener. Rows come from
 * setList, and the count stays zero until a list is set.
 */
package com.priralio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.paynow.R;
import com.priralio.utils.OneShotClickListener;
import com.lormerex.issacweb.CertData;

import java.util.List;

public class CertAdapter extends BaseAdapter {
    /**
     * Plain list; rows have no buttons.
     */
    public static final int ADAPTER_TYPE_NONE = 0;
    /**
     * Certificate-center list; rows show the delete and password-change buttons.
     */
    public static final int ADAPTER_TYPE_CERTIFICATE_CENTER = 1;

    public LayoutInflater inflater;
    public int mAdapterType;
    public List<CertData> list;
    public OnListButtonClickListener listener;

    /**
     * Defaults to ADAPTER_TYPE_NONE, so rows are shown without buttons.
     */
    public CertAdapter(Context c) {
        inflater = LayoutInflater.from(c);
        mAdapterType = ADAPTER_TYPE_NONE;
    }

    public CertAdapter(Context c, int adapterType) {
        inflater = LayoutInflater.from(c);
        mAdapterType = adapterType;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked to bind before setList.
        return list != null?  list.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null? list.get(position): null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_cert_item, parent, false);

            holder = new ViewHolder();
            holder.subjectText = view.findViewById(R.id.tvSubject);
            holder.issuerText = view.findViewById(R.id.tvIssuer);
            holder.validDateText = view.findViewById(R.id.tvValidDate);

            // Buttons are wired only once, when the row is first inflated, and only in
            // certificate-center mode. The listener field is read at click time, so it can be set
            // after rows exist.
            if (mAdapterType == ADAPTER_TYPE_CERTIFICATE_CENTER) {
                view.findViewById(R.id.button_container).setVisibility(View.VISIBLE);

                holder.deleteButton = view.findViewById(R.id.btnDelete);
                // Non-focusable buttons let the list row itself still receive item clicks.
                holder.deleteButton.setFocusable(false);
                holder.deleteButton.setOnClickListener(new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        if (listener != null) {
                            // Both buttons share one callback; the receiver tells them apart by
                            // the view passed in.
                            listener.onListButtonClick(holder.position, v);
                        }
                    }
                });
                holder.passwordChangeButton = view.findViewById(R.id.btnPasswordChange);
                holder.passwordChangeButton.setFocusable(false);
                holder.passwordChangeButton.setOnClickListener(new OneShotClickListener() {
                    @Override
                    public void onClicked(View v) {
                        if (listener != null) {
                            listener.onListButtonClick(holder.position, v);
                        }
                    }
                });
            }

            view.setTag(holder);
        }  else {
            holder = (ViewHolder) view.getTag();
        }
        // recycled rows report the position they currently show
        holder.position = position;

        CertData certData = list.get(position);
        // Takes the first comma-separated part of the name and drops its first three characters,
        // e.g. "CN=user,OU=x" becomes "user". A first part shorter than three characters throws
        // StringIndexOutOfBoundsException.
        String  subject = certData.getSubject_name().split(",")[0].substring(3), // Subject
                issuer = certData.getIssuer_name().split(",")[0].substring(3); // Issuer

        holder.subjectText.setText(subject);
        holder.issuerText.setText(issuer);
        holder.validDateText.setText(certData.getExpire_date());

        return view;
    }

    /**
     * Only stores the reference; the caller must call notifyDataSetChanged for rows to refresh.
     */
    public void setList(List<CertData> list) {
        this.list = list;
    }

    public void setOnListButtonClickListener(OnListButtonClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder {
        public TextView subjectText;
        public TextView issuerText;
        public TextView validDateText;

        public Button deleteButton;
        public Button passwordChangeButton;

        /**
         * Updated on every bind and read by the button callbacks when clicked.
         */
        public int position;
    }

    /**
     * Receives the row position and the button that was tapped.
     */
    public interface OnListButtonClickListener {
        public void onListButtonClick(int position, View button);
    }
}
