/*
 * BaseAdapter that turns a list of Menu items into listitem_board rows showing an icon, name,
 * detail and buyer count. Rows are reused through a ViewHolder kept in each view's default tag.
 * Each row's position is stored under a second, resource-keyed tag, and onClick reads it back to
 * hand the Menu, view and position to the OnItemClickListener. The adapter reads the caller's list
 * directly, so changes to that list appear after the ListView is notified.
 */
package com.example.hellozivin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.hellozivin.R;
import com.example.hellozivin.listeners.OnItemClickListener;
import com.example.hellozivin.model.Menu;
import com.example.hellozivin.utils.Debug_AdLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter for the Board ViewList
 */
public class ListAdapter_Board extends BaseAdapter implements View.OnClickListener {

    /**
     * View.setTag(int, Object) needs a resource id as its key, so a drawable id is reused here
     * only as a unique key.
     */
    private final int KEY_DATA = R.drawable.icon_setting;//key for the data
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Menu> mListData;
    private OnItemClickListener<Menu> mListener;
    private ImageLoader mImageLoader;

    public ListAdapter_Board(Context context, List<Menu> listData, OnItemClickListener<Menu> listener) {
        // Rows are inflated with the application context rather than the context passed in.
        mContext = context.getApplicationContext();
        mListData = listData;
        mLayoutInflater = LayoutInflater.from(mContext);
        mListener = listener;
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Menu getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they don't stay stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params from the XML are not applied.
            convertView = mLayoutInflater.inflate(R.layout.listitem_board, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.nameTv = (TextView) convertView.findViewById(R.id.line1Tv);
            holder.subNameTv = (TextView) convertView.findViewById(R.id.line2Tv);
            holder.numTv = (TextView) convertView.findViewById(R.id.line3Tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Menu vo = mListData.get(position);

        // The placeholder is reset first because a recycled row may still show the previous item's
        // image; with an empty URL the placeholder stays.
        holder.icon.setImageResource(R.drawable.center_picture_icon);
        String imageUrl = vo.getIcon();
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl))
            mImageLoader.displayImage(imageUrl, holder.icon);

        holder.nameTv.setText(vo.getName());
        holder.subNameTv.setText(vo.getDetail());
        // Formats the count as "N人买过" ("N people bought"), so a number 12 shows "12人买过", and a
        // null number shows "null人买过".
        holder.numTv.setText(String.format("%s人买过", vo.getNumber()));

        // Re-tagged on every bind because a recycled view may now stand for a different position.
        convertView.setTag(KEY_DATA, position);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        try {
            Object object = view.getTag(KEY_DATA);
            // A view clicked without this tag is ignored.
            if (object == null || !(object instanceof Integer))
                return;
            int position = (Integer) object;
            // Guards against the list shrinking after the row was bound, which would otherwise
            // throw on get().
            if (position < getCount()) {
                Menu m = mListData.get(position);
                if (mListener != null)
                    mListener.onItemClick(m, view, position);
            }
        } catch (Throwable throwable) {
            // Exceptions from the listener are logged here and don't reach the click dispatch.
            Debug_AdLog.e(throwable);
        }
    }

    static class ViewHolder {
        ImageView icon;
        TextView nameTv;
        TextView subNameTv;
        TextView numTv;
    }
}
