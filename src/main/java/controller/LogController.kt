/*
 * Reads a device's event log into a table and saves it as a semicolon-separated file. readLog
 * clears the table and sends the first request. Each reply goes to handleLogReg (LOG command,
 * bracketed decimal records) or handleLogxReg (LOGX command, hex records), which turn records into
 * numbered LogReg rows and then either request the next index or re-enable the pane. Which command
 * set is used follows a model-ordinal and version test repeated in several methods. numOfRegsRead
 * and numOfRegsToBeRead carry progress between replies, and the pane's disabled state serves as
 * the busy flag. Widths, column order, read order and quantity come from AppCfg.
 */
package controller

import application.Comm
import application.Main
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.ResourceBundle
import javafx.fxml.FXML
import javafx.scene.control.Button
import javafx.scene.control.Label
import javafx.scene.control.RadioButton
import javafx.scene.control.SplitPane
import javafx.scene.control.TableColumn
import javafx.scene.control.TableView
import javafx.scene.control.TextField
import javafx.scene.control.TitledPane
import javafx.scene.control.cell.PropertyValueFactory
import javafx.scene.layout.AnchorPane
import javafx.stage.FileChooser
import javafx.stage.FileChooser.ExtensionFilter
import util.AppCfg
import util.Global

/**
 * These must equal the column ids in the table. getColumnOrder maps each id to a digit.
 */
private const val COL_SEQ           = "colSeq"
private const val COL_TS_EVENT      = "colTsEvent"
private const val COL_ACCOUNT       = "colAccount"
private const val COL_EVENT         = "colEvent"
private const val COL_DESC          = "colDesc"
private const val COL_ZONE_OR_USER  = "colZoneOrUser"
private const val COL_PART          = "colPart"
private const val COL_INTERFACE     = "colInterface"
private const val COL_TS_TXD        = "colTsTxd"

/**
 * FXML Controller class
 *
 */
class LogController {

    /**
     * One table row, with every field held as text. The property names must match the strings
     * given to PropertyValueFactory in initialize.
     */
    data class LogReg(var colSeq: String = "", var colTsEvent: String = "", var colAccount: String = "",
                      var colEvent: String = "", var colDesc: String = "", var colZoneOrUser: String = "",
                      var colPart: String = "", var colInterface: String = "", var colTsTxd: String = "")

    @FXML lateinit var anchorPaneLog: AnchorPane
    @FXML lateinit var splitPaneLog: SplitPane
    @FXML lateinit var tableViewLog: TableView<LogReg>
    @FXML lateinit var colSeq: TableColumn<LogReg, String>
    @FXML lateinit var colTsEvent: TableColumn<LogReg, String>
    @FXML lateinit var colAccount: TableColumn<LogReg, String>
    @FXML lateinit var colEvent: TableColumn<LogReg, String>
    @FXML lateinit var colDesc: TableColumn<LogReg, String>
    @FXML lateinit var colZoneOrUser: TableColumn<LogReg, String>
    @FXML lateinit var colPart: TableColumn<LogReg, String>
    @FXML lateinit var colInterface: TableColumn<LogReg, String>
    @FXML lateinit var colTsTxd: TableColumn<LogReg, String>
    @FXML lateinit var titledPaneOrder: TitledPane
    @FXML lateinit var radioButtonOrderNew: RadioButton
    @FXML lateinit var radioButtonOrderOld: RadioButton
    @FXML lateinit var titledPaneQty: TitledPane
    @FXML lateinit var radioButtonQtyAll: RadioButton
    @FXML lateinit var radioButtonQtySpecific: RadioButton
    @FXML lateinit var textFieldQtySpecific: TextField
    @FXML lateinit var buttonSave: Button
    @FXML lateinit var titledPaneStat: TitledPane
    @FXML lateinit var labelTotal: Label
    @FXML lateinit var labelUse: Label
    @FXML lateinit var labelPend: Label

    /**
     * Rows added since the last readLog. It also gives the next request index (count + 1) and the
     * zero-padded sequence number.
     */
    private var numOfRegsRead = 0
    /**
     * Target row count when a specific quantity is chosen, 0 otherwise.
     */
    private var numOfRegsToBeRead = 0
    /**
     * Pattern for both timestamps, e.g. epoch 86400 formats as 1970/01/02 - 00:00:00.
     */
    val dateTimePattern = "yyyy/MM/dd - HH:mm:ss"
    private lateinit var resourceBundle: ResourceBundle


    @FXML fun initialize() {
        resourceBundle = ResourceBundle.getBundle("res.strings", Locale(AppCfg.getLanguage(), AppCfg.getCountry()))
        clearLog()
        // Both listeners keep the quantity field enabled only while the specific option is
        // selected.
        radioButtonQtyAll.selectedProperty().addListener { _, _, _ -> actionRadioButtonQty() }
        radioButtonQtySpecific.selectedProperty().addListener { _, _, _ -> actionRadioButtonQty() }

        colSeq.cellValueFactory = PropertyValueFactory<LogReg, String>("colSeq")
        colTsEvent.cellValueFactory = PropertyValueFactory<LogReg, String>("colTsEvent")
        colAccount.cellValueFactory = PropertyValueFactory<LogReg, String>("colAccount")
        colEvent.cellValueFactory = PropertyValueFactory<LogReg, String>("colEvent")
        colDesc.cellValueFactory = PropertyValueFactory<LogReg, String>("colDesc")
        colZoneOrUser.cellValueFactory = PropertyValueFactory<LogReg, String>("colZoneOrUser")
        colPart.cellValueFactory = PropertyValueFactory<LogReg, String>("colPart")
        colInterface.cellValueFactory = PropertyValueFactory<LogReg, String>("colInterface")
        colTsTxd.cellValueFactory = PropertyValueFactory<LogReg, String>("colTsTxd")
        // A saved read order of 1 selects oldest-first. Any other value selects newest-first.
        if (AppCfg.getLogReadOrder() == 1) radioButtonOrderOld.isSelected = true
        else radioButtonOrderNew.isSelected = true
        // The saved quantity is signed. A positive value means a specific count; zero or negative
        // means all, with the magnitude kept for the text field, so -50 selects all and shows 50.
        // getReadQty writes it back the same way.
        var qty = AppCfg.getLogReadQty()
        if (qty > 0) radioButtonQtySpecific.isSelected = true
        else {
            radioButtonQtyAll.isSelected = true
            textFieldQtySpecific.isDisable = true
            qty *= -1
        }
        textFieldQtySpecific.text = qty.toString()
        colSeq.prefWidth = AppCfg.getLogColSeq()
        colTsEvent.prefWidth = AppCfg.getLogColTsEvent()
        colAccount.prefWidth = AppCfg.getLogColAccount()
        colEvent.prefWidth = AppCfg.getLogColEvent()
        colDesc.prefWidth = AppCfg.getLogColDesc()
        colZoneOrUser.prefWidth = AppCfg.getLogColZoneOrUser()
        colPart.prefWidth = AppCfg.getLogColPart()
        colInterface.prefWidth = AppCfg.getLogColInterface()
        colTsTxd.prefWidth = AppCfg.getLogColTsTxd()
        // Order is applied after the widths. setColumnOrder ignores a string shorter than the
        // column count.
        setColumnOrder(AppCfg.getLogColumnOrder())
    }

    /**
     * Builds one digit per column in current display order, taken from the column's id. An unknown
     * id gives '*'. With the first two columns swapped, the result starts "10".
     */
    fun getColumnOrder() : String {
        var order = ""
        val size = tableViewLog.columns.size
        for (i in 0 until size) {
            val idx = when((tableViewLog.columns[i]).id.toString()) {
                COL_ZONE_OR_USER -> '5'
                COL_SEQ -> '0'
                COL_ACCOUNT -> '2'
                COL_TS_EVENT -> '1'
                COL_EVENT -> '3'
                COL_TS_TXD -> '8'
                COL_INTERFACE -> '7'
                COL_DESC -> '4'
                COL_PART -> '6'
                else -> '*'
            }
            order += idx
        }
        return order
    }

    private fun setColumnOrder(order : String) {
        val numCol = tableViewLog.columns.size
        // Each digit names a column by its index in the list as it stood on entry. Columns are
        // moved to the end one at a time in digit order, so after every move they stand in the
        // order given.
        if (order.length >= numCol) {
            // idxArray[x] holds the entry index of the column now at position x, kept in step with
            // each move.
            val idxArray = IntArray(numCol)
            for (i in 0 until numCol) idxArray[i] = i
            for (i in 0 until numCol) {
                // A character with no digit value, such as '*', gives -1 and matches nothing. The
                // last column is then moved to the end, which leaves the order unchanged.
                val idx = Character.getNumericValue(order[i])
                var position = numCol - 1
                for (x in 0 until numCol) {
                    if (idxArray[x] == idx) {
                        position = x
                        break
                    }
                }
                // Remove-and-append moves the column to the end, and the loop below shifts
                // idxArray the same way. Trace for "102345678": idx 1 moves, giving [0,2,...,8,1];
                // idx 0 moves, giving [2,...,8,1,0]; digits 2..8 then cycle through and end at
                // [1,0,2,...,8].
                tableViewLog.columns.add(tableViewLog.columns.removeAt(position))
                val movedIdx = idxArray[position]
                val last = numCol - 1
                for (x in position until last) idxArray[x] = idxArray[x + 1]
                idxArray[numCol - 1] = movedIdx
            }
        }
    }

    /**
     * Returned as text for saving, in the values initialize reads back.
     */
    fun getReadOrder() : String {
        return if (radioButtonOrderOld.isSelected) "1" else "0"
    }

    fun getReadQty() : String {
        // Unparsable text becomes 0 through the default argument. The all option negates the
        // value, so 50 with all selected gives "-50".
        var qty = Global.convertToInt(textFieldQtySpecific.text, 0)
        if (radioButtonQtyAll.isSelected) qty *= -1
        return qty.toString()
    }

    private fun actionRadioButtonQty() {
        textFieldQtySpecific.isDisable = !radioButtonQtySpecific.isSelected
    }

    /**
     * Clicking the statistics pane requests fresh figures, only on devices that pass the LOGX
     * test.
     */
    @FXML fun mouseClickedTitledPaneStat() {
        val mod = Comm.getModel().ordinal
        val ver = Comm.getVersion()
        // The test is true for model ordinal 5 at version 554 or later, ordinal 6 at 654 or later,
        // or any ordinal 7 and up. The same test gates the LOGX commands in readLog, readStatus
        // and updateModelDependentComponents.
        val flagCentralVx54 = mod == 5 && ver >= 554 || mod == 6 && ver >= 654 || mod >= 7

        if (flagCentralVx54) {
            Comm.cmd(Comm.Action.TX, "LOGX STAT", Comm.timeout())
        }
    }

    @FXML fun actionButtonSave() {
        val fileChooser = FileChooser()

        fileChooser.extensionFilters.addAll(
                ExtensionFilter("Arquivos CSV", "*.csv"),
                ExtensionFilter("Arquivos de log", "*.log"),
                ExtensionFilter("Arquivos texto", "*.txt"),
                ExtensionFilter("Todos os arquivos", "*.*"))

        fileChooser.title = "Salvar arquivo de log"
        // The default file name joins the main window's name label, the MAC label with its colons
        // removed, and the version.
        fileChooser.initialFileName = "Log - " + Main.mainController.labelName.text + ' ' +
                Main.mainController.labelMac.text.replace(":", "") + " v" + Comm.getVersion()

        val file = fileChooser.showSaveDialog(Main.stageMain)
        if (file != null) {
            // The file encoding follows the platform: ISO-8859-1 on Windows, UTF-8 elsewhere.
            val charSet = if (Global.isWindows) Charsets.ISO_8859_1 else Charsets.UTF_8

            val writer = PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(File(file.path)), charSet)))
            // use closes the writer, and the file stream with it, even when a row throws.
            writer.use {
                for (logReg in tableViewLog.items) {
                    // Sequence and zone/user go through toInt, so leading zeros are dropped:
                    // "0007" is written as 7. The other fields are written as shown.
                    val str = logReg.colSeq.toInt().toString() + ';' + logReg.colTsEvent + ';' + logReg.colAccount + ';' +
                            logReg.colEvent + ';' + logReg.colDesc + ';' + logReg.colZoneOrUser.toInt() + ';' +
                            logReg.colPart + ';' + logReg.colInterface + ';' + logReg.colTsTxd
                    writer.println(str)
                }
            }
        }
    }

    fun updateModelDependentComponents() {
        val mod = Comm.getModel().ordinal
        val ver = Comm.getVersion()
        val flagCentralVx54 = mod == 5 && ver >= 554 || mod == 6 && ver >= 654 || mod >= 7

        // Read order and statistics only apply to LOGX, so both panes are disabled otherwise.
        titledPaneOrder.isDisable = !flagCentralVx54
        titledPaneStat.isDisable = !flagCentralVx54
    }

    fun setDisableProperty(state : Boolean) {
        anchorPaneLog.isDisable = state
        // Save also stays disabled while the table is empty.
        buttonSave.isDisable = state || tableViewLog.items.size == 0
    }

    private fun eventDesc(event : Int): String {
        var desc = ""

        // The prefix is skipped when bits 8–11 equal 4. Otherwise bit 0x2000 picks the restauracao
        // text over evento_dois_pontos. For example, 0x2130 gives the restauracao prefix followed
        // by the disparo_de_zona text.
        if (event and 0x0F00 != 0x0400) {
            desc += if (event and 0x2000 > 0) resourceBundle.getString("restauracao")
            else resourceBundle.getString("evento_dois_pontos")
        }
        // Only the low 12 bits select the text. For 0x0401, 0x0403, 0x0407, 0x0860 and 0x0903, bit
        // 0x2000 also chooses between two texts. Unlisted codes give "???".
        desc += when (event and 0x0FFF) {
            0x0120 -> resourceBundle.getString("panico_audivel")
            0x0121 -> resourceBundle.getString("coacao")
            0x0122 -> resourceBundle.getString("panico_silencioso")
            0x0130 -> resourceBundle.getString("disparo_de_zona")
            0x0133 -> resourceBundle.getString("disparo_de_zona_24_horas")
            0x0137 -> resourceBundle.getString("violacao_da_chave_tamper_da_central")
            0x0141 -> resourceBundle.getString("tentativa_de_arme_com_porta_janela_aberta")
            0x0144 -> resourceBundle.getString("violacao_da_chave_tamper_dos_sensores")
            0x0146 -> resourceBundle.getString("disparo_de_zona_silenciosa")
            0x0147 -> resourceBundle.getString("falha_de_supervisao")
            0x0301 -> resourceBundle.getString("ac_power")
            0x0302 -> resourceBundle.getString("bateria_principal_baixa")
            0x0305 -> resourceBundle.getString("reset_do_sistema")
            0x0308 -> resourceBundle.getString("system_shutdown")
            0x0309 -> resourceBundle.getString("battery_test_fail")
            0x0311 -> resourceBundle.getString("bateria_principal_ausente")
            0x0313 -> resourceBundle.getString("reset_de_fabrica")
            0x0321 -> resourceBundle.getString("sirene_com_fio_ausente")
            0x0384 -> resourceBundle.getString("bateria_baixa_de_sensor_sem_fio")
            0x0401 -> if (event and 0x2000 > 0) resourceBundle.getString("usuario_arme")
            else resourceBundle.getString("usuario_desarme")
            0x0403 -> if (event and 0x2000 > 0) resourceBundle.getString("arme_automatico_programado")
            else resourceBundle.getString("desarme_automatico_programado")
            0x0407 -> if (event and 0x2000 > 0) resourceBundle.getString("arme_remoto")
            else resourceBundle.getString("desarme_remoto")
            0x0441 -> resourceBundle.getString("arme_stay")
            0x0454 -> resourceBundle.getString("falha_ao_armar")
            0x0456 -> resourceBundle.getString("arme_parcial")
            0x0530 -> resourceBundle.getString("sensor_zona_inibido")
            0x0531 -> resourceBundle.getString("sensor_zona_adicionado")
            0x0532 -> resourceBundle.getString("sensor_zona_removido")
            0x0570 -> resourceBundle.getString("sensor_zona_isolada")
            0x0602 -> resourceBundle.getString("teste_periodico")
            0x0627 -> resourceBundle.getString("conexao_do_vetticonfig_na_central")
            0x0628 -> resourceBundle.getString("desconexao_do_vetticonfig_da_central")
            0x0708 -> resourceBundle.getString("acionamento_de_pgm_identificacao_do_usuario")
            0x0840 -> resourceBundle.getString("disparo_causado_por_sensor_shox")
            0x0850 -> resourceBundle.getString("disparo_causado_por_sensor_portao")
            0x0860 -> if (event and 0x2000 > 0) resourceBundle.getString("pgm_desligado")
            else resourceBundle.getString("pgm_ligado")
            0x0861 -> resourceBundle.getString("pgm_acionado_no_modo_pulso")
            0x0870 -> resourceBundle.getString("teclado_violacao_da_chave_tamper")
            0x0871 -> resourceBundle.getString("teclado_excesso_de_tentativas_com_senha_invalida")
            0x0872 -> resourceBundle.getString("teclado_bateria_baixa")
            0x0873 -> resourceBundle.getString("teclado_ac_power")
            0x0874 -> resourceBundle.getString("teclado_falha_de_comunicacao")
            0x0903 -> if (event and 0x2000 > 0) resourceBundle.getString("atualizacao_de_firmware_terminou")
            else resourceBundle.getString("atualizacao_de_firmware_comecou")
            0x0904 -> resourceBundle.getString("atualizacao_de_firmware_falhou")
            0x0905 -> resourceBundle.getString("atualizacao_de_firmware_concluida_com_exito")
            else -> "???"
        }

        return desc
    }

    /**
     * Also blanks the statistics labels that handleLogxReg fills.
     */
    fun clearLog() {
        labelTotal.text = ""
        labelUse.text = ""
        labelPend.text = ""

        tableViewLog.items.clear()
    }

    fun readLog() {
        val mod = Comm.getModel().ordinal
        val ver = Comm.getVersion()
        val flagCentralVx54 = mod == 5 && ver >= 554 || mod == 6 && ver >= 654 || mod >= 7

        // A disabled pane means a read is in progress, so a second call does nothing. The pane
        // stays disabled until a handler reaches the end of the log.
        if (!anchorPaneLog.isDisable) {
            numOfRegsRead = 0
            numOfRegsToBeRead = 0
            tableViewLog.items.clear()
            anchorPaneLog.isDisable = true
            if (radioButtonQtySpecific.isSelected) {
                // A specific quantity must be non-zero and at most 1024. Otherwise the selection
                // switches to all.
                val qty = Global.convertToInt(textFieldQtySpecific.text, 0)
                if (qty != 0 && qty <= 1024) numOfRegsToBeRead = qty
                else radioButtonQtyAll.isSelected = true
            }
            // The first request asks for record 1. Later requests from the handlers ask for
            // numOfRegsRead + 1.
            if (flagCentralVx54) {
                if (radioButtonOrderNew.isSelected) Comm.cmd(Comm.Action.TX, "LOGX NEW 1", Comm.timeout())
                else Comm.cmd(Comm.Action.TX, "LOGX OLD 1", Comm.timeout())
            }
            else Comm.cmd(Comm.Action.TX, "LOG 1", Comm.timeout())
        }
    }

    fun readStatus() {
        val mod = Comm.getModel().ordinal
        val ver = Comm.getVersion()
        val flagCentralVx54 = mod == 5 && ver >= 554 || mod == 6 && ver >= 654 || mod >= 7

        // Skipped while a read holds the pane disabled.
        if (flagCentralVx54 && !anchorPaneLog.isDisable) {
            Comm.cmd(Comm.Action.TX, "LOGX STAT", Comm.timeout())
        }
    }

    private fun extractLogData(parameters : ArrayList<String>) : Boolean {
        var flagEndOfLog = false
        var timestamp : Long = 0
        var dateTime : LocalDateTime? = null

        for (i in parameters.indices) {
            // Each record is 33 characters including its brackets. The first segment of another
            // length ends the loop.
            if (parameters[i].length == 33) {
                // Characters 1–10 are a decimal seconds count. A value of 0 or 0xFFFFFFFF
                // (4294967295) marks the end of the log.
                timestamp = parameters[i].substring(1, 11).toLong()
                if (timestamp == 0L || timestamp == 0xFFFFFFFF) {
                    flagEndOfLog = true
                    break
                }

                val reg = LogReg()

                dateTime = LocalDateTime.ofEpochSecond(timestamp, 0, ZoneOffset.UTC)
                reg.colTsEvent = dateTime.format(DateTimeFormatter.ofPattern(dateTimePattern))
                // The other fields are fixed slices separated by one character each: account 12–15
                // as text, event 17–20 in hex, zone/user 22–25 in hex, partition 27–28 in hex and
                // interface 30–31 in hex.
                reg.colAccount = parameters[i].substring(12, 16)
                reg.colEvent = parameters[i].substring(17, 21)
                reg.colDesc = eventDesc(parameters[i].substring(17, 21).toInt(16))
                reg.colZoneOrUser = parameters[i].substring(22, 26).toInt(16).toString()
                reg.colPart = parameters[i].substring(27, 29).toInt(16).toString()

                val interf = parameters[i].substring(30, 32).toInt(16)
                // Only the single values 0x01, 0x02, 0x04 and 0x08 are named. Anything else,
                // including combinations, gives "???".
                reg.colInterface = when (interf) {
                    0x01 -> "Ethernet"
                    0x02 -> "GPRS"
                    0x04 -> "Wi-Fi"
                    0x08 -> "DTMF"
                    else -> "???"
                }

                // This record has no transmit time, so the column gets 21 blanks, the width of a
                // formatted timestamp.
                reg.colTsTxd = "                     "

                // The table is cleared again before the first row of a read, so rows from an
                // earlier read never mix in.
                if (numOfRegsRead == 0) tableViewLog.items.clear()
                // The count becomes the sequence number, padded to four digits: the seventh row
                // shows "0007".
                numOfRegsRead++

                reg.colSeq = String.format("%04d", numOfRegsRead)
                tableViewLog.items.add(reg)
            }
            else {
                break
            }
        }
        return flagEndOfLog
    }

    fun handleLogReg(par : String) {
        var idx = 0
        var ini : Int
        var fin : Int
        val parameters = ArrayList<String>()
        // The flag stays true only for a lone segment that is not ERR 7. Replies with no segments
        // or several segments take the result of extractLogData.
        var flagEndOfLog = true

        do {
            // Splits the reply into bracketed segments with the brackets kept, so "[a][b]" gives
            // "[a]" and "[b]". The ']' search starts one past the scan point, and the loop stops
            // at the first missing bracket.
            ini = par.indexOf('[', idx)
            fin = par.indexOf(']', idx + 1)
            if (ini != -1 && fin != -1) {
                parameters.add(par.substring(ini, fin + 1))
                idx = fin + 1
            }
        } while (ini != -1 && fin != -1)

        // A lone segment is a status reply, not records. "ERR 7" in its second and third words
        // sends the password from AppCfg and keeps the read going, so the same record index is
        // requested again.
        if (parameters.size == 1) {
            val msg = parameters[0].replace("[", "").replace("]", "")
            val splittedMsg = msg.split(" ")
            if (splittedMsg.size >= 3 && splittedMsg[1] == "ERR" && splittedMsg[2] == "7") {
                Comm.cmd(Comm.Action.TX, "PSW " + AppCfg.getCentralPsw(), Comm.timeout())
                flagEndOfLog = false
            }
        }
        else flagEndOfLog = extractLogData(parameters)

        // After each batch, selects the first row if nothing is selected, then focuses the table.
        if (tableViewLog.selectionModel.selectedIndex == -1) tableViewLog.selectionModel.select(0)
        tableViewLog.requestFocus()

        // A specific quantity ends the read once enough rows have arrived, even if the last batch
        // brought more.
        if (radioButtonQtySpecific.isSelected && numOfRegsRead >= numOfRegsToBeRead) flagEndOfLog = true

        // Ending re-enables the pane, which releases the readLog guard, and sets the save button
        // from the row count.
        if (flagEndOfLog) {
            anchorPaneLog.isDisable = false
            buttonSave.isDisable = tableViewLog.items.size == 0
        }
        else Comm.cmd(Comm.Action.TX, "LOG " + (numOfRegsRead + 1), Comm.timeout())
    }

    private fun extractLogxData(parameters : ArrayList<String>) : Boolean {
        var flagEndOfLog = false
        var timestamp : Long = 0
        var dateTime : LocalDateTime? = null

        // Records start at index 2. The first two parameters are not records; the first is the
        // mode handleLogxReg switches on.
        for (i in 2 until parameters.size) {
            if (parameters[i].length == 32) {
                // A record is 32 hex characters: time 0–7, account 8–11, event 12–15, zone/user
                // 16–19, partition 20–21, interface 22–23 and transmit time 24–31. Only 0xFFFFFFFF
                // ends the log here, so a zero time is shown as 1970/01/01 - 00:00:00.
                timestamp = parameters[i].substring(0, 8).toLong(16)
                if (timestamp == 0xFFFFFFFFL) {
                    flagEndOfLog = true
                    break
                }

                val reg = LogReg()

                dateTime = LocalDateTime.ofEpochSecond(timestamp, 0, ZoneOffset.UTC)
                reg.colTsEvent = dateTime.format(DateTimeFormatter.ofPattern(dateTimePattern))
                reg.colAccount = parameters[i].substring(8, 12)
                reg.colEvent = parameters[i].substring(12, 16)
                reg.colDesc = eventDesc(parameters[i].substring(12, 16).toInt(16))
                reg.colZoneOrUser = parameters[i].substring(16, 20).toInt(16).toString()
                reg.colPart = parameters[i].substring(20, 22).toInt(16).toString()

                // The interface is an ASCII code: 0x45 is 'E' and shows Ethernet. Other letters
                // and digits give "???", and any other code gives a blank.
                val interf = parameters[i].substring(22, 24).toInt(16).toChar()
                reg.colInterface = when (interf) {
                    'E' -> "Ethernet"
                    'G' -> "GPRS"
                    'W' -> "Wi-Fi"
                    'D' -> "DTMF"
                    in '0'..'9', in 'a'..'z', in 'A'..'Z' -> "???"
                    else -> " "
                }

                timestamp = parameters[i].substring(24, 32).toLong(16)
                // 0xFFFFFFFF means no transmit time and leaves the 21-blank placeholder.
                reg.colTsTxd = if(timestamp == 0xFFFFFFFFL) "                     "
                    else { dateTime = LocalDateTime.ofEpochSecond(timestamp, 0, ZoneOffset.UTC)
                        dateTime.format(DateTimeFormatter.ofPattern(dateTimePattern)) }

                if (numOfRegsRead == 0) tableViewLog.items.clear()
                numOfRegsRead++

                reg.colSeq = String.format("%04d", numOfRegsRead)
                tableViewLog.items.add(reg)
            }
            else break
        }
        return flagEndOfLog
    }

    fun handleLogxReg(parameters : ArrayList<String>) {
        // parameters[0] selects the reply kind. Unknown kinds are ignored.
        when (parameters[0]) {
            "NEW", "OLD" -> {
                var flagEndOfLog = extractLogxData(parameters)

                if (tableViewLog.selectionModel.selectedIndex == -1) tableViewLog.selectionModel.select(0)
                tableViewLog.requestFocus()

                if (radioButtonQtySpecific.isSelected && numOfRegsRead >= numOfRegsToBeRead) flagEndOfLog = true

                if (flagEndOfLog) {
                    // At the end of a LOGX read, the statistics are requested so the labels
                    // reflect the new state.
                    Comm.cmd(Comm.Action.TX, "LOGX STAT", Comm.timeout())
                    anchorPaneLog.isDisable = false
                    buttonSave.isDisable = tableViewLog.items.size == 0
                }
                else {
                    // The next request keeps the chosen direction and asks for the record after
                    // the last one received: after 20 rows it sends "LOGX NEW 21".
                    if (radioButtonOrderNew.isSelected) Comm.cmd(Comm.Action.TX, "LOGX NEW " + (numOfRegsRead + 1), Comm.timeout())
                    else Comm.cmd(Comm.Action.TX, "LOGX OLD " + (numOfRegsRead + 1), Comm.timeout())
                }
            }
            "STAT" -> {
                labelTotal.text = ""
                labelUse.text = ""
                labelPend.text = ""
                // Each item is key=value, and keys are matched case-insensitively. An item without
                // '=' gets an empty key and is ignored. "tot=512" sets the total label to 512.
                for (i in 1 until parameters.size) {
                    val id = parameters[i].substringBefore('=', "").toUpperCase()
                    val value = parameters[i].substringAfter('=', "")
                    when (id) {
                        "TOT" -> labelTotal.text = value
                        "USO" -> labelUse.text = value
                        "PEND" -> labelPend.text = value
                    }
                }
            }
            "DEL OK" -> tableViewLog.items.clear()
        }
    }
}
