package controller

import application.Comm
import application.Main
import java.util.Locale
import java.util.ResourceBundle
import javafx.fxml.FXML
import javafx.scene.control.Button
import javafx.scene.control.CheckBox
import util.AppCfg

class UserController {

    @FXML lateinit var checkBoxUserAutoUpdate : CheckBox
    @FXML lateinit var buttonUserDelete : Button

    private var flagUserAction = false
    private lateinit var arrayListUser : ArrayList<Int>
    private lateinit var resourceBundle : ResourceBundle
    private enum class Days { DOM, SEG, TER, QUA, QUI, SEX, SAB }

    @FXML
    fun initialize() {

        resourceBundle = ResourceBundle.getBundle("res.strings", Locale(AppCfg.getLanguage(), AppCfg.getCountry()))
        arrayListUser = ArrayList()

        buttonUserDelete.isDisable = true

        getListViewUser().selectionModel.selectedItemProperty().addListener { _, _, newValue ->
            buttonUserDelete.isDisable = true
            setDataUser(if (newValue == null) 0 else getListViewUser().selectionModel.selectedIndex + 1)
        }

        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Interface Listeners
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        // Value Changed
        getTextFieldUserName().textProperty().addListener { _, _, newValue ->
            if (!Ascii.isValidInputString(newValue))
                getTextFieldUserName().text = newValue.substring(0, newValue.count() - 1)
            else if (getTextFieldUserName().text.isNotEmpty())
                buttonUserDelete.isDisable = false
        }
        getTextFieldUserPsw().textProperty().addListener { _, _, newValue ->
            if (!Ascii.isValidInputString(newValue)) {
                getTextFieldUserPsw().text = newValue.substring(0, newValue.count() - 1)
            }
        }
        getTextFieldUserArmarHourIni().textProperty().addListener { _, _, newValue -> setFrameFormat(getTextFieldUserArmarHourIni(), newValue) }
        getTextFieldUserArmarHourFin().textProperty().addListener { _, _, newValue -> setFrameFormat(getTextFieldUserArmarHourFin(), newValue) }
        getTextFieldUserDesarmarHourIni().textProperty().addListener { _, _, newValue -> setFrameFormat(getTextFieldUserDesarmarHourIni(), newValue) }
        getTextFieldUserDesarmarHourFin().textProperty().addListener { _, _, newValue -> setFrameFormat(getTextFieldUserDesarmarHourFin(), newValue) }
        getTextFieldUserPgmHourIni().textProperty().addListener { _, _, newValue -> setFrameFormat(getTextFieldUserPgmHourIni(), newValue) }
        getTextFieldUserPgmHourFin().textProperty().addListener { _, _, newValue -> setFrameFormat(getTextFieldUserPgmHourFin(), newValue) }
        // Actions
        getCheckBoxUserEnabled().setOnAction {
            buttonUserDelete.isDisable = !getCheckBoxUserEnabled().isSelected
            setUserAction()
        }
        getCheckBoxUserArmar().setOnAction { setUserAction() }
        getCheckBoxUserDesarmar().setOnAction { setUserAction() }
        getCheckBoxUserPgm().setOnAction { setUserAction() }
        getCheckBoxUserPanico().setOnAction {
            if (!getCheckBoxUserPanico().isSelected)
                getCheckBoxUserPanicoP1().isSelected =
                    getCheckBoxUserPanicoP2().isSelected or
                    getCheckBoxUserPanicoP3().isSelected or
                    getCheckBoxUserPanicoP4().isSelected or
                    getCheckBoxUserPanicoP5().isSelected or
                    getCheckBoxUserPanicoP6().isSelected
            else
                getCheckBoxUserPanicoP1().isSelected = true
            setUserAction()
        }
        getCheckBoxUserArmarDataHora().setOnAction { setCheckBoxUserAction(getCheckBoxUserArmarDataHora()) }
        getCheckBoxUserDesarmarDataHora().setOnAction { setCheckBoxUserAction(getCheckBoxUserDesarmarDataHora()) }
        getCheckBoxUserPgmDataHora().setOnAction { setCheckBoxUserAction(getCheckBoxUserPgmDataHora()) }
        getCheckBoxUserArmarP1().setOnAction { setCheckBoxUserAction(getCheckBoxUserArmarP1()) }
        getCheckBoxUserArmarP2().setOnAction { setCheckBoxUserAction(getCheckBoxUserArmarP2()) }
        getCheckBoxUserArmarP3().setOnAction { setCheckBoxUserAction(getCheckBoxUserArmarP3()) }
        getCheckBoxUserArmarP4().setOnAction { setCheckBoxUserAction(getCheckBoxUserArmarP4()) }
        getCheckBoxUserArmarP5().setOnAction { setCheckBoxUserAction(getCheckBoxUserArmarP5()) }
        getCheckBoxUserArmarP6().setOnAction { setCheckBoxUserAction(getCheckBoxUserArmarP6()) }
        getCheckBoxUserDesarmarP1().setOnAction { setCheckBoxUserAction(getCheckBoxUserDesarmarP1()) }
        getCheckBoxUserDesarmarP2().setOnAction { setCheckBoxUserAction(getCheckBoxUserDesarmarP2()) }
        getCheckBoxUserDesarmarP3().setOnAction { setCheckBoxUserAction(getCheckBoxUserDesarmarP3()) }
        getCheckBoxUserDesarmarP4().setOnAction { setCheckBoxUserAction(getCheckBoxUserDesarmarP4()) }
        getCheckBoxUserDesarmarP5().setOnAction { setCheckBoxUserAction(getCheckBoxUserDesarmarP5()) }
        getCheckBoxUserDesarmarP6().setOnAction { setCheckBoxUserAction(getCheckBoxUserDesarmarP6()) }
        getCheckBoxUserPgmP1().setOnAction { setCheckBoxUserAction(getCheckBoxUserPgmP1()) }
        getCheckBoxUserPgmP2().setOnAction { setCheckBoxUserAction(getCheckBoxUserPgmP2()) }
        getCheckBoxUserPgmP3().setOnAction { setCheckBoxUserAction(getCheckBoxUserPgmP3()) }
        getCheckBoxUserPgmP4().setOnAction { setCheckBoxUserAction(getCheckBoxUserPgmP4()) }
        getCheckBoxUserPgmP5().setOnAction { setCheckBoxUserAction(getCheckBoxUserPgmP5()) }
        getCheckBoxUserPgmP6().setOnAction { setCheckBoxUserAction(getCheckBoxUserPgmP6()) }
        getCheckBoxUserPanicoP1().setOnAction { setCheckBoxUserAction(getCheckBoxUserPanicoP1()) }
        getCheckBoxUserPanicoP2().setOnAction { setCheckBoxUserAction(getCheckBoxUserPanicoP2()) }
        getCheckBoxUserPanicoP3().setOnAction { setCheckBoxUserAction(getCheckBoxUserPanicoP3()) }
        getCheckBoxUserPanicoP4().setOnAction { setCheckBoxUserAction(getCheckBoxUserPanicoP4()) }
        getCheckBoxUserPanicoP5().setOnAction { setCheckBoxUserAction(getCheckBoxUserPanicoP5()) }
        getCheckBoxUserPanicoP6().setOnAction { setCheckBoxUserAction(getCheckBoxUserPanicoP6()) }
        getCheckBoxUserArmarDom().setOnAction { setDayUserAction(Days.DOM) }
        getCheckBoxUserArmarSeg().setOnAction { setDayUserAction(Days.SEG) }
        getCheckBoxUserArmarTer().setOnAction { setDayUserAction(Days.TER) }
        getCheckBoxUserArmarQua().setOnAction { setDayUserAction(Days.QUA) }
        getCheckBoxUserArmarQui().setOnAction { setDayUserAction(Days.QUI) }
        getCheckBoxUserArmarSex().setOnAction { setDayUserAction(Days.SEX) }
        getCheckBoxUserArmarSab().setOnAction { setDayUserAction(Days.SAB) }
        getCheckBoxUserDesarmarDom().setOnAction { setDayUserAction(Days.DOM) }
        getCheckBoxUserDesarmarSeg().setOnAction { setDayUserAction(Days.SEG) }
        getCheckBoxUserDesarmarTer().setOnAction { setDayUserAction(Days.TER) }
        getCheckBoxUserDesarmarQua().setOnAction { setDayUserAction(Days.QUA) }
        getCheckBoxUserDesarmarQui().setOnAction { setDayUserAction(Days.QUI) }
        getCheckBoxUserDesarmarSex().setOnAction { setDayUserAction(Days.SEX) }
        getCheckBoxUserDesarmarSab().setOnAction { setDayUserAction(Days.SAB) }
        getCheckBoxUserPgmDom().setOnAction { setDayUserAction(Days.DOM) }
        getCheckBoxUserPgmSeg().setOnAction { setDayUserAction(Days.SEG) }
        getCheckBoxUserPgmTer().setOnAction { setDayUserAction(Days.TER) }
        getCheckBoxUserPgmQua().setOnAction { setDayUserAction(Days.QUA) }
        getCheckBoxUserPgmQui().setOnAction { setDayUserAction(Days.QUI) }
        getCheckBoxUserPgmSex().setOnAction { setDayUserAction(Days.SEX) }
        getCheckBoxUserPgmSab().setOnAction { setDayUserAction(Days.SAB) }
        // Auto Update
        checkBoxUserAutoUpdate.selectedProperty().addListener { _, _, _ -> }

        clearUser()
    }

    @FXML
    fun actionButtonUserDelete() {
        Main.alertDialogController.updateText(resourceBundle.getString("excluir_usuario"), resourceBundle.getString("atencao_esta_operacao_nao_podera_ser_desfeita"), AlertDialogController.Img.CONFIRMATION, true, true)
        Main.stageAlertDialog.showAndWait()
        if (Main.alertDialogController.getReturnCode() == AlertDialogController.ReturnCode.OK) {
            val idx = getListViewUser().selectionModel.selectedIndex + 1
            flagUserAction = true
            Comm.cmd(Comm.Action.TX, "USER Idx=$idx Stat=DEL", Comm.timeout())
        }
    }

    private fun clearAllVisualComponents() {
        getCheckBoxUserEnabled().isSelected = false
        getTextFieldUserName().text = ""
        getTextFieldUserPsw().text = ""
        getCheckBoxUserArmar().isSelected = false
        getCheckBoxUserDesarmar().isSelected = false
        getCheckBoxUserPgm().isSelected = false
        getCheckBoxUserPanico().isSelected = false
        getCheckBoxUserArmarDataHora().isSelected = false
        getCheckBoxUserArmarP1().isSelected = false
        getCheckBoxUserArmarP2().isSelected = false
        getCheckBoxUserArmarP3().isSelected = false
        getCheckBoxUserArmarP4().isSelected = false
        getCheckBoxUserArmarP5().isSelected = false
        getCheckBoxUserArmarP6().isSelected = false
        getCheckBoxUserArmarDom().isSelected = false
        getCheckBoxUserArmarSeg().isSelected = false
        getCheckBoxUserArmarTer().isSelected = false
        getCheckBoxUserArmarQua().isSelected = false
        getCheckBoxUserArmarQui().isSelected = false
        getCheckBoxUserArmarSex().isSelected = false
        getCheckBoxUserArmarSab().isSelected = false
        getTextFieldUserArmarHourIni().text = "00:00"
        getTextFieldUserArmarHourFin().text = "23:59"
        getCheckBoxUserDesarmarDataHora().isSelected = false
        getCheckBoxUserDesarmarP1().isSelected = false
        getCheckBoxUserDesarmarP2().isSelected = false
        getCheckBoxUserDesarmarP3().isSelected = false
        getCheckBoxUserDesarmarP4().isSelected = false
        getCheckBoxUserDesarmarP5().isSelected = false
        getCheckBoxUserDesarmarP6().isSelected = false
        getCheckBoxUserDesarmarDom().isSelected = false
        getCheckBoxUserDesarmarSeg().isSelected = false
        getCheckBoxUserDesarmarTer().isSelected = false
        getCheckBoxUserDesarmarQua().isSelected = false
        getCheckBoxUserDesarmarQui().isSelected = false
        getCheckBoxUserDesarmarSex().isSelected = false
        getCheckBoxUserDesarmarSab().isSelected = false
        getTextFieldUserDesarmarHourIni().text = "00:00"
        getTextFieldUserDesarmarHourFin().text = "23:59"
        getCheckBoxUserPgmDataHora().isSelected = false
        getCheckBoxUserPgmP1().isSelected = false
        getCheckBoxUserPgmP2().isSelected = false
        getCheckBoxUserPgmP3().isSelected = false
        getCheckBoxUserPgmP4().isSelected = false
        getCheckBoxUserPgmP5().isSelected = false
        getCheckBoxUserPgmP6().isSelected = false
        getCheckBoxUserPgmDom().isSelected = false
        getCheckBoxUserPgmSeg().isSelected = false
        getCheckBoxUserPgmTer().isSelected = false
        getCheckBoxUserPgmQua().isSelected = false
        getCheckBoxUserPgmQui().isSelected = false
        getCheckBoxUserPgmSex().isSelected = false
        getCheckBoxUserPgmSab().isSelected = false
        getTextFieldUserPgmHourIni().text = "00:00"
        getTextFieldUserPgmHourFin().text = "23:59"
        getCheckBoxUserPanicoP1().isSelected = false
        getCheckBoxUserPanicoP2().isSelected = false
        getCheckBoxUserPanicoP3().isSelected = false
        getCheckBoxUserPanicoP4().isSelected = false
        getCheckBoxUserPanicoP5().isSelected = false
        getCheckBoxUserPanicoP6().isSelected = false
    }
}
