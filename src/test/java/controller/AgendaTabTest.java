package controller;

import static application.ProgramFx.fx;
import static application.ProgramFx.until;
import static controller.StatusTabTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Main;
import application.ProgramFx;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import util.AppCfg;
import util.TabPaneIdx;

// Scheduling tab of a panel with schedules (the stand-in's own model and version) and the holiday
// list window opened from it, connected over LAN.
class AgendaTabTest {
	/**
	 * Expected labels come from the pt-BR bundle.
	 */
	private static final ResourceBundle strings = ResourceBundle.getBundle("res.strings", new Locale("pt", "BR"));
	private static Process standIn;
	private static AgendaController a;

	@BeforeAll
	static void connectAndOpenTheTab() throws Exception {
		ProgramFx.start();
		a = Main.agendaController;
		standIn = ProgramFx.standIn(List.of("udp"));
		LanSession.connect();
		// Auto update is turned on before the tab is selected. The wait that follows expects the
		// list already filled, with three entries and free slot 4.
		AppCfg.setAgendaAutoUpdate(true);
		run(() -> Main.mainController.tabPaneMain.getSelectionModel().select(TabPaneIdx.AGENDAMENTO.ordinal()));
		until(() -> rows().size() == 4 && rows().get(3).equals("4 Stat:LIV"));
		// the PGM list is the panel's device list (smart plugs and switches)
		run(a::actionButtonAgendaRefreshPgm);
		until(() -> a.comboBoxAgendaPgm.getItems().equals(List.of("4 - Plg - Lamp", "5 - Int - Garden")));
	}

	@AfterAll
	static void disconnect() throws Exception {
		LanSession.disconnect();
		standIn.destroy();
	}

	private static ObservableList<String> rows() {
		return a.listViewAgenda.getItems();
	}

	/**
	 * Clearing first turns the select into a change even when the index is already selected, so
	 * the selection listeners fire.
	 */
	private static void select(ListView<String> list, int i) throws Exception {
		run(() -> {
			list.getSelectionModel().clearSelection();
			list.getSelectionModel().select(i);
		});
	}

	/**
	 * Month and day are combo indices counted from 0. Entry 3 shows 11/23 and is stored as Mes:12
	 * Dia:24.
	 */
	private static String yearly() throws Exception {
		return fx(() -> a.comboBoxAgendaAnualMes.getSelectionModel().getSelectedIndex() + "/"
				+ a.comboBoxAgendaAnualDia.getSelectionModel().getSelectedIndex() + " " + a.textFieldAgendaTime.getText() + " "
				+ a.comboBoxAgendaPgm.getValue());
	}

	private static boolean writeOff() throws Exception {
		return fx(Main.mainController.btnWrite::isDisable);
	}

	/**
	 * The delete is posted without waiting for it, so this thread can wait for the confirmation
	 * dialog and press OK.
	 */
	private static void confirm(Runnable delete) throws Exception {
		Platform.runLater(delete);
		until(Main.stageAlertDialog::isShowing);
		run(Main.alertDialogController::actionBtnOk);
	}

	@Test
	void scheduleSelectEditWriteReadBackDeleteAndNew() throws Exception {
		assertEquals(strings.getString("agendamento"), fx(Main.mainController.tabAgendamento::getText));
		assertSame(a.splitPaneAgenda, fx(Main.mainController.tabAgendamento::getContent));
		// Entry 3 is a yearly entry that switches PGM 4 on.
		select(a.listViewAgenda, 2);
		assertTrue(fx(() -> a.radioButtonAgendaAnual.isSelected() && a.radioButtonAgendaLigarPgm.isSelected()));
		assertEquals("11/23 19:00 4 - Plg - Lamp", yearly());
		run(() -> {
			a.textFieldAgendaTime.setText("19:30");
			a.radioButtonAgendaPulsarPgm.setSelected(true);
			a.comboBoxAgendaPgm.getSelectionModel().select(1);
		});
		assertFalse(writeOff());
		run(Main.mainController::actionBtnWrite);
		// Pulse is written as Acao:5 and the Garden device as PGM:5; month and day stay as they
		// were.
		until(() -> rows().get(2).equals(
				"3 Stat:OK Hora:19:30 Freq:1 Feriado:0 Mes:12 Dia:24 DDS:------- Acao:5 Part:------ PGM:5 Desc:\"Lamp on\""));

		select(a.listViewAgenda, 1);
		assertTrue(fx(() -> a.checkBoxAgendaFeriados.isSelected() && !a.checkBoxAgendaDom.isSelected() && a.checkBoxAgendaSeg.isSelected()));
		confirm(a::actionButtonAgendaDelete);
		until(() -> rows().get(1).equals("2 Stat:DEL"));
		// A row already marked deleted leaves the delete button disabled.
		assertTrue(fx(a.buttonAgendaDelete::isDisable));

		// a new entry in the free slot; partition actions still carry PGM 1
		select(a.listViewAgenda, 3);
		run(() -> {
			a.textFieldAgendaDesc.setText("Weekend");
			a.textFieldAgendaTime.setText("09:00");
			a.radioButtonAgendaMensal.setSelected(true);
			a.comboBoxAgendaMensalDia.getSelectionModel().select(14);
			a.radioButtonAgendaArmarStay.setSelected(true);
			a.checkBoxAgendaP2.setSelected(true);
		});
		run(Main.mainController::actionBtnWrite);
		// Writing into the free slot adds the next free slot, so the list grows to five rows.
		until(() -> rows().size() == 5 && rows().get(4).equals("5 Stat:LIV"));
		// Monthly is Freq:2, and day index 14 is Dia:15. Stay arm is Acao:6, and partition 2 shows
		// as -2----.
		assertEquals("4 Stat:OK Hora:09:00 Freq:2 Feriado:0 Mes:1 Dia:15 DDS:------- Acao:6 Part:-2---- PGM:1 Desc:\"Weekend\"",
				fx(() -> rows().get(3)));

		// A fresh read from the panel reloads every row, and the edits above survive it.
		run(Main.mainController::actionBtnRead);
		until(() -> rows().size() == 5);
		assertEquals("2 Stat:DEL", fx(() -> rows().get(1)));
		select(a.listViewAgenda, 2);
		assertEquals("11/23 19:30 5 - Int - Garden", yearly());
		select(a.listViewAgenda, 3);
		assertTrue(fx(() -> a.radioButtonAgendaMensal.isSelected() && a.radioButtonAgendaArmarStay.isSelected() && a.checkBoxAgendaP2.isSelected()));
		assertEquals(14, fx(a.comboBoxAgendaMensalDia.getSelectionModel()::getSelectedIndex));
	}

	@Test
	void writeNeedsTimeDescriptionAndWhatFrequencyAndActionAskFor() throws Exception {
		select(a.listViewAgenda, 0);
		assertFalse(writeOff());
		// The time needs two-digit hours 00 to 23 and minutes 00 to 59. Each of these disables
		// write, including 7:30 without a leading zero and the empty field.
		for (String t : new String[] {"24:00", "12:60", "7:30", "ab:cd", ""}) {
			run(() -> a.textFieldAgendaTime.setText(t));
			assertTrue(writeOff(), t);
		}
		run(() -> a.textFieldAgendaTime.setText("23:59"));
		assertFalse(writeOff());
		// The description may hold at most 40 characters.
		run(() -> a.textFieldAgendaDesc.setText("x".repeat(41)));
		assertTrue(writeOff());
		run(() -> a.textFieldAgendaDesc.setText("x".repeat(40)));
		assertFalse(writeOff());
		run(() -> {
			for (CheckBox c : List.of(a.checkBoxAgendaDom, a.checkBoxAgendaSeg, a.checkBoxAgendaTer, a.checkBoxAgendaQua,
					a.checkBoxAgendaQui, a.checkBoxAgendaSex, a.checkBoxAgendaSab)) c.setSelected(false);
		});
		// With weekday frequency, at least one day must be ticked.
		assertTrue(writeOff());
		run(() -> a.checkBoxAgendaQua.setSelected(true));
		assertFalse(writeOff());
		// With a partition action, at least one partition must be ticked.
		run(() -> a.checkBoxAgendaP1.setSelected(false));
		assertTrue(writeOff());
		run(() -> a.radioButtonAgendaDesligarPgm.setSelected(true));
		// A PGM action disables the partition grid and needs a PGM chosen.
		assertTrue(fx(() -> Main.mainController.btnWrite.isDisable() && a.gridPaneAgendaParticoes.isDisable() && !a.comboBoxAgendaPgm.isDisable()));
		run(() -> a.comboBoxAgendaPgm.getSelectionModel().select(0));
		assertFalse(writeOff());
		run(() -> a.radioButtonAgendaAnual.setSelected(true));
		// Yearly disables the weekday grid and needs a month and day. Index 1 with 28 is 29
		// February, which is accepted.
		assertTrue(fx(() -> Main.mainController.btnWrite.isDisable() && a.gridPaneAgendaDiaSemana.isDisable()));
		run(() -> {
			a.comboBoxAgendaAnualMes.getSelectionModel().select(1);
			a.comboBoxAgendaAnualDia.getSelectionModel().select(28);
		});
		assertFalse(writeOff());
		run(() -> a.radioButtonAgendaFeriados.setSelected(true));
		// Holiday frequency needs nothing more and disables the holiday check box.
		assertTrue(fx(() -> !Main.mainController.btnWrite.isDisable() && a.checkBoxAgendaFeriados.isDisable()));
	}

	@Test
	void holidayListReadWriteEditDeleteAndReadBack() throws Exception {
		FeriadoListController f = Main.feriadoListController;
		ListView<String> list = f.listViewFeriado;
		Platform.runLater(a::actionButtonAgendaListaFeriados);
		// Two stored holidays and free slot 3 fill the list.
		until(() -> list.getItems().size() == 3 && list.getItems().get(2).equals("3 Stat:LIV"));
		assertEquals(MessageFormat.format(strings.getString("registros_encontrados"), 2), fx(f.labelStatus::getText));
		// day and month must make a date of the month: 30 February and 31 April are refused
		select(list, 2);
		run(() -> {
			f.textFieldDesc.setText("Tiradentes");
			f.comboBoxMonth.getSelectionModel().select(1);
			f.comboBoxDay.getSelectionModel().select(29);
		});
		// Month index 1 with day index 29 is 30 February. Day index 28, 29 February, is accepted,
		// and month index 3 with day index 30 is 31 April.
		assertTrue(fx(f.buttonWrite::isDisable));
		run(() -> f.comboBoxDay.getSelectionModel().select(28));
		assertFalse(fx(f.buttonWrite::isDisable));
		run(() -> {
			f.comboBoxMonth.getSelectionModel().select(3);
			f.comboBoxDay.getSelectionModel().select(30);
		});
		assertTrue(fx(f.buttonWrite::isDisable));
		run(() -> f.comboBoxDay.getSelectionModel().select(20));
		// Day index 20 in month index 3 is stored as Mes:4 Dia:21, and the free slot moves on to
		// 4.
		run(f::actionBtnWrite);
		until(() -> list.getItems().size() == 4 && list.getItems().get(3).equals("4 Stat:LIV"));
		assertEquals("3 Stat:OK Mes:4 Dia:21 Desc:\"Tiradentes\"", fx(() -> list.getItems().get(2)));

		// accents are dropped from the description written
		select(list, 0);
		run(() -> f.textFieldDesc.setText("Confraterniza\u00e7\u00e3o"));
		run(f::actionBtnWrite);
		until(() -> list.getItems().get(0).equals("1 Stat:OK Mes:1 Dia:1 Desc:\"Confraternizacao\""));

		select(list, 1);
		// The delete goes through the confirmation dialog, as in confirm above.
		confirm(f::actionBtnDelete);
		until(() -> list.getItems().get(1).equals("2 Stat:DEL"));
		run(f::actionBtnReadAll);
		// A full read returns the same four rows, so the panel stored every edit.
		until(() -> list.getItems().size() == 4);
		assertEquals(List.of("1 Stat:OK Mes:1 Dia:1 Desc:\"Confraternizacao\"", "2 Stat:DEL", "3 Stat:OK Mes:4 Dia:21 Desc:\"Tiradentes\"",
				"4 Stat:LIV"), fx(() -> List.copyOf(list.getItems())));
		// Closing the window leaves later tests without it open.
		run(Main.stageFeriadoList::close);
	}
}
