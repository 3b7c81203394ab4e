package controller;

import application.Comm;
import application.Main;
import java.util.ResourceBundle;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;

import util.Global;

/**
 * Holds the FXML-injected controls of the alarm tab and turns their state into panel parameters
 * when actionBtnWriteAlarm runs; every control field is public and filled by the FXML loader, so
 * none may be null when the action fires.
 */
public class MainController implements Initializable {
    /**
     * Supplies the error text shown when the LR supervision time is shorter than the chosen LR
     * life-signal period.
     */
    private ResourceBundle resourceBundle;

    @FXML public CheckBox cbAlarmArmePortaAberta;
    @FXML public CheckBox cbAlarmArmeAvaria;
    @FXML public CheckBox cbAlarmTeclasInferiores;
    @FXML public CheckBox checkBoxAlarmAvariaSomenteLr;
    @FXML public CheckBox checkBoxAlarmMonitorarSireneComFio;
    @FXML public CheckBox checkBoxAlarmBuzzerSireneComFio;
    @FXML public CheckBox checkBoxAlarmBuzzerBateriaAusente;
    @FXML public CheckBox checkBoxAlarmBuzzerTempoEntrada;
    @FXML public CheckBox checkBoxAlarmSireneTempoEntrada;
    @FXML public CheckBox checkBoxAlarmBuzzerTamper;
    @FXML public CheckBox checkBoxAlarmBuzzerQuedaEnergia;
    @FXML public CheckBox checkBoxAlarmTamperSensEnabled;
    @FXML public CheckBox checkBoxAlarmTamper24Horas;
    @FXML public CheckBox checkBoxAlarmArmeForcado;
    @FXML public TextField textFieldAlarmArmeForcado;
    /**
     * The separate exit and entry time fields are sent only to firmware that passes
     * flagCentral_v559_v659; older firmware gets the single combined value from
     * textFieldAlarmTempoEntradaSaida instead.
     */
    @FXML public TextField textFieldAlarmTempoSaida;
    @FXML public TextField textFieldAlarmTempoEntrada;
    @FXML public TextField textFieldAlarmDebounceAc;
    @FXML public TextField editAlarmNumRings;
    @FXML public TextField textFieldAlarmTempoEntradaSaida;
    @FXML public TextField editAlarmTempoPareamento;
    @FXML public TextField editAlarmTempoSirene;
    @FXML public TextField editAlarmMaxCiclos;
    @FXML public TextField editAlarmTempoAvaria;
    @FXML public TextField editAlarmTempoPortao;
    @FXML public TextField textFieldAlarmTempoRearmeAutoP1;
    @FXML public TextField textFieldAlarmTempoRearmeAutoP2;
    @FXML public TextField textFieldAlarmTempoRearmeAutoP3;
    @FXML public TextField textFieldAlarmTempoRearmeAutoP4;
    @FXML public TextField textFieldAlarmTempoRearmeAutoP5;
    @FXML public TextField textFieldAlarmTempoRearmeAutoP6;
    @FXML public TextField textFieldAlarmRearmTimeFrom;
    @FXML public TextField textFieldAlarmRearmTimeTo;

    /**
     * The four arm-mode buttons map in order to values 1 to 4 of PAR 55; the stay-arm group below
     * maps the same way to A1140000.
     */
    @FXML public RadioButton rbAlarmModoArmeSilencioso;
    @FXML public RadioButton rbAlarmModoArmeBuzzer;
    @FXML public RadioButton rbAlarmModoArmeSirene;
    @FXML public RadioButton rbAlarmModoArmeAmbos;

    @FXML public RadioButton rbAlarmModoArmeStaySilencioso;
    @FXML public RadioButton rbAlarmModoArmeStayBuzzer;
    @FXML public RadioButton rbAlarmModoArmeStaySirene;
    @FXML public RadioButton rbAlarmModoArmeStayAmbos;

    /**
     * Panic mode buttons map to values 1 to 3 of PAR 56, and the four panic button time buttons
     * map to 1 to 4 of A1160000.
     */
    @FXML public RadioButton rbAlarmModoPanSir;
    @FXML public RadioButton rbAlarmModoPanDisc;
    @FXML public RadioButton rbAlarmModoPanAmbas;

    @FXML public RadioButton radioButtonAlarmTempoBotaoPanico1;
    @FXML public RadioButton radioButtonAlarmTempoBotaoPanico2;
    @FXML public RadioButton radioButtonAlarmTempoBotaoPanico3;
    @FXML public RadioButton radioButtonAlarmTempoBotaoPanico4;

    @FXML public RadioButton rbAlarmPadraoSensorAberto;
    @FXML public CheckBox checkboxAlarmTecladoInstalado;
    @FXML public TextField textFieldAlarmTecladoKeepAlive;

    /**
     * Each of these six boxes is one bit of the wired-siren partition mask, partition 1 being bit
     * 0.
     */
    @FXML public CheckBox checkBoxAlarmSirComFioPart1;
    @FXML public CheckBox checkBoxAlarmSirComFioPart2;
    @FXML public CheckBox checkBoxAlarmSirComFioPart3;
    @FXML public CheckBox checkBoxAlarmSirComFioPart4;
    @FXML public CheckBox checkBoxAlarmSirComFioPart5;
    @FXML public CheckBox checkBoxAlarmSirComFioPart6;

    /**
     * When the LR "disabled" button is selected on firmware 515 or later, the supervision time is
     * sent as 0 and the life-signal check is skipped.
     */
    @FXML public RadioButton radioButtonAlarmSupRfComumDes;
    @FXML public RadioButton radioButtonAlarmSupRfLrDes;
    @FXML public TextField textFieldAlarmSupRfLrTempo;
    @FXML public RadioButton radioButtonAlarmSinalVidaLr1;
    @FXML public RadioButton radioButtonAlarmSinalVidaLr2;
    @FXML public RadioButton radioButtonAlarmSinalVidaLr4;

    /**
     * Sends every alarm-tab setting to the panel; nothing is sent when the LR supervision check
     * fails, and a parse failure stops the sequence at that point without showing a dialog.
     */
    public void actionBtnWriteAlarm() {
        // mod is the model's enum ordinal, so the flags below depend on the declaration order of
        // Comm.Model.
        int mod = Comm.getModel().ordinal();
        int ver = Comm.getVersion();

        // Each flag is true for model ordinal 5 from one firmware threshold, for ordinal 6 from
        // another, and for every ordinal 7 or above regardless of version; for example ordinal 6
        // at version 610 passes the 606 and 608 thresholds but not 653.
        boolean flagCentralComLogger = (mod == 5 && ver >= 517) || (mod == 6 && ver >= 606) || (mod >= 7);
        boolean flagCentral_v519_v608 = (mod == 5 && ver >= 519) || (mod == 6 && ver >= 608) || (mod >= 7);
        boolean flagCentral_v553_v653 = (mod == 5 && ver >= 553) || (mod == 6 && ver >= 653) || (mod >= 7);
        boolean flagCentral_v554_v654 = (mod == 5 && ver >= 554) || (mod == 6 && ver >= 654) || (mod >= 7);
        boolean flagCentral_v559_v659 = (mod == 5 && ver >= 559) || (mod == 6 && ver >= 659) || (mod >= 7);

        try {
            final Comm.Model model = Comm.getModel();
            final int version = Comm.getVersion();
            // Integer.parseInt throws NumberFormatException on empty or non-numeric text, and
            // these parses run before any command is sent, so a bad field here aborts the whole
            // write cleanly.
            final int numRings = Integer.parseInt(editAlarmNumRings.getText());
            final int tempoPareamento = Integer.parseInt(editAlarmTempoPareamento.getText());
            final int tempoSirene = Integer.parseInt(editAlarmTempoSirene.getText());
            final int maxCiclos = Integer.parseInt(editAlarmMaxCiclos.getText());
            // These three use Global.Companion.convertToInt with 0 as the second argument instead
            // of Integer.parseInt, so they do not throw into the catch block below.
            final int tempoArmeDisparo = Global.Companion.convertToInt(textFieldAlarmTempoEntradaSaida.getText(), 0);
            final int tempoEntrada = Global.Companion.convertToInt(textFieldAlarmTempoEntrada.getText(), 0);
            final int tempoSaida = Global.Companion.convertToInt(textFieldAlarmTempoSaida.getText(), 0);
            int tempoAvaria;
            // From firmware 515 the LR supervision time comes from the LR radio group and is
            // multiplied by 64, so an entry of 3 is sent as 192; older firmware sends the raw
            // editAlarmTempoAvaria value.
            if (version >= 515) {
                if (radioButtonAlarmSupRfLrDes.isSelected()) {
                    tempoAvaria = 0;
                } else {
                    tempoAvaria = Integer.parseInt(textFieldAlarmSupRfLrTempo.getText());
                    tempoAvaria *= 64;
                }
            } else {
                tempoAvaria = Integer.parseInt(editAlarmTempoAvaria.getText());
            }
            // armeForcado, tempoPortao and auto-rearm P2 to P6 stay 0 unless the model or version
            // branches below fill them.
            int armeForcado = 0;
            int tempoPortao = 0;
            // Auto-rearm for partition 1 is parsed for every version because it is sent either as
            // PAR 57 before 514 or as B10C0000 from 514.
            int tempoRearmeAutoP1 = Integer.parseInt(textFieldAlarmTempoRearmeAutoP1.getText());
            int tempoRearmeAutoP2 = 0;
            int tempoRearmeAutoP3 = 0;
            int tempoRearmeAutoP4 = 0;
            int tempoRearmeAutoP5 = 0;
            int tempoRearmeAutoP6 = 0;
            // Cleared only by the LR life-signal check; when false, no command at all is sent.
            boolean validTempoAvaria = true;

            if (version >= 514) {
                tempoRearmeAutoP2 = Integer.parseInt(textFieldAlarmTempoRearmeAutoP2.getText());
                tempoRearmeAutoP3 = Integer.parseInt(textFieldAlarmTempoRearmeAutoP3.getText());
                tempoRearmeAutoP4 = Integer.parseInt(textFieldAlarmTempoRearmeAutoP4.getText());
                tempoRearmeAutoP5 = Integer.parseInt(textFieldAlarmTempoRearmeAutoP5.getText());
                tempoRearmeAutoP6 = Integer.parseInt(textFieldAlarmTempoRearmeAutoP6.getText());
                if (checkBoxAlarmArmeForcado.isSelected())
                    armeForcado = Integer.parseInt(textFieldAlarmArmeForcado.getText());
                // Here the life-signal choice is converted to 60 to 1440 so it can be compared
                // with the supervision time; the value actually sent later is an index from 1 to 6
                // instead.
                int sinalVidaLr = 0;
                if (radioButtonAlarmSinalVidaLr1.isSelected())
                    sinalVidaLr = 60;
                if (radioButtonAlarmSinalVidaLr2.isSelected())
                    sinalVidaLr = 120;
                if (radioButtonAlarmSinalVidaLr4.isSelected())
                    sinalVidaLr = 240;
                if (radioButtonAlarmSinalVidaLr8.isSelected())
                    sinalVidaLr = 480;
                if (radioButtonAlarmSinalVidaLr12.isSelected())
                    sinalVidaLr = 720;
                if (radioButtonAlarmSinalVidaLr24.isSelected())
                    sinalVidaLr = 1440;
                // A zero supervision time means disabled and is never rejected; otherwise, for
                // example, a supervision entry of 1 gives 64, and choosing the 120 option then
                // fails this check.
                if (tempoAvaria > 0 && sinalVidaLr > tempoAvaria) {
                    Main.alertDialogController.updateText(resourceBundle.getString("erro_no_tempo_de_supervisao_dos_sensores_lr"),
                        resourceBundle.getString("erro_no_tempo_de_supervisao_dos_sensores_lr"),
                        AlertDialogController.Img.ERROR, true, false);
                    // showAndWait blocks until the user closes the dialog, so the method returns
                    // only after the error has been acknowledged.
                    Main.stageAlertDialog.showAndWait();
                    validTempoAvaria = false;
                }
            }

            if (validTempoAvaria) {
                // Gate time is parsed before the first command is sent, so a bad value here still
                // aborts before anything reaches the panel.
                if (model.ordinal() >= Comm.Model.SMARTALARM32_V5.ordinal())
                    tempoPortao = Integer.parseInt(editAlarmTempoPortao.getText());

                if (cbAlarmArmePortaAberta.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 73 1", Comm.timeout());
                } else {
                    Comm.cmd(Comm.Action.TX, "PAR 73 0", Comm.timeout());
                }
                // The same checkbox has opposite polarity by model: from SMARTALARM32_V3 on,
                // checked sends 0, while older models get 1 when checked.
                if (model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
                    if (cbAlarmArmeAvaria.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR 79 0", Comm.timeout());
                    } else {
                        Comm.cmd(Comm.Action.TX, "PAR 79 1", Comm.timeout());
                    }
                } else {
                    if (cbAlarmArmeAvaria.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR 79 1", Comm.timeout());
                    } else {
                        Comm.cmd(Comm.Action.TX, "PAR 79 0", Comm.timeout());
                    }
                }
                if (cbAlarmTeclasInferiores.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 63 1", Comm.timeout());
                } else {
                    Comm.cmd(Comm.Action.TX, "PAR 63 0", Comm.timeout());
                }

                // Version 514 alone takes parameter 91170000 from the checkbox; from 515 it comes
                // from the common RF supervision radio button, and in both cases the selected
                // state sends 0.
                if (version == 514) {
                    if (checkBoxAlarmAvariaSomenteLr.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR 91170000 0", Comm.timeout());
                    } else {
                        Comm.cmd(Comm.Action.TX, "PAR 91170000 1", Comm.timeout());
                    }
                } else if (version >= 515) {
                    if (radioButtonAlarmSupRfComumDes.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR 91170000 0", Comm.timeout());
                    } else {
                        Comm.cmd(Comm.Action.TX, "PAR 91170000 1", Comm.timeout());
                    }
                }
                if (flagCentralComLogger) {
                    // Inverted mapping: an enabled tamper box sends 0 and a cleared one sends 1.
                    if (checkBoxAlarmTamperSensEnabled.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR 911C0000 0", Comm.timeout());
                    } else {
                        Comm.cmd(Comm.Action.TX, "PAR 911C0000 1", Comm.timeout());
                    }
                }

                if (version >= 514) {
                    if (checkBoxAlarmTamper24Horas.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR 91180000 1", Comm.timeout());
                    } else {
                        Comm.cmd(Comm.Action.TX, "PAR 91180000 0", Comm.timeout());
                    }
                    if (checkBoxAlarmArmeForcado.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR A1110000 " + armeForcado, Comm.timeout());
                    } else {
                        Comm.cmd(Comm.Action.TX, "PAR A1110000 1", Comm.timeout());
                    }
                }

                // From 603 on, the wired siren monitoring box is inverted (checked sends 0) while
                // the three buzzer boxes send 1 when checked.
                if (version >= 603) {
                    if (checkBoxAlarmMonitorarSireneComFio.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR 91130000 0", Comm.timeout());
                    } else {
                        Comm.cmd(Comm.Action.TX, "PAR 91130000 1", Comm.timeout());
                    }
                    if (checkBoxAlarmBuzzerSireneComFio.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR 91140000 1", Comm.timeout());
                    } else {
                        Comm.cmd(Comm.Action.TX, "PAR 91140000 0", Comm.timeout());
                    }
                    if (checkBoxAlarmBuzzerTamper.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR 91150000 1", Comm.timeout());
                    } else {
                        Comm.cmd(Comm.Action.TX, "PAR 91150000 0", Comm.timeout());
                    }
                    if (checkBoxAlarmBuzzerQuedaEnergia.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR 91160000 1", Comm.timeout());
                    } else {
                        Comm.cmd(Comm.Action.TX, "PAR 91160000 0", Comm.timeout());
                    }
                }

                // Gated on the raw version number alone, not on the model.
                if (ver >= 654) {
                    Comm.cmd(Comm.Action.TX, String.format("PAR 91240000 %d", checkBoxAlarmBuzzerBateriaAusente.isSelected() ? 1 : 0),
                            Comm.timeout());
                }

                if (flagCentral_v519_v608) {
                    if (checkBoxAlarmBuzzerTempoEntrada.isSelected())
                        Comm.cmd(Comm.Action.TX, "PAR 911D0000 1", Comm.timeout());
                    else
                        Comm.cmd(Comm.Action.TX, "PAR 911D0000 0", Comm.timeout());
                    if (checkBoxAlarmSireneTempoEntrada.isSelected())
                        Comm.cmd(Comm.Action.TX, "PAR 911E0000 1", Comm.timeout());
                    else
                        Comm.cmd(Comm.Action.TX, "PAR 911E0000 0", Comm.timeout());
                }

                // Number of rings is sent for every model and version.
                Comm.cmd(Comm.Action.TX, "PAR 54 " + numRings, Comm.timeout());
                if (version < 514) {
                    Comm.cmd(Comm.Action.TX, "PAR 57 " + tempoRearmeAutoP1, Comm.timeout());
                }
                // Firmware passing flagCentral_v559_v659 takes separate entry and exit times;
                // otherwise the combined entry/exit time goes to PAR 58.
                if (flagCentral_v559_v659) {
                    Comm.cmd(Comm.Action.TX, "PAR A1180000 " + tempoEntrada, Comm.timeout());
                    Comm.cmd(Comm.Action.TX, "PAR A1190000 " + tempoSaida, Comm.timeout());
                }
                else {
                    Comm.cmd(Comm.Action.TX, "PAR 58 " + tempoArmeDisparo, Comm.timeout());
                }
                Comm.cmd(Comm.Action.TX, "PAR 60 " + tempoPareamento, Comm.timeout());
                Comm.cmd(Comm.Action.TX, "PAR 65 " + tempoSirene, Comm.timeout());
                if (version >= 510) {
                    Comm.cmd(Comm.Action.TX, "PAR A10F0000 " + maxCiclos, Comm.timeout());
                }
                // The supervision time is always sent, including 0 when LR supervision is
                // disabled.
                Comm.cmd(Comm.Action.TX, "PAR 78 " + tempoAvaria, Comm.timeout());
                if (model.ordinal() >= Comm.Model.SMARTALARM32_V5.ordinal()) {
                    Comm.cmd(Comm.Action.TX, "PAR A10E0000 " + tempoPortao, Comm.timeout());
                }
                if (flagCentral_v559_v659) {
                    int debounce = Global.Companion.convertToInt(textFieldAlarmDebounceAc.getText(), 0);
                    Comm.cmd(Comm.Action.TX, "PAR A11A0000 " + debounce, Comm.timeout());
                }
                // If no arm-mode button is selected nothing is sent and the panel keeps its
                // current value; the same holds for the stay, panic mode and panic time groups.
                if (rbAlarmModoArmeSilencioso.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 55 1", Comm.timeout());
                } else if (rbAlarmModoArmeBuzzer.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 55 2", Comm.timeout());
                } else if (rbAlarmModoArmeSirene.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 55 3", Comm.timeout());
                } else if (rbAlarmModoArmeAmbos.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 55 4", Comm.timeout());
                }

                if (flagCentral_v553_v653) {
                    if (rbAlarmModoArmeStaySilencioso.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR A1140000 1", Comm.timeout());
                    } else if (rbAlarmModoArmeStayBuzzer.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR A1140000 2", Comm.timeout());
                    } else if (rbAlarmModoArmeStaySirene.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR A1140000 3", Comm.timeout());
                    } else if (rbAlarmModoArmeStayAmbos.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR A1140000 4", Comm.timeout());
                    }
                }

                if (rbAlarmModoPanSir.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 56 1", Comm.timeout());
                } else if (rbAlarmModoPanDisc.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 56 2", Comm.timeout());
                } else if (rbAlarmModoPanAmbas.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 56 3", Comm.timeout());
                }

                if (flagCentral_v553_v653) {
                    if (radioButtonAlarmTempoBotaoPanico1.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR A1160000 1", Comm.timeout());
                    } else if (radioButtonAlarmTempoBotaoPanico2.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR A1160000 2", Comm.timeout());
                    } else if (radioButtonAlarmTempoBotaoPanico3.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR A1160000 3", Comm.timeout());
                    } else if (radioButtonAlarmTempoBotaoPanico4.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR A1160000 4", Comm.timeout());
                    }
                }

                // Requires both model SMARTALARM32_V4 or later and version 426 or later.
                if (model.ordinal() >= Comm.Model.SMARTALARM32_V4.ordinal() && version >= 426) {
                    if (rbAlarmPadraoSensorAberto.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR 91120000 1", Comm.timeout());
                    } else {
                        Comm.cmd(Comm.Action.TX, "PAR 91120000 0", Comm.timeout());
                    }
                }

                if (flagCentral_v553_v653) {
                    // The installed flag is always sent on this firmware, but the keep-alive time
                    // only when the keypad is marked installed.
                    Comm.cmd(Comm.Action.TX, "PAR 91200000 " + (checkboxAlarmTecladoInstalado.isSelected() ? "1" : "0"), Comm.timeout());
                    if (checkboxAlarmTecladoInstalado.isSelected()) {
                        // This parse runs after many commands were already sent, so a bad
                        // keep-alive value leaves the earlier parameters written and skips all
                        // those after it.
                        int tempo = Integer.parseInt(textFieldAlarmTecladoKeepAlive.getText());
                        Comm.cmd(Comm.Action.TX, "PAR A1150000 " + tempo, Comm.timeout());
                    }
                }

                if (flagCentral_v554_v654) {
                    // One bit per selected partition
                    int partitions = 0;
                    if (checkBoxAlarmSirComFioPart1.isSelected()) partitions += 1;
                    if (checkBoxAlarmSirComFioPart2.isSelected()) partitions += 2;
                    if (checkBoxAlarmSirComFioPart3.isSelected()) partitions += 4;
                    if (checkBoxAlarmSirComFioPart4.isSelected()) partitions += 8;
                    if (checkBoxAlarmSirComFioPart5.isSelected()) partitions += 16;
                    if (checkBoxAlarmSirComFioPart6.isSelected()) partitions += 32;

                    Comm.cmd(Comm.Action.TX, "PAR A1170000 " + partitions, Comm.timeout());
                }

                if (version >= 514) {
                    // Index sent to the panel: 1 is the default and stays when the first option or
                    // nothing is selected; each later selected option overrides it up to 6.
                    int sinalVidaLr = 1;
                    if (radioButtonAlarmSinalVidaLr2.isSelected())
                        sinalVidaLr = 2;
                    if (radioButtonAlarmSinalVidaLr4.isSelected())
                        sinalVidaLr = 3;
                    if (radioButtonAlarmSinalVidaLr8.isSelected())
                        sinalVidaLr = 4;
                    if (radioButtonAlarmSinalVidaLr12.isSelected())
                        sinalVidaLr = 5;
                    if (radioButtonAlarmSinalVidaLr24.isSelected())
                        sinalVidaLr = 6;
                    Comm.cmd(Comm.Action.TX, "PAR A1100000 " + sinalVidaLr, Comm.timeout());
                    // From 514 all six auto-rearm times are sent to their own parameters,
                    // replacing the single PAR 57 used before.
                    Comm.cmd(Comm.Action.TX, "PAR B10C0000 " + tempoRearmeAutoP1, Comm.timeout());
                    Comm.cmd(Comm.Action.TX, "PAR B10D0000 " + tempoRearmeAutoP2, Comm.timeout());
                    Comm.cmd(Comm.Action.TX, "PAR B10E0000 " + tempoRearmeAutoP3, Comm.timeout());
                    Comm.cmd(Comm.Action.TX, "PAR B10F0000 " + tempoRearmeAutoP4, Comm.timeout());
                    Comm.cmd(Comm.Action.TX, "PAR B1100000 " + tempoRearmeAutoP5, Comm.timeout());
                    Comm.cmd(Comm.Action.TX, "PAR B1110000 " + tempoRearmeAutoP6, Comm.timeout());
                }

                if (flagCentral_v559_v659) {
                    // The rearm window is converted to minutes; -1 marks an unusable time, and
                    // both ends must be usable or neither is sent.
                    int timeFrom = Global.Companion.timeStringToMinutes(textFieldAlarmRearmTimeFrom.getText());
                    int timeTo = Global.Companion.timeStringToMinutes(textFieldAlarmRearmTimeTo.getText());
                    if (timeFrom != -1 && timeTo != -1) {
                        Comm.cmd(Comm.Action.TX, "PAR B11C0000 " + timeFrom, Comm.timeout());
                        Comm.cmd(Comm.Action.TX, "PAR B11D0000 " + timeTo, Comm.timeout());
                    }
                }

                if (flagCentral_v519_v608) {
                    // Presence index stays 0 when no presence option is selected; the options map
                    // in order to 1 to 6.
                    int presencaLr = 0;
                    if (radioButtonAlarmPresencaLr0.isSelected())
                        presencaLr = 1;
                    if (radioButtonAlarmPresencaLr15.isSelected())
                        presencaLr = 2;
                    if (radioButtonAlarmPresencaLr30.isSelected())
                        presencaLr = 3;
                    if (radioButtonAlarmPresencaLr60.isSelected())
                        presencaLr = 4;
                    if (radioButtonAlarmPresencaLr120.isSelected())
                        presencaLr = 5;
                    if (radioButtonAlarmPresencaLr240.isSelected())
                        presencaLr = 6;
                    Comm.cmd(Comm.Action.TX, "PAR A1130000 " + presencaLr, Comm.timeout());
                }
            }

        } catch (NumberFormatException e) {
            // Only a console message is printed; the user sees no dialog, and any commands sent
            // before the failing parse remain applied.
            System.out.println("Aba \"Alarme\" - Erro na conversão para inteiro");
        }
    }

}
