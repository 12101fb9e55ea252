/*
 * Contract for turning a batch of EventData items plus a JSON parameter object into one string;
 * each implementation chooses the format.
 */
package com.supersonic.eventsmodule;

import java.util.ArrayList;

import org.json.JSONObject;

public interface EventsFormatter {
    /**
     * Takes the EventData items and a JSON parameter object and returns a string.
     */
    public String format(ArrayList<EventData> items, JSONObject params);
}
