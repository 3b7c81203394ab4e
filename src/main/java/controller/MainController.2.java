/*
 * Drives the main configuration window of a JavaFX app for configuring an alarm panel. It holds
 * the FXML-injected controls for several pages: connection/CID, Wi-Fi, alarm, advanced/logger,
 * automation and debug. On first show, shownEvent restores divider positions from AppCfg for this
 * window and for the user, agenda and log controllers reached through Main. When a panel's model
 * and firmware version are known, updateModelDependentComponents enables, disables, relabels or
 * swaps controls here. It then forwards the same update to those sub-controllers. closeEvent stops
 * the shared Timer when the window is closed.
 */
package controller;

import application.Comm;
import application.Main;
import java.util.ResourceBundle;
import java.util.Timer;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.jetbrains.annotations.NonNls;
import util.AppCfg;
import util.Global;
import util.TabPaneIdx;

public class MainController implements Initializable {

	/**
	 * buttonWriteDisable maps this pane's selected index straight onto TabPaneIdx.values(), so the
	 * tab order in the FXML must match the enum's declaration order.
	 */
	@FXML
	public TabPane tabPaneMain;
	@FXML
	public Tab tabUser;
	@FXML
	public Tab tabAgendamento;
	@FXML
	public Tab tabLog;
	@FXML
	public SplitPane splitPaneDebug;
	@FXML
	public Button btnWrite;
	@FXML
	public AnchorPane anchorPaneHeader;
	@FXML
	public Button btnResync;

	@FXML
	public TitledPane titledPaneStatLocalConn;

	/**
	 * Used for every localized label set in this class (seconds suffix, tab titles, alarm
	 * captions), so it must be filled before updateModelDependentComponents or
	 * updateLblAutomTempoPulso runs.
	 */
	private ResourceBundle resourceBundle;

	@FXML
	public TextArea textAreaDebug;

	@FXML
	public Label lblCidServer2;
	@FXML
	public Label lblCidPort2;
	@FXML
	public TextField editCidServer2;
	@FXML
	public TextField editCidPort2;

	@FXML
	public Label lblCidTel;
	@FXML
	public TextField editCidTel1;
	@FXML
	public TextField editCidTel2;

	@FXML
	public CheckBox checkBoxCidForcedDtmfDial;
	@FXML
	public CheckBox checkBoxCidEventoOnOffPgm;
    @FXML
    public CheckBox checkBoxCidEventoSupervisaoPgm;

	@FXML
	public CheckBox checkBoxCidReset;
	@FXML
	public Label labelCidResetTime;
	@FXML
	public TextField textFieldCidResetTime;

	@FXML
	public RadioButton rbCidPriCon1;
	@FXML
	public RadioButton rbCidPriCon2;
	@FXML
	public RadioButton rbCidPriCon3;
	@FXML
	public RadioButton rbCidPriCon4;
	@FXML
	public RadioButton rbCidPriCon5;
	@FXML
	public RadioButton rbCidPriCon6;

	@FXML
	public TitledPane titledPaneCidHeartbeat;

	@FXML
	public CheckBox cbWifiApSsidVisible;

	@FXML
	public CheckBox checkBoxAlarmAvariaSomenteLr;
	@FXML
	public CheckBox checkBoxAlarmMonitorarSireneComFio;
	@FXML
	public CheckBox checkBoxAlarmBuzzerSireneComFio;
	@FXML
	public CheckBox checkBoxAlarmBuzzerBateriaAusente;
	@FXML
	public CheckBox checkBoxAlarmBuzzerTempoEntrada;
	@FXML
	public Label labelAlarmBeepTempoEntrada;
	@FXML
	public CheckBox checkBoxAlarmSireneTempoEntrada;
	@FXML
	public CheckBox checkBoxAlarmBuzzerTamper;
	@FXML
	public CheckBox checkBoxAlarmBuzzerQuedaEnergia;
	@FXML
	public CheckBox checkBoxAlarmTamperSensEnabled;
	@FXML
	public CheckBox checkBoxAlarmTamper24Horas;
	@FXML
	public CheckBox checkBoxAlarmArmeForcado;
	@FXML
	public Label labelAlarmArmeForcado;
	@FXML
	public TextField textFieldAlarmArmeForcado;
	@FXML
	public Label labelAlarmTempoRearmeAuto;
	@FXML
	public Label labelAlarmTempoEntradaSaida;
	@FXML
	public GridPane gridPaneAlarmEntradaSaida;
	@FXML
	public Label labelAlarmDebounceAc;
	@FXML
	public TextField textFieldAlarmDebounceAc;
	@FXML
	public Label lblAlarmMaxCiclos;
	@FXML
	public Label lblAlarmTempoAvaria;
	@FXML
	public Label lblAlarmTempoPortao;
	@FXML
	public Label lblAlarmPadraoSensorAbertura;

	@FXML
	public RadioButton radioButtonAdvLoggerLocal;
	@FXML
	public Label labelAdvEthernetDebugPort;
	@FXML
	public TextField textFieldAdvEthernetDebugPort;
	@FXML
	public Label labelAdvWifiDebugPort;
	@FXML
	public TextField textFieldAdvWifiDebugPort;
	@FXML
	public RadioButton radioButtonAdvLoggerRemote;
	@FXML
	public Label labelAdvLoggerUrl;
	@FXML
	public TextField textFieldAdvLoggerUrl;
	@FXML
	public Label labelAdvLoggerPortEthernet;
	@FXML
	public Label labelAdvLoggerPortWifi;
	@FXML
	public Label labelAdvLoggerPortGprs;
	@FXML
	public TextField textFieldAdvLoggerPortEthernet;
	@FXML
	public TextField textFieldAdvLoggerPortWifi;
	@FXML
	public TextField textFieldAdvLoggerPortGprs;
	@FXML
	public Label labelAdvLoggerMaxDays;
	@FXML
	public TextField textFieldAdvLoggerMaxDays;
	@FXML
	private TextField textFieldAdvAtFirmware;

	@FXML
	public SplitPane splitPaneDev;
	@FXML
	public SplitPane splitPaneAutom;

	/**
	 * Created with the controller and cancelled in closeEvent; a java.util.Timer cannot schedule
	 * new tasks once cancelled.
	 */
	private Timer timerObjCadRemoto = new Timer();

	@FXML
	private Label lblAutomTempoPulso;

	@FXML
	private TextField editAutomTempoPulso;

	/**
	 * Called when the window is first shown, after Main has created the user, agenda and log
	 * controllers, because it writes into their split panes.
	 */
	public void shownEvent() {
		@NonNls String strDebug = "------- - ***** VettiConfig iniciado\r\n\r\n";
		AppCfg.showDebugString(strDebug);

		// Consolas is a Windows font, so macOS gets Monaco at a slightly smaller size to keep the
		// debug text monospaced.
		if (Global.Companion.isMac()) {
			textAreaDebug.setFont(Font.font("Monaco", FontWeight.NORMAL, 12));
		} else {
			textAreaDebug.setFont(Font.font("Consolas", FontWeight.NORMAL, 13));
		}

		// Each split pane gets back the single divider position stored by AppCfg, so the layout
		// the user left is restored on start.
		Double posDebug = AppCfg.getMainSplitPaneDebugPosAsDouble();
		splitPaneDebug.setDividerPositions(posDebug);

		Double pos = AppCfg.getMainSplitPaneDevPosAsDouble();
		splitPaneDev.setDividerPositions(pos);

		pos = AppCfg.getMainSplitPaneAutomPosAsDouble();
		splitPaneAutom.setDividerPositions(pos);

		pos = AppCfg.getUserSplitPanePosAsDouble();
		Main.userController.splitPaneUser.setDividerPositions(pos);

		pos = AppCfg.getAgendaSplitPanePosAsDouble();
		Main.agendaController.splitPaneAgenda.setDividerPositions(pos);

		pos = AppCfg.getLogSplitPanePosAsDouble();
		Main.logController.splitPaneLog.setDividerPositions(pos);

		// Pre-fills the firmware update field with the file name stored in the configuration.
		textFieldAdvAtFirmware.setText(AppCfg.getFtpFileName());
		// When TCP auto-start is configured, the connection dialog opens as soon as the main
		// window appears.
		if (AppCfg.isTcpAutoStart()) {
			Main.stageTcpDialog.show();
		}
		// Moves focus to the header so no input field starts focused.
		anchorPaneHeader.requestFocus();
	}
	/**
	 * Stops any tasks still scheduled on timerObjCadRemoto, which would otherwise keep running.
	 */
	public void closeEvent() {
		timerObjCadRemoto.cancel();
	}

	public void resizeEvent() {
	}

	/**
	 * Exactly one of the two logger modes is meant to be active. The local debug-port fields are
	 * enabled only with Local selected, and the URL, per-interface port and max-days fields only
	 * with Remote selected. If neither is selected, both groups are disabled.
	 */
	private void handleRadioButtonLoggerClick() {
		boolean localDisabled = !radioButtonAdvLoggerLocal.isSelected();
		boolean remoteDisabled = !radioButtonAdvLoggerRemote.isSelected();

		labelAdvEthernetDebugPort.setDisable(localDisabled);
		textFieldAdvEthernetDebugPort.setDisable(localDisabled);
		labelAdvWifiDebugPort.setDisable(localDisabled);
		textFieldAdvWifiDebugPort.setDisable(localDisabled);

		labelAdvLoggerUrl.setDisable(remoteDisabled);
		textFieldAdvLoggerUrl.setDisable(remoteDisabled);
		labelAdvLoggerPortEthernet.setDisable(remoteDisabled);
		textFieldAdvLoggerPortEthernet.setDisable(remoteDisabled);
		labelAdvLoggerPortWifi.setDisable(remoteDisabled);
		textFieldAdvLoggerPortWifi.setDisable(remoteDisabled);
		labelAdvLoggerPortGprs.setDisable(remoteDisabled);
		textFieldAdvLoggerPortGprs.setDisable(remoteDisabled);
		labelAdvLoggerMaxDays.setDisable(remoteDisabled);
		textFieldAdvLoggerMaxDays.setDisable(remoteDisabled);
	}
	/**
	 * Changes the Write button only if the caller's page is the tab on screen, so a page in the
	 * background cannot toggle it. A tab must be selected: an index of -1 would fail the values()
	 * lookup.
	 */
	public void buttonWriteDisable(TabPaneIdx idx, Boolean flagDisable) {
		TabPaneIdx tabPaneIdx = TabPaneIdx.values()[tabPaneMain.getSelectionModel().getSelectedIndex()];
		if (tabPaneIdx == idx) {
			btnWrite.setDisable(flagDisable);
		}
	}

	/**
	 * checkAutomTempoPulso turns the text into an int, and the label shows its unit. Zero clears
	 * the label. Values of 60000 and up carry milliseconds offset by 60000, so 60250 shows "(250
	 * ms)". A value of 1 gets the singular word, and any other value the plural.
	 */
	private void updateLblAutomTempoPulso() {
		int tempoPulso = AppCfg.checkAutomTempoPulso(editAutomTempoPulso.getText());
		if (tempoPulso == 0) {
			lblAutomTempoPulso.setText("");
		} else if (tempoPulso >= 60000) {
			@NonNls String txt1 = "(%d ms)";
			lblAutomTempoPulso.setText(String.format(txt1, tempoPulso - 60000));
		} else if (tempoPulso == 1) {
			lblAutomTempoPulso.setText(resourceBundle.getString("segundo"));
		} else {
			lblAutomTempoPulso.setText(resourceBundle.getString("segundos"));
		}
	}


	/**
	 * model.ordinal() and ver together decide which features the panel firmware supports. Each
	 * control is then set to match, and the whole method re-applies all states on every call.
	 */
	public void updateModelDependentComponents(Comm.Model model, int ver) {
		int mod = model.ordinal();

		// Each flag follows one pattern: ordinal 5 needs ver at or above the first number, ordinal
		// 6 the second, and ordinal 7 or higher always passes. Example: mod 5, ver 518 sets
		// agendamento and logger but not v519_v608. Ordinals below 5 never pass.
		boolean flagCentralComAgendamento = (mod == 5 && ver >= 516) || (mod == 6 && ver >= 605) || (mod >= 7);
		boolean flagCentralComLogger = (mod == 5 && ver >= 517) || (mod == 6 && ver >= 606) || (mod >= 7);
		boolean flagCentral_v519_v608 = (mod == 5 && ver >= 519) || (mod == 6 && ver >= 608) || (mod >= 7);
		boolean flagCentral_v520_v609 = (mod == 5 && ver >= 520) || (mod == 6 && ver >= 609) || (mod >= 7);
		boolean flagCentral_v553_v653 = (mod == 5 && ver >= 553) || (mod == 6 && ver >= 653) || (mod >= 7);
		boolean flagCentral_v554_v654 = (mod == 5 && ver >= 554) || (mod == 6 && ver >= 654) || (mod >= 7);
		boolean flagCentral_v556_v656 = (mod == 5 && ver >= 556) || (mod == 6 && ver >= 656) || (mod >= 7);
		boolean flagCentral_v559_v659 = (mod == 5 && ver >= 559) || (mod == 6 && ver >= 659) || (mod >= 7);
		boolean flagCentralComCodCliente = (mod == 5 && ver >= 551) || (mod == 6 && ver >= 651) || (mod >= 7);

		// This test uses only the version and the link type, not the model: the local connection
		// status pane shows only for ver 659 or later over TCP.
		titledPaneStatLocalConn.setVisible((ver >= 659) && Comm.isTCP());

		checkBoxCidForcedDtmfDial.setDisable(!flagCentral_v520_v609);
		checkBoxCidEventoOnOffPgm.setDisable(!flagCentralComAgendamento);
        checkBoxCidEventoSupervisaoPgm.setDisable(!flagCentral_v553_v653);
		checkBoxCidReset.setDisable(!flagCentral_v556_v656);
		labelCidResetTime.setDisable(!flagCentral_v556_v656);
		textFieldCidResetTime.setDisable(!flagCentral_v556_v656);
		titledPaneCidHeartbeat.setDisable(!flagCentral_v559_v659);

		// From SMARTALARM32_V1 onward, DTMF is added to each connection-priority option and the
		// phone number fields become editable. Older models get the three-link texts and locked
		// phone fields.
		if (model.ordinal() >= Comm.Model.SMARTALARM32_V1.ordinal()) {
			@NonNls String txt1 = "Ethernet + Wi-Fi + GPRS + DTMF";
			@NonNls String txt2 = "Ethernet + GPRS + Wi-Fi + DTMF";
			@NonNls String txt3 = "Wi-Fi + Ethernet + GPRS + DTMF";
			@NonNls String txt4 = "Wi-Fi + GPRS + Ethernet + DTMF";
			@NonNls String txt5 = "GPRS + Ethernet + Wi-Fi + DTMF";
			@NonNls String txt6 = "GPRS + Wi-Fi + Ethernet + DTMF";
			rbCidPriCon1.setText(txt1);
			rbCidPriCon2.setText(txt2);
			rbCidPriCon3.setText(txt3);
			rbCidPriCon4.setText(txt4);
			rbCidPriCon5.setText(txt5);
			rbCidPriCon6.setText(txt6);
			lblCidTel.setDisable(false);
			editCidTel1.setDisable(false);
			editCidTel2.setDisable(false);
		}
		else {
			@NonNls String txt1 = "Ethernet + Wi-Fi + GPRS";
			@NonNls String txt2 = "Ethernet + GPRS + Wi-Fi";
			@NonNls String txt3 = "Wi-Fi + Ethernet + GPRS";
			@NonNls String txt4 = "Wi-Fi + GPRS + Ethernet";
			@NonNls String txt5 = "GPRS + Ethernet + Wi-Fi";
			@NonNls String txt6 = "GPRS + Wi-Fi + Ethernet";
			rbCidPriCon1.setText(txt1);
			rbCidPriCon2.setText(txt2);
			rbCidPriCon3.setText(txt3);
			rbCidPriCon4.setText(txt4);
			rbCidPriCon5.setText(txt5);
			rbCidPriCon6.setText(txt6);
			lblCidTel.setDisable(true);
			editCidTel1.setDisable(true);
			editCidTel2.setDisable(true);
		}

		// The second server/port, the resync button and auto-update are all enabled together, only
		// from SMARTALARM32_V3 onward.
		if (model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
			lblCidServer2.setDisable(false);
			editCidServer2.setDisable(false);
			lblCidPort2.setDisable(false);
			editCidPort2.setDisable(false);
			btnResync.setDisable(false);
			checkBoxAdvAutoUpdate.setDisable(false);
		}
		else {
			lblCidServer2.setDisable(true);
			editCidServer2.setDisable(true);
			lblCidPort2.setDisable(true);
			editCidPort2.setDisable(true);
			btnResync.setDisable(true);
			checkBoxAdvAutoUpdate.setDisable(true);
		}

		checkBoxAdvPreservarSenha.setDisable(!flagCentral_v554_v654);
		checkBoxAdvAppConnectionAllowed.setDisable(!flagCentral_v559_v659);

		labelAdvEmpresa.setDisable(!flagCentral_v554_v654);
		textFieldAdvEmpresa.setDisable(!flagCentral_v554_v654);

		// Needs both a model of SMARTALARM32_V4 or later and firmware 422 or later.
		cbWifiApSsidVisible.setDisable(model.ordinal() < Comm.Model.SMARTALARM32_V4.ordinal() || ver < 422);

		// Newer firmware uses a grid of separate entry/exit times instead of the single text
		// field, and the caption text changes with it.
		if (flagCentral_v559_v659) {
			textFieldAlarmTempoEntradaSaida.setVisible(false);
			gridPaneAlarmEntradaSaida.setVisible(true);
			labelAlarmTempoEntradaSaida.setText(resourceBundle.getString("alarme_configpainel_entrada_saida"));
		} else {
			textFieldAlarmTempoEntradaSaida.setVisible(true);
			gridPaneAlarmEntradaSaida.setVisible(false);
			labelAlarmTempoEntradaSaida.setText(resourceBundle.getString("alarme_configpainel_armedisparo"));
		}
		labelAlarmDebounceAc.setDisable(!flagCentral_v559_v659);
		textFieldAlarmDebounceAc.setDisable(!flagCentral_v559_v659);

		// These use raw version numbers instead of the per-model flags, so they compare ver the
		// same way for every model.
		checkBoxAlarmMonitorarSireneComFio.setDisable(ver < 603);
		checkBoxAlarmBuzzerQuedaEnergia.setDisable(ver < 603);
		checkBoxAlarmBuzzerTamper.setDisable(ver < 603);
		checkBoxAlarmBuzzerSireneComFio.setDisable(ver < 603);
		checkBoxAlarmBuzzerBateriaAusente.setDisable(ver < 654);
		// Enabled only when the version is exactly 514.
		checkBoxAlarmAvariaSomenteLr.setDisable(ver != 514);

		labelAlarmBeepTempoEntrada.setDisable(!flagCentral_v519_v608);
		checkBoxAlarmBuzzerTempoEntrada.setDisable(!flagCentral_v519_v608);
		checkBoxAlarmSireneTempoEntrada.setDisable(!flagCentral_v519_v608);

		checkBoxAlarmTamperSensEnabled.setDisable(!flagCentralComLogger);
		// Without logger support the tamper option cannot be changed, so it is forced on to keep
		// the stored value consistent.
		if (! flagCentralComLogger) {
			checkBoxAlarmTamperSensEnabled.setSelected(true);
		}

		checkBoxAlarmTamper24Horas.setDisable(ver < 514);

		checkBoxAlarmArmeForcado.setDisable(ver < 514);
		// The forced-arm label and field are disabled only on versions below 514 with the checkbox
		// cleared. With the box ticked, they stay enabled even on older firmware.
		labelAlarmArmeForcado.setDisable(ver < 514 && !checkBoxAlarmArmeForcado.isSelected());
		textFieldAlarmArmeForcado.setDisable(ver < 514 && !checkBoxAlarmArmeForcado.isSelected());

		// Max cycles is disabled first, so it only ends up enabled when the SMARTALARM32_V5 check
		// and ver 510 both pass below.
		lblAlarmMaxCiclos.setDisable(true);
		editAlarmMaxCiclos.setDisable(true);
		if (model.ordinal() >= Comm.Model.SMARTALARM32_V5.ordinal()) {
			lblAlarmTempoPortao.setDisable(false);
			editAlarmTempoPortao.setDisable(false);
			if (ver >= 510) {
				lblAlarmMaxCiclos.setDisable(false);
				editAlarmMaxCiclos.setDisable(false);
			}
		}
		else {
			lblAlarmTempoPortao.setDisable(true);
			editAlarmTempoPortao.setDisable(true);
		}

		// Below SMARTALARM32_V4 the sensor-default controls are not touched, so they keep whatever
		// state they had before.
		if (model.ordinal() >= Comm.Model.SMARTALARM32_V4.ordinal()) {
			if (ver >= 426) {
				lblAlarmPadraoSensorAbertura.setDisable(false);
				rbAlarmPadraoSensorAberto.setDisable(false);
				rbAlarmPadraoSensorFechado.setDisable(false);
			} else {
				lblAlarmPadraoSensorAbertura.setDisable(true);
				rbAlarmPadraoSensorAberto.setDisable(true);
				rbAlarmPadraoSensorFechado.setDisable(true);
			}
		}

		// This is the reverse of the other tests: the fault-time field is disabled from version
		// 515 onward.
		lblAlarmTempoAvaria.setDisable(ver >= 515);
		editAlarmTempoAvaria.setDisable(ver >= 515);

		titledPaneAlarmSupRf.setDisable(ver < 515);
		titledPaneModoArmeStay.setDisable(!flagCentral_v553_v653);
		titledPaneAlarmTeclado.setDisable(!flagCentral_v553_v653);
		titledPaneAlarmTempoBotaoPanico.setDisable(!flagCentral_v553_v653);
		titledPaneAlarmSirComFioPart.setDisable(!flagCentral_v554_v654);
		titledPaneAlarmSinalVidaLr.setDisable(ver < 514);
		titledPaneAlarmPresencaLr.setDisable(!flagCentral_v519_v608);

		// Partition 1 rearm time is always editable. Partitions 2 to 6 need version 514, which
		// also changes the caption from rearm to auto-arm time.
		labelAlarmTempoRearmeAutoP1.setDisable(false);
		textFieldAlarmTempoRearmeAutoP1.setDisable(false);
		if (ver < 514) {
			labelAlarmTempoRearmeAuto.setText(resourceBundle.getString("alarme_configpainel_rearme"));
		} else {
			labelAlarmTempoRearmeAuto.setText(resourceBundle.getString("alarme_configpainel_tempoarmeautomatico"));
		}
		labelAlarmTempoRearmeAutoP2.setDisable(ver < 514);
		textFieldAlarmTempoRearmeAutoP2.setDisable(ver < 514);
		labelAlarmTempoRearmeAutoP3.setDisable(ver < 514);
		textFieldAlarmTempoRearmeAutoP3.setDisable(ver < 514);
		labelAlarmTempoRearmeAutoP4.setDisable(ver < 514);
		textFieldAlarmTempoRearmeAutoP4.setDisable(ver < 514);
		labelAlarmTempoRearmeAutoP5.setDisable(ver < 514);
		textFieldAlarmTempoRearmeAutoP5.setDisable(ver < 514);
		labelAlarmTempoRearmeAutoP6.setDisable(ver < 514);
		textFieldAlarmTempoRearmeAutoP6.setDisable(ver < 514);
		labelAlarmRearmTime.setDisable(!flagCentral_v559_v659);
		gridPaneAlarmRearmTime.setDisable(!flagCentral_v559_v659);

		// The tab contents are set again each time, so the Agendamento tab can switch between the
		// armed-program page and the agenda page when a different panel is read.
		tabUser.setText(resourceBundle.getString("usuarios"));
		tabUser.setContent(parentUser);

		if (!flagCentralComAgendamento) {
			tabAgendamento.setText(resourceBundle.getString("arme_programado"));
			tabAgendamento.setContent(parentArmeProg);
		} else {
			tabAgendamento.setText(resourceBundle.getString("agendamento"));
			tabAgendamento.setContent(parentAgenda);
		}

		tabLog.setText(resourceBundle.getString("buffer"));
		tabLog.setContent(parentLog);

		// Stay zones start at SMARTALARM32_V2 and gate zones at SMARTALARM32_V5. The deactivate
		// button shows only on models before V2.
		cbDevZoneStay.setDisable(model.ordinal() < Comm.Model.SMARTALARM32_V2.ordinal());
		cbDevZonePortao.setDisable(model.ordinal() < Comm.Model.SMARTALARM32_V5.ordinal());
		btnDevDeactivate.setVisible(model.ordinal() < Comm.Model.SMARTALARM32_V2.ordinal());

		titledPaneAdvSpecialCmd.setDisable(model.ordinal() < Comm.Model.SMARTALARM32_V5.ordinal());
		titledPaneAdvAtFirmware.setDisable(model.ordinal() < Comm.Model.SMARTALARM32_V5.ordinal());
		titledPaneAdvGsmIpv6.setDisable(!flagCentral_v553_v653);
		titledPaneAdvCustomerCode.setDisable(!flagCentralComCodCliente);

		// Without logger support the selection is forced to Local and Remote is locked, so the
		// panel never gets a remote logger setting it cannot use.
		if (flagCentralComLogger) {
			radioButtonAdvLoggerRemote.setDisable(false);
		} else {
			radioButtonAdvLoggerLocal.setSelected(true);
			radioButtonAdvLoggerRemote.setDisable(true);
		}

		// Sub-controllers are updated last, and only the one whose page was placed in the
		// Agendamento tab above (agenda or armed program) receives the model.
		Main.userController.updateModelDependentComponents(model, ver);

		Main.logController.updateModelDependentComponents();

		if (!flagCentralComAgendamento) {
			Main.armeProgController.updateModelDependentComponents(model);
		} else {
			Main.agendaController.updateModelDependentComponents(model, ver);
		}
	}
}
