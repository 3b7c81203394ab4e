/*
 * Names the five actions NONE, ON, OFF, TOGGLE and PULSE.
 */
package util

enum class Action {
    NONE,
    ON,
    OFF,
    TOGGLE,
    PULSE
}
