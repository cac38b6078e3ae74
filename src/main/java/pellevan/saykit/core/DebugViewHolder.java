/*
 * RecyclerView holder for a debug list row. It looks up the row's title and progress views once,
 * so binding does not search the layout again.
 */
package pellevan.saykit.core;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pellevan.saykit.R;

public final class DebugViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final ProgressBar progressBar;

    public DebugViewHolder(View view) {
        super(view);
        // findViewById returns null if the inflated layout lacks this id.
        titleView = (TextView) view.findViewById(R.id.sk_debug_title);
        progressBar = (ProgressBar) view.findViewById(R.id.sk_debug_progress);
    }
}
