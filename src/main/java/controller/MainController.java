/*
 * Prepares the main window after FXMLLoader has injected its @FXML controls: initialize blanks
 * status labels, disables or hides option panes, builds the toggle groups in code, fills the
 * customer-code list and then attaches change and input listeners. It finishes by loading four
 * secondary FXML views, keeping their root nodes in fields and publishing their controllers
 * through static fields on Main, and by taking the advanced tab off the tab pane. Defaults are set
 * before any listener is registered, so none of these setup changes reaches a handler.
 */
package controller;

import application.Main;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;

import org.jetbrains.annotations.NonNls;
import util.AppCfg;

public class MainController implements Initializable {

    /**
     * Bundle passed in by the FXMLLoader; it is used here only to look up the tab description
     * text.
     */
    private ResourceBundle resourceBundle;

    @FXML
    public TabPane tabPaneMain;

    @FXML
    public Label labelModVer;
    @FXML
    public Label labelMac;
    @FXML
    public Label labelIp;
    @FXML
    public Label labelName;
    @FXML
    public CheckBox checkBoxCidReset;
    @FXML
    public RadioButton radiobtnCidProtoGen;
    @FXML
    public RadioButton radiobtnCidProtoVetti;
    /**
     * Created in initialize, not in FXML, so it is null until initialize runs.
     */
    public ToggleGroup toggleGroupCidProto;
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
     * Groups the six rbCidPriCon buttons so selecting one deselects the others; initialize leaves
     * all six unselected.
     */
    public ToggleGroup toggleGroupCidPriCon;
    @FXML
    public TitledPane titledPaneCidHeartbeat;

    @FXML
    public ToggleButton rbWifiApEncryptOpen;
    @FXML
    public ToggleButton rbWifiApEncryptWpa;
    @FXML
    public ToggleButton rbWifiApEncryptWpa2;
    @FXML
    public ToggleButton rbWifiApEncryptWpaWpa2;
    /**
     * Groups the four Wi-Fi AP encryption toggle buttons so at most one of them is selected.
     */
    public ToggleGroup toggleGroupWifiApEncrypt;

    @FXML
    public CheckBox checkBoxAlarmTamperSensEnabled;
    @FXML
    public CheckBox checkBoxAlarmArmeForcado;
    @FXML
    public Label labelAlarmArmeForcado;
    @FXML
    public TextField textFieldAlarmArmeForcado;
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
    @FXML
    public RadioButton radioButtonAlarmTempoBotaoPanico2;
    @FXML
    public RadioButton radioButtonAlarmTempoBotaoPanico3;
    @FXML
    public RadioButton radioButtonAlarmTempoBotaoPanico4;
    @FXML
    public RadioButton rbAlarmPadraoSensorAberto;
    @FXML
    public RadioButton rbAlarmPadraoSensorFechado;
    @FXML
    public CheckBox checkboxAlarmTecladoInstalado;
    @FXML
    public Label labelAlarmTecladoKeepAlive;
    @FXML
    public TextField textFieldAlarmTecladoKeepAlive;
    @FXML
    public RadioButton radioButtonAlarmSupRfLrDes;
    @FXML
    public RadioButton radioButtonAlarmSupRfLrAtivada;
    @FXML
    public RadioButton radioButtonAlarmSinalVidaLr1;
    @FXML
    public RadioButton radioButtonAlarmSinalVidaLr2;
    @FXML
    public RadioButton radioButtonAlarmSinalVidaLr4;
    @FXML
    public RadioButton radioButtonAlarmSinalVidaLr8;
    @FXML
    public RadioButton radioButtonAlarmSinalVidaLr12;
    @FXML
    public RadioButton radioButtonAlarmSinalVidaLr24;

    @FXML
    public Tab tabAdvanced;
    @FXML
    public RadioButton radioButtonAdvLoggerLocal;
    @FXML
    public RadioButton radioButtonAdvLoggerRemote;
    @FXML
    public Label labelAdvLoggerTimestamp;
    @FXML
    public TitledPane titledPaneAdvMns;

    @FXML
    public RadioButton rbAdvSnifferOff;
    @FXML
    public RadioButton rbAdvSnifferPlusCid;
    @FXML
    public RadioButton rbAdvSnifferOnly;
    @FXML
    public RadioButton rbAdvDatabaseOnly;

    /**
     * The only private injected control; initialize sets its text from the bundle.
     */
    @FXML
    private Label lblTabDesc;
    @FXML
    public Label lblStatusBar;
    @FXML
    public Label lblStatusBd;
    @FXML
    public TitledPane titledPaneStatLocalConn;
    @FXML
    public TextArea textAreaDebug;
    @FXML
    public CheckBox cbIpStaticPar;
    @FXML
    public CheckBox cbIpStaticVar;
    @FXML
    public CheckBox cbGprsStaticPar;
    @FXML
    public CheckBox cbGprsStaticVar;

    /**
     * Sets a blank default state and registers every listener, then loads the secondary views. The
     * listeners come after the defaults, so calls such as setSelected(false) or select(0) never
     * reach the handlers during setup.
     */
    public void initialize(URL location, final ResourceBundle resources) {
        this.resourceBundle = resources;
        // Resets the list to empty every time initialize runs.
        arrayListDev = new ArrayList<>();

        // Device identity labels start empty until data is loaded into them.
        this.labelMac.setText("");
        this.labelIp.setText("");
        this.labelModVer.setText("");
        this.labelName.setText("");
        // ResourceBundle.getString throws MissingResourceException if the key is absent, which
        // would abort the rest of initialize.
        this.lblTabDesc.setText(resourceBundle.getString("status_da_central"));

        this.lblStatusBar.setText("");
        this.lblStatusBd.setText("");
        this.textAreaDebug.clear();

        // These helpers run before any listener is attached, so their state changes trigger no
        // handlers.
        disableAllComponents();
        clearStat();
        // The local-connection pane stays hidden until other code makes it visible.
        this.titledPaneStatLocalConn.setVisible(false);

        toggleGroupCidProto = new ToggleGroup();
        this.radiobtnCidProtoGen.setToggleGroup(toggleGroupCidProto);
        this.radiobtnCidProtoVetti.setToggleGroup(toggleGroupCidProto);
        // Clearing both buttons after grouping leaves the protocol group with no selection, so
        // nothing is chosen by default.
        this.radiobtnCidProtoGen.setSelected(false);
        this.radiobtnCidProtoVetti.setSelected(false);
        // The heartbeat pane starts disabled whatever protocol is later shown.
        this.titledPaneCidHeartbeat.setDisable(true);

        toggleGroupCidPriCon = new ToggleGroup();
        this.rbCidPriCon1.setToggleGroup(toggleGroupCidPriCon);
        this.rbCidPriCon2.setToggleGroup(toggleGroupCidPriCon);
        this.rbCidPriCon3.setToggleGroup(toggleGroupCidPriCon);
        this.rbCidPriCon4.setToggleGroup(toggleGroupCidPriCon);
        this.rbCidPriCon5.setToggleGroup(toggleGroupCidPriCon);
        this.rbCidPriCon6.setToggleGroup(toggleGroupCidPriCon);
        // All six priority buttons start unselected, so the group has no default choice.
        this.rbCidPriCon1.setSelected(false);
        this.rbCidPriCon2.setSelected(false);
        this.rbCidPriCon3.setSelected(false);
        this.rbCidPriCon4.setSelected(false);
        this.rbCidPriCon5.setSelected(false);
        this.rbCidPriCon6.setSelected(false);

        // The forced-arm label and field start disabled; checkBoxAlarmArmeForcado gets a listener
        // later in this method.
        this.labelAlarmArmeForcado.setDisable(true);
        this.textFieldAlarmArmeForcado.setDisable(true);
        // These arm, stay, panic, panic-time and sensor-pattern buttons are only cleared here and
        // are put into no group by this method.
        this.rbAlarmModoArmeSilencioso.setSelected(false);
        this.rbAlarmModoArmeBuzzer.setSelected(false);
        this.rbAlarmModoArmeSirene.setSelected(false);
        this.rbAlarmModoArmeAmbos.setSelected(false);
        this.rbAlarmModoArmeStaySilencioso.setSelected(false);
        this.rbAlarmModoArmeStayBuzzer.setSelected(false);
        this.rbAlarmModoArmeStaySirene.setSelected(false);
        this.rbAlarmModoArmeStayAmbos.setSelected(false);
        this.rbAlarmModoPanSir.setSelected(false);
        this.rbAlarmModoPanDisc.setSelected(false);
        this.rbAlarmModoPanAmbas.setSelected(false);
        this.radioButtonAlarmTempoBotaoPanico1.setSelected(false);
        this.radioButtonAlarmTempoBotaoPanico2.setSelected(false);
        this.radioButtonAlarmTempoBotaoPanico3.setSelected(false);
        this.radioButtonAlarmTempoBotaoPanico4.setSelected(false);
        this.rbAlarmPadraoSensorAberto.setSelected(false);
        this.rbAlarmPadraoSensorFechado.setSelected(false);

        // The keypad keep-alive label and field start disabled; checkboxAlarmTecladoInstalado gets
        // a listener later.
        this.labelAlarmTecladoKeepAlive.setDisable(true);
        this.textFieldAlarmTecladoKeepAlive.setDisable(true);
        // No life-signal interval is preselected.
        this.radioButtonAlarmSinalVidaLr1.setSelected(false);
        this.radioButtonAlarmSinalVidaLr2.setSelected(false);
        this.radioButtonAlarmSinalVidaLr4.setSelected(false);
        this.radioButtonAlarmSinalVidaLr8.setSelected(false);
        this.radioButtonAlarmSinalVidaLr12.setSelected(false);
        this.radioButtonAlarmSinalVidaLr24.setSelected(false);

        // Each static-IP and static-GPRS pair starts with both boxes cleared; only the second box
        // of each pair is hidden and disabled.
        cbIpStaticPar.setSelected(false);
        cbIpStaticVar.setSelected(false);
        cbIpStaticVar.setVisible(false);
        cbIpStaticVar.setDisable(true);
        // JavaFX normally draws a disabled control faded; full opacity keeps the read-only box
        // drawn at normal strength once it is made visible.
        cbIpStaticVar.setStyle("-fx-opacity: 1"); // Disabled transparency
        cbGprsStaticPar.setSelected(false);
        cbGprsStaticVar.setSelected(false);
        cbGprsStaticVar.setVisible(false);
        cbGprsStaticVar.setDisable(true);
        cbGprsStaticVar.setStyle("-fx-opacity: 1"); // Disabled transparency

        // At most one of the four encryption toggle buttons can be selected; all four start
        // unselected.
        toggleGroupWifiApEncrypt = new ToggleGroup();
        this.rbWifiApEncryptOpen.setToggleGroup(toggleGroupWifiApEncrypt);
        this.rbWifiApEncryptWpa.setToggleGroup(toggleGroupWifiApEncrypt);
        this.rbWifiApEncryptWpa2.setToggleGroup(toggleGroupWifiApEncrypt);
        this.rbWifiApEncryptWpaWpa2.setToggleGroup(toggleGroupWifiApEncrypt);
        this.rbWifiApEncryptOpen.setSelected(false);
        this.rbWifiApEncryptWpa.setSelected(false);
        this.rbWifiApEncryptWpa2.setSelected(false);
        this.rbWifiApEncryptWpaWpa2.setSelected(false);

        // The automation panes start disabled.
        titledPaneAutomCmd.setDisable(true);
        titledPaneAutomDisp.setDisable(true);
        titledPaneAutomArme.setDisable(true);
        titledPaneAutomIr.setDisable(true);

        this.toggleGroupAutomIr = new ToggleGroup();
        this.rbAutomIrTransmitir.setToggleGroup(toggleGroupAutomIr);
        this.rbAutomIrCapturar.setToggleGroup(toggleGroupAutomIr);
        this.rbAutomIrApagar.setToggleGroup(toggleGroupAutomIr);
        // Transmit is the only option in this method that starts selected, so the IR group always
        // has a choice.
        this.rbAutomIrTransmitir.setSelected(true);

        // Off, sniffer plus CID, sniffer only and database only are mutually exclusive; none
        // starts selected.
        toggleGroupSniffer = new ToggleGroup();
        this.rbAdvSnifferOff.setToggleGroup(toggleGroupSniffer);
        this.rbAdvSnifferPlusCid.setToggleGroup(toggleGroupSniffer);
        this.rbAdvSnifferOnly.setToggleGroup(toggleGroupSniffer);
        this.rbAdvDatabaseOnly.setToggleGroup(toggleGroupSniffer);
        this.rbAdvSnifferOff.setSelected(false);
        this.rbAdvSnifferPlusCid.setSelected(false);
        this.rbAdvSnifferOnly.setSelected(false);
        this.rbAdvDatabaseOnly.setSelected(false);

        // Every advanced pane starts disabled, whether or not it is hidden afterwards.
        this.titledPaneAdvOptions.setDisable(true);
        this.titledPaneAdvLogger.setDisable(true);
        this.titledPaneAdvMns.setDisable(true);
        this.titledPaneAdvSniffer.setDisable(true);
        this.titledPaneAdvSpecialCmd.setDisable(true);
        this.titledPaneAdvAtFirmware.setDisable(true);
        this.titledPaneAdvGsmIpv6.setDisable(true);
        titledPaneAdvCustomerCode.setDisable(true);
        // The logger timestamp label starts empty.
        this.labelAdvLoggerTimestamp.setText("");

        // These two panes are hidden only when AppCfg reports the matching mode is off; they have
        // already been disabled above in every case.
        if (!AppCfg.modoFabrica()) titledPaneAdvCustomerCode.setVisible(false);
        if (!AppCfg.showIpv6()) this.titledPaneAdvGsmIpv6.setVisible(false);

        // Add Customer Codes to List
        @NonNls final String txt1 = "0xFFFF - Padr\u00e3o";
        // Each entry is a display string that begins with a hexadecimal code followed by a label.
        @NonNls final String txt2 = "0x0100 - Cliente A";
        @NonNls final String txt3 = "0x0201 - Cliente B Belo Horizonte/MG";
        @NonNls final String txt4 = "0x0202 - Cliente B ES - Esp\u00edrito Santo";
        @NonNls final String txt5 = "0x0203 - Cliente B GO - Goi\u00e1s";
        @NonNls final String txt6 = "0x0204 - Cliente B Bras\u00edlia/DF";
        @NonNls final String txt7 = "0x0205 - Cliente B PE - Pernambuco";
        @NonNls final String txt8 = "0x0206 - Cliente B RS - Rio Grande do Sul";
        @NonNls final String txt9 = "0x0207 - Cliente B CE - Cear\u00e1";
        @NonNls final String txt10 = "0x0208 - Cliente B RJ - Rio de Janeiro";
        @NonNls final String txt11 = "0x0209 - Cliente B SP - S\u00e3o Paulo";
        @NonNls final String txt12 = "0x020A - Cliente B Curitiba/PR";
        @NonNls final String txt13 = "0x020B - Cliente B Divin\u00f3polis/MG";
        @NonNls final String txt14 = "0x020C - Cliente B Campinas/SP";
        @NonNls final String txt15 = "0x020D - Cliente B Manaus/AM";
        @NonNls final String txt16 = "0x020E - Cliente B Macei\u00f3/AL";
        @NonNls final String txt17 = "0x020F - Cliente B Linhares/ES";
        @NonNls final String txt18 = "0x0210 - Cliente B Balneario Camboriu/SC";
        @NonNls final String txt19 = "0x0211 - Cliente B Jo\u00e3o Pessoa/PB";
        @NonNls final String txt20 = "0x0212 - Cliente B Salvador/BA";
        @NonNls final String txt21 = "0x0213 - Cliente B Joinville/SC";
        @NonNls final String txt22 = "0x0300 - Cliente C";

        // Items are added in this order, so their list indexes follow the txt numbering: txt1 is
        // index 0 and txt22 is index 21.
        comboBoxAdvCustomerCode.getItems().add(txt1);
        comboBoxAdvCustomerCode.getItems().add(txt2);
        comboBoxAdvCustomerCode.getItems().add(txt3);
        comboBoxAdvCustomerCode.getItems().add(txt4);
        comboBoxAdvCustomerCode.getItems().add(txt5);
        comboBoxAdvCustomerCode.getItems().add(txt6);
        comboBoxAdvCustomerCode.getItems().add(txt7);
        comboBoxAdvCustomerCode.getItems().add(txt8);
        comboBoxAdvCustomerCode.getItems().add(txt9);
        comboBoxAdvCustomerCode.getItems().add(txt10);
        comboBoxAdvCustomerCode.getItems().add(txt11);
        comboBoxAdvCustomerCode.getItems().add(txt12);
        comboBoxAdvCustomerCode.getItems().add(txt13);
        comboBoxAdvCustomerCode.getItems().add(txt14);
        comboBoxAdvCustomerCode.getItems().add(txt15);
        comboBoxAdvCustomerCode.getItems().add(txt16);
        comboBoxAdvCustomerCode.getItems().add(txt17);
        comboBoxAdvCustomerCode.getItems().add(txt18);
        comboBoxAdvCustomerCode.getItems().add(txt19);
        comboBoxAdvCustomerCode.getItems().add(txt20);
        comboBoxAdvCustomerCode.getItems().add(txt21);
        comboBoxAdvCustomerCode.getItems().add(txt22);
        // Selecting index 0 (txt1) happens before the selection listener is attached, so this
        // default does not reach _lambda$initialize$16.
        comboBoxAdvCustomerCode.getSelectionModel().select(0);


        // The new and old tab indexes arrive as Number and are passed to _lambda$initialize$0
        // unchanged apart from the cast.
        tabPaneMain.getSelectionModel().selectedIndexProperty().addListener(
                (ov, oldValue, newValue) -> _lambda$initialize$0(ov, (Number) oldValue, (Number) newValue));

        // Each checkbox or radio listener forwards the observable with its old and new Boolean
        // values to its own handler, one handler per control.
        checkBoxCidReset.selectedProperty().addListener(
                (observable, oldValue, newValue) -> _lambda$initialize$1(observable, oldValue, newValue));

        // The two Par checkboxes have listeners, but their hidden Var partners have none
        // registered here.
        cbIpStaticPar.selectedProperty().addListener(
                (observable, oldValue, newValue) -> _lambda$initialize$2(observable, oldValue, newValue));
        cbGprsStaticPar.selectedProperty().addListener(
                (observable, oldValue, newValue) -> _lambda$initialize$3(observable, oldValue, newValue));
        this.checkBoxAlarmTamperSensEnabled.selectedProperty().addListener(
                (observable, oldValue, newValue) -> _lambda$initialize$4(observable, oldValue, newValue));
        this.checkBoxAlarmArmeForcado.selectedProperty().addListener(
                (observable, oldValue, newValue) -> _lambda$initialize$5(observable, oldValue, newValue));
        this.checkboxAlarmTecladoInstalado.selectedProperty().addListener(
                (observable, oldValue, newValue) -> _lambda$initialize$6(observable, oldValue, newValue));
        // The two RF supervision radios each get a listener, so a single switch between them can
        // reach both handlers, one for the button turning off and one for the button turning on.
        this.radioButtonAlarmSupRfLrDes.selectedProperty().addListener(
                (observable, oldValue, newValue) -> _lambda$initialize$7(observable, oldValue, newValue));
        this.radioButtonAlarmSupRfLrAtivada.selectedProperty().addListener(
                (observable, oldValue, newValue) -> _lambda$initialize$8(observable, oldValue, newValue));
        // The local and remote logger radios likewise each get their own listener.
        this.radioButtonAdvLoggerLocal.selectedProperty().addListener(
                (observable, oldValue, newValue) -> _lambda$initialize$9(observable, oldValue, newValue));
        this.radioButtonAdvLoggerRemote.selectedProperty().addListener(
                (observable, oldValue, newValue) -> _lambda$initialize$10(observable, oldValue, newValue));

        this.checkBoxDevAutoUpdate.selectedProperty().addListener(
                (observable, oldValue, newValue) -> _lambda$initialize$11(observable, oldValue, newValue));

        this.checkBoxDevStatAutoUpdate.selectedProperty().addListener(
                (observable, oldValue, newValue) -> _lambda$initialize$12(observable, oldValue, newValue));

        this.cbAutomAutoUpdate.selectedProperty().addListener(
                (observable, oldValue, newValue) -> _lambda$initialize$13(observable, oldValue, newValue));

        // Listens to focus rather than text, so the handler runs when the pulse-time field gains
        // or loses focus, not on each keystroke.
        this.editAutomTempoPulso.focusedProperty().addListener(
                (arg0, oldPropertyValue, newPropertyValue) -> _lambda$initialize$14(arg0, oldPropertyValue, newPropertyValue));

        this.checkBoxAdvGsmIpv6.selectedProperty().addListener(
                (observable, oldValue, newValue) -> _lambda$initialize$15(observable, oldValue, newValue));
        // Selected items are Strings taken from the entries added above and are cast before being
        // passed on.
        this.comboBoxAdvCustomerCode.getSelectionModel().selectedItemProperty().addListener(
                (observable, oldValue, newValue) -> _lambda$initialize$16(observable, (String) oldValue, (String) newValue));

        // Mouse click, key press and key release on the device list each go to a separate handler.
        listViewDev.setOnMouseClicked(e -> _lambda$initialize$17(e));
        listViewDev.setOnKeyPressed(e -> _lambda$initialize$18(e));
        listViewDev.setOnKeyReleased(e -> _lambda$initialize$19(e));

        // The automation list gets the same three input handlers as the device list.
        listViewAutom.setOnMouseClicked(e -> _lambda$initialize$20(e));
        listViewAutom.setOnKeyPressed(e -> _lambda$initialize$21(e));
        listViewAutom.setOnKeyReleased(e -> _lambda$initialize$22(e));

        // Load extra GUI.
        // Cria GUI de ArmeProg.
        try {
            // Each secondary view gets its own loader, so a failure in one try block does not stop
            // the remaining views from loading.
            FXMLLoader loaderArmeProg = new FXMLLoader();
            // The bundle for these views is built from AppCfg's language and country, not taken
            // from the bundle passed to initialize.
            loaderArmeProg.setResources(ResourceBundle.getBundle("res.strings", new Locale(AppCfg.getLanguage(), AppCfg.getCountry())));
            loaderArmeProg.setLocation(getClass().getResource("/view/ArmeProg.fxml"));
            // The loaded root node is kept in a field so other code can reuse it.
            this.parentArmeProg = loaderArmeProg.load();
            // Only the static Main field gives other classes a path to this controller; if loading
            // fails the field is not assigned.
            Main.armeProgController = loaderArmeProg.getController();
        } catch (IOException e) {
            // The stack trace is printed and initialize continues, leaving parentArmeProg
            // unassigned.
            e.printStackTrace();
        }

        // Cria GUI de Usuario.
        try {
            // The user view is loaded in the same way, with its controller published as
            // Main.userController.
            FXMLLoader loaderUser = new FXMLLoader();
            loaderUser.setResources(ResourceBundle.getBundle("res.strings", new Locale(AppCfg.getLanguage(), AppCfg.getCountry())));
            loaderUser.setLocation(getClass().getResource("/view/User.fxml"));
            this.parentUser = loaderUser.load();
            Main.userController = loaderUser.getController();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Cria GUI da Agenda.
        try {
            // The agenda view is loaded in the same way, with its controller published as
            // Main.agendaController.
            FXMLLoader loaderAgenda = new FXMLLoader();
            loaderAgenda.setResources(ResourceBundle.getBundle("res.strings", new Locale(AppCfg.getLanguage(), AppCfg.getCountry())));
            loaderAgenda.setLocation(getClass().getResource("/view/Agenda.fxml"));
            this.parentAgenda = loaderAgenda.load();
            Main.agendaController = loaderAgenda.getController();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Cria GUI do Log.
        try {
            // The log view is loaded last, with its controller published as Main.logController.
            FXMLLoader loaderLog = new FXMLLoader();
            loaderLog.setResources(ResourceBundle.getBundle("res.strings", new Locale(AppCfg.getLanguage(), AppCfg.getCountry())));
            loaderLog.setLocation(getClass().getResource("/view/Log.fxml"));
            this.parentLog = loaderLog.load();
            Main.logController = loaderLog.getController();
        } catch (IOException e) {
            // On failure parentLog stays unassigned, and the advanced tab is still removed on the
            // next step.
            e.printStackTrace();
        }

        // Hide advanced Tab.
        this.tabPaneMain.getTabs().remove(tabAdvanced);
    }


}
