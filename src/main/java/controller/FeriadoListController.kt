/*
 * Keeps a holiday list on a connected device in step with the screen: records are fetched one at a
 * time over Comm, each reply's raw parameter text becomes one list row, and the user can write or
 * delete the selected record. A full read sends "FERIADO 1", and each reply passed to
 * handleFeriadoReg adds or replaces its row and requests the next index. arrayListFeriado holds
 * record indexes in the same order as the list rows. flagUserAction marks a reply that answers a
 * write or delete rather than a sequential read. Form changes rerun validateAllFields, which
 * enables or disables the write button.
 */
package controller

import application.Comm
import application.Main

import java.text.MessageFormat
import java.text.Normalizer
import java.util.ArrayList
import java.util.Locale
import java.util.ResourceBundle
import java.util.regex.Pattern

import javafx.beans.InvalidationListener
import javafx.beans.value.ChangeListener
import javafx.fxml.FXML
import javafx.scene.control.Button
import javafx.scene.control.ComboBox
import javafx.scene.control.Label
import javafx.scene.control.ListView
import javafx.scene.control.TextField

import util.AppCfg

class FeriadoListController {

    /**
     * Set from the Stat token by extractFeriadoData (OK, DEL, INV, LIV); NONE stays when no Stat
     * token is present.
     */
    enum class FeriadoRegStat { NONE, OK, DELETED, INVALID, FREE }

    /**
     * One holiday record. idx is the device record number starting at 1, month and day are 1-based
     * once filled, and flagSuccess carries the validation or parse result.
     */
    data class FeriadoReg(
        var idx: Int = -1,
        var stat: FeriadoRegStat = FeriadoRegStat.NONE,
        var month: Int = 0,
        var day: Int = 0,
        var desc: String = "",
        var flagSuccess: Boolean = false
    )

    @FXML
    lateinit var buttonReadAll: Button
    @FXML
    lateinit var labelStatus: Label
    @FXML
    lateinit var listViewFeriado: ListView<String>
    @FXML
    lateinit var textFieldDesc: TextField
    @FXML
    lateinit var comboBoxMonth: ComboBox<String>
    @FXML
    lateinit var comboBoxDay: ComboBox<String>
    @FXML
    lateinit var buttonDelete: Button
    @FXML
    lateinit var buttonWrite: Button
    /**
     * Set just before a write or delete command and cleared on the next reply, which then
     * continues reading only if that reply is for the last row.
     */
    private var flagUserAction = false
    /**
     * Parallel to listViewFeriado.items: it is searched to choose between appending and replacing
     * a row, and each value minus one is used as a row position, so indexes must arrive in order
     * from 1.
     */
    private var arrayListFeriado = ArrayList<Int>()
    private lateinit var resourceBundle: ResourceBundle

    @FXML
    fun initialize() {
        // The bundle follows AppCfg's language and country and must load before any text lookup
        // below.
        resourceBundle = ResourceBundle.getBundle(
            "res.strings",
            Locale(AppCfg.getLanguage(), AppCfg.getCountry())
        )

        labelStatus.text = resourceBundle.getString("nenhum_registro_cadastrado_na_lista_de_feriados")

        // Read-all is enabled in shownEvent only when connected; delete follows the selected row's
        // status and write follows validation.
        buttonReadAll.isDisable = true
        buttonDelete.isDisable = true
        buttonWrite.isDisable = true

        comboBoxMonth.items.clear()
        // Months are added in calendar order, so selected index + 1 is the month number used by
        // validateAllFields and extractFeriadoData.
        comboBoxMonth.items.add(resourceBundle.getString("agendamento_janeiro"))
        comboBoxMonth.items.add(resourceBundle.getString("agendamento_fevereiro"))
        comboBoxMonth.items.add(resourceBundle.getString("agendamento_marco"))
        comboBoxMonth.items.add(resourceBundle.getString("agendamento_abril"))
        comboBoxMonth.items.add(resourceBundle.getString("agendamento_maio"))
        comboBoxMonth.items.add(resourceBundle.getString("agendamento_junho"))
        comboBoxMonth.items.add(resourceBundle.getString("agendamento_julho"))
        comboBoxMonth.items.add(resourceBundle.getString("agendamento_agosto"))
        comboBoxMonth.items.add(resourceBundle.getString("agendamento_setembro"))
        comboBoxMonth.items.add(resourceBundle.getString("agendamento_outubro"))
        comboBoxMonth.items.add(resourceBundle.getString("agendamento_novembro"))
        comboBoxMonth.items.add(resourceBundle.getString("agendamento_dezembro"))

        comboBoxDay.items.clear()
        // Day index i stands for day i + 1.
        comboBoxDay.items.add("1")
        comboBoxDay.items.add("2")
        comboBoxDay.items.add("3")
        comboBoxDay.items.add("4")
        comboBoxDay.items.add("5")
        comboBoxDay.items.add("6")
        comboBoxDay.items.add("7")
        comboBoxDay.items.add("8")
        comboBoxDay.items.add("9")
        comboBoxDay.items.add("10")
        comboBoxDay.items.add("11")
        comboBoxDay.items.add("12")
        comboBoxDay.items.add("13")
        comboBoxDay.items.add("14")
        comboBoxDay.items.add("15")
        comboBoxDay.items.add("16")
        comboBoxDay.items.add("17")
        comboBoxDay.items.add("18")
        comboBoxDay.items.add("19")
        comboBoxDay.items.add("20")
        comboBoxDay.items.add("21")
        comboBoxDay.items.add("22")
        comboBoxDay.items.add("23")
        comboBoxDay.items.add("24")
        comboBoxDay.items.add("25")
        comboBoxDay.items.add("26")
        comboBoxDay.items.add("27")
        comboBoxDay.items.add("28")
        comboBoxDay.items.add("29")
        comboBoxDay.items.add("30")
        comboBoxDay.items.add("31")

        // Changing the selection reparses the row; changing any form field revalidates and toggles
        // the write button.
        listViewFeriado.selectionModel.selectedItemProperty().addListener(ChangeListener { _, _, _ -> listViewClickEvent() })
        comboBoxMonth.selectionModel.selectedIndexProperty()
            .addListener { _, _, _ -> validateAllFields() }
        comboBoxDay.selectionModel.selectedIndexProperty().addListener { _, _, _ -> validateAllFields() }
        textFieldDesc.textProperty().addListener(InvalidationListener { validateAllFields() })

        clearAllVisualComponents()
    }

    /**
     * Sets the window title and, when Comm reports a connection, enables read-all and starts a
     * full read.
     */
    fun shownEvent() {
        Main.stageFeriadoList.title = resourceBundle.getString("lista_de_feriados")
        listViewFeriado.requestFocus()

        if (Comm.isConnected()) {
            buttonReadAll.isDisable = false
            actionBtnReadAll()
        }
    }

    /**
     * NFD splits accented letters into base letter plus combining marks, which the pattern strips,
     * so "São João" becomes "Sao Joao".
     */
    private fun deAccent(input: String): String {
        val nfdNormalizedString = Normalizer.normalize(input, Normalizer.Form.NFD)
        val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
        return pattern.matcher(nfdNormalizedString).replaceAll("")
    }


    private fun clearAllVisualComponents() {
        textFieldDesc.text = ""
        comboBoxMonth.selectionModel.select(-1)
        comboBoxDay.selectionModel.select(-1)
    }

    /**
     * Reparses the selected row's text and enables delete only for a record with stat OK;
     * extractFeriadoData may also fill the form from it.
     */
    private fun listViewClickEvent() {
        println("Selected item = " + listViewFeriado.selectionModel.selectedItem)
        println("Selected index = " + listViewFeriado.selectionModel.selectedIndex)
        buttonDelete.isDisable = true
        if (listViewFeriado.selectionModel.selectedItem != null) {
            val list = Comm.splitMsgParameters(listViewFeriado.selectionModel.selectedItem)
            val feriadoData = extractFeriadoData(list)
            buttonDelete.isDisable = feriadoData.stat != FeriadoRegStat.OK
        }
    }

    @FXML
    fun actionBtnReadAll() {
        // Both parallel lists are cleared together to keep positions aligned; later records are
        // requested one by one from the replies.
        arrayListFeriado.clear()
        listViewFeriado.items.clear()
        buttonDelete.isDisable = true
        buttonWrite.isDisable = true
        Comm.cmd(Comm.Action.TX, "FERIADO 1", Comm.timeout())
    }

    @FXML
    fun actionBtnDelete() {
        Main.alertDialogController.updateText(
            resourceBundle.getString("excluir_este_registro_da_lista"),
            resourceBundle.getString("atencao_esta_operacao_nao_podera_ser_desfeita"),
            AlertDialogController.Img.CONFIRMATION,
            true,
            true
        )
        // Blocks until the modal confirmation closes, so the return code read next is current.
        Main.stageAlertDialog.showAndWait()
        val retCode = Main.alertDialogController.returnCode
        if (retCode == AlertDialogController.ReturnCode.OK) {
            // Row position plus one is the device index: the third row sends "FERIADO 3 Stat:DEL".
            val idx = listViewFeriado.selectionModel.selectedIndex + 1
            flagUserAction = true
            Comm.cmd(Comm.Action.TX, "FERIADO $idx Stat:DEL", Comm.timeout())
        }
    }

    @FXML
    fun actionBtnWrite() {

        // Revalidates on click instead of relying on the button state, and takes idx from the
        // selected row or 1.
        val reg = validateAllFields()

        if (reg.flagSuccess) {
            flagUserAction = true
            // Row 2, March, day 15 and "Páscoa" send FERIADO 2 Stat:OK Mes:3 Dia:15 Desc:"Pascoa".
            Comm.cmd(
                Comm.Action.TX,
                "FERIADO ${reg.idx} Stat:OK Mes:${reg.month} Dia:${reg.day} Desc:\"${deAccent(reg.desc)}\"",
                Comm.timeout()
            )
        }
    }

    /**
     * Builds a record from the form; a selected index of -1 means no month or day is chosen.
     */
    private fun validateAllFields(): FeriadoReg {
        val reg = FeriadoReg()

        reg.month = comboBoxMonth.selectionModel.selectedIndex
        reg.day = comboBoxDay.selectionModel.selectedIndex
        reg.flagSuccess = true
        if (reg.month == -1 || reg.day == -1) {
            reg.flagSuccess = false
        } else {
            reg.day++
            reg.month++
            if (reg.month == 2) {
                if (reg.day > 29) {
                    reg.flagSuccess = false
                }
            } else if (reg.month == 4 || reg.month == 6 || reg.month == 9 || reg.month == 11) {
                if (reg.day > 30) {
                    reg.flagSuccess = false
                }
            }
        }

        // Description must be 1 to 40 characters, counted before accents are removed.
        if (textFieldDesc.text.isEmpty() || textFieldDesc.text.length > 40) {
            reg.flagSuccess = false
        } else {
            reg.desc = textFieldDesc.text
        }

        if (reg.flagSuccess) {
            reg.idx =
                if (listViewFeriado.selectionModel.selectedIndex != -1)
                    listViewFeriado.selectionModel.selectedIndex + 1
                else
                    1
            reg.stat = FeriadoRegStat.OK
        }
        buttonWrite.isDisable = !reg.flagSuccess

        return reg
    }

    /**
     * parameters[0] is the record index and the rest are "key:value" tokens; unknown keys are
     * ignored, and a non-numeric index, month or day stops parsing with flagSuccess false.
     */
    private fun extractFeriadoData(parameters: ArrayList<String>): FeriadoReg {
        val reg = FeriadoReg()
        reg.flagSuccess = true
        try {
            var id: String
            var value: String
            reg.idx = parameters[0].toInt()
            for (i in 1 until parameters.size) {
                // A token without a colon yields an empty key, which matches no branch.
                id = parameters[i].substringBefore(':', "")
                value = parameters[i].substringAfter(':', "")
                when (id) {
                    "Mes" -> reg.month = value.toInt()
                    "Dia" -> reg.day = value.toInt()
                    "Desc" -> reg.desc = value
                    "Stat" -> {
                        when (value) {
                            "OK" -> reg.stat = FeriadoRegStat.OK
                            "DEL" -> reg.stat = FeriadoRegStat.DELETED
                            "INV" -> reg.stat = FeriadoRegStat.INVALID
                            "LIV" -> reg.stat = FeriadoRegStat.FREE
                        }
                    }
                }
            }
        } catch (e: NumberFormatException) {
            reg.flagSuccess = false
            println("FERIADO - Erro na conversão para inteiro")
        }

        // NONE and INVALID fail. OK needs description up to 40, month 1 to 12 and day 1 to 31,
        // with no per-month day limit here. DELETED and FREE pass unchecked.
        if (reg.stat != FeriadoRegStat.OK && reg.stat != FeriadoRegStat.DELETED && reg.stat != FeriadoRegStat.FREE) {
            reg.flagSuccess = false
        } else if (reg.stat == FeriadoRegStat.OK) {
            if (reg.desc.length > 40) {
                reg.flagSuccess = false
            } else if (reg.month < 1 || reg.month > 12) {
                reg.flagSuccess = false
            } else if (reg.day < 1 || reg.day > 31) {
                reg.flagSuccess = false
            }
        }

        // A failure clears the form. A success fills it when no row is selected or the selected
        // row is this record, and the combo changes revalidate the form.
        if (!reg.flagSuccess) {
            clearAllVisualComponents()
        } else if (listViewFeriado.selectionModel.selectedIndex == -1 ||
            listViewFeriado.selectionModel.selectedIndex == reg.idx - 1
        ) {
            clearAllVisualComponents()
            textFieldDesc.text = reg.desc
            comboBoxMonth.selectionModel.select(reg.month - 1)
            comboBoxDay.selectionModel.select(reg.day - 1)
        }

        return reg
    }

    fun handleFeriadoReg(parameters: ArrayList<String>, parametersAsString: String) {

        val reg = extractFeriadoData(parameters)
        // A bad reply is still listed, marked INVALID, and the flag is reset so reading can go on.
        if (!reg.flagSuccess) {
            reg.stat = FeriadoRegStat.INVALID
            reg.flagSuccess = true
        }

        // A known index replaces its row text, as after a write or delete reply; a new index
        // appends a row.
        val idx = arrayListFeriado.indexOf(reg.idx)
        if (idx == -1) {
            listViewFeriado.items.add(parametersAsString)
            arrayListFeriado.add(reg.idx)
        } else {
            listViewFeriado.items[idx] = parametersAsString
        }

        // Selecting the first row when none is selected runs listViewClickEvent through the
        // selection listener.
        if (listViewFeriado.selectionModel.selectedIndex == -1) {
            listViewFeriado.selectionModel.select(0)
        }

        // Counts OK records by reparsing every row, which can also refill the form for the
        // selected row.
        var numberOfReg = 0
        for (i in arrayListFeriado) {
            val list = Comm.splitMsgParameters(listViewFeriado.items[i - 1])
            val feriadoData = extractFeriadoData(list)
            if (feriadoData.flagSuccess && feriadoData.stat == FeriadoRegStat.OK) {
                numberOfReg++
            }
        }
        if (numberOfReg == 0) {
            labelStatus.text = resourceBundle.getString("nenhum_registro_cadastrado_na_lista_de_feriados")
        } else {
            labelStatus.text = MessageFormat.format(resourceBundle.getString("registros_encontrados"), numberOfReg)
        }
        listViewFeriado.requestFocus()

        if (flagUserAction) {
            flagUserAction = false
            // After a user write or delete, the next record is requested only when the reply is
            // for the last row: with 5 rows, a reply for record 5 requests 6.
            if (listViewFeriado.items.size == reg.idx) {
                Comm.cmd(Comm.Action.TX, "FERIADO ${reg.idx + 1}", Comm.timeout())
            }
        } else if (reg.idx < 64 && reg.stat != FeriadoRegStat.FREE) {
            Comm.cmd(Comm.Action.TX, "FERIADO ${reg.idx + 1}", Comm.timeout())
        } else {
            // When reading stops, the delete button is refreshed for the selected row.
            listViewClickEvent()
        }
    }
}
