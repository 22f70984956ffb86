// Stand-in for the colour picker library's positive-button listener, given the chosen colour.
package com.a.a.a;

import android.content.DialogInterface;

public interface a {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
