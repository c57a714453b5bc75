/* Stand-in for the OMID viewability library's registry of live ad sessions. */
package com.iab.omid.library.bigosg.c;

import com.iab.omid.library.bigosg.b.l;

import java.util.ArrayList;
import java.util.Collection;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    public final Collection<l> a = new ArrayList<>();

    public static a_2 a() {
        return INSTANCE;
    }
}
