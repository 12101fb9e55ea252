package com.supersonic.a;

import android.content.Context;

/**
 * The overloads of a differ only by parameter type. Callers select one by the argument they pass.
 */
public interface e {

    void a (int x);

    void a (b_2 adItem);

    void a(String id, Context context);

    void a (boolean isSponsoredGame);

    void a(int[] ids, Context context);

    void b(int size);

    void b(String name, Context context);

    void c(int k);
}
