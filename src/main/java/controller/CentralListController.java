/*
 * Runs the window that lists centrals found on the local network and connects to one. Showing the
 * window or pressing search starts a UDP broadcast search. addCentral adds each entry unless it is
 * already listed, then updates the status bar and the connect button. Connecting needs a selected
 * entry that Comm can parse and a four-character password. It then queues an ID command, fills the
 * main window labels, points UdpCom at the chosen address and closes the list. Cancel and close
 * stop any search still running.
 */
package controller;

import application.Comm;
import application.Main;
import application.UdpCom;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import util.AppCfg;
import util.CentralId;

public class CentralListController implements Initializable {
	@FXML
	public AnchorPane mainAnchorPane;
	@FXML
	public AnchorPane anchorPaneButtons;
	@FXML
	public ListView<String> listViewCentral;
	@FXML
	private Label lblStatusBar;
	@FXML
	private Button btnConnect;
	@FXML
	private PasswordField editPsw;

	/**
	 * Kept from initialize so later handlers can look up localized texts.
	 */
	private ResourceBundle bundle;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		bundle = resources;
		lblStatusBar.setText(bundle.getString("nenhuma_central_encontrada"));
		// desabilita o botão de conectar
		btnConnect.setDisable(true);

		// A primary double-click connects to the selected entry; any other click only logs the
		// selection.
		listViewCentral.setOnMouseClicked((MouseEvent event) -> {
			if (event.getButton() == MouseButton.PRIMARY &&
				event.getClickCount() == 2) {
				actionBtnConnect();
			} else {
				listViewClickEvent();
			}
		});
	}

	public void shownEvent() {
		Main.stageCentralList.setTitle(bundle.getString("centrais_encontradas_na_rede"));
		// The saved password is prefilled, and a fresh search starts on every show.
		editPsw.setText(AppCfg.getCentralPsw());
		listViewCentral.requestFocus();
		UdpCom.startSearchForCentral();
	}

	public void closeEvent() {
		if (UdpCom.isSearchingForCentral()) {
			UdpCom.stopSearchForCentral();
		}
	}

	private void listViewClickEvent() {
		System.out.println("Selected item = " + listViewCentral.getSelectionModel().getSelectedItem());
		System.out.println("Selected index = " + listViewCentral.getSelectionModel().getSelectedIndex());
	}

	@SuppressWarnings("unused")
	@FXML
	void actionBtnCancel() {
		UdpCom.stopSearchForCentral();
		Main.mainController.btnLocal.setText(bundle.getString("conexao_local"));
		Main.mainController.btnRemote.setText(bundle.getString("conexao_remota"));
		Main.mainController.btnLocal.setDisable(false);
		Main.mainController.btnRemote.setDisable(false);
		Main.stageCentralList.close();
	}

	@SuppressWarnings("unused")
	@FXML
	void actionBtnProcurar() {
		// The count shown is the list before the new search adds anything.
		int num = listViewCentral.getItems().size();
		if (num == 0) {
			lblStatusBar.setText(bundle.getString("nenhuma_central_encontrada"));
		} else if (num == 1) {
			lblStatusBar.setText(bundle.getString("uma_central_encontrada"));
		} else {
			lblStatusBar.setText(bundle.getString("numero_de_centrais_encontradas") + num);
		}
		lblStatusBar.setTextFill(Color.BLACK);
		lblStatusBar.setFont(Font.font(null, FontWeight.NORMAL, 12));
		listViewCentral.requestFocus();
		UdpCom.startSearchForCentral();
	}

	@SuppressWarnings("unused")
	@FXML
	void actionBtnClear() {
		btnConnect.setDisable(true);
		listViewCentral.getItems().clear();
		lblStatusBar.setText(bundle.getString("nenhuma_central_encontrada"));
		lblStatusBar.setTextFill(Color.BLACK);
		lblStatusBar.setFont(Font.font(null, FontWeight.NORMAL, 12));
	}

	/**
	 * When UdpCom already has an address, the string is ignored and INFO and BDS requests are
	 * queued instead. Otherwise an empty string adds nothing but still refreshes the status. The
	 * first item is selected when none is, so connect works at once.
	 */
	public void addCentral(String strCentral) {
		boolean flagDuplicated = false;
		if (UdpCom.isConnected()) {
			Comm.cmd(Comm.Action.TX, "INFO", Comm.timeout());
			Comm.cmd(Comm.Action.TX, "BDS", Comm.timeout());
		} else {
			if (strCentral.length() > 0) {
				// Compares against every listed item; one exact match blocks the add.
				for (int i = 0; i < listViewCentral.getItems().size(); i++) {
					if (strCentral.equals(listViewCentral.getItems().get(i))) {
						flagDuplicated = true;
					}
				}
			}
			if (!flagDuplicated) {
				if (strCentral.length() > 0) {
					listViewCentral.getItems().add(strCentral);
				}
				int num = listViewCentral.getItems().size();
				if (num == 0) {
					lblStatusBar.setText(bundle.getString("nenhuma_central_encontrada"));
					lblStatusBar.setTextFill(Color.BLACK);
					lblStatusBar.setFont(Font.font(null, FontWeight.NORMAL, 12));
					btnConnect.setDisable(true);
				} else {
					if (listViewCentral.getSelectionModel().getSelectedIndex() == -1) {
						listViewCentral.getSelectionModel().select(0);
					}
					listViewCentral.requestFocus();
					if (num == 1) {
						lblStatusBar.setText(bundle.getString("uma_central_encontrada"));
					} else {
						lblStatusBar.setText(bundle.getString("numero_de_centrais_encontradas") + num);
					}
					lblStatusBar.setTextFill(Color.BLACK);
					lblStatusBar.setFont(Font.font(null, FontWeight.NORMAL, 12));
					btnConnect.setDisable(false);
				}
			}
		}
	}

	@SuppressWarnings("unused")
	@FXML
	void actionBtnConnect() {
		// With nothing selected, the button is disabled and nothing is sent.
		if (listViewCentral.getSelectionModel().getSelectedIndex() == -1) {
			btnConnect.setDisable(true);
		} else {
			String strCentral = listViewCentral.getSelectionModel().getSelectedItem();
			CentralId id = Comm.extractCentralId(strCentral);
			if (id.success) {
				String psw = editPsw.getText();
				// Only the length is checked here.
				if (psw.length() == 4) {
					// Saved first, because run() reads the password from AppCfg when it builds the
					// PSW command.
					AppCfg.setCentralPsw(psw);
					// connect() clears the password flag, so this queued ID goes out only after
					// PSW is accepted.
					Comm.cmd(Comm.Action.TX, "ID", AppCfg.getTimeoutTcpAsInteger());
					Main.mainController.labelMac.setText(bundle.getString("mac") + id.strMac);
					Main.mainController.labelIp.setText(bundle.getString("ip") + id.strAddr);
					Main.mainController.labelModVer.setText(id.strModVer);
					Main.mainController.labelName.setText(id.strName);
					Comm.setModelVer(id.strMod, id.strVer);
					Main.mainController.enableAllComponents();
					Main.mainController.btnLocal.setText(bundle.getString("desconectar"));
					Main.mainController.btnLocal.setDisable(false);
					Main.mainController.btnRemote.setDisable(true);
					// Called after the command is queued, so the thread's first sends already have
					// that address as target.
					UdpCom.connect(id.strAddr);
					Main.stageCentralList.close();
				} else {
					lblStatusBar.setText(bundle.getString("a_senha_da_central_deve_ter_4_digitos"));
					lblStatusBar.setTextFill(Color.RED);
					lblStatusBar.setFont(Font.font(null, FontWeight.BOLD, 14));
				}
			}
		}
	}

}
