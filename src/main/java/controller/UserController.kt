/*
 * Edits a device's user records through Comm. readUser asks for index 1, and each reply goes
 * through handleUserReg, which stores the raw reply text as a list item and asks for the next
 * index until 99 or a free slot. Selecting an item parses it with extractUserData into curReg and
 * pushes it into the controls. Every control handler writes its value back into curReg and calls
 * validateAllFields, which builds a separate record from the controls, colours invalid fields and
 * sets the main window's write button. writeUser and actionButtonUserDelete send USER commands
 * whose replies come back through handleUserReg.
 */
package controller

import application.Comm
import application.Main
import java.text.Normalizer
import java.util.ArrayList
import java.util.Locale
import java.util.ResourceBundle
import java.util.regex.Pattern
import javafx.beans.value.ObservableValue
import javafx.collections.ObservableList
import javafx.event.ActionEvent
import javafx.fxml.FXML
import javafx.scene.control.Button
import javafx.scene.control.CheckBox
import javafx.scene.control.ListView
import javafx.scene.control.SplitPane
import javafx.scene.control.TextField
import javafx.scene.control.TitledPane
import javafx.scene.layout.AnchorPane
import javafx.scene.layout.GridPane
import org.apache.commons.lang3.StringUtils
import util.AppCfg
import util.Global
import util.TabPaneIdx

/**
 * These values match the perm list slots used throughout: 0 holds the armar settings, 1 desarmar
 * and 2 pgm.
 */
const val USER_PERM_ARMAR    = 0
const val USER_PERM_DESARMAR = 1
const val USER_PERM_PGM      = 2

// Controller for the user screen: the FXML-injected view controls, the currently edited user
// registration (curReg) with its nested value types and their defaults, reading the user list,
// building, sending and validating the user record, and the change and click handlers of the form.
class UserController {

    @FXML
    lateinit var anchorPaneUserSelected: AnchorPane

    @FXML
    lateinit var splitPaneUser: SplitPane

    @FXML
    lateinit var listViewUser: ListView<String>

    @FXML
    lateinit var gridPaneUserBasicInfo: GridPane

    @FXML
    lateinit var checkBoxUserEnabled: CheckBox

    @FXML
    lateinit var textFieldUserName: TextField

    @FXML
    lateinit var textFieldUserPsw: TextField

    @FXML
    lateinit var checkBoxUserArmar: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmar: CheckBox

    @FXML
    lateinit var checkBoxUserPgm: CheckBox

    @FXML
    lateinit var checkBoxUserPanico: CheckBox

    @FXML
    lateinit var titledPaneUserArmar: TitledPane

    @FXML
    lateinit var gridPaneUserArmar: GridPane

    @FXML
    lateinit var checkBoxUserArmarDataHora: CheckBox

    @FXML
    lateinit var gridPaneUserArmarPart: GridPane

    @FXML
    lateinit var checkBoxUserArmarP1: CheckBox

    @FXML
    lateinit var checkBoxUserArmarP2: CheckBox

    @FXML
    lateinit var checkBoxUserArmarP3: CheckBox

    @FXML
    lateinit var checkBoxUserArmarP4: CheckBox

    @FXML
    lateinit var checkBoxUserArmarP5: CheckBox

    @FXML
    lateinit var checkBoxUserArmarP6: CheckBox

    @FXML
    lateinit var gridPaneUserArmarDow: GridPane

    @FXML
    lateinit var checkBoxUserArmarDom: CheckBox

    @FXML
    lateinit var checkBoxUserArmarSeg: CheckBox

    @FXML
    lateinit var checkBoxUserArmarTer: CheckBox

    @FXML
    lateinit var checkBoxUserArmarQua: CheckBox

    @FXML
    lateinit var checkBoxUserArmarQui: CheckBox

    @FXML
    lateinit var checkBoxUserArmarSex: CheckBox

    @FXML
    lateinit var checkBoxUserArmarSab: CheckBox

    @FXML
    lateinit var textFieldUserArmarHourIni: TextField

    @FXML
    lateinit var textFieldUserArmarHourFin: TextField

    @FXML
    lateinit var titledPaneUserDesarmar: TitledPane

    @FXML
    lateinit var gridPaneUserDesarmar: GridPane

    @FXML
    lateinit var checkBoxUserDesarmarDataHora: CheckBox

    @FXML
    lateinit var gridPaneUserDesarmarPart: GridPane

    @FXML
    lateinit var checkBoxUserDesarmarP1: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarP2: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarP3: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarP4: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarP5: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarP6: CheckBox

    @FXML
    lateinit var gridPaneUserDesarmarDow: GridPane

    @FXML
    lateinit var checkBoxUserDesarmarDom: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarSeg: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarTer: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarQua: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarQui: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarSex: CheckBox

    @FXML
    lateinit var checkBoxUserDesarmarSab: CheckBox

    @FXML
    lateinit var textFieldUserDesarmarHourIni: TextField

    @FXML
    lateinit var textFieldUserDesarmarHourFin: TextField

    @FXML
    lateinit var titledPaneUserPgm: TitledPane

    @FXML
    lateinit var gridPaneUserPgm: GridPane

    @FXML
    lateinit var checkBoxUserPgmDataHora: CheckBox

    @FXML
    lateinit var gridPaneUserPgmPart: GridPane

    @FXML
    lateinit var checkBoxUserPgmP1: CheckBox

    @FXML
    lateinit var checkBoxUserPgmP2: CheckBox

    @FXML
    lateinit var checkBoxUserPgmP3: CheckBox

    @FXML
    lateinit var checkBoxUserPgmP4: CheckBox

    @FXML
    lateinit var checkBoxUserPgmP5: CheckBox

    @FXML
    lateinit var checkBoxUserPgmP6: CheckBox

    @FXML
    lateinit var gridPaneUserPgmDow: GridPane

    @FXML
    lateinit var checkBoxUserPgmDom: CheckBox

    @FXML
    lateinit var checkBoxUserPgmSeg: CheckBox

    @FXML
    lateinit var checkBoxUserPgmTer: CheckBox

    @FXML
    lateinit var checkBoxUserPgmQua: CheckBox

    @FXML
    lateinit var checkBoxUserPgmQui: CheckBox

    @FXML
    lateinit var checkBoxUserPgmSex: CheckBox

    @FXML
    lateinit var checkBoxUserPgmSab: CheckBox

    @FXML
    lateinit var textFieldUserPgmHourIni: TextField

    @FXML
    lateinit var textFieldUserPgmHourFin: TextField

    @FXML
    lateinit var titledPaneUserPanico: TitledPane

    @FXML
    lateinit var gridPaneUserPanicoPart: GridPane

    @FXML
    lateinit var checkBoxUserPanicoP1: CheckBox

    @FXML
    lateinit var checkBoxUserPanicoP2: CheckBox

    @FXML
    lateinit var checkBoxUserPanicoP3: CheckBox

    @FXML
    lateinit var checkBoxUserPanicoP4: CheckBox

    @FXML
    lateinit var checkBoxUserPanicoP5: CheckBox

    @FXML
    lateinit var checkBoxUserPanicoP6: CheckBox

    @FXML
    lateinit var checkBoxUserAutoUpdate: CheckBox

    @FXML
    lateinit var buttonUserDelete: Button

    @FXML
    private lateinit var checkBoxUserArmarSelAll: CheckBox

    private lateinit var userCurrentData: ObservableList<String>

    /**
     * Set just before a delete or write is sent. handleUserReg clears it on the next reply and
     * takes the single-record path instead of continuing the read chain.
     */
    private var flagUserAction = false
    /**
     * Device index of each list row, in the same order as listViewUser.items, so indexOf finds the
     * row to replace when a record arrives again.
     */
    private lateinit var arrayListUser : ArrayList<Int>
    private lateinit var resourceBundle : ResourceBundle
    private enum class Days { DOM, SEG, TER, QUA, QUI, SEX, SAB }

    private val fileUsersCfg = "/usersCfg.json" // arq de usuários.
    private val defaultUserPswTry = "user1"
    private val defaultUserName = "Usuário"

    // Six part flags; only the first is set by default.
    data class UserPart(
        var p1: Boolean = true,
        var p2: Boolean = false,
        var p3: Boolean = false,
        var p4: Boolean = false,
        var p5: Boolean = false,
        var p6: Boolean = false
    )

    // Flags for the seven days of the week.
    data class UserDow(
        var dom: Boolean = true,
        var seg: Boolean = true,
        var ter: Boolean = true,
        var qua: Boolean = true,
        var qui: Boolean = true,
        var sex: Boolean = true,
        var sab: Boolean = true
    )

    /**
     * extractUserData sets this from Stat=OK, DEL, INV or LIV, and NONE remains when no Stat item
     * is present. Only an OK record can pass extractUserData's checks or enable the delete button.
     */
    enum class UserRegStatus {
        USER_REG_STATUS_NONE,
        USER_REG_STATUS_OK,
        USER_REG_STATUS_DELETED,
        USER_REG_STATUS_INVALID,
        USER_REG_STATUS_FREE
    }

    data class UserFlags( // flags com permissões em cada ação
        var armar: Boolean = true,          // Pode armar a central
        var armarDataHora: Boolean = false, // Pode armar + data hora de man. e reinicio
        var desarmar: Boolean = true,       // Pode Desarmar
        var desarmarDataHora: Boolean = false, // Pode Desarmar + data hora de man. e reinicio
        var pgm: Boolean = true,            // Pode Acionar a PGM
        var pgmDataHora: Boolean = false,   // Pode Acionar a PGM + data hora de man. e reinicio
        var panico: Boolean = true,         // Disparar alerta do Pânico (se for habilitado pelo Inst.)
        var enabled: Boolean = true         // User habilitado
    )
    /**
     * Settings for one action: partitions, days and a time window. The defaults allow partition 1
     * only, every day, from 00:00 to 23:59.
     */
    data class Permissions(
        var part: UserPart = UserPart(),
        var dow: UserDow = UserDow(),
        var hourIni: String = "00:00",
        var hourFin: String = "23:59",
    )
    /**
     * Filled from a reply by extractUserData or from the controls by validateAllFields. perm
     * starts with three entries, read and written by fixed index 0–2.
     */
    data class UserReg(
        var idx: Int = -1,            // indice (0ndx)
        var stat: UserRegStatus = UserRegStatus.USER_REG_STATUS_NONE, // status
        var flags: UserFlags = UserFlags(),   // flags com permissões em cada ação
        var name: String = "",        // nome
        var psw: String = "",         // senha
        var perm: MutableList<Permissions> = MutableList(3) { Permissions() }, // permissões de acesso, seção (particao) - dia - hora
        var panicoPart: UserPart = UserPart(),    // particao só para pânico
        var flagSuccess: Boolean = false,     // retorno de sucesso ou não
    )

    /**
     * The record the form is editing. Control handlers write into it and updateVisualComponents
     * reads from it, while validateAllFields reads the controls instead.
     */
    private var curReg: UserReg = UserReg()

    companion object {
        lateinit var cont: UserController

        // Set the DOM (Sunday) flag of permission 0.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm0DomToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[0].dow.dom = (actionEvent.getSource() as CheckBox).isSelected()
            // Revalidating after each toggle keeps the day-grid border and the write button in
            // step with the form.
            controller.validateAllFields()
        }

        // Set the SEG (Monday) flag of permission 0.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm0SegToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[0].dow.seg = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the TER (Tuesday) flag of permission 0.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm0TerToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[0].dow.ter = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the QUA (Wednesday) flag of permission 0.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm0QuaToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[0].dow.qua = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the QUI (Thursday) flag of permission 0.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm0QuiToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[0].dow.qui = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SEX (Friday) flag of permission 0.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm0SexToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[0].dow.sex = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SAB (Saturday) flag of permission 0.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm0SabToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[0].dow.sab = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the DOM (Sunday) flag of permission 1.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm1DomToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[1].dow.dom = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SEG (Monday) flag of permission 1.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm1SegToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[1].dow.seg = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the TER (Tuesday) flag of permission 1.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm1TerToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[1].dow.ter = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the QUA (Wednesday) flag of permission 1.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm1QuaToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[1].dow.qua = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the QUI (Thursday) flag of permission 1.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm1QuiToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[1].dow.qui = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SEX (Friday) flag of permission 1.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm1SexToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[1].dow.sex = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SAB (Saturday) flag of permission 1.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm1SabToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[1].dow.sab = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the DOM (Sunday) flag of permission 2.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm2DomToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[2].dow.dom = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SEG (Monday) flag of permission 2.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm2SegToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[2].dow.seg = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the TER (Tuesday) flag of permission 2.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm2TerToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[2].dow.ter = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the QUA (Wednesday) flag of permission 2.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm2QuaToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[2].dow.qua = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the QUI (Thursday) flag of permission 2.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm2QuiToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[2].dow.qui = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SEX (Friday) flag of permission 2.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm2SexToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[2].dow.sex = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Set the SAB (Saturday) flag of permission 2.
        @JvmStatic
        @Suppress("UNUSED")
        private fun perm2SabToggled(controller: UserController, actionEvent: ActionEvent) {
            controller.curReg.perm[2].dow.sab = (actionEvent.getSource() as CheckBox).isSelected()
            controller.validateAllFields()
        }

        // Remember the auto-update flag.
        @JvmStatic
        @Suppress("UNUSED")
        private fun userAutoUpdateChanged(observable: ObservableValue<*>, oldValue: Boolean, newValue: Boolean) {
            // Each change of the box is stored through AppCfg.
            AppCfg.setUserAutoUpdate(newValue)
        }

    }

    @FXML
    fun initialize() {

        // The delete dialog's texts come from this bundle.
        resourceBundle = ResourceBundle.getBundle("res.strings", Locale(AppCfg.getLanguage(), AppCfg.getCountry()))
        arrayListUser = ArrayList()

        buttonUserDelete.isDisable = true

        // Any selection change first disables delete. listViewClickEvent re-enables it only for an
        // OK record.
        listViewUser.selectionModel.selectedItemProperty().addListener { observable, oldValue, newValue ->
            buttonUserDelete.isDisable = true
            onListSelectionChanged(observable, oldValue, newValue)
        }

        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Interface Listeners
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        // Value Changed (the handlers go first, so a text trimmed by a filter below reaches them last)
        textFieldUserName.textProperty().addListener(::onNameChanged)
        textFieldUserPsw.textProperty().addListener(::onPasswordChanged)
        // A text that is not printable ASCII loses its last character and is set again, which
        // fires every listener again. A paste is trimmed one character per pass, so "Joéè" ends as
        // "Jo". An accepted non-empty name enables delete.
        textFieldUserName.textProperty().addListener { _, _, newValue ->
            if (!StringUtils.isAsciiPrintable(newValue))
                textFieldUserName.text = newValue.substring(0, newValue.count() - 1)
            else if (textFieldUserName.text.isNotEmpty())
                buttonUserDelete.isDisable = false
        }
        // Applies the same trimming to the password. It does not touch the delete button.
        textFieldUserPsw.textProperty().addListener { _, _, newValue ->
            if (!StringUtils.isAsciiPrintable(newValue)) {
                textFieldUserPsw.text = newValue.substring(0, newValue.count() - 1)
            }
        }
        textFieldUserArmarHourIni.textProperty().addListener(::onPerm0HourIniChanged)
        textFieldUserArmarHourFin.textProperty().addListener(::onPerm0HourFinChanged)
        textFieldUserDesarmarHourIni.textProperty().addListener(::onPerm1HourIniChanged)
        textFieldUserDesarmarHourFin.textProperty().addListener(::onPerm1HourFinChanged)
        textFieldUserPgmHourIni.textProperty().addListener(::onPerm2HourIniChanged)
        textFieldUserPgmHourFin.textProperty().addListener(::onPerm2HourFinChanged)
        // Actions
        checkBoxUserEnabled.setOnAction {
            // Unchecking enabled disables delete before onEnabledClicked refreshes the form.
            // Checking it enables delete whatever the record's status.
            buttonUserDelete.isDisable = !checkBoxUserEnabled.isSelected
            onEnabledClicked(it)
        }
        checkBoxUserArmar.setOnAction { onArmarClicked(it) }
        checkBoxUserDesarmar.setOnAction { onDesarmarClicked(it) }
        checkBoxUserPgm.setOnAction { onPgmClicked(it) }
        // Checking panico forces P1 on, so the panico partition set is not left empty. Unchecking
        // sets P1 to whether any of P2–P6 is on, so with only P1 on it becomes all off. curReg is
        // updated directly because setting isSelected fires no action event.
        checkBoxUserPanico.setOnAction {
            if (!checkBoxUserPanico.isSelected)
                checkBoxUserPanicoP1.isSelected =
                    checkBoxUserPanicoP2.isSelected or
                    checkBoxUserPanicoP3.isSelected or
                    checkBoxUserPanicoP4.isSelected or
                    checkBoxUserPanicoP5.isSelected or
                    checkBoxUserPanicoP6.isSelected
            else
                checkBoxUserPanicoP1.isSelected = true
            curReg.panicoPart.p1 = checkBoxUserPanicoP1.isSelected
            onPanicoClicked(it)
        }
        checkBoxUserArmarDataHora.setOnAction { onArmarDataHoraClicked(it) }
        checkBoxUserDesarmarDataHora.setOnAction { onDesarmarDataHoraClicked(it) }
        checkBoxUserPgmDataHora.setOnAction { onPgmDataHoraClicked(it) }
        checkBoxUserArmarP1.setOnAction { onPerm0P1Clicked(it) }
        checkBoxUserArmarP2.setOnAction { onPerm0P2Clicked(it) }
        checkBoxUserArmarP3.setOnAction { onPerm0P3Clicked(it) }
        checkBoxUserArmarP4.setOnAction { onPerm0P4Clicked(it) }
        checkBoxUserArmarP5.setOnAction { onPerm0P5Clicked(it) }
        checkBoxUserArmarP6.setOnAction { onPerm0P6Clicked(it) }
        // Fires each partition box whose state differs from the select-all box, so that box's own
        // handler updates curReg. With P1 and P3 on, checking select-all fires P2, P4, P5 and P6.
        checkBoxUserArmarSelAll.setOnAction {
            listOf(checkBoxUserArmarP1, checkBoxUserArmarP2, checkBoxUserArmarP3, checkBoxUserArmarP4, checkBoxUserArmarP5, checkBoxUserArmarP6)
                .filter { it.isSelected != checkBoxUserArmarSelAll.isSelected }.forEach { it.fire() }
        }
        checkBoxUserDesarmarP1.setOnAction { onPerm1P1Clicked(it) }
        checkBoxUserDesarmarP2.setOnAction { onPerm1P2Clicked(it) }
        checkBoxUserDesarmarP3.setOnAction { onPerm1P3Clicked(it) }
        checkBoxUserDesarmarP4.setOnAction { onPerm1P4Clicked(it) }
        checkBoxUserDesarmarP5.setOnAction { onPerm1P5Clicked(it) }
        checkBoxUserDesarmarP6.setOnAction { onPerm1P6Clicked(it) }
        checkBoxUserPgmP1.setOnAction { onPerm2P1Clicked(it) }
        checkBoxUserPgmP2.setOnAction { onPerm2P2Clicked(it) }
        checkBoxUserPgmP3.setOnAction { onPerm2P3Clicked(it) }
        checkBoxUserPgmP4.setOnAction { onPerm2P4Clicked(it) }
        checkBoxUserPgmP5.setOnAction { onPerm2P5Clicked(it) }
        checkBoxUserPgmP6.setOnAction { onPerm2P6Clicked(it) }
        checkBoxUserPanicoP1.setOnAction { onPanicoP1Clicked(it) }
        checkBoxUserPanicoP2.setOnAction { onPanicoP2Clicked(it) }
        checkBoxUserPanicoP3.setOnAction { onPanicoP3Clicked(it) }
        checkBoxUserPanicoP4.setOnAction { onPanicoP4Clicked(it) }
        checkBoxUserPanicoP5.setOnAction { onPanicoP5Clicked(it) }
        checkBoxUserPanicoP6.setOnAction { onPanicoP6Clicked(it) }
        // Day boxes go through the companion helpers, passing this controller.
        checkBoxUserArmarDom.setOnAction { perm0DomToggled(this, it) }
        checkBoxUserArmarSeg.setOnAction { perm0SegToggled(this, it) }
        checkBoxUserArmarTer.setOnAction { perm0TerToggled(this, it) }
        checkBoxUserArmarQua.setOnAction { perm0QuaToggled(this, it) }
        checkBoxUserArmarQui.setOnAction { perm0QuiToggled(this, it) }
        checkBoxUserArmarSex.setOnAction { perm0SexToggled(this, it) }
        checkBoxUserArmarSab.setOnAction { perm0SabToggled(this, it) }
        checkBoxUserDesarmarDom.setOnAction { perm1DomToggled(this, it) }
        checkBoxUserDesarmarSeg.setOnAction { perm1SegToggled(this, it) }
        checkBoxUserDesarmarTer.setOnAction { perm1TerToggled(this, it) }
        checkBoxUserDesarmarQua.setOnAction { perm1QuaToggled(this, it) }
        checkBoxUserDesarmarQui.setOnAction { perm1QuiToggled(this, it) }
        checkBoxUserDesarmarSex.setOnAction { perm1SexToggled(this, it) }
        checkBoxUserDesarmarSab.setOnAction { perm1SabToggled(this, it) }
        checkBoxUserPgmDom.setOnAction { perm2DomToggled(this, it) }
        checkBoxUserPgmSeg.setOnAction { perm2SegToggled(this, it) }
        checkBoxUserPgmTer.setOnAction { perm2TerToggled(this, it) }
        checkBoxUserPgmQua.setOnAction { perm2QuaToggled(this, it) }
        checkBoxUserPgmQui.setOnAction { perm2QuiToggled(this, it) }
        checkBoxUserPgmSex.setOnAction { perm2SexToggled(this, it) }
        checkBoxUserPgmSab.setOnAction { perm2SabToggled(this, it) }
        // Auto Update
        checkBoxUserAutoUpdate.selectedProperty().addListener { observable, oldValue, newValue -> userAutoUpdateChanged(observable, oldValue, newValue) }

        // clearUser runs last, once every listener is in place, so the reset values pass through
        // them into curReg and the validation styles.
        clearUser()
    }

    @FXML
    fun actionButtonUserDelete() {
        // showAndWait blocks until the dialog closes, so the return code read next belongs to this
        // dialog.
        Main.alertDialogController.updateText(resourceBundle.getString("excluir_usuario"), resourceBundle.getString("atencao_esta_operacao_nao_podera_ser_desfeita"), AlertDialogController.Img.CONFIRMATION, true, true)
        Main.stageAlertDialog.showAndWait()
        if (Main.alertDialogController.getReturnCode() == AlertDialogController.ReturnCode.OK) {
            // Device indexes are 1-based list positions, so the third row sends Idx=3.
            // flagUserAction sends the reply down the single-record path of handleUserReg.
            val idx = listViewUser.selectionModel.selectedIndex + 1
            flagUserAction = true
            Comm.cmd(Comm.Action.TX, "USER Idx=$idx Stat=DEL", Comm.timeout())
        }
    }

    /**
     * Unlike the UserReg defaults, this leaves every flag and partition off while keeping all days
     * and the whole-day window, then pushes the result to the controls.
     */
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

    /**
     * Copies curReg into the controls. The text assignments fire the change listeners from
     * initialize, which copy the shown text back into curReg and revalidate, so curReg can change
     * while this runs.
     */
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
        // Without the dataHora flag, the grid shows every day and 00:00–23:59 instead of the
        // stored values. The desarmar and pgm sections below follow the same rule.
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

        // Writes the selection to standard output.
        println("Selected item = ${listViewUser.selectionModel.selectedItem}")
        println("Selected index = ${listViewUser.selectionModel.selectedIndex}")

        //Clear delete button state
        buttonUserDelete.isDisable = true

        //Only proceed if an item is selected
        if (listViewUser.selectionModel.selectedItem != null){

            // The list item holds the raw reply text, so the record is parsed again on each pick
            // and replaces curReg. The panes are then set from its flags and validation runs.
            curReg = extractUserData(Comm.splitMsgParameters(listViewUser.selectionModel.selectedItem))
            updateVisualComponents()
            checkBoxEnableClicked()
            // Delete is allowed only for a record the device reported as OK.
            buttonUserDelete.isDisable = curReg.stat != UserRegStatus.USER_REG_STATUS_OK
        }
    }

    /**
     * Runs after any flag change. An enabled user gets each action pane enabled and expanded
     * exactly when its flag is set, with the day/time grid enabled only under the matching
     * dataHora flag. A disabled user gets all four panes disabled and collapsed.
     */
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
        // The controls are refreshed after the pane changes so they match the new flags.
        // Validation runs last, so the highlights cover the final state.
        updateVisualComponents()
        validateAllFields()
    }

    //Ajust components accordind to the selected model
    fun updateModelDependentComponents(model: Comm.Model, version: Int){
        val mod = model.ordinal
        // User support needs model ordinal 5 at version 550 or later, ordinal 6 at 650 or later,
        // or any ordinal 7 and up. Otherwise the whole user editor is disabled.
        val flagCentralComUser: Boolean = (mod == 5 && version >= 550) || (mod == 6 && version >= 650) || mod >= 7
        anchorPaneUserSelected.isDisable = !flagCentralComUser
    }

    fun setDisableProperty(state: Boolean){
        val mod = Comm.getModel().ordinal
        val ver = Comm.getVersion()
        val flagCentralComUser: Boolean = (mod == 5 && ver >= 550) || (mod == 6 && ver >= 650) || mod >= 7
        // Same test as updateModelDependentComponents, but model and version are read from Comm.
        // An unsupported device stays disabled whatever state is passed.
        if (flagCentralComUser){
            anchorPaneUserSelected.isDisable = state
        }
        else{
            anchorPaneUserSelected.isDisable = true
        }
    }

    fun clearUser(){
        // A fresh UserReg is assigned before clearAllVisualComponents changes its fields.
        curReg = UserReg()
        listViewUser.items.clear()
        clearAllVisualComponents()
    }

    fun readUser(){
        // Clearing both lists together keeps arrayListUser aligned row for row with the list
        // items.
        listViewUser.items.clear()
        arrayListUser.clear()
        // Starts the chain at index 1. handleUserReg asks for each following index.
        Comm.cmd(Comm.Action.TX, "USER Idx=1", Comm.timeout())
    }

    /**
     * Each selected partition puts its digit at its own position, and the others stay '-'. p1 and
     * p3 give "1-3---".
     */
    private fun buildPartString(part: UserPart): String{
        val str = StringBuilder("------")
        if (part.p1) str.setCharAt(0, '1')
        if (part.p2) str.setCharAt(1, '2')
        if (part.p3) str.setCharAt(2, '3')
        if (part.p4) str.setCharAt(3, '4')
        if (part.p5) str.setCharAt(4, '5')
        if (part.p6) str.setCharAt(5, '6')
        return str.toString()
    }

    /**
     * One letter per day in dom to sab order. All days give "DSTQQSS", and only dom and sab give
     * "D-----S".
     */
    private fun buildDowString(dow: UserDow):String{
        val str = StringBuilder("-------")
        if (dow.dom) str.setCharAt(0, 'D')
        if (dow.seg) str.setCharAt(1, 'S')
        if (dow.ter) str.setCharAt(2, 'T')
        if (dow.qua) str.setCharAt(3, 'Q')
        if (dow.qui) str.setCharAt(4, 'Q')
        if (dow.sex) str.setCharAt(5, 'S')
        if (dow.sab) str.setCharAt(6, 'S')
        return str.toString()
    }

    /**
     * Eight positions in the order armar, armarDataHora, desarmar, desarmarDataHora, pgm,
     * pgmDataHora, panico, enabled. armar, desarmar and enabled give "1-1----1".
     */
    private fun buildFlagsString(flags: UserFlags): String{
        val strFlags = StringBuilder("--------")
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

    /**
     * Reverses buildFlagsString: '-' or '0' clears a flag and any other character sets it. It
     * needs at least 8 characters; extractUserData calls it only for exactly 8.
     */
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
        // '-' or '0' clears a partition and any other character sets it. A string of another
        // length returns the defaults, with only p1 set.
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
        // Same character rule as stringToPart. Any other length returns the defaults, with every
        // day set.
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

    fun writeUser() {
        // All values come from the controls through validateAllFields, and nothing is sent if any
        // check fails.
        val reg: UserReg = validateAllFields()

        if (reg.flagSuccess) {
            // Makes the echoed record take the single-record path in handleUserReg.
            flagUserAction = true

            val strFlags = buildFlagsString(reg.flags)
            val strArmarPart = buildPartString(reg.perm[0].part)
            val strArmarDow = buildDowString(reg.perm[0].dow)
            val strDesarmarPart = buildPartString(reg.perm[1].part)
            val strDesarmarDow = buildDowString(reg.perm[1].dow)
            val strPgmPart = buildPartString(reg.perm[2].part)
            val strPgmDow = buildDowString(reg.perm[2].dow)
            val strPanicoPart = buildPartString(reg.panicoPart)

            // Example: USER Idx=3 Stat=OK Flags=1-1-1-11 Priv=-------- Nome="Ana" Senha=1234
            // Armar=1-----/DSTQQSS/00:00/23:59 Desarmar=… Pgm=… Panico=1-----. The name is quoted
            // and stripped of accents. Priv is always eight dashes.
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
        // NFD splits an accented letter into its base letter plus a combining mark, and the
        // pattern removes the marks, so "ç" becomes "c" and "ã" becomes "a".
        val nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD)
        val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
        return pattern.matcher(nfdNormalizedString).replaceAll("")
    }

    // -------------------------------------------------
    private fun stringToPermission(str: String): Permissions {
        val perm = Permissions()

        // Expects PPPPPP/DDDDDDD/HH:MM/HH:MM: 26 characters with slashes at 6, 14 and 20, e.g.
        // "12----/DSTQQSS/08:00/18:00". Any mismatch or invalid time returns the defaults whole.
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
        // True when at least one of the six partitions is set.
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
        // The border turns red only when the action box is checked and no partition is selected.
        // An unchecked action passes even with none selected.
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
        // Same rule for days: red only when the action is checked and no day is selected.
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

        // Needs exactly HH:MM with numeric parts, an hour of at most 23 and a minute of at most
        // 59. "08:30" passes; "8:30" and "24:00" fail.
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
    private fun checkTime(enabled: CheckBox, dataHora: CheckBox, textField: TextField): Boolean {
        val strTime = textField.text
        // A bad time is flagged only when the user, the action and its dataHora box are all
        // checked. Otherwise the text is painted black and accepted.
        if (!isTimeValid(strTime) && checkBoxUserEnabled.isSelected && enabled.isSelected &&
            dataHora.isSelected
        ) {
            textField.style = "-fx-text-fill: red"
            return false
        }
        textField.style = "-fx-text-fill: black"
        return true
    }

    fun validateAllFields(): UserReg {
        // A fresh record is filled from the controls rather than from curReg.
        val reg = UserReg()
        reg.flagSuccess = true

        // All time, partition and day checks run first, so every field's highlight is refreshed on
        // each call, even when an earlier check will fail.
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

        // Name length must be 1–20. The password is checked only once the name passes, so its
        // colour is left unchanged while the name is invalid.
        if (textFieldUserName.text.isEmpty() || textFieldUserName.text.length > 20){
            textFieldUserName.style = "-fx-text-fill: red"
            reg.flagSuccess = false
        }else{
            textFieldUserName.style = "-fx-text-fill: black"
            reg.name = textFieldUserName.text
            // Password length must be 2–8, and the text must convert to an int. A result of -1
            // counts as a failure.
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

                    // Times, partitions and days are checked in that order. Any failure leaves
                    // flags, perms and panico partitions at their defaults in the returned record.
                    if (validIniTimeArmar && validFinTimeArmar && validIniTimeDesarmar && validFinTimeDesarmar && validIniTimePgm && validFinTimePgm){
                        if (validPartArmar && validPartDesarmar && validPartPgm && validPartPanico){
                            if (validDowArmar && validDowDesarmar && validDowPgm) {

                                reg.flags.enabled = checkBoxUserEnabled.isSelected
                                // A disabled user keeps the action flags from curReg, so switching
                                // enabled off does not wipe the stored permissions.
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
            // Idx is the selected row's 1-based position, or 1 when nothing is selected.
            reg.idx = when (listViewUser.selectionModel.selectedIndex != -1){
                true -> listViewUser.selectionModel.selectedIndex + 1
                false -> 1
            }
            reg.stat = UserRegStatus.USER_REG_STATUS_OK
        }
        // The main window's write button is disabled whenever validation fails.
        Main.mainController?.buttonWriteDisable(TabPaneIdx.USER, !reg.flagSuccess)
        return reg
    }

    private fun extractUserData(parameters: ArrayList<String>): UserReg {
        val reg = UserReg()

        for (i in 0 until parameters.size){
            // Keys are upper-cased before matching, so "nome=Ana" and "NOME=Ana" are the same. An
            // item without '=' gets an empty key, and unknown keys are skipped.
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
                    // Any other Stat value leaves the status at NONE.
                    when(pval){
                        "OK" -> reg.stat = UserRegStatus.USER_REG_STATUS_OK
                        "DEL" -> reg.stat = UserRegStatus.USER_REG_STATUS_DELETED
                        "INV" -> reg.stat = UserRegStatus.USER_REG_STATUS_INVALID
                        "LIV" -> reg.stat = UserRegStatus.USER_REG_STATUS_FREE
                    }
                }
            }
        }

        // flagSuccess needs Stat=OK, Idx 1–99, a name of 1–20 characters, a password of 2–8
        // characters, six valid times, and at least one partition in each of the four sets. A
        // record with Idx=100 fails even if everything else passes.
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

    fun handleUserReg(parameters: ArrayList<String>, parametersAsString: String) {
        // The list item keeps the raw reply text. arrayListUser maps the device index to its row,
        // so a repeated index replaces that row in place.
        val reg = extractUserData(parameters)
        // Add user in list
        var idx = arrayListUser.indexOf(reg.idx)
        if (idx == -1) {
            listViewUser.items.add(parametersAsString)
            arrayListUser.add(reg.idx)
        } else {
            listViewUser.items[idx] = parametersAsString
        }
        // Select first *list item* if no item selected
        if (listViewUser.selectionModel.selectedIndex == -1) {
            listViewUser.selectionModel.select(0)
        }
        listViewUser.requestFocus()
        // Receive all registers?
        if (flagUserAction) {
            flagUserAction = false
            if (listViewUser.items.size == reg.idx) { // Is the last one?
                Comm.cmd(Comm.Action.TX, "USER Idx=" + (reg.idx + 1), Comm.timeout())
            }
        } else {
            // During a read, the chain continues until index 99 or a FREE slot, and the FREE
            // record itself is still listed. If records 1–4 are OK and 5 is LIV, the request for 5
            // is the last one, and the selected row is then shown.
            if (reg.idx < 99 && reg.stat != UserRegStatus.USER_REG_STATUS_FREE) {
                Comm.cmd(Comm.Action.TX, "USER Idx=" + (reg.idx + 1), Comm.timeout())
            } else {
                listViewClickEvent()
            }
        }
    }

    private fun onListSelectionChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String?) {
        listViewClickEvent()
    }

    /**
     * Keeps curReg in step with the text before validating. The filter listeners in initialize may
     * fire this again with trimmed text.
     */
    private fun onNameChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        curReg.name = newValue
        validateAllFields()
    }

    private fun onPasswordChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        curReg.psw = newValue
        validateAllFields()
    }

    /**
     * Validation runs before and after the copy into curReg. validateAllFields reads the controls,
     * so both runs see the new text. The other five hour handlers follow the same pattern.
     */
    private fun onPerm0HourIniChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        validateAllFields()
        curReg.perm[0].hourIni = newValue
        validateAllFields()
    }

    private fun onPerm0HourFinChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        validateAllFields()
        curReg.perm[0].hourFin = newValue
        validateAllFields()
    }

    private fun onPerm1HourIniChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        validateAllFields()
        curReg.perm[1].hourIni = newValue
        validateAllFields()
    }

    private fun onPerm1HourFinChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        validateAllFields()
        curReg.perm[1].hourFin = newValue
        validateAllFields()
    }

    private fun onPerm2HourIniChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        validateAllFields()
        curReg.perm[2].hourIni = newValue
        validateAllFields()
    }

    private fun onPerm2HourFinChanged(observable: ObservableValue<out String>, oldValue: String?, newValue: String) {
        validateAllFields()
        curReg.perm[2].hourFin = newValue
        validateAllFields()
    }

    /**
     * Flag handlers go through checkBoxEnableClicked, so pane enablement, the controls and
     * validation are all refreshed, not only the flag.
     */
    private fun onEnabledClicked(event: ActionEvent) {
        curReg.flags.enabled = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    private fun onArmarClicked(event: ActionEvent) {
        curReg.flags.armar = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    private fun onDesarmarClicked(event: ActionEvent) {
        curReg.flags.desarmar = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    private fun onPgmClicked(event: ActionEvent) {
        curReg.flags.pgm = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    private fun onPanicoClicked(event: ActionEvent) {
        curReg.flags.panico = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    private fun onArmarDataHoraClicked(event: ActionEvent) {
        curReg.flags.armarDataHora = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    private fun onDesarmarDataHoraClicked(event: ActionEvent) {
        curReg.flags.desarmarDataHora = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    private fun onPgmDataHoraClicked(event: ActionEvent) {
        curReg.flags.pgmDataHora = (event.source as CheckBox).isSelected
        checkBoxEnableClicked()
    }

    /**
     * Partition handlers only update curReg and revalidate. The grid border then follows from
     * checkPart.
     */
    private fun onPerm0P1Clicked(event: ActionEvent) {
        curReg.perm[0].part.p1 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm0P2Clicked(event: ActionEvent) {
        curReg.perm[0].part.p2 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm0P3Clicked(event: ActionEvent) {
        curReg.perm[0].part.p3 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm0P4Clicked(event: ActionEvent) {
        curReg.perm[0].part.p4 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm0P5Clicked(event: ActionEvent) {
        curReg.perm[0].part.p5 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm0P6Clicked(event: ActionEvent) {
        curReg.perm[0].part.p6 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm1P1Clicked(event: ActionEvent) {
        curReg.perm[1].part.p1 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm1P2Clicked(event: ActionEvent) {
        curReg.perm[1].part.p2 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm1P3Clicked(event: ActionEvent) {
        curReg.perm[1].part.p3 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm1P4Clicked(event: ActionEvent) {
        curReg.perm[1].part.p4 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm1P5Clicked(event: ActionEvent) {
        curReg.perm[1].part.p5 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm1P6Clicked(event: ActionEvent) {
        curReg.perm[1].part.p6 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm2P1Clicked(event: ActionEvent) {
        curReg.perm[2].part.p1 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm2P2Clicked(event: ActionEvent) {
        curReg.perm[2].part.p2 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm2P3Clicked(event: ActionEvent) {
        curReg.perm[2].part.p3 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm2P4Clicked(event: ActionEvent) {
        curReg.perm[2].part.p4 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm2P5Clicked(event: ActionEvent) {
        curReg.perm[2].part.p5 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPerm2P6Clicked(event: ActionEvent) {
        curReg.perm[2].part.p6 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPanicoP1Clicked(event: ActionEvent) {
        curReg.panicoPart.p1 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPanicoP2Clicked(event: ActionEvent) {
        curReg.panicoPart.p2 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPanicoP3Clicked(event: ActionEvent) {
        curReg.panicoPart.p3 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPanicoP4Clicked(event: ActionEvent) {
        curReg.panicoPart.p4 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPanicoP5Clicked(event: ActionEvent) {
        curReg.panicoPart.p5 = (event.source as CheckBox).isSelected
        validateAllFields()
    }

    private fun onPanicoP6Clicked(event: ActionEvent) {
        curReg.panicoPart.p6 = (event.source as CheckBox).isSelected
        validateAllFields()
    }
}
