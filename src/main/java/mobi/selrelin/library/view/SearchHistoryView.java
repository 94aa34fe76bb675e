/*
 * Shows a "历史搜索" header, a clear icon aligned right, and below them a flow of clickable tags built
 * from a list of search strings. setData rebuilds the tags from at most MAX_HISTORY_SIZE entries.
 * Each tag stores its index and text as view tags, and a click reads them back for the
 * ItemClickListener. The clear icon only notifies ClearClickListener, so the caller must clear the
 * data itself through setData or clearViews.
 */
package mobi.selrelin.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.selrelin.library.util.ListUtils;
import app.util.DisplayUtils;
import app.util.ResourceUtils;

import mobi.selrelin.library.R;

public class SearchHistoryView extends RelativeLayout {

    /**
     * Lists longer than this are shown only up to this many entries.
     */
    private static final int MAX_HISTORY_SIZE = 10;
    /**
     * These sizes are computed once, when the class loads, and are shared by all instances.
     */
    private static final int ITEM_MARGIN_H = DisplayUtils.dpToPxDefault(10);
    private static final int ITEM_MARGIN_V = DisplayUtils.dpToPxDefault(10);
    private static final int ITEM_GAP = DisplayUtils.dpToPxDefault(40);
    private static final int ITEM_PADDING_H = DisplayUtils.dpToPxDefault(20);
    private static final int ITEM_PADDING_V = DisplayUtils.dpToPxDefault(5);
    private static final int PADDING_TOP = DisplayUtils.dpToPxDefault(15);
    private static final int PADDING_BOTTOM = DisplayUtils.dpToPxDefault(10);
    private AutoFlowLayout flowLayout;


    public interface ItemClickListener {
        void onItemClick(int index, String value);
    }

    public interface ClearClickListener {
        void onClear();
    }

    private ItemClickListener itemClickListener;
    private ClearClickListener clearClickListener;

    public SearchHistoryView(Context context) {
        super(context);
        init(context);
    }

    /**
     * All three constructors call this, so flowLayout is set before setData can run.
     */
    private void init(Context context) {
        setBackgroundColor(ResourceUtils.getColor(R.color.white));
        setPadding(0, PADDING_TOP, 0, PADDING_BOTTOM);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(ResourceUtils.getColor(R.color.color_b6b6b6));
        // The header gets its id before it is added, so the flow layout's BELOW rule below can
        // refer to it.
        int desId = R.id.search_history_des;
        textView.setId(desId);
        textView.setText("历史搜索");
        addView(textView);

        ImageView deleteView = new ImageView(context);
        deleteView.setContentDescription("删除搜索历史记录");
        deleteView.setPadding(DisplayUtils.dpToPxDefault(10), DisplayUtils.dpToPxDefault(0), DisplayUtils.dpToPxDefault(10), DisplayUtils.dpToPxDefault(5));
        deleteView.setId(R.id.search_history_delete_img);
        deleteView.setImageResource(R.drawable.ic_search_clear);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        addView(deleteView, layoutParams);
        // The icon removes nothing on its own. It only calls the listener, if one is set.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clearClickListener != null) {
                    clearClickListener.onClear();
                }
            }
        });

        flowLayout = new AutoFlowLayout(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DisplayUtils.dpToPxDefault(8);
        lp.addRule(BELOW, desId);
        addView(flowLayout, lp);
    }

    /**
     * Removes only the tag views. history keeps its entries, so isEmpty still reflects the last
     * data passed in.
     */
    public void clearViews() {
        if(flowLayout!=null) {
            flowLayout.removeAllViews();
        }
    }

    /**
     * Checks the history list, not the views on screen.
     */
    public boolean isEmpty() {
        return ListUtils.checker.isEmpty(history);
    }

    public void setClearClickListener(ClearClickListener clearClickListener) {
        this.clearClickListener = clearClickListener;
    }

    public List<String> history = new ArrayList<>();

    /**
     * A null or empty input clears both the list and the tags. Any other input replaces every tag,
     * because all views are removed before the new ones are added.
     */
    public void setData(List<String> input) {
        if (ListUtils.checker.isEmpty(input)) {
            history.clear();
            flowLayout.removeAllViews();
        } else {
            // history now refers to the caller's list itself. The subList below is a view of that
            // list, so later changes the caller makes to it show up in history.
            history = input;
            flowLayout.removeAllViews();
            if (history.size() > MAX_HISTORY_SIZE) {
                history = history.subList(0, MAX_HISTORY_SIZE);
            }

            int size = history.size();
            for (int i = 0; i < size; i++) {
                final String s = history.get(i);
                // Each tag gets the same limit: half of what is left of the screen width after one
                // margin and the gap. For example, on a 1080 px screen with a 30 px margin and a
                // 120 px gap this is (1080 - 30 - 120) / 2 = 465.
                final int max = (DisplayUtils.getScreenWidth() - ITEM_MARGIN_H - ITEM_GAP) / 2;
                final TagTextView textView = new TagTextView(getContext(),max);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTextColor(ResourceUtils.getColor(R.color.color_222222));
                textView.setPadding(ITEM_PADDING_H, ITEM_PADDING_V, ITEM_PADDING_H, ITEM_PADDING_V);
                // The position and text are stored on the view itself so the click handler can
                // read them back when the tag is clicked.
                textView.setTag(R.id.search_history_click_index, i);
                textView.setTag(R.id.search_history_click_value, s);
                textView.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.bg_selector_rank_tag));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = (String) textView.getTag(R.id.search_history_click_value);
                        int index = (int) textView.getTag(R.id.search_history_click_index);
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(index, s);
                        }
                    }
                });
                textView.setText(s);
                // LinearLayout params with a left and top margin keep the tags spaced apart as
                // they flow.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = ITEM_MARGIN_H;
                layoutParams.topMargin = ITEM_MARGIN_V;
                flowLayout.addView(textView, layoutParams);
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

}
