/*
 * Controller of a JavaFX dialog that reads and writes up to three device parameters (ids 33, 35
 * and 23) through Comm and shows them as check boxes and a time field. readAll picks the
 * parameters that apply from the device type and version, clears the form, sends the first read
 * (CMD 13) and starts a Timer that polls for the reply. actionButtonWrite starts the same kind of
 * chain with a write (CMD 15). handleMsg parses each reply (14 for reads, 16 for writes), stops
 * the timer, then fills the controls or takes values from them, and sends the next applicable
 * parameter in the order 33, 35, 23, restarting the timer each time. deviceData must supply the
 * device before shownEvent triggers the first read.
 */
package controller

import application.Comm
import application.Main
import java.util.Locale
import java.util.ResourceBundle
import java.util.Timer
import java.util.TimerTask
import javafx.application.Platform
import javafx.event.ActionEvent
import javafx.fxml.FXML
import javafx.scene.control.Button
import javafx.scene.control.CheckBox
import javafx.scene.control.Label
import javafx.scene.control.ProgressBar
import javafx.scene.control.RadioButton
import javafx.scene.control.TextField
import javafx.scene.control.TitledPane
import javafx.scene.paint.Color
import javafx.stage.Screen
import util.AppCfg
import util.DevType
import util.Global
import util.RegData

/**
 * Bit masks for parameter 35, each a distinct power of two, so flags can be summed when writing
 * and tested with `and` when reading; e.g. arm-pulse plus trigger-on gives 1 + 4 = 5.
 */
const val APP_SIRENE_SEM_FIO_MASK_ARMAR_PULSO       = 1
const val APP_SIRENE_SEM_FIO_MASK_DESARMAR_PULSO    = 2
const val APP_SIRENE_SEM_FIO_MASK_DISPARAR_LIGAR    = 4
const val APP_SIRENE_SEM_FIO_MASK_DISPARAR_DESLIGAR = 8
const val APP_SIRENE_SEM_FIO_MASK_DISPARAR_LAST_STATE = 16
const val APP_SIRENE_SEM_FIO_MASK_ARMAR_LIGAR       = 32
const val APP_SIRENE_SEM_FIO_MASK_ARMAR_DESLIGAR    = 64
const val APP_SIRENE_SEM_FIO_MASK_DESARMAR_LIGAR    = 128
const val APP_SIRENE_SEM_FIO_MASK_DESARMAR_DESLIGAR = 256

/**
 * Holds the form state and the request/reply chain state; the timer and the flags below are shared
 * between the UI actions, the timer thread and handleMsg.
 */
class CfgAdvancedController {
    @FXML lateinit var labelStatus : Label
    @FXML lateinit var progressBar : ProgressBar

    @FXML lateinit var titledPaneRepetidorRf : TitledPane
    @FXML lateinit var checkBoxRepetidorRf : CheckBox

    @FXML lateinit var titledPaneAcoesEspeciais : TitledPane
    @FXML lateinit var checkBoxArmarPulso : CheckBox
    @FXML lateinit var checkBoxArmarLigar : CheckBox
    @FXML lateinit var checkBoxArmarDesligar : CheckBox
    @FXML lateinit var checkBoxDesarmarPulso : CheckBox
    @FXML lateinit var checkBoxDesarmarLigar : CheckBox
    @FXML lateinit var checkBoxDesarmarDesligar : CheckBox
    @FXML lateinit var checkBoxDispararLigar : CheckBox
    @FXML lateinit var checkBoxDispararDesligar : CheckBox
    @FXML lateinit var checkBoxDispararLastState : CheckBox

    @FXML lateinit var titledPaneTempoPulso : TitledPane
    @FXML lateinit var textFieldTempoPulso : TextField
    @FXML lateinit var radioButtonSegundos : RadioButton
    @FXML lateinit var radioButtonMilissegundos : RadioButton

    @FXML lateinit var buttonRead : Button
    @FXML lateinit var buttonWrite: Button

    /**
     * Ensures the stage is centred and the focus listener is added only on the first showing.
     */
    private var flagShownBefore = false
    /**
     * Polls left before the chain is declared failed; set by startScheduler and decremented by
     * scheduledTask.
     */
    private var retries = 0
    /**
     * Reply code that scheduledTask polls for: 14 after a read, 16 after a write; it stays the
     * same through the rest of a chain.
     */
    private var cmdResp = 0

    /**
     * Device being configured; its devType, strVer and regIdx decide which parameters apply and
     * address every command.
     */
    private var regData : RegData = RegData()
    /**
     * Set by readAll: whether parameters 33, 35 and 23 apply; handleMsg uses them to pick the next
     * parameter in the chain.
     */
    private var flagRepeater = false
    private var flagSirene = false
    private var flagPulso = false

    /**
     * Replaced by a new Timer on each startScheduler call, and cancelled whenever a reply arrives
     * or retries run out.
     */
    private lateinit var scheduleTimer : Timer
    private lateinit var resourceBundle : ResourceBundle

    /**
     * Both listeners re-validate the pulse time, because the allowed range depends on the unit as
     * well as the text.
     */
    @FXML fun initialize() {
        resourceBundle = ResourceBundle.getBundle("res.strings", Locale(AppCfg.getLanguage(), AppCfg.getCountry()))

        textFieldTempoPulso.textProperty().addListener { _, _, _ -> validateTempoPulso() }
        radioButtonMilissegundos.selectedProperty().addListener { _, _, _ -> validateTempoPulso() }
    }

    @FXML fun actionButtonRead() {
        readAll()
    }

    /**
     * Both buttons stay disabled until handleMsg gets a final reply or scheduledTask runs out of
     * retries.
     */
    @FXML fun actionButtonWrite() {
        buttonRead.isDisable = true
        buttonWrite.isDisable = true

        // The write chain always begins with parameter 33; handleMsg then writes 35 and/or 23 from
        // the current controls when their flags are set.
        val rfRepeater = if (checkBoxRepetidorRf.isSelected) { "1" } else { "0" }
        Comm.cmd(Comm.Action.TX, "CMD 15 ${regData.regIdx} 33 $rfRepeater", Comm.timeout())
        // Write replies are polled as 16, as opposed to 14 for reads.
        cmdResp = 16

        labelStatus.textFill = Color.BLACK
        labelStatus.text = resourceBundle.getString("comunicando")

        startScheduler()
    }

    /**
     * Keeps the pairs arm-on/arm-off, disarm-on/disarm-off and trigger-off/trigger-last-state
     * mutually exclusive; selecting one clears its partner, while unchecking a box leaves the
     * other alone and the two pulse boxes have no partner.
     */
    @FXML fun actionCheckBoxAcoesEspeciais(event : ActionEvent) {
        if ((event.source as CheckBox).isSelected) {
            when (event.source) {
                checkBoxArmarLigar -> { checkBoxArmarDesligar.isSelected = false }
                checkBoxArmarDesligar -> { checkBoxArmarLigar.isSelected = false }
                checkBoxDesarmarLigar -> { checkBoxDesarmarDesligar.isSelected = false }
                checkBoxDesarmarDesligar -> { checkBoxDesarmarLigar.isSelected = false }
                checkBoxDispararDesligar -> { checkBoxDispararLastState.isSelected = false }
                checkBoxDispararLastState -> { checkBoxDispararDesligar.isSelected = false }
            }
        }
    }

    /**
     * Called each time the stage is shown; it always sets the title and starts a fresh read.
     */
    fun shownEvent() {
        Main.stageCfgAdvanced.title = resourceBundle.getString("configuracoes_avancadas")

        // Without this guard, every showing would add one more focus listener.
        if (!flagShownBefore) {
            val primScreenBounds = Screen.getPrimary().visualBounds

            Main.stageCfgAdvanced.x = (primScreenBounds.width - Main.stageCfgAdvanced.width) / 2
            Main.stageCfgAdvanced.y = (primScreenBounds.height - Main.stageCfgAdvanced.height) / 2

            // The dialog closes itself when it loses focus, cancelling any polling first.
            Main.stageCfgAdvanced.focusedProperty().addListener { _, _, newValue ->
                if (!newValue) {
                    closeEvent()
                    Main.stageCfgAdvanced.close()
                }
            }

            flagShownBefore = true
        }

        readAll()
    }

    /**
     * Disables Write unless the text is an integer in range: 1..65000 (0xFDE8) for seconds, or
     * 1..5535 for milliseconds, because 5535 + 60000 = 65535 (0xFFFF); e.g. 6000 ms is rejected.
     */
    private fun validateTempoPulso() {
        var flagError = true

        try {
            // Empty or non-numeric text throws NumberFormatException, which leaves flagError true.
            val tempoPulso = textFieldTempoPulso.text.toInt()

            // in milliseconds the value goes out as 60000 + time, which must fit in 16 bits
            if (tempoPulso in 1..(if (radioButtonMilissegundos.isSelected) 0xFFFF - 60000 else 0xFDE8)) { flagError = false }
        }
        catch (_ : NumberFormatException) {

        }

        buttonWrite.isDisable = flagError
    }

    /**
     * Resets every control before reading, so values that are not reloaded do not show stale data;
     * neither unit radio button is selected until parameter 23 is read.
     */
    private fun readAll() {
        checkBoxRepetidorRf.isSelected = false
        checkBoxArmarPulso.isSelected = false
        checkBoxArmarLigar.isSelected = false
        checkBoxArmarDesligar.isSelected = false
        checkBoxDesarmarPulso.isSelected = false
        checkBoxDesarmarLigar.isSelected = false
        checkBoxDesarmarDesligar.isSelected = false
        checkBoxDispararLigar.isSelected = false
        checkBoxDispararDesligar.isSelected = false
        checkBoxDispararLastState.isSelected = false

        // Clearing the text fires the listener from initialize, which disables Write; it is
        // disabled explicitly below anyway.
        textFieldTempoPulso.text = ""
        radioButtonSegundos.isSelected = false
        radioButtonMilissegundos.isSelected = false

        buttonRead.isDisable = true
        buttonWrite.isDisable = true

        progressBar.progress = 0.0

        flagRepeater = false
        flagSirene = false
        flagPulso = false

        // Parameter 33 applies to these five device types only.
        if (regData.devType == DevType.SMARTPLUG || regData.devType == DevType.VENTILADOR || regData.devType == DevType.IR_CLONER ||
                regData.devType == DevType.SIRENE_SEM_FIO || regData.devType == DevType.INTERRUPTOR) {
            titledPaneRepetidorRf.isDisable = false

            flagRepeater = true
        }
        else { titledPaneRepetidorRf.isDisable = true }

        // Integer form of the device version string; at 604 or higher the special-actions pane is
        // enabled, and only at 605 or higher are the four arm/disarm on/off boxes enabled.
        val devVer = Global.deviceVersionToInt(regData.strVer)
        val flagV604 = devVer >= 604
        val flagV605 = devVer >= 605

        if ((regData.devType == DevType.SMARTPLUG && flagV604) || (regData.devType == DevType.INTERRUPTOR && flagV604)) {
            titledPaneAcoesEspeciais.isDisable = false

            flagSirene = true

            checkBoxArmarLigar.isDisable = !flagV605
            checkBoxArmarDesligar.isDisable = !flagV605

            checkBoxDesarmarLigar.isDisable = !flagV605
            checkBoxDesarmarDesligar.isDisable = !flagV605
        }
        else { titledPaneAcoesEspeciais.isDisable = true }

        // Parameter 23 applies to the same two device types, with no version check.
        if ((regData.devType == DevType.SMARTPLUG) || (regData.devType == DevType.INTERRUPTOR)) {
            titledPaneTempoPulso.isDisable = false

            flagPulso = true
        }
        else { titledPaneTempoPulso.isDisable = true }

        // Only the first applicable parameter is read here; handleMsg chains the rest in the order
        // 33, 35, 23.
        if (flagRepeater) {
            Comm.cmd(Comm.Action.TX, "CMD 13 ${regData.regIdx} 33", Comm.timeout())
            cmdResp = 14
        }
        else if (flagSirene) {
            Comm.cmd(Comm.Action.TX, "CMD 13 ${regData.regIdx} 35", Comm.timeout())
            cmdResp = 14
        }
        else if (flagPulso) {
            Comm.cmd(Comm.Action.TX, "CMD 13 ${regData.regIdx} 23", Comm.timeout())
            cmdResp = 14
        }

        // If no parameter applies, no command is sent and no timer starts, so the form stays
        // cleared with both buttons disabled.
        if (flagRepeater || flagSirene || flagPulso) {
            labelStatus.textFill = Color.BLACK
            labelStatus.text = resourceBundle.getString("comunicando")

            startScheduler()
        }
    }

    /**
     * Both branches give about 10 s before failure: 40 polls every 250 ms over UDP, otherwise 10
     * polls every second.
     */
    private fun startScheduler() {
        scheduleTimer = Timer()

        if (Comm.isUDP()) {
            retries = 40

            scheduleTimer.schedule(object : TimerTask() {
                override fun run() {
                    scheduledTask()
                }
            }, 250, 250 /* 250 ms  x 40 = 10 s */)
        }
        else {
            retries = 10

            scheduleTimer.schedule(object : TimerTask() {
                override fun run() {
                    scheduledTask()
                }
            }, 1000, 1000 /* 1 s  x 10 = 10 s */)
        }
    }

    /**
     * scheduleTimer is lateinit, so this depends on startScheduler having run at least once.
     */
    fun closeEvent() {
        scheduleTimer.cancel()
    }

    /**
     * Stores the device that readAll uses; call it before shownEvent.
     */
    fun deviceData(regData : RegData) {
        this.regData = regData
    }

    /**
     * Runs on the Timer thread, so every UI change goes through Platform.runLater.
     */
    private fun scheduledTask() {
        println("scheduledTask - retries=$retries")

        // Sends the bare reply code each tick; the reply to this poll is what reaches handleMsg.
        Comm.cmd(Comm.Action.TX, "CMD $cmdResp", Comm.timeout())

        // The final tick still posts its progress update, which lands at 1.0 alongside the failure
        // message.
        retries--
        if (retries <= 0) {
            scheduleTimer.cancel()
            Platform.runLater {
                buttonRead.isDisable = false
                labelStatus.textFill = Color.RED
                labelStatus.text = resourceBundle.getString("falha_sem_resposta_do_dispositivo")
            }
        }

        // Fraction of polls used so far; e.g. over UDP with 30 retries left the bar shows (40 −
        // 30) / 40 = 0.25.
        Platform.runLater { if (Comm.isUDP()) { progressBar.progress = (40.0 - retries) / 40 } else { progressBar.progress = (10.0 - retries) / 10 } }
    }

    /**
     * Parses a space-separated reply: msg[0] is the reply code, msg[2] is checked for 253 and 254,
     * and msg[3] holds the hex payload.
     */
    fun handleMsg(msgString : String) {
        val msg = msgString.split(" ").toTypedArray()
        var parId : Int
        var parVal : Int

        // Any other reply code, or a msg[2] of 254, is ignored, so the timer keeps polling.
        if ((msg[0] == "14" || msg[0] == "16") && msg[2] != "254") {
            Platform.runLater {
                buttonRead.isDisable = false
                buttonWrite.isDisable = false

                progressBar.progress = 1.0
            }

            // The timer stops on every accepted reply; each step that continues the chain starts a
            // new one.
            scheduleTimer.cancel()

            if (msg[2] == "253") { // 253 - Sem resposta do dispositivo
                Platform.runLater {
                    labelStatus.textFill = Color.RED
                    labelStatus.text = resourceBundle.getString("falha_sem_resposta_do_dispositivo")
                }
            }
            else {
                // The first two hex digits of the payload carry the error code; any value other
                // than "00" is shown to the user and ends the chain.
                val errorCode = msg[3].substring(0 until 2)
                if (errorCode != "00") {
                    Platform.runLater {
                        labelStatus.textFill = Color.RED
                        labelStatus.text = resourceBundle.getString("erro_no_parametro_codigo") + "0x" + errorCode
                    }
                }
                else {
                    try {
                        // The id and value are each two bytes with the low byte first, so each
                        // pair is swapped before parsing; e.g. payload "002100E803" gives parId
                        // "0021" = 33 and parVal "03E8" = 1000.
                        parId = (msg[3].substring(4..5) + msg[3].substring(2..3)).toInt(16)
                        parVal = (msg[3].substring(8..9) + msg[3].substring(6..7)).toInt(16)

                        // Ids other than 23, 33 and 35 fall through without any status update.
                        when (parId) {
                            23 -> {
                                Platform.runLater {
                                    // Values of 60000 or more encode milliseconds as 60000 + time;
                                    // e.g. 60500 shows "500" with milliseconds selected, while 30
                                    // shows 30 seconds.
                                    if (parVal >= 60000) {
                                        textFieldTempoPulso.text = (parVal - 60000).toString()
                                        radioButtonMilissegundos.isSelected = true
                                    } else {
                                        textFieldTempoPulso.text = parVal.toString()
                                        radioButtonSegundos.isSelected = true
                                    }
                                }
                                // Parameter 23 is always last in the chain, so its reply ends the
                                // chain with the device description.
                                Platform.runLater {
                                    labelStatus.textFill = Color.BLACK
                                    labelStatus.text = "${Comm.deviceTypeDescription(regData.devType)} - v${regData.strVer} - \"${regData.strName}\""
                                }
                            }
                            33 -> {
                                Platform.runLater { checkBoxRepetidorRf.isSelected = parVal != 0 }

                                // msg[0] tells a read chain (14, read the next parameter) from a
                                // write chain (16, write the next one from the controls).
                                if (flagSirene) {
                                    if (msg[0] == "14") { Comm.cmd(Comm.Action.TX, "CMD 13 ${regData.regIdx} 35", Comm.timeout()) }
                                    else {
                                        // Sums the masks of the checked boxes; e.g. disarm-pulse
                                        // plus arm-on gives 2 + 32 = 34.
                                        var sireneSemFio = 0

                                        if (checkBoxArmarPulso.isSelected) { sireneSemFio += APP_SIRENE_SEM_FIO_MASK_ARMAR_PULSO }
                                        if (checkBoxDesarmarPulso.isSelected) { sireneSemFio += APP_SIRENE_SEM_FIO_MASK_DESARMAR_PULSO }
                                        if (checkBoxDispararLigar.isSelected) { sireneSemFio += APP_SIRENE_SEM_FIO_MASK_DISPARAR_LIGAR }
                                        if (checkBoxDispararDesligar.isSelected) { sireneSemFio += APP_SIRENE_SEM_FIO_MASK_DISPARAR_DESLIGAR }
                                        if (checkBoxDispararLastState.isSelected) { sireneSemFio += APP_SIRENE_SEM_FIO_MASK_DISPARAR_LAST_STATE }
                                        if (checkBoxArmarLigar.isSelected) { sireneSemFio += APP_SIRENE_SEM_FIO_MASK_ARMAR_LIGAR }
                                        if (checkBoxArmarDesligar.isSelected) { sireneSemFio += APP_SIRENE_SEM_FIO_MASK_ARMAR_DESLIGAR }
                                        if (checkBoxDesarmarLigar.isSelected) { sireneSemFio += APP_SIRENE_SEM_FIO_MASK_DESARMAR_LIGAR }
                                        if (checkBoxDesarmarDesligar.isSelected) { sireneSemFio += APP_SIRENE_SEM_FIO_MASK_DESARMAR_DESLIGAR }

                                        Comm.cmd(Comm.Action.TX, "CMD 15 ${regData.regIdx} 35 $sireneSemFio", Comm.timeout())
                                    }

                                    // Polling restarts for the new request, still using the same
                                    // cmdResp.
                                    startScheduler()
                                }
                                else if (flagPulso) {
                                    if (msg[0] == "14") { Comm.cmd(Comm.Action.TX, "CMD 13 ${regData.regIdx} 23", Comm.timeout()) }
                                    else {
                                        // Write is enabled only after validateTempoPulso accepts
                                        // the text, so it parses here; milliseconds are sent with
                                        // 60000 added, e.g. 250 ms goes out as 60250.
                                        var tempoPulso = textFieldTempoPulso.text.toInt()

                                        if (radioButtonMilissegundos.isSelected) { tempoPulso += 60000 }

                                        Comm.cmd(Comm.Action.TX, "CMD 15 ${regData.regIdx} 23 $tempoPulso", Comm.timeout())
                                    }

                                    startScheduler()
                                }
                                else {
                                    Platform.runLater {
                                        labelStatus.textFill = Color.BLACK
                                        labelStatus.text = "${Comm.deviceTypeDescription(regData.devType)} - v${regData.strVer} - \"${regData.strName}\""
                                    }
                                }
                            }
                            // Decodes the bit masks into the nine check boxes; e.g. parVal 5
                            // checks arm-pulse and trigger-on only.
                            35 -> {
                                Platform.runLater {
                                    checkBoxArmarPulso.isSelected = parVal and APP_SIRENE_SEM_FIO_MASK_ARMAR_PULSO != 0
                                    checkBoxDesarmarPulso.isSelected = parVal and APP_SIRENE_SEM_FIO_MASK_DESARMAR_PULSO != 0
                                    checkBoxDispararLigar.isSelected = parVal and APP_SIRENE_SEM_FIO_MASK_DISPARAR_LIGAR != 0
                                    checkBoxDispararDesligar.isSelected = parVal and APP_SIRENE_SEM_FIO_MASK_DISPARAR_DESLIGAR != 0
                                    checkBoxDispararLastState.isSelected = parVal and APP_SIRENE_SEM_FIO_MASK_DISPARAR_LAST_STATE != 0
                                    checkBoxArmarLigar.isSelected = parVal and APP_SIRENE_SEM_FIO_MASK_ARMAR_LIGAR != 0
                                    checkBoxArmarDesligar.isSelected = parVal and APP_SIRENE_SEM_FIO_MASK_ARMAR_DESLIGAR != 0
                                    checkBoxDesarmarLigar.isSelected = parVal and APP_SIRENE_SEM_FIO_MASK_DESARMAR_LIGAR != 0
                                    checkBoxDesarmarDesligar.isSelected = parVal and APP_SIRENE_SEM_FIO_MASK_DESARMAR_DESLIGAR != 0
                                }

                                // Same read-or-write choice for parameter 23 as in the parameter
                                // 33 branch.
                                if (flagPulso) {
                                    if (msg[0] == "14") { Comm.cmd(Comm.Action.TX, "CMD 13 ${regData.regIdx} 23", Comm.timeout()) }
                                    else {
                                        var tempoPulso = textFieldTempoPulso.text.toInt()

                                        if (radioButtonMilissegundos.isSelected) { tempoPulso += 60000 }

                                        Comm.cmd(Comm.Action.TX, "CMD 15 ${regData.regIdx} 23 $tempoPulso", Comm.timeout())
                                    }

                                    startScheduler()
                                }
                                else {
                                    Platform.runLater {
                                        labelStatus.textFill = Color.BLACK
                                        labelStatus.text = "${Comm.deviceTypeDescription(regData.devType)} - v${regData.strVer} - \"${regData.strName}\""
                                    }
                                }
                            }
                        }
                    } catch (e: NumberFormatException) {
                        // Reached when a payload field is not valid hex; the chain stops with both
                        // buttons already re-enabled.
                        Platform.runLater {
                            labelStatus.textFill = Color.RED
                            labelStatus.text = "CMD14 e CMD16 - Erro na conversão para inteiro"
                        }
                    }
                }
            }
        }
    }
}
