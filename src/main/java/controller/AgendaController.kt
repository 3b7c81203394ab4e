/*
 * Drives the scheduling tab of a JavaFX screen: it reads the device's schedule registers one by
 * one, lists them, shows the selected one in a form, and builds the command that writes the form
 * back. readAgendamento asks for register 1. Each reply reaches handleAgendaReg, which parses it
 * with extractAgendaData, stores the raw text in listViewAgenda, and asks for the next register.
 * Every form edit runs validateAllFields, which builds an AgendaReg and enables or disables the
 * write button. writeAgendamento and the delete button send commands through Comm.cmd and set
 * flagUserAction, which changes how the next reply is handled.
 */
package controller

import application.Comm
import application.Main
import util.AppCfg
import util.DevPart
import util.TabPaneIdx
import java.text.Normalizer
import java.util.Locale
import java.util.ResourceBundle
import java.util.regex.Pattern
import javafx.fxml.FXML
import javafx.scene.control.Button
import javafx.scene.control.CheckBox
import javafx.scene.control.ComboBox
import javafx.scene.control.Label
import javafx.scene.control.ListView
import javafx.scene.control.RadioButton
import javafx.scene.control.SplitPane
import javafx.scene.control.TextField
import javafx.scene.layout.AnchorPane
import javafx.scene.layout.GridPane

/**
 * Holds the FXML-injected controls plus three private fields. The listeners wired in initialize
 * send every form change to validateAllFields, and every list selection change to
 * listViewClickEvent.
 */
class AgendaController {

    /**
     * Disabled as a whole when the connected model and version do not support scheduling; see
     * updateModelDependentComponents and setDisableProperty.
     */
    @FXML
    lateinit var anchorPaneAgendaSelected: AnchorPane
    @FXML
    lateinit var splitPaneAgenda: SplitPane
    /**
     * Each item is the raw parameter text of one register reply. Row i belongs to the register
     * number stored at arrayListAgenda[i].
     */
    @FXML
    lateinit var listViewAgenda: ListView<String>
    @FXML
    lateinit var textFieldAgendaDesc: TextField
    @FXML
    lateinit var textFieldAgendaTime: TextField
    @FXML
    lateinit var comboBoxAgendaAnualMes: ComboBox<String>
    @FXML
    lateinit var comboBoxAgendaAnualDia: ComboBox<String>
    @FXML
    lateinit var comboBoxAgendaMensalDia: ComboBox<String>
    /**
     * Holiday flag sent as Feriado:1/0. It is separate from radioButtonAgendaFeriados, which picks
     * the holiday frequency.
     */
    @FXML
    lateinit var checkBoxAgendaFeriados: CheckBox
    @FXML
    lateinit var radioButtonAgendaAnual: RadioButton
    @FXML
    lateinit var radioButtonAgendaMensal: RadioButton
    @FXML
    lateinit var radioButtonAgendaSemanal: RadioButton
    @FXML
    lateinit var radioButtonAgendaFeriados: RadioButton
    @FXML
    lateinit var labelAgendaFeriados: Label
    @FXML
    lateinit var gridPaneAgendaDiaSemana: GridPane
    @FXML
    lateinit var checkBoxAgendaDom: CheckBox
    @FXML
    lateinit var checkBoxAgendaSeg: CheckBox
    @FXML
    lateinit var checkBoxAgendaTer: CheckBox
    @FXML
    lateinit var checkBoxAgendaQua: CheckBox
    @FXML
    lateinit var checkBoxAgendaQui: CheckBox
    @FXML
    lateinit var checkBoxAgendaSex: CheckBox
    @FXML
    lateinit var checkBoxAgendaSab: CheckBox
    @FXML
    lateinit var radioButtonAgendaArmar: RadioButton
    @FXML
    lateinit var radioButtonAgendaArmarStay: RadioButton
    @FXML
    lateinit var radioButtonAgendaDesarmar: RadioButton
    @FXML
    lateinit var radioButtonAgendaLigarPgm: RadioButton
    @FXML
    lateinit var radioButtonAgendaDesligarPgm: RadioButton
    @FXML
    lateinit var radioButtonAgendaPulsarPgm: RadioButton
    @FXML
    lateinit var gridPaneAgendaParticoes: GridPane
    @FXML
    lateinit var checkBoxAgendaP1: CheckBox
    @FXML
    lateinit var checkBoxAgendaP2: CheckBox
    @FXML
    lateinit var checkBoxAgendaP3: CheckBox
    @FXML
    lateinit var checkBoxAgendaP4: CheckBox
    @FXML
    lateinit var checkBoxAgendaP5: CheckBox
    @FXML
    lateinit var checkBoxAgendaP6: CheckBox
    /**
     * Items are expected to start with the PGM number followed by a space. Both validateAllFields
     * and extractAgendaData read that leading number back out.
     */
    @FXML
    lateinit var comboBoxAgendaPgm: ComboBox<String>
    @FXML
    lateinit var buttonAgendaRefreshPgm: Button
    /**
     * Its value is only stored through AppCfg.setAgendaAutoUpdate; nothing in this class reads it.
     */
    @FXML
    lateinit var checkBoxAgendaAutoUpdate: CheckBox
    @FXML
    lateinit var buttonAgendaDelete: Button
    @FXML
    lateinit var buttonAgendaListaFeriados: Button

    /**
     * Set just before a write or delete command. The next handleAgendaReg call then takes the
     * user-action path once and clears it, instead of continuing the sequential read.
     */
    private var flagUserAction = false
    /**
     * Parallel to listViewAgenda.items. It holds the register number of each row, so a reply for a
     * number already listed replaces that row instead of adding one.
     */
    private lateinit var arrayListAgenda: ArrayList<Int>
    private lateinit var resourceBundle: ResourceBundle

    @FXML
    fun initialize() {
        // Must be loaded before the month names and dialog texts below are read, since every
        // getString call depends on it.
        resourceBundle = ResourceBundle.getBundle(
            "res.strings",
            Locale(AppCfg.getLanguage(), AppCfg.getCountry())
        )


        // Emptied again by readAgendamento, together with the list rows, so the two stay aligned.
        arrayListAgenda = ArrayList()


        // Stays disabled until listViewClickEvent finds a selected row whose register has status
        // OK.
        buttonAgendaDelete.isDisable = true

        /**
         * Eventos listener para cada um dos componentes a seguir:
         */
        listViewAgenda.selectionModel.selectedItemProperty().addListener { _, _, _ ->
            listViewClickEvent()
        }
        // Description and time changes rerun the full validation, so the write button always
        // reflects the current form.
        textFieldAgendaDesc.textProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        textFieldAgendaTime.textProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        // Each frequency button first enables its dependent controls in radioButtonFreqClicked,
        // which then revalidates.
        radioButtonAgendaAnual.selectedProperty().addListener { _, _, _ ->
            radioButtonFreqClicked()
        }
        radioButtonAgendaMensal.selectedProperty().addListener { _, _, _ ->
            radioButtonFreqClicked()
        }
        radioButtonAgendaSemanal.selectedProperty().addListener { _, _, _ ->
            radioButtonFreqClicked()
        }
        radioButtonAgendaFeriados.selectedProperty().addListener { _, _, _ ->
            radioButtonFreqClicked()
        }
        // Listens to the index rather than the text, because validation works on indexes (index +
        // 1 is the month or day).
        comboBoxAgendaAnualMes.selectionModel.selectedIndexProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        comboBoxAgendaAnualDia.selectionModel.selectedIndexProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        comboBoxAgendaMensalDia.selectionModel.selectedIndexProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        // Weekday boxes allow several days at once; each change revalidates the weekly rule of at
        // least one day.
        checkBoxAgendaDom.selectedProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        checkBoxAgendaSeg.selectedProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        checkBoxAgendaTer.selectedProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        checkBoxAgendaQua.selectedProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        checkBoxAgendaQui.selectedProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        checkBoxAgendaSex.selectedProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        checkBoxAgendaSab.selectedProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        // Action buttons switch between the partition grid and the PGM combo in
        // radioButtonAcaoClicked before revalidating.
        radioButtonAgendaArmar.selectedProperty().addListener { _, _, _ ->
            radioButtonAcaoClicked()
        }
        radioButtonAgendaArmarStay.selectedProperty().addListener { _, _, _ ->
            radioButtonAcaoClicked()
        }
        radioButtonAgendaDesarmar.selectedProperty().addListener { _, _, _ ->
            radioButtonAcaoClicked()
        }
        radioButtonAgendaLigarPgm.selectedProperty().addListener { _, _, _ ->
            radioButtonAcaoClicked()
        }
        radioButtonAgendaDesligarPgm.selectedProperty().addListener { _, _, _ ->
            radioButtonAcaoClicked()
        }
        radioButtonAgendaPulsarPgm.selectedProperty().addListener { _, _, _ ->
            radioButtonAcaoClicked()
        }
        // Partition boxes only matter for arm, arm stay and disarm, where at least one must be
        // checked.
        checkBoxAgendaP1.selectedProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        checkBoxAgendaP2.selectedProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        checkBoxAgendaP3.selectedProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        checkBoxAgendaP4.selectedProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        checkBoxAgendaP5.selectedProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        checkBoxAgendaP6.selectedProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        comboBoxAgendaPgm.selectionModel.selectedIndexProperty().addListener { _, _, _ ->
            validateAllFields()
        }
        // The new value is written straight to AppCfg on every toggle.
        checkBoxAgendaAutoUpdate.selectedProperty().addListener { _, _, newValue ->
            AppCfg.setAgendaAutoUpdate(newValue)
        }

        /**
         * preenche 'comboBoxAgendaAnualMes' com os meses do ano
         */
        comboBoxAgendaAnualMes.items.clear()
        // The twelve names are added in calendar order, so index 0..11 maps to month 1..12. For
        // example, the third name (index 2) becomes Mes:3, and Mes:3 is shown again as index 2.
        comboBoxAgendaAnualMes.items.add(resourceBundle.getString("agendamento_janeiro"))
        comboBoxAgendaAnualMes.items.add(resourceBundle.getString("agendamento_fevereiro"))
        comboBoxAgendaAnualMes.items.add(resourceBundle.getString("agendamento_marco"))
        comboBoxAgendaAnualMes.items.add(resourceBundle.getString("agendamento_abril"))
        comboBoxAgendaAnualMes.items.add(resourceBundle.getString("agendamento_maio"))
        comboBoxAgendaAnualMes.items.add(resourceBundle.getString("agendamento_junho"))
        comboBoxAgendaAnualMes.items.add(resourceBundle.getString("agendamento_julho"))
        comboBoxAgendaAnualMes.items.add(resourceBundle.getString("agendamento_agosto"))
        comboBoxAgendaAnualMes.items.add(resourceBundle.getString("agendamento_setembro"))
        comboBoxAgendaAnualMes.items.add(resourceBundle.getString("agendamento_outubro"))
        comboBoxAgendaAnualMes.items.add(resourceBundle.getString("agendamento_novembro"))
        comboBoxAgendaAnualMes.items.add(resourceBundle.getString("agendamento_dezembro"))
        /**
         * preenche 'comboBoxAgendaAnualDia' e 'comboBoxAgendaMensalDia' com os dias 1 a 31
         */
        comboBoxAgendaAnualDia.items.clear()
        // Index i in both day boxes holds day i + 1, so index 0 is day 1 and index 30 is day 31.
        for (i in 1..31) {
            comboBoxAgendaAnualDia.items.add(i.toString())
            comboBoxAgendaMensalDia.items.add(i.toString())
        }
        /**
         * inicializa 'comboBoxAgendaPgm'
         */
        comboBoxAgendaPgm.items.clear()

        // Resetting the controls fires their listeners. Validation then runs with an empty
        // description and leaves the write button disabled.
        clearAllVisualComponents()
    }

    /**
     * Used before a register is displayed and whenever parsing fails. Each assignment fires the
     * matching listener, so validation runs many times during one reset.
     */
    private fun clearAllVisualComponents() {
        /**
         * limpa e reseta para o estado inicial TODOS os componentes visuais
         */
        textFieldAgendaDesc.text = ""
        textFieldAgendaTime.text = ""
        radioButtonAgendaAnual.isSelected = false
        radioButtonAgendaMensal.isSelected = false
        radioButtonAgendaSemanal.isSelected = false
        radioButtonAgendaFeriados.isSelected = false
        // select(-1) removes the selection, which is what the validation treats as "nothing
        // chosen".
        comboBoxAgendaAnualMes.selectionModel.select(-1)
        comboBoxAgendaAnualDia.selectionModel.select(-1)
        comboBoxAgendaMensalDia.selectionModel.select(-1)
        checkBoxAgendaDom.isSelected = false
        checkBoxAgendaSeg.isSelected = false
        checkBoxAgendaTer.isSelected = false
        checkBoxAgendaQua.isSelected = false
        checkBoxAgendaQui.isSelected = false
        checkBoxAgendaSex.isSelected = false
        checkBoxAgendaSab.isSelected = false
        checkBoxAgendaFeriados.isSelected = false
        radioButtonAgendaArmar.isSelected = false
        radioButtonAgendaArmarStay.isSelected = false
        radioButtonAgendaDesarmar.isSelected = false
        radioButtonAgendaLigarPgm.isSelected = false
        radioButtonAgendaDesligarPgm.isSelected = false
        radioButtonAgendaPulsarPgm.isSelected = false
        checkBoxAgendaP1.isSelected = false
        checkBoxAgendaP2.isSelected = false
        checkBoxAgendaP3.isSelected = false
        checkBoxAgendaP4.isSelected = false
        checkBoxAgendaP5.isSelected = false
        checkBoxAgendaP6.isSelected = false
        comboBoxAgendaPgm.selectionModel.select(-1)
    }

    /**
     * Parses the selected row's raw text again through extractAgendaData, which also fills the
     * form when that row is the one selected. The delete button is then enabled only for a
     * register with status OK.
     */
    private fun listViewClickEvent() {
        println("Selected item = " + listViewAgenda.selectionModel.selectedItem)
        println("Selected index = " + listViewAgenda.selectionModel.selectedIndex)

        // Disabling first means an empty selection, or a row whose parse fails, leaves deletion
        // unavailable.
        buttonAgendaDelete.isDisable = true
        if (listViewAgenda.selectionModel.selectedItem != null) {
            // extractAgendaData expects the first element of this list to be the register number.
            val list = Comm.splitMsgParameters(listViewAgenda.selectionModel.selectedItem)
            val regData = extractAgendaData(list)
            buttonAgendaDelete.isDisable = regData.stat != AgendaRegStatus.AGENDA_REG_STATUS_OK
        }
    }

    /**
     * Each frequency enables only its own inputs: the month and day for annual, the day for
     * monthly, the weekday grid for weekly, and the holiday label for holidays.
     */
    private fun radioButtonFreqClicked() {
        /**
         * A cada clique no grupo de botões de 'frequência' (Anual, Mensal, Semanal ou Feriados)
         * habilita os componentes dependentes e revalida todos os campos da aba 'Agendamento'
         */
        comboBoxAgendaAnualMes.isDisable = !radioButtonAgendaAnual.isSelected
        comboBoxAgendaAnualDia.isDisable = !radioButtonAgendaAnual.isSelected
        comboBoxAgendaMensalDia.isDisable = !radioButtonAgendaMensal.isSelected
        gridPaneAgendaDiaSemana.isDisable = !radioButtonAgendaSemanal.isSelected
        labelAgendaFeriados.isDisable = !radioButtonAgendaFeriados.isSelected
        // The sense is inverted on purpose: the holiday checkbox stays usable for every frequency
        // except the holiday frequency itself, while the label is enabled only for it.
        checkBoxAgendaFeriados.isDisable = radioButtonAgendaFeriados.isSelected

        //
        // Executa a validação
        //
        validateAllFields()
    }

    /**
     * Arm, arm stay and disarm enable the partition grid. The three PGM actions enable the PGM
     * combo and its refresh button instead.
     */
    private fun radioButtonAcaoClicked() {
        /**
         * A cada clique no grupo de botões de 'Ação' (Armar, Ligar PGM, etc)
         * habilita os componentes dependentes e revalida todos os campos da aba 'Agendamento'
         */
        gridPaneAgendaParticoes.isDisable =
            !(radioButtonAgendaArmar.isSelected || radioButtonAgendaArmarStay.isSelected || radioButtonAgendaDesarmar.isSelected)
        comboBoxAgendaPgm.isDisable =
            !(radioButtonAgendaLigarPgm.isSelected || radioButtonAgendaDesligarPgm.isSelected || radioButtonAgendaPulsarPgm.isSelected)
        // The refresh button follows the combo, so it is only usable when a PGM action is
        // selected.
        buttonAgendaRefreshPgm.isDisable = comboBoxAgendaPgm.isDisable

        //
        // Executa a validação
        //
        validateAllFields()
    }

    /**
     * The model's ordinal and the firmware version decide support. Ordinal 5 needs version 516 or
     * more (515 disables, 516 enables), ordinal 6 needs 605 or more, ordinal 7 and above always
     * qualify, and ordinals 0 to 4 never do.
     */
    fun updateModelDependentComponents(model: Comm.Model, version: Int) {
        // agendamento disponível conforme o modelo da central e a versão de firmware
        val mod = model.ordinal
        val flagCentralComAgendamento = (mod == 5 && version >= 516) || (mod == 6 && version >= 605) || mod >= 7
        anchorPaneAgendaSelected.isDisable = !flagCentralComAgendamento
    }

    /**
     * Uses the same rule as updateModelDependentComponents, but reads the model and version from
     * Comm. A model without scheduling keeps the pane disabled whatever state is requested.
     */
    fun setDisableProperty(state: Boolean) {
        val mod = Comm.getModel().ordinal
        val ver = Comm.getVersion()
        val flagCentralComAgendamento = (mod == 5 && ver >= 516) || (mod == 6 && ver >= 605) || mod >= 7

        if (flagCentralComAgendamento) {
            anchorPaneAgendaSelected.isDisable = state
        } else {
            anchorPaneAgendaSelected.isDisable = true
        }
    }

    fun clearAgendamento() {
        clearAllVisualComponents()
    }

    /**
     * Both parallel lists are emptied before register 1 is requested. handleAgendaReg then chains
     * the following requests as each reply arrives.
     */
    fun readAgendamento() {
        listViewAgenda.items.clear()
        arrayListAgenda.clear()
        Comm.cmd(Comm.Action.TX, "AGENDA 1", Comm.timeout())
    }

    /**
     * Sends nothing unless the form passes validation. flagUserAction is raised before sending, so
     * the device's reply is handled as the answer to this write.
     */
    fun writeAgendamento() {
        val reg = validateAllFields()
        if (reg.flagSuccess) {
            flagUserAction = true
            val intFeriado = if (reg.feriado) 1 else 0

            // Weekday mask of seven characters, Sunday first. Monday plus Friday gives "-S---S-".
            // The letters are only markers, because extractAgendaData treats any character other
            // than '-' as a selected day.
            val strDow = StringBuilder("-------")

            if (reg.dow.dom) strDow.setCharAt(0, 'D')
            if (reg.dow.seg) strDow.setCharAt(1, 'S')
            if (reg.dow.ter) strDow.setCharAt(2, 'T')
            if (reg.dow.qua) strDow.setCharAt(3, 'Q')
            if (reg.dow.qui) strDow.setCharAt(4, 'Q')
            if (reg.dow.sex) strDow.setCharAt(5, 'S')
            if (reg.dow.sab) strDow.setCharAt(6, 'S')


            // Partition mask of six characters. P1 and P3 give "1-3---".
            val strPart = StringBuilder("------")
            if (reg.part.p1) strPart.setCharAt(0, '1')
            if (reg.part.p2) strPart.setCharAt(1, '2')
            if (reg.part.p3) strPart.setCharAt(2, '3')
            if (reg.part.p4) strPart.setCharAt(3, '4')
            if (reg.part.p5) strPart.setCharAt(4, '5')
            if (reg.part.p6) strPart.setCharAt(5, '6')

            // Frequency and action travel as enum ordinals, so the enum order is part of the
            // protocol. For example, weekly arming of partition 1 at 07:30 gives "AGENDA 3 Stat:OK
            // Hora:07:30 Freq:3 Feriado:0 Mes:1 Dia:1 DDS:-S---S- Acao:1 Part:1----- PGM:1
            // Desc:"..."".
            Comm.cmd(
                Comm.Action.TX, StringBuilder()
                    .append("AGENDA ").append(reg.idx)
                    .append(" Stat:OK ")
                    .append("Hora:").append(reg.time)
                    .append(" Freq:").append(reg.freq.ordinal)
                    .append(" Feriado:").append(intFeriado)
                    .append(" Mes:").append(reg.month)
                    .append(" Dia:").append(reg.day)
                    .append(" DDS:").append(strDow)
                    .append(" Acao:").append(reg.acao.ordinal)
                    .append(" Part:").append(strPart)
                    .append(" PGM:").append(reg.pgmIdx)
                    .append(" Desc:\"").append(deAccent(reg.desc)).append('"').toString(), Comm.timeout()
            )
        }
    }


    /**
     * NFD decomposition splits accented letters into a base letter plus combining marks, and the
     * regex then removes the marks. So "Ação" becomes "Acao". Characters with no decomposition
     * pass through unchanged.
     */
    private fun deAccent(str: String): String {
        val nfdNormalizedString: String = Normalizer.normalize(str, Normalizer.Form.NFD)
        val pattern: Pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
        return pattern.matcher(nfdNormalizedString).replaceAll("")
    }

    /**
     * Shows a modal confirmation; showAndWait blocks until the dialog closes. Only an OK return
     * sends the delete. The register number is the selected row position + 1, which matches the
     * register when rows were read in order from 1.
     */
    @FXML
    fun actionButtonAgendaDelete() {
        Main.alertDialogController.updateText(
            resourceBundle.getString("excluir_este_registro_da_lista"),
            resourceBundle.getString("atencao_esta_operacao_nao_podera_ser_desfeita"),
            AlertDialogController.Img.CONFIRMATION,
            true,
            true
        )

        Main.stageAlertDialog.showAndWait()

        if (Main.alertDialogController.getReturnCode() == AlertDialogController.ReturnCode.OK) {
            val idx = listViewAgenda.selectionModel.selectedIndex + 1

            // Raised before the command so the reply to the delete takes the user-action path in
            // handleAgendaReg.
            flagUserAction = true
            Comm.cmd(Comm.Action.TX, "AGENDA $idx Stat:DEL", Comm.timeout())
        }
    }


    /**
     * Clears the form, the list selection and the PGM items, then asks the main controller to read
     * the device. Within this class, the combo only gains items through the placeholder entries
     * added in extractAgendaData.
     */
    @FXML
    fun actionButtonAgendaRefreshPgm() {
        clearAllVisualComponents()
        listViewAgenda.selectionModel.select(-1)
        listViewAgenda.requestFocus()
        comboBoxAgendaPgm.items.clear()
        Main.mainController.actionBtnReadDev()
    }

    /**
     * Opens the holiday list as a modal stage and waits for it to close.
     */
    @FXML
    fun actionButtonAgendaListaFeriados() {
        Main.stageFeriadoList.showAndWait()
    }

    /**
     * Set from the Stat text codes in extractAgendaData: OK, DEL, INV and LIV. NONE remains when
     * no recognised Stat arrives, and such registers are rejected.
     */
    enum class AgendaRegStatus {
        AGENDA_REG_STATUS_NONE,
        AGENDA_REG_STATUS_OK,
        AGENDA_REG_STATUS_DELETED,
        AGENDA_REG_STATUS_INVALID,
        AGENDA_REG_STATUS_FREE
    };

    /**
     * The ordinal is the Freq value on the wire. NONE and MAX are bounds, rejected when a register
     * is checked, and MAX also limits which received numbers are mapped at all.
     */
    enum class AgendaFreq {
        AGENDA_FREQ_NONE,
        AGENDA_FREQ_ANUAL,
        AGENDA_FREQ_MENSAL,
        AGENDA_FREQ_SEMANAL,
        AGENDA_FREQ_FERIADOS,
        AGENDA_FREQ_MAX
    };

    /**
     * The ordinal is the Acao value on the wire, so ARMAR_STAY stays at 6 after the PGM actions.
     * NONE and MAX are rejected as register actions.
     */
    enum class AgendaAcao {
        AGENDA_ACAO_NONE,
        AGENDA_ACAO_ARMAR,
        AGENDA_ACAO_DESARMAR,
        AGENDA_ACAO_LIGAR_PGM,
        AGENDA_ACAO_DESLIGAR_PGM,
        AGENDA_ACAO_PULSAR_PGM,
        AGENDA_ACAO_ARMAR_STAY,
        AGENDA_ACAO_MAX
    };

    /**
     * Field order matches the DDS mask positions 0 to 6, Sunday first.
     */
    data class AgendaDow(
        var dom: Boolean = false,
        var seg: Boolean = false,
        var ter: Boolean = false,
        var qua: Boolean = false,
        var qui: Boolean = false,
        var sex: Boolean = false,
        var sab: Boolean = false,
    )

    /**
     * One schedule register, used both for the form and for parsed replies. idx is 1-based, month
     * and day are 1-based, pgmIdx -1 means unset, and flagSuccess carries the outcome of
     * validation or parsing.
     */
    data class AgendaReg(
        var idx: Int = -1,
        var stat: AgendaRegStatus = AgendaRegStatus.AGENDA_REG_STATUS_NONE,
        var time: String = "",
        var freq: AgendaFreq = AgendaFreq.AGENDA_FREQ_NONE,
        var feriado: Boolean = false,
        var month: Int = 0,
        var day: Int = 0,
        var dow: AgendaDow = AgendaDow(),
        var acao: AgendaAcao = AgendaAcao.AGENDA_ACAO_NONE,
        var part: DevPart = DevPart(),
        var pgmIdx: Int = -1,
        var desc: String = "",
        var flagSuccess: Boolean = false
    )

    /**
     * Called by every form listener and by writeAgendamento. The checks are nested, so a failing
     * description skips the time, frequency and action checks entirely. A populated AgendaReg is
     * always returned, and the write button is toggled from its flagSuccess.
     */
    fun validateAllFields(): AgendaReg {
        /**
         * Efetua a validação dos seguintes campos:
         *
         * textFieldAgendaDesc ||
         * textFieldAgendaTime ||
         * radioButtonAgendaAnual, radioButtonAgendaMensal,...  e trata os campos dependentes ||
         * comboBoxAgendaAnualMes, comboBoxAgendaAnualDia, comboBoxAgendaMensalDia, checkBoxAgendaDom, checkBoxAgendaSeg,... ||
         * radioButtonAgendaArmar, RadioButtonAgendaDesarmar, etc e trata os campos dependentes ||
         * checkBoxAgendaP1, checkBoxAgendaP2,... ||
         * comboBoxAgendaPgm
         *
         * municia a variável reg e habilita/desabilita o botão de escrita conforme o resultado
         */
        val reg = AgendaReg()

        /**
         * Starts as success; every failed rule below only clears it, so the first failure is never
         * undone.
         */
        reg.flagSuccess = true

        /** 'textFieldAgendaDesc'
         *
         *  valida e municia reg.desc (até 40 caracteres)
         */
        if (textFieldAgendaDesc.text.isEmpty() || textFieldAgendaDesc.text.length > 40) {
            // The description must be 1 to 40 characters. Empty text or 41 characters fails here.
            reg.flagSuccess = false
        } else {
            reg.desc = textFieldAgendaDesc.text

            /** 'textFieldAgendaTime'
             *
             *  hora no formato HH:MM: valida e municia reg.time, evitando valores 24:xx ou superiores
             */
            if (textFieldAgendaTime.length != 5 || !(textFieldAgendaTime.text[0].isDigit() &&
                        textFieldAgendaTime.text[1].isDigit() &&
                        textFieldAgendaTime.text[2] == ':' &&
                        textFieldAgendaTime.text[3].isDigit() &&
                        textFieldAgendaTime.text[4].isDigit())
            ) {
                // Requires exactly two digits, a colon and two digits. "7:30" fails on length and
                // "07h30" fails on the colon.
                reg.flagSuccess = false
            } else {
                // Both halves were checked as digits, so toInt cannot fail here. "24:00" fails on
                // the hour, "12:60" fails on the minute, and "23:59" passes.
                val hour = textFieldAgendaTime.text.substring(0, 2).toInt()
                val minute = textFieldAgendaTime.text.substring(3, 5).toInt()
                if (hour > 23 || minute > 59) {
                    reg.flagSuccess = false
                } else {
                    reg.time = textFieldAgendaTime.text
                    /** 'radioButtonAgendaXXXXX'
                     *
                     * valida e municia reg.freq; ao menos um dos botões de frequência deve estar selecionado
                     */
                    if (!(radioButtonAgendaAnual.isSelected || radioButtonAgendaMensal.isSelected || radioButtonAgendaSemanal.isSelected || radioButtonAgendaFeriados.isSelected)) {
                        // No frequency selected means none of the dependent fields below are read.
                        reg.flagSuccess = false
                    } else {
                        /** 'radioButtonAgendaAnual'
                         *
                         *  municia dependentes: reg.month, reg.day
                         */
                        if (radioButtonAgendaAnual.isSelected) {
                            // A missing month or day clears the flag, but month and day are still
                            // filled in (as 0). They are never sent because the flag is false.
                            if (comboBoxAgendaAnualMes.selectionModel.selectedIndex == -1) {
                                reg.flagSuccess = false
                            }
                            if (comboBoxAgendaAnualDia.selectionModel.selectedIndex == -1) {
                                reg.flagSuccess = false
                            }
                            reg.freq = AgendaFreq.AGENDA_FREQ_ANUAL
                            // Index + 1 turns the combo position into the month and day numbers;
                            // index 2 becomes month 3.
                            reg.month = comboBoxAgendaAnualMes.selectionModel.selectedIndex + 1
                            reg.day = comboBoxAgendaAnualDia.selectionModel.selectedIndex + 1
                        }
                        /** Testa o 'radioButtonAgendaMensal'
                         *
                         */
                        if (radioButtonAgendaMensal.isSelected) {
                            if (comboBoxAgendaMensalDia.selectionModel.selectedIndex == -1) {
                                reg.flagSuccess = false
                            }
                            reg.freq = AgendaFreq.AGENDA_FREQ_MENSAL
                            // Frequencies that do not use a month or day still send 1, which keeps
                            // the values inside the ranges extractAgendaData checks for those
                            // fields.
                            reg.month = 1
                            reg.day = comboBoxAgendaMensalDia.selectionModel.selectedIndex + 1
                        }
                        /** Testa o 'radioButtonAgendaSemanal'
                         *
                         */
                        if (radioButtonAgendaSemanal.isSelected) {
                            // Weekly needs at least one day. Otherwise the flag clears and the day
                            // mask stays all '-'.
                            if (!checkBoxAgendaDom.isSelected && !checkBoxAgendaSeg.isSelected && !checkBoxAgendaTer.isSelected && !checkBoxAgendaQua.isSelected && !checkBoxAgendaQui.isSelected && !checkBoxAgendaSex.isSelected && !checkBoxAgendaSab.isSelected) {
                                reg.flagSuccess = false
                            } else {
                                /** checkBoxAgendaDiaXXXXX
                                 *
                                 * são 'checkBox': vários dias podem ser selecionados
                                 */
                                if (checkBoxAgendaDom.isSelected) {
                                    reg.dow.dom = true
                                }
                                if (checkBoxAgendaSeg.isSelected) {
                                    reg.dow.seg = true
                                }
                                if (checkBoxAgendaTer.isSelected) {
                                    reg.dow.ter = true
                                }
                                if (checkBoxAgendaQua.isSelected) {
                                    reg.dow.qua = true
                                }
                                if (checkBoxAgendaQui.isSelected) {
                                    reg.dow.qui = true
                                }
                                if (checkBoxAgendaSex.isSelected) {
                                    reg.dow.sex = true
                                }
                                if (checkBoxAgendaSab.isSelected) {
                                    reg.dow.sab = true
                                }
                            }
                            // Month and day are fixed at 1 for weekly, as for the other
                            // frequencies that do not use them.
                            reg.freq = AgendaFreq.AGENDA_FREQ_SEMANAL
                            reg.month = 1
                            reg.day = 1
                        }
                        /**  'radioButtonAgendaFeriados'
                         *
                         */
                        if (radioButtonAgendaFeriados.isSelected) {
                            // The holiday frequency has no inputs of its own, so only the
                            // placeholder month and day are set.
                            reg.freq = AgendaFreq.AGENDA_FREQ_FERIADOS
                            reg.month = 1
                            reg.day = 1
                        }
                        /** 'checkBoxFeriados'
                         *
                         */
                        reg.feriado = checkBoxAgendaFeriados.isSelected

                        // The action is only examined once everything above passed, so a failure
                        // earlier in the form keeps reg.acao at NONE.
                        if (reg.flagSuccess) {
                            /** 'radioButtonAgendaXXXXX'
                             *
                             * valida e municia reg.acao (Armar, Ligar PGM, etc)
                             */
                            if (!(radioButtonAgendaArmar.isSelected || radioButtonAgendaArmarStay.isSelected || radioButtonAgendaDesarmar.isSelected || radioButtonAgendaLigarPgm.isSelected || radioButtonAgendaDesligarPgm.isSelected || radioButtonAgendaPulsarPgm.isSelected)) {
                                // No action selected fails the whole register.
                                reg.flagSuccess = false
                            } else {
                                /**
                                 * verificado especificamente para 'Armar', 'Armar Stay' e 'Desarmar'
                                 */
                                if (radioButtonAgendaArmar.isSelected || radioButtonAgendaArmarStay.isSelected || radioButtonAgendaDesarmar.isSelected) {
                                    /** checkBoxAgendaPXX */
                                    if (!checkBoxAgendaP1.isSelected && !checkBoxAgendaP2.isSelected && !checkBoxAgendaP3.isSelected && !checkBoxAgendaP4.isSelected && !checkBoxAgendaP5.isSelected && !checkBoxAgendaP6.isSelected) {
                                        // No partition checked clears the flag, but the action and
                                        // partitions are still filled in below.
                                        reg.flagSuccess = false
                                    }

                                    //
                                    // municia reg.acao e reg.part
                                    //
                                    if (radioButtonAgendaArmar.isSelected) {
                                        // Arm takes priority over arm stay, and arm stay over
                                        // disarm, if more than one reads as selected.
                                        reg.acao = AgendaAcao.AGENDA_ACAO_ARMAR
                                    } else if (radioButtonAgendaArmarStay.isSelected) {
                                        reg.acao = AgendaAcao.AGENDA_ACAO_ARMAR_STAY
                                    } else {
                                        reg.acao = AgendaAcao.AGENDA_ACAO_DESARMAR
                                    }
                                    // The partition boxes are copied one to one. pgmIdx is then
                                    // fixed at 1, so partition actions still carry a PGM number
                                    // inside the 1..256 range.
                                    reg.part.p1 = checkBoxAgendaP1.isSelected
                                    reg.part.p2 = checkBoxAgendaP2.isSelected
                                    reg.part.p3 = checkBoxAgendaP3.isSelected
                                    reg.part.p4 = checkBoxAgendaP4.isSelected
                                    reg.part.p5 = checkBoxAgendaP5.isSelected
                                    reg.part.p6 = checkBoxAgendaP6.isSelected

                                    // para ações de partição o comando ainda leva um PGM válido
                                    reg.pgmIdx = 1
                                }
                                /**
                                 * verificado especificamente para 'Ligar PGM', 'Desligar PGM', e 'Pulsar PGM'
                                 */
                                if (radioButtonAgendaLigarPgm.isSelected || radioButtonAgendaDesligarPgm.isSelected || radioButtonAgendaPulsarPgm.isSelected) {
                                    // Picks the PGM action with the priority switch-on,
                                    // switch-off, then pulse.
                                    reg.acao = if (radioButtonAgendaLigarPgm.isSelected) {
                                        AgendaAcao.AGENDA_ACAO_LIGAR_PGM
                                    } else {
                                        if (radioButtonAgendaDesligarPgm.isSelected) {
                                            AgendaAcao.AGENDA_ACAO_DESLIGAR_PGM
                                        } else {
                                            AgendaAcao.AGENDA_ACAO_PULSAR_PGM
                                        }
                                    }

                                    //
                                    // é necessário haver um PGM selecionado
                                    //
                                    if (comboBoxAgendaPgm.selectionModel.selectedIndex == -1) {
                                        // A PGM action with no PGM chosen fails.
                                        reg.flagSuccess = false
                                    } else {
                                        //
                                        // o índice do PGM é o número no início do texto do item selecionado
                                        //
                                        reg.pgmIdx = Integer.parseInt(
                                            comboBoxAgendaPgm.selectionModel.selectedItem.substringBefore(
                                                ' ',
                                                "0"
                                            )
                                        )
                                        // The number before the first space of the item is used,
                                        // so "12 - ..." gives 12. An item with no space gives "0",
                                        // which fails the 1..256 check. A non-numeric prefix makes
                                        // parseInt throw NumberFormatException out of this method.
                                        if (reg.pgmIdx < 1 || reg.pgmIdx > 256) {
                                            reg.flagSuccess = false
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * The target register is the selected row + 1. With nothing selected it is register 1, so
         * writing without a selection targets register 1.
         */
        if (reg.flagSuccess) {
            reg.idx = if (listViewAgenda.selectionModel.selectedIndex != -1) {
                listViewAgenda.selectionModel.selectedIndex + 1
            } else {
                1
            }
            reg.stat = AgendaRegStatus.AGENDA_REG_STATUS_OK
        }

        /**
         * The write button for the scheduling tab is toggled through the main controller, and the
         * call is skipped while that reference is null.
         */
        if (Main.mainController != null) {
            Main.mainController.buttonWriteDisable(TabPaneIdx.AGENDAMENTO, !reg.flagSuccess)
        }
        return reg
    }


    /**
     * Works in three phases: it reads each "Id:Value" parameter into an AgendaReg, checks the
     * fields of OK registers, then shows the register in the form when it belongs to the current
     * selection. parameters[0] must be the register number.
     */
    private fun extractAgendaData(parameters: ArrayList<String>): AgendaReg {
        //
        // interpreta os parâmetros de um registro de agenda, um a um, no formato 'Id:Valor'
        //
        val reg = AgendaReg()

        // Starts as success; parse errors and failed checks clear it.
        reg.flagSuccess = true
        try {
            // A non-numeric register number throws straight to the catch below, so no other
            // parameter is read.
            reg.idx = parameters[0].toInt()
            for (i in 1 until parameters.size) {
                // Splits at the first colon, so "Hora:07:30" gives id "Hora" and value "07:30". A
                // parameter without a colon gets id "" and falls into the empty else branch.
                val id = parameters[i].substringBefore(':', "")
                val value = parameters[i].substringAfter(':', "")

                when (id) {
                    "Stat" -> {
                        // Any other code leaves the status at NONE, which the acceptance check
                        // below rejects.
                        when (value) {
                            "OK" -> reg.stat = AgendaRegStatus.AGENDA_REG_STATUS_OK
                            "DEL" -> reg.stat = AgendaRegStatus.AGENDA_REG_STATUS_DELETED
                            "INV" -> reg.stat = AgendaRegStatus.AGENDA_REG_STATUS_INVALID
                            "LIV" -> reg.stat = AgendaRegStatus.AGENDA_REG_STATUS_FREE
                        }
                    }
                    "Hora" -> {
                        // A time that is not in HH:MM form leaves reg.time empty, and that fails
                        // the length check later.
                        if (value.length == 5 && value[0].isDigit() &&
                            value[1].isDigit() &&
                            value[2] == ':' &&
                            value[3].isDigit() &&
                            value[4].isDigit()
                        ) {
                            reg.time = value
                        }
                    }
                    "Freq" -> {
                        // "Freq:3" maps to SEMANAL. A value of 5 or more leaves NONE, which is
                        // rejected later.
                        val freqOrdinal = value.toInt()
                        if (freqOrdinal < AgendaFreq.AGENDA_FREQ_MAX.ordinal) {
                            reg.freq = AgendaFreq.values()[freqOrdinal]
                        }
                    }
                    "Mes" -> {
                        // Month and day are stored unchecked here; their ranges are checked below
                        // only for the frequencies that use them.
                        reg.month = value.toInt()
                    }
                    "Dia" -> {
                        reg.day = value.toInt()
                    }
                    "Acao" -> {
                        // "Acao:6" maps to ARMAR_STAY. A value of 7 or more leaves NONE, which is
                        // rejected later.
                        val acaoOrdinal = value.toInt()
                        if (acaoOrdinal < AgendaAcao.AGENDA_ACAO_MAX.ordinal) {
                            reg.acao = AgendaAcao.values()[acaoOrdinal]
                        }
                    }
                    "Part" -> {
                        //
                        // cada posição diferente de '-' indica uma partição selecionada
                        //
                        if (value.length == 6) {
                            // Only a mask of exactly six characters is read; any other length
                            // leaves every partition unset. "1-3---" sets p1 and p3.
                            if (value[0] != '-') {
                                reg.part.p1 = true
                            }
                            if (value[1] != '-') {
                                reg.part.p2 = true
                            }
                            if (value[2] != '-') {
                                reg.part.p3 = true
                            }
                            if (value[3] != '-') {
                                reg.part.p4 = true
                            }
                            if (value[4] != '-') {
                                reg.part.p5 = true
                            }
                            if (value[5] != '-') {
                                reg.part.p6 = true
                            }
                        }
                    }
                    "PGM" -> {
                        // A number outside 1..256 leaves pgmIdx at -1, which fails only for PGM
                        // actions.
                        val pgmNumber = value.toInt()

                        if (pgmNumber in 1..256) {
                            reg.pgmIdx = pgmNumber
                        }
                    }
                    "Feriado" -> {
                        // Only 1 sets the holiday flag; any other integer clears it, and
                        // non-numeric text throws to the catch.
                        reg.feriado = value.toInt() == 1
                    }
                    "DDS" -> {
                        // Only a mask of exactly seven characters is read, Sunday first. "-S---S-"
                        // sets Monday and Friday.
                        if (value.length == 7) {
                            if (value[0] != '-') {
                                reg.dow.dom = true
                            }
                            if (value[1] != '-') {
                                reg.dow.seg = true
                            }
                            if (value[2] != '-') {
                                reg.dow.ter = true
                            }
                            if (value[3] != '-') {
                                reg.dow.qua = true
                            }
                            if (value[4] != '-') {
                                reg.dow.qui = true
                            }
                            if (value[5] != '-') {
                                reg.dow.sex = true
                            }
                            if (value[6] != '-') {
                                reg.dow.sab = true
                            }
                        }
                    }
                    "Desc" -> {
                        // The description is stored as received; its length is checked against 40
                        // below.
                        reg.desc = value
                    }
                    else -> {
                    }
                }
            }
        } catch (e: NumberFormatException) {
            // After a conversion error the remaining parameters are skipped, and the register
            // keeps only what was parsed before it.
            reg.flagSuccess = false
            println("AGENDA - Erro na conversão para inteiro")
        }

        //
        // apenas registros OK, excluídos ou livres são aceitos; registros OK têm seus campos validados
        //
        if ((reg.stat != AgendaRegStatus.AGENDA_REG_STATUS_OK) && (reg.stat != AgendaRegStatus.AGENDA_REG_STATUS_DELETED) && (reg.stat != AgendaRegStatus.AGENDA_REG_STATUS_FREE)) {
            // NONE and INVALID registers are rejected. DEL and LIV are accepted without any field
            // checks, and only OK registers are checked below.
            reg.flagSuccess = false
        } else {
            if (reg.stat == AgendaRegStatus.AGENDA_REG_STATUS_OK) {
                try {
                    // Uses the same limits as validateAllFields: at most 40 characters in the
                    // description and a valid HH:MM time.
                    if (reg.desc.length > 40) {
                        reg.flagSuccess = false
                    } else {
                        if (reg.time.length != 5) {
                            reg.flagSuccess = false
                        } else {
                            // reg.time is either "" (already failed the length check) or a pattern
                            // already checked as digits, so these conversions receive digits.
                            val hour = reg.time.substring(0, 2).toInt()
                            val minute = reg.time.substring(3, 5).toInt()
                            if (hour > 23 || minute > 59) {
                                reg.flagSuccess = false
                            } else {
                                // Frequency must lie strictly between NONE and MAX.
                                if (!(reg.freq.compareTo(AgendaFreq.AGENDA_FREQ_NONE) > 0 && reg.freq.compareTo(AgendaFreq.AGENDA_FREQ_MAX) < 0)) {
                                    reg.flagSuccess = false
                                } else {
                                    if (reg.month < 1 || reg.month > 12) {
                                        if (reg.freq == AgendaFreq.AGENDA_FREQ_ANUAL) {
                                            reg.flagSuccess = false
                                        }
                                    } else {
                                        // Day 1 to 31 is required only for annual and monthly.
                                        if (reg.day < 1 || reg.day > 31) {
                                            if (reg.freq == AgendaFreq.AGENDA_FREQ_ANUAL || reg.freq == AgendaFreq.AGENDA_FREQ_MENSAL) {
                                                reg.flagSuccess = false
                                            }
                                        } else {
                                            // Action must lie strictly between NONE and MAX.
                                            if (!(reg.acao.compareTo(AgendaAcao.AGENDA_ACAO_NONE) > 0 && reg.acao.compareTo(
                                                    AgendaAcao.AGENDA_ACAO_MAX
                                                ) < 0)
                                            ) {
                                                reg.flagSuccess = false
                                            } else {
                                                // ações de PGM exigem um índice de PGM entre 1 e 256
                                                if (reg.pgmIdx < 1 || reg.pgmIdx > 256) {
                                                    // A missing or out-of-range PGM fails only for the
                                                    // three PGM actions. Partition actions pass with
                                                    // pgmIdx -1.
                                                    if ((reg.acao == AgendaAcao.AGENDA_ACAO_LIGAR_PGM) || (reg.acao == AgendaAcao.AGENDA_ACAO_DESLIGAR_PGM) || (reg.acao == AgendaAcao.AGENDA_ACAO_PULSAR_PGM)) {
                                                        reg.flagSuccess = false
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: NumberFormatException) {
                    reg.flagSuccess = false
                    println("AGENDA - Erro na conversão para inteiro")
                }
            }
        }

        // A rejected or unparsable register resets the form instead of showing partial data.
        if (!reg.flagSuccess) {
            clearAllVisualComponents()
        } else if (listViewAgenda.selectionModel.selectedIndex == -1 || listViewAgenda.selectionModel.selectedIndex == reg.idx - 1) {
            //
            // exibe o registro nos componentes visuais
            //
            clearAllVisualComponents()

            // Displayed only when no row is selected or the selected row is this register. During
            // a sequential read, register 1 arrives before any selection and is shown, while later
            // registers are not.
            textFieldAgendaDesc.text = reg.desc
            textFieldAgendaTime.text = reg.time

            /** Frequência
             *
             */
            radioButtonAgendaAnual.isSelected = reg.freq == AgendaFreq.AGENDA_FREQ_ANUAL
            // Setting the frequency radios fires their listeners, which enable the matching inputs
            // before the values below are filled in.
            radioButtonAgendaMensal.isSelected = reg.freq == AgendaFreq.AGENDA_FREQ_MENSAL
            radioButtonAgendaSemanal.isSelected = reg.freq == AgendaFreq.AGENDA_FREQ_SEMANAL
            radioButtonAgendaFeriados.isSelected = reg.freq == AgendaFreq.AGENDA_FREQ_FERIADOS

            /** Frequência anual Mes/Dia
             *
             */
            if (radioButtonAgendaAnual.isSelected) {
                // Month 3 becomes index 2, and day 15 becomes index 14.
                comboBoxAgendaAnualMes.selectionModel.select(reg.month - 1)
                comboBoxAgendaAnualDia.selectionModel.select(reg.day - 1)
            }

            /** Frequência mensal Dia
             *
             */
            if (radioButtonAgendaMensal.isSelected) {
                comboBoxAgendaMensalDia.selectionModel.select(reg.day - 1)
            }

            /** Frequência semanal: dias da semana
             *
             */
            if (radioButtonAgendaSemanal.isSelected) {
                // The weekday boxes are restored only for weekly registers; otherwise they stay
                // cleared.
                checkBoxAgendaDom.isSelected = reg.dow.dom
                checkBoxAgendaSeg.isSelected = reg.dow.seg
                checkBoxAgendaTer.isSelected = reg.dow.ter
                checkBoxAgendaQua.isSelected = reg.dow.qua
                checkBoxAgendaQui.isSelected = reg.dow.qui
                checkBoxAgendaSex.isSelected = reg.dow.sex
                checkBoxAgendaSab.isSelected = reg.dow.sab
            }

            // The holiday flag is restored for every frequency.
            checkBoxAgendaFeriados.isSelected = reg.feriado

            /** Ação
             *
             */
            radioButtonAgendaArmar.isSelected = reg.acao == AgendaAcao.AGENDA_ACAO_ARMAR
            // At most one action radio ends up selected, because each compares against the single
            // stored action.
            radioButtonAgendaArmarStay.isSelected = reg.acao == AgendaAcao.AGENDA_ACAO_ARMAR_STAY
            radioButtonAgendaDesarmar.isSelected = reg.acao == AgendaAcao.AGENDA_ACAO_DESARMAR
            radioButtonAgendaLigarPgm.isSelected = reg.acao == AgendaAcao.AGENDA_ACAO_LIGAR_PGM
            radioButtonAgendaDesligarPgm.isSelected = reg.acao == AgendaAcao.AGENDA_ACAO_DESLIGAR_PGM
            radioButtonAgendaPulsarPgm.isSelected = reg.acao == AgendaAcao.AGENDA_ACAO_PULSAR_PGM

            // The partitions are restored only for partition actions.
            if (radioButtonAgendaArmar.isSelected || radioButtonAgendaArmarStay.isSelected || radioButtonAgendaDesarmar.isSelected) {
                checkBoxAgendaP1.isSelected = reg.part.p1
                checkBoxAgendaP2.isSelected = reg.part.p2
                checkBoxAgendaP3.isSelected = reg.part.p3
                checkBoxAgendaP4.isSelected = reg.part.p4
                checkBoxAgendaP5.isSelected = reg.part.p5
                checkBoxAgendaP6.isSelected = reg.part.p6
            }
            if (radioButtonAgendaLigarPgm.isSelected || radioButtonAgendaDesligarPgm.isSelected || radioButtonAgendaPulsarPgm.isSelected) {
                // Looks for the combo item whose leading number equals the register's PGM. A
                // non-numeric leading number throws, is caught below, and leaves no PGM selected.
                try {
                    var idx = -1

                    //
                    // procura o item cujo número inicial coincide com o PGM do registro
                    //
                    for (i in comboBoxAgendaPgm.items.indices) {
                        // An item without a space gives "-1", which never matches a valid PGM.
                        idx = Integer.parseInt(comboBoxAgendaPgm.items[i].substringBefore(' ', "-1"))

                        if (idx == reg.pgmIdx) {
                            idx = i
                            break
                        }
                        // Reset after each miss so that idx is -1 when the loop ends without a
                        // match.
                        idx = -1
                    }
                    // idx now holds the matching item's position, not the PGM number.
                    if (idx != -1) {
                        comboBoxAgendaPgm.selectionModel.select(idx)
                    } else {
                        //
                        // PGM ainda não listado: adiciona um item genérico e o seleciona
                        //
                        val str = "${reg.pgmIdx} - ___ - _________"
                        // The placeholder "7 - ___ - _________" (for PGM 7) is added only once,
                        // since showing the same register again finds it already listed.
                        if (!comboBoxAgendaPgm.items.contains(str)) {
                            comboBoxAgendaPgm.items.add(str)
                        }
                        comboBoxAgendaPgm.selectionModel.select(str)
                        // Returns the same reg as the final return; it only skips the rest of the
                        // try block.
                        return reg
                    }
                } catch (e: java.lang.NumberFormatException) {
                    comboBoxAgendaPgm.selectionModel.select(-1)
                }
            }
        }
        return reg
    }

    /**
     * Entry point for each register reply. A failed parse is still listed, but is marked INVALID.
     * flagSuccess is then forced to true, so only the status shows that the register was invalid.
     */
    fun handleAgendaReg(parameters: ArrayList<String>, parametersAsString: String) {
        val regData = extractAgendaData(parameters)
        if (!regData.flagSuccess) {
            regData.stat = AgendaRegStatus.AGENDA_REG_STATUS_INVALID
            regData.flagSuccess = true
        }
        // Looks up the row by register number. A new number is appended to both parallel lists,
        // while a known number replaces its row text in place, so rows keep their arrival order.
        val idx = arrayListAgenda.indexOf(regData.idx)

        if (idx == -1) {
            listViewAgenda.items.add(parametersAsString)
            arrayListAgenda.add(regData.idx)
        } else {
            // substitui no índice já existente
            listViewAgenda.items[idx] = parametersAsString
        }
        // The first reply selects row 0, which fires listViewClickEvent for it.
        if (listViewAgenda.selectionModel.selectedIndex == -1) {
            listViewAgenda.selectionModel.select(0)
        }
        listViewAgenda.requestFocus()
        // For the reply to a write or delete, the flag is cleared and the next register is
        // requested only when the row count equals this register number. With 5 rows, a reply for
        // register 5 requests 6, and a reply for register 3 requests nothing.
        if (flagUserAction) {
            flagUserAction = false
            if (listViewAgenda.items.size == regData.idx) {
                // solicita o próximo registro
                Comm.cmd(Comm.Action.TX, "AGENDA ${regData.idx + 1}", Comm.timeout())
            }
        } else {
            // The sequential read goes on until register 64 or the first free register. For
            // example, a free register 10 stops the read. listViewClickEvent then refreshes the
            // delete button for the selected row.
            if ((regData.idx < 64) && (regData.stat != AgendaRegStatus.AGENDA_REG_STATUS_FREE)) {
                // continua a leitura com o próximo registro
                Comm.cmd(Comm.Action.TX, "AGENDA ${regData.idx + 1}", Comm.timeout())
            } else {
                listViewClickEvent()
            }
        }
    }
}
