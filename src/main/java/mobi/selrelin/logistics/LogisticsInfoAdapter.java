package mobi.selrelin.logistics;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import javax.annotation.Nullable;

import mobi.selrelin.logistics.bean.LogisticsInfoBean;

/**
 * Shows a logistics timeline. Row 0 is the newest entry: it is drawn green with its own marker,
 * and every other row is gray.
 */
public class LogisticsInfoAdapter extends BaseQuickAdapter<LogisticsInfoBean, BaseViewHolder> {
    private Context context;
    private List<LogisticsInfoBean> infoList;

    public LogisticsInfoAdapter(Context context, int layoutResId, @Nullable List<LogisticsInfoBean> data) {
        super(layoutResId, data);
        this.context = context;
        infoList = data;
    }

    @Override
    public void convert(BaseViewHolder helper, LogisticsInfoBean item) {
        int color = context.getResources().getColor(helper.getLayoutPosition() == 0 ? R.color.green : R.color.gray);
        // Sizes come from the adapter's current data. With one item, neither marker shows.
        // The short line is hidden only on the first row, and the long line only on the last.
        helper.setGone(R.id.iv_new, helper.getLayoutPosition() != 0 || getData().size() <= 1)
                .setVisible(R.id.iv_old, helper.getLayoutPosition() != 0 && getData().size() > 1)
                .setVisible(R.id.v_short_line, helper.getLayoutPosition() != 0)
                .setVisible(R.id.v_long_line, helper.getLayoutPosition() != getData().size() - 1)
                .setTextColor(R.id.tv_info, color)
                .setTextColor(R.id.tv_date, color)
                .setText(R.id.tv_info, item.getAcceptStation())
                .setText(R.id.tv_date, item.getAcceptTime());
    }


}
