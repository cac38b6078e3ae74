package pellevan.saykit.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import pellevan.saykit.R

/**
 * A debug screen of [pellevan.saykit.feature.debug.DebugMenuActivity]: a title and the rows of its view model
 * ([SavedStateViewModel.uiState]); a click on a row goes to [onItemClicked], a switch to
 * [SavedStateViewModel.setItemSelected], and the view model's messages ([SavedStateViewModel.eventFlow]) are shown.
 */
abstract class DebugFragmentBase : Fragment(R.layout.sk_fragment_debug_list) {
    abstract fun getTitle(): String

    abstract fun getViewModel(): SavedStateViewModel

    open fun onItemClicked(item: TitledItem) {
        getViewModel().onItemClicked(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.sk_debug_toolbar).text = getTitle()
        val adapter = DebugItemsAdapter(DebugOptionsAdapter(this))
        view.findViewById<RecyclerView>(R.id.sk_debug_recycler).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        val viewModel = getViewModel()
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiState.collect { adapter.submit(it) } }
                launch {
                    viewModel.eventFlow.collect { message ->
                        if (message is String) Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private class DebugItemsAdapter(
        private val listener: DebugOptionsAdapter,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<TitledItem> = emptyList()

        fun submit(list: List<TitledItem>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
            is TitleSubtitleRadio -> R.layout.sk_debug_item_title_subtitle_radio
            is SwitchableItem -> R.layout.sk_debug_item_title_switch
            is TransactionItem -> if (item.loading) R.layout.sk_debug_item_title_loading else R.layout.sk_debug_item_title_subtitle
            else -> R.layout.sk_debug_item_title_subtitle
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
            return when (viewType) {
                R.layout.sk_debug_item_title_subtitle_radio -> DebugOptionViewHolder(view, listener)
                R.layout.sk_debug_item_title_switch -> SwitchViewHolder(view, listener)
                R.layout.sk_debug_item_title_loading -> DebugViewHolder(view)
                else -> DebugItemViewHolder(view, listener)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            when (holder) {
                is DebugOptionViewHolder -> holder.bind(item as TitleSubtitleRadio)
                is SwitchViewHolder -> holder.bind(item as SwitchableItem)
                is DebugViewHolder -> holder.titleView.text = item.title
                is DebugItemViewHolder -> holder.bind(item as DebugOption)
            }
        }
    }

    private class SwitchViewHolder(view: View, private val listener: DebugOptionsAdapter) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.sk_debug_title)
        private val switch = view.findViewById<CompoundButton>(R.id.sk_debug_switch)

        fun bind(item: SwitchableItem) {
            title.text = item.title
            switch.setOnCheckedChangeListener(null)
            switch.isChecked = item.selected
            switch.setOnCheckedChangeListener { _, checked -> listener.fragment.getViewModel().setItemSelected(item, checked) }
        }
    }
}
