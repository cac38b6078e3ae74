package com.vallania.sdk.flow.components.endcard.template;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.sdk.utils.weight.PriceTextView;

/**
 * End card template 2601: the product's image over its blurred copy, and under it its title, price, saving,
 * sold count and button, laid out in code. With no image (state 2) the product's details fill the card.
 */
public final class EndCard2601View extends EndCardTemplate {
    public final EndCard2601Delegate delegate = new EndCard2601Delegate();
    public int state = 1;
    public final FrameLayout containerView;
    public final ImageView backgroundImage;
    public final FrameLayout imageContainer;
    public final ImageView mainImage;
    public final LinearLayout infoView;
    public final TextView ctaView;
    public final View loadingView;
    private final PriceTextView priceView;
    private final TextView savedPriceView;
    private final TextView soldView;
    private final TextView titleView;

    public EndCard2601View(Context context) {
        containerView = new FrameLayout(context);
        backgroundImage = new ImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImage.setVisibility(View.GONE);
        containerView.addView(backgroundImage, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        containerView.addView(column, new FrameLayout.LayoutParams(-1, -1));
        imageContainer = new FrameLayout(context);
        mainImage = new ImageView(context);
        mainImage.setVisibility(View.GONE);
        imageContainer.addView(mainImage, new FrameLayout.LayoutParams(-1, -1));
        column.addView(imageContainer, new LinearLayout.LayoutParams(-1, 0, 0f));
        infoView = new LinearLayout(context);
        infoView.setOrientation(LinearLayout.VERTICAL);
        infoView.setGravity(Gravity.CENTER);
        column.addView(infoView, new LinearLayout.LayoutParams(-1, 0, 2f));
        titleView = new TextView(context);
        priceView = new PriceTextView(context);
        savedPriceView = new TextView(context);
        soldView = new TextView(context);
        ctaView = new TextView(context);
        ctaView.setGravity(Gravity.CENTER);
        for (View view : new View[]{titleView, priceView, savedPriceView, soldView}) {
            infoView.addView(view);
        }
        loadingView = ctaView;
        ctaView.setVisibility(View.GONE);
        column.addView(ctaView, new LinearLayout.LayoutParams(-1, -2));
    }

    /** Fills the card and loads its image. */
    public void show() {
        delegate.fillViews(priceView, savedPriceView, soldView, titleView, ctaView, containerView);
        delegate.loadMainImage(new EndCard2601Layer(this));
    }

    /** No image: the details take the whole card. */
    public void showFallbackView() {
        imageContainer.setVisibility(View.GONE);
        infoView.setVisibility(View.VISIBLE);
    }

    public void resetView() {
        containerView.requestLayout();
    }

    @Override
    public View getContainerView() {
        return containerView;
    }
}
