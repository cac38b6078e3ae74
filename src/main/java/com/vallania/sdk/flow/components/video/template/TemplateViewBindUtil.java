/*
 * Two helpers: one copies title, description and call-to-action text from a CtaConfig into a
 * layout, the other asks the container callback to download an image through an API call. Each
 * logs and swallows its own exceptions, and each does nothing when its view, config or callback is
 * null.
 */
package com.vallania.sdk.flow.components.video.template;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;
import com.vallania.sdk.flow.components.FullscreenContainerInitConfig;

import java.util.HashMap;

/**
 * 模板视图数据绑定工具类
 * 负责将远程配置数据映射到指定的 UI 组件上
 */
public abstract class TemplateViewBindUtil {

    /**
     * 绑定推广应用信息（标题、描述及按钮文字）
     * @param layoutView 模板布局根视图
     * @param cfg 交互组件配置数据
     */
    public static void bindAppInfo(View layoutView, FullscreenContainerInitConfig.CtaConfig cfg) {
        if (layoutView != null && cfg != null) {
            try {
                // 填充应用标题
                TextView titleLabel = layoutView.findViewById(R.id.app_title);
                // Empty values leave the layout's own text in place.
                if (titleLabel != null && !TextUtils.isEmpty(cfg.title)) {
                    titleLabel.setText(cfg.title);
                }

                // 填充应用详细描述 (AppDes)
                TextView descLabel = layoutView.findViewById(R.id.app_des);
                if (descLabel != null && !TextUtils.isEmpty(cfg.description)) {
                    descLabel.setText(cfg.description);
                }

                // 填充按钮文字 (兼容不同命名的 Button ID)
                TextView ctaBtn = layoutView.findViewById(R.id.tv_cta_button);
                // tv_cta_button wins when a layout has both ids; cta_button is searched only when
                // it is absent.
                if (ctaBtn == null) {
                    ctaBtn = layoutView.findViewById(R.id.cta_button);
                }
                if (ctaBtn != null && !TextUtils.isEmpty(cfg.ctaText)) {
                    ctaBtn.setText(cfg.ctaText);
                }

            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                        ThrowableFormatter.format("    >> [TemplateViewBindUtil] bindAppInfo Failed: ", e));
            }
        }
    }

    /**
     * 预加载图片资源，触发下载流程
     * 逻辑：通过容器回调请求下载接口
     * @param ctx 视频容器回调
     * @param url 目标资源地址
     */
    public static void prefetchImage(BaseFullscreenContainer.ContainerCallback ctx, String url) {
        try {
            if (ctx != null && !TextUtils.isEmpty(url)) {
                // 构建请求参数包
                HashMap<String, Object> p = new HashMap<>();
                // The URL is sent under the key file_url inside the call's params map.
                p.put("file_url", url);

                // 组装资源下载接口配置
                ApiCallConfig api = new ApiCallConfig("@{Storage.downloadFile()}", true);
                api.params = p;

                // 通过回调发起下载请求
                ctx.requestApi(api, null);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [TemplateViewBindUtil] prefetchImage Failed: ", e));
        }
    }
}
