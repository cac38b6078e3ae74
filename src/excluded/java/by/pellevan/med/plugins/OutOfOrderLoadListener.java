/*
 * Bridges one plugin fetch to the waterfall bus as an out-of-order ready event. The constructor
 * installs _listener on the proxy, so the plugin's results reach this object from then on. On a
 * ready result it detaches by swapping the proxy to NOP and schedules the bus event through the
 * handler. On failure, expiry or no-fill it only detaches. So at most one ready event is emitted,
 * and later callbacks are swallowed.
 */
package by.pellevan.med.plugins;

import by.pellevan.med.LineItem;
import by.pellevan.med.async.MedHandler;
import by.pellevan.med.common.Registry;
import by.pellevan.med.mediation.WaterfallBus;

class OutOfOrderLoadListener {
  /**
   * Shared listener that ignores every callback. Putting it on the proxy cuts this object off
   * after its first terminal result.
   */
  private static final PluginFetchListener NOP = new PluginFetchListener() {
    @Override
    public void itemReady() {
      // Nothing to do here.
    }

    @Override
    public void itemFailed(int errorCode, String errorMessage) {
      // Nothing to do here.
    }

    @Override
    public void itemExpired() {
      // Nothing to do here.
    }

    @Override
    public void itemNoFill() {
      // Nothing to do here.
    }
  };

  /**
   * Only the ready case does work. Every other outcome just installs NOP, so the proxy stops
   * routing to this instance and nothing reaches the bus.
   */
  private final PluginFetchListener _listener = new PluginFetchListener() {
    @Override
    public void itemReady() {
      emitOutOfOrderLoaded(_lineItem, _proxyListener, _bus, _handler);
    }

    @Override
    public void itemFailed(int errorCode, String errorMessage) {
      _proxyListener.setListener(NOP);
    }

    @Override
    public void itemExpired() {
      _proxyListener.setListener(NOP);
    }

    @Override
    public void itemNoFill() {
      _proxyListener.setListener(NOP);
    }
  };

  private final LineItem _lineItem;
  private final PluginFetchListener.Proxy _proxyListener;
  private final WaterfallBus _bus;
  private final MedHandler _handler;

  private OutOfOrderLoadListener(LineItem lineItem, PluginFetchListener.Proxy proxyListener, WaterfallBus bus, MedHandler handler) {
    _lineItem = lineItem;
    _proxyListener = proxyListener;
    _bus = bus;
    _handler = handler;
    // This runs last, after all fields are assigned, because a callback arriving through _listener
    // reads every one of them.
    _proxyListener.setListener(_listener);
  }

  private static void emitOutOfOrderLoaded(final LineItem lineItem, PluginFetchListener.Proxy proxyListener, final WaterfallBus bus, final MedHandler handler) {
    // NOP goes in before the event is scheduled. A second itemReady from the plugin then hits NOP
    // instead of emitting twice.
    proxyListener.setListener(NOP);
    // The bus event goes through the handler rather than being raised directly on the plugin's
    // callback thread.
    handler.tryDeliverImmediate(new Runnable() {
      @Override
      public void run() {
        bus.emitItemReadyOutOfOrder(lineItem);
      }
    });

  }

  public static void ready(LineItem lineItem, PluginFetchListener.Proxy proxyListener, WaterfallBus bus, Registry registry) {
  }

  public static void listen(LineItem lineItem, PluginFetchListener.Proxy proxyListener, WaterfallBus bus, Registry registry) {
  }
}
