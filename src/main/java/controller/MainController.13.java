/*
 * Turns clicks on the main window into text commands sent through Comm.cmd with action TX and
 * Comm.timeout(), choosing the command wording from the model that Comm.getModel() reports. The
 * selected line of listViewAutom is turned into a RegData by extractDeviceData, and the
 * per-register actions run only when that parse succeeds and its status is RegStatus.OK. The
 * partition labels double as a selector: the underline on one label is the only stored choice, and
 * getSelectedPart reads it back. The rest of the class toggles controls: it reveals the advanced
 * tab, enables the static-IP fields and clears the automation combo boxes.
 */
package controller;

import application.Comm;
import application.Main;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;

import util.Action;
import util.AppCfg;
import util.RegData;
import util.RegStatus;

public class MainController implements Initializable {
	@FXML
	public TabPane tabPaneMain;
	@FXML
	public Tab tabAdvanced;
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
	public CheckBox cbIpStaticPar;
	@FXML
	public Label lblIpAddrPar;
	@FXML
	public Label lblIpMaskPar;
	@FXML
	public Label lblIpGatewayPar;
	@FXML
	public Label lblIpDnsPar;
	@FXML
	public TextField editIpAddrPar;
	@FXML
	public TextField editIpMaskPar;
	@FXML
	public TextField editIpGatewayPar;
	@FXML
	public TextField editIpDnsPar;
	@FXML
	private ListView<String> listViewAutom;
	@FXML
	private AnchorPane anchorPaneAutomSelected;
	@FXML
	private ComboBox<String> comboBoxAutomDisp;
	@FXML
	private ComboBox<String> comboBoxAutomArme;
	@FXML
	private TextField editAutomTempoPulso;
	@FXML
	private RadioButton rbAutomIrTransmitir;
	@FXML
	private RadioButton rbAutomIrCapturar;
	@FXML
	private RadioButton rbAutomIrApagar;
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

	/**
	 * Values stored by the setters below; each setter then refreshes its combo box, so the field
	 * must be assigned before that refresh runs.
	 */
	private int devAutomDisp;
	private int devAutomArme;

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
}
