/*
 * Holds six mutable boolean flags as a data class, all false by default.
 */
package util

data class DevZone(
    var h24: Boolean = false,
    var temp: Boolean = false,
    var silenc: Boolean = false,
    var inibido: Boolean = false,
    var stay: Boolean = false,
    var portao: Boolean = false
) {}
