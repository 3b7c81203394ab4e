/*
 * Static helpers kept in a companion object: operating-system flags that stay false until
 * checkOperatingSystem runs, integer parsing with a fallback value, a seconds timestamp, and two
 * inverse conversions between "HH:MM" text and minutes past midnight. Device code strings map to
 * DevType values, and version strings map to a plain number.
 */
package util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class Global {

    companion object {
        /**
         * Lives in the companion object, so the whole process shares one mutable list.
         */
        var regStatDb = ArrayList<RegStat>()
        /**
         * These flags stay false until checkOperatingSystem has run, so call it before reading
         * them.
         */
        var isWindows = false
        var isMac = false
        private var isUnix = false
        private var isSolaris = false

        fun checkOperatingSystem() {
            val os = System.getProperty("os.name").lowercase(Locale.getDefault())
            isWindows = os.indexOf("win") >= 0
            isMac = os.indexOf("mac") >= 0
            isUnix = os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0 || os.indexOf("aix") > 0
            isSolaris = os.indexOf("sunos") >= 0
        }

        /**
         * Returns defaultValue after printing a message when str is not a valid Int, such as empty
         * text, spaces or a value out of Int range.
         */
        fun convertToInt(str: String, defaultValue: Int): Int {
            var retval = defaultValue

            try {
                retval = Integer.parseInt(str)
            } catch (e: NumberFormatException) {
                println("convertToInt() -> Erro na conversão para inteiro")
            }

            return retval
        }

        fun currentTimestamp(): Long {

            val now = ZonedDateTime.now()
            // The local wall-clock time is labelled UTC, so the result is the epoch seconds of
            // that wall-clock time read as UTC and the zone offset is dropped.
            val str = now.toLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")) + " UTC"

            val df = SimpleDateFormat("yyyy/MM/dd HH:mm:ss zzz")

            return try {
                val date = df.parse(str)
                // Milliseconds become whole seconds, and a parse failure yields 0.
                date.time / 1000
            } catch (e: ParseException) {
                0
            }
        }

        /**
         * Accepts exactly HH:MM after trimming, e.g. "07:30" -> 7*60+30 = 450; any other shape, an
         * hour above 23 or a minute above 59 (such as "24:00") gives -1.
         */
        fun timeStringToMinutes(timePar: String): Int {

            val timeStr = timePar.trim()

            var minutes: Int = -1

            if (timeStr.length == 5) {
                if (timeStr[0].isDigit() && timeStr[1].isDigit() && timeStr[2] == ':' && timeStr[3].isDigit() && timeStr[4].isDigit()) {
                    val hour = convertToInt(timeStr.substring(0,2), -1)
                    val minute = convertToInt(timeStr.substring(3,5), -1)
                    if (hour != -1 && hour <= 23 && minute != -1 && minute <= 59) {
                        minutes = hour * 60 + minute
                    }
                }
            }

            return minutes
        }

        /**
         * Only 0..1439 are formatted, e.g. 450 -> 450/60 = 7 and 450%60 = 30 -> "07:30"; anything
         * else returns an empty string.
         */
        fun minutesToTimeString(timeInt: Int): String {

            var s = ""

            if (timeInt >= 0 && timeInt <= 1439) {
                val hour = timeInt/60
                val minute = timeInt%60
                s = String.format("%02d:%02d", hour, minute)
            }

            return s
        }

        /**
         * The match is exact and case-sensitive; "???" gives UNKNOWN, while any unlisted text,
         * including empty, gives NONE.
         */
        fun deviceStringToType(str: String): DevType {
            return when (str) {
                "A" -> DevType.MAG_CURTO
                "P" -> DevType.INFRA_CURTO
                "ALR" -> DevType.MAG_LONGO
                "PLR" -> DevType.INFRA_LONGO
                "TLR" -> DevType.TRANSMISSOR_LR
                "AS" -> DevType.ABERTURA_S
                "Sir" -> DevType.SIRENE_SEM_FIO
                "Int" -> DevType.INTERRUPTOR
                "Plg" -> DevType.SMARTPLUG
                "CR4" -> DevType.CR4
                "CR8" -> DevType.CR8
                "Fio" -> DevType.SENSOR_COM_FIO
                "Ven" -> DevType.VENTILADOR
                "Cen" -> DevType.CENTRAL
                "Shx" -> DevType.ABERTURA_SHOX
                "IR" -> DevType.IR_CLONER
                "Tec" -> DevType.SMART_TECLADO
                "???" -> DevType.UNKNOWN
                else -> DevType.NONE
            }
        }

        // Turns "X.YZ" or "XY.ZW" into the digits as one number, e.g. "1.23" -> 123
        fun deviceVersionToInt(strVer: String): Int {
            var versionInt = 0
            var aux = 0

            // Shorter strings, a non-digit first character or any other layout leave the result at
            // 0.
            if (strVer.length >= 4 && strVer[0].isDigit()) {
                if (strVer[1] == '.') {
                    if (strVer[2].isDigit() && strVer[3].isDigit()) {
                        // Digits are added from character codes, e.g. "2.05": 2*10+0 = 20, then
                        // 20*10+5 = 205.
                        aux = strVer[0].code - '0'.code
                        versionInt = aux * 10
                        versionInt += strVer[2].code - '0'.code
                        versionInt *= 10
                        versionInt += strVer[3].code - '0'.code
                    }
                } else if (strVer[2] == '.') {
                    // Two-digit major, e.g. "12.34": 12*10+3 = 123, then 123*10+4 = 1234.
                    if (strVer[1].isDigit() && strVer[3].isDigit() && strVer[4].isDigit()) {
                        aux = strVer[0].code - '0'.code
                        aux *= 10
                        aux += strVer[1].code - '0'.code
                        versionInt = aux * 10
                        versionInt += strVer[3].code - '0'.code
                        versionInt *= 10
                        versionInt += strVer[4].code - '0'.code
                    }
                }
            }

            return versionInt
        }

    }
}
