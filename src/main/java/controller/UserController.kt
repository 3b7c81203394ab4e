package controller

const val USER_PERM_ARMAR    = 0
const val USER_PERM_DESARMAR = 1
const val USER_PERM_PGM      = 2
