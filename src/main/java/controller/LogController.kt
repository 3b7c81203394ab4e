package controller

private const val COL_SEQ           = "colSeq"
private const val COL_TS_EVENT      = "colTsEvent"
private const val COL_ACCOUNT       = "colAccount"
private const val COL_EVENT         = "colEvent"
private const val COL_DESC          = "colDesc"
private const val COL_ZONE_OR_USER  = "colZoneOrUser"
private const val COL_PART          = "colPart"
private const val COL_INTERFACE     = "colInterface"
private const val COL_TS_TXD        = "colTsTxd"
