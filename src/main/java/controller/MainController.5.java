package controller;

import application.Comm;
import application.Main;
import application.UdpCom;
import java.util.ArrayList;
import java.util.ResourceBundle;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.GridPane;

import util.Action;
import util.DevType;
import util.Global;
import util.RegData;
import util.RegStat;
import util.RegStatus;
import util.TabPaneIdx;

public class MainController implements Initializable {

    /*
     * FXML components
     * ***************************************************************
     */
    private ResourceBundle resourceBundle;
    @FXML public TabPane tabPaneMain;
    @FXML public Button btnRead;
    @FXML public Button btnWrite;
    @FXML public Button btnLocal;
    @FXML public Button btnRemote;
    @FXML public Button btnReset;
    @FXML public Button btnAtFirmware;
    @FXML public Button btnResync;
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
	@FXML public TitledPane titledPaneStatLocalConn;
    @FXML public Label labelModVer;
    @FXML public Label labelMac;
    @FXML public Label labelIp;
    @FXML public Label labelName;
	@FXML public TitledPane titledPaneCidHeartbeat;
	@FXML public CheckBox cbGprsStaticPar;
	@FXML public Label lblGprsLoginPar;
	@FXML public Label lblGprsPswPar;
	@FXML public Label lblGprsApnPar;
	@FXML public TextField editGprsLoginPar;
	@FXML public TextField editGprsPswPar;
	@FXML public TextField editGprsApnPar;
	@FXML public TitledPane titledPaneAdvMns;
	@FXML private TitledPane titledPaneAdvOptions;
	@FXML private TitledPane titledPaneAdvLogger;
	@FXML private TitledPane titledPaneAdvSniffer;
	@FXML private TitledPane titledPaneAdvSpecialCmd;
	@FXML private TitledPane titledPaneAdvAtFirmware;
	@FXML private TitledPane titledPaneAdvGsmIpv6;
	@FXML private TitledPane titledPaneAdvCustomerCode;
    @FXML private AnchorPane anchorPaneDevSelected;
    @FXML private ListView<String> listViewDev;
    @FXML public CheckBox checkBoxDevStatAutoUpdate;
    @FXML public Button buttonDevCadRemoto;
    @FXML public TitledPane titledPaneDevLogger;
    @FXML public Button buttonDevLoggerTxList;
    @FXML public Button buttonDevLoggerTxStat;
    @FXML private CheckBox checkBoxDevAutoUpdate;
    @FXML private ListView<String> listViewAutom;
    @FXML private AnchorPane anchorPaneAutomSelected;
    @FXML private ComboBox<String> comboBoxAutomDisp;
    @FXML private ComboBox<String> comboBoxAutomArme;
    @FXML private CheckBox cbAutomAutoUpdate;
     
    /*
     * Controller state
     * ***************************************************************
     */
    private int devSelected = -1;
    private int devAutomDisp;
    private int devAutomArme;
    public boolean flagUserAction = false;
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
					if (regData.getRegIdx() > listViewAutom.getItems().size())
					{
						listViewAutom.getItems().add(strReg);
					}
					else
					{
						listViewAutom.getItems().set(regData.getRegIdx()-1, strReg);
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
    					// This version does not support the Configuration of Arm/Disarm Management 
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
    
}
