/*
 * Builds and shows a small popup about an ad's advertiser, with a row that opens the advertiser's
 * link in an external viewer. The constructor inflates the layout from the context held by
 * AppContextHolder, fills in the advertiser text and wires the about row to openDisclaimerLink.
 * showAtAnchor then places the popup to the left of a given view. openDisclaimerLink checks the
 * URL with UrlAction, starts an ACTION_VIEW intent and dismisses the popup once the launch
 * succeeds. Exceptions in the constructor and in both methods are caught, so none of them reach
 * the caller.
 */
package com.vallania.sdk.base.common.pop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.base.common.UrlAction;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.exception.SdkException;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.IntentUtils;
import com.vallania.sdk.base.network.bean.AdvertiserInfo;

/**
 * 自定义弹窗
 */
public final class DisclaimerPopup extends PopupWindow {

    /**
     * Root of the inflated layout. It stays null when no context is available; showAtAnchor's
     * measure call then throws, and its catch means nothing is shown.
     */
    public View contentView;
    public final AdvertiserInfo advertiserInfo;

    public DisclaimerPopup(AdvertiserInfo advertiserInfo) {
        this.advertiserInfo = advertiserInfo;
        try {

            // Without a context the constructor returns early, so the popup has no content view
            // and no size.
            Context context = AppContextHolder.getInstance().getContext();
            if (context == null) {
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(R.layout.zm_disclaimer_pop, null);

            // 设置弹窗内容视图
            setContentView(contentView);

            // 设置弹窗大小为包裹内容
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);  // 根据内容自适应宽度
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 根据内容自适应高度
            setOutsideTouchable(true); // 点击外部关闭

            setFocusable(true); // 设置为可获得焦点
            setBackgroundDrawable(new ColorDrawable(0)); // 设置透明背景

            // 设置广告商信息
            TextView tvAdvertiserInfo = contentView.findViewById(R.id.tvAdvertiserInfo);
            // Text is set only when a name exists. For type 0 the detail is added on a second
            // line, so name "N" with detail "D" shows as "N\nD".
            if (advertiserInfo != null && !TextUtils.isEmpty(advertiserInfo.name)) {
                StringBuilder sb = new StringBuilder(advertiserInfo.name);
                if (advertiserInfo.type == 0) {
                    sb.append("\n").append(advertiserInfo.detail);
                }
                tvAdvertiserInfo.setText(sb.toString());
            }

            View llAbout = contentView.findViewById(R.id.llAbout);
            View llCopyLink = contentView.findViewById(R.id.llCopyLink);

            // For type 0 both rows are hidden, so the click listener below cannot be reached for
            // that type.
            if (advertiserInfo != null && advertiserInfo.type == 0) {
                llAbout.setVisibility(View.GONE);
                llCopyLink.setVisibility(View.GONE);
            }

            // The listener captures the same context that was used for inflation.
            llAbout.setOnClickListener(v -> {
                openDisclaimerLink(context, v);
            });


        } catch (Exception e) {
        }
    }

    public final void openDisclaimerLink(Context context, View view) {

        // With no link, a click does nothing and the popup stays open.
        if (advertiserInfo == null || TextUtils.isEmpty(advertiserInfo.linkUrl)) {
            return;
        }

        final String logTag = "  failed to click disclaimer, e = ";

        try {

            Uri uri = Uri.parse(advertiserInfo.linkUrl);

            // A URL that UrlAction rejects for the native browser is turned into an exception, so
            // it goes through the same log path as a failed launch.
            if (!UrlAction.OPEN_NATIVE_BROWSER.shouldTryHandlingUrl(uri)) {
                throw new SdkException("Browser not support " + uri);
            }

            IntentUtils.startActivity(context, new Intent(Intent.ACTION_VIEW, uri), "");

            // This line runs only if neither the check nor the start call threw, so a failed
            // launch leaves the popup visible.
            dismiss();

        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE,
                    logTag + e);
        }
    }

    /**
     * 在指定 View 左边展示
     */
    public final void showAtAnchor(View anchor) {
        try {
            // 获取锚点视图在窗口中的位置
            int[] location = new int[2];
            // Gives the anchor's top-left corner in window pixels, which showAtLocation with
            // NO_GRAVITY uses as absolute x and y.
            anchor.getLocationInWindow(location);

            int anchorX = location[0];
            int anchorY = location[1];

            // 在锚点视图左边展示 PopupWindow
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int popupWidth = contentView.getMeasuredWidth();

            // Puts the popup's right edge 20px left of the anchor. An anchor at x=500 with a
            // 300px-wide popup gives x=180. The result goes negative when the anchor is closer to
            // the left edge than the popup is wide.
            int xOffset = anchorX - popupWidth - 20; // 20px 间距
            int yOffset = anchorY;

            showAtLocation(anchor, Gravity.NO_GRAVITY, xOffset, yOffset);

        } catch (Exception e) {
        }
    }
}
