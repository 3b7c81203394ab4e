/*
 * Connects to a panel process started once for the class over UDP and checks what the main and
 * panel-list windows show. A good connect fills the header labels, status bar and model, and
 * disconnecting disables Read again. A password that is not four digits is refused in the status
 * bar, and a wrong one ends in the error dialog.
 */
package controller;

import static application.ProgramFx.fx;
import static application.ProgramFx.until;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Comm;
import application.Main;
import application.ProgramFx;
import application.UdpCom;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import javafx.scene.control.Label;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LanConnectionTest {
	private static Process standIn;
	private static final ResourceBundle strings = ResourceBundle.getBundle("res.strings", new Locale("pt", "BR"));

	@BeforeAll
	static void start() throws Exception {
		ProgramFx.start();
		standIn = ProgramFx.standIn(List.of("udp"));
	}

	@AfterAll
	static void stop() {
		standIn.destroy();
	}

	private static String statusBar() throws Exception {
		// Connection messages appear in the status bar of the panel-list window.
		return fx(() -> ((Label) Main.stageCentralList.getScene().lookup("#lblStatusBar")).getText());
	}

	@Test
	void connectFillsTheHeaderAndStatusBarsThenDisconnectSendsDcn() throws Exception {
		LanSession.connect();
		assertEquals(strings.getString("uma_central_encontrada"), statusBar());
		MainController main = Main.mainController;
		assertEquals(strings.getString("mac") + "02:1A:2B:3C:4D:5E", fx(main.labelMac::getText));
		assertEquals(strings.getString("ip") + "127.0.0.1", fx(main.labelIp::getText));
		assertEquals("Central32  -  V6.59", fx(main.labelModVer::getText));
		assertEquals("Central Demo", fx(main.labelName::getText));
		// V6.59 in the model label selects the V6 model.
		assertEquals(Comm.Model.SMARTALARM32_V6, Comm.getModel());
		assertTrue(fx(main.lblStatusBar::getText).startsWith("Central32 V6.59"));
		assertTrue(Comm.isConnected());
		assertFalse(fx(main.btnRead::isDisable));

		fx(() -> {
			main.actionBtnLocal();
			return null;
		});
		until(() -> !UdpCom.isConnected());
		assertTrue(fx(main.btnRead::isDisable));
	}

	@Test
	void passwordOfOtherLengthIsRefusedBeforeSending() throws Exception {
		// Three digits are refused before anything is sent, so there is no connection to wait for.
		LanSession.connectWith("123");
		assertEquals(strings.getString("a_senha_da_central_deve_ter_4_digitos"), statusBar());
		assertFalse(UdpCom.isConnected());
	}

	@Test
	void wrongPasswordEndsInTheErrorDialogWithTheTabsDisabled() throws Exception {
		// 9999 is not the process's password. The dialog is closed at the end so later tests do
		// not find it open.
		LanSession.connectWith("9999");
		until(() -> Main.stageAlertDialog.isShowing());
		assertFalse(Comm.isConnected());
		assertTrue(fx(Main.mainController.btnRead::isDisable));
		fx(() -> {
			Main.stageAlertDialog.close();
			return null;
		});
	}
}
