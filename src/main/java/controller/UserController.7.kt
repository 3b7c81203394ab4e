package controller

import application.Comm
import java.text.Normalizer
import java.util.regex.Pattern
import javafx.scene.control.CheckBox
import javafx.scene.control.TextField
import javafx.scene.layout.GridPane

// This file shows part 6 of 10 of the UserController class. This part builds and sends the
// user record over the link and validates the user form fields (times, days and parts).
// Members used here but declared in other parts:
//   val checkBoxUserEnabled: CheckBox
//   private fun buildPartString(part: UserPart): String
//   private fun buildDowString(dow: UserDow): String
//   private fun buildFlagsString(flags: UserFlags): String
//   private fun stringToPart(str: String): UserPart
//   private fun stringToDow(str: String): UserDow
//   fun validateAllFields(): UserReg
//   class UserPart
//   class UserDow
//   class Permissions
//   class UserReg
class UserController {
    private var flagUserAction = false

    fun writeUser() {
        val reg: UserReg = validateAllFields()

        if (reg.flagSuccess) {
            flagUserAction = true

            val strFlags = buildFlagsString(reg.flags)
            val strArmarPart = buildPartString(reg.perm[0].part)
            val strArmarDow = buildDowString(reg.perm[0].dow)
            val strDesarmarPart = buildPartString(reg.perm[1].part)
            val strDesarmarDow = buildDowString(reg.perm[1].dow)
            val strPgmPart = buildPartString(reg.perm[2].part)
            val strPgmDow = buildDowString(reg.perm[2].dow)
            val strPanicoPart = buildPartString(reg.panicoPart)

            val strCmd = buildString {
                append("USER Idx=${reg.idx} Stat=OK Flags=$strFlags Priv=-------- ")
                append("Nome=\"${deAccent(reg.name)}\" ")
                append("Senha=${reg.psw} ")
                append("Armar=$strArmarPart/$strArmarDow/${reg.perm[0].hourIni}/${reg.perm[0].hourFin} ")
                append("Desarmar=$strDesarmarPart/$strDesarmarDow/${reg.perm[1].hourIni}/${reg.perm[1].hourFin} ")
                append("Pgm=$strPgmPart/$strPgmDow/${reg.perm[2].hourIni}/${reg.perm[2].hourFin} ")
                append("Panico=$strPanicoPart")
            }

            Comm.cmd(Comm.Action.TX, strCmd, Comm.timeout())
        }
    }

    // -------------------------------------------------
    private fun deAccent(str: String): String {
        val nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD)
        val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
        return pattern.matcher(nfdNormalizedString).replaceAll("")
    }

    // -------------------------------------------------
    private fun stringToPermission(str: String): Permissions {
        val perm = Permissions()

        if (str.length == 26) {
            if (str[6] == '/' && str[14] == '/' && str[20] == '/') {
                if (isTimeValid(str.substring(15, 20))) {
                    if (isTimeValid(str.substring(21, 26))) {
                        perm.part = stringToPart(str.substring(0, 6))
                        perm.dow = stringToDow(str.substring(7, 14))
                        perm.hourIni = str.substring(15, 20)
                        perm.hourFin = str.substring(21, 26)
                    }
                }
            }
        }

        return perm
    }

    // -------------------------------------------------
    private fun isPartValid(part: UserPart): Boolean {
        return part.p1 || part.p2 || part.p3 || part.p4 || part.p5 || part.p6
    }

    // -------------------------------------------------
    private fun checkPart(
        enabled: CheckBox, p1: CheckBox, p2: CheckBox, p3: CheckBox, p4: CheckBox, p5: CheckBox,
        p6: CheckBox, gridPane: GridPane
    ): Boolean {
        var flag = false

        val part = UserPart(
            p1.isSelected,
            p2.isSelected,
            p3.isSelected,
            p4.isSelected,
            p5.isSelected,
            p6.isSelected
        )
        if (!isPartValid(part) && enabled.isSelected) {
            gridPane.style = "-fx-border-radius: 5; -fx-border-color: red"
        } else {
            flag = true
            gridPane.style = "-fx-border-radius: 5; -fx-border-color: lightGray"
        }

        return flag
    }

    // -------------------------------------------------
    private fun isDowValid(dow: UserDow): Boolean {
        return dow.dom || dow.seg || dow.ter || dow.qua || dow.qui || dow.sex || dow.sab
    }

    // -------------------------------------------------
    private fun checkDow(
        enabled: CheckBox, dom: CheckBox, seg: CheckBox, ter: CheckBox, qua: CheckBox, qui: CheckBox,
        sex: CheckBox, sab: CheckBox, gridPane: GridPane
    ): Boolean {
        var flag = false

        val dow = UserDow(
            dom.isSelected,
            seg.isSelected,
            ter.isSelected,
            qua.isSelected,
            qui.isSelected,
            sex.isSelected,
            sab.isSelected
        )
        if (!isDowValid(dow) && enabled.isSelected) {
            gridPane.style = "-fx-border-radius: 5; -fx-border-color: red"
        } else {
            flag = true
            gridPane.style = "-fx-border-radius: 5; -fx-border-color: lightGray"
        }

        return flag
    }

    // -------------------------------------------------
    private fun isTimeValid(str: String): Boolean {
        var flag = false

        if (str.length == 5) {
            val hour = str.substring(0, 2).toIntOrNull()
            val minute = str.substring(3, 5).toIntOrNull()
            if (str[2] == ':' && hour != null && minute != null && hour <= 23 && minute <= 59) {
                flag = true
            }
        }

        return flag
    }

    // -------------------------------------------------
    private fun checkTime(checkBox1: CheckBox, checkBox2: CheckBox, textField: TextField): Boolean {
        val strTime = textField.text
        if (!isTimeValid(strTime) && checkBoxUserEnabled.isSelected && checkBox1.isSelected &&
            checkBox2.isSelected
        ) {
            textField.style = "-fx-text-fill: red"
            return false
        }
        textField.style = "-fx-text-fill: black"
        return true
    }
}
