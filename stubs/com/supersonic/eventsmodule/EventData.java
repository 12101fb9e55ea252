// Stand-in for the Supersonic SDK's event record passed around by the eventsmodule classes.
package com.supersonic.eventsmodule;

public class EventData {
}
