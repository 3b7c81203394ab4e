/*
 * Holds one device's status reading; defaults set idx and ver to -1.
 */
package util

data class RegStat(
    val idx: Int = -1,
    val type: DevType = DevType.NONE,
    val ver: Int = -1,
    val bat: Int = 0,
    val lowBat: Boolean = false,
    val tamper: Boolean = false,
    val rssi: Int = 0,
    val stat: Boolean = false
)
