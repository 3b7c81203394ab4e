/*
 * Holds two mutable boolean flags and one integer, defaulting to false and 0.
 */
package util

data class DevCfg(
    var sinalVidaDisabled: Boolean = false,
    var reedSwitchDisabled: Boolean = false,
    var shoxSensitivity: Int = 0
) {}
