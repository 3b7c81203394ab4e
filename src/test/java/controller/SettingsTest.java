/*
 * Drives the settings dialog through the main controller and checks what is written to
 * VettiConfig/config.properties and read back by AppCfg.initObjectAndHandleCommandLineArgs. Values
 * saved by one test stay in that file for the tests after it.
 */
package controller;

import static application.ProgramFx.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Main;
import application.ProgramFx;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import util.AppCfg;

class SettingsTest {

	@BeforeAll
	static void startProgram() throws Exception {
		ProgramFx.start();
	}

	/**
	 * Finds a node of the settings stage by fx id; the caller names the type with an explicit type
	 * argument, so a wrong type shows up as a ClassCastException at the call site.
	 */
	private static <T> T field(String id) {
		@SuppressWarnings("unchecked")
		T node = (T) Main.stageConfig.getScene().lookup("#" + id);
		return node;
	}

	@Test
	void settingsAreSavedAndReadAtTheNextStart() throws Exception {
		// Taken before the dialog sets LogFileName to packets.log; the line written after OK is
		// expected in this earlier file.
		String logFileName = AppCfg.getLogFileName();
		fx(() -> {
			Main.mainController.actionBtnConfig();
			SettingsTest.<TextField>field("editTimeoutUdp").setText("2500");
			SettingsTest.<TextField>field("editTimeoutTcp").setText("20000");
			SettingsTest.<TextField>field("editLogFileName").setText("packets.log");
			SettingsTest.<CheckBox>field("checkBoxLimit128").setSelected(true);
			Main.configController.actionBtnOk();
			return null;
		});
		assertFalse(fx(Main.stageConfig::isShowing));
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream("VettiConfig/config.properties")) {
			saved.load(in);
		}
		assertEquals("2500", saved.getProperty("TimeoutUdp"));
		assertEquals("packets.log", saved.getProperty("LogFileName"));
		AppCfg.logFileWrite("after the settings dialog\r\n");
		assertTrue(Files.readString(Path.of("VettiConfig", logFileName)).contains("after the settings dialog"));

		// Handling an empty argument list reads the saved file again, as a new start would.
		AppCfg.initObjectAndHandleCommandLineArgs(new String[] {});
		assertEquals(2500, AppCfg.getTimeoutUdpAsInteger());
		assertEquals(20000, AppCfg.getTimeoutTcpAsInteger());
		assertTrue(AppCfg.getConfigLimit128());
	}

	@Test
	void timeoutOutOfRangeShowsItsMessageAndDisablesOk() throws Exception {
		ResourceBundle strings = ResourceBundle.getBundle("res.strings", new Locale("pt", "BR"));
		// Each row holds UDP timeout, TCP timeout and message key: 499 is expected to be too low
		// for UDP and 60001 too high for TCP.
		for (String[] bad : new String[][] {{"499", "15000", "timeout_udp_deve_ser_um_valor"},
				{"5000", "60001", "timeout_tcp_deve_ser_um_valor"}}) {
			fx(() -> {
				Main.mainController.actionBtnConfig();
				SettingsTest.<TextField>field("editTimeoutUdp").setText(bad[0]);
				SettingsTest.<TextField>field("editTimeoutTcp").setText(bad[1]);
				Main.configController.actionBtnOk();
				return null;
			});
			assertTrue(fx(Main.stageConfig::isShowing));
			assertEquals(strings.getString(bad[2]), fx(() -> SettingsTest.<Label>field("lblStatus").getText()));
			assertTrue(fx(() -> SettingsTest.<Button>field("btnOk").isDisable()));
			// Cancel closes the dialog, so the next row opens it afresh.
			fx(() -> {
				Main.configController.actionBtnCancel();
				return null;
			});
		}
	}

	@Test
	void windowGeometryAndSplitPositionsAreSavedOnExitAndRestoredAtStart() throws Exception {
		fx(() -> {
			Main.stageMain.setX(120);
			Main.stageMain.setWidth(820);
			Main.mainController.splitPaneDebug.setDividerPositions(0.7);
			// Written on the FX thread right after the stage and divider were changed there.
			AppCfg.writeProperties();
			return null;
		});
		AppCfg.initObjectAndHandleCommandLineArgs(new String[] {});
		assertEquals(120, AppCfg.getMainLeft());
		assertEquals(820, AppCfg.getMainWidth());
		// Divider positions are doubles that layout may adjust slightly, hence the 0.01 tolerance.
		assertEquals(0.7, AppCfg.getMainSplitPaneDebugPosAsDouble(), 0.01);
		fx(() -> {
			// The divider is moved away first, so a 0.7 after shownEvent can only come from the
			// saved setting.
			Main.mainController.splitPaneDebug.setDividerPositions(0.5);
			Main.mainController.shownEvent();
			return null;
		});
		assertEquals(0.7, fx(() -> Main.mainController.splitPaneDebug.getDividerPositions()[0]), 0.01);
	}
}
