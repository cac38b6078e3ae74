/*
 * Adds an accessory view into a template's accessory container, chosen by the accessory type in
 * TemplateData: 1 inflates a viewer-count badge, 2 inflates a discount coupon, and any other value
 * adds nothing. Both inflate with attachToRoot true, so each call appends a new child to the
 * container and the returned view is the container itself, which findViewById then searches. Every
 * method catches and logs its own failures, so no exception reaches the caller.
 */
package com.vallania.sdk.flow.components.video.template;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.utils.weight.CouponView;

/**
 * 模板辅助组件绑定工具类
 * 负责在模板层上初始化并展示配件视图（观看人数、优惠券折扣）
 */
public abstract class TemplateAccessoryBinder {

    /**
     * 配件信息绑定入口
     */
    public static void bindAccessory(FrameLayout parent, TemplateData data) {
        try {
            // A null context or null data adds nothing.
            if (parent.getContext() == null || data == null) return;

            int aType = data.getAccessoryType();
            // 根据类型绑定对应的显示视图
            if (aType == 1) initWatchingView(parent, data);
            if (aType == 2) initCouponView(parent, data);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [TemplateAccessoryLayer] init Failed: ", e));
        }
    }

    /** 绑定并显示折扣优惠券 */
    public static void initCouponView(FrameLayout parent, TemplateData data) {
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [TemplatePendantLayer] initCouponView");
            // 填充优惠券布局
            CouponView view = (CouponView) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_coupon_view, parent, true).findViewById(R.id.couponView);
            // 设置折扣文字
            view.setPercent(String.valueOf(data.getCouponDiscount()));
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [TemplateAccessoryLayer] initCouponView Failed: ", e));
        }
    }

    /** 绑定并显示动态观看人数 */
    public static void initWatchingView(FrameLayout parent, TemplateData data) {
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [TemplatePendantLayer] initWatchingView");
            // 填充观众数布局
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_watching, parent, true);

            // --- 模拟逻辑：数字自增 ---
            TextView countTv = view.findViewById(R.id.tvWatchCount);
            // 生成随机增量
            int inc = TemplateUtils.random.nextInt(200);
            // 原子更新总人数并同步到界面
            int displayNum = TemplateUtils.watchCount.addAndGet(inc);
            // 限制最大显示范围
            displayNum = Math.min(displayNum, 9999);
            // The increment is 0 to 199 and the counter, starting at 158, is shared by all calls
            // in the process, so the number never drops between badges; a first badge with
            // increment 42 shows 200. Only the shown value is capped at 9999, while the counter
            // keeps growing.
            countTv.setText(String.valueOf(displayNum));

            // 设置自定义的观看文案
            TextView suffixTv = view.findViewById(R.id.tvWatch);
            // An empty watching text keeps the layout's default suffix.
            if (!TextUtils.isEmpty(data.getWatchingAdText())) {
                suffixTv.setText(data.getWatchingAdText());
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [TemplateAccessoryLayer] initWatchingView Failed: ", e));
        }
    }
}
