/*
 * Checks the status tab and the clock dialog against a panel process reached over UDP, and the
 * local-connection permission over TCP. The static helpers are also used by other test classes.
 * connectLan starts the program and the process and sets main, which every other helper reads, so
 * it must run first; disconnectLan undoes it. act and confirm run a UI action and then wait until
 * the packets it causes stop arriving, so each assertion sees the panel's answers. The TCP test
 * reconnects over LAN at its end and replaces standIn, which stop then closes.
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
import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Jobs 5, 6 and 12 share the LAN session helpers below (connect as the panel list does, wait for quiet).
class StatusTabTest {
	static final ResourceBundle strings = ResourceBundle.getBundle("res.strings", new Locale("pt", "BR"));
	static MainController main;

	/**
	 * The data strings are passed to ProgramFx.standIn with "udp". The closing act with an empty
	 * action only waits for the connect traffic to die down.
	 */
	static Process connectLan(String... data) throws Exception {
		ProgramFx.start();
		main = Main.mainController;
		Process standIn = ProgramFx.standIn(List.of("udp"), data);
		run(() -> main.tabPaneMain.getSelectionModel().select(0));
		LanSession.connect();
		act(() -> {});
		return standIn;
	}

	/** Disconnects and empties the status bars, which keep the last panel's lines otherwise. */
	static void disconnectLan(Process standIn) throws Exception {
		run(() -> {
			main.tabPaneMain.getSelectionModel().select(0);
			main.actionBtnLocal();
			main.lblStatusBar.setText("");
			main.lblStatusBd.setText("");
		});
		until(() -> !UdpCom.isConnected());
		// waitFor blocks until the process has ended, so a following connectLan does not meet the
		// old one still running.
		standIn.destroy();
		standIn.waitFor();
	}

	/**
	 * fx takes code that returns a value; this wraps a Runnable and returns null.
	 */
	static void run(Runnable action) throws Exception {
		fx(() -> {
			action.run();
			return null;
		});
	}

	/** Runs the action on the FX thread, then waits until no packet has reached the debug pane for 0.8 s. */
	static void act(Runnable action) throws Exception {
		run(action);
		// Samples the debug text length every 100 ms and counts unchanged samples in a row. last
		// starts at -1, so the first sample always resets the count, and the loop ends after eight
		// further equal samples, at least about 0.8 s. There is no upper limit: while text keeps
		// arriving, it keeps waiting.
		for (int last = -1, same = 0; same < 8; Thread.sleep(100)) {
			int now = fx(main.textAreaDebug::getLength);
			same = now == last ? same + 1 : 0;
			last = now;
		}
	}

	/** Answers OK to the confirmation or error dialog the action opens. */
	static void confirm(Runnable action) throws Exception {
		// runLater returns without waiting for the action, leaving this thread free to wait for
		// the dialog and press OK.
		Platform.runLater(action);
		until(Main.stageAlertDialog::isShowing);
		act(Main.alertDialogController::actionBtnOk);
	}

	static void click(String id, boolean shiftCtrl) throws Exception {
		// "header" means the first child of anchorPaneHeader, and any other id is looked up in the
		// main scene. The event is one primary-button click with shift and control both taken from
		// shiftCtrl and alt and meta off.
		act(() -> Event.fireEvent(id.equals("header") ? main.anchorPaneHeader.getChildren().get(0) : Main.stageMain.getScene().lookup(id),
				new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, 1, shiftCtrl, shiftCtrl, false, false, true, false,
						false, false, false, false, null)));
	}

	private static Process standIn;

	@BeforeAll
	static void start() throws Exception {
		standIn = connectLan();
	}

	@AfterAll
	static void stop() throws Exception {
		disconnectLan(standIn);
	}

	@Test
	void readShowsThePanelAndPartitionCommandsChangeIt() throws Exception {
		run(() -> main.editIdName.setText("Typed on the ID tab"));
		act(main::actionBtnRead);
		assertEquals("Typed on the ID tab", fx(main.editIdName::getText)); // the status read clears only the status
		assertEquals(strings.getString("desarmada"), fx(main.lblStatP1::getText));
		assertEquals(strings.getString("nao_utilizada"), fx(main.lblStatP6::getText));
		assertEquals(strings.getString("conectado_via_ethernet"), fx(main.labelStatCid::getText));
		assertEquals(String.format(strings.getString("intensidade_de_sinal"), 21) + " (Oper - 4G)", fx(main.labelStatModem::getText));
		assertEquals(String.format("%.1f V/%.1f V", 12.6f, 13.3f), fx(() -> main.labelStatTensaoFonte.getText() + "/" + main.labelStatTensaoBat.getText()));
		assertEquals(List.of("OK", strings.getString("presente")), List.of(fx(main.labelStatTamper::getText), fx(main.labelStatSirComFio::getText)));
		assertTrue(fx(main.labelStatDateTime::getText).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertFalse(fx(main.titledPaneStatLocalConn::isVisible)); // only over the monitoring server

		// Each partition label is clicked before its command, and each command has its own act, so
		// its answers are in before the next click.
		click("#lblP2", false);
		act(main::actionBtnArmarPart);
		click("#lblP3", false);
		act(main::actionBtnStayPart);
		click("#lblP4", false);
		act(main::actionBtnPanicoPart);
		act(main::actionBtnRead);
		assertEquals(List.of(strings.getString("armada"), strings.getString("stay"), strings.getString("panico")),
				List.of(fx(main.lblStatP2::getText), fx(main.lblStatP3::getText), fx(main.lblStatP4::getText)));
		click("#lblP2", false);
		act(main::actionBtnDesarmarPart);
		act(main::actionBtnRead);
		assertEquals(strings.getString("desarmada"), fx(main.lblStatP2::getText));
	}

	@Test
	void clockDialogReadsTheClockSettingsAndSetsDateAndTime() throws Exception {
		ClockSetController clock = Main.clockSetController;
		act(main::actionButtonClockSet);
		assertTrue(fx(() -> !clock.checkBoxAutoUpdate.isSelected() && !clock.textFieldDate.isDisable())); // PAR 910B0000 1: by hand
		run(() -> {
			clock.textFieldTime.setText("10:20:30");
			// Month 13 makes the date invalid, which must disable OK; month 01 then enables it.
			clock.textFieldDate.setText("2030/13/15");
		});
		assertTrue(fx(clock.buttonOk::isDisable));
		run(() -> clock.textFieldDate.setText("2030/01/15"));
		assertFalse(fx(clock.buttonOk::isDisable));
		act(clock::actionButtonOk);
		assertFalse(fx(Main.stageClockSet::isShowing));
		// Only the prefix up to the tens of minutes is checked, so 10:20:30 read back up to
		// 10:29:59 still passes.
		assertTrue(fx(main.labelStatDateTime::getText).startsWith("2030/01/15 10:2"));

		act(main::actionButtonClockSet); // automatic: time zone GMT-3 and summer time kept by the panel
		run(() -> {
			clock.checkBoxAutoUpdate.setSelected(true);
			clock.actionCheckBoxAutoUpdate();
			clock.comboBoxTimeZone.getSelectionModel().select("-3");
			clock.checkBoxDst.setSelected(true);
		});
		act(clock::actionButtonOk);
		// These changes are made without OK. Opening the dialog again must show the saved
		// automatic mode, -3 and DST, so they are read back and not left over in the controls.
		run(() -> {
			clock.checkBoxAutoUpdate.setSelected(false);
			clock.comboBoxTimeZone.getSelectionModel().select("+5");
			clock.checkBoxDst.setSelected(false);
		});
		act(main::actionButtonClockSet);
		assertTrue(fx(() -> clock.checkBoxAutoUpdate.isSelected() && clock.textFieldDate.isDisable() && clock.checkBoxDst.isSelected()
				&& clock.comboBoxTimeZone.getValue().equals("-3")));
		run(clock::actionButtonCancel);
	}

	@Test
	void localConnectionPermissionIsReadAndWrittenOverTheMonitoringServer() throws Exception {
		// The LAN link is closed first, so only the TCP connection is live.
		disconnectLan(standIn);
		Process server = ProgramFx.standIn(List.of("tcp", "7106"));
		try {
			run(() -> {
				main.actionBtnRemote();
				for (String[] field : new String[][] {{"editMac", "02-1A-2B-3C-4D-5E"}, {"editAccount", "1A2B"},
						{"editUrl", "127.0.0.1"}, {"editPort", "7106"}, {"editPsw", "1234"}})
					((TextField) Main.stageTcpDialog.getScene().lookup("#" + field[0])).setText(field[1]);
				Main.tcpDialogController.actionBtnConnect();
			});
			until(Comm::isConnected);
			act(() -> {});
			assertTrue(fx(() -> main.titledPaneStatLocalConn.isVisible() && main.radioButtonStatLocalConnAlways.isSelected()));
			act(main.toggleButtonStatLocalConn4::fire);
			act(main::actionBtnRead);
			assertTrue(fx(main.radioButtonStatLocalConnUntil::isSelected));
			assertTrue(fx(main.radioButtonStatLocalConnUntil::getText).matches(".* \\d{4}/\\d\\d/\\d\\d - \\d\\d:\\d\\d:\\d\\d"));
			act(main.radioButtonStatLocalConnNot::fire);
			act(main::actionBtnRead);
			assertTrue(fx(main.radioButtonStatLocalConnNot::isSelected));
		} finally {
			// The remote link is dropped and the server process ended, then a new LAN connection
			// replaces standIn, so the other tests and stop find a live one whatever the order.
			run(main::actionBtnRemote);
			until(() -> !Main.tcpCom.isConnected());
			server.destroy();
			standIn = connectLan();
		}
	}
}
