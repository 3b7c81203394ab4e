/*
 * JavaFX controller that turns button and radio events on the main window into text commands sent
 * through Comm, each with the default timeout(). The Read and Write buttons resolve which tab is
 * meant, check that a link is open, and dispatch to one per-tab handler. Status, identification
 * and CID reads first clear their fields, then send a command list chosen by the device model's
 * enum order and by firmware version. A countdown timer drives the remote-registration label and
 * button on the FX thread until it reaches zero.
 */
package controller;

import static application.Comm.Action.TX;
import static application.Comm.timeout;

import application.Comm;
import application.Main;
import application.UdpCom;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;

import util.Global;
import util.TabPaneIdx;

public class MainController implements Initializable {

    //------------------------------------------------------------------------
    // Variables
    //------------------------------------------------------------------------

    private ResourceBundle resourceBundle;

    @FXML
    public TabPane tabPaneMain;

    @FXML
    public Label lblStatP1;
    @FXML
    public Label lblStatP2;
    @FXML
    public Label lblStatP3;
    @FXML
    public Label lblStatP4;
    @FXML
    public Label lblStatP5;
    @FXML
    public Label lblStatP6;

    @FXML
    public Label labelStatTensaoFonte;
    @FXML
    public Label labelStatTensaoBat;
    @FXML
    public Label labelStatTamper;
    @FXML
    public Label labelStatSirComFio;
    @FXML
    public Label labelStatDateTime;
    @FXML
    public Label labelStatCid;
    @FXML
    public Label labelStatModem;
    @FXML
    public TitledPane titledPaneStatLocalConn;
    @FXML
    public RadioButton radioButtonStatLocalConnNot;
    @FXML
    public RadioButton radioButtonStatLocalConnAlways;
    @FXML
    public RadioButton radioButtonStatLocalConnUntil;
    @FXML
    public ToggleButton toggleButtonStatLocalConn1;
    @FXML
    public ToggleButton toggleButtonStatLocalConn4;
    @FXML
    public ToggleButton toggleButtonStatLocalConn12;
    @FXML
    public ToggleButton toggleButtonStatLocalConn24;

    @FXML
    public TextField editIdName;
    @FXML
    public TextField editIdPsw;

    @FXML
    public TextField editCidServer1;
    @FXML
    public TextField editCidServer2;
    @FXML
    public TextField editCidPort1;
    @FXML
    public TextField editCidPort2;
    @FXML
    public TextField editCidAccount;
    @FXML
    public TextField editCidInterval;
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
    public TextField textFieldCidResetTime;

    @FXML
    public RadioButton radiobtnCidProtoGen;
    @FXML
    public RadioButton radiobtnCidProtoVetti;

    @FXML
    public TextField textFieldCidHeartbeatEthernet;
    @FXML
    public TextField textFieldCidHeartbeatGprs;
    @FXML
    public TextField textFieldCidHeartbeatWifi;

    @FXML
    public Label labelDevCadRemoto;
    @FXML
    public Button buttonDevCadRemoto;

    /**
     * Index of the device chosen for a status update; -1 means none, and the update button then
     * sends nothing.
     */
    private int devSelected = -1;
    /**
     * Created up front so the first setCadRemotoTimer call always has a Timer to cancel; a
     * cancelled java.util.Timer cannot take new tasks, so a new one is built each time.
     */
    private Timer timerObjCadRemoto = new Timer();
    /**
     * Seconds left in the remote-registration countdown; only changed on the FX thread, inside the
     * runLater block or in setCadRemotoTimer.
     */
    private int tmrCadRemoto;

    //------------------------------------------------------------------------
    // Clear functions
    //------------------------------------------------------------------------

    private void clearStat()
    {
        // Empties every status label and hides the local-connection pane; it reads resourceBundle,
        // so that must be set before this runs.
        lblStatP1.setText("");
        lblStatP2.setText("");
        lblStatP3.setText("");
        lblStatP4.setText("");
        lblStatP5.setText("");
        lblStatP6.setText("");

        labelStatTensaoFonte.setText("");
        labelStatTensaoBat.setText("");
        labelStatTamper.setText("");
        labelStatSirComFio.setText("");
        labelStatDateTime.setText("");
        labelDevCadRemoto.setText("");
        // The CID and modem labels fall back to "-" rather than to an empty string.
        labelStatCid.setText("-");
        labelStatModem.setText("-");

        titledPaneStatLocalConn.setVisible(false);
        radioButtonStatLocalConnNot.setSelected(false);
        radioButtonStatLocalConnAlways.setSelected(false);
        radioButtonStatLocalConnUntil.setSelected(false);
        // Restores the "until" radio's text from the bundle and its color to black, whatever was
        // shown before.
        radioButtonStatLocalConnUntil.setText(resourceBundle.getString("conexao_local_vetticonfig_permitido_ate"));
        radioButtonStatLocalConnUntil.setTextFill(Color.BLACK);
    }

    private void clearId()
    {
        // Empties only the two identification fields; the status read and the ID read both call
        // this before sending.
        editIdName.clear();
        editIdPsw.clear();
    }

    //------------------------------------------------------------------------
    // Other GUI events
    //------------------------------------------------------------------------

    @FXML
    public void actionBtnRead() {
        // NONE tells btnReadPressed to use whichever tab is currently selected.
        btnReadPressed(TabPaneIdx.NONE);
    }

    public void btnReadPressed(TabPaneIdx parTabPaneIdx) {
        TabPaneIdx tabPaneIdx = parTabPaneIdx;
        if (tabPaneIdx == TabPaneIdx.NONE) {
            // Maps the selected tab's position straight onto TabPaneIdx.values(), so the enum
            // constants must be declared in the same order as the tabs.
            tabPaneIdx = TabPaneIdx.values()[tabPaneMain.getSelectionModel().getSelectedIndex()];
        }

        // Reading needs either the UDP link or the TCP link open; with neither, the call does
        // nothing.
        if (UdpCom.isConnected() || Main.tcpCom.isConnected()) {
            switch (tabPaneIdx) {
                case STATUS:
                    actionBtnReadStatus();
                    break;
                case LOG:
                    // Passes the caller's original argument, which may still be NONE, rather than
                    // the resolved tab.
                    actionBtnReadLog(parTabPaneIdx);
                    break;
                case NET:
                    actionBtnReadNet();
                    break;
                case USER:
                    actionBtnReadUser();
                    break;
                case AGENDAMENTO:
                    actionBtnReadAgendamento();
                    break;
                case DEV:
                    actionBtnReadDev();
                    break;
                case AUTOM:
                    actionBtnReadAutom();
                    break;
                case ID:
                    actionBtnReadId();
                    break;
                case CID:
                    actionBtnReadCid();
                    break;
                case TEL:
                    actionBtnReadTel();
                    break;
                case SMS:
                    actionBtnReadSms();
                    break;
                case ALARM:
                    actionBtnReadAlarm();
                    break;
                case ADVANCED:
                    actionBtnReadAdv();
                    break;
                // Tabs with no read handler fall through here and send nothing.
                default:
                    break;
            }
        }
    }

    @FXML
    public void actionBtnWrite() {
        btnWritePressed(TabPaneIdx.NONE);
    }

    public void btnWritePressed(TabPaneIdx tabPaneIdx) {
        if (tabPaneIdx == TabPaneIdx.NONE) {
            tabPaneIdx = TabPaneIdx.values()[tabPaneMain.getSelectionModel().getSelectedIndex()];
        }

        // Writing checks Comm.isConnected(), unlike the read path's separate UDP and TCP checks;
        // STATUS, LOG and AUTOM have no write case and send nothing.
        if (Comm.isConnected()) {
            switch (tabPaneIdx) {
                case NET:
                    actionBtnWriteNet();
                    break;
                case USER:
                    actionBtnWriteUser();
                    break;
                case AGENDAMENTO:
                    actionBtnWriteAgendamento();
                    break;
                case DEV:
                    actionBtnWriteDev();
                    break;
                case ID:
                    actionBtnWriteId();
                    break;
                case CID:
                    actionBtnWriteCid();
                    break;
                case TEL:
                    actionBtnWriteTel();
                    break;
                case SMS:
                    actionBtnWriteSms();
                    break;
                case ALARM:
                    actionBtnWriteAlarm();
                    break;
                case ADVANCED:
                    actionBtnWriteAdv();
                    break;
                default:
                    break;
            }
        }
    }

    @FXML
    public void actionButtonClockSet() {
        Main.stageClockSet.show();
    }

    @FXML
    public void actionRadioButtonStatLocalConn() {
        // The radios are checked in order Not, Always, Until; when none is selected, no command is
        // sent.
        if (radioButtonStatLocalConnNot.isSelected())
            Comm.cmd(TX, "LOCAL 00000000", timeout());
        else if (radioButtonStatLocalConnAlways.isSelected())
            Comm.cmd(TX, "LOCAL FFFFFFFF", timeout());
        else if (radioButtonStatLocalConnUntil.isSelected()) {
            // For "until", the argument is an expiry timestamp: the current timestamp plus the
            // chosen duration in seconds.
            long ts = Global.Companion.currentTimestamp();
            // A timestamp that is not positive is sent unchanged, with no duration added and no
            // toggle forced on.
            if (ts > 0) {
                if (toggleButtonStatLocalConn4.isSelected()) {
                    // Toggles are tested 4h, 12h, 24h in that order, so with none selected the
                    // 1-hour branch runs.
                    ts += 4 * 3600;
                } else if (toggleButtonStatLocalConn12.isSelected()) {
                    ts += 12 * 3600;
                } else if (toggleButtonStatLocalConn24.isSelected()) {
                    ts += 24 * 3600;
                } else {
                    ts += 1 * 3600;
                    // Marks the 1-hour toggle so the UI shows the duration that was applied by
                    // default.
                    toggleButtonStatLocalConn1.setSelected(true);
                }
            }
            // %08X pads to at least eight uppercase hex digits; for example ts 1000 with the 4h
            // toggle gives 15400, sent as "LOCAL 00003C28".
            Comm.cmd(TX, String.format("LOCAL %08X", ts), timeout());
        }
    }

    @FXML
    public void actionToggleButtonStatLocalConn() {
        // Choosing a duration also selects the "until" radio, then reuses the radio handler so the
        // new expiry is sent at once.
        radioButtonStatLocalConnUntil.setSelected(true);
        actionRadioButtonStatLocalConn();
    }

    @FXML
    public void actionButtonDevStatUpdate() {
        // For example, devSelected 3 sends "STAT 6 3".
        if (devSelected != -1)
            Comm.cmd(TX, String.format("STAT 6 %d", devSelected), timeout());
    }

    @FXML
    public void actionButtonDevCadRemoto() {
        Comm.cmd(TX, "CMD 8", timeout());
    }

    @FXML
    public void actionButtonDevLoggerTxList() {
        Comm.cmd(TX, "CMD 17", timeout());
    }

    @FXML
    public void actionButtonDevLoggerTxStat() {
        Comm.cmd(TX, "CMD 19", timeout());
    }

    //------------------------------------------------------------------------
    // Other functions
    //------------------------------------------------------------------------

    public void setCadRemotoTimer(int tmr) {
        // Runs on the Timer's background thread and hands every UI change to Platform.runLater,
        // because JavaFX controls must only be touched on the FX application thread.
        TimerTask cadRemotoTimerTask = new TimerTask() {
            @Override
            public void run() {
                Platform.runLater(() -> {
                    // Decrements only while positive, so the counter never goes below zero.
                    if (tmrCadRemoto > 0) tmrCadRemoto -= 1;

                    if (tmrCadRemoto == 0) {
                        // Cancels this task once the count reaches zero, then resets the label and
                        // button to their idle "iniciar" state.
                        cancel();
                        labelDevCadRemoto.setVisible(false);
                        buttonDevCadRemoto.setText(resourceBundle. getString("iniciar"));
                        buttonDevCadRemoto.setGraphic(new ImageView(new Image("/res/Play.png")));
                    }
                    else {
                        labelDevCadRemoto.setText(String.valueOf(tmrCadRemoto));
                    }
                });
            }
        };

        // Stops any countdown already running before starting a new one or showing the idle state.
        timerObjCadRemoto.cancel();
        // Zero or a negative value ends the countdown at once: it hides the label and shows the
        // start text and Play icon.
        if (tmr <= 0) {
            labelDevCadRemoto.setVisible(false);
            buttonDevCadRemoto.setText(resourceBundle. getString("iniciar"));
            buttonDevCadRemoto.setGraphic(new ImageView(new Image("/res/Play.png")));
        }
        else {
            // For example, tmr 3 shows 3, then 2 after one second and 1 after two; at three
            // seconds the task resets the UI.
            tmrCadRemoto = tmr;
            labelDevCadRemoto.setText(String.valueOf(tmrCadRemoto));
            labelDevCadRemoto.setVisible(true);
            buttonDevCadRemoto.setText(resourceBundle. getString("encerrar"));
            buttonDevCadRemoto.setGraphic(new ImageView(new Image("/res/Stop.png")));
            timerObjCadRemoto = new Timer();
            // First tick after one second, then once per second.
            timerObjCadRemoto.schedule(cadRemotoTimerTask, 1000, 1000);
        }
    }

    public void actionBtnReadStatus() {
        // The flag works on the model's ordinal: any model from ordinal 7 up qualifies; ordinal 5
        // needs version 519 or later and ordinal 6 needs 608 or later. For example, ordinal 6 at
        // version 610 sets it.
        int mod = Comm.getModel().ordinal();
        int ver = Comm.getVersion();
        boolean flagCentral_v519_v608 = (mod == 5 && ver >= 519) || (mod == 6 && ver >= 608) || mod >= 7;

        // Clears the identification fields even though this reads status.
        clearId();

        Comm.Model model = Comm.getModel();
        // Enum compareTo follows declaration order, so every model declared up to SMARTALARM32_V2
        // takes the single "PAR 2" path.
        if (model.compareTo(Comm.Model.SMARTALARM32_V2) <= 0) {
            Comm.cmd(TX, "PAR 2", timeout());
        } else {
            Comm.cmd(TX, "CMD 2", timeout());
            // Models declared at or after SMARTALARM32_V4 also send "CMD 7" right after "CMD 2".
            if (model.compareTo(Comm.Model.SMARTALARM32_V4) >= 0) {
                Comm.cmd(TX, "CMD 7", timeout());
            }
            if (flagCentral_v519_v608) {
                Comm.cmd(TX, "STAT 4", timeout());
            }
            // The argument-free "LOCAL" query goes only to firmware 659 or later and only over
            // TCP, whatever the model in this branch.
            if (ver >= 659 && Comm.isTCP()) {
                Comm.cmd(TX, "LOCAL", timeout());
            }
        }
    }

    public void actionBtnReadId() {
        clearId();

        Comm.Model model = Comm.getModel();
        // Both branches read the name and then the password; only the parameter identifiers change
        // with the model.
        if (model.compareTo(Comm.Model.SMARTALARM32_V2) <= 0) {
            Comm.cmd(TX, "PAR 100", timeout());
            Comm.cmd(TX, "PAR 53", timeout());
        } else {
            Comm.cmd(TX, "PAR E1020000", timeout());
            Comm.cmd(TX, "PAR E1010000", timeout());
        }
    }

    public void actionBtnWriteId() {
        Comm.Model model = Comm.getModel();
        if (model.compareTo(Comm.Model.SMARTALARM32_V2)  <= 0) {
            // The name is wrapped in double quotes and the password is appended as typed; the
            // order matches the read.
            Comm.cmd(TX, "PAR 100 \"" + editIdName.getText() + "\"", timeout());
            Comm.cmd(TX, "PAR 53 " + editIdPsw.getText(), timeout());
        } else {
            Comm.cmd(TX, "PAR E1020000 \"" + editIdName.getText() + "\"", timeout());
            Comm.cmd(TX, "PAR E1010000 " + editIdPsw.getText(), timeout());
        }
    }

    private void clearCid()
    {
        // Resets every CID field, checkbox and protocol radio before a read.
        editCidServer1.clear();
        editCidServer2.clear();
        editCidPort1.clear();
        editCidPort2.clear();
        editCidAccount.clear();
        editCidInterval.clear();
        editCidTel1.clear();
        editCidTel2.clear();

        textFieldCidResetTime.clear();

        checkBoxCidForcedDtmfDial.setSelected(false);
        checkBoxCidEventoOnOffPgm.setSelected(false);
        checkBoxCidEventoSupervisaoPgm.setSelected(false);
        checkBoxCidReset.setSelected(false);

        radiobtnCidProtoGen.setSelected(false);
        radiobtnCidProtoVetti.setSelected(false);

        textFieldCidHeartbeatEthernet.clear();
        textFieldCidHeartbeatGprs.clear();
        textFieldCidHeartbeatWifi.clear();
    }

    public void actionBtnReadCid() {
        // Clearing first means that fields the device does not answer stay empty instead of
        // showing an earlier device's values.
        clearCid();

        Comm.Model model = Comm.getModel();
        int version = Comm.getVersion();

        // Até SmartAlarm32 v2.00
        if (model.compareTo(Comm.Model.SMARTALARM32_V2) <= 0) {
            // The groups below run in sequence, so a SMARTALARM32_V2 sends 111, 112, 113, 115,
            // then 21, 22, then 66, 114.
            Comm.cmd(TX, "PAR 111", timeout());
            Comm.cmd(TX, "PAR 112", timeout());
            Comm.cmd(TX, "PAR 113", timeout());
            Comm.cmd(TX, "PAR 115", timeout());
        }

        // Apenas SmartAlarm32 v1.00 ao v2.00
        if (model.compareTo(Comm.Model.SMARTALARM32_V1) >= 0 && model.compareTo(Comm.Model.SMARTALARM32_V2) <= 0) {
            Comm.cmd(TX, "PAR 21", timeout());
            Comm.cmd(TX, "PAR 22", timeout());
        }

        // Até SmartAlarm32 v2.00
        if (model.compareTo(Comm.Model.SMARTALARM32_V2) <= 0) {
            Comm.cmd(TX, "PAR 66", timeout());
            Comm.cmd(TX, "PAR 114", timeout());
        }

        // Apenas em SmartAlarm32 v3.00 em diante
        if (model.compareTo(Comm.Model.SMARTALARM32_V3) >= 0) {
            // All models declared from SMARTALARM32_V3 on send these eight reads, plus A1070000
            // and A10A0000 further down.
            Comm.cmd(TX, "PAR E1060000", timeout());
            Comm.cmd(TX, "PAR B1050000", timeout());
            Comm.cmd(TX, "PAR E10B0000", timeout());
            Comm.cmd(TX, "PAR B1090000", timeout());
            Comm.cmd(TX, "PAR B1060000", timeout());
            Comm.cmd(TX, "PAR B1070000", timeout());
            Comm.cmd(TX, "PAR E9020001", timeout());
            Comm.cmd(TX, "PAR E9020002", timeout());

            // Each flag below works the same way: ordinal 7 and up always qualifies, while
            // ordinals 5 and 6 need their own version threshold.
            int mod = model.ordinal();
            boolean flagCentralComAgendamento = (mod == 5 && version >= 516) || (mod == 6 && version >= 605) || mod >= 7;
            boolean flagCentral_v520_v609 = (mod == 5 && version >= 520) || (mod == 6 && version >= 609) || mod >= 7;
            boolean flagCentral_v553_v653 = (mod == 5 && version >= 553) || (mod == 6 && version >= 653) || mod >= 7;
            boolean flagCentral_v556_v656 = (mod == 5 && version >= 556) || (mod == 6 && version >= 656) || mod >= 7;
            boolean flagCentral_v559_v659 = (mod == 5 && version >= 559) || (mod == 6 && version >= 659) || mod >= 7;

            // v5.20 / v6.09 ou superior
            if (flagCentral_v520_v609) {
                Comm.cmd(TX, "PAR 911F0000", timeout());
            }

            // v5.16 / v6.05 ou superior
            if (flagCentralComAgendamento) {
                // Sent after 911F0000 even though it needs a lower version, so the commands leave
                // in the order written here.
                Comm.cmd(TX, "PAR 911A0000", timeout());
            }

            // v5.53 / v6.53 ou superior
            if (flagCentral_v553_v653) {
                Comm.cmd(TX, "PAR 91210000", timeout());
            }

            // v5.56 / v6.56 ou superior
            if (flagCentral_v556_v656) {
                Comm.cmd(TX, "PAR B1180000", timeout());
            }

            // These two go to every model in this branch, whatever the version flags say.
            Comm.cmd(TX, "PAR A1070000", timeout());
            Comm.cmd(TX, "PAR A10A0000", timeout());

            // v5.59 / v6.59 ou superior
            if (flagCentral_v559_v659) {
                // The last three reads need the newest threshold: 559 for ordinal 5, 659 for
                // ordinal 6.
                Comm.cmd(TX, "PAR B1190000", timeout());
                Comm.cmd(TX, "PAR B11A0000", timeout());
                Comm.cmd(TX, "PAR B11B0000", timeout());
            }
        }
    }

}
