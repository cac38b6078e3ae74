package by.pellevan.med.mediation;

import by.pellevan.med.LineItem;

/** Waterfall events of the mediation. */
public final class WaterfallBus {

  /** Receives waterfall events; override the ones needed. */
  public abstract static class Listener {
    public void onItemReady(LineItem lineItem) {}

    public void onItemNoFill(LineItem lineItem) {}

    public void onItemError(LineItem lineItem, int code, String message) {}

    public void onRewarded(LineItem lineItem) {}

    public void onDismissed(LineItem lineItem) {}

    public void onShowFailed(LineItem lineItem, int code, String message) {}
  }

  private WaterfallBus() {}
}
