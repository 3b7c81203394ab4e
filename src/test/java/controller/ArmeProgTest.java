package controller;

import static application.ProgramFx.fx;
import static application.ProgramFx.until;
import static controller.StatusTabTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Main;
import application.ProgramFx;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import util.TabPaneIdx;

// Scheduling tab of an older panel (V5.10, no schedules): the programmed arm/disarm grid, one
// parameter per weekday (arm C101..C107, disarm C108..C10E: minutes of the day plus one bit per
// partition from bit 16), and the calendar (exception) list window opened from it.
class ArmeProgTest {
	private static final ResourceBundle strings = ResourceBundle.getBundle("res.strings", new Locale("pt", "BR"));
	private static Process standIn;
	private static ArmeProgController p;

	@BeforeAll
	static void connectAndOpenTheTab() throws Exception {
		ProgramFx.start();
		// Values below pack minutes and partition bits. 66960 is 65536 + 1424, partition 1 at
		// 23:44; 197100 is 3 × 65536 + 492, partitions 1 and 2 at 08:12. 1500 minutes lies past
		// the day's 1440.
		p = Main.armeProgController;
		// Monday 23:44 on partition 1 / 08:12 on 1 and 2, Tuesday a time past the day's end, Saturday 10:00
		standIn = ProgramFx.standIn(List.of("udp"), "version=V5.10", "par.C1020000=66960", "par.C1090000=197100",
				"par.C1030000=1500", "par.C1070000=600");
		// Tab 0 is selected before connecting, so selecting the scheduling tab afterwards is a
		// real change of tab.
		run(() -> Main.mainController.tabPaneMain.getSelectionModel().select(0));
		LanSession.connect();
		run(() -> Main.mainController.tabPaneMain.getSelectionModel().select(TabPaneIdx.AGENDAMENTO.ordinal()));
		// Monday's arm time and Saturday's disarm time showing their values mark the read as done.
		until(() -> p.editArmeProgSeg.getText().equals("23:44") && p.editDesarmeProgSab.getText().equals("00:00"));
	}

	@AfterAll
	static void disconnect() throws Exception {
		LanSession.disconnect();
		standIn.destroy();
	}

	/**
	 * Gives one weekday as text: arm time, one mark per partition, disarm time, one mark per
	 * partition. Index 0 is Sunday, so 1 is Monday.
	 */
	private static String row(int dow) throws Exception {
		return fx(() -> {
			StringBuilder s = new StringBuilder(p.editArmeProg[dow].getText() + " ");
			for (CheckBox c : p.cbArmeProg[dow]) s.append(c.isSelected() ? '1' : '-');
			s.append(" ").append(p.editDesarmeProg[dow].getText()).append(" ");
			for (CheckBox c : p.cbDesarmeProg[dow]) s.append(c.isSelected() ? '1' : '-');
			return s.toString();
		});
	}

	@Test
	void gridReadCopyPasteWriteAndReadBack() throws Exception {
		// On this version the tab is titled arme_programado, and the grid can be written right
		// away.
		assertEquals(strings.getString("arme_programado"), fx(Main.mainController.tabAgendamento::getText));
		assertFalse(fx(Main.mainController.btnWrite::isDisable));
		assertEquals("23:44 1----- 08:12 11----", row(1));
		// Tuesday's 1500 minutes is not a time of day and shows as 00:00 with no partitions.
		assertEquals("00:00 ------ 00:00 ------", row(2));
		assertEquals("10:00 ------ 00:00 ------", row(6));
		run(p.btnArmeProgCopiarSeg::fire);
		// Monday copied and pasted on Wednesday makes the two rows equal.
		run(p.btnArmeProgColarQua::fire);
		assertEquals(row(1), row(3));
		run(() -> {
			p.cbDesarmeProg[3][5].setSelected(true);
			p.editArmeProgSex.setText("07:05");
			p.cbArmeProg[5][2].setSelected(true);
			// a day with a time that is not one is neither copied nor written
			p.editArmeProgSab.setText("25:00");
		});
		// Saturday's 25:00 disables its copy button.
		assertTrue(fx(p.btnArmeProgCopiarSab::isDisable));
		run(Main.mainController::actionBtnWrite);
		run(Main.mainController::actionBtnRead);
		// Saturday comes back as 10:00, the panel's value, because its invalid row was not
		// written.
		until(() -> p.editDesarmeProgSab.getText().equals("00:00") && p.editArmeProgSab.getText().equals("10:00"));
		// Wednesday keeps Monday's values plus disarm partition 6 ticked above.
		assertEquals("23:44 1----- 08:12 11---1", row(3));
		assertEquals("07:05 --1--- 00:00 ------", row(5));
		assertEquals("23:44 1----- 08:12 11----", row(1));
	}

	@SuppressWarnings("unchecked")
	@Test
	void calendarListReadWriteDeleteAndReadBack() throws Exception {
		CalendarListController c = Main.calendarListController;
		Scene s = Main.stageCalendarList.getScene();
		// The window's controls are found by id in its scene.
		ListView<String> list = (ListView<String>) s.lookup("#listViewCalendar");
		ComboBox<String> month = (ComboBox<String>) s.lookup("#comboBoxMonth"), day = (ComboBox<String>) s.lookup("#comboBoxDay");
		TextField arme = (TextField) s.lookup("#editArme"), desarme = (TextField) s.lookup("#editDesarme");
		Button write = (Button) s.lookup("#btnWrite");
		Platform.runLater(p::actionBtnArmeProgExceptionList);
		until(() -> list.getItems().size() == 2 && list.getItems().get(1).equals("2 Stat:LIV"));
		// The first exception fills the fields, with the day as text and the month as index plus
		// one.
		assertEquals("Year end 31/12 23:00 08:00", fx(() -> c.editDesc.getText() + " " + day.getValue() + "/"
				+ (month.getSelectionModel().getSelectedIndex() + 1) + " " + arme.getText() + " " + desarme.getText()));

		run(() -> {
			list.getSelectionModel().select(1);
			c.editDesc.setText("Carnaval");
			month.getSelectionModel().select(3);
			day.getSelectionModel().select(30);
		});
		// 31 April is refused; a partition without a time too; no time and no partition is 00:00
		assertTrue(fx(write::isDisable));
		// Day index 3 is 4 April; it is accepted and stored as Data:04/04.
		run(() -> day.getSelectionModel().select(3));
		assertFalse(fx(write::isDisable));
		// Once arm partition 2 is ticked, an arm time is required: 24:00 is refused and 21:30
		// accepted.
		run(((CheckBox) s.lookup("#cbArme2"))::fire);
		assertTrue(fx(write::isDisable));
		run(() -> arme.setText("24:00"));
		assertTrue(fx(write::isDisable));
		run(() -> arme.setText("21:30"));
		assertFalse(fx(write::isDisable));
		run(c::actionBtnWrite);
		until(() -> list.getItems().size() == 3 && list.getItems().get(2).equals("3 Stat:LIV"));
		assertEquals("2 Stat:OK Data:04/04 Ha:21:30 Pa:-2---- Hd:00:00 Pd:------ Desc:\"Carnaval\"", fx(() -> list.getItems().get(1)));

		run(() -> list.getSelectionModel().select(0));
		// The delete is posted without waiting, so the confirmation dialog can be answered from
		// this thread.
		Platform.runLater(c::actionBtnDelete);
		until(Main.stageAlertDialog::isShowing);
		run(Main.alertDialogController::actionBtnOk);
		until(() -> list.getItems().get(0).equals("1 Stat:DEL"));
		// reading again with a row selected clears the list without an error
		Throwable[] thrown = new Throwable[1];
		run(() -> {
			// A temporary handler catches into thrown any exception on the FX thread during the
			// read, and the old handler is restored afterwards.
			Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
			Thread.currentThread().setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
			list.getSelectionModel().select(1);
			c.actionBtnReadAll();
			Thread.currentThread().setUncaughtExceptionHandler(handler);
		});
		assertNull(thrown[0]);
		until(() -> list.getItems().size() == 3);
		assertEquals("2 Stat:OK Data:04/04 Ha:21:30 Pa:-2---- Hd:00:00 Pd:------ Desc:\"Carnaval\"", fx(() -> list.getItems().get(1)));
		// With row 1 deleted, only one record is counted.
		assertEquals(MessageFormat.format(strings.getString("registros_encontrados"), 1), fx(((Label) s.lookup("#lblStatus"))::getText));
		run(Main.stageCalendarList::close);
	}
}
