// Stand-in for the Supersonic SDK's event record passed around by com.supersonic.a.c_2, d_2, e and f.
package com.supersonic.a;

public class b_2 {
}
