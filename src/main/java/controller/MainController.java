/*
 * Controller of the main window. It holds the FXML-injected controls of every tab (status, ID,
 * CID, network, phone, SMS, alarm, devices, automation, advanced) and of the debug pane and
 * status bar. initialize sets blank defaults, builds the toggle groups in code, registers the
 * change and input listeners only after the defaults, and loads the arm-program, user, agenda and
 * log sub-views, publishing their controllers through static fields on Main. The Read and Write
 * buttons dispatch per tab to handlers that send "PAR", "CMD" and "BD" text commands through Comm,
 * chosen by the model's enum ordinal and the firmware version; updateModelDependentComponents
 * enables, relabels or swaps controls to match. Device records are parsed by extractDeviceData
 * into RegData for the device and automation lists. shownEvent restores the divider positions
 * saved in AppCfg; closeEvent stops the remote-registration timer.
 */
package controller;

import static application.Comm.Action.TX;
import static application.Comm.timeout;

import application.Comm;
import application.Main;
import application.UdpCom;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.jetbrains.annotations.NonNls;

import util.Action;
import util.AppCfg;
import util.DevCfg;
import util.DevPart;
import util.DevType;
import util.DevZone;
import util.DevZs;
import util.Global;
import util.RegData;
import util.RegStat;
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
	 * buttonWriteDisable maps this pane's selected index straight onto TabPaneIdx.values(), so the
	 * tab order in the FXML must match the enum's declaration order.
	 */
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
	
	/**
	 * Filled by setCidResetTime; onCidResetToggled enables the label and time field only while the
	 * checkbox is selected.
	 */
	@FXML public CheckBox checkBoxCidReset;
    @FXML
    public RadioButton radiobtnCidProtoGen;
    @FXML
    public RadioButton radiobtnCidProtoVetti;
    /**
     * Created in initialize, not in FXML, so it is null until initialize runs.
     */
    public ToggleGroup toggleGroupCidProto;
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
     * Groups the six rbCidPriCon buttons so selecting one deselects the others; initialize leaves
     * all six unselected.
     */
    public ToggleGroup toggleGroupCidPriCon;
    @FXML
    public TitledPane titledPaneCidHeartbeat;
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

    /**
     * The four arm-mode buttons map in order to values 1 to 4 of PAR 55; the stay-arm group below
     * maps the same way to A1140000.
     */
    @FXML public RadioButton rbAlarmModoArmeSilencioso;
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

    /**
     * Panic mode buttons map to values 1 to 3 of PAR 56, and the four panic button time buttons
     * map to 1 to 4 of A1160000.
     */
    @FXML public RadioButton rbAlarmModoPanSir;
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
	// Alarme Supervisão RF LR
	@FXML public RadioButton radioButtonAlarmSupRfLrDes;
    @FXML
    public RadioButton radioButtonAlarmSupRfLrAtivada;
	// Intervalo sinal de vida LR
	@FXML public RadioButton radioButtonAlarmSinalVidaLr1;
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
    public ToggleGroup toggleGroupSniffer;

    /**
     * initialize sets its text from the bundle.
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
     * Root nodes of the sub-views loaded in initialize; updateModelDependentComponents puts them
     * into the user, scheduling and log tabs.
     */
    private Parent parentArmeProg;
    private Parent parentUser;
    private Parent parentAgenda;
    private Parent parentLog;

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
        // default does not reach onCustomerCodeSelectionChanged.
        comboBoxAdvCustomerCode.getSelectionModel().select(0);


        // The new and old tab indexes arrive as Number and are passed to onTabChanged unchanged.
        tabPaneMain.getSelectionModel().selectedIndexProperty().addListener(
                (ov, oldValue, newValue) -> onTabChanged(ov, oldValue, newValue));

        // Each checkbox or radio listener forwards the observable with its old and new Boolean
        // values to its own handler, one handler per control.
        checkBoxCidReset.selectedProperty().addListener(
                (observable, oldValue, newValue) -> onCidResetToggled(observable, oldValue, newValue));

        // The two Par checkboxes have listeners, but their hidden Var partners have none
        // registered here.
        cbIpStaticPar.selectedProperty().addListener(
                (observable, oldValue, newValue) -> onIpParChanged(observable, oldValue, newValue));
        cbGprsStaticPar.selectedProperty().addListener(
                (observable, oldValue, newValue) -> onGprsParChanged(observable, oldValue, newValue));
        this.checkBoxAlarmTamperSensEnabled.selectedProperty().addListener(
                (observable, oldValue, newValue) -> onAlarmTamperSensToggled(observable, oldValue, newValue));
        this.checkBoxAlarmArmeForcado.selectedProperty().addListener(
                (observable, oldValue, newValue) -> onAlarmArmeForcadoToggled(observable, oldValue, newValue));
        this.checkboxAlarmTecladoInstalado.selectedProperty().addListener(
                (observable, oldValue, newValue) -> onAlarmTecladoKeepAliveToggled(observable, oldValue, newValue));
        // The two RF supervision radios each get a listener, so a single switch between them can
        // reach both handlers, one for the button turning off and one for the button turning on.
        this.radioButtonAlarmSupRfLrDes.selectedProperty().addListener(
                (observable, oldValue, newValue) -> onAlarmSupRfLrDesToggled(observable, oldValue, newValue));
        this.radioButtonAlarmSupRfLrAtivada.selectedProperty().addListener(
                (observable, oldValue, newValue) -> onAlarmSupRfLrAtivadaToggled(observable, oldValue, newValue));
        // The local and remote logger radios likewise each get their own listener.
        this.radioButtonAdvLoggerLocal.selectedProperty().addListener(
                (observable, oldValue, newValue) -> onLoggerLocalChanged(observable, oldValue, newValue));
        this.radioButtonAdvLoggerRemote.selectedProperty().addListener(
                (observable, oldValue, newValue) -> onLoggerRemoteChanged(observable, oldValue, newValue));

        this.checkBoxDevAutoUpdate.selectedProperty().addListener(
                (observable, oldValue, newValue) -> onDevAutoUpdateSaved(observable, oldValue, newValue));

        this.checkBoxDevStatAutoUpdate.selectedProperty().addListener(
                (observable, oldValue, newValue) -> onDevStatAutoUpdateSaved(observable, oldValue, newValue));

        this.cbAutomAutoUpdate.selectedProperty().addListener(
                (observable, oldValue, newValue) -> onAutomAutoUpdateSaved(observable, oldValue, newValue));

        // Listens to focus rather than text, so the handler runs when the pulse-time field gains
        // or loses focus, not on each keystroke.
        this.editAutomTempoPulso.focusedProperty().addListener(
                (observable, oldPropertyValue, newPropertyValue) -> onAutomTempoPulsoFocusChanged(observable, oldPropertyValue, newPropertyValue));

        this.checkBoxAdvGsmIpv6.selectedProperty().addListener(
                (observable, oldValue, newValue) -> onAdvGsmIpv6Toggled(observable, oldValue, newValue));
        // Selected items are Strings taken from the entries added above.
        this.comboBoxAdvCustomerCode.getSelectionModel().selectedItemProperty().addListener(
                (observable, oldValue, newValue) -> onCustomerCodeSelectionChanged(observable, oldValue, newValue));

        // Mouse click, key press and key release on the device list each go to a separate handler.
        listViewDev.setOnMouseClicked(e -> onDevListMouseClicked(e));
        listViewDev.setOnKeyPressed(e -> onDevListKeyPressed(e));
        listViewDev.setOnKeyReleased(e -> onDevListKeyReleased(e));

        // The automation list gets the same three input handlers as the device list.
        listViewAutom.setOnMouseClicked(e -> onAutomListMouseClicked(e));
        listViewAutom.setOnKeyPressed(e -> onAutomListKeyPressed(e));
        listViewAutom.setOnKeyReleased(e -> onAutomListKeyReleased(e));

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

	@FXML
	public Tab tabUser;
	@FXML
	public Tab tabAgendamento;
	@FXML
	public Tab tabLog;
	@FXML
	public SplitPane splitPaneDebug;

    /**
     * Enabled by updateDevSelected only when the selected register is OK and its type is known;
     * that method never disables it.
     */
    @FXML
    public Button btnWrite;
	@FXML
	public AnchorPane anchorPaneHeader;
	@FXML
	public Button btnResync;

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
	public Label labelCidResetTime;
    /**
     * Expected in HH:MM form; any other shape, an hour above 23 or a minute above 59 falls back to
     * 03:33 in actionBtnWriteCid.
     */
    @FXML
    public TextField textFieldCidResetTime;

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
	public CheckBox checkBoxAlarmTamper24Horas;
	@FXML
	public Label labelAlarmTempoRearmeAuto;
	@FXML public Label labelAlarmTempoRearmeAutoP1;
	@FXML public Label labelAlarmTempoRearmeAutoP2;
	@FXML public Label labelAlarmTempoRearmeAutoP3;
	@FXML public Label labelAlarmTempoRearmeAutoP4;
	@FXML public Label labelAlarmTempoRearmeAutoP5;
	@FXML public Label labelAlarmTempoRearmeAutoP6;
	@FXML public Label labelAlarmRearmTime;
	@FXML public GridPane gridPaneAlarmRearmTime;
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
	@FXML public TitledPane titledPaneAlarmSupRf;
	@FXML public TitledPane titledPaneModoArmeStay;
	@FXML public TitledPane titledPaneAlarmTeclado;
	@FXML public TitledPane titledPaneAlarmTempoBotaoPanico;
	@FXML public TitledPane titledPaneAlarmSirComFioPart;
	@FXML public TitledPane titledPaneAlarmSinalVidaLr;
	@FXML public TitledPane titledPaneAlarmPresencaLr;
	@FXML
	public Label labelAdvEthernetDebugPort;
	@FXML
	public TextField textFieldAdvEthernetDebugPort;
	@FXML
	public Label labelAdvWifiDebugPort;
	@FXML
	public TextField textFieldAdvWifiDebugPort;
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
     * Created up front so the first setCadRemotoTimer call always has a Timer to cancel; a
     * cancelled java.util.Timer cannot take new tasks, so a new one is built each time.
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
		// The forced-arm label and field are enabled only from version 514 with the checkbox
		// ticked, as onAlarmArmeForcadoToggled keeps them afterwards.
		labelAlarmArmeForcado.setDisable(ver < 514 || !checkBoxAlarmArmeForcado.isSelected());
		textFieldAlarmArmeForcado.setDisable(ver < 514 || !checkBoxAlarmArmeForcado.isSelected());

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

	@FXML
	private Label lblDevType;

	/**
	 * True for exactly the eight listed device types and false for every other one, NONE included.
	 */
	private boolean isSensor(DevType devType) {
		return devType == DevType.MAG_CURTO || devType == DevType.MAG_LONGO || devType == DevType.INFRA_CURTO
				|| devType == DevType.INFRA_LONGO || devType == DevType.ABERTURA_SHOX || devType == DevType.ABERTURA_S
				|| devType == DevType.TRANSMISSOR_LR || devType == DevType.SENSOR_COM_FIO;
	}

	/**
	 * The record must start with a decimal index followed by a space, as in "12 Stat:OK Tipo:...".
	 * A RegData is always returned, never null; failures only leave flagSuccess false and the
	 * remaining fields at their initial values.
	 */
	RegData extractDeviceData(@NonNls final String strReg) {
		int idx1;
		int idx2;
		boolean flagSuccess = false;
		String strIdx = "";
		String strStat = "";
		String strType = "";
		String strAddr = "";
		String strVer = "";
		String strName = "";
		String strZone = "";
		String strPart = "";
		int regIdx = -1;
		RegStatus regStatus = RegStatus.NONE;
		DevType devType = DevType.NONE;
		DevZone devZone = new DevZone();
		DevPart devPart = new DevPart();
		DevZs devZs = new DevZs();
		DevCfg devCfg = new DevCfg();
		Action devAction = Action.NONE;

		final Comm.Model model = Comm.getModel();

		/* Extrai o índice */
		if (strReg == null)
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);

		// The index is the text before the first space, so a record with no space at all is
		// rejected at once.
		idx1 = strReg.indexOf(" ");
		if (idx1 == -1)
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		strIdx = strReg.substring(0, idx1);

		try {
			regIdx = Integer.parseInt(strIdx);
			// Only slots 1 to 256 are accepted; 0 or 257 returns with regIdx set but flagSuccess
			// false.
			if (regIdx < 1 || regIdx > 256)
				return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
						regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		} catch (NumberFormatException e) {
			System.out.println("BD - erro na extração do índice");
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		}

		/* Extrai o status */
		idx1 = strReg.indexOf("Stat:");
		// Each field value runs from just after its label to the next space, or to a "]" if there
		// is no space, or else to the end of the string; for example "Stat:OK]" gives "OK".
		if (idx1 != -1) {
			idx1 += 5;
			idx2 = strReg.indexOf(" ", idx1);
			if (idx2 == -1)
				idx2 = strReg.indexOf("]", idx1);
			if (idx2 == -1)
				idx2 = strReg.length();
			strStat = strReg.substring(idx1, idx2);

			if (strStat.equalsIgnoreCase("OK"))
				regStatus = RegStatus.OK;
			else if (strStat.equalsIgnoreCase("INV"))
				regStatus = RegStatus.INVALID;
			else if (strStat.equalsIgnoreCase("LIV")) {
				// Free and deleted slots carry no device data, so they count as successful even
				// though parsing stops at the status check.
				regStatus = RegStatus.FREE;
				flagSuccess = true;
			} else if (strStat.equalsIgnoreCase("DEL")) {
				regStatus = RegStatus.DELETED;
				flagSuccess = true;
			} else if (strStat.equalsIgnoreCase("DES"))
				regStatus = RegStatus.DEACTIVATED;
		}

		/* Só os registos ativos ou desativados têm dados a interpretar */
		if (regStatus != RegStatus.OK && regStatus != RegStatus.DEACTIVATED) {
			// An unknown or missing status leaves regStatus NONE and also ends here, with failure.
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		}

		/* Extrai o tipo */
		idx1 = strReg.indexOf("Tipo:");
		if (idx1 != -1) {
			idx1 += 5;
			idx2 = strReg.indexOf(" ", idx1);
			if (idx2 == -1)
				idx2 = strReg.indexOf("]", idx1);
			if (idx2 == -1)
				idx2 = strReg.length();
			strType = strReg.substring(idx1, idx2);
			devType = Global.Companion.deviceStringToType(strType);
			// The label is updated before the rest of the record is checked, so it changes even
			// when a later field is missing.
			lblDevType.setText(Comm.deviceTypeDescription(devType));
			if (devType == DevType.SENSOR_COM_FIO) {
				// For the wired sensor, slot 256 is labelled as sensor 2 and any other slot as
				// sensor 1.
				if (regIdx == 256) // O slot 256 é o sensor 2
					lblDevType.setText(lblDevType.getText() + " 2");
				else
					lblDevType.setText(lblDevType.getText() + " 1");
			}
		}

		if (devType == DevType.NONE) {
			/* Se não encontrou o tipo, não interpreta o resto do registo */
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		}

		/* Extrai o end */
		idx1 = strReg.indexOf("End:");
		// End:, V: and a quoted Nome: are all required; if any one is missing, the partial result
		// comes back with failure.
		if (idx1 == -1)
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		idx1 += 4;
		idx2 = strReg.indexOf(" ", idx1);
		if (idx2 == -1)
			idx2 = strReg.indexOf("]", idx1);
		if (idx2 == -1)
			idx2 = strReg.length();
		strAddr = strReg.substring(idx1, idx2);

		/* Extrai a versão do firmware */
		idx1 = strReg.indexOf("V:");
		if (idx1 == -1)
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		idx1 += 2;
		idx2 = strReg.indexOf(" ", idx1);
		if (idx2 == -1)
			idx2 = strReg.indexOf("]", idx1);
		if (idx2 == -1)
			idx2 = strReg.length();
		strVer = strReg.substring(idx1, idx2);

		/* Extrai o nome */
		idx1 = strReg.indexOf("Nome:\"");
		if (idx1 == -1)
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		// The name ends at the closing quote, not at a space, so it may contain spaces; a name
		// without a closing quote fails.
		idx1 += 6;
		idx2 = strReg.indexOf("\"", idx1);
		if (idx2 == -1)
			return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart,
					regIdx, regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
		strName = strReg.substring(idx1, idx2);

		/* Extrai a partição */
		idx1 = strReg.indexOf("p:");
		if (idx1 != -1) {
			idx1 += 2;
			idx2 = strReg.indexOf(" ", idx1);
			if (idx2 == -1)
				idx2 = strReg.indexOf("]", idx1);
			if (idx2 == -1)
				idx2 = strReg.length();
			strPart = strReg.substring(idx1, idx2);
			// The partition field must be exactly six characters, one per partition, where '-'
			// means off; for example "1-3---" sets only P1 and P3.
			if (strPart.length() == 6) {
				devPart.setP1(strPart.charAt(0) != '-');
				devPart.setP2(strPart.charAt(1) != '-');
				devPart.setP3(strPart.charAt(2) != '-');
				devPart.setP4(strPart.charAt(3) != '-');
				devPart.setP5(strPart.charAt(4) != '-');
				devPart.setP6(strPart.charAt(5) != '-');
				flagSuccess = true;
			}
		}

		/*
		 * Do modelo 32V2 em diante procura também os dados novos
		 */
		boolean flagExtractZone = (model.ordinal() >= Comm.Model.SMARTALARM32_V2.ordinal());
		// Older models succeed once the name has been read. Newer models succeed if any of z:,
		// zs:, cfg: or Acao: is absent. When all four are present, success depends only on a valid
		// six-character partition field.
		if (!flagExtractZone) {
			flagSuccess = true;
		} else {
			/* Extrai a info sobre a zona */
			idx1 = strReg.indexOf("z:");
			if (idx1 == -1) {
				flagSuccess = true;
			} else {
				idx1 += 2;
				idx2 = strReg.indexOf(" ", idx1);
				if (idx2 == -1)
					idx2 = strReg.indexOf("]", idx1);
				if (idx2 == -1)
					idx2 = strReg.length();
				strZone = strReg.substring(idx1, idx2);
				// Zone flags accept four to six characters. Stay is read only from a fifth
				// character, and the gate flag only from a sixth on SMARTALARM32_V5 or later. Any
				// other length leaves devZone at its defaults.
				if (strZone.length() == 4 || strZone.length() == 5 || strZone.length() == 6) {
					devZone.setH24(strZone.charAt(0) != '-');
					devZone.setTemp(strZone.charAt(1) != '-');
					devZone.setSilenc(strZone.charAt(2) != '-');
					devZone.setInibido(strZone.charAt(3) != '-');
					devZone.setStay(strZone.length() > 4 && strZone.charAt(4) != '-');

					if (model.ordinal() >= Comm.Model.SMARTALARM32_V5.ordinal() && strZone.length() > 5) {
						devZone.setPortao(strZone.charAt(5) != '-');
					} else {
						devZone.setPortao(false);
					}
				}
			}

			/* Extrai a info sobre s-7..s-0 */
			idx1 = strReg.indexOf("zs:");
			if (idx1 == -1) {
				flagSuccess = true;
			} else {
				idx1 += 3;
				idx2 = strReg.indexOf(" ", idx1);
				if (idx2 == -1)
					idx2 = strReg.indexOf("]", idx1);
				if (idx2 == -1)
					idx2 = strReg.length();
				final String strZs = strReg.substring(idx1, idx2);
				// Exactly eight characters are needed, one per flag, with '-' meaning off; any
				// other length leaves devZs untouched.
				if (strZs.length() == 8) {
					devZs.setZs1(strZs.charAt(0) != '-');
					devZs.setZs2(strZs.charAt(1) != '-');
					devZs.setZs3(strZs.charAt(2) != '-');
					devZs.setZs4(strZs.charAt(3) != '-');
					devZs.setZs5(strZs.charAt(4) != '-');
					devZs.setZs6(strZs.charAt(5) != '-');
					devZs.setZs7(strZs.charAt(6) != '-');
					devZs.setZs8(strZs.charAt(7) != '-');
				}
			}

			/* Extrai as configurações do dispositivo */
			idx1 = strReg.indexOf("cfg:");
			if (idx1 == -1) {
				flagSuccess = true;
			} else {
				idx1 += 4;
				idx2 = strReg.indexOf(" ", idx1);
				if (idx2 == -1)
					idx2 = strReg.indexOf("]", idx1);
				if (idx2 == -1)
					idx2 = strReg.length();
				final String strCfg = strReg.substring(idx1, idx2);
				// The value is two hex digits. For example "8B" is 0x8B: bit 7 disables the life
				// signal, bit 3 disables the reed switch, and the low three bits give a
				// sensitivity of 3. Non-hex text becomes 0, which clears all three settings.
				if (strCfg.length() == 2) { // Tem de ter 2 caracteres
					int intCfg;
					try {
						intCfg = Integer.parseInt(strCfg, 16);
					} catch (NumberFormatException e) {
						intCfg = 0;
					}
					devCfg.setSinalVidaDisabled((intCfg & 0x80) > 0);
					devCfg.setReedSwitchDisabled((intCfg & 0x08) > 0);
					devCfg.setShoxSensitivity(intCfg & 0x07);
				}
			}

			/* Extrai a ação a associar ao slot */
			idx1 = strReg.indexOf("Acao:");
			if (idx1 == -1) {
				flagSuccess = true;
			} else {
				idx1 += 5;
				idx2 = strReg.indexOf(" ", idx1);
				if (idx2 == -1)
					idx2 = strReg.indexOf("]", idx1);
				if (idx2 == -1)
					idx2 = strReg.length();
				String strAcao = strReg.substring(idx1, idx2);
				if (strAcao.length() >= 1) { // Tem de ter pelo menos 1 caracter
					int intAcao;
					try {
						intAcao = Integer.parseInt(strAcao);
					} catch (final NumberFormatException e) {
						intAcao = 0;
					}
					// Codes 1 to 4 map to ON, OFF, TOGGLE and PULSE. Any other number, including 0
					// from unparsable text, leaves the action as NONE.
					switch (intAcao) {
					case 1:
						devAction = Action.ON;
						break;
					case 2:
						devAction = Action.OFF;
						break;
					case 3:
						devAction = Action.TOGGLE;
						break;
					case 4:
						devAction = Action.PULSE;
						break;
					}
				}
			}
		}

		// Reached only after the name was parsed, so End, V and Nome are always filled here.
		return new RegData(flagSuccess, strIdx, strStat, strType, strAddr, strVer, strName, strZone, strPart, regIdx,
				regStatus, devType, devZone, devPart, devZs, devCfg, devAction);
	}

    @FXML
    private AnchorPane anchorPaneDevSelected;

    /**
     * Entries are parsed by extractDeviceData, and the selected position doubles as the index into
     * Global's RegStatDb, so the list must stay in the same order as that database.
     */
    @FXML
    private ListView<String> listViewDev;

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
                    lblDevVer.setText("v" + regData.getStrVer());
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


    /*
     * FXML components
     * ***************************************************************
     */
    @FXML public Button btnRead;
    @FXML public Button btnLocal;
    @FXML public Button btnRemote;
    @FXML public Button btnReset;
    @FXML public Button btnAtFirmware;
    @FXML private TitledPane titledPaneStatPart;
    @FXML private Button btnArmarPart;
    @FXML private Button btnDesarmarPart;
    @FXML private Button btnStayPart;
    @FXML private Button btnPanicoPart;
    @FXML private GridPane gridPaneStatCentral;
    @FXML private TitledPane titledPaneStatTamper;
    @FXML private TitledPane titledPaneStatSirComFio;
    @FXML private TitledPane titledPaneStatRtc;
    @FXML public Button buttonClockSet;
    @FXML private TitledPane titledPaneStatCid;
	@FXML public Label lblGprsLoginPar;
	@FXML public Label lblGprsPswPar;
	@FXML public Label lblGprsApnPar;
	@FXML public TextField editGprsLoginPar;
	@FXML public TextField editGprsPswPar;
	@FXML public TextField editGprsApnPar;
	@FXML private TitledPane titledPaneAdvOptions;
	@FXML private TitledPane titledPaneAdvLogger;
	@FXML private TitledPane titledPaneAdvSniffer;
	@FXML private TitledPane titledPaneAdvSpecialCmd;
	@FXML private TitledPane titledPaneAdvAtFirmware;
	@FXML private TitledPane titledPaneAdvGsmIpv6;
	@FXML private TitledPane titledPaneAdvCustomerCode;
    @FXML public CheckBox checkBoxDevStatAutoUpdate;
    @FXML public Button buttonDevCadRemoto;
    @FXML public TitledPane titledPaneDevLogger;
    @FXML public Button buttonDevLoggerTxList;
    @FXML public Button buttonDevLoggerTxStat;
    @FXML private CheckBox checkBoxDevAutoUpdate;
    @FXML private ComboBox<String> comboBoxAutomDisp;
    @FXML private ComboBox<String> comboBoxAutomArme;
	
	// checkbox auto update dos dispositivos de automa\u00e7\u00e3o - aba autom - central
	@FXML private CheckBox cbAutomAutoUpdate;	
     
    /*
     * Controller state
     * ***************************************************************
     */
	/**
	 * Values stored by the setters below; each setter then refreshes its combo box, so the field
	 * must be assigned before that refresh runs.
	 */
	private int devAutomDisp;
    private int devAutomArme;

    /**
     * Public and set to true by the write, deactivate and delete handlers once a command has been
     * sent; the handlers never reset it.
     */
    public boolean flagUserAction = false;
    public int devTotalReg;
    /**
     * Emptied together with the device list when a new read starts.
     */
    private ArrayList<Integer> arrayListDev;
    
    
    /*
     * Enables the selected automation module panel when its registry is valid
     */
    void updateAutomSelected()
    {
    	// Obtains selected automation module index
    	String strReg = listViewAutom.getSelectionModel().getSelectedItem();
    	RegData regData = extractDeviceData(strReg);
    	if (regData.getFlagSuccess() && (regData.getRegStatus() == RegStatus.OK) && Comm.isConnected())
    	{
    		anchorPaneAutomSelected.setDisable(false);
    	}
    }

    
    /*
     * Handles the received strReg and adds to the list if a valid strReg
     */
    public void handleBdReg(String strReg)
    {
    	boolean flagKeepReading = false;
		RegData regData = extractDeviceData(strReg);
		if (regData.getFlagSuccess())
		{
            int nextReg = regData.getRegIdx() + 1;
			
			// Determines if this is a valid reg to add to the list, considering the model
			// and firmware version
			Comm.Model model = Comm.getModel();
			boolean flagValidReg = false;
			if ((model.ordinal() >= Comm.Model.SMARTALARM32_V2.ordinal()) && (model.ordinal() != Comm.Model.SMARTALARM32_V3.ordinal()))
			{
				// Every registry is processed; reading continues up to registry 256
				flagValidReg = true;
				if (regData.getRegIdx() < 256) flagKeepReading = true;
			}
			else
			{
				// Only non-FREE registries are processed; reading stops at the first FREE one
				if (regData.getRegStatus() != RegStatus.FREE)
				{
					// Found a valid registry
					flagValidReg = true;
					flagKeepReading = true;
				}
			}
			
			if (flagValidReg)
			{
				int idx = arrayListDev.indexOf(regData.getRegIdx());
				if (idx == -1)
				{
					// Item not found, including new item
					if ((model.ordinal() >= Comm.Model.SMARTALARM32_V2.ordinal()) && (model.ordinal() != Comm.Model.SMARTALARM32_V3.ordinal()))
					{
						// Includes only items different to FREE
						if (regData.getRegStatus() != RegStatus.FREE)
						{
							listViewDev.getItems().add(strReg);
							arrayListDev.add(regData.getRegIdx());
	                        Global.Companion.getRegStatDb().add(new RegStat(regData.getRegIdx(),
	                        		regData.getDevType(), Global.Companion.deviceVersionToInt(regData.getStrVer()),
	                        		0, false, false, 0, false));
						}
					}
					else
					{
						// Includes the item (already known to be valid)
						listViewDev.getItems().add(strReg);
						arrayListDev.add(regData.getRegIdx());
						// Adds the registry to the reg status database
                        Global.Companion.getRegStatDb().add(new RegStat(regData.getRegIdx(),
                        		regData.getDevType(), Global.Companion.deviceVersionToInt(regData.getStrVer()),
                        		0, false, false, 0, false));
					}
				}
				else
				{
					// Item found, replaces it
					listViewDev.getItems().set(idx, strReg);
					Global.Companion.getRegStatDb().set(idx, new RegStat(regData.getRegIdx(),
                    		regData.getDevType(), Global.Companion.deviceVersionToInt(regData.getStrVer()),
                    		0, false, false, 0, false));
				}
				// Selects an item to show its data
				if (listViewDev.getSelectionModel().getSelectedIndex() == -1)
				{
					listViewDev.getSelectionModel().select(0);
				}
				// Checks if the user is on the DEV tab (if yes, updates the DEV information)
				if (tabPaneMain.getSelectionModel().getSelectedIndex() == TabPaneIdx.DEV.ordinal())
				{
					updateDevSelected();
					listViewDev.requestFocus();
				}
				
				// Adds the devices SmartPlug, interruptor and IR cloner to the Automation tab
				if ((regData.getDevType() == DevType.SMARTPLUG) || (regData.getDevType() == DevType.INTERRUPTOR) || (regData.getDevType() == DevType.IR_CLONER))
				{
					// The list holds only these types, so the entry of this slot is found by its index text
					int automIdx = -1;
					for (int i = 0; i < listViewAutom.getItems().size(); i++)
						if (listViewAutom.getItems().get(i).startsWith(regData.getStrIdx() + " ")) automIdx = i;
					if (automIdx == -1)
					{
						listViewAutom.getItems().add(strReg);
					}
					else
					{
						listViewAutom.getItems().set(automIdx, strReg);
					}
					
					if (regData.getDevType() != DevType.IR_CLONER)
					{
						// Updates the comboboxes Disp and Arme
						String strAux = regData.getStrIdx() + " - " + regData.getStrType() + " - " + regData.getStrName();
						
						if (comboBoxAutomDisp.getItems().size() == 0)
						{
							// First registry found: Includes the NONE option and selects it.
							comboBoxAutomDisp.getItems().add(resourceBundle.getString("nenhum"));
							comboBoxAutomDisp.getSelectionModel().select(0);
						}
						
						if (!comboBoxAutomDisp.getItems().contains(strAux))
						{
							// Item not found, adds it
							comboBoxAutomDisp.getItems().add(strAux);
						}
						updateComboBoxAutomDisp();
						
						if (comboBoxAutomArme.getItems().size() == 0)
						{
							// First registry found: Includes the NONE option and selects it.
							comboBoxAutomArme.getItems().add(resourceBundle.getString("nenhum"));
							comboBoxAutomArme.getSelectionModel().select(0);
						}
		
						if (!comboBoxAutomArme.getItems().contains(strAux))
						{
							// Item not found, adds it
							comboBoxAutomArme.getItems().add(strAux);
						}
						updateComboBoxAutomArme();
						
						// Adds the item to the Arm/Disarm Program combobox of the Agenda tab
						if (!Main.agendaController.comboBoxAgendaPgm.getItems().contains(strAux))
						{
							Main.agendaController.comboBoxAgendaPgm.getItems().add(strAux);
						}
					}
					
					if (listViewAutom.getSelectionModel().getSelectedIndex() == -1)
					{
						listViewAutom.getSelectionModel().select(0);
					}
					// Checks if the user is on the AUTOM tab
					if (tabPaneMain.getSelectionModel().getSelectedIndex() == TabPaneIdx.AUTOM.ordinal())
					{
						updateDevSelected();
						updateAutomSelected();
						listViewAutom.requestFocus();
					}
				}
			

                // Requests the next module info to the central
                if (flagUserAction)
                {
                	// A user action is pending: requests the status and stops reading
                	Comm.cmd(Comm.Action.TX, "BDS", Comm.timeout());
                	flagUserAction = false;
                }
                else if (flagKeepReading)
                {
                    // Requests the next registry
                    if ((model.ordinal() >= Comm.Model.SMARTALARM32_V2.ordinal()) && (model.ordinal() != Comm.Model.SMARTALARM32_V3.ordinal()))
                    {
                        Comm.cmd(Comm.Action.TX, "BDX +", Comm.timeout());
                    }
                    else
                    {
                        Comm.cmd(Comm.Action.TX, "BD " + nextReg, Comm.timeout());
                    }
                }
            }
		}
    }
    

	/*
	 * Update the combobox to show the registry in comboBoxAutomDisp index
	 */
	private void updateComboBoxAutomDisp()
	{
		// Searches the item index in comboBoxAutomDisp
    	for (int i = 0; i < comboBoxAutomDisp.getItems().size(); i++)
    	{
    		// Extracts the index of the received string
    		String strItem = comboBoxAutomDisp.getItems().get(i);
    		int idx = strItem.indexOf(" ");
    		if (idx != -1)
    		{
    			String strIdx = strItem.substring(0, idx);
    			try
    			{
    				idx = Integer.parseInt(strIdx);
    				if (idx == devAutomDisp)
    				{
    					// Item found, select it
    					comboBoxAutomDisp.getSelectionModel().select(i);
    					break;
    				}
    			}
    			catch (NumberFormatException e)
    			{
    				System.out.println("comboxBoxAutoDisp - Erro na convers\u00e3o para inteiro");
    			}
    		}
    	}
	}

	
	/*
	 * Update the combobox to show the registry in comboBoxAutomArme index
	 */
	private void updateComboBoxAutomArme()
	{
		// Searches the item index in comboBoxAutomArme
    	for (int i = 0; i < comboBoxAutomArme.getItems().size(); i++)
    	{
    		// Extracts the index of the received string
    		String strItem = comboBoxAutomArme.getItems().get(i);
    		int idx = strItem.indexOf(" ");
    		if (idx != -1)
    		{
    			String strIdx = strItem.substring(0, idx);
    			try
    			{
    				idx = Integer.parseInt(strIdx);
    				if (idx == devAutomArme)
    				{
    					// Item found, select it
    					comboBoxAutomArme.getSelectionModel().select(i);
    					break;
    				}
    			}
    			catch (NumberFormatException e)
    			{
    				System.out.println("comboxBoxAutoArme - Erro na convers\u00e3o para inteiro");
    			}
    		}
    	}
	}

	
    @FXML
    private void listViewDevClickEvent()
    {
        updateDevSelected();
        if (checkBoxDevStatAutoUpdate.isSelected() && (devSelected != -1))
        {
        	// Updates the STAT info for the selected module
        	Comm.cmd(Comm.Action.TX, String.format("STAT 6 %d", devSelected), Comm.timeout());
        }
    }
    
    @FXML
    private void listViewAutomClickEvent()
    {
        updateDevSelected();
    }

    public void updateGprsPar()
    {
    	if (cbGprsStaticPar.isSelected())
    	{
			lblGprsLoginPar.setDisable(false);
			lblGprsPswPar.setDisable(false);
			lblGprsApnPar.setDisable(false);
    		editGprsLoginPar.setDisable(false);
    		editGprsPswPar.setDisable(false);
    		editGprsApnPar.setDisable(false);
    	}
    	else
    	{
			lblGprsLoginPar.setDisable(true);
			lblGprsPswPar.setDisable(true);
			lblGprsApnPar.setDisable(true);
    		editGprsLoginPar.setDisable(true);
    		editGprsPswPar.setDisable(true);
    		editGprsApnPar.setDisable(true);
    	}
    }
    
    public void updateTab(TabPaneIdx tabPaneIdx)
    {
        int version = Comm.getVersion();
        int mod = Comm.getModel().ordinal();
    	
        if (tabPaneIdx == TabPaneIdx.NONE)
        {
        	// Forces to execute the current tab
        	tabPaneIdx = TabPaneIdx.values()[tabPaneMain.getSelectionModel().getSelectedIndex()];
        }
        if (UdpCom.isConnected() || Main.tcpCom.isConnected())
        {
            switch (tabPaneIdx)
            {
                case NET:
    				updateIpPar();
    				updateGprsPar();
    				btnRead.setDisable(false);
    				btnWrite.setDisable(false);
    				btnReadPressed(tabPaneIdx);
    				break;
                case STATUS:
                case LOG:
    				btnRead.setDisable(false);
    				btnWrite.setDisable(true);
    				btnReadPressed(tabPaneIdx);
    				break;
                case USER:
    				boolean flagCentralComUser = (mod==5) && (version >= 550) ||
    						(mod==6) && (version >= 650) || (mod>=7);
    				if (!flagCentralComUser)
    				{
    					btnRead.setDisable(true);
    					btnWrite.setDisable(true);
    				}
    				else
    				{
    					btnRead.setDisable(false);
    					if (Main.userController.checkBoxUserAutoUpdate.isSelected())
    					{
    						// Updates the User Management visual
    						btnReadPressed(tabPaneIdx);
    					}
    					else
    					{
    						// Validates the user management information
    						Main.userController.validateAllFields();
    					}
    				}
					break;
                case AGENDAMENTO:
                	// Validates the current version
    				btnRead.setDisable(false);
                    boolean flagCentralComAgendamento = (mod==5) && (version >= 516) ||
                    		(mod==6) && (version >= 605) || (mod>=7);
    				if (!flagCentralComAgendamento)
    				{
    					// No schedules in this version: the programmed arm/disarm grid is read and written instead
    					btnWrite.setDisable(false);
    					btnReadPressed(tabPaneIdx);					
    				}
    				else
    				{
	                    if (Main.agendaController.checkBoxAgendaAutoUpdate.isSelected())
	                    {
	    					btnReadPressed(tabPaneIdx);
	                    }
	                    else
	                    {
	                    	// Validates all agenda data
	                    	Main.agendaController.validateAllFields();
	                    }
                    }
    				break;
                case DEV:
    				btnRead.setDisable(false);
    				// Checks if the user activated the automatic DEV update
                    if (checkBoxDevAutoUpdate.isSelected())
                    {
    					btnReadPressed(tabPaneIdx);
                    }
                    if (checkBoxDevStatAutoUpdate.isSelected())
                    {
                    	// Updates the STAT data
    					Comm.cmd(Comm.Action.TX, "STAT 6 1", Comm.timeout());
                    }
                    break;
                case AUTOM:
    				btnRead.setDisable(false);
    				btnWrite.setDisable(true);
    				if (cbAutomAutoUpdate.isSelected())
    				{
    					btnReadPressed(tabPaneIdx);
    				}
                    break;
            	default:
    				btnRead.setDisable(false);
    				btnWrite.setDisable(false);
                	btnReadPressed(tabPaneIdx);
                    break;
            }
        }
    }

    public void showErrorDialog()
    {
    	Main.alertDialogController.updateText(resourceBundle.getString("falha_de_comunicacao_com_a_central"),
    			resourceBundle.getString("nao_foi_possivel_concluir_a_tarefa"), AlertDialogController.Img.ERROR, true, false);
        try
        {
            Main.stageAlertDialog.showAndWait();
        }
        catch (Exception e)
        {
        }
    }

    public void disableAllComponents()
    {
        btnLocal.setText(resourceBundle.getString("conexao_local"));
        btnRemote.setText(resourceBundle.getString("conexao_remota"));
        btnLocal.setDisable(false);
        btnRemote.setDisable(false);
        setDisableProperty(true);
    }

    public void enableAllComponents()
    {
        setDisableProperty(false);
    }

    private void setDisableProperty(boolean state)
    {
    	Comm.Model model = Comm.getModel();
        int mod = Comm.getModel().ordinal();
        int ver = Comm.getVersion();
        
        // Version constants
    	boolean flagCentralComLogger = (mod==5) && (ver >= 517) || (mod==6) && (ver >= 606) || (mod>=7);
    	boolean flagCentralComAgendamento = (mod==5) && (ver >= 516) || (mod==6) && (ver >= 605) || (mod>=7);
    	boolean flagCentral_v519_v608 = (mod==5) && (ver >= 519) || (mod==6) && (ver >= 608) || (mod>=7);
    	boolean flagCentral_v553_v653 = (mod==5) && (ver >= 553) || (mod==6) && (ver >= 653) || (mod>=7);
    	boolean flagCentral_v554_v654 = (mod==5) && (ver >= 554) || (mod==6) && (ver >= 654) || (mod>=7);
    	boolean flagCentral_v559_v659 = (mod==5) && (ver >= 559) || (mod==6) && (ver >= 659) || (mod>=7);
    	boolean flagCentralComCodCliente = (mod==5) && (ver >= 551) || (mod==6) && (ver >= 651) || (mod>=7);

        btnReset.setDisable(state);
        btnAtFirmware.setDisable(state);
        titledPaneStatRtc.setDisable(state);
        gridPaneStatCentral.setDisable(!flagCentral_v554_v654 || state);
        titledPaneStatTamper.setDisable((mod<6) || state);
        titledPaneStatSirComFio.setDisable((mod<6) || state);
        buttonClockSet.setDisable(state);
        titledPaneStatLocalConn.setDisable(state || ver < 659);
        if (flagCentral_v519_v608)
        {
        	titledPaneStatCid.setDisable(state);
        }
        else
        {
            titledPaneStatCid.setDisable(true);
        }
		titledPaneCidHeartbeat.setDisable(!flagCentral_v559_v659 || state);
        if (model.ordinal() >= Comm.Model.SMARTALARM32_V5.ordinal())
        {
        	buttonDevCadRemoto.setDisable(state);
        }
        else
        {
        	buttonDevCadRemoto.setDisable(false);
        }
        if (flagCentralComLogger)
        {
            titledPaneDevLogger.setDisable(state);
            buttonDevLoggerTxList.setDisable(state);
            buttonDevLoggerTxStat.setDisable(state);
        }
        else
        {
            titledPaneDevLogger.setDisable(true);
            buttonDevLoggerTxList.setDisable(true);
            buttonDevLoggerTxStat.setDisable(true);
        }
    	if (!state)
    	{
    		btnResync.setDisable(model.ordinal() < Comm.Model.SMARTALARM32_V3.ordinal());
    	}
    	else
    	{
    		btnResync.setDisable(true);
    	}
        titledPaneStatPart.setDisable(state);
        btnArmarPart.setDisable(state);
        btnDesarmarPart.setDisable(state);
        btnStayPart.setDisable(state);
        btnPanicoPart.setDisable(state);
        btnRead.setDisable(state);
        btnWrite.setDisable(state);
        anchorPaneDevSelected.setDisable(state);
        anchorPaneAutomSelected.setDisable(state);
        titledPaneAdvOptions.setDisable(state);
        titledPaneAdvLogger.setDisable(state);
        titledPaneAdvSniffer.setDisable(state);
        titledPaneAdvSpecialCmd.setDisable(state);
        titledPaneAdvAtFirmware.setDisable(state);
        titledPaneAdvMns.setDisable(!flagCentral_v553_v653 || state);
        titledPaneAdvGsmIpv6.setDisable(!flagCentral_v553_v653 || state);
        titledPaneAdvCustomerCode.setDisable(!flagCentralComCodCliente || state);

        // Sends the property values to the child windows
        if (Main.userController != null) Main.userController.setDisableProperty(state);
        if (!flagCentralComAgendamento)
        {
            if (Main.armeProgController != null) Main.armeProgController.setDisableProperty(state);
        }
        else
        {
            if (Main.agendaController != null) Main.agendaController.setDisableProperty(state);
        }
        if (Main.logController != null) Main.logController.setDisableProperty(state);
        updateDevSelected();
    }

    private void clearAllComponents()
    {
        labelMac.setText("");
        labelIp.setText("");
        labelModVer.setText("");
        labelName.setText("");

        clearStat();
        clearId();
        clearCid();
        clearNet();
        clearTel();
        clearSms();
        clearAlarm();
        clearUser();
        clearAgendamento();
        clearAdv();
        clearDev();
        clearAutom();
        clearLog();
        listViewDev.getItems().clear();
        listViewAutom.getItems().clear();
        arrayListDev.clear();
        Global.Companion.getRegStatDb().clear();
		Main.centralListController.listViewCentral.getItems().clear();
    }

    @FXML
    public void actionBtnLocal()
    {
        disableAllComponents();
    	if (UdpCom.isConnected())
    	{
            UdpCom.closeConnection();
    	}
    	else
    	{
            clearAllComponents();
    		Main.stageCentralList.show();
    	}
    }

    @FXML
    public void actionBtnRemote()
    {
    	if (Main.tcpCom.isConnected())
    	{
    		// Disconnects TCP connection
    		Main.tcpCom.disconnect();
    		disableAllComponents();
    	}
    	else
    	{
            clearAllComponents();
    		Main.stageTcpDialog.show();
    	}
    }
    
    @FXML
    public void actionBtnConfig()
    {
    	Main.stageConfig.show();
    }

    @FXML
    public void actionBtnReset()
    {
    	Comm.Model model = Comm.getModel();
        if (model.ordinal() <= Comm.Model.SMARTALARM32_V2.ordinal())
        {
            Comm.cmd(Comm.Action.TX, "PAR 1", 0L);
        }
        else
        {
            Comm.cmd(Comm.Action.TX, "CMD 1 0", 0L);
        }
    }

    @FXML
    public void actionBtnAtFirmware()
    {
    	Comm.Model model = Comm.getModel();
        if (model.ordinal() <= Comm.Model.SMARTALARM32_V2.ordinal())
        {
            Comm.cmd(Comm.Action.TX, "PAR 1 1000", Comm.timeout());
        }
        else
        {
            Comm.cmd(Comm.Action.TX, "CMD 6", Comm.timeout());
        }
    }

    @FXML
    public void actionBtnResync()
    {
        Comm.cmd(Comm.Action.TX, "CMD 5", Comm.timeout());
    }


    //------------------------------------------------------------------------
    // Variables
    //------------------------------------------------------------------------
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
    public TextField editCidPort1;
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
    public Label labelDevCadRemoto;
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
        // Empties only the two identification fields; the ID read calls this before sending.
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

        clearStat();
        // clearStat hides the local-connection pane; it stays shown where LOCAL is read below.
        titledPaneStatLocalConn.setVisible(ver >= 659 && Comm.isTCP());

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

    @FXML
    public TextField editIpAddrPar;
    @FXML
    public TextField editIpMaskPar;
    @FXML
    public TextField editIpGatewayPar;
    @FXML
    public TextField editIpDnsPar;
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
    /**
     * The separate exit and entry time fields are sent only to firmware that passes
     * flagCentral_v559_v659; older firmware gets the single combined value from
     * textFieldAlarmTempoEntradaSaida instead.
     */
    @FXML public TextField textFieldAlarmTempoSaida;
    @FXML
    public TextField textFieldAlarmTempoEntrada;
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
	//////////////
	// Outras configurações
	@FXML public TextField editAlarmTempoAvaria;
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


  // Reads the alarm configuration by sending parameter requests that depend on model and firmware version
  public void actionBtnReadAlarm() {

    Comm.Model model = Comm.getModel();
    final int mod = Comm.getModel().ordinal();
    final int ver = Comm.getVersion();

    // For model ordinal 5 the bar is 517 and for ordinal 6 it is 606, while ordinals of 7 and
    // above qualify at any version. For example, mod 5 at ver 518 sets this flag but not
    // flagCentral_v519_v608.
    boolean flagCentralComLogger =
        (mod == 5 && ver >= 517)
            || (mod == 6 && ver >= 606)
            || (mod >= 7);

    // The remaining flags follow the same three-way rule with higher thresholds, so on models 5
    // and 6 each one implies the earlier, lower-threshold flags.
    boolean flagCentral_v519_v608 =
        (mod == 5 && ver >= 519)
            || (mod == 6 && ver >= 608)
            || (mod >= 7);

    boolean flagCentral_v553_v653 =
        (mod == 5 && ver >= 553)
            || (mod == 6 && ver >= 653)
            || (mod >= 7);

    boolean flagCentral_v554_v654 =
        (mod == 5 && ver >= 554)
            || (mod == 6 && ver >= 654)
            || (mod >= 7);

    boolean flagCentral_v559_v659 =
        (mod == 5 && ver >= 559)
            || (mod == 6 && ver >= 659)
            || (mod >= 7);

    // clear memory
    clearAlarm();

    // The requests go out one at a time in the order written, and each one uses Comm.timeout().
    Comm.cmd(Comm.Action.TX, "PAR 73", Comm.timeout());

    Comm.cmd(Comm.Action.TX, "PAR 79", Comm.timeout());

    Comm.cmd(Comm.Action.TX, "PAR 63", Comm.timeout());

    if (flagCentralComLogger) {
      Comm.cmd(Comm.Action.TX, "PAR 911C0000", Comm.timeout());
    }

    // Plain ver checks like this one ignore the model, so the same version threshold applies to
    // every model.
    if (ver >= 514) {
      Comm.cmd(Comm.Action.TX, "PAR 91170000", Comm.timeout());
    }

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR 91180000", Comm.timeout());

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR A1110000", Comm.timeout());

    if (ver >= 603) Comm.cmd(Comm.Action.TX, "PAR 91130000", Comm.timeout());

    if (ver >= 603) Comm.cmd(Comm.Action.TX, "PAR 91140000", Comm.timeout());

    if (ver >= 603) Comm.cmd(Comm.Action.TX, "PAR 91150000", Comm.timeout());

    if (ver >= 603) Comm.cmd(Comm.Action.TX, "PAR 91160000", Comm.timeout());

    if (ver >= 654) Comm.cmd(Comm.Action.TX, "PAR 91240000", Comm.timeout());

    if (flagCentral_v519_v608) {

      Comm.cmd(Comm.Action.TX, "PAR 911D0000", Comm.timeout());
      Comm.cmd(Comm.Action.TX, "PAR 911E0000", Comm.timeout());
    }

    Comm.cmd(Comm.Action.TX, "PAR 54", Comm.timeout());

    // PAR 57 is requested only below version 514, the same bar above which the 9117 to A111 group
    // is requested.
    if(ver < 514) Comm.cmd(Comm.Action.TX, "PAR 57",  Comm.timeout());

    // Exactly one of the two branches runs, so the A118 and A119 pair and PAR 58 are never
    // requested together.
    if(flagCentral_v559_v659){
      Comm.cmd(Comm.Action.TX, "PAR A1180000",  Comm.timeout()); // tempo de entrada
      Comm.cmd(Comm.Action.TX, "PAR A1190000",  Comm.timeout()); // tempo de saída
    }else
      Comm.cmd(Comm.Action.TX, "PAR 58",  Comm.timeout());

    Comm.cmd(Comm.Action.TX, "PAR 60",  Comm.timeout());

    Comm.cmd(Comm.Action.TX, "PAR 65",  Comm.timeout());

    if (ver >= 510) {
      Comm.cmd(Comm.Action.TX, "PAR A10F0000", Comm.timeout());
    }

    Comm.cmd(Comm.Action.TX, "PAR 78", Comm.timeout());

    // The comparison uses enum ordinals, so it depends on the declaration order of Comm.Model.
    if (model.ordinal() >= Comm.Model.SMARTALARM32_V5.ordinal()) {
      Comm.cmd(Comm.Action.TX, "PAR A10E0000", Comm.timeout());
    }

    if (flagCentral_v559_v659) Comm.cmd(Comm.Action.TX, "PAR A11A0000", Comm.timeout());

    Comm.cmd(Comm.Action.TX, "PAR 55", Comm.timeout());

    if (flagCentral_v553_v653) Comm.cmd(Comm.Action.TX, "PAR A1140000", Comm.timeout());

    Comm.cmd(Comm.Action.TX, "PAR 56", Comm.timeout());

    if (flagCentral_v553_v653) Comm.cmd(Comm.Action.TX, "PAR A1160000", Comm.timeout());

    // This request needs both conditions: a model at or above SMARTALARM32_V4 and a version of at
    // least 426.
    if (model.ordinal() >= Comm.Model.SMARTALARM32_V4.ordinal() && ver >= 426) {
      Comm.cmd(Comm.Action.TX, "PAR 91120000", Comm.timeout());
    }

    if (flagCentral_v553_v653) Comm.cmd(Comm.Action.TX, "PAR 91200000", Comm.timeout());

    if (flagCentral_v553_v653) Comm.cmd(Comm.Action.TX, "PAR A1150000", Comm.timeout());

    if (flagCentral_v554_v654) Comm.cmd(Comm.Action.TX, "PAR A1170000", Comm.timeout());

    // From here to B111 the requests need only version 514, whatever the model.
    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR A1100000", Comm.timeout());

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR B10C0000", Comm.timeout());

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR B10D0000", Comm.timeout());

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR B10E0000", Comm.timeout());

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR B10F0000", Comm.timeout());

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR B1100000", Comm.timeout());

    if (ver >= 514) Comm.cmd(Comm.Action.TX, "PAR B1110000", Comm.timeout());

    // These follow the same rule as the A118 and A119 branch.
    if (flagCentral_v559_v659) Comm.cmd(Comm.Action.TX, "PAR B11C0000", Comm.timeout());

    if (flagCentral_v559_v659) Comm.cmd(Comm.Action.TX, "PAR B11D0000", Comm.timeout());

    if (flagCentral_v519_v608) Comm.cmd(Comm.Action.TX, "PAR A1130000", Comm.timeout());
  }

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
    @FXML public RadioButton radioButtonAlarmSupRfComumAtivada;
    @FXML public TextField textFieldAlarmSupRfLrTempo;
    @FXML public RadioButton radioButtonAlarmPresencaLr0;
    @FXML public RadioButton radioButtonAlarmPresencaLr15;
    @FXML public RadioButton radioButtonAlarmPresencaLr30;
    @FXML public RadioButton radioButtonAlarmPresencaLr60;
    @FXML public RadioButton radioButtonAlarmPresencaLr120;
    @FXML public RadioButton radioButtonAlarmPresencaLr240;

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
            // Max cycles is read and sent only from version 510, so older firmware leaves it empty.
            final int maxCiclos = version >= 510 ? Integer.parseInt(editAlarmMaxCiclos.getText()) : 0;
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

	//////////////
	// Configurações adicionais
	@FXML public CheckBox checkBoxAdvBetaTest;
	@FXML public CheckBox checkBoxAdvAutoUpdate;
	@FXML public CheckBox checkBoxAdvPreservarSenha;
	@FXML public CheckBox checkBoxAdvAppConnectionAllowed;
	@FXML public Label labelAdvEmpresa;
	@FXML public TextField textFieldAdvEmpresa;
	@FXML public TextField textFieldAdvMnsEthernetIp;
	@FXML public TextField textFieldAdvMnsEthernetPort;
	@FXML public TextField textFieldAdvMnsWifiIp;
	@FXML public TextField textFieldAdvMnsWifiPort;
	@FXML public CheckBox checkBoxAdvGsmIpv6;
	@FXML public TextField textFieldAdvGsmIpv6Url;
	@FXML public TextField textFieldAdvGsmIpv6Addr;
	@FXML private Button buttonAdvGsmIpv6;
	
	/**
	 * Items are expected to begin with "0x" and four uppercase hex digits, because setCustomerCode
	 * searches for that form and the write handler parses characters 2 to 5.
	 */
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
                    Comm.cmd(Comm.Action.TX, "BD " + devSelected + " Stat:DES", Comm.timeout());
                } else {
                    Comm.cmd(Comm.Action.TX, "BD " + devSelected + " Stat:OK", Comm.timeout());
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

	@FXML
	private Label lblP1;
	@FXML
	private Label lblP2;
	@FXML
	private Label lblP3;
	@FXML
	private Label lblP4;
	@FXML
	private Label lblP5;
	@FXML
	private Label lblP6;
	@FXML
	public Label lblIpAddrPar;
	@FXML
	public Label lblIpMaskPar;
	@FXML
	public Label lblIpGatewayPar;
	@FXML
	public Label lblIpDnsPar;
	@FXML
	private RadioButton rbAutomIrTransmitir;
	@FXML
	private RadioButton rbAutomIrCapturar;
	@FXML
	private RadioButton rbAutomIrApagar;
	public ToggleGroup toggleGroupAutomIr;
	@FXML
	private Button btnAutomIr1;
	@FXML
	private Button btnAutomIr2;
	@FXML
	private Button btnAutomIr3;
	@FXML
	private Button btnAutomIr4;
	@FXML
	private Button btnAutomIr5;
	@FXML
	private Button btnAutomIr6;
	@FXML
	private Button btnAutomIr7;
	@FXML
	private Button btnAutomIr8;
	@FXML
	private Button btnAutomIr9;
	@FXML
	private Button btnAutomIr10;
	@FXML
	private Button btnAutomIr11;
	@FXML
	private Button btnAutomIr12;
	@FXML
	private Button btnAutomIr13;
	@FXML
	private Button btnAutomIr14;
	@FXML
	private Button btnAutomIr15;
	@FXML
	private Button btnAutomIr16;
	@FXML
	private Button btnAutomIr17;
	@FXML
	private Button btnAutomIr18;
	@FXML
	private Button btnAutomIr19;
	@FXML
	private Button btnAutomIr20;

	public void setDevAutomDisp(int devAutomDisp) {
		this.devAutomDisp = devAutomDisp;
		updateComboBoxAutomDisp();
	}

	public void setDevAutomArme(int devAutomArme) {
		this.devAutomArme = devAutomArme;
		updateComboBoxAutomArme();
	}

	/**
	 * Disables the selected-register pane and empties both combo boxes, but leaves listViewAutom
	 * as it is.
	 */
	private void clearAutom() {
		// Limpa controles de SmartAutom
		anchorPaneAutomSelected.setDisable(true);
		comboBoxAutomDisp.getItems().clear();
		comboBoxAutomArme.getItems().clear();
	}

	/**
	 * Clears the list and both combo boxes before sending the two read requests, so stale entries
	 * never mix with the new reply; actionBtnReadDev runs only after both requests are sent.
	 */
	@FXML
	void actionBtnReadAutom() {
		listViewAutom.getItems().clear();
		comboBoxAutomDisp.getItems().clear();
		comboBoxAutomArme.getItems().clear();

		Comm.Model model = Comm.getModel();
		// Ordinal comparison depends on the declaration order of Comm.Model: every model declared
		// at or after SMARTALARM32_V3 takes the B-prefixed keys, so reordering the enum changes
		// this branch.
		if (model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
			Comm.cmd(Comm.Action.TX, "PAR B1010000", Comm.timeout());
			Comm.cmd(Comm.Action.TX, "PAR B1020000", Comm.timeout());
		} else {
			Comm.cmd(Comm.Action.TX, "PAR 75", Comm.timeout());
			Comm.cmd(Comm.Action.TX, "PAR 76", Comm.timeout());
		}

		actionBtnReadDev();
	}

	@FXML
	void actionComboBoxAutomDisp() {
	}

	@FXML
	void actionComboBoxAutomArme() {
	}

	@FXML
	void actionBtnAutomDispWrite() {
		// An empty combo box sends nothing.
		if (comboBoxAutomDisp.getItems().size() > 0) {
			Comm.Model model = Comm.getModel();
			int itemIdx = comboBoxAutomDisp.getSelectionModel().getSelectedIndex();
			// Entry 0 always writes the value 0; any other entry writes the number found before
			// its first space.
			if (itemIdx == 0) {
				if (model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
					Comm.cmd(Comm.Action.TX, "PAR B1010000 0", Comm.timeout());
				} else {
					Comm.cmd(Comm.Action.TX, "PAR 75 0", Comm.timeout());
				}
			} else {
				String strItem = comboBoxAutomDisp.getItems().get(itemIdx);
				// Example: an entry "5 Sala" gives "5" and sends "PAR 75 5", or "PAR B1010000 5"
				// on newer models. An entry with no space sends nothing, and a non-numeric prefix
				// only prints a message.
				int idx = strItem.indexOf(" ");
				if (idx != -1) {
					String strIdx = strItem.substring(0, idx);
					try {
						idx = Integer.parseInt(strIdx);
						if (model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
							Comm.cmd(Comm.Action.TX, "PAR B1010000 " + idx, Comm.timeout());
						} else {
							Comm.cmd(Comm.Action.TX, "PAR 75 " + idx, Comm.timeout());
						}
					} catch (NumberFormatException e) {
						System.out.println("comboxBoxAutoDisp - Erro na conversão para inteiro");
					}
				}
			}
		}
	}

	@FXML
	void actionBtnAutomArmeWrite() {
		// Same flow as actionBtnAutomDispWrite, but on comboBoxAutomArme with key 76 or B1020000.
		if (comboBoxAutomArme.getItems().size() > 0) {
			Comm.Model model = Comm.getModel();
			int itemIdx = comboBoxAutomArme.getSelectionModel().getSelectedIndex();
			if (itemIdx == 0) {
				if (model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
					Comm.cmd(Comm.Action.TX, "PAR B1020000 0", Comm.timeout());
				} else {
					Comm.cmd(Comm.Action.TX, "PAR 76 0", Comm.timeout());
				}
			} else {
				String strItem = comboBoxAutomArme.getItems().get(itemIdx);
				int idx = strItem.indexOf(" ");
				if (idx != -1) {
					String strIdx = strItem.substring(0, idx);
					try {
						idx = Integer.parseInt(strIdx);
						if (model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
							Comm.cmd(Comm.Action.TX, "PAR B1020000 " + idx, Comm.timeout());
						} else {
							Comm.cmd(Comm.Action.TX, "PAR 76 " + idx, Comm.timeout());
						}
					} catch (NumberFormatException e) {
						System.out.println("comboxBoxAutoArme - Erro na conversão para inteiro");
					}
				}
			}
		}
	}

	@FXML
	void actionBtnAutomAcaoPadrao() {
		// Takes the register from the text of the selected list line; the command is sent only for
		// a successfully parsed entry whose status is OK.
		String strReg = listViewAutom.getSelectionModel().getSelectedItem();
		RegData regData = extractDeviceData(strReg);
		if (regData.getFlagSuccess()) {
			if (regData.getRegStatus() == RegStatus.OK) {
				Comm.cmd(Comm.Action.TX, "CMD 29 " + regData.getRegIdx(), Comm.timeout());
			}
		}
	}

	/**
	 * On, off, default-pulse and toggle differ only in the final argument (0, 100, 101, 102).
	 * Newer models use the CMD prefix and older ones use PAR, e.g. register 4 on a newer model
	 * gives "CMD 3 4 0".
	 */
	@FXML
	void actionBtnAutomOff() {
		String strReg = listViewAutom.getSelectionModel().getSelectedItem();
		RegData regData = extractDeviceData(strReg);
		if (regData.getFlagSuccess()) {
			if (regData.getRegStatus() == RegStatus.OK) {
				Comm.Model model = Comm.getModel();
				if (model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
					Comm.cmd(Comm.Action.TX, "CMD 3 " + regData.getRegIdx() + " 0", Comm.timeout());
				} else {
					Comm.cmd(Comm.Action.TX, "PAR 3 " + regData.getRegIdx() + " 0", Comm.timeout());
				}
			}
		}
	}

	@FXML
	void actionBtnAutomOn() {
		String strReg = listViewAutom.getSelectionModel().getSelectedItem();
		RegData regData = extractDeviceData(strReg);
		if (regData.getFlagSuccess()) {
			if (regData.getRegStatus() == RegStatus.OK) {
				Comm.Model model = Comm.getModel();
				if (model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
					Comm.cmd(Comm.Action.TX, "CMD 3 " + regData.getRegIdx() + " 100", Comm.timeout());
				} else {
					Comm.cmd(Comm.Action.TX, "PAR 3 " + regData.getRegIdx() + " 100", Comm.timeout());
				}
			}
		}
	}

	@FXML
	void actionBtnAutomPulsoPadrao() {
		String strReg = listViewAutom.getSelectionModel().getSelectedItem();
		RegData regData = extractDeviceData(strReg);
		if (regData.getFlagSuccess()) {
			if (regData.getRegStatus() == RegStatus.OK) {
				Comm.Model model = Comm.getModel();
				if (model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
					Comm.cmd(Comm.Action.TX, "CMD 3 " + regData.getRegIdx() + " 101", Comm.timeout());
				} else {
					Comm.cmd(Comm.Action.TX, "PAR 3 " + regData.getRegIdx() + " 101", Comm.timeout());
				}
			}
		}
	}

	/**
	 * A zero returned by AppCfg.checkAutomTempoPulso blocks the send. The command carries the raw
	 * field text rather than the returned int, e.g. register 4 and text "500" give "CMD 3 4 100
	 * 500".
	 */
	@FXML
	void actionBtnAutomPulso() {
		String strReg = listViewAutom.getSelectionModel().getSelectedItem();
		RegData regData = extractDeviceData(strReg);
		if (regData.getFlagSuccess()) {
			if (regData.getRegStatus() == RegStatus.OK) {
				int tempoPulso = AppCfg.checkAutomTempoPulso(editAutomTempoPulso.getText());
				if (tempoPulso != 0) {
					Comm.Model model = Comm.getModel();
					if (model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
						Comm.cmd(Comm.Action.TX,
								"CMD 3 " + regData.getRegIdx() + " 100 " + editAutomTempoPulso.getText(),
								Comm.timeout());
					} else {
						Comm.cmd(Comm.Action.TX,
								"PAR 3 " + regData.getRegIdx() + " 100 " + editAutomTempoPulso.getText(),
								Comm.timeout());
					}
				}
			}
		}
	}

	@FXML
	void actionBtnAutomToggle() {
		String strReg = listViewAutom.getSelectionModel().getSelectedItem();
		RegData regData = extractDeviceData(strReg);
		if (regData.getFlagSuccess()) {
			if (regData.getRegStatus() == RegStatus.OK) {
				Comm.Model model = Comm.getModel();
				if (model.ordinal() >= Comm.Model.SMARTALARM32_V3.ordinal()) {
					Comm.cmd(Comm.Action.TX, "CMD 3 " + regData.getRegIdx() + " 102", Comm.timeout());
				} else {
					Comm.cmd(Comm.Action.TX, "PAR 3 " + regData.getRegIdx() + " 102", Comm.timeout());
				}
			}
		}
	}

	/**
	 * Maps a button by reference identity to a slot from 0 to 19, e.g. btnAutomIr3 to 2. Any other
	 * object returns -1, which callers treat as "not an IR button".
	 */
	int getBtnAutomIrIndex(Object obj) {
		int idx = -1;
		if (obj == btnAutomIr1)
			idx = 0;
		else if (obj == btnAutomIr2)
			idx = 1;
		else if (obj == btnAutomIr3)
			idx = 2;
		else if (obj == btnAutomIr4)
			idx = 3;
		else if (obj == btnAutomIr5)
			idx = 4;
		else if (obj == btnAutomIr6)
			idx = 5;
		else if (obj == btnAutomIr7)
			idx = 6;
		else if (obj == btnAutomIr8)
			idx = 7;
		else if (obj == btnAutomIr9)
			idx = 8;
		else if (obj == btnAutomIr10)
			idx = 9;
		else if (obj == btnAutomIr11)
			idx = 10;
		else if (obj == btnAutomIr12)
			idx = 11;
		else if (obj == btnAutomIr13)
			idx = 12;
		else if (obj == btnAutomIr14)
			idx = 13;
		else if (obj == btnAutomIr15)
			idx = 14;
		else if (obj == btnAutomIr16)
			idx = 15;
		else if (obj == btnAutomIr17)
			idx = 16;
		else if (obj == btnAutomIr18)
			idx = 17;
		else if (obj == btnAutomIr19)
			idx = 18;
		else if (obj == btnAutomIr20)
			idx = 19;
		return idx;
	}

	/**
	 * One handler serves all twenty IR buttons. The slot is sent one-based, so btnAutomIr3 with
	 * register 7 in transmit mode sends "CMD 9 7 3". The radio buttons pick 9, 10 or 11, and if
	 * none is selected nothing is sent.
	 */
	@FXML
	void actionBtnAutomIr(ActionEvent event) {
		int idx = getBtnAutomIrIndex(event.getSource());
		if (idx != -1) {
			String strReg = listViewAutom.getSelectionModel().getSelectedItem();
			RegData regData = extractDeviceData(strReg);
			if (regData.getFlagSuccess()) {
				if (regData.getRegStatus() == RegStatus.OK) {
					if (rbAutomIrTransmitir.isSelected()) {
						Comm.cmd(Comm.Action.TX, String.format("CMD 9 %d %d", regData.getRegIdx(), idx + 1), Comm.timeout());
					} else if (rbAutomIrCapturar.isSelected()) {
						Comm.cmd(Comm.Action.TX, String.format("CMD 10 %d %d", regData.getRegIdx(), idx + 1), Comm.timeout());
					} else if (rbAutomIrApagar.isSelected()) {
						Comm.cmd(Comm.Action.TX, String.format("CMD 11 %d %d", regData.getRegIdx(), idx + 1), Comm.timeout());
					}
				}
			}
		}
	}

	@FXML
	void actionBtnAutomCfgAdvanced() {
		// Needs a selected line but, unlike the other register actions, does not check RegStatus.
		// The RegData is handed to Main.cfgAdvancedController before Main.stageCfgAdvanced is
		// shown.
		int idx = listViewAutom.getSelectionModel().getSelectedIndex();
		if (idx != -1) {
			String strReg = listViewAutom.getSelectionModel().getSelectedItem();
			RegData regData = extractDeviceData(strReg);
			if (regData.getFlagSuccess()) {
				Main.cfgAdvancedController.deviceData(regData);
				Main.stageCfgAdvanced.show();
			}
		}
	}

	@FXML
	void actionBtnAutomIrRefresh() {
		// Sent the same way for every model and without a register argument.
		Comm.cmd(Comm.Action.TX, "CMD 12", Comm.timeout());
	}

	/*
	 * ControlPart
	 */
	@FXML
	void actionLabelPart(MouseEvent event) {
		// Underlines are cleared first so that at most one label stays underlined; that underline
		// is the partition selection read by getSelectedPart.
		lblP1.setUnderline(false);
		lblP2.setUnderline(false);
		lblP3.setUnderline(false);
		lblP4.setUnderline(false);
		lblP5.setUnderline(false);
		lblP6.setUnderline(false);

		if (event.getSource() == lblP1)
			lblP1.setUnderline(true);
		else if (event.getSource() == lblP2)
			lblP2.setUnderline(true);
		else if (event.getSource() == lblP3)
			lblP3.setUnderline(true);
		else if (event.getSource() == lblP4)
			lblP4.setUnderline(true);
		else if (event.getSource() == lblP5)
			lblP5.setUnderline(true);
		else if (event.getSource() == lblP6)
			lblP6.setUnderline(true);
	}

	/**
	 * Defaults to partition 1 when lblP1 or no label is underlined; labels are checked from lblP2
	 * upward, so the first underlined one wins.
	 */
	int getSelectedPart() {
		int part = 1;
		if (lblP2.isUnderline()) {
			part = 2;
		} else if (lblP3.isUnderline()) {
			part = 3;
		} else if (lblP4.isUnderline()) {
			part = 4;
		} else if (lblP5.isUnderline()) {
			part = 5;
		} else if (lblP6.isUnderline()) {
			part = 6;
		}
		return part;
	}

	@FXML
	void actionBtnArmarPart() {
		int part = getSelectedPart();

		Comm.Model model = Comm.getModel();
		// Equality checks on ordinals: SMARTALARM_ME and SMARTALARM32_V1 get a command with no
		// partition, SMARTALARM32_V2 a PAR command with ":part", SMARTALARM32_V3 its own CMD
		// letters, and any other model falls to the final CMD branch. Example: partition 3 on
		// SMARTALARM32_V2 sends "PAR 2 AT:3".
		if (model.ordinal() == Comm.Model.SMARTALARM_ME.ordinal() || model.ordinal() == Comm.Model.SMARTALARM32_V1.ordinal()) {
			Comm.cmd(Comm.Action.TX, "PAR 2 AT", Comm.timeout());
		} else if (model.ordinal() == Comm.Model.SMARTALARM32_V2.ordinal()) {
			Comm.cmd(Comm.Action.TX, String.format("PAR 2 AT:%d", part), Comm.timeout());
		} else if (model.ordinal() == Comm.Model.SMARTALARM32_V3.ordinal()) {
			Comm.cmd(Comm.Action.TX, String.format("CMD 2 AP:%d", part), Comm.timeout());
		} else {
			Comm.cmd(Comm.Action.TX, String.format("CMD 2 AT:%d", part), Comm.timeout());
		}
	}

	@FXML
	void actionBtnDesarmarPart() {
		int part = getSelectedPart();

		Comm.Model model = Comm.getModel();
		// Same four-way model split as arming, with D codes; SMARTALARM32_V3 uses "DP" instead.
		if (model.ordinal() == Comm.Model.SMARTALARM_ME.ordinal() || model.ordinal() == Comm.Model.SMARTALARM32_V1.ordinal()) {
			Comm.cmd(Comm.Action.TX, "PAR 2 D", Comm.timeout());
		} else if (model.ordinal() == Comm.Model.SMARTALARM32_V2.ordinal()) {
			Comm.cmd(Comm.Action.TX, String.format("PAR 2 D:%d", part), Comm.timeout());
		} else if (model.ordinal() == Comm.Model.SMARTALARM32_V3.ordinal()) {
			Comm.cmd(Comm.Action.TX, String.format("CMD 2 DP:%d", part), Comm.timeout());
		} else {
			Comm.cmd(Comm.Action.TX, String.format("CMD 2 D:%d", part), Comm.timeout());
		}
	}

	@FXML
	void actionBtnStayPart() {
		int part = getSelectedPart();

		Comm.Model model = Comm.getModel();
		// The letter codes shift by model: SMARTALARM32_V3 sends "AS" here and "AP" for arming,
		// while the later models send "AP" here and "AT" for arming.
		if (model.ordinal() == Comm.Model.SMARTALARM_ME.ordinal() || model.ordinal() == Comm.Model.SMARTALARM32_V1.ordinal()) {
			Comm.cmd(Comm.Action.TX, "PAR 2 AP", Comm.timeout());
		} else if (model.ordinal() == Comm.Model.SMARTALARM32_V2.ordinal()) {
			Comm.cmd(Comm.Action.TX, String.format("PAR 2 AP:%d", part), Comm.timeout());
		} else if (model.ordinal() == Comm.Model.SMARTALARM32_V3.ordinal()) {
			Comm.cmd(Comm.Action.TX, String.format("CMD 2 AS:%d", part), Comm.timeout());
		} else {
			Comm.cmd(Comm.Action.TX, String.format("CMD 2 AP:%d", part), Comm.timeout());
		}
	}

	@FXML
	void actionBtnPanicoPart() {
		int part = getSelectedPart();

		Comm.Model model = Comm.getModel();
		// SMARTALARM32_V3 sends no partition here, while SMARTALARM32_V2 and the later models
		// append ":part".
		if (model.ordinal() == Comm.Model.SMARTALARM_ME.ordinal() || model.ordinal() == Comm.Model.SMARTALARM32_V1.ordinal()) {
			Comm.cmd(Comm.Action.TX, "PAR 2 P", Comm.timeout());
		} else if (model.ordinal() == Comm.Model.SMARTALARM32_V2.ordinal()) {
			Comm.cmd(Comm.Action.TX, String.format("PAR 2 P:%d", part), Comm.timeout());
		} else if (model.ordinal() == Comm.Model.SMARTALARM32_V3.ordinal()) {
			Comm.cmd(Comm.Action.TX, "CMD 2 P", Comm.timeout());
		} else {
			Comm.cmd(Comm.Action.TX, String.format("CMD 2 P:%d", part), Comm.timeout());
		}
	}

	@FXML
	void gridPaneHeaderMiddleClick(MouseEvent event) {
		// Only a click with both Shift and Ctrl held adds tabAdvanced; resizeEvent then runs after
		// the tab list changes.
		if (event.isShiftDown() && event.isControlDown()) {
			tabPaneMain.getTabs().add(tabAdvanced);
			resizeEvent();
		}
	}

	/**
	 * The four label and field pairs follow cbIpStaticPar only when this method runs, so it must
	 * be called after every change to the checkbox and after loading settings that set it.
	 */
	public void updateIpPar() {
		if (cbIpStaticPar.isSelected()) {
			lblIpAddrPar.setDisable(false);
			editIpAddrPar.setDisable(false);
			lblIpMaskPar.setDisable(false);
			editIpMaskPar.setDisable(false);
			lblIpGatewayPar.setDisable(false);
			editIpGatewayPar.setDisable(false);
			lblIpDnsPar.setDisable(false);
			editIpDnsPar.setDisable(false);
		} else {
			lblIpAddrPar.setDisable(true);
			editIpAddrPar.setDisable(true);
			lblIpMaskPar.setDisable(true);
			editIpMaskPar.setDisable(true);
			lblIpGatewayPar.setDisable(true);
			editIpGatewayPar.setDisable(true);
			lblIpDnsPar.setDisable(true);
			editIpDnsPar.setDisable(true);
		}
	}

	@FXML private Button buttonAdvCustomerCodeWrite;
	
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
				int customerCode = Integer.parseInt(strItem.substring(2, 6), 16);
				Comm.cmd(Comm.Action.TX, "CMD 28 " + customerCode, 0L);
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
	
	private void onCustomerCodeSelectionChanged(ObservableValue observable, String oldValue, String newValue) {
		int itemIdx = comboBoxAdvCustomerCode.getSelectionModel().getSelectedIndex();
		buttonAdvCustomerCodeWrite.setDisable(itemIdx == -1);
	}
	
	private void onAdvGsmIpv6Toggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		textFieldAdvGsmIpv6Url.setDisable(!newValue);
		textFieldAdvGsmIpv6Addr.setDisable(!newValue);
		buttonAdvGsmIpv6.setDisable(!newValue);
	}
	
	private void onAutomTempoPulsoFocusChanged(ObservableValue observable, Boolean oldPropertyValue, Boolean newPropertyValue) {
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
	
	private void onLoggerLocalChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		handleRadioButtonLoggerClick();
	}
	
	private void onLoggerRemoteChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
		handleRadioButtonLoggerClick();
	}
	
	private void onAlarmSupRfLrAtivadaToggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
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
