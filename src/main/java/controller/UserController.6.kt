package controller

import application.Comm
import java.util.ArrayList
import javafx.collections.ObservableList
import javafx.fxml.FXML
import javafx.scene.control.Button
import javafx.scene.control.CheckBox
import javafx.scene.control.ListView
import javafx.scene.control.TextField
import javafx.scene.control.TitledPane
import javafx.scene.layout.AnchorPane
import javafx.scene.layout.GridPane

class UserController {

    //======================================================================================================================
    //
    //                                UI FX COMPONENTS
    //
    //======================================================================================================================
    @FXML
    private lateinit var anchorPaneUserSelected: AnchorPane

    @FXML
    private lateinit var listViewUser: ListView<String>

    private lateinit var userCurrentData: ObservableList<String>

    @FXML
    private lateinit var buttonUserDelete: Button

    @FXML
    private lateinit var checkBoxUserArmar: CheckBox

    @FXML
    private lateinit var checkBoxUserArmarDataHora: CheckBox

    @FXML
    private lateinit var checkBoxUserArmarDom: CheckBox

    @FXML
    private lateinit var checkBoxUserArmarP1: CheckBox

    @FXML
    private lateinit var checkBoxUserArmarP2: CheckBox

    @FXML
    private lateinit var checkBoxUserArmarP3: CheckBox

    @FXML
    private lateinit var checkBoxUserArmarP4: CheckBox

    @FXML
    private lateinit var checkBoxUserArmarP5: CheckBox

    @FXML
    private lateinit var checkBoxUserArmarP6: CheckBox

    @FXML
    private lateinit var checkBoxUserArmarQua: CheckBox

    @FXML
    private lateinit var checkBoxUserArmarQui: CheckBox

    @FXML
    private lateinit var checkBoxUserArmarSab: CheckBox

    @FXML
    private lateinit var checkBoxUserArmarSeg: CheckBox

    @FXML
    private lateinit var checkBoxUserArmarSex: CheckBox

    @FXML
    private lateinit var checkBoxUserArmarTer: CheckBox

    @FXML
    private lateinit var textFieldUserArmarHourIni: TextField

    @FXML
    private lateinit var textFieldUserArmarHourFin: TextField

    @FXML
    private lateinit var checkBoxUserArmarSelAll: CheckBox


    @FXML
    private lateinit var checkBoxUserDesarmar: CheckBox

    @FXML
    private lateinit var checkBoxUserDesarmarDataHora: CheckBox

    @FXML
    private lateinit var checkBoxUserDesarmarDom: CheckBox

    @FXML
    private lateinit var checkBoxUserDesarmarP1: CheckBox

    @FXML
    private lateinit var checkBoxUserDesarmarP2: CheckBox

    @FXML
    private lateinit var checkBoxUserDesarmarP3: CheckBox

    @FXML
    private lateinit var checkBoxUserDesarmarP4: CheckBox

    @FXML
    private lateinit var checkBoxUserDesarmarP5: CheckBox

    @FXML
    private lateinit var checkBoxUserDesarmarP6: CheckBox

    @FXML
    private lateinit var checkBoxUserDesarmarQua: CheckBox

    @FXML
    private lateinit var checkBoxUserDesarmarQui: CheckBox

    @FXML
    private lateinit var checkBoxUserDesarmarSab: CheckBox

    @FXML
    private lateinit var checkBoxUserDesarmarSeg: CheckBox

    @FXML
    private lateinit var checkBoxUserDesarmarSex: CheckBox

    @FXML
    private lateinit var checkBoxUserDesarmarTer: CheckBox

    @FXML
    private lateinit var textFieldUserDesarmarHourIni: TextField

    @FXML
    private lateinit var textFieldUserDesarmarHourFin: TextField


    @FXML
    private lateinit var checkBoxUserPgm: CheckBox

    @FXML
    private lateinit var checkBoxUserPgmDataHora: CheckBox

    @FXML
    private lateinit var checkBoxUserPgmDom: CheckBox

    @FXML
    private lateinit var checkBoxUserPgmP1: CheckBox

    @FXML
    private lateinit var checkBoxUserPgmP2: CheckBox

    @FXML
    private lateinit var checkBoxUserPgmP3: CheckBox

    @FXML
    private lateinit var checkBoxUserPgmP4: CheckBox

    @FXML
    private lateinit var checkBoxUserPgmP5: CheckBox

    @FXML
    private lateinit var checkBoxUserPgmP6: CheckBox

    @FXML
    private lateinit var checkBoxUserPgmQua: CheckBox

    @FXML
    private lateinit var checkBoxUserPgmQui: CheckBox

    @FXML
    private lateinit var checkBoxUserPgmSab: CheckBox

    @FXML
    private lateinit var checkBoxUserPgmSeg: CheckBox

    @FXML
    private lateinit var checkBoxUserPgmSex: CheckBox

    @FXML
    private lateinit var checkBoxUserPgmTer: CheckBox

    @FXML
    private lateinit var textFieldUserPgmHourIni: TextField

    @FXML
    private lateinit var textFieldUserPgmHourFin: TextField

    @FXML
    private lateinit var checkBoxUserPanico: CheckBox

    @FXML
    private lateinit var checkBoxUserPanicoP1: CheckBox

    @FXML
    private lateinit var checkBoxUserPanicoP2: CheckBox

    @FXML
    private lateinit var checkBoxUserPanicoP3: CheckBox

    @FXML
    private lateinit var checkBoxUserPanicoP4: CheckBox

    @FXML
    private lateinit var checkBoxUserPanicoP5: CheckBox

    @FXML
    private lateinit var checkBoxUserPanicoP6: CheckBox

    @FXML
    private lateinit var gridPaneUserBasicInfo: GridPane

    @FXML
    private lateinit var checkBoxUserEnabled: CheckBox

    @FXML
    private lateinit var gridPaneUserArmar: GridPane

    @FXML
    private lateinit var gridPaneUserDesarmar: GridPane

    @FXML
    private lateinit var gridPaneUserPgm: GridPane

    @FXML
    private lateinit var textFieldUserName: TextField

    @FXML
    private lateinit var textFieldUserPsw: TextField

    @FXML
    private lateinit var titledPaneUserArmar: TitledPane

    @FXML
    private lateinit var titledPaneUserDesarmar: TitledPane

    @FXML
    private lateinit var titledPaneUserPgm: TitledPane

    @FXML
    private lateinit var titledPaneUserPanico: TitledPane

    //======================================================================================================================
    //
    //                            PRIVATE DEFINITIONS
    //
    //======================================================================================================================
    //Messages Arrays
    private lateinit var arrayListUser: ArrayList<Int>    //Store the indexes of the users received

    //======================================================================================================================
    //
    //                            ENUMS AND INTER CLASS
    //
    //======================================================================================================================
    data class UserPart(
        var p1: Boolean = false,
        var p2: Boolean = false,
        var p3: Boolean = false,
        var p4: Boolean = false,
        var p5: Boolean = false,
        var p6: Boolean = false
    )

    data class UserDow(
        var dom: Boolean = false,
        var seg: Boolean = false,
        var ter: Boolean = false,
        var qua: Boolean = false,
        var qui: Boolean = false,
        var sex: Boolean = false,
        var sab: Boolean = false
    )

    data class UserFlags(
        var enabled: Boolean = false,
        var armar: Boolean = false,
        var armarDataHora: Boolean = false,
        var desarmar: Boolean = false,
        var desarmarDataHora: Boolean = false,
        var pgm: Boolean = false,
        var pgmDataHora: Boolean = false,
        var panico: Boolean = false
    )

    data class Permissions(
        var part: UserPart = UserPart(),
        var dow: UserDow = UserDow(),
        var hourIni: String = "",
        var hourFin: String = ""
    )

    data class UserReg(
        var stat: UserRegStatus = UserRegStatus.USER_REG_STATUS_NONE, //To indicate if this location was used
        var name: String = "",
        var psw: String = "",
        var flags: UserFlags = UserFlags(),
        var perm: ArrayList<Permissions> = arrayListOf(Permissions(), Permissions(), Permissions()),
        var panicoPart: UserPart = UserPart()
    )

    private var curReg: UserReg = UserReg()

    enum class UserRegStatus {USER_REG_STATUS_NONE, USER_REG_STATUS_OK, USER_REG_STATUS_DELETED, USER_REG_STATUS_INVALID, USER_REG_STATUS_FREE}

    companion object {
        lateinit var cont: Controller
    }

    private fun clearAllVisualComponents() {

        curReg.name = ""
        curReg.psw = ""
        curReg.flags.enabled = false
        curReg.flags.armar = false
        curReg.flags.desarmar = false
        curReg.flags.pgm = false
        curReg.flags.panico = false
        curReg.flags.armarDataHora = false
        curReg.perm[0].part.p1 = false
        curReg.perm[0].part.p2 = false
        curReg.perm[0].part.p3 = false
        curReg.perm[0].part.p4 = false
        curReg.perm[0].part.p5 = false
        curReg.perm[0].part.p6 = false
        curReg.perm[0].dow.dom = true
        curReg.perm[0].dow.seg = true
        curReg.perm[0].dow.ter = true
        curReg.perm[0].dow.qua = true
        curReg.perm[0].dow.qui = true
        curReg.perm[0].dow.sex = true
        curReg.perm[0].dow.sab = true
        curReg.perm[0].hourIni = "00:00"
        curReg.perm[0].hourFin = "23:59"
        curReg.flags.desarmarDataHora = false
        curReg.perm[1].part.p1 = false
        curReg.perm[1].part.p2 = false
        curReg.perm[1].part.p3 = false
        curReg.perm[1].part.p4 = false
        curReg.perm[1].part.p5 = false
        curReg.perm[1].part.p6 = false
        curReg.perm[1].dow.dom = true
        curReg.perm[1].dow.seg = true
        curReg.perm[1].dow.ter = true
        curReg.perm[1].dow.qua = true
        curReg.perm[1].dow.qui = true
        curReg.perm[1].dow.sex = true
        curReg.perm[1].dow.sab = true
        curReg.perm[1].hourIni = "00:00"
        curReg.perm[1].hourFin = "23:59"
        curReg.flags.pgmDataHora = false
        curReg.perm[2].part.p1 = false
        curReg.perm[2].part.p2 = false
        curReg.perm[2].part.p3 = false
        curReg.perm[2].part.p4 = false
        curReg.perm[2].part.p5 = false
        curReg.perm[2].part.p6 = false
        curReg.perm[2].dow.dom = true
        curReg.perm[2].dow.seg = true
        curReg.perm[2].dow.ter = true
        curReg.perm[2].dow.qua = true
        curReg.perm[2].dow.qui = true
        curReg.perm[2].dow.sex = true
        curReg.perm[2].dow.sab = true
        curReg.perm[2].hourIni = "00:00"
        curReg.perm[2].hourFin = "23:59"
        curReg.panicoPart.p1 = false
        curReg.panicoPart.p2 = false
        curReg.panicoPart.p3 = false
        curReg.panicoPart.p4 = false
        curReg.panicoPart.p5 = false
        curReg.panicoPart.p6 = false

        updateVisualComponents()
    }

    private fun updateVisualComponents() {

        //Basic info---------------------------------------
        checkBoxUserEnabled.isSelected = curReg.flags.enabled
        textFieldUserName.text = curReg.name
        textFieldUserPsw.text = curReg.psw

        //Permissions--------------------------------------
        if (checkBoxUserEnabled.isSelected) {
            checkBoxUserArmar.isSelected = curReg.flags.armar
            checkBoxUserDesarmar.isSelected = curReg.flags.desarmar
            checkBoxUserPgm.isSelected = curReg.flags.pgm
            checkBoxUserPanico.isSelected = curReg.flags.panico
        }
        else {
            checkBoxUserArmar.isSelected = false
            checkBoxUserDesarmar.isSelected = false
            checkBoxUserPgm.isSelected = false
            checkBoxUserPanico.isSelected = false
        }

        //ARMAR SECTION------------------------------------
        checkBoxUserArmarDataHora.isSelected = curReg.flags.armarDataHora
        checkBoxUserArmarP1.isSelected = curReg.perm[0].part.p1
        checkBoxUserArmarP2.isSelected = curReg.perm[0].part.p2
        checkBoxUserArmarP3.isSelected = curReg.perm[0].part.p3
        checkBoxUserArmarP4.isSelected = curReg.perm[0].part.p4
        checkBoxUserArmarP5.isSelected = curReg.perm[0].part.p5
        checkBoxUserArmarP6.isSelected = curReg.perm[0].part.p6
        if (checkBoxUserArmarDataHora.isSelected){
            checkBoxUserArmarDom.isSelected = curReg.perm[0].dow.dom
            checkBoxUserArmarSeg.isSelected = curReg.perm[0].dow.seg
            checkBoxUserArmarTer.isSelected = curReg.perm[0].dow.ter
            checkBoxUserArmarQua.isSelected = curReg.perm[0].dow.qua
            checkBoxUserArmarQui.isSelected = curReg.perm[0].dow.qui
            checkBoxUserArmarSex.isSelected = curReg.perm[0].dow.sex
            checkBoxUserArmarSab.isSelected = curReg.perm[0].dow.sab
            textFieldUserArmarHourIni.text = curReg.perm[0].hourIni
            textFieldUserArmarHourFin.text = curReg.perm[0].hourFin
        }
        else {
            checkBoxUserArmarDom.isSelected = true
            checkBoxUserArmarSeg.isSelected = true
            checkBoxUserArmarTer.isSelected = true
            checkBoxUserArmarQua.isSelected = true
            checkBoxUserArmarQui.isSelected = true
            checkBoxUserArmarSex.isSelected = true
            checkBoxUserArmarSab.isSelected = true
            textFieldUserArmarHourIni.text = "00:00"
            textFieldUserArmarHourFin.text = "23:59"
        }

        //DESARMAR SECTION---------------------------------
        checkBoxUserDesarmarDataHora.isSelected = curReg.flags.desarmarDataHora
        checkBoxUserDesarmarP1.isSelected = curReg.perm[1].part.p1
        checkBoxUserDesarmarP2.isSelected = curReg.perm[1].part.p2
        checkBoxUserDesarmarP3.isSelected = curReg.perm[1].part.p3
        checkBoxUserDesarmarP4.isSelected = curReg.perm[1].part.p4
        checkBoxUserDesarmarP5.isSelected = curReg.perm[1].part.p5
        checkBoxUserDesarmarP6.isSelected = curReg.perm[1].part.p6
        if (checkBoxUserDesarmarDataHora.isSelected){
            checkBoxUserDesarmarDom.isSelected = curReg.perm[1].dow.dom
            checkBoxUserDesarmarSeg.isSelected = curReg.perm[1].dow.seg
            checkBoxUserDesarmarTer.isSelected = curReg.perm[1].dow.ter
            checkBoxUserDesarmarQua.isSelected = curReg.perm[1].dow.qua
            checkBoxUserDesarmarQui.isSelected = curReg.perm[1].dow.qui
            checkBoxUserDesarmarSex.isSelected = curReg.perm[1].dow.sex
            checkBoxUserDesarmarSab.isSelected = curReg.perm[1].dow.sab
            textFieldUserDesarmarHourIni.text = curReg.perm[1].hourIni
            textFieldUserDesarmarHourFin.text = curReg.perm[1].hourFin
        }
        else {
            checkBoxUserDesarmarDom.isSelected = true
            checkBoxUserDesarmarSeg.isSelected = true
            checkBoxUserDesarmarTer.isSelected = true
            checkBoxUserDesarmarQua.isSelected = true
            checkBoxUserDesarmarQui.isSelected = true
            checkBoxUserDesarmarSex.isSelected = true
            checkBoxUserDesarmarSab.isSelected = true
            textFieldUserDesarmarHourIni.text = "00:00"
            textFieldUserDesarmarHourFin.text = "23:59"
        }

        //PGM SECTION--------------------------------------
        checkBoxUserPgmDataHora.isSelected = curReg.flags.pgmDataHora
        checkBoxUserPgmP1.isSelected = curReg.perm[2].part.p1
        checkBoxUserPgmP2.isSelected = curReg.perm[2].part.p2
        checkBoxUserPgmP3.isSelected = curReg.perm[2].part.p3
        checkBoxUserPgmP4.isSelected = curReg.perm[2].part.p4
        checkBoxUserPgmP5.isSelected = curReg.perm[2].part.p5
        checkBoxUserPgmP6.isSelected = curReg.perm[2].part.p6
        if (checkBoxUserPgmDataHora.isSelected){
            checkBoxUserPgmDom.isSelected = curReg.perm[2].dow.dom
            checkBoxUserPgmSeg.isSelected = curReg.perm[2].dow.seg
            checkBoxUserPgmTer.isSelected = curReg.perm[2].dow.ter
            checkBoxUserPgmQua.isSelected = curReg.perm[2].dow.qua
            checkBoxUserPgmQui.isSelected = curReg.perm[2].dow.qui
            checkBoxUserPgmSex.isSelected = curReg.perm[2].dow.sex
            checkBoxUserPgmSab.isSelected = curReg.perm[2].dow.sab
            textFieldUserPgmHourIni.text = curReg.perm[2].hourIni
            textFieldUserPgmHourFin.text = curReg.perm[2].hourFin
        }
        else {
            checkBoxUserPgmDom.isSelected = true
            checkBoxUserPgmSeg.isSelected = true
            checkBoxUserPgmTer.isSelected = true
            checkBoxUserPgmQua.isSelected = true
            checkBoxUserPgmQui.isSelected = true
            checkBoxUserPgmSex.isSelected = true
            checkBoxUserPgmSab.isSelected = true
            textFieldUserPgmHourIni.text = "00:00"
            textFieldUserPgmHourFin.text = "23:59"
        }

        //Panico-------------------------------------------
        checkBoxUserPanicoP1.isSelected = curReg.panicoPart.p1
        checkBoxUserPanicoP2.isSelected = curReg.panicoPart.p2
        checkBoxUserPanicoP3.isSelected = curReg.panicoPart.p3
        checkBoxUserPanicoP4.isSelected = curReg.panicoPart.p4
        checkBoxUserPanicoP5.isSelected = curReg.panicoPart.p5
        checkBoxUserPanicoP6.isSelected = curReg.panicoPart.p6
    }

    private fun listViewClickEvent(){

        println("Selected item = ${listViewUser.selectionModel.selectedItem}")
        println("Selected index = ${listViewUser.selectionModel.selectedIndex}")

        //Clear delete button state
        buttonUserDelete.isDisable = true

        //Only proceed if an item is selected
        if (listViewUser.selectionModel.selectedItem != null){

            val arrayOfSubObjectsFound = Comm.splitMsgParameters(listViewUser.selectionModel.selectedItem)
            curReg = extractUserData(arrayOfSubObjectsFound)
            updateVisualComponents()
            checkBoxEnableClicked()
            buttonUserDelete.isDisable = curReg.stat != UserRegStatus.USER_REG_STATUS_OK
        }
    }

    private fun checkBoxEnableClicked(){
        if (checkBoxUserEnabled.isSelected){
            gridPaneUserBasicInfo.isDisable = false
            titledPaneUserArmar.isDisable = !curReg.flags.armar
            titledPaneUserArmar.isExpanded = curReg.flags.armar
            gridPaneUserArmar.isDisable = !curReg.flags.armarDataHora
            titledPaneUserDesarmar.isDisable = !curReg.flags.desarmar
            titledPaneUserDesarmar.isExpanded = curReg.flags.desarmar
            gridPaneUserDesarmar.isDisable = !curReg.flags.desarmarDataHora
            titledPaneUserPgm.isDisable = !curReg.flags.pgm
            titledPaneUserPgm.isExpanded = curReg.flags.pgm
            gridPaneUserPgm.isDisable = !curReg.flags.pgmDataHora
            titledPaneUserPanico.isDisable = !curReg.flags.panico
            titledPaneUserPanico.isExpanded = curReg.flags.panico
        }
        else {
            gridPaneUserBasicInfo.isDisable = true
            titledPaneUserArmar.isDisable = true
            titledPaneUserArmar.isExpanded = false
            titledPaneUserDesarmar.isDisable = true
            titledPaneUserDesarmar.isExpanded = false
            titledPaneUserPgm.isDisable = true
            titledPaneUserPgm.isExpanded = false
            titledPaneUserPanico.isDisable = true
            titledPaneUserPanico.isExpanded = false
        }
        updateVisualComponents()
        validateAllFields()
    }

    //Ajust components accordind to the selected model
    fun updateModelDependentComponents(model: Comm.Model, version: Int){
        val mod = model.ordinal
        val flagCentralComUser: Boolean = (mod == 5 && version >= 550) || (mod == 6 && version >= 650) || mod >= 7
        anchorPaneUserSelected.isDisable = !flagCentralComUser
    }

    fun setDisableProperty(state: Boolean){
        val mod = Comm.getModel().ordinal
        val ver = Comm.getVersion()
        val flagCentralComUser: Boolean = (mod == 5 && ver >= 550) || (mod == 6 && ver >= 650) || mod >= 7
        if (flagCentralComUser){
            anchorPaneUserSelected.isDisable = state
        }
        else{
            anchorPaneUserSelected.isDisable = true
        }
    }

    fun clearUser(){
        curReg = UserReg()
        listViewUser.items.clear()
        clearAllVisualComponents()
    }

    fun readUser(){
        listViewUser.items.clear()
        arrayListUser.clear()
        Comm.cmd(Comm.Action.TX, "USER Idx=1", Comm.timeout())
    }

    private fun buildPartString(part: UserPart): String{
        var str : StringBuilder
        str = StringBuilder("------")
        if (part.p1) str.setCharAt(0, '1')
        if (part.p2) str.setCharAt(1, '2')
        if (part.p3) str.setCharAt(2, '3')
        if (part.p4) str.setCharAt(3, '4')
        if (part.p5) str.setCharAt(4, '5')
        if (part.p6) str.setCharAt(5, '6')
        return str.toString()
    }

    private fun buildDowString(dow: UserDow):String{
        var str : StringBuilder
        str = StringBuilder("-------")
        if (dow.dom) str.setCharAt(0, 'D')
        if (dow.seg) str.setCharAt(1, 'S')
        if (dow.ter) str.setCharAt(2, 'T')
        if (dow.qua) str.setCharAt(3, 'Q')
        if (dow.qui) str.setCharAt(4, 'Q')
        if (dow.sex) str.setCharAt(5, 'S')
        if (dow.sab) str.setCharAt(6, 'S')
        return str.toString()
    }

    private fun buildFlagsString(flags: UserFlags): String{
        var strFlags: StringBuilder
        strFlags = StringBuilder("--------")
        if (flags.armar) strFlags.setCharAt(0, '1')
        if (flags.armarDataHora) strFlags.setCharAt(1, '1')
        if (flags.desarmar) strFlags.setCharAt(2, '1')
        if (flags.desarmarDataHora) strFlags.setCharAt(3, '1')
        if (flags.pgm) strFlags.setCharAt(4, '1')
        if (flags.pgmDataHora) strFlags.setCharAt(5, '1')
        if (flags.panico) strFlags.setCharAt(6, '1')
        if (flags.enabled) strFlags.setCharAt(7, '1')
        return strFlags.toString()
    }

    private fun stringToFlags(str: String): UserFlags{
        val flags = UserFlags()
        flags.armar = true
        if (str[0] == '-' || str[0] == '0') flags.armar = false
        flags.armarDataHora = true
        if (str[1] == '-' || str[1] == '0') flags.armarDataHora = false
        flags.desarmar = true
        if (str[2] == '-' || str[2] == '0') flags.desarmar = false
        flags.desarmarDataHora = true
        if (str[3] == '-' || str[3] == '0') flags.desarmarDataHora = false
        flags.pgm = true
        if (str[4] == '-' || str[4] == '0') flags.pgm = false
        flags.pgmDataHora = true
        if (str[5] == '-' || str[5] == '0') flags.pgmDataHora = false
        flags.panico = true
        if (str[6] == '-' || str[6] == '0') flags.panico = false
        flags.enabled = true
        if (str[7] == '-' || str[7] == '0') flags.enabled = false
        return flags
    }

    private fun stringToPart(str: String): UserPart{
        val part = UserPart()
        if (str.length == 6) {
            part.p1 = true
            if (str[0] == '-' || str[0] == '0') part.p1 = false
            part.p2 = true
            if (str[1] == '-' || str[1] == '0') part.p2 = false
            part.p3 = true
            if (str[2] == '-' || str[2] == '0') part.p3 = false
            part.p4 = true
            if (str[3] == '-' || str[3] == '0') part.p4 = false
            part.p5 = true
            if (str[4] == '-' || str[4] == '0') part.p5 = false
            part.p6 = true
            if (str[5] == '-' || str[5] == '0') part.p6 = false
        }
        return part
    }

    private fun stringToDow(str: String): UserDow{
        val dow = UserDow()
        if (str.length == 7){
            dow.dom = true
            if (str[0] == '-' || str[0] == '0') dow.dom = false
            dow.seg = true
            if (str[1] == '-' || str[1] == '0') dow.seg = false
            dow.ter = true
            if (str[2] == '-' || str[2] == '0') dow.ter = false
            dow.qua = true
            if (str[3] == '-' || str[3] == '0') dow.qua = false
            dow.qui = true
            if (str[4] == '-' || str[4] == '0') dow.qui = false
            dow.sex = true
            if (str[5] == '-' || str[5] == '0') dow.sex = false
            dow.sab = true
            if (str[6] == '-' || str[6] == '0') dow.sab = false
        }
        return dow
    }
}
