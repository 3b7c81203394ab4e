/*
 * Fills the device detail panel of a JavaFX window from the register selected in either the device
 * list or the automation list. It enables or disables each group of controls according to the
 * connected central's model and firmware number, the device type and the register status.
 * updateDevSelected is the single entry point: it resets the panel, parses the selected list entry
 * through extractDeviceData, then writes zone, partition, ZS, per-type configuration, automation
 * action and live status values into the injected controls. The FXML fields and resourceBundle
 * must be populated before it runs.
 */
package controller;

import application.Comm;
import java.util.ResourceBundle;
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
import javafx.scene.paint.Color;

import org.jetbrains.annotations.NonNls;

import util.Action;
import util.DevType;
import util.Global;
import util.RegData;
import util.RegStatus;
import util.TabPaneIdx;

public class MainController implements Initializable {

    /**
     * Source of every localized caption used below (keys such as "desativado", "ligado",
     * "registro_livre"); it must be non-null before updateDevSelected runs, or the first getString
     * call throws.
     */
    private ResourceBundle resourceBundle;      // translation

    /**
     * Its selected index is compared with TabPaneIdx ordinals, so the order of tabs in the layout
     * must match the declaration order of TabPaneIdx.
     */
    @FXML
    public TabPane tabPaneMain;

    /**
     * Enabled by updateDevSelected only when the selected register is OK and its type is known;
     * that method never disables it.
     */
    @FXML
    public Button btnWrite;

    @FXML
    private AnchorPane anchorPaneDevSelected;

    /**
     * Entries are parsed by extractDeviceData, and the selected position doubles as the index into
     * Global's RegStatDb, so the list must stay in the same order as that database.
     */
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

    /**
     * The six partition boxes map one to one onto getP1 to getP6 of the register's partition data.
     */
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

    /**
     * Zone flags loaded from getDevZone; cbDevZonePortao is additionally forced off and locked for
     * infrared devices on newer models.
     */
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

    /**
     * Eight ZS boxes, filled only for sensors on a SMARTALARM32_V5 or later model with firmware
     * 509 or above, and cleared otherwise.
     */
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

    /**
     * Five sensitivity levels matching shoxSensitivity values 1 to 5; value 0 is shown by
     * checkBoxDevShoxSensManual instead and disables all five.
     */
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

    /**
     * Both boxes reflect bits of the shoxSensitivity field for TRANSMISSOR_LR devices at version
     * 707 or above: bit 0x01 for the first, 0x02 for the second.
     */
    @FXML
    private CheckBox checkBoxDevTxLrRfEnabled;

    @FXML
    private CheckBox checkBoxDevTxLrTamperEnabled;

    @FXML
    private TitledPane titledPaneDevAutom;

    /**
     * One button per Action value; updateDevSelected selects at most one, the one equal to
     * getDevAction.
     */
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

    /**
     * Status labels filled from the RegStatDb entry at the selected list position; they show "---"
     * where a device type has no such reading and are blanked when the central firmware is below
     * the status threshold.
     */
    @FXML
    public Label labelDevLabelSensor;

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

    /**
     * Caption switches between "desativar" and "reativar" by register status, and the button is
     * hidden for OK registers on SMARTALARM32_V2 and later models.
     */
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

    @FXML
    private TitledPane titledPaneAutomCmd;

    @FXML
    private Button btnAutomAcaoPadrao;

    @FXML
    private TitledPane titledPaneAutomDisp;

    @FXML
    private TitledPane titledPaneAutomArme;

    @FXML
    private TitledPane titledPaneAutomIr;

    /**
     * Register index of the selected device, taken from RegData.getRegIdx; reset to -1 at the
     * start of every update and left at -1 unless the register status is OK or DEACTIVATED.
     */
    private int devSelected = -1;               // device selected

    /**
     * Update devSelected according to tab and ListView selected
     *
     */
    public void updateDevSelected() {
        // dbIdx and strReg keep these defaults when the selected tab is neither DEV nor AUTOM, so
        // extractDeviceData then receives an empty string.
        int dbIdx = -1;
        String strReg = "";
        // The model is handled as its enum ordinal, so every comparison below (== 5, >= 7, >=
        // SMARTALARM32_V2.ordinal()) depends on the declaration order of Comm.Model.
        int mod = Comm.getModel().ordinal();                // read device model and version
        int ver = Comm.getVersion();
        // Since && binds tighter than ||, the flag holds for ordinal 5 with firmware at least 553,
        // ordinal 6 with at least 653, or ordinal 7 and above with any firmware; ordinal 6 with
        // firmware 600 gives false, ordinal 7 with firmware 100 gives true.
        boolean flagCentral_v553_v653 = (mod == 5 && ver >= 553 || mod == 6 && ver >= 653 || mod >= 7);  // enable programmable output
        // Same shape one step higher: ordinal 5 with firmware 553 passes the previous flag but
        // fails this one, so such a central gets automation settings but no status panel.
        boolean flagCentral_v554_v654 = (mod == 5 && ver >= 554 || mod == 6 && ver >= 654 || mod >= 7);  // enable device status

        //
        // clear elements if new device selected
        //

        clearDev();
        // Cleared first so that a selection that fails to parse, or points to a free, deleted or
        // invalid register, leaves no stale index behind.
        devSelected = -1;

        //
        // extract item selected
        //

        if (tabPaneMain.getSelectionModel().getSelectedIndex() == TabPaneIdx.DEV.ordinal()) {
            // Only the list belonging to the visible tab is read; both lists feed the same device
            // panels below.
            strReg = listViewDev.getSelectionModel().getSelectedItem();
            dbIdx = listViewDev.getSelectionModel().getSelectedIndex();
        }

        if (tabPaneMain.getSelectionModel().getSelectedIndex() == TabPaneIdx.AUTOM.ordinal()) {
            strReg = listViewAutom.getSelectionModel().getSelectedItem();
            dbIdx = listViewAutom.getSelectionModel().getSelectedIndex();
        }

        // Everything after this depends on getFlagSuccess; when parsing fails the method ends
        // after the reset above and no anchor pane is enabled.
        RegData regData = extractDeviceData(strReg);
        if (regData.getFlagSuccess()) {

            if (Comm.isConnected()) {
                if (regData.getDevType() != DevType.UNKNOWN) {
                    // Only ever enables the type label; an offline central or unknown type leaves
                    // it as it was.
                    lblDevType.setDisable(false);
                }
            }
            if (regData.getRegStatus() == RegStatus.OK || regData.getRegStatus() == RegStatus.DEACTIVATED) {
                devSelected = regData.getRegIdx();
                lblDevType.setText(Comm.deviceTypeDescription(regData.getDevType()));

                // define sensor 1 ou 2 para sensores com fio
                if (regData.getDevType() == DevType.SENSOR_COM_FIO) {
                    // Wired sensors are told apart by register index: index 256 gets the suffix "
                    // 2", every other index " 1", so a type caption X becomes "X 2" or "X 1".
                    if (regData.getRegIdx() == 256) {
                        lblDevType.setText(lblDevType.getText() + " 2");
                    } else {
                        lblDevType.setText(lblDevType.getText() + " 1");
                    }
                }

                // define device deactivated
                if (regData.getRegStatus() == RegStatus.DEACTIVATED) {
                    // The localized suffix is appended after the wired-sensor number, so a
                    // deactivated wired sensor reads type, number, dash, then the word, all in
                    // red.
                    lblDevType.setText(lblDevType.getText() + " - " + resourceBundle.getString("desativado"));
                    lblDevType.setTextFill(Color.RED);
                } else {
                    // Resetting to black is needed because the same label would otherwise keep the
                    // red fill of a previously shown deactivated device.
                    lblDevType.setTextFill(Color.BLACK);
                }

                // Version label and name field are disabled whenever the central is offline or the
                // type is unknown; wired sensors show no version, other types show "v" followed by
                // getStrVer.
                lblDevVer.setDisable(!Comm.isConnected() || regData.getDevType() == DevType.UNKNOWN);
                if (regData.getDevType() == DevType.SENSOR_COM_FIO) {
                    lblDevVer.setText("");
                } else {
                    String txt = "v";
                    lblDevVer.setText(txt + regData.getStrVer());
                }
                editDevName.setDisable(!Comm.isConnected() || regData.getDevType() == DevType.UNKNOWN);
                editDevName.setText(regData.getStrName());

                // Models from SMARTALARM32_V2 on, by ordinal, get the full configuration set;
                // older ones take the else branch, which only fills zone and partition for
                // sensors.
                if (mod >= Comm.Model.SMARTALARM32_V2.ordinal()) {
                    // enable items only if connected, device active and type is known
                    if (regData.getRegStatus() != RegStatus.DEACTIVATED && regData.getDevType() != DevType.UNKNOWN && Comm.isConnected()) {
                        // This block only enables; when the condition fails, the zone and
                        // partition panes keep their earlier state, while editDevName keeps the
                        // state set just above the branch.
                        editDevName.setDisable(false);
                        titledPaneZone.setDisable(false);
                        titledPanePart.setDisable(false);
                    }

                    cbDevZoneH24.setSelected(regData.getDevZone().getH24());
                    cbDevZoneTemp.setSelected(regData.getDevZone().getTemp());
                    cbDevZoneSilenc.setSelected(regData.getDevZone().getSilenc());
                    cbDevZoneInibido.setSelected(regData.getDevZone().getInibido());
                    cbDevZoneStay.setSelected(regData.getDevZone().getStay());
                    cbDevZonePortao.setSelected(regData.getDevZone().getPortao());

                    if (regData.getDevType() == DevType.INFRA_CURTO || regData.getDevType() == DevType.INFRA_LONGO) {
                        // Must run after the Portao value is loaded so infrared types always end
                        // unchecked and locked whatever the register holds; other types are
                        // unlocked again because the box is reused across selections.
                        cbDevZonePortao.setSelected(false);
                        cbDevZonePortao.setDisable(true);
                    } else {
                        cbDevZonePortao.setDisable(false);
                    }

                    cbDevPart1.setSelected(regData.getDevPart().getP1());
                    cbDevPart2.setSelected(regData.getDevPart().getP2());
                    cbDevPart3.setSelected(regData.getDevPart().getP3());
                    cbDevPart4.setSelected(regData.getDevPart().getP4());
                    cbDevPart5.setSelected(regData.getDevPart().getP5());
                    cbDevPart6.setSelected(regData.getDevPart().getP6());

                    // config ZS according to device type and version
                    if (isSensor(regData.getDevType()) && mod >= Comm.Model.SMARTALARM32_V5.ordinal() && ver >= 509) {
                        titledPaneZs.setDisable(false);
                        cbDevZs1.setSelected(regData.getDevZs().getZs1());
                        cbDevZs2.setSelected(regData.getDevZs().getZs2());
                        cbDevZs3.setSelected(regData.getDevZs().getZs3());
                        cbDevZs4.setSelected(regData.getDevZs().getZs4());
                        cbDevZs5.setSelected(regData.getDevZs().getZs5());
                        cbDevZs6.setSelected(regData.getDevZs().getZs6());
                        cbDevZs7.setSelected(regData.getDevZs().getZs7());
                        cbDevZs8.setSelected(regData.getDevZs().getZs8());
                    } else {
                        // Unticking all eight keeps values from a previously shown sensor from
                        // lingering in the disabled pane.
                        titledPaneZs.setDisable(true);
                        cbDevZs1.setSelected(false);
                        cbDevZs2.setSelected(false);
                        cbDevZs3.setSelected(false);
                        cbDevZs4.setSelected(false);
                        cbDevZs5.setSelected(false);
                        cbDevZs6.setSelected(false);
                        cbDevZs7.setSelected(false);
                        cbDevZs8.setSelected(false);
                    }

                    // config LR, AS, TX for specific sensors
                    int devVer = Global.Companion.deviceVersionToInt(regData.getStrVer());
                    // devVer is the textual device version as an integer: devLr and devShox need
                    // at least 703, devTxLr707 at least 707, while centralUpdate uses the central
                    // firmware threshold 514.
                    boolean devVerUpdated = (devVer >= 703);
                    boolean centralUpdate = (ver >= 514);
                    boolean devCr = (regData.getDevType() == DevType.CR4 || regData.getDevType() == DevType.CR8);
                    boolean devAs = (regData.getDevType() == DevType.ABERTURA_S);
                    boolean devLr = (devVerUpdated && (regData.getDevType() == DevType.ABERTURA_SHOX || regData.getDevType() == DevType.INFRA_LONGO || regData.getDevType() == DevType.MAG_LONGO || regData.getDevType() == DevType.TRANSMISSOR_LR));
                    boolean devFio = (regData.getDevType() == DevType.SENSOR_COM_FIO);
                    boolean devPgm = (regData.getDevType() == DevType.INTERRUPTOR || regData.getDevType() == DevType.SMARTPLUG);
                    boolean devSir = (regData.getDevType() == DevType.SIRENE_SEM_FIO);
                    boolean devShox = (devVerUpdated && regData.getDevType() == DevType.ABERTURA_SHOX);
                    boolean devTxLr707 = (regData.getDevType() == DevType.TRANSMISSOR_LR && devVer >= 707);

                    // LR config
                    titledPaneDevCfgLr.setDisable(!centralUpdate || !devLr);
                    // Shows the inverse of getSinalVidaDisabled and is forced off whenever the
                    // pane is disabled, so a disabled pane never shows a tick.
                    checkBoxDevSinalVidaLr.setSelected(centralUpdate && (devLr && !regData.getDevCfg().getSinalVidaDisabled()));

                    // Shox config
                    titledPaneDevShox.setDisable(!centralUpdate || !devShox);
                    titledPaneDevCfgAs.setDisable(!devAs);
                    titledPaneDevCfgTxLr.setDisable(!devTxLr707);
                    checkBoxDevShoxReedSwitch.setSelected(centralUpdate && (devShox && regData.getDevCfg().getReedSwitchDisabled()));
                    checkBoxDevShoxSensManual.setSelected(centralUpdate && (devShox && regData.getDevCfg().getShoxSensitivity() == 0));
                    // Read back from the box just set, so flagManual equals centralUpdate &&
                    // devShox && sensitivity == 0.
                    boolean flagManual = checkBoxDevShoxSensManual.isSelected();

                    radioButtonDevShoxSens1.setDisable(flagManual);
                    radioButtonDevShoxSens2.setDisable(flagManual);
                    radioButtonDevShoxSens3.setDisable(flagManual);
                    radioButtonDevShoxSens4.setDisable(flagManual);
                    radioButtonDevShoxSens5.setDisable(flagManual);
                    // In manual mode all radios are cleared; otherwise each checks its own level,
                    // so a sensitivity outside 1 to 5 or a non-Shox device selects none.
                    // Sensitivity 3 on an updated Shox with central firmware 514 selects only
                    // radioButtonDevShoxSens3.
                    if (flagManual) {
                        radioButtonDevShoxSens1.setSelected(false);
                        radioButtonDevShoxSens2.setSelected(false);
                        radioButtonDevShoxSens3.setSelected(false);
                        radioButtonDevShoxSens4.setSelected(false);
                        radioButtonDevShoxSens5.setSelected(false);
                    } else {
                        radioButtonDevShoxSens1.setSelected(centralUpdate && (devShox && regData.getDevCfg().getShoxSensitivity() == 1));
                        radioButtonDevShoxSens2.setSelected(centralUpdate && (devShox && regData.getDevCfg().getShoxSensitivity() == 2));
                        radioButtonDevShoxSens3.setSelected(centralUpdate && (devShox && regData.getDevCfg().getShoxSensitivity() == 3));
                        radioButtonDevShoxSens4.setSelected(centralUpdate && (devShox && regData.getDevCfg().getShoxSensitivity() == 4));
                        radioButtonDevShoxSens5.setSelected(centralUpdate && (devShox && regData.getDevCfg().getShoxSensitivity() == 5));
                    }

                    // AS and TX LR config
                    if (devAs) {
                        // ABERTURA_S reuses the Shox fields: reed switch disabled maps directly,
                        // and the sensitivity box is ticked only for value 1.
                        checkBoxDevAsReedSwitch.setSelected(regData.getDevCfg().getReedSwitchDisabled());
                        checkBoxDevAsShoxSens.setSelected(regData.getDevCfg().getShoxSensitivity() == 1);
                    } else {
                        checkBoxDevAsReedSwitch.setSelected(false);
                        checkBoxDevAsShoxSens.setSelected(false);
                    }

                    if (devTxLr707) {
                        // Here the same sensitivity field is read as bit flags: value 3 ticks both
                        // boxes, 2 only the tamper box, 1 only the RF box, 0 neither.
                        checkBoxDevTxLrRfEnabled.setSelected((regData.getDevCfg().getShoxSensitivity() & 0x01) == 0x01);
                        checkBoxDevTxLrTamperEnabled.setSelected((regData.getDevCfg().getShoxSensitivity() & 0x02) == 0x02);
                    } else {
                        checkBoxDevTxLrRfEnabled.setSelected(false);
                        checkBoxDevTxLrTamperEnabled.setSelected(false);
                    }

                    // Automacao config (Interruptor, SmartPlug)
                    titledPaneDevAutom.setDisable(!devPgm || !flagCentral_v553_v653);               // disable for devices that are not INTERRUPTOR/SMARTPLUG or if central not updated

                    // Each radio needs all three conditions, so whenever the pane is disabled none
                    // stays selected.
                    radioButtonDevAutomOn.setSelected(devPgm && flagCentral_v553_v653 && regData.getDevAction() == Action.ON);
                    radioButtonDevAutomOff.setSelected(devPgm && flagCentral_v553_v653 && regData.getDevAction() == Action.OFF);
                    radioButtonDevAutomToggle.setSelected(devPgm && flagCentral_v553_v653 && regData.getDevAction() == Action.TOGGLE);
                    radioButtonDevAutomPulse.setSelected(devPgm && flagCentral_v553_v653 && regData.getDevAction() == Action.PULSE);

                    // Device status
                    titledPaneDevStat.setDisable(!flagCentral_v554_v654);
                    // Battery is divided by 10 and formatted with one decimal in the default
                    // locale, so a stored 33 shows "3.3 V", or "3,3 V" where commas are the
                    // decimal mark.
                    String txt = "%.1f V";
                    // The ternaries only evaluate the chosen branch, so RegStatDb is indexed only
                    // when the status flag holds and the type has that reading; dbIdx is the list
                    // position, not the register index.
                    labelDevBat.setText(!flagCentral_v554_v654 ? "" : devFio ? "---" : String.format(txt, Global.Companion.getRegStatDb().get(dbIdx).getBat() / 10f));
                    // Tamper shows "---" for CR4/CR8, automation devices, the siren and wired
                    // sensors, otherwise the localized "violada" or "ok".
                    labelDevTamper.setText(!flagCentral_v554_v654 ? "" : devCr || devPgm || devSir || devFio ? "---" : Global.Companion.getRegStatDb().get(dbIdx).getTamper() ? resourceBundle.getString("violada") : "ok");
                    labelDevRssi.setText(!flagCentral_v554_v654 ? "" : devFio ? "---" : String.valueOf(Global.Companion.getRegStatDb().get(dbIdx).getRssi()));
                    // A true stat reads "ligado" for automation devices and the siren and "aberto"
                    // for others; false reads "desligado" or "fechado"; CR4/CR8 always get "---".
                    labelDevSensor.setText(!flagCentral_v554_v654 ? "" : devCr ? "---" : Global.Companion.getRegStatDb().get(dbIdx).getStat() ? devPgm || devSir ? resourceBundle.getString("ligado") : resourceBundle.getString("aberto") : devPgm || devSir ? resourceBundle.getString("desligado") : resourceBundle.getString("fechado"));
                    // Set even when the status pane is disabled, so the caption always matches the
                    // type just shown.
                    labelDevLabelSensor.setText(devPgm || devSir ? resourceBundle.getString("status") : resourceBundle.getString("sensor"));

                    // advanced config only for automation devices and siren
                    if (ver >= 514) {
                        // Advanced buttons are enabled only for SMARTPLUG, VENTILADOR, IR_CLONER,
                        // SIRENE_SEM_FIO and INTERRUPTOR; below firmware 514 this method leaves
                        // both buttons as they were.
                        if (regData.getDevType() != DevType.SMARTPLUG && regData.getDevType() != DevType.VENTILADOR
                                && regData.getDevType() != DevType.IR_CLONER
                                && regData.getDevType() != DevType.SIRENE_SEM_FIO
                                && regData.getDevType() != DevType.INTERRUPTOR) {
                            btnDevCfgAdvanced.setDisable(true);
                            btnAutomCfgAdvanced.setDisable(true);
                        } else {
                            btnDevCfgAdvanced.setDisable(false);
                            btnAutomCfgAdvanced.setDisable(false);
                        }
                    }
                    // Uses the same firmware gate as the automation pane.
                    btnAutomAcaoPadrao.setDisable(!flagCentral_v553_v653);

                } else {        // models before SMARTALARM32_V2

                    // config H24, TEMP, etc. for supported devices
                    if (isSensor(regData.getDevType())) {
                        // Older models: the zone pane is enabled only for active sensors of known
                        // type on a connected central; non-sensors get it disabled without their
                        // boxes being touched.
                        titledPaneZone.setDisable(regData.getRegStatus() == RegStatus.DEACTIVATED || regData.getDevType() == DevType.UNKNOWN || !Comm.isConnected());

                        cbDevZoneH24.setSelected(regData.getDevZone().getH24());
                        cbDevZoneTemp.setSelected(regData.getDevZone().getTemp());
                        cbDevZoneSilenc.setSelected(regData.getDevZone().getSilenc());
                        cbDevZoneInibido.setSelected(regData.getDevZone().getInibido());
                        cbDevZoneStay.setSelected(regData.getDevZone().getStay());
                        cbDevZonePortao.setSelected(regData.getDevZone().getPortao());

                    } else {
                        titledPaneZone.setDisable(true);
                    }

                    if (isSensor(regData.getDevType())) {
                        // Partition pane follows the same rule as the zone pane just above.
                        titledPanePart.setDisable(regData.getRegStatus() == RegStatus.DEACTIVATED || regData.getDevType() == DevType.UNKNOWN || !Comm.isConnected());

                        cbDevPart1.setSelected(regData.getDevPart().getP1());
                        cbDevPart2.setSelected(regData.getDevPart().getP2());
                        cbDevPart3.setSelected(regData.getDevPart().getP3());
                        cbDevPart4.setSelected(regData.getDevPart().getP4());
                        cbDevPart5.setSelected(regData.getDevPart().getP5());
                        cbDevPart6.setSelected(regData.getDevPart().getP6());
                    } else {
                        titledPanePart.setDisable(true);
                    }

                    // Every newer-model feature is disabled and unticked here so nothing remains
                    // ticked from an earlier selection.
                    titledPaneZs.setDisable(true);
                    cbDevZs1.setSelected(false);
                    cbDevZs2.setSelected(false);
                    cbDevZs3.setSelected(false);
                    cbDevZs4.setSelected(false);
                    cbDevZs5.setSelected(false);
                    cbDevZs6.setSelected(false);
                    cbDevZs7.setSelected(false);
                    cbDevZs8.setSelected(false);

                    titledPaneDevCfgLr.setDisable(true);
                    checkBoxDevSinalVidaLr.setSelected(false);

                    checkBoxDevShoxReedSwitch.setSelected(false);
                    checkBoxDevShoxSensManual.setSelected(false);
                    titledPaneDevCfgAs.setDisable(true);
                    titledPaneDevCfgTxLr.setDisable(true);
                    checkBoxDevTxLrRfEnabled.setSelected(false);
                    checkBoxDevTxLrTamperEnabled.setSelected(false);

                    titledPaneDevAutom.setDisable(true);

                    titledPaneDevStat.setDisable(true);

                    titledPaneDevShox.setDisable(true);
                    checkBoxDevShoxReedSwitch.setSelected(false);
                    checkBoxDevShoxSensManual.setSelected(false);
                    radioButtonDevShoxSens1.setSelected(false);
                    radioButtonDevShoxSens2.setSelected(false);
                    radioButtonDevShoxSens3.setSelected(false);
                    radioButtonDevShoxSens4.setSelected(false);
                    radioButtonDevShoxSens5.setSelected(false);

                }

            } else {
                // status invalido, livre ou excluido
                lblDevType.setTextFill(Color.BLACK);
                // Free, deleted and invalid registers only get a localized caption; devSelected
                // stays -1 and no field is filled. Any other status gets the generic message.
                switch (regData.getRegStatus()) {
                    case INVALID:
                        lblDevType.setText(resourceBundle.getString("registro_invalido"));
                        break;
                    case FREE:
                        lblDevType.setText(resourceBundle.getString("registro_livre"));
                        break;
                    case DELETED:
                        lblDevType.setText(resourceBundle.getString("dispositivo_excluido"));
                        break;
                    default:
                        lblDevType.setText(resourceBundle.getString("status_do_registro_nao_identificado"));
                        break;
                }
            }

            //
            // define if anchor is disabled when device not selected or disconnect
            //

            if (Comm.isConnected()) {
                // The anchor pane for the current tab is enabled only with a live connection; this
                // method never disables it.
                if (tabPaneMain.getSelectionModel().getSelectedIndex() == TabPaneIdx.DEV.ordinal()) {
                    anchorPaneDevSelected.setDisable(false);
                }

                if (tabPaneMain.getSelectionModel().getSelectedIndex() == TabPaneIdx.AUTOM.ordinal()) {
                    anchorPaneAutomSelected.setDisable(false);

                    // for IR_CLONER, disable all panes but titledPaneAutomIr, that is enabled
                    if (regData.getDevType() == DevType.IR_CLONER) {
                        // IR_CLONER gets only the IR pane; every other type gets the command,
                        // device and arming panes with IR disabled, since the panes are shared
                        // between selections.
                        titledPaneAutomCmd.setDisable(true);
                        titledPaneAutomDisp.setDisable(true);
                        titledPaneAutomArme.setDisable(true);
                        titledPaneAutomIr.setDisable(false);
                    } else {
                        titledPaneAutomCmd.setDisable(false);
                        titledPaneAutomDisp.setDisable(false);
                        titledPaneAutomArme.setDisable(false);
                        titledPaneAutomIr.setDisable(true);
                    }
                }

                //
                // define device status and set button caption
                //

                switch (regData.getRegStatus()) {
                    // Buttons change only for OK and DEACTIVATED; other statuses leave them as
                    // they were.
                    case OK:
                        // On SMARTALARM32_V2 and later an active register offers no deactivate
                        // button; older models show it as "desativar" for known types.
                        if (mod >= Comm.Model.SMARTALARM32_V2.ordinal()) {
                            btnDevDeactivate.setVisible(false);
                        } else {
                            if (regData.getDevType() != DevType.UNKNOWN) {
                                btnDevDeactivate.setText(resourceBundle.getString("desativar"));
                                btnDevDeactivate.setVisible(true);
                                btnDevDeactivate.setDisable(false);
                            }
                        }
                        // Delete is enabled for any OK register, but writing only when the type is
                        // known.
                        btnDevDelete.setDisable(false);

                        if (regData.getDevType() != DevType.UNKNOWN) {
                            btnWrite.setDisable(false);
                        }

                        break;

                    case DEACTIVATED:
                        if (regData.getDevType() != DevType.UNKNOWN) {
                            // A deactivated register of known type offers "reativar" and delete;
                            // with an unknown type both stay as they were.
                            btnDevDeactivate.setText(resourceBundle.getString("reativar"));
                            btnDevDeactivate.setDisable(false);
                            btnDevDeactivate.setVisible(true);
                            btnDevDelete.setDisable(false);
                        }

                        break;

                    default:
                        break;
                }
            }

        }
    }


}
