/*
 * Declares overloads a, b and c. Which a runs is fixed at compile time by the static type of its
 * argument: an int, an EventData, a boolean, a String with a Context, or an int array with a
 * Context.
 */
package com.supersonic.eventsmodule;

import android.content.Context;

/**
 * The overloads of a differ only by parameter type. Callers select one by the argument they pass.
 */
public interface EventsManager {

    void a (int x);

    void a (EventData adItem);

    void a(String id, Context context);

    void a (boolean isSponsoredGame);

    void a(int[] ids, Context context);

    void b(int size);

    void b(String name, Context context);

    void c(int k);
}
