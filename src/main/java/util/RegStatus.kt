/*
 * Lists registration states; RegData uses NONE as its default.
 */
package util

enum class RegStatus {
    NONE,
    OK,
    INVALID,
    FREE,
    DELETED,
    DEACTIVATED
}
