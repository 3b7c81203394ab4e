/*
 * Backs a weekly schedule form for arming and disarming. Each of seven days has an arm time, a
 * disarm time and six checkboxes per time. initialize gathers the injected controls into
 * day-indexed arrays that the other methods use, and it hooks text listeners that rerun
 * validateArmeProgramado to enable or disable the copy and paste buttons. writeAgendamento turns
 * each valid time into minutes of the day plus one bit per ticked checkbox and sends it through
 * Comm as a PAR command. readAgendamento clears the form and sends fourteen PAR commands, and both
 * methods stop early on models ordered before SMARTALARM32_V5. A one-day buffer lets the user copy
 * one day's settings onto another day.
 */
package controller

import application.Comm
import application.Comm.Action.TX
import application.Comm.Model
import application.Comm.timeout
import application.Main
import java.util.Locale
import java.util.ResourceBundle
import javafx.event.ActionEvent
import javafx.fxml.FXML
import javafx.scene.control.Button
import javafx.scene.control.CheckBox
import javafx.scene.control.TextField
import javafx.scene.control.TitledPane
import javafx.scene.control.Tooltip
import util.AppCfg

class ArmeProgController {

    /**
     * FXMLLoader injects each of these fields from the fx:id that matches its name, so renaming a
     * field without changing the FXML leaves it uninitialized, and reading any lateinit field
     * before injection throws UninitializedPropertyAccessException.
     */
    @FXML
    lateinit var titledPaneArmeProg: TitledPane

    @FXML
    lateinit var editArmeProgDom: TextField

    @FXML
    lateinit var cbArmeProgDom1: CheckBox

    @FXML
    lateinit var cbArmeProgDom2: CheckBox

    @FXML
    lateinit var cbArmeProgDom3: CheckBox

    @FXML
    lateinit var cbArmeProgDom4: CheckBox

    @FXML
    lateinit var cbArmeProgDom5: CheckBox

    @FXML
    lateinit var cbArmeProgDom6: CheckBox

    @FXML
    lateinit var editDesarmeProgDom: TextField

    @FXML
    lateinit var cbDesarmeProgDom1: CheckBox

    @FXML
    lateinit var cbDesarmeProgDom2: CheckBox

    @FXML
    lateinit var cbDesarmeProgDom3: CheckBox

    @FXML
    lateinit var cbDesarmeProgDom4: CheckBox

    @FXML
    lateinit var cbDesarmeProgDom5: CheckBox

    @FXML
    lateinit var cbDesarmeProgDom6: CheckBox

    @FXML
    lateinit var editArmeProgSeg: TextField

    @FXML
    lateinit var cbArmeProgSeg1: CheckBox

    @FXML
    lateinit var cbArmeProgSeg2: CheckBox

    @FXML
    lateinit var cbArmeProgSeg3: CheckBox

    @FXML
    lateinit var cbArmeProgSeg4: CheckBox

    @FXML
    lateinit var cbArmeProgSeg5: CheckBox

    @FXML
    lateinit var cbArmeProgSeg6: CheckBox

    @FXML
    lateinit var editDesarmeProgSeg: TextField

    @FXML
    lateinit var cbDesarmeProgSeg1: CheckBox

    @FXML
    lateinit var cbDesarmeProgSeg2: CheckBox

    @FXML
    lateinit var cbDesarmeProgSeg3: CheckBox

    @FXML
    lateinit var cbDesarmeProgSeg4: CheckBox

    @FXML
    lateinit var cbDesarmeProgSeg5: CheckBox

    @FXML
    lateinit var cbDesarmeProgSeg6: CheckBox

    @FXML
    lateinit var editArmeProgTer: TextField

    @FXML
    lateinit var cbArmeProgTer1: CheckBox

    @FXML
    lateinit var cbArmeProgTer2: CheckBox

    @FXML
    lateinit var cbArmeProgTer3: CheckBox

    @FXML
    lateinit var cbArmeProgTer4: CheckBox

    @FXML
    lateinit var cbArmeProgTer5: CheckBox

    @FXML
    lateinit var cbArmeProgTer6: CheckBox

    @FXML
    lateinit var editDesarmeProgTer: TextField

    @FXML
    lateinit var cbDesarmeProgTer1: CheckBox

    @FXML
    lateinit var cbDesarmeProgTer2: CheckBox

    @FXML
    lateinit var cbDesarmeProgTer3: CheckBox

    @FXML
    lateinit var cbDesarmeProgTer4: CheckBox

    @FXML
    lateinit var cbDesarmeProgTer5: CheckBox

    @FXML
    lateinit var cbDesarmeProgTer6: CheckBox

    @FXML
    lateinit var editArmeProgQua: TextField

    @FXML
    lateinit var cbArmeProgQua1: CheckBox

    @FXML
    lateinit var cbArmeProgQua2: CheckBox

    @FXML
    lateinit var cbArmeProgQua3: CheckBox

    @FXML
    lateinit var cbArmeProgQua4: CheckBox

    @FXML
    lateinit var cbArmeProgQua5: CheckBox

    @FXML
    lateinit var cbArmeProgQua6: CheckBox

    @FXML
    lateinit var editDesarmeProgQua: TextField

    @FXML
    lateinit var cbDesarmeProgQua1: CheckBox

    @FXML
    lateinit var cbDesarmeProgQua2: CheckBox

    @FXML
    lateinit var cbDesarmeProgQua3: CheckBox

    @FXML
    lateinit var cbDesarmeProgQua4: CheckBox

    @FXML
    lateinit var cbDesarmeProgQua5: CheckBox

    @FXML
    lateinit var cbDesarmeProgQua6: CheckBox

    @FXML
    lateinit var editArmeProgQui: TextField

    @FXML
    lateinit var cbArmeProgQui1: CheckBox

    @FXML
    lateinit var cbArmeProgQui2: CheckBox

    @FXML
    lateinit var cbArmeProgQui3: CheckBox

    @FXML
    lateinit var cbArmeProgQui4: CheckBox

    @FXML
    lateinit var cbArmeProgQui5: CheckBox

    @FXML
    lateinit var cbArmeProgQui6: CheckBox

    @FXML
    lateinit var editDesarmeProgQui: TextField

    @FXML
    lateinit var cbDesarmeProgQui1: CheckBox

    @FXML
    lateinit var cbDesarmeProgQui2: CheckBox

    @FXML
    lateinit var cbDesarmeProgQui3: CheckBox

    @FXML
    lateinit var cbDesarmeProgQui4: CheckBox

    @FXML
    lateinit var cbDesarmeProgQui5: CheckBox

    @FXML
    lateinit var cbDesarmeProgQui6: CheckBox

    @FXML
    lateinit var editArmeProgSex: TextField

    @FXML
    lateinit var cbArmeProgSex1: CheckBox

    @FXML
    lateinit var cbArmeProgSex2: CheckBox

    @FXML
    lateinit var cbArmeProgSex3: CheckBox

    @FXML
    lateinit var cbArmeProgSex4: CheckBox

    @FXML
    lateinit var cbArmeProgSex5: CheckBox

    @FXML
    lateinit var cbArmeProgSex6: CheckBox

    @FXML
    lateinit var editDesarmeProgSex: TextField

    @FXML
    lateinit var cbDesarmeProgSex1: CheckBox

    @FXML
    lateinit var cbDesarmeProgSex2: CheckBox

    @FXML
    lateinit var cbDesarmeProgSex3: CheckBox

    @FXML
    lateinit var cbDesarmeProgSex4: CheckBox

    @FXML
    lateinit var cbDesarmeProgSex5: CheckBox

    @FXML
    lateinit var cbDesarmeProgSex6: CheckBox

    @FXML
    lateinit var editArmeProgSab: TextField

    @FXML
    lateinit var cbArmeProgSab1: CheckBox

    @FXML
    lateinit var cbArmeProgSab2: CheckBox

    @FXML
    lateinit var cbArmeProgSab3: CheckBox

    @FXML
    lateinit var cbArmeProgSab4: CheckBox

    @FXML
    lateinit var cbArmeProgSab5: CheckBox

    @FXML
    lateinit var cbArmeProgSab6: CheckBox

    @FXML
    lateinit var editDesarmeProgSab: TextField

    @FXML
    lateinit var cbDesarmeProgSab1: CheckBox

    @FXML
    lateinit var cbDesarmeProgSab2: CheckBox

    @FXML
    lateinit var cbDesarmeProgSab3: CheckBox

    @FXML
    lateinit var cbDesarmeProgSab4: CheckBox

    @FXML
    lateinit var cbDesarmeProgSab5: CheckBox

    @FXML
    lateinit var cbDesarmeProgSab6: CheckBox

    @FXML
    lateinit var btnArmeProgColarDom: Button

    @FXML
    lateinit var btnArmeProgCopiarDom: Button

    @FXML
    lateinit var btnArmeProgColarSeg: Button

    @FXML
    lateinit var btnArmeProgCopiarSeg: Button

    @FXML
    lateinit var btnArmeProgColarTer: Button

    @FXML
    lateinit var btnArmeProgCopiarTer: Button

    @FXML
    lateinit var btnArmeProgColarQua: Button

    @FXML
    lateinit var btnArmeProgCopiarQua: Button

    @FXML
    lateinit var btnArmeProgColarQui: Button

    @FXML
    lateinit var btnArmeProgCopiarQui: Button

    @FXML
    lateinit var btnArmeProgColarSex: Button

    @FXML
    lateinit var btnArmeProgCopiarSex: Button

    @FXML
    lateinit var btnArmeProgColarSab: Button

    @FXML
    lateinit var btnArmeProgCopiarSab: Button

    @FXML
    lateinit var btnArmeProgExceptionList: Button

    /**
     * Holds the arm time fields by day, index 0 for the Dom controls through 6 for the Sab
     * controls, in the same order as every loop and every when over days in this class.
     */
    lateinit var editArmeProg: Array<TextField>

    lateinit var editDesarmeProg: Array<TextField>

    /**
     * Outer index is the day, as in editArmeProg, and inner index 0 to 5 holds the checkboxes
     * suffixed 1 to 6; writeAgendamento maps inner index i to bit 16 plus i of the sent value.
     */
    lateinit var cbArmeProg: Array<Array<CheckBox>>

    lateinit var cbDesarmeProg: Array<Array<CheckBox>>

    /**
     * Holds the text of the last copied day, and stays empty until the first copy;
     * validateArmeProgramado enables the paste buttons only when both copied strings are
     * non-empty.
     */
    private var copyEditArmeProg = ""

    private var copyEditDesarmeProg = ""

    /**
     * Holds the checkbox states of the last copied day, indexed like the inner arrays of
     * cbArmeProg, so a paste restores exactly the six ticks of the source day.
     */
    private var copyCbArmeProg = Array(6) { false }

    private var copyCbDesarmeProg = Array(6) { false }

    private lateinit var resourceBundle: ResourceBundle

    /**
     * FXMLLoader calls this after injection, so the arrays built here exist before any handler or
     * public method runs; calling the other methods before this point fails on the uninitialized
     * arrays.
     */
    fun initialize() {
        resourceBundle = ResourceBundle.getBundle("res.strings",
                Locale(AppCfg.getLanguage(), AppCfg.getCountry()))

        // The arrays are first filled with throwaway controls only because Array needs an initial
        // value; every slot is overwritten with an injected control just below, and these
        // placeholders are never shown.
        editArmeProg = Array(7) { TextField() }
        editDesarmeProg = Array(7) { TextField() }
        cbArmeProg = Array(7) { Array(6) { CheckBox() } }
        cbDesarmeProg = Array(7) { Array(6) { CheckBox() } }

        editArmeProg[0] = editArmeProgDom
        editArmeProg[1] = editArmeProgSeg
        editArmeProg[2] = editArmeProgTer
        editArmeProg[3] = editArmeProgQua
        editArmeProg[4] = editArmeProgQui
        editArmeProg[5] = editArmeProgSex
        editArmeProg[6] = editArmeProgSab
        editDesarmeProg[0] = editDesarmeProgDom
        editDesarmeProg[1] = editDesarmeProgSeg
        editDesarmeProg[2] = editDesarmeProgTer
        editDesarmeProg[3] = editDesarmeProgQua
        editDesarmeProg[4] = editDesarmeProgQui
        editDesarmeProg[5] = editDesarmeProgSex
        editDesarmeProg[6] = editDesarmeProgSab

        cbArmeProg[0][0] = cbArmeProgDom1
        cbArmeProg[0][1] = cbArmeProgDom2
        cbArmeProg[0][2] = cbArmeProgDom3
        cbArmeProg[0][3] = cbArmeProgDom4
        cbArmeProg[0][4] = cbArmeProgDom5
        cbArmeProg[0][5] = cbArmeProgDom6

        cbDesarmeProg[0][0] = cbDesarmeProgDom1
        cbDesarmeProg[0][1] = cbDesarmeProgDom2
        cbDesarmeProg[0][2] = cbDesarmeProgDom3
        cbDesarmeProg[0][3] = cbDesarmeProgDom4
        cbDesarmeProg[0][4] = cbDesarmeProgDom5
        cbDesarmeProg[0][5] = cbDesarmeProgDom6

        cbArmeProg[1][0] = cbArmeProgSeg1
        cbArmeProg[1][1] = cbArmeProgSeg2
        cbArmeProg[1][2] = cbArmeProgSeg3
        cbArmeProg[1][3] = cbArmeProgSeg4
        cbArmeProg[1][4] = cbArmeProgSeg5
        cbArmeProg[1][5] = cbArmeProgSeg6

        cbDesarmeProg[1][0] = cbDesarmeProgSeg1
        cbDesarmeProg[1][1] = cbDesarmeProgSeg2
        cbDesarmeProg[1][2] = cbDesarmeProgSeg3
        cbDesarmeProg[1][3] = cbDesarmeProgSeg4
        cbDesarmeProg[1][4] = cbDesarmeProgSeg5
        cbDesarmeProg[1][5] = cbDesarmeProgSeg6

        cbArmeProg[2][0] = cbArmeProgTer1
        cbArmeProg[2][1] = cbArmeProgTer2
        cbArmeProg[2][2] = cbArmeProgTer3
        cbArmeProg[2][3] = cbArmeProgTer4
        cbArmeProg[2][4] = cbArmeProgTer5
        cbArmeProg[2][5] = cbArmeProgTer6

        cbDesarmeProg[2][0] = cbDesarmeProgTer1
        cbDesarmeProg[2][1] = cbDesarmeProgTer2
        cbDesarmeProg[2][2] = cbDesarmeProgTer3
        cbDesarmeProg[2][3] = cbDesarmeProgTer4
        cbDesarmeProg[2][4] = cbDesarmeProgTer5
        cbDesarmeProg[2][5] = cbDesarmeProgTer6

        cbArmeProg[3][0] = cbArmeProgQua1
        cbArmeProg[3][1] = cbArmeProgQua2
        cbArmeProg[3][2] = cbArmeProgQua3
        cbArmeProg[3][3] = cbArmeProgQua4
        cbArmeProg[3][4] = cbArmeProgQua5
        cbArmeProg[3][5] = cbArmeProgQua6

        cbDesarmeProg[3][0] = cbDesarmeProgQua1
        cbDesarmeProg[3][1] = cbDesarmeProgQua2
        cbDesarmeProg[3][2] = cbDesarmeProgQua3
        cbDesarmeProg[3][3] = cbDesarmeProgQua4
        cbDesarmeProg[3][4] = cbDesarmeProgQua5
        cbDesarmeProg[3][5] = cbDesarmeProgQua6

        cbArmeProg[4][0] = cbArmeProgQui1
        cbArmeProg[4][1] = cbArmeProgQui2
        cbArmeProg[4][2] = cbArmeProgQui3
        cbArmeProg[4][3] = cbArmeProgQui4
        cbArmeProg[4][4] = cbArmeProgQui5
        cbArmeProg[4][5] = cbArmeProgQui6

        cbDesarmeProg[4][0] = cbDesarmeProgQui1
        cbDesarmeProg[4][1] = cbDesarmeProgQui2
        cbDesarmeProg[4][2] = cbDesarmeProgQui3
        cbDesarmeProg[4][3] = cbDesarmeProgQui4
        cbDesarmeProg[4][4] = cbDesarmeProgQui5
        cbDesarmeProg[4][5] = cbDesarmeProgQui6

        cbArmeProg[5][0] = cbArmeProgSex1
        cbArmeProg[5][1] = cbArmeProgSex2
        cbArmeProg[5][2] = cbArmeProgSex3
        cbArmeProg[5][3] = cbArmeProgSex4
        cbArmeProg[5][4] = cbArmeProgSex5
        cbArmeProg[5][5] = cbArmeProgSex6

        cbDesarmeProg[5][0] = cbDesarmeProgSex1
        cbDesarmeProg[5][1] = cbDesarmeProgSex2
        cbDesarmeProg[5][2] = cbDesarmeProgSex3
        cbDesarmeProg[5][3] = cbDesarmeProgSex4
        cbDesarmeProg[5][4] = cbDesarmeProgSex5
        cbDesarmeProg[5][5] = cbDesarmeProgSex6

        cbArmeProg[6][0] = cbArmeProgSab1
        cbArmeProg[6][1] = cbArmeProgSab2
        cbArmeProg[6][2] = cbArmeProgSab3
        cbArmeProg[6][3] = cbArmeProgSab4
        cbArmeProg[6][4] = cbArmeProgSab5
        cbArmeProg[6][5] = cbArmeProgSab6

        cbDesarmeProg[6][0] = cbDesarmeProgSab1
        cbDesarmeProg[6][1] = cbDesarmeProgSab2
        cbDesarmeProg[6][2] = cbDesarmeProgSab3
        cbDesarmeProg[6][3] = cbDesarmeProgSab4
        cbDesarmeProg[6][4] = cbDesarmeProgSab5
        cbDesarmeProg[6][5] = cbDesarmeProgSab6

        // The tooltip text comes from the bundle loaded above, so a missing key in the bundle for
        // the configured locale makes initialize throw MissingResourceException.
        btnArmeProgExceptionList.tooltip = Tooltip(resourceBundle.getString("calendario_de_excecoes"))

        // Only text changes trigger validation, because the copy buttons depend only on whether
        // both times of a day parse, and the checkboxes play no part in that.
        editArmeProgDom.textProperty().addListener { _, _, _ ->
            validateArmeProgramado() }
        editArmeProgSeg.textProperty().addListener { _, _, _ ->
            validateArmeProgramado() }
        editArmeProgTer.textProperty().addListener { _, _, _ ->
            validateArmeProgramado() }
        editArmeProgQua.textProperty().addListener { _, _, _ ->
            validateArmeProgramado() }
        editArmeProgQui.textProperty().addListener { _, _, _ ->
            validateArmeProgramado() }
        editArmeProgSex.textProperty().addListener { _, _, _ ->
            validateArmeProgramado() }
        editArmeProgSab.textProperty().addListener { _, _, _ ->
            validateArmeProgramado() }

        editDesarmeProgDom.textProperty().addListener { _, _, _ ->
            validateArmeProgramado() }
        editDesarmeProgSeg.textProperty().addListener { _, _, _ ->
            validateArmeProgramado() }
        editDesarmeProgTer.textProperty().addListener { _, _, _ ->
            validateArmeProgramado() }
        editDesarmeProgQua.textProperty().addListener { _, _, _ ->
            validateArmeProgramado() }
        editDesarmeProgQui.textProperty().addListener { _, _, _ ->
            validateArmeProgramado() }
        editDesarmeProgSex.textProperty().addListener { _, _, _ ->
            validateArmeProgramado() }
        editDesarmeProgSab.textProperty().addListener { _, _, _ ->
            validateArmeProgramado() }
    }

    /**
     * Returns minutes since midnight for a strict HH:MM string, or -1 when the string is not
     * valid. For example, " 07:30 " trims to "07:30" and gives 7 * 60 + 30 = 450, "7:30" fails the
     * length check, and "24:00" or "12:60" fails the range check, so each of those returns -1.
     */
    private fun convertStringToTime(parTime : String) : Int {
        var intTime = -1
        val time = parTime.trim()

        if (time.length != 5)
            return intTime

        // Checking every position for a digit before calling toInt keeps signs and letters away
        // from the substring conversions below.
        if ((time[2] != ':') ||
                (!time[0].isDigit()) ||
                (!time[1].isDigit()) ||
                (!time[3].isDigit()) ||
                (!time[4].isDigit()))
            return intTime

        val hour = time.substring(0,2).toInt()
        val min = time.substring(3,5).toInt()

        // Hour 24 or minute 60 and above leave intTime at -1, so the largest accepted value is
        // 23:59, which gives 1439.
        if ((hour < 24) && (min < 60))
            intTime = hour * 60 + min

        return intTime
    }

    /**
     * Recomputes all fourteen times on every text change. A day's copy button is enabled only when
     * both its arm and disarm times parse, so a copy always captures two valid times.
     */
    private fun validateArmeProgramado() {
        val domArme : Int = convertStringToTime(editArmeProgDom.text)
        val segArme : Int = convertStringToTime(editArmeProgSeg.text)
        val terArme : Int = convertStringToTime(editArmeProgTer.text)
        val quaArme : Int = convertStringToTime(editArmeProgQua.text)
        val quiArme : Int = convertStringToTime(editArmeProgQui.text)
        val sexArme : Int = convertStringToTime(editArmeProgSex.text)
        val sabArme : Int = convertStringToTime(editArmeProgSab.text)

        val domDesarme : Int = convertStringToTime(editDesarmeProgDom.text)
        val segDesarme : Int = convertStringToTime(editDesarmeProgSeg.text)
        val terDesarme : Int = convertStringToTime(editDesarmeProgTer.text)
        val quaDesarme : Int = convertStringToTime(editDesarmeProgQua.text)
        val quiDesarme : Int = convertStringToTime(editDesarmeProgQui.text)
        val sexDesarme : Int = convertStringToTime(editDesarmeProgSex.text)
        val sabDesarme : Int = convertStringToTime(editDesarmeProgSab.text)

        btnArmeProgCopiarDom.isDisable = (domArme == -1) || (domDesarme == -1)
        btnArmeProgCopiarSeg.isDisable = (segArme == -1) || (segDesarme == -1)
        btnArmeProgCopiarTer.isDisable = (terArme == -1) || (terDesarme == -1)
        btnArmeProgCopiarQua.isDisable = (quaArme == -1) || (quaDesarme == -1)
        btnArmeProgCopiarQui.isDisable = (quiArme == -1) || (quiDesarme == -1)
        btnArmeProgCopiarSex.isDisable = (sexArme == -1) || (sexDesarme == -1)
        btnArmeProgCopiarSab.isDisable = (sabArme == -1) || (sabDesarme == -1)

        // The paste buttons share one state because the buffer is not tied to a day. A copy only
        // happens from a day with two valid times, so after the first copy both strings are
        // non-empty, unless a cleared field had been copied.
        if (copyEditArmeProg.isNotEmpty() && copyEditDesarmeProg.isNotEmpty()) {
            btnArmeProgColarDom.isDisable = false
            btnArmeProgColarSeg.isDisable = false
            btnArmeProgColarTer.isDisable = false
            btnArmeProgColarQua.isDisable = false
            btnArmeProgColarQui.isDisable = false
            btnArmeProgColarSex.isDisable = false
            btnArmeProgColarSab.isDisable = false
        } else {
            btnArmeProgColarDom.isDisable = true
            btnArmeProgColarSeg.isDisable = true
            btnArmeProgColarTer.isDisable = true
            btnArmeProgColarQua.isDisable = true
            btnArmeProgColarQui.isDisable = true
            btnArmeProgColarSex.isDisable = true
            btnArmeProgColarSab.isDisable = true
        }
    }

    /**
     * Compares enum ordinals, so this relies on the declaration order of Model, where every model
     * ordered from SMARTALARM32_V5 onward gets an enabled pane.
     */
    fun updateModelDependentComponents(model: Model) {
        titledPaneArmeProg.isDisable = model.ordinal < Model.SMARTALARM32_V5.ordinal
    }

    /**
     * Only the exception list button follows this state; the time fields, checkboxes and copy and
     * paste buttons keep their own enable state.
     */
    fun setDisableProperty(state: Boolean) {
        btnArmeProgExceptionList.isDisable = state
    }

    /**
     * Clearing each text field fires its listener and runs validateArmeProgramado. The explicit
     * disabling below then runs last, so the paste buttons stay disabled even when the buffer
     * holds a copy, until the next text edit or copy revalidates.
     */
    fun clearAgendamento() {
        for (dow in 0..6) {
            editArmeProg[dow].clear()
            editDesarmeProg[dow].clear()
            for (part in 0..5) {
                cbArmeProg[dow][part].isSelected = false
                cbDesarmeProg[dow][part].isSelected = false
            }
        }
        btnArmeProgCopiarDom.isDisable = true
        btnArmeProgCopiarSeg.isDisable = true
        btnArmeProgCopiarTer.isDisable = true
        btnArmeProgCopiarQua.isDisable = true
        btnArmeProgCopiarQui.isDisable = true
        btnArmeProgCopiarSex.isDisable = true
        btnArmeProgCopiarSab.isDisable = true

        btnArmeProgColarDom.isDisable = true
        btnArmeProgColarSeg.isDisable = true
        btnArmeProgColarTer.isDisable = true
        btnArmeProgColarQua.isDisable = true
        btnArmeProgColarQui.isDisable = true
        btnArmeProgColarSex.isDisable = true
        btnArmeProgColarSab.isDisable = true
    }

    /**
     * Always clears the form first, so an unsupported model leaves an empty schedule rather than
     * stale values from an earlier device.
     */
    fun readAgendamento() {
        val model = Comm.getModel()

        clearAgendamento()

        // Uses the same ordinal gate as updateModelDependentComponents and writeAgendamento, so
        // all three agree on which models have this schedule.
        if (model.ordinal < Model.SMARTALARM32_V5.ordinal)
            return

        // These fourteen identifiers step by 0x00010000, from C101 to C10E. They match the
        // parameters that writeAgendamento sends, with arm days first and disarm days after, and
        // these commands carry no value argument.
        Comm.cmd(TX, "PAR C1010000", timeout())
        Comm.cmd(TX, "PAR C1020000", timeout())
        Comm.cmd(TX, "PAR C1030000", timeout())
        Comm.cmd(TX, "PAR C1040000", timeout())
        Comm.cmd(TX, "PAR C1050000", timeout())
        Comm.cmd(TX, "PAR C1060000", timeout())
        Comm.cmd(TX, "PAR C1070000", timeout())
        Comm.cmd(TX, "PAR C1080000", timeout())
        Comm.cmd(TX, "PAR C1090000", timeout())
        Comm.cmd(TX, "PAR C10A0000", timeout())
        Comm.cmd(TX, "PAR C10B0000", timeout())
        Comm.cmd(TX, "PAR C10C0000", timeout())
        Comm.cmd(TX, "PAR C10D0000", timeout())
        Comm.cmd(TX, "PAR C10E0000", timeout())
    }

    /**
     * Sends one PAR command for each day whose time parses. A day with an empty or invalid time
     * sends nothing, so the value already held for that parameter is not changed by this call.
     */
    fun writeAgendamento() {
        try {
            val model = Comm.getModel()

            if (model.ordinal < Model.SMARTALARM32_V5.ordinal)
                return

            // One parameter per weekday, arm entries first and disarm entries right after;
            // the value holds the minutes of the day plus one flag bit per partition from bit 16 up
            var par : Long = 0xC1010000

            // par advances once per day whether or not a command was sent, so each day keeps a
            // fixed identifier. Dom arm is C1010000 and Sab arm is C1070000, and after seven steps
            // the disarm loop starts at C1080000.
            for (dow in 0..6) {
                val arme = convertStringToTime(editArmeProg[dow].text)
               if (arme != -1) {
                   // The minutes use at most the low 11 bits, since 1439 is below 2048. Adding
                   // each flag therefore acts like setting a bit. For example, 07:30 on Seg with
                   // boxes 1 and 3 ticked gives 450 + 65536 + 262144 = 328130.
                   var value : Int = arme
                   if (cbArmeProg[dow][0].isSelected)
                       value += 0x00010000
                   if (cbArmeProg[dow][1].isSelected)
                       value += 0x00020000
                   if (cbArmeProg[dow][2].isSelected)
                       value += 0x00040000
                   if (cbArmeProg[dow][3].isSelected)
                       value += 0x00080000
                   if (cbArmeProg[dow][4].isSelected)
                       value += 0x00100000
                   if (cbArmeProg[dow][5].isSelected)
                       value += 0x00200000

                   // The identifier goes out as eight uppercase hex digits and the value as a
                   // decimal number, so the Seg example above is sent as "PAR C1020000 328130".
                   Comm.cmd(TX, String.format("PAR %08X %d", par, value), timeout())
               }
                par += 0x00010000
            }

            // The disarm loop goes on from the par left by the arm loop, so Dom disarm is C1080000
            // and Sab disarm is C10E0000; reordering or splitting these loops would shift every
            // identifier.
            for (dow in 0..6) {
                val desarme = convertStringToTime(editDesarmeProg[dow].text)
                if (desarme != -1) {
                    var value : Int = desarme
                    if (cbDesarmeProg[dow][0].isSelected) {
                        value += 0x00010000
                    }
                    if (cbDesarmeProg[dow][1].isSelected) {
                        value += 0x00020000
                    }
                    if (cbDesarmeProg[dow][2].isSelected) {
                        value += 0x00040000
                    }
                    if (cbDesarmeProg[dow][3].isSelected) {
                        value += 0x00080000
                    }
                    if (cbDesarmeProg[dow][4].isSelected) {
                        value += 0x00100000
                    }
                    if (cbDesarmeProg[dow][5].isSelected)
                        value += 0x00200000

                    Comm.cmd(TX, String.format("PAR %08X %d", par, value), timeout())
                }
                // The last step leaves par at C10F0000, and that value is not used.
                par += 0x00010000
            }
            
        } catch (e: NumberFormatException) {
            // A NumberFormatException ends the whole method after this message is printed.
            // Parameters sent before the failing day stay written, and the later ones are not
            // sent.
            println("Aba \"ArmeProg\" - Erro na conversão para inteiro")
        }
    }

    /**
     * Captures the clicked day's two time strings and twelve checkbox states into the shared
     * buffer. It overwrites any earlier copy, because the buffer holds only one day.
     */
    @FXML
    fun actionBtnArmeProgCopiar(event: ActionEvent) {
        val dow : Int =
            when (event.source) {
                btnArmeProgCopiarDom -> 0
                btnArmeProgCopiarSeg -> 1
                btnArmeProgCopiarTer -> 2
                btnArmeProgCopiarQua -> 3
                btnArmeProgCopiarQui -> 4
                btnArmeProgCopiarSex -> 5
                btnArmeProgCopiarSab -> 6
                else -> -1
            }

        // A source that matches none of the copy buttons gives -1, which leaves the buffer
        // unchanged but still reaches the revalidation below.
        if (dow != -1) {
            copyEditArmeProg = editArmeProg[dow].text
            copyEditDesarmeProg = editDesarmeProg[dow].text
            for (i in 0..5) {
                copyCbArmeProg[i] = cbArmeProg[dow][i].isSelected
                copyCbDesarmeProg[i] = cbDesarmeProg[dow][i].isSelected
            }
        }
        // Copying changes no text field, so no listener fires, and this call is what enables the
        // paste buttons after a first copy.
        validateArmeProgramado()
    }

    /**
     * Writes the buffer into the clicked day. Setting both texts fires their listeners, so the
     * copy and paste buttons are revalidated without an explicit call here.
     */
    @FXML
    fun actionBtnArmeProgColar(event: ActionEvent) {
        val dow: Int =
            when (event.source) {
                btnArmeProgColarDom -> 0
                btnArmeProgColarSeg -> 1
                btnArmeProgColarTer -> 2
                btnArmeProgColarQua -> 3
                btnArmeProgColarQui -> 4
                btnArmeProgColarSex -> 5
                btnArmeProgColarSab -> 6
                else -> -1
            }

        if (dow != -1) {
            // The text is pasted even when it equals the current text, and in that case no change
            // event fires; the checkbox states are always overwritten.
            editArmeProg[dow].text = copyEditArmeProg
            editDesarmeProg[dow].text = copyEditDesarmeProg
            for (i in 0..5) {
                cbArmeProg[dow][i].isSelected = copyCbArmeProg[i]
                cbDesarmeProg[dow][i].isSelected = copyCbDesarmeProg[i]
            }
        }
    }

    /**
     * showAndWait blocks this handler until the exception calendar window is closed, and it must
     * run on the JavaFX application thread, which is where FXML action handlers run.
     */
    @FXML
    fun actionBtnArmeProgExceptionList() {
        Main.stageCalendarList.showAndWait()
    }

}
