/*
 * Numbers modules; value forms the module_<value> store keys, and getEk maps each constant to a
 * built-in key.
 */
package com.common.encodelib

enum class Emodule(val value: Int) {
    JC(1),
    JMK(2),
    ZY(3),
    PY(4),
    WD(5),
    CG(6),
    OTHER(0);
}
