package controller;

import static application.ProgramFx.fx;
import static application.ProgramFx.until;

import application.Comm;
import application.Main;
import application.ProgramFx;
import application.UdpCom;
import javafx.scene.control.TextField;

/**
 * Connects the program to the stand-in panel over LAN as the panel list does after a search. The
 * search itself broadcasts, so the panel's ID reply is asked for by unicast and handed on as the
 * UDP thread hands on a search reply.
 */
final class LanSession {
	private LanSession() {}

	/** Lists the panel as found, then connects with the password (without waiting for the panel). */
	static void connectWith(String psw) throws Exception {
		String reply = ProgramFx.askStandIn(String.format("[T%03d ID]", Comm.getTxSeq()));
		fx(() -> {
			Main.centralListController.actionBtnClear();
			Main.mainController.lblStatusBd.setText("");
			return null;
		});
		Comm.handleMsg(Comm.Source.UDP, reply);
		until(() -> Main.centralListController.listViewCentral.getItems().size() == 1);
		fx(() -> {
			((TextField) Main.stageCentralList.getScene().lookup("#editPsw")).setText(psw);
			Main.centralListController.actionBtnConnect();
			return null;
		});
	}

	/** Connects with the stand-in's password and waits for the last answer of the connection (BDS). */
	static void connect() throws Exception {
		connectWith("1234");
		until(() -> Comm.isConnected() && Main.mainController.lblStatusBd.getText().contains("Tot:"));
	}

	/** Disconnects (DCN) and goes back to the first tab, as the next test expects to find the program. */
	static void disconnect() throws Exception {
		fx(() -> {
			Main.mainController.actionBtnLocal();
			return null;
		});
		until(() -> !UdpCom.isConnected());
		fx(() -> {
			Main.mainController.tabPaneMain.getSelectionModel().select(0);
			return null;
		});
	}
}
