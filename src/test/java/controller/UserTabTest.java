/*
 * Tests the Users tab against a panel process over LAN, with slot 5 seeded through extra data.
 * Setup turns auto-update on, opens the tab, and waits until six entries are listed with the sixth
 * free. Each entry is one slot, "Idx=n ...", and select takes the zero-based list index, so
 * select(4) is Idx=5. Helpers run on the FX thread through run and fx; checks turns boxes into '1'
 * and '-', and writeOff reports whether Write is disabled, which is how each validation rule is
 * observed. The first test writes slots 2 and 6 and deletes slot 4, so the others use slots 1 and
 * 5, which it leaves alone.
 */
package controller;

import static application.ProgramFx.fx;
import static application.ProgramFx.until;
import static controller.StatusTabTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import application.Main;
import application.ProgramFx;
import java.util.List;
import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.scene.control.CheckBox;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import util.AppCfg;
import util.TabPaneIdx;

// Users tab against the stand-in panel, connected over LAN as LanConnectionTest does; slot 5 is
// seeded with permission strings that use '0' and other letters, a bad time and a short field.
class UserTabTest {
	private static Process standIn;
	private static UserController u;

	@BeforeAll
	static void connectAndOpenTheTab() throws Exception {
		ProgramFx.start();
		u = Main.userController;
		standIn = ProgramFx.standIn(List.of("udp"), "user.5=Stat=OK Flags=11110011 Priv=-------- Nome=\"Ana Maria\" Senha=12"
				+ " Armar=1x3-5-/D0T0Q0S/06:15/22:45 Desarmar=-2-4-6/-S-Q-S-/24:00/23:59 Pgm=12345/DSTQQSS/00:00/23:59 Panico=0-0-06");
		LanSession.connect();
		// auto-update: opening the tab reads the list by itself
		AppCfg.setUserAutoUpdate(true);
		fx(() -> {
			Main.mainController.tabPaneMain.getSelectionModel().select(TabPaneIdx.USER.ordinal());
			return null;
		});
		until(() -> items().size() == 6 && items().get(5).equals("Idx=6 Stat=LIV"));
	}

	@AfterAll
	static void disconnect() throws Exception {
		LanSession.disconnect();
		standIn.destroy();
	}

	private static ObservableList<String> items() {
		return u.listViewUser.getItems();
	}

	/**
	 * Clearing first makes select(i) a real selection change even when i is already selected, so
	 * the list's selection handling runs again and earlier edits in the form are not kept.
	 */
	private static void select(int i) throws Exception {
		run(() -> {
			u.listViewUser.getSelectionModel().clearSelection();
			u.listViewUser.getSelectionModel().select(i);
		});
	}

	/**
	 * fire toggles a check box and raises its action event, as a click does; a disabled box is
	 * left unchanged.
	 */
	private static void fire(CheckBox... boxes) throws Exception {
		run(() -> {
			for (CheckBox b : boxes) b.fire();
		});
	}

	private static boolean writeOff() throws Exception {
		return fx(Main.mainController.btnWrite::isDisable);
	}

	/**
	 * One character per box, in the order given: '1' for selected, '-' for not.
	 */
	private static String checks(CheckBox... boxes) throws Exception {
		return fx(() -> {
			StringBuilder s = new StringBuilder();
			for (CheckBox b : boxes) s.append(b.isSelected() ? '1' : '-');
			return s.toString();
		});
	}

	@Test
	void readSelectEditWriteReadBackWriteAFreeSlotAndDelete() throws Exception {
		// Firing twice shows the box writes to AppCfg in both directions.
		fire(u.checkBoxUserAutoUpdate);
		assertFalse(AppCfg.getUserAutoUpdate());
		fire(u.checkBoxUserAutoUpdate);
		assertTrue(AppCfg.getUserAutoUpdate());
		run(Main.mainController::actionBtnRead);
		until(() -> items().size() == 6 && items().get(5).equals("Idx=6 Stat=LIV"));
		// Index 2 is slot 3, which is expected to hold a deleted record.
		assertEquals("Idx=3 Stat=DEL", fx(() -> items().get(2)));
		select(1);
		assertEquals("Cleaner/5678", fx(() -> u.textFieldUserName.getText() + "/" + u.textFieldUserPsw.getText()));
		// The order is enabled, arm, disarm, PGM, panic, so only PGM is off for slot 2.
		assertEquals("111-1", checks(u.checkBoxUserEnabled, u.checkBoxUserArmar, u.checkBoxUserDesarmar, u.checkBoxUserPgm, u.checkBoxUserPanico));
		assertFalse(fx(u.buttonUserDelete::isDisable));
		// Turns on arm's date and time restriction, so the days and hours below are in force.
		fire(u.checkBoxUserArmarDataHora);
		assertEquals("-11111-", checks(u.checkBoxUserArmarDom, u.checkBoxUserArmarSeg, u.checkBoxUserArmarTer, u.checkBoxUserArmarQua,
				u.checkBoxUserArmarQui, u.checkBoxUserArmarSex, u.checkBoxUserArmarSab));
		assertEquals("08:00-18:00", fx(() -> u.textFieldUserArmarHourIni.getText() + "-" + u.textFieldUserArmarHourFin.getText()));
		run(() -> u.textFieldUserArmarHourIni.setText("25:00"));
		assertTrue(writeOff());
		assertTrue(fx(u.textFieldUserArmarHourIni::getStyle).contains("red"));
		run(() -> u.textFieldUserArmarHourIni.setText("07:30"));
		// Saturday and PGM were off and are now on.
		fire(u.checkBoxUserArmarSab, u.checkBoxUserPgm);
		run(() -> u.textFieldUserName.setText("Cleaner2"));
		assertFalse(writeOff());
		run(Main.mainController::actionBtnWrite);
		until(() -> items().get(1).contains("Nome=\"Cleaner2\""));
		run(Main.mainController::actionBtnRead);
		until(() -> items().size() == 6 && items().get(5).startsWith("Idx=6"));
		// Days are written as D S T Q Q S S, with '-' for off. Sunday stayed off and Saturday was
		// added, giving -STQQSS. The partitions 1----- and the end time 18:00 were not touched by
		// the test.
		assertTrue(fx(() -> items().get(1)).contains("Flags=111-1-11 Priv=-------- Nome=\"Cleaner2\" Senha=5678 Armar=1-----/-STQQSS/07:30/18:00"));
		select(1);
		assertEquals("07:30", fx(u.textFieldUserArmarHourIni::getText));
		assertEquals("11", checks(u.checkBoxUserArmarSab, u.checkBoxUserPgm));

		// a write into the last (free) slot reads the next slot after it
		select(5);
		// A free slot has no name or password, so Write starts disabled.
		assertTrue(writeOff());
		run(() -> {
			u.textFieldUserName.setText("Novo");
			u.textFieldUserPsw.setText("4321");
		});
		run(Main.mainController::actionBtnWrite);
		// After the write, the list is expected to gain Idx=7 as the new free entry.
		until(() -> items().size() == 7 && items().get(6).equals("Idx=7 Stat=LIV"));
		assertTrue(fx(() -> items().get(5)).startsWith("Idx=6 Stat=OK Flags=1-1-1-11 Priv=-------- Nome=\"Novo\" Senha=4321"));

		select(3);
		// The first round answers Cancel, and the check at the top of the second round shows the
		// record still OK; the second round answers OK.
		for (Runnable answer : new Runnable[] {Main.alertDialogController::actionBtnCancel, Main.alertDialogController::actionBtnOk}) {
			assertTrue(fx(() -> items().get(3)).startsWith("Idx=4 Stat=OK"));
			// runLater returns at once, so this thread can wait for the alert and answer it.
			Platform.runLater(u::actionButtonUserDelete);
			until(Main.stageAlertDialog::isShowing);
			run(answer);
			until(() -> !Main.stageAlertDialog.isShowing());
		}
		until(() -> items().get(3).equals("Idx=4 Stat=DEL"));
		// Once the record is deleted, the delete button is expected to be disabled.
		assertTrue(fx(u.buttonUserDelete::isDisable));
	}

	@Test
	void permissionStringsFillTheControlsAndAreWrittenBackInTheirOwnForm() throws Exception {
		select(4);
		assertEquals("Ana Maria/12", fx(() -> u.textFieldUserName.getText() + "/" + u.textFieldUserPsw.getText()));
		// The order is arm, arm restriction, disarm, disarm restriction, PGM, panic.
		assertEquals("1111-1", checks(u.checkBoxUserArmar, u.checkBoxUserArmarDataHora, u.checkBoxUserDesarmar,
				u.checkBoxUserDesarmarDataHora, u.checkBoxUserPgm, u.checkBoxUserPanico));
		// '-' and '0' are off, any other letter is on
		assertEquals("111-1-", checks(u.checkBoxUserArmarP1, u.checkBoxUserArmarP2, u.checkBoxUserArmarP3, u.checkBoxUserArmarP4,
				u.checkBoxUserArmarP5, u.checkBoxUserArmarP6));
		// Arm partitions 1x3-5- give 111-1-, and days D0T0Q0S give 1-1-1-1, position by position.
		assertEquals("1-1-1-1", checks(u.checkBoxUserArmarDom, u.checkBoxUserArmarSeg, u.checkBoxUserArmarTer, u.checkBoxUserArmarQua,
				u.checkBoxUserArmarQui, u.checkBoxUserArmarSex, u.checkBoxUserArmarSab));
		assertEquals("06:15-22:45", fx(() -> u.textFieldUserArmarHourIni.getText() + "-" + u.textFieldUserArmarHourFin.getText()));
		// Panico=0-0-06 has only '0' or '-' in its first five places and 6 last, giving -----1.
		assertEquals("-----1", checks(u.checkBoxUserPanicoP1, u.checkBoxUserPanicoP2, u.checkBoxUserPanicoP3, u.checkBoxUserPanicoP4,
				u.checkBoxUserPanicoP5, u.checkBoxUserPanicoP6));
		// a permission with a bad time (Desarmar) or of another length (Pgm) keeps the defaults
		assertEquals("1-----/1111111/00:00-23:59", checks(u.checkBoxUserDesarmarP1, u.checkBoxUserDesarmarP2, u.checkBoxUserDesarmarP3,
				u.checkBoxUserDesarmarP4, u.checkBoxUserDesarmarP5, u.checkBoxUserDesarmarP6) + "/" + checks(u.checkBoxUserDesarmarDom,
				u.checkBoxUserDesarmarSeg, u.checkBoxUserDesarmarTer, u.checkBoxUserDesarmarQua, u.checkBoxUserDesarmarQui,
				u.checkBoxUserDesarmarSex, u.checkBoxUserDesarmarSab) + "/" + fx(() -> u.textFieldUserDesarmarHourIni.getText() + "-"
				+ u.textFieldUserDesarmarHourFin.getText()));
		// Here and in the disarm check above, the defaults are partition 1 only, all seven days
		// and 00:00 to 23:59. Disarm has the end time 24:00, and the PGM partitions 12345 are five
		// characters long.
		assertEquals("1-----", checks(u.checkBoxUserPgmP1, u.checkBoxUserPgmP2, u.checkBoxUserPgmP3, u.checkBoxUserPgmP4,
				u.checkBoxUserPgmP5, u.checkBoxUserPgmP6));

		// "select all" ticks and clears the six arm partitions
		CheckBox selAll = fx(() -> (CheckBox) Main.stageMain.getScene().lookup("#checkBoxUserArmarSelAll"));
		fire(selAll);
		assertEquals("111111", checks(u.checkBoxUserArmarP1, u.checkBoxUserArmarP2, u.checkBoxUserArmarP3, u.checkBoxUserArmarP4,
				u.checkBoxUserArmarP5, u.checkBoxUserArmarP6));
		// With the arm section on and all its partitions cleared, Write must be disabled.
		fire(selAll);
		assertTrue(writeOff());
		// Select all gives 111111 and P4 clears one, giving 123-56. Dom turns the days 1-1-1-1
		// into --T-Q-S. Disarm gains partition 4 (1--4--) and loses Friday (DSTQQ-S).
		fire(selAll, u.checkBoxUserArmarP4, u.checkBoxUserArmarDom, u.checkBoxUserDesarmarP4, u.checkBoxUserDesarmarSex);
		run(Main.mainController::actionBtnWrite);
		// The record is written with '-' where the seeded flags had '0', and PGM is written in
		// full from its defaults instead of the seeded 12345 form.
		until(() -> items().get(4).equals("Idx=5 Stat=OK Flags=1111--11 Priv=-------- Nome=\"Ana Maria\" Senha=12"
				+ " Armar=123-56/--T-Q-S/06:15/22:45 Desarmar=1--4--/DSTQQ-S/00:00/23:59 Pgm=1-----/DSTQQSS/00:00/23:59 Panico=-----6"));
	}

	@Test
	void timeWindowIsCheckedOnlyWhenItsSectionAndRestrictionAreOn() throws Exception {
		// Slot 1 starts valid, so each change below is what turns Write off or on.
		select(0);
		assertFalse(writeOff());
		// Only two-digit HH:MM with hour 00 to 23 and minute 00 to 59 passes. Hour 24, minute 60,
		// a missing or other separator, a one-digit hour, empty text and letters all fail.
		for (String bad : new String[] {"24:00", "12:60", "1200", "12-00", "7:30", "", "ab:cd"}) {
			run(() -> u.textFieldUserDesarmarHourFin.setText(bad));
			assertTrue(writeOff(), bad);
		}
		for (String good : new String[] {"00:00", "23:59", "09:05"}) {
			run(() -> u.textFieldUserDesarmarHourFin.setText(good));
			assertFalse(writeOff(), good);
		}
		run(() -> u.textFieldUserDesarmarHourFin.setText("25:00"));
		assertTrue(writeOff());
		// With disarm off, the bad text stays in the field but no longer blocks writing; turning
		// disarm on again blocks it.
		fire(u.checkBoxUserDesarmar);
		assertEquals("25:00", fx(u.textFieldUserDesarmarHourFin::getText));
		assertFalse(writeOff());
		fire(u.checkBoxUserDesarmar);
		assertTrue(writeOff());
		// Firing the enabled box lifts the block as well.
		fire(u.checkBoxUserEnabled);
		assertFalse(writeOff());
	}

	@Test
	void eachEnabledSectionNeedsAPartitionAndADay() throws Exception {
		select(0);
		fire(u.checkBoxUserPgmP1, u.checkBoxUserPgmP2, u.checkBoxUserPgmP3, u.checkBoxUserPgmP4, u.checkBoxUserPgmP5, u.checkBoxUserPgmP6);
		// Write must go off and the partition grid turn red while the PGM section has no
		// partition.
		assertTrue(writeOff());
		assertTrue(fx(u.gridPaneUserPgmPart::getStyle).contains("red"));
		fire(u.checkBoxUserPgmP3);
		assertFalse(writeOff());
		fire(u.checkBoxUserArmarDom, u.checkBoxUserArmarSeg, u.checkBoxUserArmarTer, u.checkBoxUserArmarQua, u.checkBoxUserArmarQui,
				u.checkBoxUserArmarSex, u.checkBoxUserArmarSab);
		// All seven arm days toggled leaves the arm section without a day; switching that section
		// off then lifts the block.
		assertTrue(writeOff());
		fire(u.checkBoxUserArmar);
		assertFalse(writeOff());
		// panic off keeps partition 1 only when another one is still on; panic on sets it again
		fire(u.checkBoxUserPanicoP1, u.checkBoxUserPanicoP2, u.checkBoxUserPanicoP3, u.checkBoxUserPanicoP4, u.checkBoxUserPanicoP5);
		fire(u.checkBoxUserPanico);
		assertEquals("1", checks(u.checkBoxUserPanicoP1));
		fire(u.checkBoxUserPanico, u.checkBoxUserPanicoP1, u.checkBoxUserPanicoP6);
		assertTrue(writeOff());
		fire(u.checkBoxUserPanico);
		assertEquals("-", checks(u.checkBoxUserPanicoP1));
		fire(u.checkBoxUserPanico);
		assertEquals("1", checks(u.checkBoxUserPanicoP1));
	}

	@Test
	void nameAndPasswordInput() throws Exception {
		select(0);
		// Each row is name, password and expected Write state: the name must be 1 to 20 characters
		// long, the password 2 to 8 digits.
		String[][] cases = {{"", "1234", "off"}, {"12345678901234567890", "1234", "on"}, {"123456789012345678901", "1234", "off"},
				{"Admin", "1", "off"}, {"Admin", "12", "on"}, {"Admin", "12345678", "on"}, {"Admin", "123456789", "off"},
				{"Admin", "12a4", "off"}};
		for (String[] c : cases) {
			run(() -> {
				u.textFieldUserName.setText(c[0]);
				u.textFieldUserPsw.setText(c[1]);
			});
			assertEquals(c[2].equals("off"), writeOff(), c[0] + "/" + c[1]);
		}
		// A non-ASCII letter is dropped from the text in both fields.
		run(() -> u.textFieldUserName.setText("Jo\u00e3"));
		assertEquals("Jo", fx(u.textFieldUserName::getText));
		run(() -> u.textFieldUserPsw.setText("12\u00e9"));
		assertEquals("12", fx(u.textFieldUserPsw::getText));
	}
}
