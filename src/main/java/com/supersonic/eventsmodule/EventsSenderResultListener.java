/*
 * Callback for EventsSender, called once per request on the main thread with the event list and
 * the success flag.
 */
package com.supersonic.eventsmodule;

import java.util.ArrayList;

public interface EventsSenderResultListener {
    /**
     * Receives the list passed to EventsSender as args[2], and whether the POST returned 200.
     */
    void onEventsSenderResult(ArrayList<EventData> items, boolean success);
}
