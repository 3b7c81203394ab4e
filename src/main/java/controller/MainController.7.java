/*
 * Turns the controls of a JavaFX form into text commands for a connected device, sent through
 * Comm.cmd, and issues read commands for the same settings. Each action method builds strings of
 * the form "PAR <id>" or "PAR <id> <value>", always with Comm.Action.TX and Comm.timeout(), and
 * sends them one at a time in a fixed order. Which ids are used depends on how Comm.getModel()
 * compares by enum ordinal and, on newer models, on Comm.getVersion(). The read actions first
 * blank the matching controls through clearTel or clearNet, then send bare ids with no value; none
 * of them sets a control itself.
 */
package controller;

import application.Comm;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;

import util.Global;

public class MainController implements Initializable
{
    @FXML
    public TextField editCidServer1;
    @FXML
    public TextField editCidServer2;
    @FXML
    public TextField editCidPort1;
    @FXML
    public TextField editCidPort2;
    /**
     * actionBtnWriteCid reads this text as hexadecimal and sends it in decimal, so "1A2B" goes out
     * as 6699.
     */
    @FXML
    public TextField editCidAccount;
    /**
     * Must hold a decimal integer; a non-numeric value stops actionBtnWriteCid before any command
     * is sent.
     */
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
    /**
     * Expected in HH:MM form; any other shape, an hour above 23 or a minute above 59 falls back to
     * 03:33 in actionBtnWriteCid.
     */
    @FXML
    public TextField textFieldCidResetTime;
    @FXML
    public RadioButton radiobtnCidProtoVetti;
    /**
     * rbCidPriCon1 to rbCidPriCon6 map to the values 1 to 6; the first one found selected wins,
     * and if none is selected no value is sent.
     */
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
    /**
     * The three heartbeat fields are sent only on the newest gated path of actionBtnWriteCid, and
     * each is skipped on its own when it does not convert.
     */
    @FXML
    public TextField textFieldCidHeartbeatEthernet;
    @FXML
    public TextField textFieldCidHeartbeatGprs;
    @FXML
    public TextField textFieldCidHeartbeatWifi;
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
    public CheckBox cbIpStaticVar;
    @FXML
    public TextField editIpAddrVar;
    @FXML
    public TextField editIpMaskVar;
    @FXML
    public TextField editIpGatewayVar;
    @FXML
    public TextField editIpDnsVar;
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
    public CheckBox cbGprsStaticVar;
    @FXML
    public TextField editGprsLoginVar;
    @FXML
    public TextField editGprsPswVar;
    @FXML
    public TextField editGprsApnVar;
    @FXML
    public TextField editTelDtmf1;
    @FXML
    public TextField editTelDtmf2;
    @FXML
    public TextField editTelDtmf3;
    @FXML
    public TextField editTelDtmf4;
    @FXML
    public TextField editTelDtmf5;
    @FXML
    public TextField editTelGsm1;
    @FXML
    public TextField editTelGsm2;
    @FXML
    public TextField editTelGsm3;
    @FXML
    public TextField editTelGsm4;
    @FXML
    public TextField editTelGsm5;
    @FXML
    public TextField editTelGsm6;
    /**
     * Writes the CID settings in one pass. Both numeric fields are parsed before the first
     * command, then the model picks between short numeric ids and eight-hex-digit ids. Later steps
     * do not depend on earlier replies, because every command is sent the same way whatever comes
     * back.
     */
    public void actionBtnWriteCid()
    {
        Comm.Model model = Comm.getModel();
        // Model and version are read once, so every check below uses the same snapshot even though
        // many commands follow.
        int version = Comm.getVersion();
        try {
            // Both parses run ahead of any Comm.cmd, so a bad account or interval sends nothing at
            // all instead of leaving the device half written.
            int account = Integer.parseInt(editCidAccount.getText(), 16);
            int interval = Integer.parseInt(editCidInterval.getText());
            // Models up to SMARTALARM32_V2 by ordinal use short ids and send only the first server
            // and port; every later model takes the else branch.
            if(model.ordinal() <= Comm.Model.SMARTALARM32_V2.ordinal()) {
                Comm.cmd(Comm.Action.TX, "PAR 111 \"" + editCidServer1.getText() + "\"", Comm.timeout());
                Comm.cmd(Comm.Action.TX, "PAR 112 " + editCidPort1.getText(), Comm.timeout());
                Comm.cmd(Comm.Action.TX, "PAR 113 " + account, Comm.timeout());
                Comm.cmd(Comm.Action.TX, "PAR 115 " + interval, Comm.timeout());
                // Together with the outer check, only ordinals from SMARTALARM32_V1 through
                // SMARTALARM32_V2 also get the two phone numbers on this path.
                if(model.ordinal() >= Comm.Model.SMARTALARM32_V1.ordinal()) {
                    Comm.cmd(Comm.Action.TX, "PAR 21 \"" + editCidTel1.getText() + "\"", Comm.timeout());
                    Comm.cmd(Comm.Action.TX, "PAR 22 \"" + editCidTel2.getText() + "\"", Comm.timeout());
                }
                if(rbCidPriCon1.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 66 1", Comm.timeout());
                } else if(rbCidPriCon2.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 66 2", Comm.timeout());
                } else if(rbCidPriCon3.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 66 3", Comm.timeout());
                } else if(rbCidPriCon4.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 66 4", Comm.timeout());
                } else if(rbCidPriCon5.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 66 5", Comm.timeout());
                } else if(rbCidPriCon6.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 66 6", Comm.timeout());
                }
                // A value is always sent here: 2 when this radio button is selected and 1
                // otherwise, including when no protocol button is selected.
                if(radiobtnCidProtoVetti.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR 114 2", Comm.timeout());
                } else {
                    Comm.cmd(Comm.Action.TX, "PAR 114 1", Comm.timeout());
                }
            } else {
                // On this branch both servers, both ports and both phone numbers are sent every
                // time, whatever the version, with text values wrapped in double quotes.
                Comm.cmd(Comm.Action.TX, "PAR E1060000 \"" + editCidServer1.getText() + "\"", Comm.timeout());
                Comm.cmd(Comm.Action.TX, "PAR B1050000 " + editCidPort1.getText(), Comm.timeout());
                Comm.cmd(Comm.Action.TX, "PAR E10B0000 \"" + editCidServer2.getText() + "\"", Comm.timeout());
                Comm.cmd(Comm.Action.TX, "PAR B1090000 " + editCidPort2.getText(), Comm.timeout());
                Comm.cmd(Comm.Action.TX, "PAR B1060000 " + account, Comm.timeout());
                Comm.cmd(Comm.Action.TX, "PAR B1070000 " + interval, Comm.timeout());
                Comm.cmd(Comm.Action.TX, "PAR E9020001 \"" + editCidTel1.getText() + "\"", Comm.timeout());
                Comm.cmd(Comm.Action.TX, "PAR E9020002 \"" + editCidTel2.getText() + "\"", Comm.timeout());
                int mod = model.ordinal();
                // Each flag is true for ordinal 5 from one version, for ordinal 6 from another,
                // and for any ordinal above 6 whatever the version; on this branch an ordinal
                // under 5 leaves every flag false. Example: ordinal 5 with version 553 sets the
                // first three flags but not the v556 or v559 ones.
                boolean flagCentralComAgendamento   = (mod==5 && version >= 516) || (mod==6 && version >= 605) || mod > 6;
                boolean flagCentral_v520_v609       = (mod==5 && version >= 520) || (mod==6 && version >= 609) || mod > 6;
                boolean flagCentral_v553_v653       = (mod==5 && version >= 553) || (mod==6 && version >= 653) || mod > 6;
                boolean flagCentral_v556_v656       = (mod==5 && version >= 556) || (mod==6 && version >= 656) || mod > 6;
                boolean flagCentral_v559_v659       = (mod==5 && version >= 559) || (mod==6 && version >= 659) || mod > 6;
                // When the flag is false nothing is sent, so the device keeps whatever value it
                // already holds.
                if(flagCentral_v520_v609) {
                    if(checkBoxCidForcedDtmfDial.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR 911F0000 1", Comm.timeout());
                    } else {
                        Comm.cmd(Comm.Action.TX, "PAR 911F0000 0", Comm.timeout());
                    }
                }
                if(flagCentralComAgendamento) {
                    // The mapping is reversed here: checked sends 0 and unchecked sends 1, unlike
                    // the checkboxes just before and after.
                    if(checkBoxCidEventoOnOffPgm.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR 911A0000 0", Comm.timeout());
                    } else {
                        Comm.cmd(Comm.Action.TX, "PAR 911A0000 1", Comm.timeout());
                    }
                }
                if(flagCentral_v553_v653) {
                    if(checkBoxCidEventoSupervisaoPgm.isSelected()) {
                        Comm.cmd(Comm.Action.TX, "PAR 91210000 1", Comm.timeout());
                    } else {
                        Comm.cmd(Comm.Action.TX, "PAR 91210000 0", Comm.timeout());
                    }
                }
                if(flagCentral_v556_v656)
                {
                    // These defaults are sent whenever the reset-time text fails the shape or
                    // range check.
                    int hour = 3;
                    int min = 33;
                    CharSequence txt = textFieldCidResetTime.getCharacters();
                    // The shape check makes sure both substrings hold two digits, so the parses
                    // below cannot throw and reach the catch.
                    if(txt.length()==5 && Character.isDigit(txt.charAt(0)) && Character.isDigit(txt.charAt(1)) && txt.charAt(2)==':' && Character.isDigit(txt.charAt(3)) && Character.isDigit(txt.charAt(4))) {
                        int hourExtracted = Integer.parseInt(textFieldCidResetTime.getText().substring(0,2));
                        int minExtrated = Integer.parseInt(textFieldCidResetTime.getText().substring(3,5));
                        // An out-of-range time such as "24:00" keeps both defaults rather than
                        // mixing a parsed hour with the default minute.
                        if(hourExtracted<=23 && minExtrated<=59) {
                            hour = hourExtracted;
                            min = minExtrated;
                        }
                    }
                    // Hour in the high byte, minute in the low byte; bit 15 enables the reset
                    int time = (hour*256) + min;
                    // Example: "07:30" gives 7*256+30 = 1822, and with reset checked 1822+32768 =
                    // 34590; the fallback 03:33 gives 3*256+33 = 801.
                    if(checkBoxCidReset.isSelected()) {
                        time += 0x8000;
                    }
                    Comm.cmd(Comm.Action.TX, "PAR B1180000 " + time, Comm.timeout());
                }
                // The same priority chain as the older path, under the newer id and without any
                // version gate.
                if(rbCidPriCon1.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR A1070000 1", Comm.timeout());
                } else if(rbCidPriCon2.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR A1070000 2", Comm.timeout());
                } else if(rbCidPriCon3.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR A1070000 3", Comm.timeout());
                } else if(rbCidPriCon4.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR A1070000 4", Comm.timeout());
                } else if(rbCidPriCon5.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR A1070000 5", Comm.timeout());
                } else if(rbCidPriCon6.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR A1070000 6", Comm.timeout());
                }
                // As on the older path, a protocol value is always sent, 2 or 1.
                if(radiobtnCidProtoVetti.isSelected()) {
                    Comm.cmd(Comm.Action.TX, "PAR A10A0000 2", Comm.timeout());
                } else {
                    Comm.cmd(Comm.Action.TX, "PAR A10A0000 1", Comm.timeout());
                }
                // The three heartbeat links are handled one by one, so one that does not convert
                // does not stop the others.
                if(flagCentral_v559_v659) {
                    // When convertToInt yields -1 no command is sent for that link and the device
                    // value stays as it was.
                    int heartbeat = Global.Companion.convertToInt(textFieldCidHeartbeatEthernet.getText(),-1);
                    if(heartbeat!=-1) {
                        Comm.cmd(Comm.Action.TX, "PAR B1190000 " + heartbeat, Comm.timeout());
                    }
                    heartbeat = Global.Companion.convertToInt(textFieldCidHeartbeatGprs.getText(),-1);
                    if(heartbeat!=-1) {
                        Comm.cmd(Comm.Action.TX, "PAR B11A0000 " + heartbeat, Comm.timeout());
                    }
                    heartbeat = Global.Companion.convertToInt(textFieldCidHeartbeatWifi.getText(),-1);
                    if(heartbeat!=-1) {
                        Comm.cmd(Comm.Action.TX, "PAR B11B0000 " + heartbeat,Comm.timeout());
                    }
                }
            }
        } catch(NumberFormatException e) {
            // Only the account or interval parse at the top can land here, so at this point no
            // command has gone out. The printed line is the only report, and the method then
            // returns normally.
            System.out.println("Número da conta - erro na conversão de hexadecimal para inteiro");
        }
    }

    /**
     * Empties the eleven phone fields that actionBtnReadTel queries and actionBtnWriteTel writes.
     */
    private void clearTel() {
        editTelDtmf1.clear();
        editTelDtmf2.clear();
        editTelDtmf3.clear();
        editTelDtmf4.clear();
        editTelDtmf5.clear();
        editTelGsm1.clear();
        editTelGsm2.clear();
        editTelGsm3.clear();
        editTelGsm4.clear();
        editTelGsm5.clear();
        editTelGsm6.clear();
    }

    /**
     * Blanks the phone fields, then queries ids 11 to 15 and 31 to 36, the same ids
     * actionBtnWriteTel writes. There is no model or version check, so every device gets these
     * ids.
     */
    public void actionBtnReadTel()
    {
        clearTel();
        Comm.cmd(Comm.Action.TX, "PAR 11", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 12", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 13", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 14", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 15", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 31", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 32", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 33", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 34", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 35", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 36", Comm.timeout());
    }
    /**
     * Sends each phone field, wrapped in double quotes, under the ids that actionBtnReadTel
     * queries. Empty fields go out as empty quoted strings, so an empty field still sends a value
     * rather than being skipped.
     */
    public void actionBtnWriteTel()
    {
        Comm.cmd(Comm.Action.TX, "PAR 11 \"" + editTelDtmf1.getText() + "\"", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 12 \"" + editTelDtmf2.getText() + "\"", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 13 \"" + editTelDtmf3.getText() + "\"", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 14 \"" + editTelDtmf4.getText() + "\"", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 15 \"" + editTelDtmf5.getText() + "\"", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 31 \"" + editTelGsm1.getText() + "\"", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 32 \"" + editTelGsm2.getText() + "\"", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 33 \"" + editTelGsm3.getText() + "\"", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 34 \"" + editTelGsm4.getText() + "\"", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 35 \"" + editTelGsm5.getText() + "\"", Comm.timeout());
        Comm.cmd(Comm.Action.TX, "PAR 36 \"" + editTelGsm6.getText() + "\"", Comm.timeout());
    }

    /**
     * Returns every net control to unselected or empty, so values shown by an earlier read or
     * typed by hand do not stay on screen after a new read starts.
     */
    private void clearNet() {
        cbIpStaticPar.setSelected(false);
        editIpAddrPar.clear();
        editIpMaskPar.clear();
        editIpGatewayPar.clear();
        editIpDnsPar.clear();
        cbIpStaticVar.setSelected(false);
        editIpAddrVar.clear();
        editIpMaskVar.clear();
        editIpGatewayVar.clear();
        editIpDnsVar.clear();
        cbGprsStaticPar.setSelected(false);
        editGprsLoginPar.clear();
        editGprsPswPar.clear();
        editGprsApnPar.clear();
        cbGprsStaticVar.setSelected(false);
        editGprsLoginVar.clear();
        editGprsPswVar.clear();
        editGprsApnVar.clear();
        editWifiStSsid.clear();
        editWifiStPsw.clear();
        editWifiApSsid.clear();
        editWifiApPsw.clear();
        editWifiApChannel.clear();
        cbWifiApSsidVisible.setSelected(false);
        rbWifiApEncryptOpen.setSelected(false);
        rbWifiApEncryptWpa.setSelected(false);
        rbWifiApEncryptWpa2.setSelected(false);
        rbWifiApEncryptWpaWpa2.setSelected(false);
    }

    /**
     * Clears the network controls, then queries IP, GPRS and Wi-Fi settings with the id set that
     * matches the model. Unlike actionBtnWriteCid, this check sends models from SMARTALARM32_V3
     * upward to the long ids.
     */
    public void actionBtnReadNet()
    {
        clearNet();
        Comm.Model model = Comm.getModel();
        int version = Comm.getVersion();
        // From SMARTALARM32_V3 by ordinal the eight-hex-digit ids are used; every earlier model
        // takes the short-id branch below.
        if(model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
            Comm.cmd(Comm.Action.TX, "PAR 910A0000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR F1010000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR F1020000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR F1030000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR F1040000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 71010000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 71020000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 71030000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 71040000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 910E0000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR E1030000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR E1040000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR E1050000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 61050000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 61060000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 61070000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR E1070000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR E1080000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR E1090000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR E10A0000", Comm.timeout());
            // This one extra query needs both a model at or above SMARTALARM32_V4 and a version of
            // at least 422; if either fails it is simply left out.
            if(model.ordinal() >= Comm.Model.SMARTALARM32_V4.ordinal() && version>=422) {
                Comm.cmd(Comm.Action.TX, "PAR 91110000", Comm.timeout());
            }
            Comm.cmd(Comm.Action.TX, "PAR A10C0000", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR A10B0000", Comm.timeout());
        } else {
            // Earlier models are queried with short numeric ids in the fixed order written here,
            // with no version check.
            Comm.cmd(Comm.Action.TX, "PAR 120", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 116", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 117", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 118", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 119", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 130", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 131", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 132", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 133", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 135", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 134", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 101", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 102", Comm.timeout());
            Comm.cmd(Comm.Action.TX, "PAR 103", Comm.timeout());
        }
    }
}
