/*
 * Feeds a list of icon URLs to a list view, one row per URL, and passes a tapped row's URL and
 * position to the listener. getView tags each row with its position under KEY_DATA and makes the
 * adapter itself the row's click handler, so onClick reads that tag back to learn which item was
 * tapped.
 */
package com.example.hellozivin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.hellozivin.R;
import com.example.hellozivin.listeners.OnItemClickListener;
import com.example.hellozivin.utils.Debug_AdLog;
import com.example.hellozivin.utils.Util_Common;

import java.util.List;

/**
 * Adapter for the sort icon strip of the home page: one icon URL per sort.
 */
public class ListAdapter_Sort extends BaseAdapter implements View.OnClickListener {

    /**
     * A resource id serves as the tag key because View.setTag(int, Object) accepts only resource
     * ids as keys.
     */
    private final int KEY_DATA = R.drawable.board;//key for the data
    private LayoutInflater mLayoutInflater;
    private List<String> mListData;
    private OnItemClickListener<String> mListener;

    public ListAdapter_Sort(Context context, List<String> listData, OnItemClickListener<String> listener) {
        mListData = listData;
        mLayoutInflater = LayoutInflater.from(context.getApplicationContext());
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public String getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.listitem_sort, parent, false);
        }
        Util_Common.showIcon((ImageView) convertView.findViewById(R.id.item_icon), mListData.get(position));

        // Set on every bind, since a recycled row still carries the position of the item it showed
        // before.
        convertView.setTag(KEY_DATA, position);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        try {
            Object object = view.getTag(KEY_DATA);
            if (!(object instanceof Integer))
                return;
            int position = (Integer) object;
            // The bound check covers a list that shrank after the row was bound; with a null
            // listener a tap does nothing.
            if (position < getCount() && mListener != null) {
                mListener.onItemClick(mListData.get(position), view, position);
            }
        } catch (Throwable throwable) {
            Debug_AdLog.e(throwable);
        }
    }
}
