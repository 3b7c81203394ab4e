/*
 * Sends network and SMS settings from a JavaFX form to a device as text "PAR" commands through
 * Comm, and resets form controls to blank. The controls are injected by FXML, and each action
 * handler reads their current state, builds one command string per setting and sends it with
 * Comm.cmd and Comm.timeout(). The form is the only state the handlers share. actionBtnWriteNet
 * chooses between two command sets by comparing Comm.getModel() against SMARTALARM32_V3, while the
 * SMS handlers use the same small numeric ids for every model. The clear helpers uncheck, deselect
 * or empty controls so that no stale value stays on screen.
 */
package controller;

import application.Comm;
import application.Main;
import java.util.ResourceBundle;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;

public class MainController implements Initializable {
    /**
     * Supplies the localized title and message for the AP password error, so it must be non-null
     * by the time actionBtnWriteNet rejects a password.
     */
    private ResourceBundle resourceBundle;

    @FXML
    public CheckBox cbIpStaticPar;
    @FXML
    public TextField editIpAddrPar;
    @FXML
    public TextField editIpMaskPar;
    @FXML
    public TextField editIpGatewayPar;
    @FXML
    public TextField editIpDnsPar;
    @FXML
    public TextField editWifiStSsid;
    @FXML
    public TextField editWifiStPsw;
    @FXML
    public TextField editWifiApSsid;
    @FXML
    public TextField editWifiApPsw;
    @FXML
    public TextField editWifiApChannel;
    @FXML
    public CheckBox cbWifiApSsidVisible;
    /**
     * The write code tests these four in a fixed order and acts on the first one selected; if none
     * is selected, no encryption command is sent.
     */
    @FXML
    public ToggleButton rbWifiApEncryptOpen;
    @FXML
    public ToggleButton rbWifiApEncryptWpa;
    @FXML
    public ToggleButton rbWifiApEncryptWpa2;
    @FXML
    public ToggleButton rbWifiApEncryptWpaWpa2;
    @FXML
    public CheckBox cbGprsStaticPar;
    @FXML
    public TextField editGprsLoginPar;
    @FXML
    public TextField editGprsPswPar;
    @FXML
    public TextField editGprsApnPar;
    @FXML
    public CheckBox checkboxSmsQuedaEnergia;
    @FXML
    public CheckBox checkboxSmsArmeDesarme;
    @FXML
    public CheckBox checkboxSmsArmePortaAberta;
    @FXML
    public CheckBox checkboxSmsArmeAvaria;
    @FXML
    public CheckBox checkboxSmsTesteSensor;
    @FXML
    public CheckBox cbAlarmArmePortaAberta;
    @FXML
    public CheckBox cbAlarmArmeAvaria;
    @FXML
    public CheckBox cbAlarmTeclasInferiores;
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
    public TextField textFieldAlarmArmeForcado;
    @FXML
    public TextField textFieldAlarmTempoSaida;
    @FXML
    public TextField textFieldAlarmTempoEntrada;
    @FXML
    public TextField textFieldAlarmDebounceAc;
    @FXML
    public TextField editAlarmNumRings;
    @FXML
    public TextField textFieldAlarmTempoEntradaSaida;
    @FXML
    public TextField editAlarmTempoPareamento;
    @FXML
    public TextField editAlarmTempoSirene;
    @FXML
    public TextField editAlarmMaxCiclos;
    @FXML
    public TextField editAlarmTempoAvaria;
    @FXML
    public TextField editAlarmTempoPortao;
    @FXML
    public TextField textFieldAlarmTempoRearmeAutoP1;
    @FXML
    public TextField textFieldAlarmTempoRearmeAutoP2;
    @FXML
    public TextField textFieldAlarmTempoRearmeAutoP3;
    @FXML
    public TextField textFieldAlarmTempoRearmeAutoP4;
    @FXML
    public TextField textFieldAlarmTempoRearmeAutoP5;
    @FXML
    public TextField textFieldAlarmTempoRearmeAutoP6;
    @FXML
    public TextField textFieldAlarmRearmTimeFrom;
    @FXML
    public TextField textFieldAlarmRearmTimeTo;
    @FXML
    public RadioButton rbAlarmModoArmeSilencioso;
    @FXML
    public RadioButton rbAlarmModoArmeBuzzer;
    @FXML
    public RadioButton rbAlarmModoArmeSirene;
    @FXML
    public RadioButton rbAlarmModoArmeAmbos;
    @FXML
    public RadioButton rbAlarmModoArmeStaySilencioso;
    @FXML
    public RadioButton rbAlarmModoArmeStayBuzzer;
    @FXML
    public RadioButton rbAlarmModoArmeStaySirene;
    @FXML
    public RadioButton rbAlarmModoArmeStayAmbos;
    @FXML
    public RadioButton rbAlarmModoPanSir;
    @FXML
    public RadioButton rbAlarmModoPanDisc;
    @FXML
    public RadioButton rbAlarmModoPanAmbas;
    @FXML
    public RadioButton radioButtonAlarmTempoBotaoPanico1;

    /**
     * Validates the access point password, then sends every network setting as its own command.
     * Newer models get eight-digit hex ids and older ones get small decimal ids. The result of
     * each Comm.cmd is not inspected, so the whole sequence runs in either case.
     */
    @FXML
    public void actionBtnWriteNet() {
        // The length is measured after trimming, so "  abc1234  " counts as 7 characters and is
        // rejected before any command is sent.
        if (editWifiApPsw.getText().trim().length() < 8) {
            Main.alertDialogController.updateText(resourceBundle.getString("erro_no_campo_access_point_senha"),
                    resourceBundle.getString("o_tamanho_minimo_para_este_campo_e_de_8_caracteres"),
                    AlertDialogController.Img.ERROR, true, false);
            // showAndWait blocks until the dialog closes, and the return then aborts the write so
            // the device receives nothing.
            Main.stageAlertDialog.showAndWait();
            return;
        }
        Comm.Model model = Comm.getModel();
        int version = Comm.getVersion();
        // Compares declaration positions in Comm.Model, so every model declared at or after
        // SMARTALARM32_V3 takes this branch, and reordering that enum changes the routing.
        if (model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
            // The static IP flag is sent as 1 or 0, and the address fields below are sent whatever
            // its state, unlike the older branch.
            if (cbIpStaticPar.isSelected()) {
                Comm.cmd(Comm.Action.TX, "PAR 910A0000 1", Comm.timeout());
            } else {
                Comm.cmd(Comm.Action.TX, "PAR 910A0000 0", Comm.timeout());
            }
            // Numeric values go unquoted and the text is sent untrimmed; a blank field produces
            // "PAR F1010000 " with nothing after the id.
            Comm.cmd(Comm.Action.TX, "PAR F1010000 " + editIpAddrPar.getText(), Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR F1020000 " + editIpGatewayPar.getText(), Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR F1030000 " + editIpMaskPar.getText(), Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR F1040000 " + editIpDnsPar.getText(), Comm.timeout());
            if (cbGprsStaticPar.isSelected()) {
                Comm.cmd(Comm.Action.TX, "PAR 910E0000 1", Comm.timeout());
            } else {
                Comm.cmd(Comm.Action.TX, "PAR 910E0000 0", Comm.timeout());
            }
            // Free-text values are wrapped in double quotes so that spaces inside a login, SSID or
            // APN stay part of one value.
            Comm.cmd(Comm.Action.TX, "PAR E1030000 \"" + editGprsLoginPar.getText() + "\"", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR E1040000 \"" + editGprsPswPar.getText() + "\"", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR E1050000 \"" + editGprsApnPar.getText() + "\"", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR E1070000 \"" + editWifiStSsid.getText() + "\"", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR E1080000 \"" + editWifiStPsw.getText() + "\"", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR E1090000 \"" + editWifiApSsid.getText() + "\"", Comm.timeout());
            // Only the AP password is trimmed, matching the length check above; the station
            // password and the other fields go out exactly as typed.
            Comm.cmd(Comm.Action.TX, "PAR E10A0000 \"" + editWifiApPsw.getText().trim() + "\"", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR A10B0000 " + editWifiApChannel.getText(), Comm.timeout());
            // The SSID visibility setting is sent only when both the model gate and firmware
            // version 422 or later hold. For example, a V4 model reporting 421 skips it entirely.
            if (model.ordinal() >= Comm.Model.SMARTALARM32_V4.ordinal() && version >= 422) {
                // The value is inverted: a checked "visible" box sends 0 and an unchecked one
                // sends 1.
                if (cbWifiApSsidVisible.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 91110000 0", Comm.timeout());
                } else {
                    Comm.cmd(Comm.Action.TX, "PAR 91110000 1", Comm.timeout());
                }
            }
            // Maps the selection to 0, 2, 3 or 4, with open as 0, WPA as 2, WPA2 as 3 and WPA/WPA2
            // as 4; the code never sends 1.
            if (rbWifiApEncryptOpen.isSelected()) {
                Comm.cmd(Comm.Action.TX, "PAR A10C0000 0", Comm.timeout());
            } else if (rbWifiApEncryptWpa.isSelected()) {
                Comm.cmd(Comm.Action.TX, "PAR A10C0000 2", Comm.timeout());
            } else if (rbWifiApEncryptWpa2.isSelected()) {
                Comm.cmd(Comm.Action.TX, "PAR A10C0000 3", Comm.timeout());
            } else if (rbWifiApEncryptWpaWpa2.isSelected()) {
                Comm.cmd(Comm.Action.TX, "PAR A10C0000 4", Comm.timeout());
            }
            // After the writes, these ids are sent with no value, in the same bare form
            // actionBtnReadSms uses. They are issued only on this newer-model branch.
            Comm.cmd(Comm.Action.TX, "PAR 910A0000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 71010000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 71020000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 71030000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 71040000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 910E0000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 61050000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 61060000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 61070000", Comm.timeout());
        } else {
            // On older models the four address fields are sent only when static IP is checked, so
            // unchecking it sends just "PAR 120 0" and leaves the stored addresses untouched.
            if (cbIpStaticPar.isSelected()) {
                Comm.cmd(Comm.Action.TX, "PAR 120 1", Comm.timeout());
                Comm.cmd(Comm.Action.TX, "PAR 116 " + editIpAddrPar.getText(), Comm.timeout());
                Comm.cmd(Comm.Action.TX, "PAR 117 " + editIpGatewayPar.getText(), Comm.timeout());
                Comm.cmd(Comm.Action.TX, "PAR 118 " + editIpMaskPar.getText(), Comm.timeout());
                Comm.cmd(Comm.Action.TX, "PAR 119 " + editIpDnsPar.getText(), Comm.timeout());
            } else {
                Comm.cmd(Comm.Action.TX, "PAR 120 0", Comm.timeout());
            }
            // Wi-Fi settings go before GPRS here, the reverse of the newer branch, and this branch
            // has no GPRS static flag or SSID visibility command.
            Comm.cmd(Comm.Action.TX, "PAR 130 \"" + editWifiStSsid.getText() + "\"", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 131 \"" + editWifiStPsw.getText() + "\"", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 132 \"" + editWifiApSsid.getText() + "\"", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 133 \"" + editWifiApPsw.getText().trim() + "\"", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 134 " + editWifiApChannel.getText(), Comm.timeout());
            // Uses the same 0/2/3/4 encryption mapping as the newer branch, under id 135.
            if (rbWifiApEncryptOpen.isSelected()) {
                Comm.cmd(Comm.Action.TX, "PAR 135 0", Comm.timeout());
            } else if (rbWifiApEncryptWpa.isSelected()) {
                Comm.cmd(Comm.Action.TX, "PAR 135 2", Comm.timeout());
            } else if (rbWifiApEncryptWpa2.isSelected()) {
                Comm.cmd(Comm.Action.TX, "PAR 135 3", Comm.timeout());
            } else if (rbWifiApEncryptWpaWpa2.isSelected()) {
                Comm.cmd(Comm.Action.TX, "PAR 135 4", Comm.timeout());
            }
            // The GPRS credentials are sent on every call, regardless of cbGprsStaticPar, which
            // this branch never reads.
            Comm.cmd(Comm.Action.TX, "PAR 101 \"" + editGprsLoginPar.getText() + "\"", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 102 \"" + editGprsPswPar.getText() + "\"", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 103 \"" + editGprsApnPar.getText() + "\"", Comm.timeout());
        }
    }

    /**
     * Unchecks the five SMS boxes, in the same order that actionBtnReadSms sends ids 64, 59, 74,
     * 80 and 62.
     */
    private void clearSms() {
        checkboxSmsQuedaEnergia.setSelected(false);
        checkboxSmsArmeDesarme.setSelected(false);
        checkboxSmsArmePortaAberta.setSelected(false);
        checkboxSmsArmeAvaria.setSelected(false);
        checkboxSmsTesteSensor.setSelected(false);
    }

    /**
     * Clears the boxes first so that an SMS option never keeps a stale check mark, then sends each
     * SMS id with no value. Nothing in this method sets the boxes again.
     */
    public void actionBtnReadSms() {
        clearSms();
        Comm.cmd(Comm.Action.TX, "PAR 64", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 59", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 74", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 80", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 62", Comm.timeout());
    }

    /**
     * Always sends all five SMS ids, each as 1 or 0, so every option is overwritten even if the
     * user changed only one. The pairs are QuedaEnergia 64, ArmeDesarme 59, PortaAberta 74, Avaria
     * 80 and TesteSensor 62.
     */
    public void actionBtnWriteSms() {
        // Checked sends "PAR 64 1" and unchecked sends "PAR 64 0", and the same pattern repeats
        // for each box below.
        if (checkboxSmsQuedaEnergia.isSelected()) {
            Comm.cmd(Comm.Action.TX, "PAR 64 1", Comm.timeout());
        } else {
            Comm.cmd(Comm.Action.TX, "PAR 64 0", Comm.timeout());
        }
        if (checkboxSmsArmeDesarme.isSelected()) {
            Comm.cmd(Comm.Action.TX, "PAR 59 1", Comm.timeout());
        } else {
            Comm.cmd(Comm.Action.TX, "PAR 59 0", Comm.timeout());
        }
        if (checkboxSmsArmePortaAberta.isSelected()) {
            Comm.cmd(Comm.Action.TX, "PAR 74 1", Comm.timeout());
        } else {
            Comm.cmd(Comm.Action.TX, "PAR 74 0", Comm.timeout());
        }
        if (checkboxSmsArmeAvaria.isSelected()) {
            Comm.cmd(Comm.Action.TX, "PAR 80 1", Comm.timeout());
        } else {
            Comm.cmd(Comm.Action.TX, "PAR 80 0", Comm.timeout());
        }
        if (checkboxSmsTesteSensor.isSelected()) {
            Comm.cmd(Comm.Action.TX, "PAR 62 1", Comm.timeout());
        } else {
            Comm.cmd(Comm.Action.TX, "PAR 62 0", Comm.timeout());
        }
    }

    /**
     * Resets every alarm control to blank: check boxes unchecked, text fields empty, and radio
     * buttons deselected one by one, so no option in any group stays selected.
     */
    private void clearAlarm() {
        cbAlarmArmePortaAberta.setSelected(false);
        cbAlarmArmeAvaria.setSelected(false);
        cbAlarmTeclasInferiores.setSelected(false);
        checkBoxAlarmAvariaSomenteLr.setSelected(false);
        checkBoxAlarmMonitorarSireneComFio.setSelected(false);
        checkBoxAlarmBuzzerSireneComFio.setSelected(false);
        checkBoxAlarmBuzzerBateriaAusente.setSelected(false);
        checkBoxAlarmBuzzerTamper.setSelected(false);
        checkBoxAlarmBuzzerQuedaEnergia.setSelected(false);
        checkBoxAlarmTamperSensEnabled.setSelected(false);
        checkBoxAlarmTamper24Horas.setSelected(false);
        checkBoxAlarmArmeForcado.setSelected(false);
        checkBoxAlarmBuzzerTempoEntrada.setSelected(false);
        checkBoxAlarmSireneTempoEntrada.setSelected(false);
        // setText("") leaves the field empty, just as clear() does for the fields that follow.
        textFieldAlarmArmeForcado.setText("");
        editAlarmNumRings.clear();
        textFieldAlarmTempoEntradaSaida.clear();
        textFieldAlarmTempoSaida.clear();
        textFieldAlarmTempoEntrada.clear();
        textFieldAlarmDebounceAc.clear();
        editAlarmTempoPareamento.clear();
        editAlarmTempoSirene.clear();
        editAlarmMaxCiclos.clear();
        editAlarmTempoAvaria.clear();
        editAlarmTempoPortao.clear();
        textFieldAlarmTempoRearmeAutoP1.clear();
        textFieldAlarmTempoRearmeAutoP2.clear();
        textFieldAlarmTempoRearmeAutoP3.clear();
        textFieldAlarmTempoRearmeAutoP4.clear();
        textFieldAlarmTempoRearmeAutoP5.clear();
        textFieldAlarmTempoRearmeAutoP6.clear();
        textFieldAlarmRearmTimeFrom.clear();
        textFieldAlarmRearmTimeTo.clear();
        // Each radio button is deselected explicitly, because selecting a different member of a
        // toggle group is the usual way to drop a selection and here none should remain.
        rbAlarmModoArmeSilencioso.setSelected(false);
        rbAlarmModoArmeBuzzer.setSelected(false);
        rbAlarmModoArmeSirene.setSelected(false);
        rbAlarmModoArmeAmbos.setSelected(false);
        rbAlarmModoArmeStaySilencioso.setSelected(false);
        rbAlarmModoArmeStayBuzzer.setSelected(false);
        rbAlarmModoArmeStaySirene.setSelected(false);
        rbAlarmModoArmeStayAmbos.setSelected(false);
        rbAlarmModoPanSir.setSelected(false);
        rbAlarmModoPanDisc.setSelected(false);
        rbAlarmModoPanAmbas.setSelected(false);
        radioButtonAlarmTempoBotaoPanico1.setSelected(false);
        radioButtonAlarmTempoBotaoPanico2.setSelected(false);
        radioButtonAlarmTempoBotaoPanico3.setSelected(false);
        radioButtonAlarmTempoBotaoPanico4.setSelected(false);
        // The sensor default, RF supervision, keypad, wired-siren partition, LR signal and LR
        // presence controls are reset the same way, and the two free-entry fields among them are
        // emptied.
        rbAlarmPadraoSensorAberto.setSelected(false);
        rbAlarmPadraoSensorFechado.setSelected(false);
        radioButtonAlarmSupRfComumDes.setSelected(false);
        radioButtonAlarmSupRfComumAtivada.setSelected(false);
        radioButtonAlarmSupRfLrDes.setSelected(false);
        radioButtonAlarmSupRfLrAtivada.setSelected(false);
        textFieldAlarmSupRfLrTempo.clear();
        checkboxAlarmTecladoInstalado.setSelected(false);
        textFieldAlarmTecladoKeepAlive.clear();
        checkBoxAlarmSirComFioPart1.setSelected(false);
        checkBoxAlarmSirComFioPart2.setSelected(false);
        checkBoxAlarmSirComFioPart3.setSelected(false);
        checkBoxAlarmSirComFioPart4.setSelected(false);
        checkBoxAlarmSirComFioPart5.setSelected(false);
        checkBoxAlarmSirComFioPart6.setSelected(false);
        radioButtonAlarmSinalVidaLr1.setSelected(false);
        radioButtonAlarmSinalVidaLr2.setSelected(false);
        radioButtonAlarmSinalVidaLr4.setSelected(false);
        radioButtonAlarmSinalVidaLr8.setSelected(false);
        radioButtonAlarmSinalVidaLr12.setSelected(false);
        radioButtonAlarmSinalVidaLr24.setSelected(false);
        radioButtonAlarmPresencaLr0.setSelected(false);
        radioButtonAlarmPresencaLr15.setSelected(false);
        radioButtonAlarmPresencaLr30.setSelected(false);
        radioButtonAlarmPresencaLr60.setSelected(false);
        radioButtonAlarmPresencaLr120.setSelected(false);
        radioButtonAlarmPresencaLr240.setSelected(false);
    }
}
