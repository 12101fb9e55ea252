// Stand-in for the Supersonic SDK's rewarded-video listener (obfuscated o).
package com.supersonic.b.f;

import com.supersonic.b.d.h;
import com.supersonic.b.e.i;

public interface o {

    /** Init succeeded. */
    void l_();

    /** Init failed. */
    void a_(h error);

    /** The video was opened. */
    void m_();

    /** The video was closed. */
    void n_();

    /** Availability changed. */
    void a(boolean available);

    /** The video started. */
    void o_();

    /** The video ended. */
    void p_();

    /** The reward is earned for the placement. */
    void a(i placement);

    /** Showing failed. */
    void b_(h error);
}
