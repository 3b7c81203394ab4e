/*
 * Holds six mutable boolean flags, p1 to p6, all false by default.
 */
package util

data class DevPart(
    var p1: Boolean = false,
    var p2: Boolean = false,
    var p3: Boolean = false,
    var p4: Boolean = false,
    var p5: Boolean = false,
    var p6: Boolean = false
) {}
