/*
 * Places header rows above a grid's items by wrapping the caller's adapter in HeaderAdapter. That
 * adapter prepends headers × columns cells. The first cell of each such row holds the header in a
 * layout measured to the grid's full inner width. The remaining cells in the row are invisible
 * placeholders kept as tall as that header, so the row's height follows the header. Positions past
 * the header cells are shifted back and answered by the wrapped adapter. Its change notifications
 * are forwarded through a registered observer that is unregistered when the adapter is replaced.
 */
package com.garrilin.streannott.util.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items that scroll with them. Each header takes a whole row.
 * getAdapter() answers the adapter that was set; item positions seen by listeners count the header rows
 * (getItemAtPosition answers null there).
 */
public class HeaderGridView extends GridView {

    /**
     * Read live by HeaderAdapter, so headers added before setAdapter are still counted once an
     * adapter is set.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    /**
     * The caller's adapter, kept so getAdapter hides the wrapper.
     */
    private ListAdapter mAdapter;
    /**
     * The wrapper the GridView actually uses; null whenever no adapter is set.
     */
    private HeaderAdapter mHeaderAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // Without an adapter there is nothing to refresh; the header is picked up when one is set.
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return mHeaderViews.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mHeaderAdapter != null) {
            // Unregisters the old wrapper from the old adapter so its changes no longer reach this
            // grid.
            mHeaderAdapter.release();
        }
        mAdapter = adapter;
        // A null adapter clears the grid. Headers then show only after a non-null adapter is set.
        mHeaderAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(mHeaderAdapter);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public Object getItemAtPosition(int position) {
        // Positions inside header rows answer null through the wrapper, so click listeners must
        // expect null items.
        return mHeaderAdapter == null || position < 0 ? null : mHeaderAdapter.getItem(position);
    }

    @Override
    public long getItemIdAtPosition(int position) {
        return mHeaderAdapter == null || position < 0 ? INVALID_ROW_ID : mHeaderAdapter.getItemId(position);
    }

    /**
     * A non-positive column count, such as the auto-fit value before layout, is treated as one
     * column so header arithmetic never divides by zero.
     */
    private int columns() {
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    /** Lays its single child out across the whole width of the grid. */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's width minus its padding rather than the single cell's width, so the
            // header spans every column.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** The empty cells beside a header, as tall as the header. */
    private static class PlaceholderView extends View {

        private final View mHeader;

        PlaceholderView(Context context, View header) {
            super(context);
            mHeader = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Keeps the placeholder exactly as tall as its header, so the row is not sized by an
            // empty view.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeader.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    private class HeaderAdapter extends BaseAdapter {

        /**
         * Types 0 and 1 are reserved for header cells; the wrapped adapter's types are shifted
         * past them.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_PLACEHOLDER = 1;

        private final ListAdapter mWrapped;
        /**
         * Re-announces the wrapped adapter's changes as the wrapper's own, which the GridView
         * listens to.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter wrapped) {
            mWrapped = wrapped;
            mWrapped.registerDataSetObserver(mObserver);
        }

        void release() {
            mWrapped.unregisterDataSetObserver(mObserver);
        }

        /**
         * With 2 headers and 3 columns this gives 6 cells, so position 7 maps to wrapped item 1.
         */
        private int headerCells() {
            return mHeaderViews.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + mWrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            int headerCells = headerCells();
            return position < headerCells ? null : mWrapped.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = headerCells();
            return position < headerCells ? INVALID_ROW_ID : mWrapped.getItemId(position - headerCells);
        }

        @Override
        public boolean hasStableIds() {
            return mWrapped.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are disabled, so the grid must ask isEnabled for each position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = headerCells();
            return position >= headerCells && mWrapped.isEnabled(position - headerCells);
        }

        @Override
        public int getViewTypeCount() {
            // Adds the two header types to the wrapped adapter's count of types.
            return mWrapped.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = headerCells();
            if (position < headerCells) {
                // With 3 columns, positions 0 and 3 are header cells, and 1, 2, 4 and 5 are
                // placeholders.
                return position % columns() == 0 ? TYPE_HEADER : TYPE_PLACEHOLDER;
            }
            int type = mWrapped.getItemViewType(position - headerCells);
            // Negative types such as ignored items are passed through unchanged; all others move
            // up by 2 to clear the header types.
            return type < 0 ? type : type + 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = headerCells();
            if (position < headerCells) {
                // Every cell in a header row uses the same header: position / columns.
                View header = mHeaderViews.get(position / columns());
                if (position % columns() == 0) {
                    // A new wrapper is built on each call and convertView is ignored for header
                    // cells, so they are not recycled.
                    FullWidthLayout layout = new FullWidthLayout(parent.getContext());
                    // A view may have only one parent, so the header is detached from its previous
                    // wrapper before it is added again.
                    if (header.getParent() instanceof ViewGroup) {
                        ((ViewGroup) header.getParent()).removeView(header);
                    }
                    layout.addView(header);
                    return layout;
                }
                PlaceholderView placeholder = new PlaceholderView(parent.getContext(), header);
                // Invisible rather than gone, so the cell still takes up its measured space.
                placeholder.setVisibility(View.INVISIBLE);
                return placeholder;
            }
            return mWrapped.getView(position - headerCells, convertView, parent);
        }
    }
}
