// Stand-in for the colour picker library's listener that is told of each colour touched.
package com.a.a;

public interface e {
    void a(int color);
}
