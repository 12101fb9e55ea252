package com.supersonic.a;

import java.util.ArrayList;

import org.json.JSONObject;

public interface d_2 {
    /**
     * Takes the b_2 items and a JSON parameter object and returns a string.
     */
    public String a(ArrayList<b_2> items, JSONObject params);
}
