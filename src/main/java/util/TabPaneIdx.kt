package util

enum class TabPaneIdx {
    STATUS,             // Status
    ID,
    CID,                // CID
    NET,                // Rete
    TEL,
    SMS,
    ALARM,              // Alarm
    USER,
    AGENDAMENTO,        // Scheduler
    DEV,                // Rivelatori
    AUTOM,              // Automazione
    LOG,                // Cronologia eventi
    ADVANCED,           // Impostazioni avanzati
    NONE
}
