/*
 * Builds the device tab of a JavaFX alarm-panel configurator: FXML handlers turn control state
 * into text commands for Comm.cmd with Comm.Action.TX, and read the selected register back out of
 * the device list. Each handler that acts on a device gets the selected list string and parses it
 * with extractDeviceData. It only goes on when the returned RegData reports getFlagSuccess. Which
 * fields are written depends on whether their panes are enabled. Command layouts and widths are
 * chosen by comparing Comm.getModel() ordinals, so the order of the Model enum matters.
 * flagUserAction is a public flag that is set after a write, deactivate or delete has been sent.
 */
package controller;

import application.Comm;
import application.Main;
import java.util.ArrayList;
import java.util.ResourceBundle;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.AnchorPane;

import org.jetbrains.annotations.NonNls;

import util.DevType;
import util.Global;
import util.RegData;
import util.TabPaneIdx;

public class MainController implements Initializable {

    /**
     * Holds the localized strings for dialog titles and messages; it is also used to match the
     * text of btnDevDeactivate.
     */
    private ResourceBundle resourceBundle;

    @FXML
    public TabPane tabPaneMain;
    @FXML
    public Button btnWrite;
    @FXML
    private AnchorPane anchorPaneDevSelected;
    @FXML
    private ListView<String> listViewDev;
    @FXML
    private Label lblDevType;
    @FXML
    private Label lblDevVer;
    @FXML
    private TextField editDevName;
    @FXML
    private TitledPane titledPanePart;
    @FXML
    private CheckBox cbDevPart1;
    @FXML
    private CheckBox cbDevPart2;
    @FXML
    private CheckBox cbDevPart3;
    @FXML
    private CheckBox cbDevPart4;
    @FXML
    private CheckBox cbDevPart5;
    @FXML
    private CheckBox cbDevPart6;
    @FXML
    private TitledPane titledPaneZone;
    @FXML
    private CheckBox cbDevZoneH24;
    @FXML
    private CheckBox cbDevZoneTemp;
    @FXML
    private CheckBox cbDevZoneSilenc;
    @FXML
    private CheckBox cbDevZoneInibido;
    @FXML
    private CheckBox cbDevZoneStay;
    @FXML
    private CheckBox cbDevZonePortao;
    @FXML
    private TitledPane titledPaneZs;
    @FXML
    private CheckBox cbDevZs1;
    @FXML
    private CheckBox cbDevZs2;
    @FXML
    private CheckBox cbDevZs3;
    @FXML
    private CheckBox cbDevZs4;
    @FXML
    private CheckBox cbDevZs5;
    @FXML
    private CheckBox cbDevZs6;
    @FXML
    private CheckBox cbDevZs7;
    @FXML
    private CheckBox cbDevZs8;
    @FXML
    private TitledPane titledPaneDevCfgLr;
    @FXML
    private TitledPane titledPaneDevShox;
    @FXML
    private CheckBox checkBoxDevSinalVidaLr;
    @FXML
    private CheckBox checkBoxDevShoxReedSwitch;
    @FXML
    private CheckBox checkBoxDevShoxSensManual;
    @FXML
    private RadioButton radioButtonDevShoxSens1;
    @FXML
    private RadioButton radioButtonDevShoxSens2;
    @FXML
    private RadioButton radioButtonDevShoxSens3;
    @FXML
    private RadioButton radioButtonDevShoxSens4;
    @FXML
    private RadioButton radioButtonDevShoxSens5;
    @FXML
    private TitledPane titledPaneDevCfgAs;
    @FXML
    private CheckBox checkBoxDevAsReedSwitch;
    @FXML
    private CheckBox checkBoxDevAsShoxSens;
    @FXML
    private TitledPane titledPaneDevCfgTxLr;
    @FXML
    private CheckBox checkBoxDevTxLrRfEnabled;
    @FXML
    private CheckBox checkBoxDevTxLrTamperEnabled;
    @FXML
    private TitledPane titledPaneDevAutom;
    @FXML
    private RadioButton radioButtonDevAutomOn;
    @FXML
    private RadioButton radioButtonDevAutomOff;
    @FXML
    private RadioButton radioButtonDevAutomToggle;
    @FXML
    private RadioButton radioButtonDevAutomPulse;
    @FXML
    private TitledPane titledPaneDevStat;
    @FXML
    public Label labelDevBat;
    @FXML
    public Label labelDevTamper;
    @FXML
    public Label labelDevRssi;
    @FXML
    public Label labelDevSensor;
    @FXML
    private Button btnDevCfgAdvanced;
    @FXML
    private Button btnDevDeactivate;
    @FXML
    private Button btnDevDelete;
    @FXML
    private ListView<String> listViewAutom;
    @FXML
    private AnchorPane anchorPaneAutomSelected;
    @FXML
    private Button btnAutomCfgAdvanced;

    /**
     * Public and set to true by the write, deactivate and delete handlers once a command has been
     * sent; the handlers never reset it.
     */
    public boolean flagUserAction = false;
    /**
     * Emptied together with the device list when a new read starts.
     */
    private ArrayList<Integer> arrayListDev;

    /**
     * Empties and disables the device identity, partition, zone, ZS and status controls and the
     * action buttons. The shox, AS, TxLr and automation panes are left as they are.
     */
    private void clearDev() {
        lblDevType.setText("");
        lblDevType.setDisable(true);
        lblDevVer.setText("");
        lblDevVer.setDisable(true);
        editDevName.setText("");
        editDevName.setDisable(true);
        titledPanePart.setDisable(true);
        cbDevPart1.setSelected(false);
        cbDevPart2.setSelected(false);
        cbDevPart3.setSelected(false);
        cbDevPart4.setSelected(false);
        cbDevPart5.setSelected(false);
        cbDevPart6.setSelected(false);
        titledPaneZone.setDisable(true);
        cbDevZoneH24.setSelected(false);
        cbDevZoneTemp.setSelected(false);
        cbDevZoneSilenc.setSelected(false);
        cbDevZoneInibido.setSelected(false);
        cbDevZoneStay.setSelected(false);
        cbDevZonePortao.setSelected(false);
        titledPaneZs.setDisable(true);
        cbDevZs1.setSelected(false);
        cbDevZs2.setSelected(false);
        cbDevZs3.setSelected(false);
        cbDevZs4.setSelected(false);
        cbDevZs5.setSelected(false);
        cbDevZs6.setSelected(false);
        cbDevZs7.setSelected(false);
        cbDevZs8.setSelected(false);
        btnDevCfgAdvanced.setDisable(true);
        btnAutomCfgAdvanced.setDisable(true);
        btnDevDeactivate.setDisable(true);
        btnDevDelete.setDisable(true);
        btnWrite.setDisable(true);
        anchorPaneDevSelected.setDisable(true);
        anchorPaneAutomSelected.setDisable(true);
        titledPaneDevStat.setDisable(true);
        labelDevBat.setText("");
        labelDevTamper.setText("");
        labelDevRssi.setText("");
        labelDevSensor.setText("");
    }

    // handlers
    @FXML
    void actionBtnReadDev() {
        // The list, arrayListDev and the register status store are cleared before anything is
        // sent, so entries from an earlier read cannot mix with the new replies.
        listViewDev.getItems().clear();
        arrayListDev.clear();
        Global.Companion.getRegStatDb().clear();
        // "BDS" always goes first; the second command depends on the model.
        Comm.cmd(Comm.Action.TX, "BDS", Comm.timeout());
        Comm.Model model = Comm.getModel();
        // Models from SMARTALARM32_V2 upward get "BDX I", except SMARTALARM32_V3, which falls back
        // to "BD 1" like the models before V2.
        if (model.ordinal() >= Comm.Model.SMARTALARM32_V2.ordinal() && model.ordinal() != Comm.Model.SMARTALARM32_V3.ordinal())
            Comm.cmd(Comm.Action.TX, "BDX I", Comm.timeout());
        else
            Comm.cmd(Comm.Action.TX, "BD 1", Comm.timeout());
    }

    @FXML
    void actionBtnWriteDev() {
        // Fields from each enabled section are appended to one command that starts "BD <regIdx>".
        // The section that comes first adds the prefix, and later ones add " key:value". Example:
        // name "Sala", only partition 1 selected, AS reed switch checked gives BD 5 Nome:"Sala"
        // p:1----- cfg:08.
        @NonNls String strCmd = "";
        boolean flagError = false;
        // With no selection (-1) nothing happens and nothing is sent.
        int idx = listViewDev.getSelectionModel().getSelectedIndex();
        if (idx != -1) {
            String strReg = listViewDev.getSelectionModel().getSelectedItem();
            RegData regData = extractDeviceData(strReg);
            if (regData.getFlagSuccess()) {
                // check device name
                if (!editDevName.isDisabled()) {
                    // The name may be at most 20 characters. A longer name shows a modal error and
                    // sets flagError, which skips every later section and the send.
                    if (editDevName.getLength() <= 20) {
                        strCmd = "BD " + regData.getRegIdx() + " Nome:\"" + editDevName.getText() + '\"';
                        flagUserAction = true;
                    } else {
                        flagError = true;
                        // show alert
                        Main.alertDialogController.updateText(resourceBundle.getString("erro_no_nome_do_dispositivo"), resourceBundle.getString("o_tamanho_maximo_para_este_campo_e_de_20_caracteres"), AlertDialogController.Img.ERROR, true, false);
                        Main.stageAlertDialog.showAndWait();
                    }
                }
                // device partitions
                if (!flagError) {
                    if (!titledPanePart.isDisabled()) {
                        // One position per partition; a selected box writes its digit and an
                        // unselected one keeps '-'. Example: partitions 1 and 3 give "1-3---".
                        StringBuilder strPart = new StringBuilder("------");
                        if (cbDevPart1.isSelected()) strPart.setCharAt(0, '1');
                        if (cbDevPart2.isSelected()) strPart.setCharAt(1, '2');
                        if (cbDevPart3.isSelected()) strPart.setCharAt(2, '3');
                        if (cbDevPart4.isSelected()) strPart.setCharAt(3, '4');
                        if (cbDevPart5.isSelected()) strPart.setCharAt(4, '5');
                        if (cbDevPart6.isSelected()) strPart.setCharAt(5, '6');
                        if (strCmd.length() == 0)
                            strCmd = "BD " + regData.getRegIdx() + " p:" + strPart;
                        else
                            strCmd += " p:" + strPart;
                        flagUserAction = true;
                    }
                }
			    // device zones
				if (!flagError) {
					// The zone string is built only when the zone pane is enabled.
					if (!titledPaneZone.isDisabled()) {
						Comm.Model model = Comm.getModel();
						StringBuilder strZone = new StringBuilder();
						// The width grows with the model: 4 characters before V2, 5 from V2, 6
						// from V5. Positions 4 and 5 exist only on the wider strings, which is why
						// they are guarded by the same model checks below.
						if (model.ordinal() >= Comm.Model.SMARTALARM32_V5.ordinal())
							strZone.append("------");
						else if (model.ordinal() >= Comm.Model.SMARTALARM32_V2.ordinal())
							strZone.append("-----");
						else
							strZone.append("----");
						// Positions 0–3 are common to all models. Example on a V2 model with H24
						// and Stay checked: "2---Y".
						if (cbDevZoneH24.isSelected()) strZone.setCharAt(0, '2');
						if (cbDevZoneTemp.isSelected()) strZone.setCharAt(1, 'T');
						if (cbDevZoneSilenc.isSelected()) strZone.setCharAt(2, 'S');
						if (cbDevZoneInibido.isSelected()) strZone.setCharAt(3, 'I');
						// Stay uses position 4, with 'P' from V4 onward and 'Y' for V2 and V3;
						// older models ignore the checkbox.
						if (model.ordinal() >= Comm.Model.SMARTALARM32_V2.ordinal() && cbDevZoneStay.isSelected()) {
							if (model.ordinal() >= Comm.Model.SMARTALARM32_V4.ordinal())
								strZone.setCharAt(4, 'P');
							else
								strZone.setCharAt(4, 'Y');
						}
						// Portao needs the 6-character string, so it is written only from V5.
						if (model.ordinal() >= Comm.Model.SMARTALARM32_V5.ordinal() && cbDevZonePortao.isSelected())
							strZone.setCharAt(5, 'O');
						if (strCmd.length() == 0)
							strCmd = "BD " + regData.getRegIdx() + " z:" + strZone;
						else
							strCmd += " z:" + strZone;
						flagUserAction = true;
					}
				}
				// device ZS
				if (!flagError) {
					if (!titledPaneZs.isDisabled()) {
						// Eight ZS positions, written the same way as partitions; ZS 2 and 8 alone
						// give "-2-----8".
						StringBuilder strZs = new StringBuilder("--------");
						if (cbDevZs1.isSelected()) strZs.setCharAt(0, '1');
						if (cbDevZs2.isSelected()) strZs.setCharAt(1, '2');
						if (cbDevZs3.isSelected()) strZs.setCharAt(2, '3');
						if (cbDevZs4.isSelected()) strZs.setCharAt(3, '4');
						if (cbDevZs5.isSelected()) strZs.setCharAt(4, '5');
						if (cbDevZs6.isSelected()) strZs.setCharAt(5, '6');
						if (cbDevZs7.isSelected()) strZs.setCharAt(6, '7');
						if (cbDevZs8.isSelected()) strZs.setCharAt(7, '8');
						if (strCmd.length() == 0)
							strCmd = "BD " + regData.getRegIdx() + " zs:" + strZs;
						else
							strCmd += " zs:" + strZs;
						flagUserAction = true;
					}
				}
				// device configuration
				if (!flagError) {
					if (!titledPaneDevCfgLr.isDisabled()) {
						// devCfg is sent as two uppercase hex digits. Example: SinalVida unchecked
						// (0x80), reed switch (0x08) and sensitivity 3 (0x03) give 0x8B, sent as
						// "cfg:8B".
						int devCfg = 0;
						// Bit 0x80 is set when the SinalVida box is cleared, not when it is
						// checked.
						if (!checkBoxDevSinalVidaLr.isSelected()) devCfg |= 0x80;
						if (!titledPaneDevShox.isDisabled()) {
							if (checkBoxDevShoxReedSwitch.isSelected()) devCfg |= 0x08;
							// Manual sensitivity adds no bits, so the low bits stay 0. With no
							// radio selected, the value falls back to 4.
							if (checkBoxDevShoxSensManual.isSelected()) devCfg |= 0x00;
							else if (radioButtonDevShoxSens1.isSelected()) devCfg |= 0x01;
							else if (radioButtonDevShoxSens2.isSelected()) devCfg |= 0x02;
							else if (radioButtonDevShoxSens3.isSelected()) devCfg |= 0x03;
							else if (radioButtonDevShoxSens4.isSelected()) devCfg |= 0x04;
							else if (radioButtonDevShoxSens5.isSelected()) devCfg |= 0x05;
							else devCfg |= 0x04;
						}
						// TxLr bits 0x01 and 0x02 are ORed into the same low bits that the shox
						// sensitivity uses when both panes are enabled.
						if (!titledPaneDevCfgTxLr.isDisabled()) {
							if (checkBoxDevTxLrRfEnabled.isSelected()) devCfg |= 0x01;
							if (checkBoxDevTxLrTamperEnabled.isSelected()) devCfg |= 0x02;
						}
						// The LR pane takes priority; the AS pane below is used only when the LR
						// pane is disabled.
						if (strCmd.length() == 0)
							strCmd = "BD " + regData.getRegIdx() + " cfg:" + String.format("%02X", devCfg);
						else
							strCmd += " cfg:" + String.format("%02X", devCfg);
					} else if (!titledPaneDevCfgAs.isDisabled()) {
						// AS config uses only bits 0x08 and 0x01. The two checkboxes clear each
						// other, so the usual results are "00", "08" or "01".
						int devCfg = 0;
						if (checkBoxDevAsReedSwitch.isSelected()) devCfg |= 0x08;
						if (checkBoxDevAsShoxSens.isSelected()) devCfg |= 0x01;
						if (strCmd.length() == 0)
							strCmd = "BD " + regData.getRegIdx() + " cfg:" + String.format("%02X", devCfg);
						else
							strCmd += " cfg:" + String.format("%02X", devCfg);
					}
				}
				// device automation
				if (!flagError) {
					if (!titledPaneDevAutom.isDisabled()) {
						// The radio checked last in this order wins; values are 1 on, 2 off, 3
						// toggle, 4 pulse.
						int acaoPadrao = 0;
						if (radioButtonDevAutomOn.isSelected()) acaoPadrao = 1;
						if (radioButtonDevAutomOff.isSelected()) acaoPadrao = 2;
						if (radioButtonDevAutomToggle.isSelected()) acaoPadrao = 3;
						if (radioButtonDevAutomPulse.isSelected()) acaoPadrao = 4;
						// If the automation pane is enabled but no action is chosen, flagError
						// suppresses the whole command, including name and partition parts built
						// earlier.
						if (acaoPadrao == 0) {
							flagError = true;
						} else {
							if (strCmd.length() == 0)
								strCmd = "BD " + regData.getRegIdx() + " Acao:" + acaoPadrao;
							else
								strCmd += " Acao:" + acaoPadrao;
						}
					}
				}
				// send command
				if (!flagError) {
					// Writes get five times the normal timeout; the long multiplier keeps the
					// product in long arithmetic. An empty command, from all panes disabled, is
					// not sent.
					if (strCmd.length() > 0)
						Comm.cmd(Comm.Action.TX, strCmd, Comm.timeout() * 5L);
				}
            }
        }
    }

    @FXML
    void actionCbDevPart(ActionEvent event) {
        // Models before V2 keep normal multi-select checkbox behaviour.
        Comm.Model model = Comm.getModel();
        if (model.ordinal() >= Comm.Model.SMARTALARM32_V2.ordinal()) {
            String strReg = listViewDev.getSelectionModel().getSelectedItem();
            RegData regData = extractDeviceData(strReg);
            // Between V2 and below V5, CR4 and CR8 registers accept only one partition, so the
            // checkboxes act as a single choice.
            if (regData.getFlagSuccess() && model.ordinal() < Comm.Model.SMARTALARM32_V5.ordinal() && (regData.getDevType() == DevType.CR4 || regData.getDevType() == DevType.CR8)) {
                // CR4/CR8 devices can only belong to one partition.
                cbDevPart1.setSelected(false);
                cbDevPart2.setSelected(false);
                cbDevPart3.setSelected(false);
                cbDevPart4.setSelected(false);
                cbDevPart5.setSelected(false);
                cbDevPart6.setSelected(false);
                // Every box is cleared first and then the clicked one is reselected. Clicking a
                // checked box to uncheck it therefore leaves it checked, and exactly one partition
                // stays selected.
                if (event.getSource() == cbDevPart1)
                    cbDevPart1.setSelected(true);
                else if (event.getSource() == cbDevPart2)
                    cbDevPart2.setSelected(true);
                else if (event.getSource() == cbDevPart3)
                    cbDevPart3.setSelected(true);
                else if (event.getSource() == cbDevPart4)
                    cbDevPart4.setSelected(true);
                else if (event.getSource() == cbDevPart5)
                    cbDevPart5.setSelected(true);
                else if (event.getSource() == cbDevPart6)
                    cbDevPart6.setSelected(true);
            }
        }
    }

    @FXML
    void actionCheckBoxDevShoxReedSwitch() {
        // Reed switch and sensitivity 1 are not kept together: turning the reed switch on moves
        // sensitivity 1 to 4.
        if(checkBoxDevShoxReedSwitch.isSelected())
            if(radioButtonDevShoxSens1.isSelected())
                radioButtonDevShoxSens4.setSelected(true);
    }

    @FXML
    void actionRadioButtonDevShoxSens1() {
        // The reverse rule: choosing sensitivity 1 turns the reed switch off.
        if(radioButtonDevShoxSens1.isSelected())
            if(checkBoxDevShoxReedSwitch.isSelected())
                checkBoxDevShoxReedSwitch.setSelected(false);
    }

    @FXML
    void actionCheckBoxDevShoxSensManual() {
        // Manual mode disables the five sensitivity radios and clears them, which makes the write
        // path send no sensitivity bits.
        final boolean flagManual = checkBoxDevShoxSensManual.isSelected();
        radioButtonDevShoxSens1.setDisable(flagManual);
        radioButtonDevShoxSens2.setDisable(flagManual);
        radioButtonDevShoxSens3.setDisable(flagManual);
        radioButtonDevShoxSens4.setDisable(flagManual);
        radioButtonDevShoxSens5.setDisable(flagManual);
        if(flagManual) {
            radioButtonDevShoxSens1.setSelected(false);
            radioButtonDevShoxSens2.setSelected(false);
            radioButtonDevShoxSens3.setSelected(false);
            radioButtonDevShoxSens4.setSelected(false);
            radioButtonDevShoxSens5.setSelected(false);
        }
        else {
            String strReg = "";
            // The register string comes from whichever list matches the current tab. On any other
            // tab it stays "" and is still passed to extractDeviceData.
            if (tabPaneMain.getSelectionModel().getSelectedIndex() == TabPaneIdx.DEV.ordinal()) {
                strReg = listViewDev.getSelectionModel().getSelectedItem();
            }
            if (tabPaneMain.getSelectionModel().getSelectedIndex() == TabPaneIdx.AUTOM.ordinal()) {
                strReg = listViewAutom.getSelectionModel().getSelectedItem();
            }
            RegData regData = extractDeviceData(strReg);
            // The radios are restored from the stored shox sensitivity only when parsing succeeds.
            // A stored value outside 1–5 leaves all five cleared.
            if (regData.getFlagSuccess()) {
                radioButtonDevShoxSens1.setSelected(regData.getDevCfg().getShoxSensitivity() == 1);
                radioButtonDevShoxSens2.setSelected(regData.getDevCfg().getShoxSensitivity() == 2);
                radioButtonDevShoxSens3.setSelected(regData.getDevCfg().getShoxSensitivity() == 3);
                radioButtonDevShoxSens4.setSelected(regData.getDevCfg().getShoxSensitivity() == 4);
                radioButtonDevShoxSens5.setSelected(regData.getDevCfg().getShoxSensitivity() == 5);
            }
        }
    }

    @FXML
    void actionCheckBoxDevAsReedSwitch() {
        // The AS reed switch and shox sensitivity boxes clear each other, so at most one is
        // checked after either handler runs.
        if(checkBoxDevAsReedSwitch.isSelected())
            checkBoxDevAsShoxSens.setSelected(false);
    }

    @FXML
    void actionCheckBoxDevAsShoxSens() {
        if(checkBoxDevAsShoxSens.isSelected())
            checkBoxDevAsReedSwitch.setSelected(false);
    }

    @FXML
    void actionBtnDevCfgAdvanced() {
        // Opens the advanced configuration window for the selected register; nothing happens with
        // no selection or a failed parse.
        int idx = listViewDev.getSelectionModel().getSelectedIndex();
        if (idx != -1) {
            String strReg = listViewDev.getSelectionModel().getSelectedItem();
            RegData regData = extractDeviceData(strReg);
            if (regData.getFlagSuccess()) {
                // The register data is handed over before show(). The window is not modal, so this
                // handler returns at once.
                Main.cfgAdvancedController.deviceData(regData);
                Main.stageCfgAdvanced.show();
            }
        }
    }

    @FXML
    void actionBtnDevDeactivate() {
        int idx = listViewDev.getSelectionModel().getSelectedIndex();
        if (idx != -1) {
            // show alert
            if (btnDevDeactivate.getText().equals(resourceBundle.getString("desativar"))) {
                // The direction is chosen by comparing the button text with the localized
                // "desativar" string, so that text must come from the same bundle. Any other text
                // means reactivate, with no detail message.
                Main.alertDialogController.updateText(resourceBundle.getString("desativar_este_dispositivo"), resourceBundle.getString("atencao_um_dispositivo_desativado_deixara_de_informar"), AlertDialogController.Img.CONFIRMATION, true, true);
            } else {
                Main.alertDialogController.updateText(resourceBundle.getString("reativar_este_dispositivo"), "", AlertDialogController.Img.CONFIRMATION, true, true);
            }
            // showAndWait blocks until the dialog closes, so the return code read next belongs to
            // this confirmation.
            Main.stageAlertDialog.showAndWait();
            AlertDialogController.ReturnCode retCode = Main.alertDialogController.getReturnCode();
            // Only OK sends anything. The button text is checked again to pick Stat:DES or
            // Stat:OK.
            if (retCode == AlertDialogController.ReturnCode.OK) {
                // deactivate or reactivate device
                if (btnDevDeactivate.getText().equals(resourceBundle.getString("desativar"))) {
                    // The register number here is the list index plus one, not regData.getRegIdx()
                    // as in the other handlers.
                    Comm.cmd(Comm.Action.TX, "BD " + (idx + 1) + " Stat:DES", Comm.timeout());
                } else {
                    Comm.cmd(Comm.Action.TX, "BD " + (idx + 1) + " Stat:OK", Comm.timeout());
                }
				// assume that everything is OK
				flagUserAction = true;
            }
        }
    }

    @FXML
    void actionBtnDevDelete() {
        // Deletion needs a selection, an OK in the confirmation dialog and a successful parse, in
        // that order.
        int idx = listViewDev.getSelectionModel().getSelectedIndex();
        if (idx != -1) {
            // show alert
            Main.alertDialogController.updateText(resourceBundle.getString("excluir_este_dispositivo"), resourceBundle.getString("atencao_esta_operacao_nao_podera_ser_desfeita"), AlertDialogController.Img.CONFIRMATION, true, true);
            // The dialog blocks here; the register string is read only after the user confirms.
            Main.stageAlertDialog.showAndWait();
            AlertDialogController.ReturnCode retCode = Main.alertDialogController.getReturnCode();
            if (retCode == AlertDialogController.ReturnCode.OK) {
                 // delete device
                String strReg = listViewDev.getSelectionModel().getSelectedItem();
                RegData regData = extractDeviceData(strReg);
                if (regData.getFlagSuccess()) {
                    // Stat:DEL is addressed by the parsed register index. flagUserAction is set
                    // without waiting for any reply.
                    final String strCmd = "BD " + regData.getRegIdx() + " Stat:DEL";
                    Comm.cmd(Comm.Action.TX, strCmd, Comm.timeout());
					// assume that everything is OK
					flagUserAction = true;
                }
            }
        }
    }

}
