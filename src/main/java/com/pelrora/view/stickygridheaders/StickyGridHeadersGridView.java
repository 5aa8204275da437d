/*
 * A GridView that, for a StickyGridHeadersBaseAdapter, installs an inner adapter that lays the
 * wrapped items out as grid cells. Each section gets a full row whose first cell holds the header
 * and whose other cells are fillers, followed by the section's items padded with fillers to a
 * whole row. translate maps a grid position back to an item index or a header/filler marker plus
 * its section. Click handling, view types, enabled state and the sticky drawing all rely on
 * translate. dispatchDraw paints the current section's header over the top of the list and shifts
 * it up as the next header arrives. numColumns is kept in step after measuring, because the cell
 * layout depends on it.
 */
package com.pelrora.view.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 带分组头的网格：每组的组头独占一行，组内各项从新的一行开始；滚动时当前组的组头停在顶部，
 * 被下一组的组头顶上去。
 * 设置 StickyGridHeadersBaseAdapter 时，点击回调里的 position 是该适配器中的项序号（不计组头和补位）。
 */
public class StickyGridHeadersGridView extends GridView {

    /**
     * Both markers are negative, so they cannot clash with item indexes in translate's first slot.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FILLER = -2;

    private StickyGridHeadersBaseAdapter stickyAdapter;
    private HeadersAdapter headersAdapter;
    private OnItemClickListener onItemClickListener;
    /**
     * Column count used for all cell math; when it changes after measuring, the adapter is
     * notified to rebuild.
     */
    private int numColumns = 1;
    /**
     * The last sticky header view, passed back to getHeaderView so that it can be reused.
     */
    private View stickyHeader;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyGridHeadersBaseAdapter) {
            stickyAdapter = (StickyGridHeadersBaseAdapter) adapter;
            // getNumColumns can be non-positive before the first measure (for example with
            // auto_fit); in that case the earlier value is kept.
            if (getNumColumns() > 0) {
                numColumns = getNumColumns();
            }
            headersAdapter = new HeadersAdapter();
            // Drops any header view built for a previous adapter.
            stickyHeader = null;
            super.setAdapter(headersAdapter);
        } else {
            stickyAdapter = null;
            headersAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a plain adapter, positions already match and are passed through.
                if (headersAdapter == null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                    return;
                }
                int[] t = headersAdapter.translate(position);
                // Clicks on headers and fillers are dropped. The id passed on is the one the grid
                // got, which for items is the wrapped adapter's id.
                if (t[0] >= 0) {
                    onItemClickListener.onItemClick(parent, view, t[0], id);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 列数为 auto_fit 时测量后才知道
        int columns = getNumColumns();
        // A different column count shifts every cell, so the adapter is notified and the grid
        // rebuilds.
        if (headersAdapter != null && columns > 0 && columns != numColumns) {
            numColumns = columns;
            headersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headersAdapter == null || getChildCount() == 0 || stickyAdapter.getNumHeaders() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        // Section of the first visible cell; fillers report their section too, so this is defined
        // even when the top cell is padding.
        int section = headersAdapter.translate(first)[1];
        View firstChild = getChildAt(0);
        // 本组组头就在顶部完整显示时不用另画
        if (headersAdapter.translate(first)[0] == TYPE_HEADER && first % numColumns == 0
                && firstChild.getTop() >= getPaddingTop()) {
            // The first visible cell is this section's header cell and is fully below the top
            // padding, so the real cell already shows it.
            return;
        }
        // Passing the previous header lets the adapter reuse it instead of inflating a new one
        // each frame.
        View header = stickyAdapter.getHeaderView(section, stickyHeader, this);
        stickyHeader = header;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Measured to the full content width with unbounded height, matching how HeaderCell
        // measures.
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Laid out at the origin; the canvas is translated to the padding before drawing.
        header.layout(0, 0, width, header.getMeasuredHeight());

        // 下一组的组头到达时把当前组头往上推
        int offset = 0;
        // Looks for the first visible header of a later section at the start of a row; only one
        // such header matters.
        for (int i = 0; i < getChildCount(); i++) {
            int[] t = headersAdapter.translate(first + i);
            if (t[0] == TYPE_HEADER && t[1] > section && (first + i) % numColumns == 0) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < header.getMeasuredHeight()) {
                    // Example: header height 60 and the next header's top at 40 give an offset of
                    // -20, so the sticky header is drawn 20 px above the top and appears pushed
                    // up.
                    offset = top - header.getMeasuredHeight();
                }
                break;
            }
        }
        canvas.save();
        // The clip keeps a pushed-up header out of the top padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        header.draw(canvas);
        canvas.restore();
    }

    /**
     * 把分组适配器展开成网格的各格：每组先是一整行（第一格放组头，其余为补位），
     * 然后是组内各项，最后用补位填满该行。
     */
    private class HeadersAdapter extends BaseAdapter {

        HeadersAdapter() {
            // Changes in the wrapped adapter are forwarded, so the grid re-reads the expanded
            // cells.
            stickyAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /**
         * @return {项序号，或 TYPE_HEADER / TYPE_FILLER；所在组}
         */
        int[] translate(int position) {
            // Example with numColumns 3 and section counts [2, 4]: cell 0 is the header and cells
            // 1–2 are fillers; cells 3–4 are items 0–1 and cell 5 a filler. In section 1, cell 6
            // is the header, 7–8 fillers, 9–12 items 2–5 and 13–14 fillers, for 15 cells in all.
            int numHeaders = stickyAdapter.getNumHeaders();
            if (numHeaders == 0) {
                // With no sections, positions match item indexes one to one, and anything past the
                // item count is treated as a filler.
                return new int[]{position < stickyAdapter.getCount() ? position : TYPE_FILLER, 0};
            }
            int pos = position;
            int firstIndex = 0;
            for (int s = 0; s < numHeaders; s++) {
                if (pos < numColumns) {
                    return new int[]{pos == 0 ? TYPE_HEADER : TYPE_FILLER, s};
                }
                pos -= numColumns;
                int count = stickyAdapter.getCountForHeader(s);
                if (pos < count) {
                    return new int[]{firstIndex + pos, s};
                }
                int cells = roundUp(count);
                if (pos < cells) {
                    return new int[]{TYPE_FILLER, s};
                }
                pos -= cells;
                firstIndex += count;
            }
            // Positions past the last section come back as fillers of the last section.
            return new int[]{TYPE_FILLER, numHeaders - 1};
        }

        private int roundUp(int count) {
            // Rounds up to a whole number of rows: 4 items in 3 columns take 6 cells, and 0 items
            // take 0.
            return (count + numColumns - 1) / numColumns * numColumns;
        }

        @Override
        public int getCount() {
            int numHeaders = stickyAdapter.getNumHeaders();
            if (numHeaders == 0) {
                return stickyAdapter.getCount();
            }
            int total = 0;
            for (int s = 0; s < numHeaders; s++) {
                // One header row plus the rounded item cells per section, matching translate's
                // walk.
                total += numColumns + roundUp(stickyAdapter.getCountForHeader(s));
            }
            return total;
        }

        @Override
        public Object getItem(int position) {
            int index = translate(position)[0];
            return index >= 0 ? stickyAdapter.getItem(index) : null;
        }

        @Override
        public long getItemId(int position) {
            int index = translate(position)[0];
            return index >= 0 ? stickyAdapter.getItemId(index) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header and filler cells are not clickable, so not all items are enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int index = translate(position)[0];
            return index >= 0 && stickyAdapter.isEnabled(index);
        }

        @Override
        public int getViewTypeCount() {
            // Two extra types are added: 0 for headers and 1 for fillers, with the wrapped
            // adapter's types shifted up by 2 to make room.
            return stickyAdapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int index = translate(position)[0];
            if (index == TYPE_HEADER) {
                return 0;
            }
            if (index == TYPE_FILLER) {
                return 1;
            }
            int type = stickyAdapter.getItemViewType(index);
            // Negative types are returned unshifted so that their special meaning is kept.
            return type < 0 ? type : type + 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] t = translate(position);
            if (t[0] == TYPE_HEADER) {
                // Only a recycled HeaderCell is reused; any other recycled view gets a new cell.
                HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
                View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                View header = stickyAdapter.getHeaderView(t[1], old, cell);
                // A newly built header is detached from any previous parent before adding, since a
                // view can have only one parent.
                if (header != old) {
                    cell.removeAllViews();
                    if (header.getParent() instanceof ViewGroup) {
                        ((ViewGroup) header.getParent()).removeView(header);
                    }
                    cell.addView(header);
                }
                return cell;
            }
            if (t[0] == TYPE_FILLER) {
                View filler = convertView instanceof FillerCell ? convertView : new FillerCell(getContext());
                // 复用的补位格要重新测量，取所在行的高度
                filler.forceLayout();
                return filler;
            }
            // Item cells come straight from the wrapped adapter, with its own convertView
            // handling.
            return stickyAdapter.getView(t[0], convertView, parent);
        }
    }

    /**
     * 组头格：宽度占满整行
     */
    private class HeaderCell extends FrameLayout {

        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Headers span the grid's whole content width instead of the single column width given
            // in the spec.
            int width = StickyGridHeadersGridView.this.getWidth() - StickyGridHeadersGridView.this.getPaddingLeft()
                    - StickyGridHeadersGridView.this.getPaddingRight();
            // Before the grid has been laid out its width is 0, so the spec's width is used
            // instead.
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * 补位格：不显示内容，高度与同一行前一格相同（网格按一行最后一格的底边排下一行）
     */
    private class FillerCell extends View {

        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            // indexOfChild returns -1 while the cell is not yet a child, and index 0 has nothing
            // before it; both cases give height 0.
            int index = StickyGridHeadersGridView.this.indexOfChild(this);
            if (index > 0) {
                height = StickyGridHeadersGridView.this.getChildAt(index - 1).getMeasuredHeight();
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
