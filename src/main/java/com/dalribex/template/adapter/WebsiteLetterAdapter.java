/*
 * Binds in-site message rows: title, formatted send date, and colors that tell unread messages
 * from read ones. Colors are resolved once in the constructor and reused on every bind. convert
 * fills the texts and hands the read status to applyReadStyle.
 */
package com.dalribex.template.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.bean.WebsiteLetterBean;
import com.dalribex.template.utils.CommonUtils;
import com.zalleria.library.adapter.CommonAdapter;
import com.zalleria.library.holder.CommonViewHolder;

import java.util.List;

/**
 * @类名 WebsiteLetterAdapter
 * @包名 com.dalribex.template.adapter
 * @功能描述 站内信列表适配器
 */
public class WebsiteLetterAdapter extends CommonAdapter<WebsiteLetterBean.DataEntity.ListEntity> {

    private Activity activity;
    private final int blackColor;
    private final int transparentGrayColor;
    private final int mainColor;

    public WebsiteLetterAdapter(Activity activity, List<WebsiteLetterBean.DataEntity.ListEntity> data, int res) {
        super(activity, data, res);
        this.activity = activity;
        // Resolved once here so binding does not look up resources for each row.
        blackColor = this.activity.getResources().getColor(R.color.black);
        transparentGrayColor = this.activity.getResources().getColor(R.color.transparent_gray);
        mainColor = this.activity.getResources().getColor(R.color.main_color);
    }

    @Override
    public void convert(CommonViewHolder holder, WebsiteLetterBean.DataEntity.ListEntity item) {

        TextView tv_content = (TextView) holder.getView(R.id.tv_content);
        TextView tv_date = (TextView) holder.getView(R.id.tv_date);
        TextView tv_read = (TextView) holder.getView(R.id.tv_read);
        RelativeLayout rl_item = (RelativeLayout) holder.getView(R.id.rl_item);

        String title = item.getTitle();
        String senddate = item.getSenddate();
        // 0：未读
        String readstatus = item.getReadstatus();

        // An empty title or send date leaves that text unchanged on a reused row.
        if (!TextUtils.isEmpty(title)) {
            tv_content.setText(title);
        }

        if (!TextUtils.isEmpty(senddate)) {
            tv_date.setText(CommonUtils.formatDate(senddate));
        }

        // Skipped for a null or empty status, so such a row keeps whatever colors its views last
        // had.
        if (!TextUtils.isEmpty(readstatus)) {
            applyReadStyle(tv_content, tv_date, tv_read, readstatus);
        }
    }


    /**
     * 根据已读未读改变文字颜色
     *
     * @param tv_content
     * @param tv_date
     * @param tv_read
     * @param readStatus
     */
    private void applyReadStyle(TextView tv_content, TextView tv_date, TextView tv_read, String readStatus) {

        // 设置未读样式
        if ("0".equals(readStatus)) {
            // Only "0" is unread and gets a black title over a gray date; any other non-empty
            // status, e.g. "1", grays both.
            tv_content.setTextColor(blackColor);
            tv_date.setTextColor(transparentGrayColor);
        } else {
            tv_content.setTextColor(transparentGrayColor);
            tv_date.setTextColor(transparentGrayColor);
        }
    }

}
