/*
 * Drives the devices tab, the advanced config dialog and the automation tab of the running program
 * against a separate panel process started for each test, and also checks device record parsing on
 * its own. Each UI test calls connect, which starts that process with optional data changes,
 * connects over LAN through LanSession and presses Read on the chosen tab. Afterwards stop closes
 * the advanced dialog, disconnects and ends the process, so every test begins with the program
 * disconnected. Widget access runs on the FX thread through fx or get, while until polls
 * conditions from the test thread.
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
import java.util.concurrent.Callable;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import util.AppCfg;
import util.DevType;
import util.Global;
import util.RegData;
import util.TabPaneIdx;

// Devices tab, device advanced config dialog and automation tab against the stand-in over LAN (the
// ID reply is handed on as the search would), then the record parsing and the type- and
// version-dependent controls they rest on.
class DeviceJobsTest {
	/**
	 * Expected texts come from the pt-BR bundle, so the assertions hold only while the program
	 * shows texts from that same bundle.
	 */
	private static final ResourceBundle strings = ResourceBundle.getBundle("res.strings", new Locale("pt", "BR"));
	/**
	 * Set once in start and shared by every test, so each test works on the same controller.
	 */
	private static MainController main;
	/**
	 * Panel process of the current test; it stays null until connect runs, which is why stop
	 * checks it first.
	 */
	private Process standIn;

	/**
	 * The controller is read only after ProgramFx.start, so it refers to the started program's
	 * controller.
	 */
	@BeforeAll
	static void start() throws Exception {
		ProgramFx.start();
		main = Main.mainController;
	}

	@AfterEach
	void stop() throws Exception {
		// Both steps run in one FX call. The dialog is closed first so the next test does not find
		// it open, and the LAN link is dropped only if it is still up.
		run(() -> {
			if (Main.stageCfgAdvanced.isShowing()) close(Main.stageCfgAdvanced);
			if (UdpCom.isConnected()) main.actionBtnLocal();
		});
		// The process is ended only after the program reports no connection.
		until(() -> !UdpCom.isConnected());
		// destroy followed by waitFor keeps the next test's process from starting while this one
		// is still exiting.
		if (standIn != null) standIn.destroy();
		if (standIn != null) standIn.waitFor();
	}

	// Closes a window as the window manager does.
	private static void close(Stage stage) {
		// Unlike hide(), firing a close request lets the stage's close-request handlers run, so
		// the dialog's own closing logic is exercised.
		stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST));
	}

	// Connects to a stand-in with the given data changes and presses Read on the tab.
	private void connect(TabPaneIdx tab, String... changes) throws Exception {
		// Only the udp transport is asked for. The changes are handed on as given, as the tests do
		// with entries such as dev.9=... or version=....
		standIn = ProgramFx.standIn(List.of("udp"), changes);
		// Clears the debug text so that debugHas sees only what this test sent and received.
		run(() -> main.textAreaDebug.clear());
		LanSession.connect();
		// Both settings are changed before Read is pressed.
		AppCfg.setDevAutoUpdate(false);
		AppCfg.setDevStatAutoUpdate(true);
		run(() -> {
			// The tab is found by the enum ordinal, so TabPaneIdx must follow the tab order. It is
			// selected before actionBtnRead so that Read applies to it.
			main.tabPaneMain.getSelectionModel().select(tab.ordinal());
			main.actionBtnRead();
		});
	}

	/**
	 * Lets a lambda that throws checked exceptions and returns nothing be passed where fx expects
	 * a Callable.
	 */
	private interface Step {
		void run() throws Exception;
	}

	/**
	 * Wraps a Step as a Callable that returns null.
	 */
	private static void run(Step step) throws Exception {
		fx(() -> {
			step.run();
			return null;
		});
	}

	// Runs on the FX thread, also when called from a condition already running there.
	private static <T> T get(Callable<T> call) throws Exception {
		return Platform.isFxApplicationThread() ? call.call() : fx(call);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Node> T node(String id) throws Exception {
		// The cast is unchecked, so a wrong type shows up only as a ClassCastException at the call
		// site. lookup gives null when no node has the id.
		return get(() -> (T) Main.stageMain.getScene().lookup("#" + id));
	}

	private static String text(String id) throws Exception {
		// Works for any Labeled, such as Label or Button, which is how btnDevDeactivate is read.
		return get(() -> ((Labeled) node(id)).getText());
	}

	private static boolean selected(String id) throws Exception {
		// A CheckBox is not a Toggle, so it is tested first. Any other node must be a Toggle, such
		// as a RadioButton, or the cast fails.
		return get(() -> node(id) instanceof CheckBox box ? box.isSelected() : ((Toggle) node(id)).isSelected());
	}

	private static boolean disabled(String id) throws Exception {
		// This is the node's own disable flag, not isDisabled, so a control inside a disabled pane
		// still reads as enabled here.
		return get(() -> node(id).isDisable());
	}

	private static void pick(ListView<String> list, int index) throws Exception {
		run(() -> {
			list.getSelectionModel().select(index);
			// The click handler is called directly with a null event after selecting. The tests
			// rely on it to show the picked entry in the form, so the handler must accept null.
			list.getOnMouseClicked().handle(null);
		});
	}

	private static void fire(String id) throws Exception {
		run(() -> ((ButtonBase) node(id)).fire());
	}

	// Presses the button whose handler asks with showAndWait, then answers OK once the dialog shows.
	private static void fireConfirmed(String id) throws Exception {
		ButtonBase button = node(id);
		// runLater is used instead of fx so that the handler's showAndWait does not hold the test
		// thread, which then stays free to wait for and answer the dialog.
		Platform.runLater(button::fire);
		until(() -> Main.stageAlertDialog.isShowing());
		// Answers OK through the controller, which lets the waiting handler continue.
		run(() -> Main.alertDialogController.actionBtnOk());
	}

	private static boolean debugHas(String text) throws Exception {
		return get(() -> main.textAreaDebug.getText().contains(text));
	}

	// Asks the panel for the device status as the program does and waits for its on/off state.
	private static void untilDevice(int slot, boolean on) throws Exception {
		// At most 40 polls 300 ms apart, about 12 s in all. A status request goes out on each
		// round before the status list is checked.
		for (int i = 0; i < 40; i++) {
			Comm.cmd(Comm.Action.TX, "STAT 6 " + slot, Comm.timeout());
			Thread.sleep(300);
			// The status list is read on the FX thread. The wait ends as soon as any entry matches
			// both the slot index and the on/off state.
			if (fx(() -> Global.Companion.getRegStatDb().stream().anyMatch(s -> s.getIdx() == slot && s.getStat() == on))) return;
		}
		throw new AssertionError("device " + slot + " not in state " + on);
	}

	@Test
	void devicesTabReadsSelectsWritesDeletesReactivatesAndRegistersRemotely() throws Exception {
		connect(TabPaneIdx.DEV);
		ListView<String> list = node("listViewDev");
		// With the default data the list has nine entries once the read is done.
		until(() -> list.getItems().size() == 9);
		pick(list, 0);
		// Waiting for the RSSI text ensures the form shows the picked device before its other
		// labels are compared.
		until(() -> text("labelDevRssi").equals("-58"));
		assertEquals(Comm.deviceTypeDescription(DevType.MAG_CURTO), text("lblDevType"));
		assertEquals("v6.04", text("lblDevVer"));
		assertEquals(String.format("%.1f V", 3.1f), text("labelDevBat"));
		assertTrue(selected("cbDevPart1") && !selected("cbDevPart2") && selected("cbDevZoneTemp") && !selected("cbDevZoneH24"));

		TextField name = node("editDevName");
		// Writes a new name for the first device. The entry must show it, and must still show it
		// after a fresh read, proving the panel kept it.
		run(() -> {
			name.setText("Porch");
			main.actionBtnWrite();
		});
		until(() -> list.getItems().get(0).contains("Nome:\"Porch\""));
		run(() -> main.actionBtnRead());
		until(() -> list.getItems().size() == 9);
		assertTrue(fx(() -> list.getItems().get(0).contains("Nome:\"Porch\"")));

		pick(list, 2);
		// Delete asks for confirmation. Afterwards slot 3 shows only Stat:DEL and the database
		// status counts eight.
		fireConfirmed("btnDevDelete");
		until(() -> list.getItems().get(2).equals("3 Stat:DEL") && main.lblStatusBd.getText().contains("Tot:8"));

		// slot 7 sits at list position 5 once slot 3 is gone
		run(() -> main.actionBtnRead());
		// After the new read the deleted slot is no longer listed, which leaves eight entries.
		until(() -> list.getItems().size() == 8);
		pick(list, 5);
		// The button already reads as reactivate for slot 7, so that device starts out inactive.
		// Confirming brings it back to Stat:OK.
		assertEquals(strings.getString("reativar"), text("btnDevDeactivate"));
		fireConfirmed("btnDevDeactivate");
		until(() -> list.getItems().get(5).startsWith("7 Stat:OK"));

		// The first press shows a number above 50 in the label. The second press hides it again.
		fire("buttonDevCadRemoto");
		until(() -> node("labelDevCadRemoto").isVisible() && !text("labelDevCadRemoto").isEmpty());
		assertTrue(Integer.parseInt(text("labelDevCadRemoto")) > 50);
		fire("buttonDevCadRemoto");
		until(() -> !node("labelDevCadRemoto").isVisible());
		// The two logger buttons are checked only by the panel's CMD 17 and CMD 19 OK answers in
		// the debug text.
		fire("buttonDevLoggerTxList");
		fire("buttonDevLoggerTxStat");
		until(() -> debugHas("CMD 17 OK") && debugHas("CMD 19 OK"));
	}

	@Test
	void advancedConfigDialogReadsAndWritesRepeaterActionsAndPulse() throws Exception {
		connect(TabPaneIdx.DEV);
		ListView<String> list = node("listViewDev");
		until(() -> list.getItems().size() == 9);
		// List position 3 is slot 4, whose advanced config the dialog shows.
		pick(list, 3);
		fire("btnDevCfgAdvanced");
		CfgAdvancedController dialog = Main.cfgAdvancedController;
		TextField pulse = dialog.getTextFieldTempoPulso();
		CheckBox repeater = dialog.getCheckBoxRepetidorRf(), armOn = dialog.getCheckBoxArmarLigar(), triggerOn = dialog.getCheckBoxDispararLigar();
		// The pulse field turning to 5 marks that the read done on opening has finished.
		until(() -> pulse.getText().equals("5"));
		assertEquals(strings.getString("configuracoes_avancadas"), fx(Main.stageCfgAdvanced::getTitle));
		assertTrue(fx(() -> !repeater.isSelected() && armOn.isSelected() && dialog.getCheckBoxDesarmarPulso().isSelected()));

		// Enables the repeater and the trigger action and sets a 250 ms pulse, then writes.
		run(() -> {
			repeater.setSelected(true);
			triggerOn.setSelected(true);
			pulse.setText("250");
			dialog.getRadioButtonMilissegundos().setSelected(true);
			dialog.actionButtonWrite();
		});
		// The write counts as answered once the button is enabled again and the status line names
		// the device.
		until(() -> !dialog.getButtonWrite().isDisable() && dialog.getLabelStatus().getText().contains("Lamp"));
		run(() -> dialog.actionButtonRead());
		// Reading again must bring back every value that was written.
		until(() -> pulse.getText().equals("250"));
		assertTrue(fx(() -> repeater.isSelected() && armOn.isSelected() && triggerOn.isSelected() && dialog.getRadioButtonMilissegundos().isSelected()));
		// 60000 + 6000 ms does not fit the 16-bit parameter; 6000 s does
		run(() -> pulse.setText("6000"));
		// With 6000 ms typed, Write turns disabled at once, with no call to the panel. Switching
		// the unit to seconds enables it again.
		assertTrue(fx(dialog.getButtonWrite()::isDisable));
		run(() -> dialog.getRadioButtonSegundos().setSelected(true));
		assertFalse(fx(dialog.getButtonWrite()::isDisable));
		run(() -> close(Main.stageCfgAdvanced));
		assertFalse(fx(Main.stageCfgAdvanced::isShowing));
	}

	@Test
	void advancedConfigDialogShowsADeviceThatDoesNotAnswerAndReadsAgain() throws Exception {
		// devpolls=100 goes to the panel process. The dialog must then show the no-answer status
		// and keep Read enabled so the user can try again.
		connect(TabPaneIdx.DEV, "devpolls=100");
		ListView<String> list = node("listViewDev");
		until(() -> list.getItems().size() == 9);
		pick(list, 3);
		fire("btnDevCfgAdvanced");
		CfgAdvancedController dialog = Main.cfgAdvancedController;
		until(() -> dialog.getLabelStatus().getText().equals(strings.getString("falha_sem_resposta_do_dispositivo")));
		assertFalse(fx(dialog.getButtonRead()::isDisable));
	}

	@Test
	void automationTabSwitchesPulsesTriggersAndDrivesTheIrCloner() throws Exception {
		connect(TabPaneIdx.AUTOM);
		ListView<String> list = node("listViewAutom"), devices = node("listViewDev");
		until(() -> devices.getItems().size() == 9);
		// Only slots 4, 5 and 8 appear in the automation list. The first token of each entry is
		// its slot number.
		assertEquals(List.of("4", "5", "8"), fx(() -> list.getItems().stream().map(s -> s.split(" ")[0]).toList()));
		pick(list, 0);
		run(() -> main.actionBtnAutomOn());
		// Each command is confirmed through the panel status, which untilDevice polls, not through
		// the list.
		untilDevice(4, true);
		run(() -> main.actionBtnAutomOff());
		untilDevice(4, false);
		run(() -> main.actionBtnAutomToggle());
		untilDevice(4, true);
		run(() -> {
			main.actionBtnAutomAcaoPadrao(); // Acao:3, toggle
			((TextField) node("editAutomTempoPulso")).setText("3");
			main.actionBtnAutomPulso();
		});
		// The debug line shows the pulse command with slot 4, the value 100 and the 3 typed into
		// the pulse field. After the pulse the device ends up off.
		until(() -> debugHas("CMD 3 4 100 3]"));
		untilDevice(4, false);

		ComboBox<String> onTrigger = node("comboBoxAutomDisp"), onArm = node("comboBoxAutomArme");
		// Sets slot 4 for triggers and slot 5 for arming, writes both and reads again. Both combo
		// boxes must show the same choices once the reread refills them.
		run(() -> {
			onTrigger.getSelectionModel().select("4 - Plg - Lamp");
			main.actionBtnAutomDispWrite();
			onArm.getSelectionModel().select("5 - Int - Garden");
			main.actionBtnAutomArmeWrite();
			main.actionBtnRead();
		});
		until(() -> devices.getItems().size() == 9 && "5 - Int - Garden".equals(onArm.getSelectionModel().getSelectedItem())
				&& "4 - Plg - Lamp".equals(onTrigger.getSelectionModel().getSelectedItem()));

		pick(list, 2);
		// Entry 2 is slot 8, which enables the IR pane and disables the command pane.
		assertTrue(!disabled("titledPaneAutomIr") && disabled("titledPaneAutomCmd"));
		run(() -> {
			for (int mode : new int[] {1, 0, 2}) { // capture, transmit, erase
				// The toggle at each index selects the IR mode before btnAutomIr3 fires, so three
				// commands go out for the same button.
				main.toggleGroupAutomIr.getToggles().get(mode).setSelected(true);
				((ButtonBase) node("btnAutomIr3")).fire();
			}
			main.actionBtnAutomIrRefresh();
		});
		// Each mode's command and the refresh must show up in the debug text. Their order is not
		// checked.
		until(() -> debugHas("CMD 10 8 3 1]") && debugHas("CMD 9 8 3 1]") && debugHas("CMD 11 8 3 0]") && debugHas("CMD 12 0]"));
	}

	// A deleted slot carries no version; a device read again or written on the devices tab
	// replaces its automation entry instead of adding one more.
	@Test
	void deletedSlotsAndRepeatedRecordsKeepTheListsInStep() throws Exception {
		// Marks slot 9 as deleted in the panel data. The list then holds ten entries, one more
		// than the default nine.
		connect(TabPaneIdx.AUTOM, "dev.9=Stat:DEL");
		ListView<String> list = node("listViewDev"), autom = node("listViewAutom");
		until(() -> list.getItems().size() == 10);
		// The deleted slot is listed at position 8 with only its status, and it still counts in
		// the status list of ten.
		assertEquals("9 Stat:DEL", fx(() -> list.getItems().get(8)));
		assertEquals(10, (int) fx(() -> Global.Companion.getRegStatDb().size()));
		run(() -> {
			main.tabPaneMain.getSelectionModel().select(TabPaneIdx.DEV.ordinal());
			main.actionBtnRead();
		});
		until(() -> list.getItems().size() == 10);
		// Position 4 is slot 5, the second entry of the automation list.
		pick(list, 4);
		run(() -> {
			((TextField) node("editDevName")).setText("Pond");
			main.actionBtnWrite();
		});
		// Writing slot 5 under a new name changes the second automation entry in place. The list
		// still holds 4, 5 and 8 and gains no extra entry.
		until(() -> autom.getItems().get(1).contains("Pond"));
		assertEquals(List.of("4", "5", "8"), fx(() -> autom.getItems().stream().map(r -> r.split(" ")[0]).toList()));
	}

	@Test
	void recordFieldsFollowTheModel() throws Exception {
		// One record with every field the parser knows. The model version is set before each parse
		// because it decides which fields are read.
		String rec = "12 Stat:OK Tipo:Shx End:0A1B0C V:7.05 Nome:\"Back door\" p:1-3--- z:2T-IPO zs:1------8 cfg:8B Acao:2";
		Comm.setModelVer("Central32", "V5.40");
		RegData v5 = fx(() -> main.extractDeviceData(rec));
		assertTrue(v5.getFlagSuccess());
		assertEquals(DevType.ABERTURA_SHOX, v5.getDevType());
		assertEquals("Back door 0A1B0C", v5.getStrName() + " " + v5.getStrAddr());
		assertTrue(v5.getDevPart().getP1() && !v5.getDevPart().getP2() && v5.getDevPart().getP3());
		assertTrue(v5.getDevZone().getH24() && v5.getDevZone().getTemp() && !v5.getDevZone().getSilenc() && v5.getDevZone().getStay() && v5.getDevZone().getPortao());
		assertTrue(v5.getDevZs().getZs1() && !v5.getDevZs().getZs2() && v5.getDevZs().getZs8());
		assertTrue(v5.getDevCfg().getSinalVidaDisabled() && v5.getDevCfg().getReedSwitchDisabled() && v5.getDevCfg().getShoxSensitivity() == 3);
		assertEquals(util.Action.OFF, v5.getDevAction());

		Comm.setModelVer("Central32", "V4.10"); // the gate flag starts at V5
		assertFalse(fx(() -> main.extractDeviceData(rec)).getDevZone().getPortao());
		Comm.setModelVer("Central32", "V1.50"); // before V2 only the name part is read
		RegData v1 = fx(() -> main.extractDeviceData(rec));
		assertTrue(v1.getFlagSuccess() && !v1.getDevZone().getH24() && v1.getDevAction() == util.Action.NONE);

		// A free slot with only its status parses. An active record without a name fails, and so
		// does slot 257.
		assertTrue(fx(() -> main.extractDeviceData("9 Stat:LIV")).getFlagSuccess());
		assertFalse(fx(() -> main.extractDeviceData("9 Stat:OK Tipo:A End:01 V:1.00 p:1-----")).getFlagSuccess()); // no name
		assertFalse(fx(() -> main.extractDeviceData("257 Stat:OK Tipo:A End:01 V:1.00 Nome:\"x\"")).getFlagSuccess());
	}

	@Test
	void controlsFollowDeviceTypeAndFirmware() throws Exception {
		// Replaces slot 9 with a shox device at firmware 7.05, giving ten list entries.
		connect(TabPaneIdx.DEV, "dev.9=Stat:OK Tipo:Shx End:0A1B09 V:7.05 Nome:\"Gate\" p:1----- z:------ zs:-------- cfg:0B Acao:0");
		ListView<String> list = node("listViewDev");
		until(() -> list.getItems().size() == 10);
		pick(list, 8); // shox from device firmware 7.03: life signal, reed switch and sensitivity from cfg 0B
		assertTrue(!disabled("titledPaneDevCfgLr") && selected("checkBoxDevSinalVidaLr") && selected("checkBoxDevShoxReedSwitch")
				&& selected("radioButtonDevShoxSens3") && !selected("checkBoxDevShoxSensManual"));
		// Clearing the reed switch, choosing sensitivity 5 and writing changes the stored cfg to
		// 05, which the list entry then shows.
		run(() -> {
			((CheckBox) node("checkBoxDevShoxReedSwitch")).setSelected(false);
			((Toggle) node("radioButtonDevShoxSens3")).setSelected(false);
			((Toggle) node("radioButtonDevShoxSens5")).setSelected(true);
			main.actionBtnWrite();
		});
		until(() -> list.getItems().get(8).contains("cfg:05"));
		pick(list, 6); // shox 6.01: none of them
		assertTrue(disabled("titledPaneDevCfgLr") && disabled("titledPaneDevShox"));
		pick(list, 1); // presence sensor: no gate flag
		assertTrue(disabled("cbDevZonePortao") && !disabled("titledPaneZs"));
		pick(list, 9); // wired input 2
		// The last entry is a wired input. Its type label carries the input number 2, and the
		// battery shows dashes.
		assertEquals(Comm.deviceTypeDescription(DevType.SENSOR_COM_FIO) + " 2", text("lblDevType"));
		assertEquals("---", text("labelDevBat"));
		pick(list, 3); // smart plug: default action, advanced config, on/off status
		assertTrue(!disabled("titledPaneDevAutom") && selected("radioButtonDevAutomToggle") && !disabled("btnDevCfgAdvanced"));
		assertEquals(strings.getString("status"), text("labelDevLabelSensor"));

		Comm.setModelVer("Central32", "V6.50"); // before 6.53 no default action, before 6.54 no status
		// The device is picked again so the form is rebuilt under the lower version.
		pick(list, 3);
		assertTrue(disabled("titledPaneDevAutom") && disabled("titledPaneDevStat") && !selected("radioButtonDevAutomToggle"));
	}

	// Before V2 the list is read slot by slot up to the first free one and an active device can be
	// deactivated.
	@Test
	void firstModelReadsSlotBySlotAndDeactivates() throws Exception {
		// version=V1.50 makes the panel process report the first model.
		connect(TabPaneIdx.DEV, "version=V1.50");
		ListView<String> list = node("listViewDev");
		// The read stops at slot 9, the first free slot, which leaves eight entries. The debug
		// text shows that BD reply, and no BDX request appears.
		until(() -> list.getItems().size() == 8 && debugHas("BD 9 Stat:LIV"));
		assertFalse(debugHas("BDX"));
		pick(list, 1);
		// For an active device the button reads deactivate. Confirming sets slot 2 to Stat:DES.
		assertEquals(strings.getString("desativar"), text("btnDevDeactivate"));
		fireConfirmed("btnDevDeactivate");
		until(() -> list.getItems().get(1).startsWith("2 Stat:DES"));
	}
}
