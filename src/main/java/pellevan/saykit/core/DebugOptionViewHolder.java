/*
 * Holds one row of a debug-option list. The constructor finds the title, subtitle and radio views
 * by id, bind fills them from a TitleSubtitleRadio item, and a click on the row is passed to the
 * adapter's fragment.
 */
package pellevan.saykit.core;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pellevan.saykit.R;

public final class DebugOptionViewHolder extends RecyclerView.ViewHolder {
    public final DebugOptionListener listener;
    public final TextView title;
    public final TextView subtitle;
    public final RadioButton radio;

    public DebugOptionViewHolder(View view, DebugOptionsAdapter debugOptionsAdapter) {
        super(view);
        // The adapter is kept as a DebugOptionListener, and onItemClicked casts it back to
        // DebugOptionsAdapter to reach its fragment.
        this.listener = debugOptionsAdapter;
        this.title = (TextView) view.findViewById(R.id.sk_debug_title);
        this.subtitle = (TextView) view.findViewById(R.id.sk_debug_subtitle);
        this.radio = (RadioButton) view.findViewById(R.id.sk_debug_radio);
    }

    /**
     * Static so that the click lambda in bind can forward the holder and the bound item; the
     * clicked view itself is ignored.
     */
    public static final void onItemClicked(DebugOptionViewHolder debugOptionViewHolder, TitleSubtitleRadio titleSubtitleRadio, View view) {
        ((DebugOptionsAdapter) debugOptionViewHolder.listener).fragment.onItemClicked(titleSubtitleRadio);
    }

    public final void bind(TitleSubtitleRadio titleSubtitleRadio) {
        this.title.setText(titleSubtitleRadio.getTitle());
        this.subtitle.setText(titleSubtitleRadio.getSubtitle());
        this.radio.setChecked(titleSubtitleRadio.getSelected());
        // Each bind replaces the earlier click listener, so a recycled holder always reports the
        // item it was last bound to.
        this.itemView.setOnClickListener(view -> onItemClicked(this, titleSubtitleRadio, view));
    }
}
