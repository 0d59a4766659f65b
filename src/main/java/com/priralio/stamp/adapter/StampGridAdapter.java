/*
 * Fills a grid of stamp cells, one per map in the list given at construction, using each cell's
 * state and status codes. The shared data map supplies the reward list under stampList and the
 * main stamp image. getView reloads that reward list on every bind, and isRewordImgage searches it
 * for a reward whose needSaveCnt equals the cell's one-based number. Collecting cells show a red
 * background with reward or issue images, cells in state 02 are dimmed with a status text, and all
 * other cells show the plain background with the reward image greyed.
 */
package com.priralio.stamp.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.utils.Logger;
import com.priralio.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StampGridAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    public Map<String, Object> mData;
    public ArrayList<Map<String, Object>> mList;
    public FragmentActivity ctx;
    public DisplayMetrics displayMetrics;
    public List<Map<String, Object>> stampList;

    /**
     * Reads the metrics of the activity's default display when the activity and its window manager
     * are available; otherwise the metrics keep their defaults.
     */
    public StampGridAdapter(FragmentActivity context, Map<String, Object> data, ArrayList<Map<String, Object>> list) {
        this.ctx = context;
        this.mInflater = LayoutInflater.from(this.ctx);
        mData = data;
        mList = list;

        displayMetrics = new DisplayMetrics();
        if (context != null && context.getWindowManager() != null) {
            context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
    }

    @Override
    public int getCount() {
        // The cell count follows the list passed at construction, not the data map, so setData
        // does not change it.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = null;

        // A recycled cell reuses its holder, so each branch below sets the visibility and text it
        // depends on.
        if (convertView == null) {
            v = mInflater.inflate(R.layout.item_stamp_grid, parent, false);

            holder = new ViewHolder();

            RelativeLayout llStamp = (RelativeLayout) v.findViewById(R.id.stamp_img);
            holder.stampImage = (ImageView) v.findViewById(R.id.ivStamp);
            holder.issueImage = (ImageView) v.findViewById(R.id.ivIssue);
            holder.cancelStateText = (TextView) v.findViewById(R.id.cancel_state);
            holder.dimLayout = (RelativeLayout) v.findViewById(R.id.ivDim);
            holder.rewordImage = (ImageView) v.findViewById(R.id.ivReword);

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        Logger.d("hjlee", "mData : " + mData);
        // With no data map, the cell is returned unbound.
        if (mData != null) {
            Map<String, Object> currentData = mList.get(position);
            // The reward list is read again on each bind, so a map set through setData takes
            // effect the next time cells are bound.
            stampList = (ArrayList<Map<String, Object>>) mData.get("stampList");

            String zone = Utils.getString(currentData, "state");         // 스탬프 구간 여부
            Utils.getString(currentData, "type");                        // 스탬프 아이콘
            String status = Utils.getString(currentData, "status");      // 스탬프 상태

            // 리워드 스탬프 수집 완료 아이콘에 표시
            int rewordIdx = isRewordImgage(position + 1);
            if (rewordIdx != -1) {
                holder.rewordImage.setVisibility(View.VISIBLE);
                ApplicationBase.mImageFetcher.loadImage(stampList.get(rewordIdx).get("image").toString(), holder.rewordImage);
            } else {
                holder.rewordImage.setVisibility(View.GONE);
            }

            // Clears any grey filter that a recycled cell may carry from a waiting cell before the
            // branches below run.
            holder.rewordImage.clearColorFilter();
            // In zone 01, status 02 and 03 dim the cell and show the issue-canceled or
            // used-complete text. Status 99 shows the stamp's main image instead of a reward, and
            // any other status shows the reward image when one matches.
            if ("01".equals(zone)) {  //스탬프 수집중
                holder.stampImage.setImageResource(R.drawable.ic_stamp_bg_red);
                holder.dimLayout.setVisibility(View.GONE);
                holder.cancelStateText.setText("");
                if ("02".equals(status)) {
                    holder.rewordImage.setVisibility(View.VISIBLE);
                    holder.issueImage.setVisibility(View.GONE);
                    if (rewordIdx != -1) {
                        ApplicationBase.mImageFetcher.loadImage(stampList.get(rewordIdx).get("image").toString(), holder.rewordImage);
                    }
                    holder.dimLayout.setVisibility(View.VISIBLE);
                    holder.dimLayout.setBackgroundResource(R.drawable.ic_stamp_bg_dim_02);
                    holder.cancelStateText.setText(MainActivity.mContext.getString(R.string.stamp_state_issue_canceled));

                } else if ("03".equals(status)) {  //스탬프 사용 완료
                    holder.rewordImage.setVisibility(View.VISIBLE);
                    holder.issueImage.setVisibility(View.GONE);
                    if (rewordIdx != -1) {
                        ApplicationBase.mImageFetcher.loadImage(stampList.get(rewordIdx).get("image").toString(), holder.rewordImage);
                    }
                    holder.dimLayout.setVisibility(View.VISIBLE);
                    holder.dimLayout.setBackgroundResource(R.drawable.ic_stamp_bg_dim_02);
                    holder.cancelStateText.setText(MainActivity.mContext.getString(R.string.stamp_state_used_complete));
                } else if ("99".equals(status)) {  //이미지 스탬프 아이콘
                    holder.rewordImage.setVisibility(View.GONE);
                    holder.issueImage.setVisibility(View.VISIBLE);
                    ApplicationBase.mImageFetcher.loadImage(Utils.getString(mData, "stampMainImage"), holder.issueImage);
                } else {
                    holder.rewordImage.setVisibility(View.VISIBLE);
                    holder.issueImage.setVisibility(View.GONE);
                    if (rewordIdx != -1) {
                        ApplicationBase.mImageFetcher.loadImage(stampList.get(rewordIdx).get("image").toString(), holder.rewordImage);
                    }
                }
            } else {  //스탬프 수집대기중
                // Zone 02 dims the cell and shows the issue-canceled text for status 02 and the
                // saving-canceled text for every other status; status 05 also hides the reward
                // image.
                if ("02".equals(zone)) {
                    holder.stampImage.setImageResource(R.drawable.ic_stamp_bg);
                    holder.dimLayout.setVisibility(View.VISIBLE);
                    holder.dimLayout.setBackgroundResource(R.drawable.ic_stamp_bg_dim_02);
                    holder.issueImage.setVisibility(View.GONE);
                    if ("02".equals(status)) {
                        holder.cancelStateText.setText(MainActivity.mContext.getString(R.string.stamp_state_issue_canceled));
                    } else if ("03".equals(status)) {
                        holder.cancelStateText.setText(MainActivity.mContext.getString(R.string.stamp_state_saving_canceld));
                    } else if ("05".equals(status)) {
                        holder.cancelStateText.setText(MainActivity.mContext.getString(R.string.stamp_state_saving_canceld));
                        holder.rewordImage.setVisibility(View.GONE);
                    } else {
                        holder.cancelStateText.setText(MainActivity.mContext.getString(R.string.stamp_state_saving_canceld));
                    }
                } else {
                    // Any other zone shows the plain background and greys the reward image by
                    // setting the color matrix saturation to 0, which renders it in grayscale.
                    holder.stampImage.setImageResource(R.drawable.ic_stamp_bg);
                    holder.dimLayout.setVisibility(View.GONE);
                    holder.cancelStateText.setText("");
                    holder.issueImage.setVisibility(View.GONE);
                    ColorMatrix matrixGrey = new ColorMatrix();
                    matrixGrey.setSaturation(0);
                    ColorMatrixColorFilter grey = new ColorMatrixColorFilter(matrixGrey);
                    holder.rewordImage.setColorFilter(grey);
                }
            }
        }

        return v;
    }

    // 리워드스탬프 수집유무
    public int isRewordImgage(int position) {
        for (int i = 0; i < stampList.size(); i++) {
            if (position == Utils.getInteger(stampList.get(i), "needSaveCnt")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds the views of one cell so recycled cells skip the lookups.
     */
    public class ViewHolder {
        public ImageView stampImage;
        public ImageView issueImage;
        public TextView cancelStateText;
        public RelativeLayout dimLayout;
        public ImageView rewordImage;
    }

    /**
     * Replaces the data map read by later binds; cells already shown change only when they are
     * bound again.
     */
    public void setData(Map<String, Object> data) {
        mData = data;
    }

}
