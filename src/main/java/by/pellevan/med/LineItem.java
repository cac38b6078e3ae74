package by.pellevan.med;

import by.pellevan.med.plugins.PluginNetwork;

/** One entry of a mediation waterfall: an ad unit of a network. */
public final class LineItem {
  private final String _id;
  private final PluginNetwork _network;

  public LineItem(String id, PluginNetwork network) {
    _id = id;
    _network = network;
  }

  public String getId() {
    return _id;
  }

  public PluginNetwork getNetwork() {
    return _network;
  }

  @Override
  public String toString() {
    return _network + " " + _id;
  }
}
