package com.supersonic.a;

import java.util.ArrayList;

public interface f {
    /**
     * Receives the list passed to c_2 as args[2], and whether the POST returned 200.
     */
    void a(ArrayList<b_2> items, boolean success);
}
