/*
 * Checks the event log tab in two ways. End to end, it uses two panel processes started once for
 * the class: one answers over UDP, the other over TCP on port 7130 as version V5.40. The
 * end-to-end tests connect, call read to set order and quantity and press Read, then compare the
 * table rows. The direct tests load a fresh LogController, begin a read, empty the command queue
 * with queued and feed replies to handleLogxReg or handleLogReg. They check which request gets
 * queued next and when the pane is enabled again.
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
import application.TcpCom;
import application.UdpCom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import util.AppCfg;

// Newer panel (LOGX) on the LAN, older one (legacy LOG) behind the server stand-in.
class EventLogTest {
	private static Process lanPanel, server;
	private static final ResourceBundle strings = ResourceBundle.getBundle("res.strings", new Locale("pt", "BR"));

	@BeforeAll
	static void start() throws Exception {
		ProgramFx.start();
		lanPanel = ProgramFx.standIn(List.of("udp"));
		server = ProgramFx.standIn(List.of("tcp", "7130"), "version=V5.40");
	}

	@AfterAll
	static void stop() throws Exception {
		// Both processes are destroyed first and then waited for.
		lanPanel.destroy();
		server.destroy();
		lanPanel.waitFor();
		server.waitFor();
	}

	private static LogController log() {
		return Main.logController;
	}

	/** Reads as the Read button does on the log tab, with the given order and quantity (0 = all). */
	private static void read(boolean oldFirst, int qty) throws Exception {
		fx(() -> {
			MainController main = Main.mainController;
			main.tabPaneMain.getSelectionModel().select(main.tabLog);
			(oldFirst ? log().radioButtonOrderOld : log().radioButtonOrderNew).setSelected(true);
			(qty > 0 ? log().radioButtonQtySpecific : log().radioButtonQtyAll).setSelected(true);
			// The quantity text is written even for 0, when All is the choice.
			log().textFieldQtySpecific.setText(String.valueOf(qty));
			main.actionBtnRead();
			return null;
		});
		// A read disables the log pane, so its re-enabling is how read sees the end of a read.
		until(() -> !log().anchorPaneLog.isDisable());
	}

	private static List<LogController.LogReg> rows() throws Exception {
		// Copies the items so the list the test holds does not change with later reads.
		return fx(() -> new ArrayList<>(log().tableViewLog.getItems()));
	}

	@Test
	void lanReadsNewestAndOldestUpToTheQuantityAndTheEraseEmptiesThePanelLog() throws Exception {
		LanSession.connect();

		// With no quantity set, all eight records come back newest first. The last row is the
		// oldest and carries the user-disarm description.
		read(false, 0);
		List<LogController.LogReg> all = rows();
		assertEquals(8, all.size());
		assertEquals("1627", all.get(0).getColEvent());
		assertEquals(new LogController.LogReg("0008", "2025/01/10 - 08:00:05", "1A2B", "1401", strings.getString("usuario_desarme"),
				"1", "1", "Ethernet", "2025/01/10 - 08:00:07"), all.get(7));
		until(() -> log().labelTotal.getText().equals("8"));

		// Oldest first with quantity 3 gives the first three records, starting at sequence 0001.
		read(true, 3);
		List<LogController.LogReg> oldest = rows();
		assertEquals(List.of("1401", "3403", "1130"), oldest.stream().map(LogController.LogReg::getColEvent).toList());
		assertEquals("0001", oldest.get(0).getColSeq());

		// runLater is used because the erase asks in a dialog first. OK is pressed on the dialog's
		// own button once it shows.
		Platform.runLater(Main.mainController::actionBtnAdvLogDel);
		until(() -> Main.stageAlertDialog.isShowing());
		fx(() -> {
			((Button) Main.stageAlertDialog.getScene().lookup("#btnOk")).fire();
			return null;
		});
		// The table empties after the erase, a new read finds nothing, and the total turns 0.
		until(() -> log().tableViewLog.getItems().isEmpty());
		read(false, 0);
		assertTrue(rows().isEmpty());
		until(() -> log().labelTotal.getText().equals("0"));

		// Disconnects so later tests start with no LAN link.
		fx(() -> {
			Main.mainController.actionBtnLocal();
			return null;
		});
		until(() -> !UdpCom.isConnected());
	}

	@Test
	void olderPanelBehindTheServerAnswersTheLegacyLogAndANewConnectionClearsIt() throws Exception {
		fx(() -> {
			// Opens the remote dialog, fills MAC, account, host, port and password by field id,
			// then connects to the process on port 7130.
			Main.mainController.actionBtnRemote();
			for (String[] field : new String[][] {{"editMac", "02-1A-2B-3C-4D-5E"}, {"editAccount", "1A2B"}, {"editUrl", "127.0.0.1"},
					{"editPort", "7130"}, {"editPsw", "1234"}})
				((TextField) Main.stageTcpDialog.getScene().lookup("#" + field[0])).setText(field[1]);
			Main.tcpDialogController.actionBtnConnect();
			return null;
		});
		// The connection is ready once the password is accepted and the label shows V5.40, which
		// selects the V5 model.
		until(() -> TcpCom.isPswAccepted() && Main.mainController.labelModVer.getText().contains("V5.40"));
		assertEquals(Comm.Model.SMARTALARM32_V5, Comm.getModel());

		read(false, 0);
		List<LogController.LogReg> all = rows();
		assertEquals(8, all.size());
		assertEquals("1627", all.get(0).getColEvent());
		LogController.LogReg last = all.get(7);
		// Only five fields are compared. The send-time column stays blank for these records.
		assertEquals(List.of("0008", "2025/01/10 - 08:00:05", "1401", "1", "Ethernet"),
				List.of(last.getColSeq(), last.getColTsEvent(), last.getColEvent(), last.getColZoneOrUser(), last.getColInterface()));
		assertTrue(last.getColTsTxd().isBlank());

		// The first call here ends the remote link, and the rows stay.
		fx(() -> {
			Main.mainController.actionBtnRemote();
			return null;
		});
		until(() -> !Main.tcpCom.isConnected());
		assertEquals(8, rows().size());
		// Pressing Remote again, to start a new connection, clears the table. The dialog is closed
		// right away.
		fx(() -> {
			Main.mainController.actionBtnRemote();
			Main.stageTcpDialog.close();
			return null;
		});
		assertTrue(rows().isEmpty());
	}

	@Test
	void columnOrderWidthsAndReadChoicesComeBackAfterARestart() throws Exception {
		// Reorders the live columns, widens the description column and sets the read choices, then
		// saves and reloads the settings. A second log view loaded afterwards must take all of
		// them over.
		LogController restarted = fx(() -> {
			LogController live = log();
			live.tableViewLog.getColumns().setAll(List.of(live.colEvent, live.colTsEvent, live.colAccount, live.colDesc,
					live.colZoneOrUser, live.colPart, live.colInterface, live.colTsTxd, live.colSeq));
			live.colDesc.setPrefWidth(250);
			live.radioButtonOrderOld.setSelected(true);
			live.radioButtonQtySpecific.setSelected(true);
			live.textFieldQtySpecific.setText("5");
			AppCfg.writeProperties();
			AppCfg.initObjectAndHandleCommandLineArgs(new String[] {});
			FXMLLoader loader = new FXMLLoader(getClass().getResource("/view/Log.fxml"), strings);
			loader.load();
			return loader.getController();
		});
		fx(() -> {
			assertEquals("312456780", restarted.getColumnOrder());
			assertEquals(List.of("colEvent", "colTsEvent", "colAccount"),
					restarted.tableViewLog.getColumns().subList(0, 3).stream().map(TableColumn::getId).toList());
			assertEquals(250, restarted.colDesc.getPrefWidth());
			assertTrue(restarted.radioButtonOrderOld.isSelected());
			assertTrue(restarted.radioButtonQtySpecific.isSelected());
			assertEquals("5", restarted.textFieldQtySpecific.getText());
			// With All selected while 5 is typed, getReadQty returns -5: the typed value with a
			// minus sign.
			log().radioButtonQtyAll.setSelected(true);
			assertEquals("-5", log().getReadQty());
			return null;
		});
	}

	/** A log view as loaded at start, with a read begun (its first request taken off the queue). */
	private static LogController freshReading(int qty) throws Exception {
		return fx(() -> {
			FXMLLoader loader = new FXMLLoader(EventLogTest.class.getResource("/view/Log.fxml"), strings);
			loader.load();
			LogController c = loader.getController();
			c.radioButtonOrderNew.setSelected(true);
			(qty > 0 ? c.radioButtonQtySpecific : c.radioButtonQtyAll).setSelected(true);
			c.textFieldQtySpecific.setText(String.valueOf(qty));
			c.readLog();
			// Removes the first request so later checks see only what the record handling queues.
			queued();
			return c;
		});
	}

	/** The commands waiting to be sent, taken off the queue. */
	private static List<String> queued() {
		List<String> out = new ArrayList<>();
		// Takes each command with EXTRACT and removes it with DELETE until EXTRACT gives null. The
		// first six characters and the last one are cut, so a queued [T001 LOGX STAT] gives LOGX
		// STAT.
		for (String cmd; (cmd = Comm.cmd(Comm.Action.EXTRACT, "", 0).strCmd) != null; Comm.cmd(Comm.Action.DELETE, "", 0))
			out.add(cmd.substring(6, cmd.length() - 1));
		return out;
	}

	@Test
	void logxRecordsGiveTheirFieldsAndTheReadStopsAtTheQuantityOrTheEndMark() throws Exception {
		LogController c = freshReading(4);
		fx(() -> {
			// With quantity 4, a reply of three records keeps the pane disabled and queues LOGX
			// NEW 4 for more.
			c.handleLogxReg(new ArrayList<>(List.of("NEW", "1", "6780D3851A2B1401000101456780D387",
					"6781D40D1A2B3130000A0C47FFFFFFFF", "6781D40D1A2B1130000201356781D40F")));
			assertTrue(c.anchorPaneLog.isDisable());
			assertEquals(List.of("LOGX NEW 4"), queued());
			// The fourth record reaches the quantity. The read ends with the pane and Save enabled
			// and LOGX STAT queued.
			c.handleLogxReg(new ArrayList<>(List.of("NEW", "4", "6781D40D1A2B1130000201206781D40F")));
			assertFalse(c.anchorPaneLog.isDisable());
			assertFalse(c.buttonSave.isDisable());
			assertEquals(List.of("LOGX STAT"), queued());
			List<LogController.LogReg> rows = c.tableViewLog.getItems();
			assertEquals(List.of("Ethernet", "GPRS", "???", " "), rows.stream().map(LogController.LogReg::getColInterface).toList());
			assertEquals(new LogController.LogReg("0002", "2025/01/11 - 02:14:37", "1A2B", "3130",
					strings.getString("restauracao") + strings.getString("disparo_de_zona"), "10", "12", "GPRS", "                     "), rows.get(1));
			assertEquals("2025/01/10 - 08:00:07", rows.get(0).getColTsTxd());

			// A STAT reply fills the total, use and pending labels. DEL OK empties the table.
			c.handleLogxReg(new ArrayList<>(List.of("STAT", "Tot=12", "uso=1%", "Pend=3")));
			assertEquals(List.of("12", "1%", "3"), List.of(c.labelTotal.getText(), c.labelUse.getText(), c.labelPend.getText()));
			c.handleLogxReg(new ArrayList<>(List.of("DEL OK")));
			assertTrue(rows.isEmpty());
			return null;
		});
		LogController all = freshReading(0);
		fx(() -> {
			// When reading all, the record starting with FFFFFFFF ends the read, leaving just one
			// row.
			all.handleLogxReg(new ArrayList<>(List.of("OLD", "1", "6780D3851A2B1401000101456780D387", "FFFFFFFF000000000000000000000000")));
			assertFalse(all.anchorPaneLog.isDisable());
			assertEquals(1, all.tableViewLog.getItems().size());
			assertEquals(List.of("LOGX STAT"), queued());
			return null;
		});
	}

	@Test
	void legacyRecordsGiveTheirFieldsAndAZeroOrAllOnesTimeEndsTheRead() throws Exception {
		LogController c = freshReading(0);
		fx(() -> {
			// Three records leave the read open and queue LOG 4. The zero-time record in the
			// second reply ends it with nothing queued.
			c.handleLogReg("[1736496005 1A2B 1401 0001 01 01][1736561677 1A2B 3130 000A 0C 02][1736561677 1A2B 1130 0002 01 04]");
			assertTrue(c.anchorPaneLog.isDisable());
			assertEquals(List.of("LOG 4"), queued());
			c.handleLogReg("[1736561677 1A2B 1130 0002 01 08][1736561677 1A2B 1130 0002 01 03][0000000000 0000 0000 0000 00 00]");
			assertFalse(c.anchorPaneLog.isDisable());
			assertTrue(queued().isEmpty());
			List<LogController.LogReg> rows = c.tableViewLog.getItems();
			assertEquals(List.of("Ethernet", "GPRS", "Wi-Fi", "DTMF", "???"), rows.stream().map(LogController.LogReg::getColInterface).toList());
			LogController.LogReg second = rows.get(1);
			assertEquals(List.of("0002", "2025/01/11 - 02:14:37", "3130", "10", "12"),
					List.of(second.getColSeq(), second.getColTsEvent(), second.getColEvent(), second.getColZoneOrUser(), second.getColPart()));
			return null;
		});
		LogController ones = freshReading(0);
		fx(() -> {
			// An all-FF record ends the read the same way, keeping only the row before it.
			ones.handleLogReg("[1736496005 1A2B 1401 0001 01 01][4294967295 FFFF FFFF FFFF FF FF]");
			assertFalse(ones.anchorPaneLog.isDisable());
			assertEquals(1, ones.tableViewLog.getItems().size());
			return null;
		});
	}
}
