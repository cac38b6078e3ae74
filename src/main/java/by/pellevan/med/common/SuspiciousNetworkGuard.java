/*
 * Watches waterfall bus events and keeps per-network failure state in order to mark networks and
 * line items as suspicious. Ready, no-fill, and errors other than code 9 reset a network's load
 * counter and lift its load mark. Each show failure records the line item's id. A second failure
 * of the same item marks that item, and failures from three distinct ids mark the network for
 * showing. A rewarded or dismissed event clears the show history and lifts every mark tied to that
 * network and item. Every mark and release logs to the server only when set membership actually
 * changes.
 */
package by.pellevan.med.common;

import by.pellevan.med.LineItem;
import by.pellevan.med.plugins.PluginNetwork;
import by.pellevan.med.log.ServerLog;
import by.pellevan.med.mediation.WaterfallBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

public final class SuspiciousNetworkGuard extends WaterfallBus.Listener {
  private static final int MAX_LOAD_FAILS = 3;
  /**
   * A single line item is marked on its second recorded show failure.
   */
  private static final int MAX_SHOW_FAILS_FOR_ITEM = 2;
  /**
   * Counted in distinct line item ids, not in raw failures.
   */
  private static final int MAX_SHOW_FAILS_FOR_NETWORK = 3;

  /**
   * These sets change only through the imprison and release helpers, which log only when
   * membership changes.
   */
  private final HashSet<PluginNetwork> _suspiciousLoadNetworks = new HashSet<>();
  private final HashSet<PluginNetwork> _suspiciousShowNetworks = new HashSet<>();
  private final HashSet<String> _suspiciousLineItems = new HashSet<>();
  private final HashMap<PluginNetwork, NetworkStatus> _networkStatuses = new HashMap<>();
  private final ServerLog _serverLog;

  /**
   * Per-network state, created on first use by getStatus and never removed.
   */
  private static class NetworkStatus {
    PluginNetwork network;
    int loadFailsCounter = 0;
    /**
     * showFailsHistory keeps one id per failure, repeats included. lineitemsFailsHistory counts
     * failures per id.
     */
    final ArrayList<String> showFailsHistory = new ArrayList<>();
    final HashMap<String, Integer> lineitemsFailsHistory = new HashMap<>();
  }

  public SuspiciousNetworkGuard(ServerLog serverLog) {
    _serverLog = serverLog;
  }

  @Override
  public void onItemReady(LineItem lineItem) {
    resetLoadFailsCounter(lineItem);
  }

  @Override
  public void onItemNoFill(LineItem lineItem) {
    resetLoadFailsCounter(lineItem);
  }

  @Override
  public void onItemError(LineItem lineItem, int code, String message) {
    // Code 9 leaves the counter and any load mark untouched, while any other error counts as a
    // finished load and clears them.
    if (code != 9) {
      resetLoadFailsCounter(lineItem);
    }
  }

  @Override
  public void onRewarded(LineItem lineItem) {
    // A rewarded or dismissed ad shows the network can display ads, so its show marks are lifted.
    resetShowFailsHistory(lineItem);
  }

  @Override
  public void onDismissed(LineItem lineItem) {
    resetShowFailsHistory(lineItem);
  }

  @Override
  public void onShowFailed(LineItem lineItem, int code, String message) {
    recordShowFailed(lineItem);
  }

  private NetworkStatus getStatus(LineItem lineItem) {
    // Keyed by network, so all line items of one network share a single status.
    NetworkStatus status = _networkStatuses.get(lineItem.getNetwork());
    if (status == null) {
      status = new NetworkStatus();
      status.network = lineItem.getNetwork();
      _networkStatuses.put(lineItem.getNetwork(), status);
    }
    return status;
  }

  private void resetLoadFailsCounter(LineItem lineItem) {
    getStatus(lineItem).loadFailsCounter = 0;
    releaseLoadNetwork(lineItem);
  }

  private void incLoadFailsCounter(LineItem lineItem) {
    NetworkStatus status = getStatus(lineItem);
    status.loadFailsCounter++;
    if (status.loadFailsCounter >= MAX_LOAD_FAILS) {
      imprisonLoadNetwork(lineItem);
    }
  }

  private void resetShowFailsHistory(LineItem lineItem) {
    NetworkStatus status = getStatus(lineItem);
    // Only this item's count is dropped, but the network-wide history is cleared. Other items keep
    // their own counts while the distinct-id tally starts over.
    status.lineitemsFailsHistory.remove(lineItem.getId());
    status.showFailsHistory.clear();
    releaseLoadNetwork(lineItem);
    releaseShowNetwork(lineItem);
    releaseLineItem(lineItem);
  }

  private void recordShowFailed(LineItem lineItem) {
    NetworkStatus status = getStatus(lineItem);
    // For example, failures from A, A, then B: A reaches 2 on its second failure and is marked.
    // The distinct ids {A, B} number 2, so the network is not marked until a third id, say C,
    // fails.
    status.showFailsHistory.add(lineItem.getId());
    Integer lineItemFails = status.lineitemsFailsHistory.get(lineItem.getId());
    if (lineItemFails == null) {
      lineItemFails = 0;
    }
    lineItemFails++;
    status.lineitemsFailsHistory.put(lineItem.getId(), lineItemFails);

    if (lineItemFails >= MAX_SHOW_FAILS_FOR_ITEM) {
      imprisonLineItem(lineItem);
    }
    if (enoughShowFailsToDisableNetwork(status)) {
      imprisonShowNetwork(lineItem);
    }
  }

  private boolean enoughShowFailsToDisableNetwork(NetworkStatus status) {
    // A network already marked for load failures is not also marked for show.
    if (_suspiciousLoadNetworks.contains(status.network)) {
      return false;
    }
    // The TreeSet removes duplicates, so repeated failures of one item count once toward the
    // network threshold.
    return new TreeSet<>(status.showFailsHistory).size() >= MAX_SHOW_FAILS_FOR_NETWORK;
  }

  private void imprisonLoadNetwork(LineItem lineItem) {
    if (!_suspiciousLoadNetworks.contains(lineItem.getNetwork())) {
      _suspiciousLoadNetworks.add(lineItem.getNetwork());
      // -301 is logged when a network is marked, -302 when a line item is marked, and -300 on any
      // release.
      _serverLog.logError(lineItem, -301,
          "SuspiciousNetworkGuard imprisoned " + lineItem.getNetwork().toString());
    }
  }

  private void releaseLoadNetwork(LineItem lineItem) {
    if (_suspiciousLoadNetworks.contains(lineItem.getNetwork())) {
      _suspiciousLoadNetworks.remove(lineItem.getNetwork());
      _serverLog.logError(lineItem, -300,
          "SuspiciousNetworkGuard made a mistake with " + lineItem.getNetwork().toString());
    }
  }

  private void imprisonShowNetwork(LineItem lineItem) {
    if (!_suspiciousShowNetworks.contains(lineItem.getNetwork())) {
      _suspiciousShowNetworks.add(lineItem.getNetwork());
      _serverLog.logError(lineItem, -301,
          "SuspiciousNetworkGuard imprisoned " + lineItem.getNetwork().toString());
    }
  }

  private void releaseShowNetwork(LineItem lineItem) {
    if (_suspiciousShowNetworks.contains(lineItem.getNetwork())) {
      _suspiciousShowNetworks.remove(lineItem.getNetwork());
      _serverLog.logError(lineItem, -300,
          "SuspiciousNetworkGuard made a mistake with " + lineItem.getNetwork().toString());
    }
  }

  private void imprisonLineItem(LineItem lineItem) {
    if (!_suspiciousLineItems.contains(lineItem.getId())) {
      _suspiciousLineItems.add(lineItem.getId());
      _serverLog.logError(lineItem, -302,
          "SuspiciousNetworkGuard imprisoned " + lineItem.toString());
    }
  }

  private void releaseLineItem(LineItem lineItem) {
    if (_suspiciousLineItems.contains(lineItem.getId())) {
      _suspiciousLineItems.remove(lineItem.getId());
      _serverLog.logError(lineItem, -300,
          "SuspiciousNetworkGuard made a mistake with " + lineItem.toString());
    }
  }

  // Deactivated
  public boolean shouldSkipLineItem(LineItem lineItem) {
    return false;
  }
}
