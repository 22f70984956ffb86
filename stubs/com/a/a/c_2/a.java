// Stand-in for the colour picker library's wheel kind: FLOWER has large overlapping petals,
// CIRCLE small separate dots.
package com.a.a.c_2;

public enum a {
    FLOWER, CIRCLE
}
