/*
 * A LinearLayoutManager that measures every adapter item in onMeasure, so the RecyclerView can
 * size itself to its content. Item sizes are summed along the orientation, and the cross-axis size
 * is taken from the first item. The private measureChild fetches each item from the recycler,
 * measures it with its margins, and hands it back to the recycler.
 */
package mobi.selrelin.library.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SyLinearLayoutManager extends LinearLayoutManager {
    private final int[] cachedSize = new int[2];
    private boolean measureCached;
    private int maxMeasuredSize = 100;
    private int[] measuredSize = new int[2];
    private static final int DEFAULT_SIZE = 100;
    private static final int ORIENTATION_HORIZONTAL = 0;
    private static final int ORIENTATION_VERTICAL = 1;

    public SyLinearLayoutManager(Context context) {
        super(context);
    }

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Fetches the item for position from the recycler, measures it, and writes width and height
     * including margins into measuredDimension. For example, a 40 px tall child with top and
     * bottom margins of 5 gives 50. If the recycler returns null, the array keeps its previous
     * values.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View child = recycler.getViewForPosition(position);
        if (child != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The height spec takes the parent's vertical padding and the child's layout height
            // into account. The width spec is passed through unchanged.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
            child.measure(widthSpec, childHeightSpec);
            measuredDimension[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // The child is only borrowed for measuring, so it goes back to the recycler instead of
            // being added to the layout.
            recycler.recycleView(child);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        Log.d("state:", state.toString());
        int width = 0;
        int height = 0;
        // Visits every item, not just the visible ones, so the cost grows with the item count.
        // measuredSize is reused, and if a measurement throws, it still holds the previous item's
        // size, which is then added again.
        for (int i = 0; i < getItemCount(); i++) {
            try {
                measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            // Along the layout direction the sizes add up, while the other dimension comes from
            // item 0. For example, three vertical items 50 px tall, with item 0 being 300 px wide,
            // give a height of 150 and a width of 300.
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                width += measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                height += measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }
        //宽和高其中一个设置精确值
        setMeasuredDimension(widthSpec, heightMode == View.MeasureSpec.EXACTLY ? heightSize : height);
    }
}
