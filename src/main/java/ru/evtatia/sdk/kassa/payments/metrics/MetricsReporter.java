/*
 * Contract for sending metric events, either by name alone or together with a list of key/value
 * TokenizeMetric parameters, and for switching reporting on or off.
 */
package ru.evtatia.sdk.kassa.payments.metrics;

import java.util.List;

public interface MetricsReporter {
    void reportEvent(String eventName);

    void reportEventWithParams(String eventName, List<? extends TokenizeMetric> params);

    void setEnabled(boolean enabled);
}
