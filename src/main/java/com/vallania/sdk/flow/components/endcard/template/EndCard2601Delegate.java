/*
 * Holds the data and bitmaps behind the 2601 end card and drives the view through an
 * EndCardLayerListener. fillViews writes the template's price, saving, sold count, title and CTA
 * text into the given views. loadMainImage asks the container callback to download the product
 * image; onMainImageLoaded decodes it, posts the image state and starts applyBlurBackground, which
 * blurs a copy and sets it as the background. Every step checks the shared destroyed flag, and
 * destroy recycles both bitmaps and drops the data.
 */
package com.vallania.sdk.flow.components.endcard.template;

import static com.vallania.sdk.base.common.logging.VallaniaLog.AdLogEvent.CUSTOM;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.base.common.executor.BackgroundTask;
import com.vallania.sdk.base.common.executor.BackgroundTaskRunner;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.AnimationUtils;
import com.vallania.sdk.base.common.util.BitmapUtils;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;
import com.vallania.sdk.flow.components.video.template.TemplateUtils;
import com.vallania.sdk.utils.weight.PriceTextView;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 2601天真亚麻风格数据逻辑层。
 * 遵循 Delegate 设计模式：只包含数据操作和业务逻辑，不包含 UI 组件的直接引用。
 */
public final class EndCard2601Delegate {
    
    /**
     * Set once by destroy; each asynchronous step checks it, so results that arrive late leave
     * views and bitmaps alone.
     */
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * Needed by loadMainImage to run the download; when null the fallback state is shown instead.
     */
    public BaseFullscreenContainer.ContainerCallback containerCallback;
    public TemplateData templateData;
    /**
     * Blurred background produced by applyBlurBackground; owned here and recycled in destroy.
     */
    public Bitmap blurBitmap;
    /**
     * Decoded product image that showWithImageState displays; also recycled in destroy.
     */
    public Bitmap mainBitmap;

    /**
     * 销毁资源，回收 Bitmap 内存。
     */
    public void destroy() {
        // compareAndSet makes the teardown run only once, even if destroy is called twice or from
        // two threads.
        if(!destroyed.compareAndSet(false, true)) return;
        try {
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                blurBitmap.recycle();
            }
            blurBitmap = null;
            
            if (mainBitmap != null && !mainBitmap.isRecycled()) {
                mainBitmap.recycle();
            }
            mainBitmap = null;
            // With the callback and data cleared, a later loadMainImage falls back without making
            // a request.
            containerCallback = null;
            templateData = null;
        } catch (Exception e) {
            VallaniaLog.log(CUSTOM, "    >> [EndCard2601Delegate] destroy Failed: " + e);
        }
    }

    /**
     * 填充数据视图
     */
    public void fillViews(PriceTextView priceView, TextView savedPriceView, TextView soldView, TextView titleView, TextView ctaView, View containerView) {
        try {
            // Nothing is filled without template data or a view that supplies a Context.
            if (templateData == null) return;
            
            Context context = containerView != null ? containerView.getContext() : null;
            if(context == null) return;
            // One theme color is shared by the currency symbol and the price.
            int color = context.getResources().getColor(R.color.zm_template_theme_color);
            
            if (priceView != null) {
                String currency = templateData.getCurrency();
                if (currency != null) priceView.setSymbol(currency);
                // Symbol size is 14 and price size 24, both in the theme color with bold set; a
                // null currency or price leaves that part of the view as it was.
                priceView.setSymbolSize(14);
                priceView.setSymbolColor(color);
                String price = templateData.getPrice();
                if (price != null) priceView.setPrice(price);
                priceView.setPriceColor(color);
                priceView.setPriceSize(24);
                priceView.setBold(true);
                priceView.requestLayout();
                priceView.invalidate();
            }

            if (savedPriceView != null) {
                // TemplateUtils derives the saving from the price and original price, and an empty
                // result hides the view; for example, with currency "$" and a saving of "5", the
                // format string receives "$" then "5".
                String savedPrice = TemplateUtils.getSavedPrice(templateData.getPrice(), templateData.getOriginalPrice());
                if (!TextUtils.isEmpty(savedPrice) && containerView != null) {
                    String saveFormat = containerView.getResources().getString(R.string.vallania_ad_template_save);
                    savedPriceView.setText(String.format(saveFormat, templateData.getCurrency(), savedPrice));
                } else {
                    savedPriceView.setVisibility(View.GONE);
                }
            }
            
            if (soldView != null) {
                String soldCountDisplay = templateData.getSoldCountDisplay();
                // An empty sold count hides the view instead of showing blank text.
                if (!TextUtils.isEmpty(soldCountDisplay)) {
                    soldView.setText(soldCountDisplay);
                } else {
                    soldView.setVisibility(View.GONE);
                }
            }

            if (titleView != null) {
                String title = templateData.getTitle();
                if (title != null) titleView.setText(title);
            }

            if (ctaView != null) {
                String ctaText = templateData.getCtaText();
                // A null or empty CTA text falls back to "View More", and the template's animation
                // type picks the button animation.
                ctaView.setText(TextUtils.isEmpty(ctaText) ? "View More" : ctaText);
                AnimationUtils.startAnim(templateData.getButtonAnimationType(), ctaView);
            }
        } catch (Throwable e) {
            VallaniaLog.log(CUSTOM, "    >> [EndCard2601Delegate] fillViews Failed: " + e);
        }
    }

    /**
     * 加载产品主图及背景虚化效果
     */
    public void loadMainImage(EndCardLayerListener config) {
        try {
            // Missing data or callback, an empty URL, or an exception all end in the fallback
            // state without a download.
            if (templateData == null || containerCallback == null) {
                config.showWithFallbackState();
                return;
            }

            String imageUrl = templateData.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                config.showWithFallbackState();
                return;
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("file_url", imageUrl);
            // The request asks for the file at the image URL passed as file_url, and its result is
            // handled by onMainImageLoaded.
            ApiCallConfig apiConfig = new ApiCallConfig("@{Storage.downloadFile()}", true);
            apiConfig.params = params;

            containerCallback.requestApi(apiConfig, result -> onMainImageLoaded(config, result));
        } catch (Exception e) {
            VallaniaLog.log(CUSTOM, "    >> [EndCard2601Delegate] loadMainImage Failed: " + e);
            config.showWithFallbackState();
        }
    }

    public void onMainImageLoaded(EndCardLayerListener config, Object result) {
        try {
            // Once destroyed, the result is ignored and no view changes.
            if (destroyed.get()) return;
            // Only an existing File that decodes to a bitmap counts as success; anything else,
            // including a null result, posts the fallback state.
            if (result instanceof File && ((File) result).exists()) {
                Bitmap bitmap = BitmapUtils.decodeFile((File) result);
                if (bitmap != null) {
                    mainBitmap = bitmap;
                    
                    // UI changes are posted through TaskExecutor and check destroyed again when
                    // they run, since destroy may happen between posting and running.
                    TaskExecutor.INSTANCE.post(() -> {
                        if (!destroyed.get()) {
                            config.showWithImageState();
                        }
                    });

                    // Blurring starts right after the image state is posted, so the product image
                    // can appear before the blurred background.
                    applyBlurBackground(config, bitmap);
                    return;
                }
            }

            TaskExecutor.INSTANCE.post(() -> {
                if (!destroyed.get()) {
                    config.showWithFallbackState();
                }
            });
        } catch (Exception e) {
            VallaniaLog.log(CUSTOM, "    >> [EndCard2601Delegate] loadMainImage callback Failed: " + e);
            TaskExecutor.INSTANCE.post(() -> {
                if (!destroyed.get()) {
                    config.showWithFallbackState();
                }
            });
        }
    }

    public void applyBlurBackground(EndCardLayerListener config, Bitmap sourceBitmap) {
        if (destroyed.get()) return;

        // The task runs through BackgroundTaskRunner and its return value is handed to uiCallback;
        // null means the blur failed or the delegate was destroyed.
        BackgroundTask task = () -> {
            try {
                if (destroyed.get()) return null;
                Context context = config.getContext();
                
                // 在副本上做模糊处理
                Bitmap bitmapToBlur = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Bitmap.copy returns null when the copy cannot be made, which ends the task
                // without a blur.
                if (bitmapToBlur == null) return null;

                // Without a Context from the layer, the blur variant that needs none is used.
                if (context != null) {
                    return BitmapUtils.blur(bitmapToBlur, context);
                }
                return BitmapUtils.blurWithoutContext(bitmapToBlur);
            } catch (Exception e) {
                VallaniaLog.log(CUSTOM, "    >> [EndCard2601Delegate] applyBlurBackground Failed: " + e);
                return null;
            }
        };

        BackgroundTaskRunner transfer = new BackgroundTaskRunner(task);
        transfer.uiCallback = txBitmap -> {
            // A blur that finishes after destroy is recycled at once, since nothing else holds it.
            if (destroyed.get()) {
                if (txBitmap instanceof Bitmap && !((Bitmap) txBitmap).isRecycled()) {
                    ((Bitmap) txBitmap).recycle();
                }
                return; 
            }
            if (txBitmap instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) txBitmap;
                blurBitmap = bitmap;
                config.setImage(blurBitmap);
            } else {
                config.showDefaultState();
            }
        };
        transfer.start();
    }
}
