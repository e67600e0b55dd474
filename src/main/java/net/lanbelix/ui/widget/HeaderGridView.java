package net.lanbelix.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above the items. Each header fills a whole row: it takes the first
 * cell of the row and is stretched over the full width, and the other cells of the row stay empty.
 * So every header shifts the adapter positions by the number of columns; with 3 columns and one
 * header, item 0 is at position 3. Headers must be added before setAdapter.
 */
public class HeaderGridView extends GridView {

    private final List<View> headers = new ArrayList<View>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        FullWidthLayout row = new FullWidthLayout(getContext());
        row.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        headers.add(row);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headers.isEmpty() || adapter == null) {
            super.setAdapter(adapter);
        } else {
            super.setAdapter(new HeaderAdapter(adapter));
        }
    }

    private int getColumnCount() {
        return Math.max(getNumColumns(), 1);
    }

    /**
     * Holds a header. It is measured over the whole width of the grid instead of one column.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }

    /**
     * Fills a header row's other cells, as tall as the header so the row keeps its height.
     */
    private static class EmptyCell extends View {

        private final View header;

        EmptyCell(Context context, View header) {
            super(context);
            this.header = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /**
     * Puts every header in the first cell of its own row ahead of the wrapped adapter's items.
     * Header cells are disabled, so only items can be clicked.
     */
    private class HeaderAdapter implements ListAdapter {

        private final ListAdapter adapter;
        private final List<View> emptyCells = new ArrayList<View>();

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int getHeaderCellCount() {
            return headers.size() * getColumnCount();
        }

        private View getEmptyCell(int index, View header) {
            while (emptyCells.size() <= index) {
                emptyCells.add(null);
            }
            View cell = emptyCells.get(index);
            if (cell == null) {
                cell = new EmptyCell(getContext(), header);
                emptyCells.set(index, cell);
            }
            return cell;
        }

        @Override
        public int getCount() {
            return getHeaderCellCount() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int cells = getHeaderCellCount();
            return position < cells ? null : adapter.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = getHeaderCellCount();
            return position < cells ? -1 : adapter.getItemId(position - cells);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = getHeaderCellCount();
            if (position < cells) {
                int columns = getColumnCount();
                View header = headers.get(position / columns);
                if (position % columns == 0) {
                    return header;
                }
                return getEmptyCell(position, header);
            }
            return adapter.getView(position - cells, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            int cells = getHeaderCellCount();
            return position < cells ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    : adapter.getItemViewType(position - cells);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cells = getHeaderCellCount();
            return position >= cells && adapter.isEnabled(position - cells);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
