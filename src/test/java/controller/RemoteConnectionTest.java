/*
 * Exercises the remote TCP connection of the program end to end: a process started by
 * ProgramFx.standIn listens on port 7100, and each test either fills the remote dialog through
 * connect or passes the same five values as program arguments. Each test then polls with until for
 * the connection state, debug-pane text or dialog state. One test opens its own ServerSocket on
 * 7102 and writes raw frames made by frame, to see how split and joined frames are read. The tests
 * share the program and that process, so each ends by disconnecting and closing the dialogs it
 * opened.
 */
package controller;

import static application.ProgramFx.fx;
import static application.ProgramFx.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Comm;
import application.Main;
import application.ProgramFx;
import application.TcpCom;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import util.AppCfg;

class RemoteConnectionTest {
	private static final String MAC = "02-1A-2B-3C-4D-5E";
	private static Process standIn;
	/**
	 * Messages are looked up in the pt-BR bundle, so the assertions expect the program to show
	 * that locale's texts.
	 */
	private static final ResourceBundle strings = ResourceBundle.getBundle("res.strings", new Locale("pt", "BR"));

	@BeforeAll
	static void start() throws Exception {
		ProgramFx.start();
		standIn = ProgramFx.standIn(List.of("tcp", "7100"));
	}

	@AfterAll
	static void stop() {
		standIn.destroy();
		AppCfg.initObjectAndHandleCommandLineArgs(new String[] {});
	}

	private static void connect(String mac, String account, String port, String psw) throws Exception {
		fx(() -> {
			Main.mainController.actionBtnRemote();
			for (String[] field : new String[][] {{"editMac", mac}, {"editAccount", account}, {"editUrl", "127.0.0.1"},
					{"editPort", port}, {"editPsw", psw}})
				((TextField) Main.stageTcpDialog.getScene().lookup("#" + field[0])).setText(field[1]);
			Main.tcpDialogController.actionBtnConnect();
			return null;
		});
	}

	@Test
	void argumentsConnectByThemselvesAndEveryPacketGoesToTheDebugPaneAndLogFile() throws Exception {
		// The arguments are in the same order as the dialog fields in connect: MAC, account,
		// address, port, panel password.
		AppCfg.initObjectAndHandleCommandLineArgs(new String[] {MAC, "1A2B", "127.0.0.1", "7100", "1234"});
		fx(() -> {
			Main.mainController.shownEvent();
			return null;
		});
		// Waits for the model/version label as well as the accepted password, since that label is
		// checked next.
		until(() -> TcpCom.isPswAccepted() && !Main.mainController.labelModVer.getText().isEmpty());
		assertEquals("Central32  -  V6.59", fx(Main.mainController.labelModVer::getText).trim());
		String debug = fx(Main.mainController.textAreaDebug::getText);
		assertTrue(debug.contains(" PSW OK]\""));
		String logFile = Files.readString(Path.of("VettiConfig", AppCfg.getLogFileName()));
		assertTrue(logFile.contains(" PSW OK]\""));

		fx(() -> {
			// actionBtnRemote while connected is expected to drop the link, after which Read is
			// disabled.
			Main.mainController.actionBtnRemote();
			return null;
		});
		until(() -> !Main.tcpCom.isConnected());
		assertTrue(fx(Main.mainController.btnRead::isDisable));
	}

	@Test
	void refusedLoginsShowTheirReason() throws Exception {
		// Each row holds MAC, account and the bundle key of the expected reason. The first MAC
		// differs from MAC only in its last byte, and the second account differs from 1A2B only in
		// its last digit.
		for (String[] refused : new String[][] {{"02-1A-2B-3C-4D-5F", "1A2B", "conexao_recusada_central_nao_cadastrada"},
				{MAC, "1A2C", "conexao_recusada_hash_invalido"}}) {
			connect(refused[0], refused[1], "7100", "1234");
			until(() -> Main.mainController.textAreaDebug.getText().contains(strings.getString(refused[2])));
			until(() -> !Main.tcpCom.isConnected());
		}
		fx(() -> {
			Main.stageTcpDialog.close();
			return null;
		});
	}

	@Test
	void wrongPanelPasswordEndsInTheErrorDialogAndTheRightOneThenConnects() throws Exception {
		connect(MAC, "1A2B", "7100", "9999");
		until(Main.stageAlertDialog::isShowing);
		until(() -> !Main.tcpCom.isConnected());
		assertTrue(fx(Main.mainController.btnRead::isDisable));
		fx(() -> {
			Main.stageAlertDialog.close();
			return null;
		});
		connect(MAC, "1A2B", "7100", "1234");
		until(() -> TcpCom.isPswAccepted() && !Main.mainController.btnRead.isDisable());
		fx(() -> {
			Main.mainController.actionBtnRemote();
			Main.stageTcpDialog.close();
			return null;
		});
		until(() -> !Main.tcpCom.isConnected());
	}

	/**
	 * Lays out start byte 2, a length byte counting every byte after it, the id, the data bytes,
	 * and a last byte from TcpCom.calcCrc over the whole frame; frame(0xAA, 128) gives 2, 4, 0xAA,
	 * 0x80, CRC.
	 */
	private static byte[] frame(int id, int... data) {
		byte[] frame = new byte[4 + data.length];
		frame[0] = 2;
		frame[1] = (byte) (frame.length - 1);
		frame[2] = (byte) id;
		for (int i = 0; i < data.length; i++) frame[3 + i] = (byte) data[i];
		frame[frame.length - 1] = (byte) TcpCom.calcCrc(frame, frame.length);
		return frame;
	}

	@Test
	void framesJoinedOrSplitByTheStreamAreEachTaken() throws Exception {
		// Backlog 1 on loopback only; the program is pointed here instead of 7100, so the test
		// plays the server side by hand.
		try (ServerSocket server = new ServerSocket(7102, 1, InetAddress.getLoopbackAddress())) {
			connect(MAC, "1A2B", "7102", "1234");
			try (Socket link = server.accept()) {
				// TCP_NODELAY sends each write at once instead of holding small ones back, and the
				// 300 ms pause below keeps the two pieces apart.
				link.setTcpNoDelay(true);
				// A read that gets nothing for 10 seconds throws, so a missing frame fails the
				// test instead of hanging it.
				link.setSoTimeout(10000);
				DataInputStream in = new DataInputStream(link.getInputStream());
				// Reads and drops the 42 bytes the program sends first, before any answer is
				// written.
				in.readFully(new byte[42]);
				// a keep-alive answer joined with the first two bytes of the login answer, then the rest of it
				byte[] keepAlive = frame(0xAB), accepted = frame(0xAA, 128), joined = Arrays.copyOf(keepAlive, 6);
				// joined becomes the keep-alive 2, 3, 0xAB, CRC followed by 2, 4 from the login
				// answer; the remaining 0xAA, 0x80, CRC are written afterwards.
				System.arraycopy(accepted, 0, joined, 4, 2);
				link.getOutputStream().write(joined);
				Thread.sleep(300);
				link.getOutputStream().write(accepted, 2, accepted.length - 2);
				byte[] next = new byte[3];
				in.readFully(next);
				assertEquals(0xAC, next[2] & 0xff); // logged in: the panel password goes out in a data frame
				fx(() -> {
					Main.mainController.actionBtnRemote();
					Main.stageTcpDialog.close();
					return null;
				});
				until(() -> !Main.tcpCom.isConnected());
				Comm.cmd(Comm.Action.DELETE_ALL, "", 0);
			}
		}
	}

	@Test
	void serverNotListeningIsShownInTheDialog() throws Exception {
		// No code here opens port 7101, so the dialog's status label is expected to show the
		// server-not-found message.
		connect(MAC, "1A2B", "7101", "1234");
		until(() -> strings.getString("falha_na_conexao_servidor_nao_encontrado")
				.equals(((Label) Main.stageTcpDialog.getScene().lookup("#lblStatus")).getText()));
		fx(() -> {
			Main.stageTcpDialog.close();
			return null;
		});
	}
}
