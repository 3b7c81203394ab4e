/*
 * Main-window controller that turns user actions into text commands sent through Comm and keeps
 * dependent controls enabled or disabled. Handlers for commands that erase data first show the
 * shared modal alert dialog from Main and send only after an OK return code. The public setters
 * take raw integers and decode them into control states. Property listeners copy checkbox changes
 * into AppCfg, and the tab-change handler reloads those saved values whenever their tab opens,
 * then sets the tab description and calls updateTab.
 */
package controller;

import application.Comm;
import application.Main;
import java.util.Objects;
import java.util.ResourceBundle;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.jetbrains.annotations.NonNls;

import util.Action;
import util.AppCfg;
import util.TabPaneIdx;

public class MainController implements Initializable {
	
	/**
	 * All user-visible text (dialog titles and tab descriptions) is looked up by key in this
	 * bundle.
	 */
	private ResourceBundle resourceBundle;
	
	@FXML private Label  lblTabDesc; // Label da descrição da aba selecionada
	
	/**
	 * Filled by setCidResetTime; onCidResetToggled enables the label and time field only while the
	 * checkbox is selected.
	 */
	@FXML public CheckBox checkBoxCidReset;
	@FXML public Label labelCidResetTime;
	@FXML public TextField textFieldCidResetTime;
	
	@FXML public CheckBox checkBoxAlarmTamperSensEnabled;
	@FXML public CheckBox checkBoxAlarmTamper24Horas;
	
	@FXML public Label labelAlarmArmeForcado;
	@FXML public TextField textFieldAlarmArmeForcado;
	
	@FXML public Label labelAlarmTecladoKeepAlive;
	@FXML public TextField textFieldAlarmTecladoKeepAlive;
	
	@FXML public RadioButton radioButtonAlarmSupRfLrDes;
	@FXML public TextField textFieldAlarmSupRfLrTempo;

	@FXML private TextField textFieldAdvAtFirmware;
	
	@FXML public TextField textFieldAdvGsmIpv6Url;
	@FXML public TextField textFieldAdvGsmIpv6Addr;
	@FXML private Button buttonAdvGsmIpv6;
	
	/**
	 * Items are expected to begin with "0x" and four uppercase hex digits, because setCustomerCode
	 * searches for that form and the write handler parses characters 2 to 5.
	 */
	@FXML public ComboBox<String> comboBoxAdvCustomerCode;
	@FXML private Button buttonAdvCustomerCodeWrite;
	
	@FXML public CheckBox checkBoxDevStatAutoUpdate;
	
	@FXML private CheckBox checkBoxDevAutoUpdate;
	@FXML private TextField editAutomTempoPulso;
	
	// checkbox auto update dos dispositivos de automa\u00e7\u00e3o - aba autom - central
	@FXML private CheckBox cbAutomAutoUpdate;	
	
	@FXML
	void actionBtnAdvLogDel() {
		AlertDialogController message;
		Comm.Model model = Comm.getModel();
		// The same ordinal is computed twice; mod feeds the version flag, model.ordinal() feeds
		// the model gate below.
		int mod = Comm.getModel().ordinal();
		int ver = Comm.getVersion();
		// True for ordinal 5 with version 554 or higher, ordinal 6 with 654 or higher, or any
		// ordinal from 7 up; for example, ordinal 6 with version 600 gives false and sends "LOG
		// DEL".
		boolean flagCentral_v554_v654 = mod == 5  &&  ver >= 554 ||
				                        mod == 6  &&  ver >= 654 ||
				                        mod >= 7;
		
		// Depends on the declaration order of Comm.Model: only models at or after SMARTALARM32_V5
		// can erase the log; earlier ones return without any dialog.
		if (model.ordinal() >= Comm.Model.SMARTALARM32_V5.ordinal()) {
			message = Main.alertDialogController;
			message.updateText(resourceBundle.getString("apagar_todos_os_registros_do_log"), resourceBundle.getString("atencao_esta_operacao_nao_podera_ser_desfeita"), AlertDialogController.Img.CONFIRMATION, true, true);
			// showAndWait blocks until the dialog closes, so the return code read next reflects
			// the user's choice.
			Main.stageAlertDialog.showAndWait();
			AlertDialogController.ReturnCode retCode = message.getReturnCode();
			if (retCode == AlertDialogController.ReturnCode.OK) {
				if (flagCentral_v554_v654)
					Comm.cmd(Comm.Action.TX,"LOGX DEL", Comm.timeout());
				else
					Comm.cmd(Comm.Action.TX,"LOG DEL", Comm.timeout());
			}
		}
	}
	
	@FXML void actionBtnAdvAtFirmware() {
		String fileName = textFieldAdvAtFirmware.getText();
		// The name is saved to AppCfg only when non-empty, but the command is sent either way;
		// "fw.bin" produces CMD 60 "fw.bin".
		if (fileName.length() > 0)
			AppCfg.setFtpFileName(fileName);
		Comm.cmd(Comm.Action.TX, String.format("CMD 60 \"%s\"", fileName), Comm.timeout());
	}

	@FXML void actionButtonAdvGsmIpv6() {
		// Clears the shown address before sending the request so that an old address is not left
		// on screen.
		textFieldAdvGsmIpv6Addr.clear();
		Comm.cmd(Comm.Action.TX, "PAR 610A0000", Comm.timeout());
	}

	/**
	 * Selects the first item whose text contains the code as "0x" plus four uppercase hex digits;
	 * code 26 is searched as "0x001A".
	 */
	public void setCustomerCode(int code) {
		boolean found = false;
		int idx;
		for (idx=0; idx < comboBoxAdvCustomerCode.getItems().size(); idx++) {
			@NonNls String  strItem = comboBoxAdvCustomerCode.getItems().get(idx);
			int i = strItem.indexOf(String.format("0x%04X", code));
			if (i != -1) {
				found = true;
				break;
			}
		}
		if (found) {
			comboBoxAdvCustomerCode.setPromptText("");
			comboBoxAdvCustomerCode.getSelectionModel().select(idx);
		} else {
			@NonNls String txt1 = "0x%04X - ???";
			comboBoxAdvCustomerCode.setPromptText(String.format(txt1, code));
			comboBoxAdvCustomerCode.getSelectionModel().select(-1);
		}
	}
	
	/**
	 * Bit 15 is the enabled flag, bits 8 to 14 the hour and bits 0 to 7 the minute; 0x8A1E gives
	 * enabled, 10:30.
	 */
	public void setCidResetTime(int par) {
		boolean enabled = (par & 0x8000) != 0;
		int hour = (par & 0x7f00) >> 8;
		int min  = par & 0xff;
		// The hour mask allows up to 127 and the minute byte up to 255, so out-of-range values
		// fall back to 03:33 rather than showing an impossible time.
		if (hour > 23 || min > 59) {
			hour = 03;
			min  = 33;
		}
		checkBoxCidReset.setSelected(enabled);
		textFieldCidResetTime.setText(String.format("%02d:%02d", hour, min));
	}
	
	@FXML
	void actionButtonAdvCustomerCodeWrite() {
		AlertDialogController message;
		message = Main.alertDialogController;
		message.updateText(resourceBundle.getString("alterar_codigo_do_cliente"),
						   resourceBundle.getString("atencao_esta_operacao_ira_apagar_todos_os_dados_da_central"),
						   AlertDialogController.Img.CONFIRMATION, true,true);
		Main.stageAlertDialog.showAndWait();
		AlertDialogController.ReturnCode retCode = message.getReturnCode();
		if (retCode == AlertDialogController.ReturnCode.OK) {
			// onCustomerCodeSelectionChanged disables the write button while nothing is selected.
			int itemIdx = comboBoxAdvCustomerCode.getSelectionModel().getSelectedIndex();
			String strItem = comboBoxAdvCustomerCode.getItems().get(itemIdx);
			try {
				// Parses the four hex digits after "0x"; an item "0x1A2B - ..." sends "CMD 28
				// 6699".
				int idx = Integer.parseInt(strItem.substring(2, 6), 16);
				Comm.cmd(Comm.Action.TX, "CMD 28 " + idx, 0L);
			} catch (NumberFormatException e) {
				System.out.println("comboxBoxAdvCustomerCode - Erro na convers\u00e3o para inteiro");
			}
		}
	}
	
	/**
	 * The six list handlers below all delegate to the matching click handler, so keyboard
	 * navigation and mouse clicks refresh the selection the same way.
	 */
	private void onAutomListKeyPressed(KeyEvent event) {
		listViewAutomClickEvent();
	}
	
	private void onAutomListKeyReleased(KeyEvent event) {
		listViewAutomClickEvent();
	}
	
	private void onAutomListMouseClicked(MouseEvent event) {
		listViewAutomClickEvent();
	}
	
	private void onDevListKeyPressed(KeyEvent event) {
		listViewDevClickEvent();
	}
	
	private void onDevListKeyReleased(KeyEvent event) {
		listViewDevClickEvent();
	}
	
	private void onDevListMouseClicked(MouseEvent event) {
		listViewDevClickEvent();
	}
	
	private void onCustomerCodeSelectionChanged(ObservableValue options, String oldValue, String newValue) {
		int itemIdx = comboBoxAdvCustomerCode.getSelectionModel().getSelectedIndex();
		buttonAdvCustomerCodeWrite.setDisable(itemIdx == -1);
	}
	
	private void onAdvGsmIpv6Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		textFieldAdvGsmIpv6Url.setDisable(!newValue);
		textFieldAdvGsmIpv6Addr.setDisable(!newValue);
		buttonAdvGsmIpv6.setDisable(!newValue);
	}
	
	private void onAutomTempoPulsoFocusChanged(ObservableValue arg0, Boolean oldPropertyValue, Boolean newPropertyValue) {
		// Acts only when focus leaves the field; a zero result leaves the stored value unchanged,
		// while the label is refreshed in both cases.
		if (!newPropertyValue) {
			int tempoPulso = AppCfg.checkAutomTempoPulso(editAutomTempoPulso.getText());  // valor correto ou 0
			if (tempoPulso != 0) {
				AppCfg.setAutomTempoPulso(String.valueOf(tempoPulso));
			}
			updateLblAutomTempoPulso();
		}
	}
	
	/**
	 * These static listeners write each checkbox change straight to AppCfg, so the choice persists
	 * without a separate save step.
	 */
	private static void onDevAutoUpdateSaved(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		AppCfg.setDevAutoUpdate(newValue);
	}
	
	private static void onDevStatAutoUpdateSaved(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		AppCfg.setDevStatAutoUpdate(newValue);
	}
	
	private static void onAutomAutoUpdateSaved(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		AppCfg.setDevAutoUpdate(newValue);
	}
	
	private void onLoggerRadioOneChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		handleRadioButtonLoggerClick();
	}
	
	private void onLoggerRadioTwoChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		handleRadioButtonLoggerClick();
	}
	
	private void onAlarmSupRfLrDesChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		// The time field stays disabled while radioButtonAlarmSupRfLrDes is selected; both
		// handlers read the button itself rather than the event value.
		textFieldAlarmSupRfLrTempo.setDisable(radioButtonAlarmSupRfLrDes.isSelected());
	}

	private void onAlarmSupRfLrDesToggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		textFieldAlarmSupRfLrTempo.setDisable(radioButtonAlarmSupRfLrDes.isSelected());
	}
	
	private void onAlarmTecladoKeepAliveToggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		labelAlarmTecladoKeepAlive.setDisable(!newValue);
		textFieldAlarmTecladoKeepAlive.setDisable(!newValue);
	}
	
	private void onAlarmArmeForcadoToggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		labelAlarmArmeForcado.setDisable(!newValue);
		textFieldAlarmArmeForcado.setDisable(!newValue);
	}
	
	private void onAlarmTamperSensToggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		// The 24-hour checkbox follows the tamper checkbox only while the tamper checkbox is
		// itself enabled, so a disabled tamper section stays fully disabled.
		if (!checkBoxAlarmTamperSensEnabled.isDisable())
			checkBoxAlarmTamper24Horas.setDisable(!newValue);
	}
	
	private void onGprsParChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		updateGprsPar();
	}
	
	private void onIpParChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		updateIpPar();
	}
	
	private void onCidResetToggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		// Reads the checkbox state directly instead of newValue, so calling it by hand also
		// resyncs the controls.
		labelCidResetTime.setDisable(!checkBoxCidReset.isSelected());
		textFieldCidResetTime.setDisable(!checkBoxCidReset.isSelected());
	}
	
	// Evento de mudan\u00e7a de aba
	private void onTabChanged(ObservableValue ov, Number oldValue, Number newValue) {
		// Re-selecting the same tab does nothing, which avoids reloading settings and calling
		// updateTab again.
		if (Objects.equals(newValue, oldValue))
			return;
		// The tab index maps straight onto the declaration order of TabPaneIdx, so tabs and enum
		// constants must stay in the same order; an index past the end throws.
		TabPaneIdx tabPaneIdx = TabPaneIdx.values()[newValue.intValue()];
		switch(tabPaneIdx) {
		case STATUS: lblTabDesc.setText(resourceBundle.getString("status_da_central")); break;
		case LOG : lblTabDesc.setText(resourceBundle.getString("buffer_de_eventos")); break;
		case NET : lblTabDesc.setText(resourceBundle.getString("configuracao_das_interfaces_de_rede_ethernet_wifi_gprs")); break;
		
		case USER: 
			Main.userController.checkBoxUserAutoUpdate.setSelected(AppCfg.getUserAutoUpdate());// Auto Update dos códigos de usu\u00e1rio
			lblTabDesc.setText(resourceBundle.getString("cadastro_de_usuarios")); 
			break;
		case AGENDAMENTO: 
			Main.agendaController.checkBoxAgendaAutoUpdate.setSelected(AppCfg.getAgendaAutoUpdate());// Auto Update do agendamento
			lblTabDesc.setText(resourceBundle.getString("agendamento_de_data_e_hora")); 
			break;
		case DEV : 
			checkBoxDevAutoUpdate.setSelected(AppCfg.getDevAutoUpdate()); // marca ou desmarca o checkbox conforme a configuração
			checkBoxDevStatAutoUpdate.setSelected(AppCfg.getDevStatAutoUpdate()); // marca ou desmarca o checkbox conforme a configuração
			lblTabDesc.setText(resourceBundle.getString("lista_de_dispositivos_cadastrados_na_central")); 
			break;
		case AUTOM: 
			// Loads the pulse time before updateLblAutomTempoPulso so the label reflects the
			// freshly loaded text.
			cbAutomAutoUpdate.setSelected(AppCfg.getDevAutoUpdate());     // marca ou desmarca o checkbox auto update
			editAutomTempoPulso.setText(AppCfg.getAutomTempoPulso());     // carrega o tempo do pulso
			updateLblAutomTempoPulso();
			lblTabDesc.setText(resourceBundle.getString("lista_de_dispositivos_de_automacao_cadastrados_na_central"));
			updateDevSelected();
			break;
		case ID : lblTabDesc.setText(resourceBundle.getString("identificacao_basica_da_central")); break;
		case CID: lblTabDesc.setText(resourceBundle.getString("parametros_para_conexao_ao_servidor_de_monitoramento")); break;
	    case TEL: lblTabDesc.setText(resourceBundle.getString("numeros_de_telefone_do_cliente_final")); break;
		case SMS: lblTabDesc.setText(resourceBundle.getString("eventos_que_enviam_sms_para_o_cliente_final")); break;
		case ALARM: lblTabDesc.setText(resourceBundle.getString("configuracao_de_trabalho_do_alarme")); break;
		case ADVANCED: lblTabDesc.setText(resourceBundle.getString("configuracoes_avancadas_somente_para_uso_da_fabrica")); updateDevSelected();
			break;
		default:
			break;
		}
		// Runs for every tab, including those that reach the default branch.
		updateTab(tabPaneIdx);
	}
}
