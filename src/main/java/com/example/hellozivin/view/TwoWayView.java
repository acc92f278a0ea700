/*
 * Lays out every adapter item as a child of one horizontal LinearLayout inside the scroll view.
 * setAdapter moves the observer to the new adapter and fills the row, and any later data change
 * refills the row from scratch.
 */
package com.example.hellozivin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal list: one child per adapter item in a scrolling row, rebuilt when the adapter's data
 * changes.
 */
public class TwoWayView extends HorizontalScrollView {

	private final LinearLayout mRow;
	private ListAdapter mAdapter;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			fillRow();
		}
	};

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow);
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering first keeps the old adapter's changes from refilling this row.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillRow();
	}

	private void fillRow() {
		mRow.removeAllViews();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// Each item is built with no convertView, so nothing is recycled and every rebuild
				// inflates every child again.
				mRow.addView(mAdapter.getView(i, null, mRow));
			}
		}
	}
}
