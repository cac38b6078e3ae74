/*
 * View model that lists billing transactions as display items. loadTransactions first publishes a
 * single loading placeholder. It then launches a coroutine that awaits repository.getTransactions
 * and replaces the list with either one error item or one item per transaction.
 */
package pellevan.saykit.core

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pellevan.saykit.R

class TransactionsViewModel(
    val application: Application,
    val repository: BillingManager2,
    savedStateHandle: SavedStateHandle
) : SavedStateViewModel(savedStateHandle) {

    init {
        // Loading starts at construction; calling loadTransactions again resets the list to the
        // placeholder and reloads.
        loadTransactions()
    }

    fun loadTransactions() {
        // Set before the launch so the loading item shows at once.
        items.value = listOf(
            TransactionItem(
                id = "saypay_transactions_loading",
                title = application.getString(R.string.sk_debug_loading),
                loading = true
            )
        )
        viewModelScope.launch {
            val items = when (val payTransactions = repository.getTransactions()) {
                is Outcome.Failure -> listOf(
                    TransactionItem(
                        id = "saypay_transactions_error",
                        title = application.getString(R.string.sk_debug_saypay_transactions_error)
                    )
                )
                is Outcome.Success -> payTransactions.value
                    .transactions
                    .map { tx ->
                        TransactionItem(
                            id = tx.transactionId,
                            title = "Type: ${tx.type}, amount: ${tx.amount}",
                            subTitle = "id: ${tx.transactionId}; source: ${tx.source}; item: id: ${tx.item.id}, qty: ${tx.item.quantity}, display: ${tx.item.displayName}; operation: ${tx.operation}"
                        )
                    }
            }
            // Qualified because the local val items shadows the view model's items property.
            this@TransactionsViewModel.items.value = items
        }
    }

    companion object {
        const val revision = 0
    }
}
