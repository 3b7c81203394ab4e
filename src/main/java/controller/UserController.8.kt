package controller

import application.Main
import java.util.ArrayList
import javafx.scene.control.CheckBox
import javafx.scene.control.TextField
import util.Global
import util.TabPaneIdx

class UserController {

    enum class UserRegStatus {
        USER_REG_STATUS_NONE,
        USER_REG_STATUS_OK,
        USER_REG_STATUS_DELETED,
        USER_REG_STATUS_INVALID,
        USER_REG_STATUS_FREE
    }

    private var curReg: UserReg = UserReg()

    class UserPart{
        var p1: Boolean = false
        var p2: Boolean = false
        var p3: Boolean = false
        var p4: Boolean = false
        var p5: Boolean = false
        var p6: Boolean = false
    }

    class UserFlags{
        var enabled: Boolean = false
        var armar: Boolean = false
        var desarmar: Boolean = false
        var pgm: Boolean = false
        var armarDataHora: Boolean = false
        var desarmarDataHora: Boolean = false
        var pgmDataHora: Boolean = false
        var panico: Boolean = false
    }

    class Permissions{
        var part: UserPart = UserPart()
        var dow: CheckDow = CheckDow()
        var hourIni: String = ""
        var hourFin: String = ""
    }

    class UserReg{
        var idx: Int = 0
        var name: String = ""
        var psw: String = ""
        var flags: UserFlags = UserFlags()
        var panicoPart: UserPart = UserPart()
        // Permissions for armar (0), desarmar (1) and pgm (2)
        var perm: ArrayList<Permissions> = arrayListOf(Permissions(), Permissions(), Permissions())
        var stat: UserRegStatus = UserRegStatus.USER_REG_STATUS_NONE
        var flagSuccess: Boolean = false
    }

    fun validateAllFields(): UserReg {
        val reg = UserReg()
        reg.flagSuccess = true

        val validIniTimeArmar = checkTime(checkBoxUserArmar, checkBoxUserArmarDataHora, textFieldUserArmarHourIni)
        val validFinTimeArmar = checkTime(checkBoxUserArmar, checkBoxUserArmarDataHora, textFieldUserArmarHourFin)
        val validIniTimeDesarmar = checkTime(checkBoxUserDesarmar, checkBoxUserDesarmarDataHora, textFieldUserDesarmarHourIni)
        val validFinTimeDesarmar = checkTime(checkBoxUserDesarmar, checkBoxUserDesarmarDataHora, textFieldUserDesarmarHourFin)
        val validIniTimePgm = checkTime(checkBoxUserPgm, checkBoxUserPgmDataHora, textFieldUserPgmHourIni)
        val validFinTimePgm = checkTime(checkBoxUserPgm, checkBoxUserPgmDataHora, textFieldUserPgmHourFin)
        val validPartArmar = checkPart(checkBoxUserArmar, checkBoxUserArmarP1, checkBoxUserArmarP2, checkBoxUserArmarP3, checkBoxUserArmarP4, checkBoxUserArmarP5, checkBoxUserArmarP6, gridPaneUserArmarPart)
        val validPartDesarmar = checkPart(checkBoxUserDesarmar, checkBoxUserDesarmarP1, checkBoxUserDesarmarP2, checkBoxUserDesarmarP3, checkBoxUserDesarmarP4, checkBoxUserDesarmarP5, checkBoxUserDesarmarP6, gridPaneUserDesarmarPart)
        val validPartPgm = checkPart(checkBoxUserPgm, checkBoxUserPgmP1, checkBoxUserPgmP2, checkBoxUserPgmP3, checkBoxUserPgmP4, checkBoxUserPgmP5, checkBoxUserPgmP6, gridPaneUserPgmPart)
        val validPartPanico = checkPart(checkBoxUserPanico, checkBoxUserPanicoP1, checkBoxUserPanicoP2, checkBoxUserPanicoP3, checkBoxUserPanicoP4, checkBoxUserPanicoP5, checkBoxUserPanicoP6, gridPaneUserPanicoPart)

        val validDowArmar = checkDow(checkBoxUserArmar, checkBoxUserArmarDom, checkBoxUserArmarSeg, checkBoxUserArmarTer, checkBoxUserArmarQua, checkBoxUserArmarQui, checkBoxUserArmarSex, checkBoxUserArmarSab, gridPaneUserArmarDow)
        val validDowDesarmar = checkDow(checkBoxUserDesarmar, checkBoxUserDesarmarDom, checkBoxUserDesarmarSeg, checkBoxUserDesarmarTer, checkBoxUserDesarmarQua, checkBoxUserDesarmarQui, checkBoxUserDesarmarSex, checkBoxUserDesarmarSab, gridPaneUserDesarmarDow)
        val validDowPgm = checkDow(checkBoxUserPgm, checkBoxUserPgmDom, checkBoxUserPgmSeg, checkBoxUserPgmTer, checkBoxUserPgmQua, checkBoxUserPgmQui, checkBoxUserPgmSex, checkBoxUserPgmSab, gridPaneUserPgmDow)

        if (textFieldUserName.text.isEmpty() || textFieldUserName.text.length > 20){
            textFieldUserName.style = "-fx-text-fill: red"
            reg.flagSuccess = false
        }else{
            textFieldUserName.style = "-fx-text-fill: black"
            reg.name = textFieldUserName.text
            if (textFieldUserPsw.length < 2 || textFieldUserPsw.length > 8){
                textFieldUserPsw.style = "-fx-text-fill: red"
                reg.flagSuccess = false
            }else{
                val psw = Global.convertToInt(textFieldUserPsw.text, -1)
                if (psw == -1){
                    textFieldUserPsw.style = "-fx-text-fill: red"
                    reg.flagSuccess = false
                }else{
                    textFieldUserPsw.style = "-fx-text-fill: black"
                    reg.psw = textFieldUserPsw.text

                    if (validIniTimeArmar && validFinTimeArmar && validIniTimeDesarmar && validFinTimeDesarmar && validIniTimePgm && validFinTimePgm){
                        if (validPartArmar && validPartDesarmar && validPartPgm && validPartPanico){
                            if (validDowArmar && validDowDesarmar && validDowPgm) {

                                reg.flags.enabled = checkBoxUserEnabled.isSelected
                                if (reg.flags.enabled) {
                                    reg.flags.armar = checkBoxUserArmar.isSelected
                                    reg.flags.armarDataHora = checkBoxUserArmarDataHora.isSelected
                                    reg.flags.desarmar = checkBoxUserDesarmar.isSelected
                                    reg.flags.desarmarDataHora = checkBoxUserDesarmarDataHora.isSelected
                                    reg.flags.pgm = checkBoxUserPgm.isSelected
                                    reg.flags.pgmDataHora = checkBoxUserPgmDataHora.isSelected
                                    reg.flags.panico = checkBoxUserPanico.isSelected
                                }else{
                                    reg.flags.armar = curReg.flags.armar
                                    reg.flags.armarDataHora = curReg.flags.armarDataHora
                                    reg.flags.desarmar = curReg.flags.desarmar
                                    reg.flags.desarmarDataHora = curReg.flags.desarmarDataHora
                                    reg.flags.pgm = curReg.flags.pgm
                                    reg.flags.pgmDataHora = curReg.flags.pgmDataHora
                                    reg.flags.panico = curReg.flags.panico
                                }

                                reg.perm[0].part.p1 = checkBoxUserArmarP1.isSelected
                                reg.perm[0].part.p2 = checkBoxUserArmarP2.isSelected
                                reg.perm[0].part.p3 = checkBoxUserArmarP3.isSelected
                                reg.perm[0].part.p4 = checkBoxUserArmarP4.isSelected
                                reg.perm[0].part.p5 = checkBoxUserArmarP5.isSelected
                                reg.perm[0].part.p6 = checkBoxUserArmarP6.isSelected

                                reg.perm[0].dow.dom = checkBoxUserArmarDom.isSelected
                                reg.perm[0].dow.seg = checkBoxUserArmarSeg.isSelected
                                reg.perm[0].dow.ter = checkBoxUserArmarTer.isSelected
                                reg.perm[0].dow.qua = checkBoxUserArmarQua.isSelected
                                reg.perm[0].dow.qui = checkBoxUserArmarQui.isSelected
                                reg.perm[0].dow.sex = checkBoxUserArmarSex.isSelected
                                reg.perm[0].dow.sab = checkBoxUserArmarSab.isSelected

                                reg.perm[0].hourIni = textFieldUserArmarHourIni.text
                                reg.perm[0].hourFin = textFieldUserArmarHourFin.text

                                reg.perm[1].part.p1 = checkBoxUserDesarmarP1.isSelected
                                reg.perm[1].part.p2 = checkBoxUserDesarmarP2.isSelected
                                reg.perm[1].part.p3 = checkBoxUserDesarmarP3.isSelected
                                reg.perm[1].part.p4 = checkBoxUserDesarmarP4.isSelected
                                reg.perm[1].part.p5 = checkBoxUserDesarmarP5.isSelected
                                reg.perm[1].part.p6 = checkBoxUserDesarmarP6.isSelected

                                reg.perm[1].dow.dom = checkBoxUserDesarmarDom.isSelected
                                reg.perm[1].dow.seg = checkBoxUserDesarmarSeg.isSelected
                                reg.perm[1].dow.ter = checkBoxUserDesarmarTer.isSelected
                                reg.perm[1].dow.qua = checkBoxUserDesarmarQua.isSelected
                                reg.perm[1].dow.qui = checkBoxUserDesarmarQui.isSelected
                                reg.perm[1].dow.sex = checkBoxUserDesarmarSex.isSelected
                                reg.perm[1].dow.sab = checkBoxUserDesarmarSab.isSelected

                                reg.perm[1].hourIni = textFieldUserDesarmarHourIni.text
                                reg.perm[1].hourFin = textFieldUserDesarmarHourFin.text

                                reg.perm[2].part.p1 = checkBoxUserPgmP1.isSelected
                                reg.perm[2].part.p2 = checkBoxUserPgmP2.isSelected
                                reg.perm[2].part.p3 = checkBoxUserPgmP3.isSelected
                                reg.perm[2].part.p4 = checkBoxUserPgmP4.isSelected
                                reg.perm[2].part.p5 = checkBoxUserPgmP5.isSelected
                                reg.perm[2].part.p6 = checkBoxUserPgmP6.isSelected

                                reg.perm[2].dow.dom = checkBoxUserPgmDom.isSelected
                                reg.perm[2].dow.seg = checkBoxUserPgmSeg.isSelected
                                reg.perm[2].dow.ter = checkBoxUserPgmTer.isSelected
                                reg.perm[2].dow.qua = checkBoxUserPgmQua.isSelected
                                reg.perm[2].dow.qui = checkBoxUserPgmQui.isSelected
                                reg.perm[2].dow.sex = checkBoxUserPgmSex.isSelected
                                reg.perm[2].dow.sab = checkBoxUserPgmSab.isSelected

                                reg.perm[2].hourIni = textFieldUserPgmHourIni.text
                                reg.perm[2].hourFin = textFieldUserPgmHourFin.text

                                reg.panicoPart.p1 = checkBoxUserPanicoP1.isSelected
                                reg.panicoPart.p2 = checkBoxUserPanicoP2.isSelected
                                reg.panicoPart.p3 = checkBoxUserPanicoP3.isSelected
                                reg.panicoPart.p4 = checkBoxUserPanicoP4.isSelected
                                reg.panicoPart.p5 = checkBoxUserPanicoP5.isSelected
                                reg.panicoPart.p6 = checkBoxUserPanicoP6.isSelected
                            } else{
                                reg.flagSuccess = false
                            }
                        } else{
                            reg.flagSuccess = false
                        }
                    } else{
                        reg.flagSuccess = false
                    }
                }
            }
        }

        if (reg.flagSuccess){
            reg.idx = when (listViewUser.selectionModel.selectedIndex != -1){
                true -> listViewUser.selectionModel.selectedIndex + 1
                false -> 1
            }
            reg.stat = UserRegStatus.USER_REG_STATUS_OK
        }
        Main.mainController?.buttonWriteDisable(TabPaneIdx.USER, !reg.flagSuccess)
        return reg
    }

    private fun extractUserData(parameters: ArrayList<String>): UserReg {
        val reg = UserReg()

        for (i in 0 until parameters.size){
            val id = parameters[i].substringBefore('=', "").toUpperCase()
            val pval: String = parameters[i].substringAfter('=', "")
            when(id){
                "IDX" -> reg.idx = Global.convertToInt(pval, -1)
                "NOME" -> reg.name = pval
                "SENHA" -> reg.psw = pval
                "FLAGS" -> if (pval.length == 8)
                        reg.flags = stringToFlags(pval)
                "ARMAR" -> reg.perm[0] = stringToPermission(pval)
                "DESARMAR" -> reg.perm[1] = stringToPermission(pval)
                "PGM" -> reg.perm[2] = stringToPermission(pval)
                "PANICO" -> reg.panicoPart = stringToPart(pval)
                "STAT" -> {
                    when(pval){
                        "OK" -> reg.stat = UserRegStatus.USER_REG_STATUS_OK
                        "DEL" -> reg.stat = UserRegStatus.USER_REG_STATUS_DELETED
                        "INV" -> reg.stat = UserRegStatus.USER_REG_STATUS_INVALID
                        "LIV" -> reg.stat = UserRegStatus.USER_REG_STATUS_FREE
                    }
                }
            }
        }

        reg.flagSuccess = when (reg.stat){
            UserRegStatus.USER_REG_STATUS_OK -> {when(reg.idx){
                in 1..99 -> {when (reg.name.isNotEmpty() && reg.name.length <= 20){
                    true -> {when(reg.psw.length >= 2 && reg.psw.length <= 8){
                        true -> {when(isTimeValid(reg.perm[0].hourIni) && isTimeValid(reg.perm[0].hourFin) && isTimeValid(reg.perm[1].hourIni) && isTimeValid(reg.perm[1].hourFin) && isTimeValid(reg.perm[2].hourIni) && isTimeValid(reg.perm[2].hourFin)){
                            true -> {when(isPartValid(reg.perm[0].part) && isPartValid(reg.perm[1].part) && isPartValid(reg.perm[2].part) && isPartValid(reg.panicoPart)){
                                true -> true
                                false -> false
                            }}
                            false -> false
                        }}
                        false -> false
                    }}
                    false -> false
                }}
                else -> false
            }}
            else -> false
        }

        return reg
    }

    private fun stringToFlags(str: String): UserFlags {
        val flags = UserFlags()

        flags.enabled = str[0] == '1'
        flags.armar = str[1] == '1'
        flags.desarmar = str[2] == '1'
        flags.pgm = str[3] == '1'
        flags.armarDataHora = str[4] == '1'
        flags.desarmarDataHora = str[5] == '1'
        flags.pgmDataHora = str[6] == '1'
        flags.panico = str[7] == '1'

        return flags
    }

    private fun stringToPermission(str: String): Permissions {
        val permissions = Permissions()

        permissions.part = stringToPart(str.substringBefore('@', ""))
        permissions.dow = checkDow.stringToDow(str.substringAfter('|', ""))
        permissions.hourIni = str.substringBefore('@').substringAfter('|')
        permissions.hourFin = str.substringBefore('|').substringAfter('@')

        return permissions
    }

    private fun stringToPart(str: String): UserPart {
        val part = UserPart()

        part.p1 = str[0] == '1'
        part.p2 = str[1] == '1'
        part.p3 = str[2] == '1'
        part.p4 = str[3] == '1'
        part.p5 = str[4] == '1'
        part.p6 = str[5] == '1'

        return part
    }

    private fun isPartValid(part: UserPart): Boolean{
        return part.p1 || part.p2 || part.p3 || part.p4 || part.p5 || part.p6
    }

    private fun isTimeValid(str: String): Boolean{
        return (Global.convertToInt(str, -1) != -1 || str.isEmpty())
    }

    private fun checkTime(main: CheckBox, dt: CheckBox, textField: TextField): Boolean{
        when (main.isSelected){
            true -> when (!dt.isSelected){
                true -> when(!textField.text.isNullOrEmpty() && textField.text.length == 4){
                    true -> when (Global.convertToInt(textField.text.substring(0, 2), -1) != -1){
                        true -> when(Global.convertToInt(textField.text.substring(2, 4), -1) != -1){
                            true -> return true
                            false -> {
                                alertInformationDialog("Erro! Informe um horário válido!", 2000)
                                return false
                            }
                        }
                        false -> {
                            alertInformationDialog("Erro! Informe um horário válido!", 2000)
                            return false
                        }
                    }
                    false -> {
                        alertInformationDialog("Erro! Informe um horário válido!", 2000)
                        return false
                    }
                }
                false -> return true
            }
            false -> return true
        }
    }

}
