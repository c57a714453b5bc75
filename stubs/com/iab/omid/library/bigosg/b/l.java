/* Stand-in for the OMID viewability library's ad session (an ad SDK's, not rebuilt): it holds the ad's view. */
package com.iab.omid.library.bigosg.b;

import com.iab.omid.library.bigosg.g.a_2;

public class l {
    public a_2 c;
}
