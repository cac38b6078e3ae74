/*
 * Holds one debug option row, shows its title and subtitle, and forwards taps through the adapter
 * to the owning fragment.
 */
package pellevan.saykit.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pellevan.saykit.R;

public final class DebugItemViewHolder extends RecyclerView.ViewHolder {
    public final DebugOptionListener actions;
    public final TextView titleView;
    public final TextView subtitleView;

    public DebugItemViewHolder(View view, DebugOptionsAdapter debugOptionsAdapter) {
        super(view);
        this.actions = debugOptionsAdapter;
        // The row layout must contain both ids, or these fields are null and bind throws.
        this.titleView = view.findViewById(R.id.sk_debug_title);
        this.subtitleView = view.findViewById(R.id.sk_debug_subtitle);
    }

    public static final void onItemClick(DebugItemViewHolder debugItemViewHolder, DebugOption item, View view) {
        DebugOptionsAdapter debugOptionsAdapter = (DebugOptionsAdapter) debugItemViewHolder.actions;
        debugOptionsAdapter.fragment.onItemClicked(item);
    }

    public final void bind(DebugOption option) {
        this.titleView.setText(option.getTitle());
        this.subtitleView.setText(option.getSubtitle());
        // Each bind replaces the click listener, so a recycled row reports the option it shows
        // now, not one it showed earlier.
        this.itemView.setOnClickListener(v -> DebugItemViewHolder.onItemClick(this, option, v));
    }
}
