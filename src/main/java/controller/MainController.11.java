/*
 * Drives the alarm-timing and advanced-settings parts of a panel configuration screen, and routes
 * user, schedule and log actions to other controllers held in Main. Each action looks up the
 * connected device's model ordinal and firmware version through Comm and derives feature flags
 * from them, so one button can send different command sets to different devices. Reads clear the
 * advanced fields and then send parameter queries; writes collect values from the JavaFX controls
 * and send them as "PAR" commands, each with the shared timeout. The LR supervision time is kept
 * in its text field in units of 64, and the life-signal radio buttons raise it to a minimum that
 * depends on the chosen interval.
 */
package controller;

import static application.Comm.Action.TX;
import static application.Comm.timeout;

import application.Comm;
import application.Main;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;

import util.AppCfg;
import util.Global;
import util.TabPaneIdx;

public class MainController implements Initializable {
	@FXML public RadioButton rbCidPriCon1;
	@FXML public RadioButton rbCidPriCon2;
	@FXML public RadioButton rbCidPriCon3;
	@FXML public RadioButton rbCidPriCon4;
	@FXML public RadioButton rbCidPriCon5;
	@FXML public RadioButton rbCidPriCon6;
	//////////////
	// Outras configurações
	@FXML public TextField editAlarmTempoAvaria;
	// Alarme Supervisão RF LR
	@FXML public RadioButton radioButtonAlarmSupRfLrDes;
	@FXML public RadioButton radioButtonAlarmSupRfLrAtivada;
	@FXML public TextField textFieldAlarmSupRfLrTempo;
	// Intervalo sinal de vida LR
	@FXML public RadioButton radioButtonAlarmSinalVidaLr1;
	@FXML public RadioButton radioButtonAlarmSinalVidaLr2;
	@FXML public RadioButton radioButtonAlarmSinalVidaLr4;
	@FXML public RadioButton radioButtonAlarmSinalVidaLr8;
	@FXML public RadioButton radioButtonAlarmSinalVidaLr12;
	@FXML public RadioButton radioButtonAlarmSinalVidaLr24;
	//////////////
	// Configurações adicionais
	@FXML public CheckBox checkBoxAdvBetaTest;
	@FXML public CheckBox checkBoxAdvAutoUpdate;
	@FXML public CheckBox checkBoxAdvPreservarSenha;
	@FXML public CheckBox checkBoxAdvAppConnectionAllowed;
	@FXML public TextField textFieldAdvEmpresa;
	@FXML public RadioButton radioButtonAdvLoggerLocal;
	@FXML public TextField textFieldAdvEthernetDebugPort;
	@FXML public TextField textFieldAdvWifiDebugPort;
	@FXML public RadioButton radioButtonAdvLoggerRemote;
	@FXML public TextField textFieldAdvLoggerUrl;
	@FXML public TextField textFieldAdvLoggerPortEthernet;
	@FXML public TextField textFieldAdvLoggerPortWifi;
	@FXML public TextField textFieldAdvLoggerPortGprs;
	@FXML public TextField textFieldAdvLoggerMaxDays;
	@FXML public Label labelAdvLoggerTimestamp;
	@FXML public TextField textFieldAdvMnsEthernetIp;
	@FXML public TextField textFieldAdvMnsEthernetPort;
	@FXML public TextField textFieldAdvMnsWifiIp;
	@FXML public TextField textFieldAdvMnsWifiPort;
	@FXML public RadioButton rbAdvSnifferOff;
	@FXML public RadioButton rbAdvSnifferPlusCid;
	@FXML public RadioButton rbAdvSnifferOnly;
	@FXML public RadioButton rbAdvDatabaseOnly;
	@FXML public CheckBox checkBoxAdvGsmIpv6;
	@FXML public TextField textFieldAdvGsmIpv6Url;
	@FXML public TextField textFieldAdvGsmIpv6Addr;
	@FXML private Button buttonAdvGsmIpv6;
	@FXML public ComboBox<String> comboBoxAdvCustomerCode;

	/**
	 * Turns a raw supervision time into a count of 64-unit steps, rounded up and capped at 24, and
	 * checks the matching radio button. The loop stops at the first multiple of 64 that reaches
	 * the value, so 100 fails at 64, stops at 128 and shows 2, and 64 shows 1. Zero checks the
	 * disabled button and empties the field. A negative value stops at the first step and shows 1.
	 */
	public void setTextFieldAlarmSupRfLrTempoValue(int newValue) {
		if (newValue != 0) {
			radioButtonAlarmSupRfLrAtivada.setSelected(true);
			int adjustedVal = 0;
			// Arredonda o valor para cima em fatores de 64
			for (int i = 1; i <= 24; i++) { // Valor máximo = 24
				adjustedVal = (i * 64);
				if (newValue <= adjustedVal) {
					adjustedVal = i;
					break;
				}
			}
			// The cap only applies when the loop ends without a break, which leaves 24 * 64 = 1536
			// in adjustedVal; any value above 1536 therefore shows 24.
			if (adjustedVal > 24) {
				adjustedVal = 24;
			}
			textFieldAlarmSupRfLrTempo.setText(String.valueOf(adjustedVal));
		} else {
			radioButtonAlarmSupRfLrDes.setSelected(true);
			textFieldAlarmSupRfLrTempo.clear();
		}
	}
	/**
	 * Runs only for firmware 514 and later. On 515 and later the time comes from the LR
	 * supervision field, which holds 64-unit steps, and is multiplied by 64; it is zero when the
	 * disabled button is checked. Older firmware reads editAlarmTempoAvaria as a raw number. Text
	 * that does not parse becomes 0, and a zero time is left as it is. Example: the field shows 1,
	 * giving 64; choosing the 4 button raises it to 256, and the setter then shows 4.
	 */
	@FXML
	private void actionRadioButtonAlarmSinalVidaLr(ActionEvent event) {
		// Ajusta para o mínimo do intervalo selecionado se o valor for menor
		int version = Comm.getVersion();
		if (version >= 514) {
			int tempoAvaria;
			try {
				if (version >= 515) {
					// Verifica radiobutton, para limpar
					if (radioButtonAlarmSupRfLrDes.isSelected()) {
						tempoAvaria = 0;
					} else {
						tempoAvaria = Integer.parseInt(textFieldAlarmSupRfLrTempo.getText());
						tempoAvaria *= 64;
					}
				} else {
					tempoAvaria = Integer.parseInt(editAlarmTempoAvaria.getText());
				}
			} catch (NumberFormatException e) {
				tempoAvaria = 0;
			}
			if (tempoAvaria > 0) {
				// Buttons are matched by identity with the event source, so only the clicked
				// button's floor applies. Each floor is 64 times the interval in the button name,
				// from 64 for 1 up to 1536 for 24.
				if (event.getSource() == radioButtonAlarmSinalVidaLr1 && tempoAvaria < 64) {
					tempoAvaria = 64;
				}
				if (event.getSource() == radioButtonAlarmSinalVidaLr2 && tempoAvaria < 128) {
					tempoAvaria = 128;
				}
				if (event.getSource() == radioButtonAlarmSinalVidaLr4 && tempoAvaria < 256) {
					tempoAvaria = 256;
				}
				if (event.getSource() == radioButtonAlarmSinalVidaLr8 && tempoAvaria < 512) {
					tempoAvaria = 512;
				}
				if (event.getSource() == radioButtonAlarmSinalVidaLr12 && tempoAvaria < 768) {
					tempoAvaria = 768;
				}
				if (event.getSource() == radioButtonAlarmSinalVidaLr24 && tempoAvaria < 1536) {
					tempoAvaria = 1536;
				}
				// On 515 and later the value goes back through the setter, which converts it back
				// into steps, so 1536 is shown as 24. Older firmware gets the raw value.
				if (version >= 515) {
					setTextFieldAlarmSupRfLrTempoValue(tempoAvaria);
				} else {
					editAlarmTempoAvaria.setText(String.valueOf(tempoAvaria));
				}
			}
		}
	}

	private void clearUser() {
		Main.userController.clearUser();
	}
	/**
	 * Uses the same schedule-support test as the read and write actions, so the controller that is
	 * cleared is the one that will be filled.
	 */
	private void clearAgendamento() {
		int version = Comm.getVersion();
		int mod = Comm.getModel().ordinal();
		// The flag is true for model ordinal 5 from version 516, for ordinal 6 from version 605,
		// and for ordinal 7 or above at any version. When it is false, armeProgController handles
		// schedules instead of agendaController.
		boolean flagCentralComAgendamento = (mod == 5 && version >= 516) || (mod == 6 && version >= 605) || (mod >= 7);
		if (!flagCentralComAgendamento) Main.armeProgController.clearAgendamento();
		else Main.agendaController.clearAgendamento();
	}
	/**
	 * When the device does not support users (model 5 below 550, model 6 below 650, or ordinals
	 * below 5), nothing happens and nothing is reported.
	 */
	public void actionBtnReadUser() {
		int version = Comm.getVersion();
		int mod = Comm.getModel().ordinal();
		boolean flagCentralComUser = (mod == 5 && version >= 550) || (mod == 6 && version >= 650) || (mod >= 7);
		if (flagCentralComUser) Main.userController.readUser();
	}
	public void actionBtnReadAgendamento() {
		int version = Comm.getVersion();
		int mod = Comm.getModel().ordinal();
		boolean flagCentralComAgendamento = (mod == 5 && version >= 516) || (mod == 6 && version >= 605) || (mod >= 7);
		if (!flagCentralComAgendamento) Main.armeProgController.readAgendamento();
		else Main.agendaController.readAgendamento();
	}
	/**
	 * Uses the same user-support test as the read, so a device that cannot be read for users is
	 * never written either.
	 */
	public void actionBtnWriteUser() {
		int version = Comm.getVersion();
		int mod = Comm.getModel().ordinal();
		boolean flagCentralComUser = (mod == 5 && version >= 550) || (mod == 6 && version >= 650) || (mod >= 7);
		if (flagCentralComUser) Main.userController.writeUser();
	}
	public void actionBtnWriteAgendamento() {
		int version = Comm.getVersion();
		int mod = Comm.getModel().ordinal();
		boolean flagCentralComAgendamento = (mod == 5 && version >= 516) || (mod == 6 && version >= 605) || (mod >= 7);
		if (!flagCentralComAgendamento) Main.armeProgController.writeAgendamento();
		else Main.agendaController.writeAgendamento();
	}
	private void clearLog() {
		Main.logController.clearLog();
	}
	/**
	 * NONE asks for the full log; any other tab index asks for status only.
	 */
	public void actionBtnReadLog(TabPaneIdx tabPaneIdx) {
		if (tabPaneIdx == TabPaneIdx.NONE) Main.logController.readLog();
		else Main.logController.readStatus();
	}
	/**
	 * Puts every advanced control back to an empty, unselected state before a read. The
	 * logger-support test matches the one in actionBtnReadAdv.
	 */
	private void clearAdv() {
		int mod = Comm.getModel().ordinal();
		int ver = Comm.getVersion();
		boolean flagCentralComLogger = (mod == 5 && ver >= 517) || (mod == 6 && ver >= 606) || (mod >= 7);
		// Advanced settings
		checkBoxAdvAutoUpdate.setSelected(false);
		checkBoxAdvBetaTest.setSelected(false);
		checkBoxAdvPreservarSenha.setSelected(false);
		checkBoxAdvAppConnectionAllowed.setSelected(false);
		textFieldAdvEmpresa.clear();
		textFieldAdvMnsEthernetIp.clear();
		textFieldAdvMnsEthernetPort.clear();
		textFieldAdvMnsWifiIp.clear();
		textFieldAdvMnsWifiPort.clear();
		checkBoxAdvGsmIpv6.setSelected(false);
		textFieldAdvGsmIpv6Url.clear();
		// The IPv6 URL, address and button are disabled as well as cleared, and the IPv6 checkbox
		// is unchecked.
		textFieldAdvGsmIpv6Url.setDisable(true);
		textFieldAdvGsmIpv6Addr.clear();
		textFieldAdvGsmIpv6Addr.setDisable(true);
		buttonAdvGsmIpv6.setDisable(true);
		comboBoxAdvCustomerCode.setPromptText("");
		// Index -1 leaves no customer code selected, and the prompt is emptied so no earlier value
		// shows through.
		comboBoxAdvCustomerCode.getSelectionModel().select(-1);
		// Local logging is preselected only on devices without logger support. Both logger buttons
		// are set before handleRadioButtonLoggerClick runs, so that call sees the reset selection.
		radioButtonAdvLoggerLocal.setSelected(!flagCentralComLogger); // Assume modo local sem logger remoto
		radioButtonAdvLoggerRemote.setSelected(false);
		handleRadioButtonLoggerClick();
		textFieldAdvEthernetDebugPort.clear();
		textFieldAdvWifiDebugPort.clear();
		textFieldAdvLoggerUrl.clear();
		textFieldAdvLoggerPortEthernet.clear();
		textFieldAdvLoggerPortWifi.clear();
		textFieldAdvLoggerPortGprs.clear();
		textFieldAdvLoggerMaxDays.clear();
		labelAdvLoggerTimestamp.setText("");
		// With every priority and sniffer button unchecked, no mode is selected until a read sets
		// one. A write in that state sends no sniffer command.
		rbCidPriCon1.setSelected(false);
		rbCidPriCon2.setSelected(false);
		rbCidPriCon3.setSelected(false);
		rbCidPriCon4.setSelected(false);
		rbCidPriCon5.setSelected(false);
		rbCidPriCon6.setSelected(false);
		rbAdvSnifferOff.setSelected(false);
		rbAdvSnifferPlusCid.setSelected(false);
		rbAdvSnifferOnly.setSelected(false);
		rbAdvDatabaseOnly.setSelected(false);
	}
	/**
	 * Clears first, so values from an earlier read do not remain in fields this device's version
	 * does not query. The queries carry no value and no reply is handled in this method.
	 */
	public void actionBtnReadAdv() {
		clearAdv();
		Comm.Model model = Comm.getModel();
		int mod = Comm.getModel().ordinal();
		int ver = Comm.getVersion();
		// Each flag is true for model ordinal 5 from the 5xx version named, for ordinal 6 from the
		// matching 6xx version, and for ordinal 7 or above at any version.
		boolean flagCentral_v553_v653 = (mod == 5 && ver >= 553) || (mod == 6 && ver >= 653) || (mod >= 7);
		boolean flagCentral_v554_v654 = (mod == 5 && ver >= 554) || (mod == 6 && ver >= 654) || (mod >= 7);
		boolean flagCentral_v559_v659 = (mod == 5 && ver >= 559) || (mod == 6 && ver >= 659) || (mod >= 7);
		boolean flagCentralComLogger = (mod == 5 && ver >= 517) || (mod == 6 && ver >= 606) || (mod >= 7);
		boolean flagCentralComCodCliente = (mod == 5 && ver >= 551) || (mod == 6 && ver >= 651) || (mod >= 7);
		// Models from SMARTALARM32_V3 onward are addressed with eight-character parameter
		// identifiers. Earlier models use the four short numeric ones in the else branch.
		if (model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
			// Leitura para modelos a partir do SMARTALARM32_V3
			// Advanced settings
			Comm.cmd(TX, "PAR 91050000", timeout());
			Comm.cmd(TX, "PAR 91100000", timeout());
			if (flagCentral_v554_v654) {
				Comm.cmd(TX, "PAR 91230000", timeout());
				Comm.cmd(TX, "PAR E1100000", timeout());
			}
			if (flagCentral_v559_v659) {
				Comm.cmd(TX, "PAR 91250000", timeout());
			}
			// Both branches query B1030000 and B1080000, the two identifiers the write path uses
			// for the debug ports. Devices with logger support are also queried for the logger
			// fields.
			if (flagCentralComLogger) {
				Comm.cmd(TX, "PAR 911B0000", timeout());
				Comm.cmd(TX, "PAR B1030000", timeout());
				Comm.cmd(TX, "PAR B1080000", timeout());
				Comm.cmd(TX, "PAR E10E0000", timeout());
				Comm.cmd(TX, "PAR B1120000", timeout());
				Comm.cmd(TX, "PAR B1130000", timeout());
				Comm.cmd(TX, "PAR B1140000", timeout());
				Comm.cmd(TX, "PAR A1120000", timeout());
				Comm.cmd(TX, "PAR 41040000", timeout());
			} else {
				Comm.cmd(TX, "PAR B1030000", timeout());
				Comm.cmd(TX, "PAR B1080000", timeout());
			}
			if (flagCentral_v553_v653) {
				Comm.cmd(TX, "PAR F1060000", timeout());
				Comm.cmd(TX, "PAR B1150000", timeout());
				Comm.cmd(TX, "PAR F1070000", timeout());
				Comm.cmd(TX, "PAR B1160000", timeout());
			}
			Comm.cmd(TX, "PAR A1080000", timeout());
			// IPv6 parameters are queried only when AppCfg.showIpv6() allows it and the firmware
			// meets the 553/653 threshold.
			if (AppCfg.showIpv6() && flagCentral_v553_v653) {
				Comm.cmd(TX, "PAR 91220000", timeout());
				Comm.cmd(TX, "PAR E10F0000", timeout());
			}
			if (flagCentralComCodCliente) {
				Comm.cmd(TX, "PAR B1170000", timeout());
			}
		} else {
			// Leitura para modelos anteriores ao SMARTALARM32_V3
			// Advanced settings
			Comm.cmd(TX, "PAR 68", timeout());
			Comm.cmd(TX, "PAR 77", timeout());
			Comm.cmd(TX, "PAR 136", timeout());
			Comm.cmd(TX, "PAR 67", timeout());
		}
	}
	/**
	 * Sends the current control values, choosing identifiers and formats by model and firmware the
	 * same way actionBtnReadAdv chooses its queries.
	 */
	public void actionBtnWriteAdv() {
		Comm.Model model = Comm.getModel();
		int mod = Comm.getModel().ordinal();
		int ver = Comm.getVersion();
		boolean flagCentral_v553_v653 = (mod == 5 && ver >= 553) || (mod == 6 && ver >= 653) || (mod >= 7);
		boolean flagCentral_v554_v654 = (mod == 5 && ver >= 554) || (mod == 6 && ver >= 654) || (mod >= 7);
		boolean flagCentral_v559_v659 = (mod == 5 && ver >= 559) || (mod == 6 && ver >= 659) || (mod >= 7);
		boolean flagCentralComLogger = (mod == 5 && ver >= 517) || (mod == 6 && ver >= 606) || (mod >= 7);
		if (model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
			// Escrita para modelos a partir do SMARTALARM32_V3
			// Advanced settings
			int portEthernet = Global.Companion.convertToInt(textFieldAdvEthernetDebugPort.getText(), -1);
			int portWifi = Global.Companion.convertToInt(textFieldAdvWifiDebugPort.getText(), -1);
			int loggerPortEthernet = Global.Companion.convertToInt(textFieldAdvLoggerPortEthernet.getText(), -1);
			int loggerPortWifi = Global.Companion.convertToInt(textFieldAdvLoggerPortWifi.getText(), -1);
			int loggerPortGprs = Global.Companion.convertToInt(textFieldAdvLoggerPortGprs.getText(), -1);
			int loggerMaxDays = Global.Companion.convertToInt(textFieldAdvLoggerMaxDays.getText(), -1);
			int mnsPortEthernet = Global.Companion.convertToInt(textFieldAdvMnsEthernetPort.getText(), -1);
			int mnsPortWifi = Global.Companion.convertToInt(textFieldAdvMnsWifiPort.getText(), -1);
			if (checkBoxAdvBetaTest.isSelected()) {
				Comm.cmd(TX, "PAR 91050000 1", timeout());
			} else {
				Comm.cmd(TX, "PAR 91050000 0", timeout());
			}
			// The value is inverted: a checked box sends 0 and an unchecked box sends 1.
			if (checkBoxAdvAutoUpdate.isSelected()) {
				Comm.cmd(TX, "PAR 91100000 0", timeout());
			} else {
				Comm.cmd(TX, "PAR 91100000 1", timeout());
			}
			if (flagCentral_v554_v654) {
				// The password-preservation box is sent as 1 or 0. The company text is wrapped in
				// double quotes.
				Comm.cmd(TX, String.format("PAR 91230000 %d", (checkBoxAdvPreservarSenha.isSelected()) ? 1 : 0), timeout());
				Comm.cmd(TX, String.format("PAR E1100000 \"%s\"", textFieldAdvEmpresa.getText()), timeout());
			}
			if (flagCentral_v559_v659) {
				// Inverted like auto-update: allowing app connections sends 0.
				Comm.cmd(TX, String.format("PAR 91250000 %d", (checkBoxAdvAppConnectionAllowed.isSelected()) ? 0 : 1), timeout());
			}
			if (portEthernet != -1) Comm.cmd(TX, "PAR B1030000 " + portEthernet, timeout());
			if (portWifi != -1) Comm.cmd(TX, "PAR B1080000 " + portWifi, timeout());
			if (flagCentralComLogger) {
				Comm.cmd(TX, "PAR E10E0000 \"" + textFieldAdvLoggerUrl.getText() + "\"", timeout());
				if (loggerPortEthernet != -1) Comm.cmd(TX, "PAR B1120000 " + loggerPortEthernet, timeout());
				if (loggerPortWifi != -1) Comm.cmd(TX, "PAR B1130000 " + loggerPortWifi, timeout());
				if (loggerPortGprs != -1) Comm.cmd(TX, "PAR B1140000 " + loggerPortGprs, timeout());
				if (loggerMaxDays != -1) Comm.cmd(TX, "PAR A1120000 " + loggerMaxDays, timeout());
			}
			if (flagCentral_v553_v653) {
				Comm.cmd(TX, "PAR F1060000 " + textFieldAdvMnsEthernetIp.getText(), timeout());
				Comm.cmd(TX, "PAR B1150000 " + mnsPortEthernet, timeout());
				Comm.cmd(TX, "PAR F1070000 " + textFieldAdvMnsWifiIp.getText(), timeout());
				Comm.cmd(TX, "PAR B1160000 " + mnsPortWifi, timeout());
			}
			// The first selected button in this order decides the value: off 0, plus CID 124, only
			// 123, database 125. With none selected, no sniffer command is sent.
			if (rbAdvSnifferOff.isSelected()) Comm.cmd(TX, "PAR A1080000 0", timeout());
			else if (rbAdvSnifferPlusCid.isSelected()) Comm.cmd(TX, "PAR A1080000 124", timeout());
			else if (rbAdvSnifferOnly.isSelected()) Comm.cmd(TX, "PAR A1080000 123", timeout());
			else if (rbAdvDatabaseOnly.isSelected()) Comm.cmd(TX, "PAR A1080000 125", timeout());
			if (flagCentral_v553_v653) {
				if (checkBoxAdvGsmIpv6.isSelected())  {
					Comm.cmd(TX, "PAR 91220000 1", timeout());
				} else {
					Comm.cmd(TX, "PAR 91220000 0", timeout());
				}
			}
			// The local/remote logger choice goes out last, as CMD 18 with 1 for remote and 0 for
			// anything else, after all logger parameters.
			if (flagCentralComLogger) {
				if (radioButtonAdvLoggerRemote.isSelected()) Comm.cmd(TX, "CMD 18 1", timeout());
				else Comm.cmd(TX, "CMD 18 0", timeout());
			}
		} else {
			// Escrita para modelos anteriores ao SMARTALARM32_V3
			// Advanced settings
			if (checkBoxAdvBetaTest.isSelected()) {
				Comm.cmd(TX, "PAR 68 1", timeout());
			} else {
				Comm.cmd(TX, "PAR 68 0", timeout());
			}
			// Each port is parsed on its own, so a bad field only skips its own command and prints
			// a message; the other port is still sent.
			try {
				int portEthernet = Integer.parseInt(textFieldAdvEthernetDebugPort.getText());
				Comm.cmd(TX, "PAR 77 " + portEthernet, timeout());
			} catch (NumberFormatException e) {
				System.out.println("Port UDP debug ethernet - erro na conversão para inteiro");
			}
			try {
				int portWifi = Integer.parseInt(textFieldAdvWifiDebugPort.getText());
				Comm.cmd(TX, "PAR 136 " + portWifi, timeout());
			} catch (NumberFormatException e) {
				System.out.println("Port UDP debug Wi-Fi - erro na conversão para inteiro");
			}
			// Same mapping as the newer models, sent to parameter 67.
			if (rbAdvSnifferOff.isSelected()) Comm.cmd(TX, "PAR 67 0", timeout());
			else if (rbAdvSnifferPlusCid.isSelected()) Comm.cmd(TX, "PAR 67 124", timeout());
			else if (rbAdvSnifferOnly.isSelected()) Comm.cmd(TX, "PAR 67 123", timeout());
			else if (rbAdvDatabaseOnly.isSelected()) Comm.cmd(TX, "PAR 67 125", timeout());
		}
	}

}
