package by.pellevan.med.log;

import by.pellevan.med.LineItem;

/** Errors SayMed reports to its server. */
public interface ServerLog {
  void logError(LineItem lineItem, int code, String message);
}
